/*
 * Holds price data that Gson maps from JSON: a total time, a total price, a discount and a nested
 * Coupon under using_coupon, all null until set. Each field has a void setter and a fluent method
 * that returns this for chaining, as in new Price().totalPrice(9.5).discount(1.0). equals,
 * hashCode and toString cover the same four fields in the same order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

public class Price {
  @SerializedName("total_time")
  private Integer totalTime = null;
  /**
   * equals compares Double values with Double.equals, so 0.0 and -0.0 differ and NaN equals NaN. A
   * price computed by arithmetic may also fail to match a decoded one, since 0.1 + 0.2 is not
   * equal to 0.3.
   */
  @SerializedName("total_price")
  private Double totalPrice = null;
  @SerializedName("discount")
  private Double discount = null;
  @SerializedName("using_coupon")
  private Coupon usingCoupon = null;

  /**
   * Converts null to "null" and indents line breaks by four spaces, so the nested coupon's
   * multi-line output stays aligned under its label.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public Price discount(Double discount) {
    this.discount = discount;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Price.class != o.getClass()) {
      return false;
    }
    Price price = (Price)o;
    // Equal only when the other object is exactly Price and all four fields match, with null
    // matching only null. The coupon is compared through its own equals.
    return ObjectUtils.equals(this.totalTime, price.totalTime)
      && ObjectUtils.equals(this.totalPrice, price.totalPrice)
      && ObjectUtils.equals(this.discount, price.discount)
      && ObjectUtils.equals(this.usingCoupon, price.usingCoupon);
  }

  /**
   * Get discount
   * @return discount
  **/
  public Double getDiscount() {
    return discount;
  }

  /**
   * Get totalPrice
   * @return totalPrice
  **/
  public Double getTotalPrice() {
    return totalPrice;
  }

  /**
   * Get totalTime
   * @return totalTime
  **/
  public Integer getTotalTime() {
    return totalTime;
  }

  /**
   * Get usingCoupon
   * @return usingCoupon
  **/
  public Coupon getUsingCoupon() {
    return usingCoupon;
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal prices always hash alike. Null fields are
    // accepted.
    return ObjectUtils.hashCodeMulti(totalTime, totalPrice, discount, usingCoupon);
  }

  public void setDiscount(Double discount) {
    this.discount = discount;
  }

  public void setTotalPrice(Double totalPrice) {
    this.totalPrice = totalPrice;
  }

  public void setTotalTime(Integer totalTime) {
    this.totalTime = totalTime;
  }

  public void setUsingCoupon(Coupon usingCoupon) {
    this.usingCoupon = usingCoupon;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Price {\n");
    
    sb.append("    totalTime: ").append(toIndentedString(totalTime)).append("\n");
    sb.append("    totalPrice: ").append(toIndentedString(totalPrice)).append("\n");
    sb.append("    discount: ").append(toIndentedString(discount)).append("\n");
    sb.append("    usingCoupon: ").append(toIndentedString(usingCoupon)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public Price totalPrice(Double totalPrice) {
    this.totalPrice = totalPrice;
    return this;
  }

  public Price totalTime(Integer totalTime) {
    this.totalTime = totalTime;
    return this;
  }

  public Price usingCoupon(Coupon usingCoupon) {
    this.usingCoupon = usingCoupon;
    return this;
  }
}
