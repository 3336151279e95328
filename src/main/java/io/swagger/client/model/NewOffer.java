/*
 * Holds an offer request body that is built only through setters and has no getters. Gson writes
 * each field under its snake_case key, and a field left null stays null in equals, hashCode and
 * toString. Integer and Long wrappers rather than primitives let any field stay unset instead of
 * becoming zero.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Request body for offers and prices. confirmed carries the owner's accept or decline when an
 * offer is patched.
 */
public class NewOffer {
  @SerializedName("count")
  private Integer count = null;
  @SerializedName("payment_version")
  private Integer paymentVersion = null;
  @SerializedName("item_id")
  private Long itemId = null;
  @SerializedName("using_coupon_id")
  private Long usingCouponId = null;
  @SerializedName("confirmed")
  private Boolean confirmed = null;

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
    if (o == null || NewOffer.class != o.getClass()) {
      return false;
    }
    NewOffer newOffer = (NewOffer)o;
    // All five fields take part, so two offers with the same item and count but a different
    // usingCouponId are unequal.
    return ObjectUtils.equals(this.count, newOffer.count)
      && ObjectUtils.equals(this.paymentVersion, newOffer.paymentVersion)
      && ObjectUtils.equals(this.itemId, newOffer.itemId)
      && ObjectUtils.equals(this.usingCouponId, newOffer.usingCouponId)
      && ObjectUtils.equals(this.confirmed, newOffer.confirmed);
  }

  @Override
  public int hashCode() {
    // Example: count 1, itemId 7 and the rest null give 1*31+1=32, 32*31+0=992, 992*31+7=30759,
    // 30759*31=953529, 953529*31=29559399.
    return ObjectUtils.hashCodeMulti(count, paymentVersion, itemId, usingCouponId, confirmed);
  }

  public void setConfirmed(Boolean confirmed) {
    this.confirmed = confirmed;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setItemId(Long itemId) {
    this.itemId = itemId;
  }

  public void setPaymentVersion(Integer paymentVersion) {
    this.paymentVersion = paymentVersion;
  }

  public void setUsingCouponId(Long usingCouponId) {
    this.usingCouponId = usingCouponId;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewOffer {\n");
    
    // The field lines follow declaration order, so equal offers print the same text.
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    paymentVersion: ").append(toIndentedString(paymentVersion)).append("\n");
    sb.append("    itemId: ").append(toIndentedString(itemId)).append("\n");
    sb.append("    usingCouponId: ").append(toIndentedString(usingCouponId)).append("\n");
    sb.append("    confirmed: ").append(toIndentedString(confirmed)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
