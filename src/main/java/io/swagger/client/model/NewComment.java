/*
 * Builds a comment request body: content goes out under content and refCommentId under
 * ref_comment_id. There are setters only, so the values leave the object only through Gson,
 * equals, hashCode and toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * NewComment
 */
public class NewComment {
  @SerializedName("content")
  private String content = null;
  @SerializedName("ref_comment_id")
  private Long refCommentId = null;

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
    if (o == null || NewComment.class != o.getClass()) {
      return false;
    }
    NewComment newComment = (NewComment)o;
    // A comment with no reference id is unequal to one with the same content and an id, because
    // null matches only null.
    return ObjectUtils.equals(this.content, newComment.content)
      && ObjectUtils.equals(this.refCommentId, newComment.refCommentId);
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(content, refCommentId);
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setRefCommentId(Long refCommentId) {
    this.refCommentId = refCommentId;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewComment {\n");
    
    sb.append("    content: ").append(toIndentedString(content)).append("\n");
    // A Long id prints as plain digits, so 42 shows as refCommentId: 42.
    sb.append("    refCommentId: ").append(toIndentedString(refCommentId)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
