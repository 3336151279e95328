/*
 * Gson model for an app host as the server sends it. Each private field maps to a snake_case JSON
 * key through @SerializedName and starts as null, so any key missing from the JSON stays null.
 * Only following and sipId have setters. equals, hashCode and toString all walk the same seventeen
 * fields, and toString uses toIndentedString so nested values such as the series list stay
 * indented.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.threeten.bp.OffsetDateTime;

/**
 * AppHost
 */
public class AppHost {
  /**
   * Every field is a boxed type, so a missing key stays null rather than 0 or false; callers must
   * check for null before unboxing.
   */
  @SerializedName("id")
  private Long id = null;
  @SerializedName("title")
  private String title = null;
  @SerializedName("name")
  private String name = null;
  @SerializedName("status")
  private String status = null;
  @SerializedName("family_index")
  private Integer familyIndex = null;
  @SerializedName("sharing_enabled")
  private Boolean sharingEnabled = null;
  @SerializedName("password_required")
  private Boolean passwordRequired = null;
  @SerializedName("following")
  private Boolean following = null;
  @SerializedName("owner_id")
  private Long ownerId = null;
  @SerializedName("owner_displayname")
  private String ownerDisplayname = null;
  @SerializedName("create_time")
  private OffsetDateTime createTime = null;
  @SerializedName("sharing_id")
  private Long sharingId = null;
  @SerializedName("sip_id")
  private String sipId = null;
  @SerializedName("theme_id")
  private Long themeId = null;
  /**
   * Elements are Series models; when the key is missing the field is null, not an empty list.
   */
  @SerializedName("top_series")
  private List<Series> topSeries = null;
  @SerializedName("public_ip")
  private String publicIp = null;
  @SerializedName("web_url")
  private String webUrl = null;

  /**
   * Replaces each newline in the value's text with a newline plus four spaces, so "a\nb" becomes
   * "a\n    b" and nested lines sit inside this block; null prints as null.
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
    // An exact class match instead of instanceof means a subclass object never equals an AppHost,
    // which keeps equals symmetric.
    if (o == null || AppHost.class != o.getClass()) {
      return false;
    }
    AppHost appHost = (AppHost)o;
    // ObjectUtils.equals treats two nulls as equal, so two hosts parsed from identical JSON,
    // missing keys included, compare equal. topSeries is compared element by element through
    // List.equals.
    return ObjectUtils.equals(this.id, appHost.id)
      && ObjectUtils.equals(this.title, appHost.title)
      && ObjectUtils.equals(this.name, appHost.name)
      && ObjectUtils.equals(this.status, appHost.status)
      && ObjectUtils.equals(this.familyIndex, appHost.familyIndex)
      && ObjectUtils.equals(this.sharingEnabled, appHost.sharingEnabled)
      && ObjectUtils.equals(this.passwordRequired, appHost.passwordRequired)
      && ObjectUtils.equals(this.following, appHost.following)
      && ObjectUtils.equals(this.ownerId, appHost.ownerId)
      && ObjectUtils.equals(this.ownerDisplayname, appHost.ownerDisplayname)
      && ObjectUtils.equals(this.createTime, appHost.createTime)
      && ObjectUtils.equals(this.sharingId, appHost.sharingId)
      && ObjectUtils.equals(this.sipId, appHost.sipId)
      && ObjectUtils.equals(this.themeId, appHost.themeId)
      && ObjectUtils.equals(this.topSeries, appHost.topSeries)
      && ObjectUtils.equals(this.publicIp, appHost.publicIp)
      && ObjectUtils.equals(this.webUrl, appHost.webUrl);
  }

  /**
   * Get createTime
   * @return createTime
  **/
  public OffsetDateTime getCreateTime() {
    return createTime;
  }

  /**
   * Get familyIndex
   * @return familyIndex
  **/
  public Integer getFamilyIndex() {
    return familyIndex;
  }

  /**
   * Get id
   * @return id
  **/
  public Long getId() {
    return id;
  }

  /**
   * Get name
   * @return name
  **/
  public String getName() {
    return name;
  }

  /**
   * Get ownerDisplayname
   * @return ownerDisplayname
  **/
  public String getOwnerDisplayname() {
    return ownerDisplayname;
  }

  /**
   * Get ownerId
   * @return ownerId
  **/
  public Long getOwnerId() {
    return ownerId;
  }

  /**
   * Get publicIp
   * @return publicIp
  **/
  public String getPublicIp() {
    return publicIp;
  }

  /**
   * Get sharingId
   * @return sharingId
  **/
  public Long getSharingId() {
    return sharingId;
  }

  /**
   * Get sipId
   * @return sipId
  **/
  public String getSipId() {
    return sipId;
  }

  /**
   * Get status
   * @return status
  **/
  public String getStatus() {
    return status;
  }

  /**
   * Get themeId
   * @return themeId
  **/
  public Long getThemeId() {
    return themeId;
  }

  /**
   * Get title
   * @return title
  **/
  public String getTitle() {
    return title;
  }

  /**
   * Get topSeries
   * @return topSeries
  **/
  public List<Series> getTopSeries() {
    // The field's own list is returned, so changes made to it show up in this host's equals and
    // hashCode.
    return topSeries;
  }

  /**
   * Get webUrl
   * @return webUrl
  **/
  public String getWebUrl() {
    return webUrl;
  }

  @Override
  public int hashCode() {
    // Hashes the same fields as equals, so equal hosts give equal hashes; changing one list of
    // fields without the other breaks hash-based collections.
    return ObjectUtils.hashCodeMulti(id, title, name, status, familyIndex, sharingEnabled, passwordRequired, following, ownerId, ownerDisplayname, createTime, sharingId, sipId, themeId, topSeries, publicIp, webUrl);
  }

  /**
   * Get following
   * @return following
  **/
  public Boolean isFollowing() {
    // Returns the boxed value, which is null when the server left out the key, so unboxing it
    // directly in a condition throws.
    return following;
  }

  /**
   * Get passwordRequired
   * @return passwordRequired
  **/
  public Boolean isPasswordRequired() {
    // Nullable in the same way as isFollowing.
    return passwordRequired;
  }

  /**
   * Get sharingEnabled
   * @return sharingEnabled
  **/
  public Boolean isSharingEnabled() {
    return sharingEnabled;
  }

  /**
   * Only this field changes, but equals and hashCode change with it, so a host stored in a hash
   * set must be removed before this is called.
   */
  public void setFollowing(Boolean following) {
    this.following = following;
  }

  /**
   * Affects equality and hashing the same way setFollowing does.
   */
  public void setSipId(String sipId) {
    this.sipId = sipId;
  }

  @Override
  public String toString() {
    // Writes one line per field in declaration order, each indented four spaces, such as "    id:
    // 5", and closes with "}".
    StringBuilder sb = new StringBuilder();
    sb.append("class AppHost {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    familyIndex: ").append(toIndentedString(familyIndex)).append("\n");
    sb.append("    sharingEnabled: ").append(toIndentedString(sharingEnabled)).append("\n");
    sb.append("    passwordRequired: ").append(toIndentedString(passwordRequired)).append("\n");
    sb.append("    following: ").append(toIndentedString(following)).append("\n");
    sb.append("    ownerId: ").append(toIndentedString(ownerId)).append("\n");
    sb.append("    ownerDisplayname: ").append(toIndentedString(ownerDisplayname)).append("\n");
    sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
    sb.append("    sharingId: ").append(toIndentedString(sharingId)).append("\n");
    sb.append("    sipId: ").append(toIndentedString(sipId)).append("\n");
    sb.append("    themeId: ").append(toIndentedString(themeId)).append("\n");
    sb.append("    topSeries: ").append(toIndentedString(topSeries)).append("\n");
    sb.append("    publicIp: ").append(toIndentedString(publicIp)).append("\n");
    sb.append("    webUrl: ").append(toIndentedString(webUrl)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
