package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * GameDb
 */
public class GameDb {
  @SerializedName("key_setting")
  private String keySetting = null;

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || GameDb.class != o.getClass()) {
      return false;
    }
    GameDb gameDb = (GameDb)o;
    return ObjectUtils.equals(this.keySetting, gameDb.keySetting);
  }

  /**
   * Get keySetting
   * @return keySetting
  **/
  public String getKeySetting() {
    return keySetting;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(keySetting);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GameDb {\n");
    
    // toIndentedString prints a null keySetting as the text null rather than failing.
    sb.append("    keySetting: ").append(toIndentedString(keySetting)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
