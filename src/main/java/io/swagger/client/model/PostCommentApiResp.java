/*
 * Decodes a response whose comment_or_post key holds a value typed as Comment and exposed through
 * a single getter; Gson fills the field from JSON.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * PostCommentApiResp
 */
public class PostCommentApiResp {
  @SerializedName("comment_or_post")
  private Comment commentOrPost = null;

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
    if (o == null || PostCommentApiResp.class != o.getClass()) {
      return false;
    }
    PostCommentApiResp postCommentApiResp = (PostCommentApiResp)o;
    // Equality rests on Comment.equals for the one field, with null equal only to null.
    return ObjectUtils.equals(this.commentOrPost, postCommentApiResp.commentOrPost);
  }

  /**
   * Get commentOrPost
   * @return commentOrPost
  **/
  public Comment getCommentOrPost() {
    return commentOrPost;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(commentOrPost);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PostCommentApiResp {\n");
    
    // A nested Comment's multi-line text is indented four spaces at each line break so it reads as
    // part of this block.
    sb.append("    commentOrPost: ").append(toIndentedString(commentOrPost)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
