/*
 * Builds a post request body from title, content, a list of NewAttachment entries, a nested
 * Location, a related id and a publish_to_square flag, each mapped to JSON by Gson through its
 * @SerializedName key. The nested types bring their own equals, hashCode and toString, which this
 * class calls when it compares, hashes or prints attachments and location. title, location and
 * relatedId have setters but no getters.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class NewPost {
  @SerializedName("title")
  private String title = null;
  @SerializedName("content")
  private String content = null;
  @SerializedName("attachments")
  private List<NewAttachment> attachments = null;
  @SerializedName("location")
  private Location location = null;
  @SerializedName("related_id")
  private Long relatedId = null;
  @SerializedName("publish_to_square")
  private Boolean publishToSquare = null;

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
    if (o == null || NewPost.class != o.getClass()) {
      return false;
    }
    NewPost newPost = (NewPost)o;
    // attachments compare element by element in order through List.equals and
    // NewAttachment.equals, so the same attachments in another order make two posts unequal.
    return ObjectUtils.equals(this.title, newPost.title)
      && ObjectUtils.equals(this.content, newPost.content)
      && ObjectUtils.equals(this.attachments, newPost.attachments)
      && ObjectUtils.equals(this.location, newPost.location)
      && ObjectUtils.equals(this.relatedId, newPost.relatedId)
      && ObjectUtils.equals(this.publishToSquare, newPost.publishToSquare);
  }

  /**
   * Get attachments
   * @return attachments
  **/
  public List<NewAttachment> getAttachments() {
    return attachments;
  }

  /**
   * Get content
   * @return content
  **/
  public String getContent() {
    return content;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(title, content, attachments, location, relatedId, publishToSquare);
  }

  /**
   * Get publishToSquare
   * @return publishToSquare
  **/
  public Boolean isPublishToSquare() {
    return publishToSquare;
  }

  public void setAttachments(List<NewAttachment> attachments) {
    this.attachments = attachments;
  }

  public void setContent(String content) {
    this.content = content;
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

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewPost {\n");
    
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    content: ").append(toIndentedString(content)).append("\n");
    // The list prints as [...] with each NewAttachment block inside, and toIndentedString adds
    // four spaces after each newline so those blocks nest under the attachments label.
    sb.append("    attachments: ").append(toIndentedString(attachments)).append("\n");
    sb.append("    location: ").append(toIndentedString(location)).append("\n");
    sb.append("    relatedId: ").append(toIndentedString(relatedId)).append("\n");
    sb.append("    publishToSquare: ").append(toIndentedString(publishToSquare)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
