package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * FollowRequest
 */
public class FollowRequest {
  @SerializedName("password")
  private String password = null;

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
    if (o == null || FollowRequest.class != o.getClass()) {
      return false;
    }
    FollowRequest followRequest = (FollowRequest)o;
    return ObjectUtils.equals(this.password, followRequest.password);
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(password);
  }

  /**
   * Overwrites any earlier value. Passing null leaves the field null, which equals and hashCode
   * both accept.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FollowRequest {\n");
    
    sb.append("    password: ").append(toIndentedString(password)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
