/*
 * Profile data read by Gson from ten JSON keys, ranging from the numeric id and avatar Resource to
 * the lists of albums and accounts, the unused coupon count and the membership flag. Every field
 * is private and has a getter only, so values come from deserialization. equals and hashCode take
 * all ten fields in the same order, and toString prints them one per line.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * User
 */
public class User {
  @SerializedName("id")
  private Long id = null;
  @SerializedName("avatar_url")
  private Resource avatarUrl = null;
  @SerializedName("displayname")
  private String displayname = null;
  @SerializedName("phone")
  private String phone = null;
  @SerializedName("signature")
  private String signature = null;
  @SerializedName("username")
  private String username = null;
  /**
   * Lists of Long compare element by element and in order, so the same ids in another order make
   * two users unequal.
   */
  @SerializedName("albums")
  private List<Long> albums = null;
  @SerializedName("accounts")
  private List<Long> accounts = null;
  /**
   * unusedCoupons and membership are boxed and stay null when their key is absent, which is
   * different from 0 or false.
   */
  @SerializedName("unused_coupons")
  private Integer unusedCoupons = null;
  @SerializedName("membership")
  private Boolean membership = null;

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
    if (o == null || User.class != o.getClass()) {
      return false;
    }
    User user = (User)o;
    return ObjectUtils.equals(this.id, user.id)
      && ObjectUtils.equals(this.avatarUrl, user.avatarUrl)
      && ObjectUtils.equals(this.displayname, user.displayname)
      && ObjectUtils.equals(this.phone, user.phone)
      && ObjectUtils.equals(this.signature, user.signature)
      && ObjectUtils.equals(this.username, user.username)
      && ObjectUtils.equals(this.albums, user.albums)
      && ObjectUtils.equals(this.accounts, user.accounts)
      && ObjectUtils.equals(this.unusedCoupons, user.unusedCoupons)
      && ObjectUtils.equals(this.membership, user.membership);
  }

  /**
   * Get accounts
   * @return accounts
  **/
  public List<Long> getAccounts() {
    // Returns the stored list itself, not a copy, so changing it changes this user's equals and
    // hashCode results.
    return accounts;
  }

  /**
   * Get albums
   * @return albums
  **/
  public List<Long> getAlbums() {
    return albums;
  }

  /**
   * Get avatarUrl
   * @return avatarUrl
  **/
  public Resource getAvatarUrl() {
    return avatarUrl;
  }

  /**
   * Get displayname
   * @return displayname
  **/
  public String getDisplayname() {
    return displayname;
  }

  /**
   * Get id
   * @return id
  **/
  public Long getId() {
    return id;
  }

  /**
   * Get phone
   * @return phone
  **/
  public String getPhone() {
    return phone;
  }

  /**
   * Get signature
   * @return signature
  **/
  public String getSignature() {
    return signature;
  }

  /**
   * Get unusedCoupons
   * @return unusedCoupons
  **/
  public Integer getUnusedCoupons() {
    return unusedCoupons;
  }

  /**
   * Get membership
   * @return membership
  **/
  public Boolean isMembership() {
    // Returns a Boolean rather than a boolean, so using it directly as a condition throws
    // NullPointerException when the response had no membership key.
    return membership;
  }

  /**
   * Get username
   * @return username
  **/
  public String getUsername() {
    return username;
  }

  @Override
  public int hashCode() {
    // A field added to the class has to be added here and in equals together, or two equal users
    // could hash differently.
    return ObjectUtils.hashCodeMulti(id, avatarUrl, displayname, phone, signature, username, albums, accounts, unusedCoupons, membership);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Multi-line values such as a nested Resource get one extra level of indent from
    // toIndentedString; the lists print through their own toString.
    sb.append("class User {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    avatarUrl: ").append(toIndentedString(avatarUrl)).append("\n");
    sb.append("    displayname: ").append(toIndentedString(displayname)).append("\n");
    sb.append("    phone: ").append(toIndentedString(phone)).append("\n");
    sb.append("    signature: ").append(toIndentedString(signature)).append("\n");
    sb.append("    username: ").append(toIndentedString(username)).append("\n");
    sb.append("    albums: ").append(toIndentedString(albums)).append("\n");
    sb.append("    accounts: ").append(toIndentedString(accounts)).append("\n");
    sb.append("    unusedCoupons: ").append(toIndentedString(unusedCoupons)).append("\n");
    sb.append("    membership: ").append(toIndentedString(membership)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
