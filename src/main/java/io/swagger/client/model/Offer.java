/*
 * Models one offer as sent or received through the API: its identifiers, the linked item, the
 * issuing user's details, timing, price, status and a payment link. Gson fills the sixteen fields
 * from snake_case JSON keys, reading date and expireDate as threeten OffsetDateTime values and
 * userAvatarUrl as a nested Resource. Every field can be written through a void setter or through
 * a fluent method that returns this, and both write the same field. equals, hashCode and toString
 * share one field order and cover all sixteen fields, so a new field must be added to each of
 * them.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;
import org.threeten.bp.OffsetDateTime;

/**
 * Offer
 */
public class Offer {
  /**
   * A boxed Long lets an id that is missing from the JSON stay null instead of becoming 0. The
   * other numeric fields here use boxed types in the same way.
   */
  @SerializedName("id")
  private Long id = null;

  @SerializedName("uuid")
  private String uuid = null;

  @SerializedName("item_id")
  private Long itemId = null;

  /**
   * offer position
   */
  @SerializedName("position")
  private String position = null;

  @SerializedName("msg")
  private String msg = null;

  /**
   * An OffsetDateTime keeps its offset, so in equals two values for the same instant with
   * different offsets count as different.
   */
  @SerializedName("date")
  private OffsetDateTime date = null;

  @SerializedName("expire_date")
  private OffsetDateTime expireDate = null;

  /**
   * Stored separately from expireDate and never derived from it in this class, so setting one
   * leaves the other unchanged.
   */
  @SerializedName("expire_in")
  private Long expireIn = null;

  @SerializedName("user_id")
  private Integer userId = null;

  @SerializedName("user_displayname")
  private String userDisplayname = null;

  /**
   * This holds a Resource object, not a string. Gson maps the nested JSON object under
   * user_avatar_url into it.
   */
  @SerializedName("user_avatar_url")
  private Resource userAvatarUrl = null;

  @SerializedName("client_sip_id")
  private String clientSipId = null;

  @SerializedName("server_sip_id")
  private String serverSipId = null;

  /**
   * Compared with Double.equals in equals, which treats 0.0 and -0.0 as different and treats NaN
   * as equal to NaN.
   */
  @SerializedName("total_price")
  private Double totalPrice = null;

  @SerializedName("status")
  private String status = null;

  /**
   * payment url
   */
  @SerializedName("payment_url")
  private String paymentUrl = null;

  /**
   * Used by toString for every field. It indents the continuation lines of multi-line values, such
   * as a nested Resource whose own toString spans lines, by four spaces, and prints null for unset
   * fields.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Fluent setter that returns this so calls can chain, for example new
   * Offer().id(1L).status(s).totalPrice(9.5).
   */
  public Offer clientSipId(String clientSipId) {
    this.clientSipId = clientSipId;
    return this;
  }

  public Offer date(OffsetDateTime date) {
    this.date = date;
    return this;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact Offer class, so a subclass instance never compares equal, even with the
    // same field values.
    if (o == null || Offer.class != o.getClass()) {
      return false;
    }
    Offer offer = (Offer) o;
    // Compares field by field and null-safely, and the first mismatch ends the check.
    // userAvatarUrl defers to Resource's own equals, and the two dates defer to
    // OffsetDateTime.equals.
    return ObjectUtils.equals(this.id, offer.id) &&
        ObjectUtils.equals(this.uuid, offer.uuid) &&
        ObjectUtils.equals(this.itemId, offer.itemId) &&
        ObjectUtils.equals(this.position, offer.position) &&
        ObjectUtils.equals(this.msg, offer.msg) &&
        ObjectUtils.equals(this.date, offer.date) &&
        ObjectUtils.equals(this.expireDate, offer.expireDate) &&
        ObjectUtils.equals(this.expireIn, offer.expireIn) &&
        ObjectUtils.equals(this.userId, offer.userId) &&
        ObjectUtils.equals(this.userDisplayname, offer.userDisplayname) &&
        ObjectUtils.equals(this.userAvatarUrl, offer.userAvatarUrl) &&
        ObjectUtils.equals(this.clientSipId, offer.clientSipId) &&
        ObjectUtils.equals(this.serverSipId, offer.serverSipId) &&
        ObjectUtils.equals(this.totalPrice, offer.totalPrice) &&
        ObjectUtils.equals(this.status, offer.status) &&
        ObjectUtils.equals(this.paymentUrl, offer.paymentUrl);
  }

  public Offer expireDate(OffsetDateTime expireDate) {
    this.expireDate = expireDate;
    return this;
  }

  public Offer expireIn(Long expireIn) {
    this.expireIn = expireIn;
    return this;
  }

   /**
   * client sip id of the offer
   * @return clientSipId
  **/
  public String getClientSipId() {
    return clientSipId;
  }

   /**
   * offer date
   * @return date
  **/
  public OffsetDateTime getDate() {
    return date;
  }

   /**
   * offer expire date
   * @return expireDate
  **/
  public OffsetDateTime getExpireDate() {
    return expireDate;
  }

   /**
   * offer expire in
   * @return expireIn
  **/
  public Long getExpireIn() {
    return expireIn;
  }

   /**
   * offer id
   * @return id
  **/
  public Long getId() {
    return id;
  }

   /**
   * item id
   * @return itemId
  **/
  public Long getItemId() {
    return itemId;
  }

   /**
   * message associated with the offer
   * @return msg
  **/
  public String getMsg() {
    return msg;
  }

   /**
   * payment url
   * @return paymentUrl
  **/
  public String getPaymentUrl() {
    return paymentUrl;
  }

   /**
   * offer position
   * @return position
  **/
  public String getPosition() {
    return position;
  }

   /**
   * server sip id of the offer
   * @return serverSipId
  **/
  public String getServerSipId() {
    return serverSipId;
  }

   /**
   * offer status
   * @return status
  **/
  public String getStatus() {
    return status;
  }

   /**
   * issued total price
   * @return totalPrice
  **/
  public Double getTotalPrice() {
    return totalPrice;
  }

   /**
   * issued user avatar
   * @return userAvatarUrl
  **/
  public Resource getUserAvatarUrl() {
    return userAvatarUrl;
  }

   /**
   * offer issued user displayname
   * @return userDisplayname
  **/
  public String getUserDisplayname() {
    return userDisplayname;
  }

   /**
   * issued user id
   * @return userId
  **/
  public Integer getUserId() {
    return userId;
  }

   /**
   * offer uuid
   * @return uuid
  **/
  public String getUuid() {
    return uuid;
  }

  @Override
  public int hashCode() {
    // Uses the same sixteen fields as equals, so equal offers hash alike. Reordering this list
    // changes the hash values but not equality.
    return ObjectUtils.hashCodeMulti(id, uuid, itemId, position, msg, date, expireDate, expireIn, userId, userDisplayname, userAvatarUrl, clientSipId, serverSipId, totalPrice, status, paymentUrl);
  }

  public Offer id(Long id) {
    this.id = id;
    return this;
  }

  public Offer itemId(Long itemId) {
    this.itemId = itemId;
    return this;
  }

  public Offer msg(String msg) {
    this.msg = msg;
    return this;
  }

  public Offer paymentUrl(String paymentUrl) {
    this.paymentUrl = paymentUrl;
    return this;
  }

   /**
   * offer position
  **/
  public Offer position(String position) {
    this.position = position;
    return this;
  }

  public Offer serverSipId(String serverSipId) {
    this.serverSipId = serverSipId;
    return this;
  }

  /**
   * Void setter kept alongside the fluent clientSipId(...); both assign the same field.
   */
  public void setClientSipId(String clientSipId) {
    this.clientSipId = clientSipId;
  }

  public void setDate(OffsetDateTime date) {
    this.date = date;
  }

  public void setExpireDate(OffsetDateTime expireDate) {
    this.expireDate = expireDate;
  }

  public void setExpireIn(Long expireIn) {
    this.expireIn = expireIn;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setItemId(Long itemId) {
    this.itemId = itemId;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setPaymentUrl(String paymentUrl) {
    this.paymentUrl = paymentUrl;
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public void setServerSipId(String serverSipId) {
    this.serverSipId = serverSipId;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTotalPrice(Double totalPrice) {
    this.totalPrice = totalPrice;
  }

  public void setUserAvatarUrl(Resource userAvatarUrl) {
    this.userAvatarUrl = userAvatarUrl;
  }

  public void setUserDisplayname(String userDisplayname) {
    this.userDisplayname = userDisplayname;
  }

  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }


   /**
   * offer status
  **/
  public Offer status(String status) {
    this.status = status;
    return this;
  }


  @Override
  public String toString() {
    // Prints the fields in the same order that equals checks them. The nested Resource and the
    // dates appear through their own toString, reindented by toIndentedString.
    return "class Offer {\n" +
        "    id: " + toIndentedString(id) + "\n" +
        "    uuid: " + toIndentedString(uuid) + "\n" +
        "    itemId: " + toIndentedString(itemId) + "\n" +
        "    position: " + toIndentedString(position) + "\n" +
        "    msg: " + toIndentedString(msg) + "\n" +
        "    date: " + toIndentedString(date) + "\n" +
        "    expireDate: " + toIndentedString(expireDate) + "\n" +
        "    expireIn: " + toIndentedString(expireIn) + "\n" +
        "    userId: " + toIndentedString(userId) + "\n" +
        "    userDisplayname: " + toIndentedString(userDisplayname) + "\n" +
        "    userAvatarUrl: " + toIndentedString(userAvatarUrl) + "\n" +
        "    clientSipId: " + toIndentedString(clientSipId) + "\n" +
        "    serverSipId: " + toIndentedString(serverSipId) + "\n" +
        "    totalPrice: " + toIndentedString(totalPrice) + "\n" +
        "    status: " + toIndentedString(status) + "\n" +
        "    paymentUrl: " + toIndentedString(paymentUrl) + "\n" +
        "}";
  }

   /**
   * issued total price
  **/
  public Offer totalPrice(Double totalPrice) {
    this.totalPrice = totalPrice;
    return this;
  }

   /**
   * issued user avatar
  **/
  public Offer userAvatarUrl(Resource userAvatarUrl) {
    this.userAvatarUrl = userAvatarUrl;
    return this;
  }

   /**
   * offer issued user displayname
  **/
  public Offer userDisplayname(String userDisplayname) {
    this.userDisplayname = userDisplayname;
    return this;
  }

   /**
   * issued user id
  **/
  public Offer userId(Integer userId) {
    this.userId = userId;
    return this;
  }

   /**
   * offer uuid
  **/
  public Offer uuid(String uuid) {
    this.uuid = uuid;
    return this;
  }

}
