/*
 * Holds the offer and message that Gson reads from the "offer" and "msg" keys. With only getters,
 * values arrive by deserialization, and equals, hashCode and toString all read the same two
 * fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * PostOfferApiResp
 */
public class PostOfferApiResp {
  @SerializedName("offer")
  private Offer offer = null;
  @SerializedName("msg")
  private String msg = null;

  /**
   * Null prints as "null"; otherwise every newline in the value's own text gets four spaces after
   * it, so a nested object's lines sit one level deeper than this class's field lines.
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
    // Comparing exact classes means an instance of a subclass never equals a PostOfferApiResp.
    if (o == null || PostOfferApiResp.class != o.getClass()) {
      return false;
    }
    PostOfferApiResp postOfferApiResp = (PostOfferApiResp)o;
    return ObjectUtils.equals(this.offer, postOfferApiResp.offer)
      && ObjectUtils.equals(this.msg, postOfferApiResp.msg);
  }

  /**
   * Get msg
   * @return msg
  **/
  public String getMsg() {
    return msg;
  }

  /**
   * Get offer
   * @return offer
  **/
  public Offer getOffer() {
    return offer;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(offer, msg);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PostOfferApiResp {\n");
    
    sb.append("    offer: ").append(toIndentedString(offer)).append("\n");
    sb.append("    msg: ").append(toIndentedString(msg)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
