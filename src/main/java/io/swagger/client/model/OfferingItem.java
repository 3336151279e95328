/*
 * Describes an item that can be offered: its identity, name, description, duration, price and
 * currency, lower and upper offer limits, and a list of available dates kept as strings. Gson maps
 * the fields from JSON keys such as offer_max and available_date. The date list can be replaced
 * whole through availableDate or setAvailableDate, or grown one entry at a time with
 * addAvailableDateItem, which creates the list on first use. No code here ties offerMin to
 * offerMax or parses the date strings. equals, hashCode and toString each cover all nine fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * OfferingItem
 */
public class OfferingItem {
  @SerializedName("id")
  private Long id = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("info")
  private String info = null;

  @SerializedName("duration")
  private Long duration = null;

  @SerializedName("price")
  private Double price = null;

  @SerializedName("currency")
  private String currency = null;

  @SerializedName("offer_max")
  private Integer offerMax = null;

  @SerializedName("offer_min")
  private Integer offerMin = null;

  /**
   * Starts null rather than empty. An absent list and an empty list are different values, and
   * equals treats them as unequal.
   */
  @SerializedName("available_date")
  private List<String> availableDate = null;

  /**
   * A List prints on one line, such as [a, b], so the four-space indent after newlines only
   * matters if an element itself contains a newline. A null value prints as the text null.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Creates an ArrayList on the first call so that adding works on a fresh item. After
   * availableDate(list) has been called, it appends to the caller's own list object, which throws
   * if that list cannot be modified.
   */
  public OfferingItem addAvailableDateItem(String availableDateItem) {
    if (this.availableDate == null) {
      this.availableDate = new ArrayList<String>();
    }
    // Duplicates and null entries are appended as given, with no check.
    this.availableDate.add(availableDateItem);
    return this;
  }

  /**
   * Stores the given reference itself, so later changes to the caller's list show up here, and
   * passing null clears the dates.
   */
  public OfferingItem availableDate(List<String> availableDate) {
    this.availableDate = availableDate;
    return this;
  }

  public OfferingItem currency(String currency) {
    this.currency = currency;
    return this;
  }

  public OfferingItem duration(Long duration) {
    this.duration = duration;
    return this;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || OfferingItem.class != o.getClass()) {
      // Uses an exact class comparison, so a subclass instance is never equal to an OfferingItem.
      return false;
    }
    OfferingItem offeringItem = (OfferingItem) o;
    // The list comparison falls through to List.equals, which compares elements in order, so [a,
    // b] and [b, a] are unequal even though they hold the same dates.
    return ObjectUtils.equals(this.id, offeringItem.id) &&
        ObjectUtils.equals(this.name, offeringItem.name) &&
        ObjectUtils.equals(this.info, offeringItem.info) &&
        ObjectUtils.equals(this.duration, offeringItem.duration) &&
        ObjectUtils.equals(this.price, offeringItem.price) &&
        ObjectUtils.equals(this.currency, offeringItem.currency) &&
        ObjectUtils.equals(this.offerMax, offeringItem.offerMax) &&
        ObjectUtils.equals(this.offerMin, offeringItem.offerMin) &&
        ObjectUtils.equals(this.availableDate, offeringItem.availableDate);
  }

   /**
   * available dates
   * @return availableDate
  **/
  public List<String> getAvailableDate() {
    // Returns the stored list itself, not a copy, so a caller's edits change this item's state and
    // its hash.
    return availableDate;
  }

   /**
   * offering item price currency
   * @return currency
  **/
  public String getCurrency() {
    return currency;
  }

   /**
   * offering item duration
   * @return duration
  **/
  public Long getDuration() {
    return duration;
  }

   /**
   * item id
   * @return id
  **/
  public Long getId() {
    return id;
  }

   /**
   * offering item info
   * @return info
  **/
  public String getInfo() {
    return info;
  }

   /**
   * offering item name
   * @return name
  **/
  public String getName() {
    return name;
  }

   /**
   * offer upper limit
   * @return offerMax
  **/
  public Integer getOfferMax() {
    return offerMax;
  }

   /**
   * offer lower limit
   * @return offerMin
  **/
  public Integer getOfferMin() {
    return offerMin;
  }

   /**
   * offering item price
   * @return price
  **/
  public Double getPrice() {
    return price;
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields as equals. The list contributes a hash built from its elements,
    // so changing the list after the item has been used as a map key changes its hash.
    return ObjectUtils.hashCodeMulti(id, name, info, duration, price, currency, offerMax, offerMin, availableDate);
  }

  public OfferingItem id(Long id) {
    this.id = id;
    return this;
  }

  public OfferingItem info(String info) {
    this.info = info;
    return this;
  }

  public OfferingItem name(String name) {
    this.name = name;
    return this;
  }

  public OfferingItem offerMax(Integer offerMax) {
    this.offerMax = offerMax;
    return this;
  }

  public OfferingItem offerMin(Integer offerMin) {
    this.offerMin = offerMin;
    return this;
  }

  public OfferingItem price(Double price) {
    this.price = price;
    return this;
  }

   /**
   * available dates
  **/
  public void setAvailableDate(List<String> availableDate) {
    // Same effect as the fluent availableDate(...): the reference is stored as given, and null
    // removes the list.
    this.availableDate = availableDate;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setDuration(Long duration) {
    this.duration = duration;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setInfo(String info) {
    this.info = info;
  }


   /**
   * offering item name
  **/
  public void setName(String name) {
    this.name = name;
  }

  public void setOfferMax(Integer offerMax) {
    this.offerMax = offerMax;
  }

  public void setOfferMin(Integer offerMin) {
    this.offerMin = offerMin;
  }

  public void setPrice(Double price) {
    this.price = price;
  }


  @Override
  public String toString() {
    // Lists all nine fields in declaration order, one per line, each passed through
    // toIndentedString.
    return "class OfferingItem {\n" +
        "    id: " + toIndentedString(id) + "\n" +
        "    name: " + toIndentedString(name) + "\n" +
        "    info: " + toIndentedString(info) + "\n" +
        "    duration: " + toIndentedString(duration) + "\n" +
        "    price: " + toIndentedString(price) + "\n" +
        "    currency: " + toIndentedString(currency) + "\n" +
        "    offerMax: " + toIndentedString(offerMax) + "\n" +
        "    offerMin: " + toIndentedString(offerMin) + "\n" +
        "    availableDate: " + toIndentedString(availableDate) + "\n" +
        "}";
  }

}
