/*
 * Holds one post record that Gson maps to and from JSON. Each field is bound by @SerializedName to
 * a snake_case key and stays null until something sets it. Values come in through deserialization,
 * through the void setters, or through fluent methods that assign and return the same instance so
 * calls chain, as in new Post().id(1L).title("t").addAttachmentsItem(a). equals, hashCode and
 * toString each walk all twenty-five fields in declared order, so a new field has to be added to
 * all three as well as to the accessors. Nested values such as the avatar Resource are compared
 * and printed through their own methods.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.threeten.bp.OffsetDateTime;

/**
 * Every field starts null, so a key missing from the JSON leaves it null rather than zero or
 * false. Callers must null-check before unboxing any number or boolean.
 */
public class Post {
  @SerializedName("id")
  private Long id = null;
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("title")
  private String title = null;
  @SerializedName("content")
  private String content = null;
  @SerializedName("summary")
  private String summary = null;
  @SerializedName("url")
  private String url = null;
  @SerializedName("type")
  private String type = null;
  @SerializedName("datetime")
  private OffsetDateTime datetime = null;
  /**
   * The three user id fields are Integer while id and relatedId are Long, so user ids must fit in
   * 32 bits to be read into these fields.
   */
  @SerializedName("user_id")
  private Integer userId = null;
  @SerializedName("user_displayname")
  private String userDisplayname = null;
  /**
   * Despite the url in its key, the avatar is read as a nested Resource object rather than a
   * string, so the JSON must carry an object under this key.
   */
  @SerializedName("user_avatar_url")
  private Resource userAvatarUrl = null;
  @SerializedName("last_edit_time")
  private OffsetDateTime lastEditTime = null;
  @SerializedName("last_edit_user_id")
  private Integer lastEditUserId = null;
  @SerializedName("last_comment_time")
  private OffsetDateTime lastCommentTime = null;
  @SerializedName("last_comment_user_id")
  private Integer lastCommentUserId = null;
  @SerializedName("last_comment_summary")
  private String lastCommentSummary = null;
  @SerializedName("comment_count")
  private Integer commentCount = null;
  @SerializedName("bless_count")
  private Integer blessCount = null;
  @SerializedName("blessed")
  private Boolean blessed = null;
  @SerializedName("status")
  private String status = null;
  @SerializedName("related_id")
  private Long relatedId = null;
  @SerializedName("related_title")
  private String relatedTitle = null;
  @SerializedName("location")
  private Location location = null;
  /**
   * This stays null until attachments(), setAttachments() or the first addAttachmentsItem() call.
   * Under equals, a null list and an empty list are not equal.
   */
  @SerializedName("attachments")
  private List<Attachment> attachments = null;
  @SerializedName("publish_to_square")
  private Boolean publishToSquare = null;

  /**
   * Only toString uses this helper. It turns null into the text "null" and puts four spaces after
   * every line break, so a nested object's multi-line output lines up under its label. For
   * example, a Resource that prints "class Resource {\n    originalUrl: a\n}" becomes "class
   * Resource {\n        originalUrl: a\n    }" inside Post's output.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * The list is created on first use, so a Post decoded without attachments can still be appended
   * to. If a list was passed in earlier, the item goes into that same list object, so the caller's
   * list sees it too, and a list that rejects add throws here.
   */
  public Post addAttachmentsItem(Attachment attachmentsItem) {
    if (this.attachments == null) {
      this.attachments = new ArrayList<Attachment>();
    }
    this.attachments.add(attachmentsItem);
    return this;
  }

  /**
   * The reference is stored as given, with no copy. Passing null returns the field to the state
   * where addAttachmentsItem will create a fresh ArrayList.
   */
  public Post attachments(List<Attachment> attachments) {
    this.attachments = attachments;
    return this;
  }

  public Post blessCount(Integer blessCount) {
    this.blessCount = blessCount;
    return this;
  }

  public Post blessed(Boolean blessed) {
    this.blessed = blessed;
    return this;
  }

  public Post commentCount(Integer commentCount) {
    this.commentCount = commentCount;
    return this;
  }

  public Post content(String content) {
    this.content = content;
    return this;
  }

  public Post datetime(OffsetDateTime datetime) {
    this.datetime = datetime;
    return this;
  }

  /**
   * Two posts are equal only when both are exactly Post, so a subclass instance never matches, and
   * all twenty-five fields match. Two nulls count as equal through ObjectUtils.equals.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Post.class != o.getClass()) {
      return false;
    }
    Post post = (Post)o;
    // Each value is compared with its own equals. attachments therefore compares list contents in
    // order. The OffsetDateTime fields need both the local date-time and the offset to match, so
    // 10:00+01:00 and 09:00Z are unequal here even though they are the same instant.
    return ObjectUtils.equals(this.id, post.id)
      && ObjectUtils.equals(this.uuid, post.uuid)
      && ObjectUtils.equals(this.title, post.title)
      && ObjectUtils.equals(this.content, post.content)
      && ObjectUtils.equals(this.summary, post.summary)
      && ObjectUtils.equals(this.url, post.url)
      && ObjectUtils.equals(this.type, post.type)
      && ObjectUtils.equals(this.datetime, post.datetime)
      && ObjectUtils.equals(this.userId, post.userId)
      && ObjectUtils.equals(this.userDisplayname, post.userDisplayname)
      && ObjectUtils.equals(this.userAvatarUrl, post.userAvatarUrl)
      && ObjectUtils.equals(this.lastEditTime, post.lastEditTime)
      && ObjectUtils.equals(this.lastEditUserId, post.lastEditUserId)
      && ObjectUtils.equals(this.lastCommentTime, post.lastCommentTime)
      && ObjectUtils.equals(this.lastCommentUserId, post.lastCommentUserId)
      && ObjectUtils.equals(this.lastCommentSummary, post.lastCommentSummary)
      && ObjectUtils.equals(this.commentCount, post.commentCount)
      && ObjectUtils.equals(this.blessCount, post.blessCount)
      && ObjectUtils.equals(this.blessed, post.blessed)
      && ObjectUtils.equals(this.status, post.status)
      && ObjectUtils.equals(this.relatedId, post.relatedId)
      && ObjectUtils.equals(this.relatedTitle, post.relatedTitle)
      && ObjectUtils.equals(this.location, post.location)
      && ObjectUtils.equals(this.attachments, post.attachments)
      && ObjectUtils.equals(this.publishToSquare, post.publishToSquare);
  }

  /**
   * Get attachments
   * @return attachments
  **/
  public List<Attachment> getAttachments() {
    // This returns the live list, not a copy, so changes made through it alter this post and its
    // equals and hashCode results.
    return attachments;
  }

  /**
   * 点赞数量
   * @return blessCount
  **/
  public Integer getBlessCount() {
    return blessCount;
  }

  /**
   * 评论数量
   * @return commentCount
  **/
  public Integer getCommentCount() {
    return commentCount;
  }

  /**
   * 帖子内容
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
   * 最后一次评论的摘要
   * @return lastCommentSummary
  **/
  public String getLastCommentSummary() {
    return lastCommentSummary;
  }

  /**
   * 最后评论时间
   * @return lastCommentTime
  **/
  public OffsetDateTime getLastCommentTime() {
    return lastCommentTime;
  }

  /**
   * 最后一次评论的评论者的user_id
   * @return lastCommentUserId
  **/
  public Integer getLastCommentUserId() {
    return lastCommentUserId;
  }

  /**
   * 最后编辑时间
   * @return lastEditTime
  **/
  public OffsetDateTime getLastEditTime() {
    return lastEditTime;
  }

  /**
   * 最后编辑者的id
   * @return lastEditUserId
  **/
  public Integer getLastEditUserId() {
    return lastEditUserId;
  }

  /**
   * Get location
   * @return location
  **/
  public Location getLocation() {
    return location;
  }

  /**
   * Get relatedId
   * @return relatedId
  **/
  public Long getRelatedId() {
    return relatedId;
  }

  /**
   * 关联的帖子的名称
   * @return relatedTitle
  **/
  public String getRelatedTitle() {
    return relatedTitle;
  }

  /**
   * Get status
   * @return status
  **/
  public String getStatus() {
    return status;
  }

  /**
   * 帖子的简述
   * @return summary
  **/
  public String getSummary() {
    return summary;
  }

  /**
   * 帖子标题
   * @return title
  **/
  public String getTitle() {
    return title;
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
  public String getUrl() {
    return url;
  }

  /**
   * Get userAvatarUrl
   * @return userAvatarUrl
  **/
  public Resource getUserAvatarUrl() {
    return userAvatarUrl;
  }

  /**
   * 用户昵称
   * @return userDisplayname
  **/
  public String getUserDisplayname() {
    return userDisplayname;
  }

  /**
   * 作者id / 标识符
   * @return userId
  **/
  public Integer getUserId() {
    return userId;
  }

  /**
   * Get uuid
   * @return uuid
  **/
  public String getUuid() {
    return uuid;
  }

  @Override
  public int hashCode() {
    // Hashes the same twenty-five fields as equals, so equal posts always share a hash. Changing
    // any field after a Post is put in a HashSet or used as a HashMap key changes its hash, and
    // the entry can no longer be found.
    return ObjectUtils.hashCodeMulti(id, uuid, title, content, summary, url, type, datetime, userId, userDisplayname, userAvatarUrl, lastEditTime, lastEditUserId, lastCommentTime, lastCommentUserId, lastCommentSummary, commentCount, blessCount, blessed, status, relatedId, relatedTitle, location, attachments, publishToSquare);
  }

  public Post id(Long id) {
    this.id = id;
    return this;
  }

  /**
   * Get blessed
   * @return blessed
  **/
  public Boolean isBlessed() {
    // Returns the boxed Boolean, which is null when the key was absent. In that case an if
    // (post.isBlessed()) unboxes it and throws NullPointerException.
    return blessed;
  }

  /**
   * Get publishToSquare
   * @return publishToSquare
  **/
  public Boolean isPublishToSquare() {
    // This is boxed like isBlessed and can also be null, so it needs the same null check before
    // use as a condition.
    return publishToSquare;
  }

  public Post lastCommentSummary(String lastCommentSummary) {
    this.lastCommentSummary = lastCommentSummary;
    return this;
  }

  public Post lastCommentTime(OffsetDateTime lastCommentTime) {
    this.lastCommentTime = lastCommentTime;
    return this;
  }

  public Post lastCommentUserId(Integer lastCommentUserId) {
    this.lastCommentUserId = lastCommentUserId;
    return this;
  }

  public Post lastEditTime(OffsetDateTime lastEditTime) {
    this.lastEditTime = lastEditTime;
    return this;
  }

  public Post lastEditUserId(Integer lastEditUserId) {
    this.lastEditUserId = lastEditUserId;
    return this;
  }

  public Post location(Location location) {
    this.location = location;
    return this;
  }

  public Post publishToSquare(Boolean publishToSquare) {
    this.publishToSquare = publishToSquare;
    return this;
  }

  public Post relatedId(Long relatedId) {
    this.relatedId = relatedId;
    return this;
  }

  public Post relatedTitle(String relatedTitle) {
    this.relatedTitle = relatedTitle;
    return this;
  }

  /**
   * Unlike the fluent methods, these setters return nothing. Both forms write the same field, so
   * mixing them on one object is fine.
   */
  public void setAttachments(List<Attachment> attachments) {
    this.attachments = attachments;
  }

  public void setBlessCount(Integer blessCount) {
    this.blessCount = blessCount;
  }

  public void setBlessed(Boolean blessed) {
    this.blessed = blessed;
  }

  public void setCommentCount(Integer commentCount) {
    this.commentCount = commentCount;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setDatetime(OffsetDateTime datetime) {
    this.datetime = datetime;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setLastCommentSummary(String lastCommentSummary) {
    this.lastCommentSummary = lastCommentSummary;
  }

  public void setLastCommentTime(OffsetDateTime lastCommentTime) {
    this.lastCommentTime = lastCommentTime;
  }

  public void setLastCommentUserId(Integer lastCommentUserId) {
    this.lastCommentUserId = lastCommentUserId;
  }

  public void setLastEditTime(OffsetDateTime lastEditTime) {
    this.lastEditTime = lastEditTime;
  }

  public void setLastEditUserId(Integer lastEditUserId) {
    this.lastEditUserId = lastEditUserId;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public void setPublishToSquare(Boolean publishToSquare) {
    this.publishToSquare = publishToSquare;
  }

  public void setRelatedId(Long relatedId) {
    this.relatedId = relatedId;
  }

  public void setRelatedTitle(String relatedTitle) {
    this.relatedTitle = relatedTitle;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUserAvatarUrl(Resource userAvatarUrl) {
    this.userAvatarUrl = userAvatarUrl;
  }

  public void setUserDisplayname(String userDisplayname) {
    this.userDisplayname = userDisplayname;
  }

  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public Post status(String status) {
    this.status = status;
    return this;
  }

  public Post summary(String summary) {
    this.summary = summary;
    return this;
  }

  public Post title(String title) {
    this.title = title;
    return this;
  }

  @Override
  public String toString() {
    // Builds one line per field in declaration order, wrapped in "class Post {" and "}". Every
    // value passes through toIndentedString, so nulls print as null and nested objects stay
    // indented.
    StringBuilder sb = new StringBuilder();
    sb.append("class Post {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    uuid: ").append(toIndentedString(uuid)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    content: ").append(toIndentedString(content)).append("\n");
    sb.append("    summary: ").append(toIndentedString(summary)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    datetime: ").append(toIndentedString(datetime)).append("\n");
    sb.append("    userId: ").append(toIndentedString(userId)).append("\n");
    sb.append("    userDisplayname: ").append(toIndentedString(userDisplayname)).append("\n");
    sb.append("    userAvatarUrl: ").append(toIndentedString(userAvatarUrl)).append("\n");
    sb.append("    lastEditTime: ").append(toIndentedString(lastEditTime)).append("\n");
    sb.append("    lastEditUserId: ").append(toIndentedString(lastEditUserId)).append("\n");
    sb.append("    lastCommentTime: ").append(toIndentedString(lastCommentTime)).append("\n");
    sb.append("    lastCommentUserId: ").append(toIndentedString(lastCommentUserId)).append("\n");
    sb.append("    lastCommentSummary: ").append(toIndentedString(lastCommentSummary)).append("\n");
    sb.append("    commentCount: ").append(toIndentedString(commentCount)).append("\n");
    sb.append("    blessCount: ").append(toIndentedString(blessCount)).append("\n");
    sb.append("    blessed: ").append(toIndentedString(blessed)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    relatedId: ").append(toIndentedString(relatedId)).append("\n");
    sb.append("    relatedTitle: ").append(toIndentedString(relatedTitle)).append("\n");
    sb.append("    location: ").append(toIndentedString(location)).append("\n");
    // The list prints through its own toString, with each element using its own. Any line breaks
    // inside them get the same extra four-space indent.
    sb.append("    attachments: ").append(toIndentedString(attachments)).append("\n");
    sb.append("    publishToSquare: ").append(toIndentedString(publishToSquare)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public Post type(String type) {
    this.type = type;
    return this;
  }

  public Post url(String url) {
    this.url = url;
    return this;
  }

  public Post userAvatarUrl(Resource userAvatarUrl) {
    this.userAvatarUrl = userAvatarUrl;
    return this;
  }

  public Post userDisplayname(String userDisplayname) {
    this.userDisplayname = userDisplayname;
    return this;
  }

  public Post userId(Integer userId) {
    this.userId = userId;
    return this;
  }

  public Post uuid(String uuid) {
    this.uuid = uuid;
    return this;
  }
}
