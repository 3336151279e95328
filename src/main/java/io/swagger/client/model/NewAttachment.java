/*
 * Request-side attachment record whose type, url and ossObject Gson writes under type, url and
 * oss_object. Callers set the fields one by one; type has a setter but no getter.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * NewAttachment
 */
public class NewAttachment {
  @SerializedName("type")
  private String type = null;
  @SerializedName("url")
  private String url = null;
  @SerializedName("oss_object")
  private String ossObject = null;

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
    if (o == null || NewAttachment.class != o.getClass()) {
      return false;
    }
    NewAttachment newAttachment = (NewAttachment)o;
    // All three fields must match, nulls included: an attachment with only url set never equals
    // one with both url and ossObject set.
    return ObjectUtils.equals(this.type, newAttachment.type)
      && ObjectUtils.equals(this.url, newAttachment.url)
      && ObjectUtils.equals(this.ossObject, newAttachment.ossObject);
  }

  /**
   * Get ossObject
   * @return ossObject
  **/
  public String getOssObject() {
    return ossObject;
  }

  /**
   * Get url
   * @return url
  **/
  public String getUrl() {
    return url;
  }

  @Override
  public int hashCode() {
    // Example: type null, url "a" and ossObject null give ((1*31+0)*31+97)*31+0 = 1058*31 = 32798.
    return ObjectUtils.hashCodeMulti(type, url, ossObject);
  }

  public void setOssObject(String ossObject) {
    this.ossObject = ossObject;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewAttachment {\n");
    
    // Each field prints on its own indented line, and a null field prints as null.
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    ossObject: ").append(toIndentedString(ossObject)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
