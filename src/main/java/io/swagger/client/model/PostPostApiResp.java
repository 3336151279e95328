/*
 * Wraps one Post that Gson reads from the "comment_or_post" key; it has only a getter, and
 * equality, hashing and printing all use that single field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * PostPostApiResp
 */
public class PostPostApiResp {
  @SerializedName("comment_or_post")
  private Post commentOrPost = null;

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
    if (o == null || PostPostApiResp.class != o.getClass()) {
      return false;
    }
    PostPostApiResp postPostApiResp = (PostPostApiResp)o;
    return ObjectUtils.equals(this.commentOrPost, postPostApiResp.commentOrPost);
  }

  /**
   * Get commentOrPost
   * @return commentOrPost
  **/
  public Post getCommentOrPost() {
    return commentOrPost;
  }

  @Override
  public int hashCode() {
    // hashCodeMulti starts at 1 and, for each value, multiplies by 31 and adds its hash, with 0
    // for null, so an instance whose post is absent hashes to 1*31+0 = 31.
    return ObjectUtils.hashCodeMulti(commentOrPost);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PostPostApiResp {\n");
    
    sb.append("    commentOrPost: ").append(toIndentedString(commentOrPost)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
