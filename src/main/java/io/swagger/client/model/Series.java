/*
 * Describes one series read from the "appid", "name", "picture_url" and "gamedb_id" keys, with the
 * picture held as a Resource. Getters cover all four fields but setters only three, so code that
 * builds a Series itself cannot fill gamedbId. equals, hashCode and toString use the four fields
 * in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Series
 */
public class Series {
  @SerializedName("appid")
  private String appid = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("picture_url")
  private Resource pictureUrl = null;
  /**
   * A boxed Long, so an absent key leaves null rather than 0; callers that unbox it need a null
   * check first.
   */
  @SerializedName("gamedb_id")
  private Long gamedbId = null;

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
    if (o == null || Series.class != o.getClass()) {
      return false;
    }
    Series series = (Series)o;
    // Two instances are equal only when all four fields match, null matching null, and pictureUrl
    // is compared through Resource's own equals.
    return ObjectUtils.equals(this.appid, series.appid)
      && ObjectUtils.equals(this.name, series.name)
      && ObjectUtils.equals(this.pictureUrl, series.pictureUrl)
      && ObjectUtils.equals(this.gamedbId, series.gamedbId);
  }

  /**
   * Get appid
   * @return appid
  **/
  public String getAppid() {
    return appid;
  }

  /**
   * Get gamedbId
   * @return gamedbId
  **/
  public Long getGamedbId() {
    return gamedbId;
  }

  /**
   * Get name
   * @return name
  **/
  public String getName() {
    return name;
  }

  /**
   * Get pictureUrl
   * @return pictureUrl
  **/
  public Resource getPictureUrl() {
    return pictureUrl;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(appid, name, pictureUrl, gamedbId);
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the given Resource itself, not a copy, so later changes to it show up in this object's
   * equals and hashCode.
   */
  public void setPictureUrl(Resource pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Series {\n");
    
    sb.append("    appid: ").append(toIndentedString(appid)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    pictureUrl: ").append(toIndentedString(pictureUrl)).append("\n");
    sb.append("    gamedbId: ").append(toIndentedString(gamedbId)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
