/*
 * Holds one page of User results that Gson decodes from JSON through the @SerializedName keys.
 * There are no setters, so the getters only expose what decoding put in. equals, hashCode and
 * toString all cover the same two fields in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Paged list of User: count is the total number of items, results holds this page.
 */
public class ListUserApiResp {
  @SerializedName("count")
  private Integer count = null;
  @SerializedName("results")
  private List<User> results = null;

  /**
   * Adds four spaces after every newline so that a nested object's multi-line toString sits under
   * its field label; null prints as the word null.
   */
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
    if (o == null || ListUserApiResp.class != o.getClass()) {
      return false;
    }
    ListUserApiResp listUserApiResp = (ListUserApiResp)o;
    return ObjectUtils.equals(this.count, listUserApiResp.count)
      && ObjectUtils.equals(this.results, listUserApiResp.results);
  }

  /**
   * Get count
   * @return count
  **/
  public Integer getCount() {
    return count;
  }

  /**
   * Get results
   * @return results
  **/
  public List<User> getResults() {
    return results;
  }

  @Override
  public int hashCode() {
    // Example: count 2 and null results give (1*31+2)*31+0 = 1023.
    return ObjectUtils.hashCodeMulti(count, results);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ListUserApiResp {\n");
    
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    results: ").append(toIndentedString(results)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
