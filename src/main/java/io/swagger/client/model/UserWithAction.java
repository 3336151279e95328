/*
 * A Gson-mapped model that pairs a user with an action record: a redirect target, summary text and
 * an OffsetDateTime timestamp, each bound to its JSON key and null until set. Fields can be filled
 * by setters or by chainable methods that return this. equals and hashCode both cover all four
 * fields, and toString prints one field per line with nested values indented.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;
import org.threeten.bp.OffsetDateTime;

/**
 * A UserWithAction
 **/

public class UserWithAction {
  
  @SerializedName("redirect_to")
  private ObjectId redirectTo = null;
  @SerializedName("summary")
  private String summary = null;
  @SerializedName("action_time")
  private OffsetDateTime actionTime = null;
  @SerializedName("user")
  private User user = null;
  public UserWithAction actionTime(OffsetDateTime actionTime) {
    this.actionTime = actionTime;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object obj) {
  // Only an object of exactly this class can be equal, and the ObjectUtils comparisons below treat
  // two nulls as matching.
  if (this == obj) {
return true;
} else if (obj == null) {
return false;
} else if (UserWithAction.class != obj.getClass()) {
return false;
}
    final UserWithAction that = (UserWithAction) obj;
    return (ObjectUtils.equals(this.redirectTo, that.redirectTo) &&
        ObjectUtils.equals(this.summary, that.summary) &&
        ObjectUtils.equals(this.actionTime, that.actionTime) &&
        ObjectUtils.equals(this.user, that.user));
  }

  public OffsetDateTime getActionTime() {
    return actionTime;
  }
  public ObjectId getRedirectTo() {
    return redirectTo;
  }
  public String getSummary() {
    return summary;
  }
  public User getUser() {
    return user;
  }
  /**
   * Uses the same four fields as equals, keeping hash codes consistent with equality.
   */
  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(
        redirectTo, summary, actionTime, user);
  }
  public UserWithAction redirectTo(ObjectId redirectTo) {
    this.redirectTo = redirectTo;
    return this;
  }
  public void setActionTime(OffsetDateTime actionTime) {
    this.actionTime = actionTime;
  }
  public void setRedirectTo(ObjectId redirectTo) {
    this.redirectTo = redirectTo;
  }
  public void setSummary(String summary) {
    this.summary = summary;
  }
  public void setUser(User user) {
    this.user = user;
  }
  public UserWithAction summary(String summary) {
    this.summary = summary;
    return this;
  }

  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class UserWithAction {\n");
    
    sb.append("    redirectTo: ").append(toIndentedString(redirectTo)).append("\n");
    sb.append("    summary: ").append(toIndentedString(summary)).append("\n");
    sb.append("    actionTime: ").append(toIndentedString(actionTime)).append("\n");
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
    sb.append("}");
      return sb.toString();
  }
  public UserWithAction user(User user) {
    this.user = user;
    return this;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A missing field prints as null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each line break so a nested object's lines line up under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
