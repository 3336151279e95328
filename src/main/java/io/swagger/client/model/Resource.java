/*
 * Holds the four strings Gson reads for one resource: the original URL, the small and medium
 * thumbnail URLs, and the oss_object value. Post uses it for its avatar. Each string is stored
 * exactly as received, with no URL checking. Setters come in void and chainable forms, and equals,
 * hashCode and toString use all four fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

public class Resource {
  @SerializedName("original_url")
  private String originalUrl = null;
  @SerializedName("thumb_small_url")
  private String thumbSmallUrl = null;
  @SerializedName("thumb_medium_url")
  private String thumbMediumUrl = null;
  @SerializedName("oss_object")
  private String ossObject = null;

  /**
   * Converts null to "null" and indents line breaks by four spaces, matching the helper in Post so
   * nested output lines up.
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
    if (o == null || Resource.class != o.getClass()) {
      return false;
    }
    Resource resource = (Resource)o;
    // Equal only when the other object is exactly Resource and all four strings match
    // case-sensitively. A null field equals only another null.
    return ObjectUtils.equals(this.originalUrl, resource.originalUrl)
      && ObjectUtils.equals(this.thumbSmallUrl, resource.thumbSmallUrl)
      && ObjectUtils.equals(this.thumbMediumUrl, resource.thumbMediumUrl)
      && ObjectUtils.equals(this.ossObject, resource.ossObject);
  }

  /**
   * Get originalUrl
   * @return originalUrl
  **/
  public String getOriginalUrl() {
    return originalUrl;
  }

  /**
   * Get ossObject
   * @return ossObject
  **/
  public String getOssObject() {
    return ossObject;
  }

  /**
   * Get thumbMediumUrl
   * @return thumbMediumUrl
  **/
  public String getThumbMediumUrl() {
    return thumbMediumUrl;
  }

  /**
   * Get thumbSmallUrl
   * @return thumbSmallUrl
  **/
  public String getThumbSmallUrl() {
    return thumbSmallUrl;
  }

  @Override
  public int hashCode() {
    // Hashes the four strings in the same order equals compares them. A Post feeds this hash into
    // its own, so changing an embedded avatar after the Post has been hashed also changes the
    // Post's hash.
    return ObjectUtils.hashCodeMulti(originalUrl, thumbSmallUrl, thumbMediumUrl, ossObject);
  }

  public Resource originalUrl(String originalUrl) {
    this.originalUrl = originalUrl;
    return this;
  }

  public Resource ossObject(String ossObject) {
    this.ossObject = ossObject;
    return this;
  }

  public void setOriginalUrl(String originalUrl) {
    this.originalUrl = originalUrl;
  }

  public void setOssObject(String ossObject) {
    this.ossObject = ossObject;
  }

  public void setThumbMediumUrl(String thumbMediumUrl) {
    this.thumbMediumUrl = thumbMediumUrl;
  }

  public void setThumbSmallUrl(String thumbSmallUrl) {
    this.thumbSmallUrl = thumbSmallUrl;
  }

  public Resource thumbMediumUrl(String thumbMediumUrl) {
    this.thumbMediumUrl = thumbMediumUrl;
    return this;
  }

  public Resource thumbSmallUrl(String thumbSmallUrl) {
    this.thumbSmallUrl = thumbSmallUrl;
    return this;
  }

  @Override
  public String toString() {
    // Prints four labelled lines. When this text appears nested inside Post.toString, the helper
    // there shifts each of these lines four spaces further right.
    StringBuilder sb = new StringBuilder();
    sb.append("class Resource {\n");
    
    sb.append("    originalUrl: ").append(toIndentedString(originalUrl)).append("\n");
    sb.append("    thumbSmallUrl: ").append(toIndentedString(thumbSmallUrl)).append("\n");
    sb.append("    thumbMediumUrl: ").append(toIndentedString(thumbMediumUrl)).append("\n");
    sb.append("    ossObject: ").append(toIndentedString(ossObject)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
