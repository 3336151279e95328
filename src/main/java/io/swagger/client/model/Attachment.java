/*
 * Holds an attachment read from JSON: @SerializedName ties the keys type and url to the fields,
 * which start null and have only getters, so an instance is filled by Gson, not by callers.
 * equals, hashCode and toString all use both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Attachment
 */
public class Attachment {
  @SerializedName("type")
  private String type = null;
  @SerializedName("url")
  private Resource url = null;

  /**
   * Indents every line after the first by four spaces, so a nested value's multi-line toString
   * stays under its field label; null gives the text null.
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
    if (o == null || Attachment.class != o.getClass()) {
      return false;
    }
    Attachment attachment = (Attachment)o;
    return ObjectUtils.equals(this.type, attachment.type)
      && ObjectUtils.equals(this.url, attachment.url);
  }

  /**
   * Get type
   * @return type
  **/
  public String getType() {
    return type;
  }

  /**
   * Get url
   * @return url
  **/
  public Resource getUrl() {
    return url;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(type, url);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Attachment {\n");
    
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
