/*
 * Reads a single post id from the post_id key of a JSON response; with only a getter, Gson's
 * field-based decoding is what fills it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * ObjectId
 */
public class ObjectId {
  @SerializedName("post_id")
  private Long postId = null;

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
    if (o == null || ObjectId.class != o.getClass()) {
      return false;
    }
    ObjectId objectId = (ObjectId)o;
    // Equal exactly when both post ids are equal Long values or both are null.
    return ObjectUtils.equals(this.postId, objectId.postId);
  }

  /**
   * Get postId
   * @return postId
  **/
  public Long getPostId() {
    return postId;
  }

  @Override
  public int hashCode() {
    // Example: post id 5 hashes to 1*31+5 = 36, and a null id hashes to 31.
    return ObjectUtils.hashCodeMulti(postId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ObjectId {\n");
    
    sb.append("    postId: ").append(toIndentedString(postId)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
