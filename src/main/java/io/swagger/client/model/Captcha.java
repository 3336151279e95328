package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Captcha
 */
public class Captcha {
  @SerializedName("expire_in")
  private Integer expireIn = null;
  @SerializedName("sessionid")
  private String sessionid = null;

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
    if (o == null || Captcha.class != o.getClass()) {
      return false;
    }
    Captcha captcha = (Captcha)o;
    // ObjectUtils.equals is null-safe: two null expireIn values count as equal, while null against
    // 0 does not.
    return ObjectUtils.equals(this.expireIn, captcha.expireIn)
      && ObjectUtils.equals(this.sessionid, captcha.sessionid);
  }

  /**
   * Get expireIn
   * @return expireIn
  **/
  public Integer getExpireIn() {
    // This is a boxed Integer that is null when the key was absent, so callers must check it
    // before unboxing to int.
    return expireIn;
  }

  /**
   * Get sessionid
   * @return sessionid
  **/
  public String getSessionid() {
    return sessionid;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(expireIn, sessionid);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Captcha {\n");
    
    sb.append("    expireIn: ").append(toIndentedString(expireIn)).append("\n");
    sb.append("    sessionid: ").append(toIndentedString(sessionid)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
