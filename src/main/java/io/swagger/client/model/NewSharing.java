/*
 * Carries a sharing request body of info, offeringItemId, autoConfirm and config, each bound by
 * Gson to its snake_case key. Callers set the fields through setters; config has no getter, while
 * info, offeringItemId and autoConfirm can be read back. All four fields take part in equals,
 * hashCode and toString, so an edit to any one makes equals false and the printed text different.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Request body for updating a sharing. toString lists every field, because callers detect edits
 * by comparing toString() output.
 */
public class NewSharing {
  @SerializedName("info")
  private String info = null;
  @SerializedName("offering_item_id")
  private Long offeringItemId = null;
  @SerializedName("auto_confirm")
  private Boolean autoConfirm = null;
  @SerializedName("config")
  private String config = null;

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Example: a config of "a\nb" prints a, then b on the next line indented four spaces, which
    // keeps it inside the braces.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || NewSharing.class != o.getClass()) {
      return false;
    }
    NewSharing newSharing = (NewSharing)o;
    // Null equals null here, so an unset autoConfirm matches another unset one but not false.
    return ObjectUtils.equals(this.info, newSharing.info)
      && ObjectUtils.equals(this.offeringItemId, newSharing.offeringItemId)
      && ObjectUtils.equals(this.autoConfirm, newSharing.autoConfirm)
      && ObjectUtils.equals(this.config, newSharing.config);
  }

  /**
   * Get info
   * @return info
  **/
  public String getInfo() {
    return info;
  }

  /**
   * Get offeringItemId
   * @return offeringItemId
  **/
  public Long getOfferingItemId() {
    return offeringItemId;
  }

  @Override
  public int hashCode() {
    // With all fields null the hash is 31^4 = 923521, folded in the order info, offeringItemId,
    // autoConfirm, config.
    return ObjectUtils.hashCodeMulti(info, offeringItemId, autoConfirm, config);
  }

  /**
   * Get autoConfirm
   * @return autoConfirm
  **/
  public Boolean isAutoConfirm() {
    return autoConfirm;
  }

  public void setAutoConfirm(Boolean autoConfirm) {
    this.autoConfirm = autoConfirm;
  }

  public void setConfig(String config) {
    this.config = config;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public void setOfferingItemId(Long offeringItemId) {
    this.offeringItemId = offeringItemId;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewSharing {\n");
    
    sb.append("    info: ").append(toIndentedString(info)).append("\n");
    sb.append("    offeringItemId: ").append(toIndentedString(offeringItemId)).append("\n");
    sb.append("    autoConfirm: ").append(toIndentedString(autoConfirm)).append("\n");
    sb.append("    config: ").append(toIndentedString(config)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
