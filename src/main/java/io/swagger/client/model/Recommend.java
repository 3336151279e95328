/*
 * Holds two lists that Gson decodes from the apphosts and banners keys, both null until set. A
 * list can be replaced whole with a fluent or void setter, or grown one item at a time by the add
 * methods, which create an ArrayList on first use. equals, hashCode and toString all use both
 * lists.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class Recommend {
  @SerializedName("apphosts")
  private List<AppHost> apphosts = null;
  @SerializedName("banners")
  private List<BannerInfo> banners = null;

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * The list is created on first use, so appending works on a new object or a decoded one that
   * lacked the key. If a list was set earlier, the item goes into that caller-supplied object
   * itself.
   */
  public Recommend addApphostsItem(AppHost apphostsItem) {
    if (this.apphosts == null) {
      this.apphosts = new ArrayList<AppHost>();
    }
    this.apphosts.add(apphostsItem);
    return this;
  }

  /**
   * Same lazy creation as addApphostsItem, applied to banners. The returned this lets the two add
   * calls chain.
   */
  public Recommend addBannersItem(BannerInfo bannersItem) {
    if (this.banners == null) {
      this.banners = new ArrayList<BannerInfo>();
    }
    this.banners.add(bannersItem);
    return this;
  }

  /**
   * The given list is stored by reference with no copy. Passing null means the next add call
   * starts a fresh ArrayList.
   */
  public Recommend apphosts(List<AppHost> apphosts) {
    this.apphosts = apphosts;
    return this;
  }

  public Recommend banners(List<BannerInfo> banners) {
    this.banners = banners;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Recommend.class != o.getClass()) {
      return false;
    }
    Recommend recommend = (Recommend)o;
    // Lists compare element by element in order, so the same banners in a different order make two
    // Recommend values unequal. A null list and an empty list also differ.
    return ObjectUtils.equals(this.apphosts, recommend.apphosts)
      && ObjectUtils.equals(this.banners, recommend.banners);
  }

  /**
   * Get apphosts
   * @return apphosts
  **/
  public List<AppHost> getApphosts() {
    // Returns the stored list itself, so edits made through it change this object and its hash.
    return apphosts;
  }

  /**
   * Get banners
   * @return banners
  **/
  public List<BannerInfo> getBanners() {
    return banners;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(apphosts, banners);
  }

  public void setApphosts(List<AppHost> apphosts) {
    this.apphosts = apphosts;
  }

  public void setBanners(List<BannerInfo> banners) {
    this.banners = banners;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Recommend {\n");
    
    sb.append("    apphosts: ").append(toIndentedString(apphosts)).append("\n");
    sb.append("    banners: ").append(toIndentedString(banners)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
