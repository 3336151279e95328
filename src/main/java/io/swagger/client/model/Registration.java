/*
 * Request body with phone, password, captcha and session id, filled through setters and written by
 * Gson under the four annotated keys. It has no getters, so the fields are read only by
 * serialization and by equals, hashCode and toString, which all take the same four fields in the
 * same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Registration
 */
public class Registration {
  @SerializedName("phone")
  private String phone = null;
  @SerializedName("password")
  private String password = null;
  @SerializedName("captcha")
  private String captcha = null;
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
    if (o == null || Registration.class != o.getClass()) {
      return false;
    }
    Registration registration = (Registration)o;
    return ObjectUtils.equals(this.phone, registration.phone)
      && ObjectUtils.equals(this.password, registration.password)
      && ObjectUtils.equals(this.captcha, registration.captcha)
      && ObjectUtils.equals(this.sessionid, registration.sessionid);
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(phone, password, captcha, sessionid);
  }

  /**
   * Setters store the value as given, null included; with Gson's default settings a null field is
   * left out of the output unless the Gson instance was built to serialize nulls.
   */
  public void setCaptcha(String captcha) {
    this.captcha = captcha;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setSessionid(String sessionid) {
    this.sessionid = sessionid;
  }

  @Override
  public String toString() {
    // Every field prints on its own line, and a field that was never set prints as the word null.
    StringBuilder sb = new StringBuilder();
    sb.append("class Registration {\n");
    
    sb.append("    phone: ").append(toIndentedString(phone)).append("\n");
    sb.append("    password: ").append(toIndentedString(password)).append("\n");
    sb.append("    captcha: ").append(toIndentedString(captcha)).append("\n");
    sb.append("    sessionid: ").append(toIndentedString(sessionid)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
