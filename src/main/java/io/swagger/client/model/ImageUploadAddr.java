package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * ImageUploadAddr
 */
public class ImageUploadAddr {
  @SerializedName("image_upload_url")
  private String imageUploadUrl = null;
  @SerializedName("oss_object")
  private String ossObject = null;

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Multi-line values get four spaces after each newline so they line up under the field label;
    // a plain URL string passes through unchanged.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || ImageUploadAddr.class != o.getClass()) {
      return false;
    }
    ImageUploadAddr imageUploadAddr = (ImageUploadAddr)o;
    // Both strings must match, compared null-safely, so an instance with only the URL set is not
    // equal to one that also has ossObject.
    return ObjectUtils.equals(this.imageUploadUrl, imageUploadAddr.imageUploadUrl)
      && ObjectUtils.equals(this.ossObject, imageUploadAddr.ossObject);
  }

  /**
   * Get imageUploadUrl
   * @return imageUploadUrl
  **/
  public String getImageUploadUrl() {
    return imageUploadUrl;
  }

  /**
   * Get ossObject
   * @return ossObject
  **/
  public String getOssObject() {
    return ossObject;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(imageUploadUrl, ossObject);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ImageUploadAddr {\n");
    
    sb.append("    imageUploadUrl: ").append(toIndentedString(imageUploadUrl)).append("\n");
    sb.append("    ossObject: ").append(toIndentedString(ossObject)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
