/*
 * Collects the six fields of an app-host request body, which callers fill through setters and Gson
 * maps to snake_case keys. equals and hashCode cover all six fields, so two bodies built from the
 * same inputs compare equal and hash alike. passwordRequired has a setter but no getter, so
 * outside the class its value shows only through JSON, equals, hashCode or toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Request body for creating or updating an app host. toString lists every field, because
 * callers detect edits by comparing toString() output.
 */
public class NewAppHost {
  @SerializedName("name")
  private String name = null;
  @SerializedName("title")
  private String title = null;
  @SerializedName("sip_id")
  private String sipId = null;
  @SerializedName("theme_id")
  private Long themeId = null;
  @SerializedName("sharing_enabled")
  private Boolean sharingEnabled = null;
  @SerializedName("password_required")
  private Boolean passwordRequired = null;

  /**
   * A null field prints as null; any other value prints through its own toString, with each
   * newline followed by four spaces of indent.
   */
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
    // An exact class match means that a subclass instance with the same field values is still
    // unequal.
    if (o == null || NewAppHost.class != o.getClass()) {
      return false;
    }
    NewAppHost newAppHost = (NewAppHost)o;
    return ObjectUtils.equals(this.name, newAppHost.name)
      && ObjectUtils.equals(this.title, newAppHost.title)
      && ObjectUtils.equals(this.sipId, newAppHost.sipId)
      && ObjectUtils.equals(this.themeId, newAppHost.themeId)
      && ObjectUtils.equals(this.sharingEnabled, newAppHost.sharingEnabled)
      && ObjectUtils.equals(this.passwordRequired, newAppHost.passwordRequired);
  }

  /**
   * Get name
   * @return name
  **/
  public String getName() {
    return name;
  }

  /**
   * Get sipId
   * @return sipId
  **/
  public String getSipId() {
    return sipId;
  }

  /**
   * Get themeId
   * @return themeId
  **/
  public Long getThemeId() {
    return themeId;
  }

  /**
   * Get title
   * @return title
  **/
  public String getTitle() {
    return title;
  }

  @Override
  public int hashCode() {
    // Field order matters: the same values placed in name and title swapped give a different hash.
    // With all six fields null the result is 31^6 = 887503681.
    return ObjectUtils.hashCodeMulti(name, title, sipId, themeId, sharingEnabled, passwordRequired);
  }

  /**
   * Get sharingEnabled
   * @return sharingEnabled
  **/
  public Boolean isSharingEnabled() {
    return sharingEnabled;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPasswordRequired(Boolean passwordRequired) {
    this.passwordRequired = passwordRequired;
  }

  public void setSharingEnabled(Boolean sharingEnabled) {
    this.sharingEnabled = sharingEnabled;
  }

  public void setSipId(String sipId) {
    this.sipId = sipId;
  }

  public void setThemeId(Long themeId) {
    this.themeId = themeId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewAppHost {\n");
    
    // There is one line per field in declaration order, each ended by a newline, so identical
    // field values always give identical text.
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    sipId: ").append(toIndentedString(sipId)).append("\n");
    sb.append("    themeId: ").append(toIndentedString(themeId)).append("\n");
    sb.append("    sharingEnabled: ").append(toIndentedString(sharingEnabled)).append("\n");
    sb.append("    passwordRequired: ").append(toIndentedString(passwordRequired)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
