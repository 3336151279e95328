package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Coupon
 */
public class Coupon {
  @SerializedName("id")
  private Long id = null;
  @SerializedName("desc")
  private String desc = null;
  @SerializedName("campaign")
  private String campaign = null;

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
    if (o == null || Coupon.class != o.getClass()) {
      return false;
    }
    // The cast cannot fail, because the getClass check above has already ruled out null and any
    // other class.
    Coupon coupon = (Coupon)o;
    return ObjectUtils.equals(this.id, coupon.id)
      && ObjectUtils.equals(this.desc, coupon.desc)
      && ObjectUtils.equals(this.campaign, coupon.campaign);
  }

  /**
   * Get campaign
   * @return campaign
  **/
  public String getCampaign() {
    return campaign;
  }

  /**
   * Get desc
   * @return desc
  **/
  public String getDesc() {
    return desc;
  }

  /**
   * Get id
   * @return id
  **/
  public Long getId() {
    return id;
  }

  @Override
  public int hashCode() {
    // hashCodeMulti folds each field's hash into one value and treats null as 0, so a coupon with
    // all three fields null still hashes without error.
    return ObjectUtils.hashCodeMulti(id, desc, campaign);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Coupon {\n");
    
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    desc: ").append(toIndentedString(desc)).append("\n");
    sb.append("    campaign: ").append(toIndentedString(campaign)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
