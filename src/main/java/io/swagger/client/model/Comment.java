package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;
import org.threeten.bp.OffsetDateTime;

/**
 * Comment
 */
public class Comment {
  /**
   * Long rather than Integer, so ids above 2147483647 still fit; null when the key is missing.
   */
  @SerializedName("id")
  private Long id = null;
  @SerializedName("user_id")
  private Integer userId = null;
  @SerializedName("user_avatar_url")
  private Resource userAvatarUrl = null;
  @SerializedName("user_displayname")
  private String userDisplayname = null;
  @SerializedName("ref_user_displayname")
  private String refUserDisplayname = null;
  @SerializedName("content")
  private String content = null;
  /**
   * An OffsetDateTime keeps its zone offset, and its equals compares both local time and offset.
   * So the same instant given as 10:00+00:00 and as 11:00+01:00 makes two otherwise identical
   * comments unequal.
   */
  @SerializedName("datetime")
  private OffsetDateTime datetime = null;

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
    if (o == null || Comment.class != o.getClass()) {
      return false;
    }
    Comment comment = (Comment)o;
    // Fields are compared in declaration order, and the && chain stops at the first mismatch;
    // every pair goes through the null-safe ObjectUtils.equals.
    return ObjectUtils.equals(this.id, comment.id)
      && ObjectUtils.equals(this.userId, comment.userId)
      && ObjectUtils.equals(this.userAvatarUrl, comment.userAvatarUrl)
      && ObjectUtils.equals(this.userDisplayname, comment.userDisplayname)
      && ObjectUtils.equals(this.refUserDisplayname, comment.refUserDisplayname)
      && ObjectUtils.equals(this.content, comment.content)
      && ObjectUtils.equals(this.datetime, comment.datetime);
  }

  /**
   * Get content
   * @return content
  **/
  public String getContent() {
    return content;
  }

  /**
   * Get datetime
   * @return datetime
  **/
  public OffsetDateTime getDatetime() {
    return datetime;
  }

  /**
   * Get id
   * @return id
  **/
  public Long getId() {
    return id;
  }

  /**
   * Get refUserDisplayname
   * @return refUserDisplayname
  **/
  public String getRefUserDisplayname() {
    return refUserDisplayname;
  }

  /**
   * Get userAvatarUrl
   * @return userAvatarUrl
  **/
  public Resource getUserAvatarUrl() {
    return userAvatarUrl;
  }

  /**
   * Get userDisplayname
   * @return userDisplayname
  **/
  public String getUserDisplayname() {
    return userDisplayname;
  }

  /**
   * Get userId
   * @return userId
  **/
  public Integer getUserId() {
    return userId;
  }

  @Override
  public int hashCode() {
    // Passes the same set of fields that equals compares, so equal comments always produce the
    // same hash.
    return ObjectUtils.hashCodeMulti(id, userId, userAvatarUrl, userDisplayname, refUserDisplayname, content, datetime);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Comment {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("    userAvatarUrl: ").append(toIndentedString(userAvatarUrl)).append("\n");
    sb.append("    userDisplayname: ").append(toIndentedString(userDisplayname)).append("\n");
    sb.append("    refUserDisplayname: ").append(toIndentedString(refUserDisplayname)).append("\n");
    sb.append("    content: ").append(toIndentedString(content)).append("\n");
    sb.append("    datetime: ").append(toIndentedString(datetime)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
