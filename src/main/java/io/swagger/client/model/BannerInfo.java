package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * BannerInfo
 */
public class BannerInfo {
  @SerializedName("banner")
  private Resource banner = null;
  @SerializedName("desc")
  private String desc = null;
  @SerializedName("link")
  private String link = null;
  @SerializedName("external")
  private Boolean external = null;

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
    // An exact class match rather than instanceof, so a subclass instance is never equal to a
    // BannerInfo, which keeps equals symmetric.
    if (o == null || BannerInfo.class != o.getClass()) {
      return false;
    }
    BannerInfo bannerInfo = (BannerInfo)o;
    return ObjectUtils.equals(this.banner, bannerInfo.banner)
      && ObjectUtils.equals(this.desc, bannerInfo.desc)
      && ObjectUtils.equals(this.link, bannerInfo.link)
      && ObjectUtils.equals(this.external, bannerInfo.external);
  }

  /**
   * Get banner
   * @return banner
  **/
  public Resource getBanner() {
    return banner;
  }

  /**
   * Get desc
   * @return desc
  **/
  public String getDesc() {
    return desc;
  }

  /**
   * Get link
   * @return link
  **/
  public String getLink() {
    return link;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(banner, desc, link, external);
  }

  /**
   * Get external
   * @return external
  **/
  public Boolean isExternal() {
    // Returns the boxed Boolean, which is null when the JSON had no external key; writing if
    // (isExternal()) then throws NullPointerException on unboxing.
    return external;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BannerInfo {\n");
    
    sb.append("    banner: ").append(toIndentedString(banner)).append("\n");
    sb.append("    desc: ").append(toIndentedString(desc)).append("\n");
    sb.append("    link: ").append(toIndentedString(link)).append("\n");
    sb.append("    external: ").append(toIndentedString(external)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
