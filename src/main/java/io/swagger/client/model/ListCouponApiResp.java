package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Paged list of Coupon: count is the total number of items, results holds this page.
 */
public class ListCouponApiResp {
  @SerializedName("count")
  private Integer count = null;
  @SerializedName("results")
  private List<Coupon> results = null;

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
    if (o == null || ListCouponApiResp.class != o.getClass()) {
      return false;
    }
    ListCouponApiResp listCouponApiResp = (ListCouponApiResp)o;
    return ObjectUtils.equals(this.count, listCouponApiResp.count)
      && ObjectUtils.equals(this.results, listCouponApiResp.results);
  }

  /**
   * Get count
   * @return count
  **/
  public Integer getCount() {
    // This is a boxed Integer, null when the JSON omitted count. It is read as given and never
    // checked against the size of results.
    return count;
  }

  /**
   * Get results
   * @return results
  **/
  public List<Coupon> getResults() {
    return results;
  }

  @Override
  public int hashCode() {
    // Combines the count's hash with the list's. The list hash comes from each Coupon's hashCode,
    // so coupons that are equal give the same page hash.
    return ObjectUtils.hashCodeMulti(count, results);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ListCouponApiResp {\n");
    
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    results: ").append(toIndentedString(results)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
