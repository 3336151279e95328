/*
 * Holds a result string and a Price read from the "result" and "price" keys. Both are reached
 * through getters only, and either is null when its key is missing from the response.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * PostPriceApiResp
 */
public class PostPriceApiResp {
  @SerializedName("result")
  private String result = null;
  @SerializedName("price")
  private Price price = null;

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
    if (o == null || PostPriceApiResp.class != o.getClass()) {
      return false;
    }
    PostPriceApiResp postPriceApiResp = (PostPriceApiResp)o;
    // ObjectUtils.equals treats two nulls as equal, so two responses that both lack a price still
    // compare equal when their results match.
    return ObjectUtils.equals(this.result, postPriceApiResp.result)
      && ObjectUtils.equals(this.price, postPriceApiResp.price);
  }

  /**
   * Get price
   * @return price
  **/
  public Price getPrice() {
    return price;
  }

  /**
   * Get result
   * @return result
  **/
  public String getResult() {
    return result;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(result, price);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PostPriceApiResp {\n");
    
    // Each field line is indented four spaces, and toIndentedString pushes a multi-line price one
    // level further in.
    sb.append("    result: ").append(toIndentedString(result)).append("\n");
    sb.append("    price: ").append(toIndentedString(price)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
