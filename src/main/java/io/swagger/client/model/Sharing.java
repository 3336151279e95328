/*
 * A Gson-mapped data model for a sharing record: each field's @SerializedName gives its snake_case
 * JSON key, and every field starts as null, so keys absent from the JSON stay null. Values can be
 * set through void setters or through same-named fluent methods that return this, so calls can be
 * chained. equals and hashCode cover the same full set of fields, so two instances match only when
 * every field matches. toString prints one field per line and indents any nested multi-line
 * values.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class Sharing {
  
  @SerializedName("id")
  private Long id = null;
  @SerializedName("uuid")
  private String uuid = null;
  @SerializedName("config")
  private String config = null;
  @SerializedName("level")
  private String level = null;
  @SerializedName("info")
  private String info = null;
  @SerializedName("max_offerings_count")
  private Integer maxOfferingsCount = null;
  @SerializedName("current_offerings_count")
  private Integer currentOfferingsCount = null;
  @SerializedName("owned_offerings_count")
  private Integer ownedOfferingsCount = null;
  /**
   * Stays null until a list is assigned or addOfferingItemsItem runs. A null list and an empty
   * list are not equal in equals, so the two states stay distinct.
   */
  @SerializedName("offering_items")
  private List<OfferingItem> offeringItems = null;
  @SerializedName("offering_item_id")
  private Long offeringItemId = null;
  @SerializedName("auto_confirm")
  private Boolean autoConfirm = null;
  public Long getId() {
    return id;
  }

  /**
   * Creates the list lazily on the first add, so items can be appended without assigning a list
   * first. If a list was stored earlier through offeringItems or setOfferingItems, that same list
   * object gets the new item, so the caller's list changes too.
   */
  public Sharing addOfferingItemsItem(OfferingItem offeringItemsItem) {
    if (this.offeringItems == null) {
      this.offeringItems = new ArrayList<>();
    }
    this.offeringItems.add(offeringItemsItem);
    return this;
  }

  public Sharing autoConfirm(Boolean autoConfirm) {
    this.autoConfirm = autoConfirm;
    return this;
  }

  public Sharing config(String config) {
    this.config = config;
    return this;
  }

  public Sharing currentOfferingsCount(Integer currentOfferingsCount) {
    this.currentOfferingsCount = currentOfferingsCount;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object obj) {
  // Requires an exact class match, so an instance of any subclass never equals a Sharing.
  // ObjectUtils.equals counts two nulls as equal, and offeringItems is compared element by element
  // in order.
  if (this == obj) {
return true;
} else if (obj == null) {
return false;
} else if (Sharing.class != obj.getClass()) {
return false;
}
    final Sharing that = (Sharing) obj;
    return (ObjectUtils.equals(this.id, that.id) &&
        ObjectUtils.equals(this.uuid, that.uuid) &&
        ObjectUtils.equals(this.config, that.config) &&
        ObjectUtils.equals(this.level, that.level) &&
        ObjectUtils.equals(this.info, that.info) &&
        ObjectUtils.equals(this.maxOfferingsCount, that.maxOfferingsCount) &&
        ObjectUtils.equals(this.currentOfferingsCount, that.currentOfferingsCount) &&
        ObjectUtils.equals(this.ownedOfferingsCount, that.ownedOfferingsCount) &&
        ObjectUtils.equals(this.offeringItems, that.offeringItems) &&
        ObjectUtils.equals(this.offeringItemId, that.offeringItemId) &&
        ObjectUtils.equals(this.autoConfirm, that.autoConfirm));
  }

  public String getConfig() {
    return config;
  }
  public Integer getCurrentOfferingsCount() {
    return currentOfferingsCount;
  }
  public String getInfo() {
    return info;
  }
  public String getLevel() {
    return level;
  }
  public Integer getMaxOfferingsCount() {
    return maxOfferingsCount;
  }
  public Long getOfferingItemId() {
    return offeringItemId;
  }
  /**
   * Returns the stored list itself, or null, so changes made through it change this object's state
   * and its hash code.
   */
  public List<OfferingItem> getOfferingItems() {
    return offeringItems;
  }
  public Integer getOwnedOfferingsCount() {
    return ownedOfferingsCount;
  }
  public String getUuid() {
    return uuid;
  }
  /**
   * Hashes the same fields that equals compares, so objects that are equal always get equal hash
   * codes.
   */
  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(
        id, uuid, config, level, info, maxOfferingsCount, currentOfferingsCount, ownedOfferingsCount, offeringItems, offeringItemId, autoConfirm);
  }
  public Sharing id(Long id) {
    this.id = id;
    return this;
  }
  public Sharing info(String info) {
    this.info = info;
    return this;
  }
  /**
   * May return null when auto_confirm was absent, and unboxing that null to a boolean throws
   * NullPointerException.
   */
  public Boolean isAutoConfirm() {
    return autoConfirm;
  }
  public Sharing level(String level) {
    this.level = level;
    return this;
  }
  public Sharing maxOfferingsCount(Integer maxOfferingsCount) {
    this.maxOfferingsCount = maxOfferingsCount;
    return this;
  }
  public Sharing offeringItemId(Long offeringItemId) {
    this.offeringItemId = offeringItemId;
    return this;
  }
  public Sharing offeringItems(List<OfferingItem> offeringItems) {
    this.offeringItems = offeringItems;
    return this;
  }
  public Sharing ownedOfferingsCount(Integer ownedOfferingsCount) {
    this.ownedOfferingsCount = ownedOfferingsCount;
    return this;
  }
  public void setAutoConfirm(Boolean autoConfirm) {
    this.autoConfirm = autoConfirm;
  }
  public void setConfig(String config) {
    this.config = config;
  }
  public void setCurrentOfferingsCount(Integer currentOfferingsCount) {
    this.currentOfferingsCount = currentOfferingsCount;
  }
  public void setId(Long id) {
    this.id = id;
  }
  public void setInfo(String info) {
    this.info = info;
  }
  public void setLevel(String level) {
    this.level = level;
  }
  public void setMaxOfferingsCount(Integer maxOfferingsCount) {
    this.maxOfferingsCount = maxOfferingsCount;
  }
  public void setOfferingItemId(Long offeringItemId) {
    this.offeringItemId = offeringItemId;
  }
  public void setOfferingItems(List<OfferingItem> offeringItems) {
    this.offeringItems = offeringItems;
  }
  public void setOwnedOfferingsCount(Integer ownedOfferingsCount) {
    this.ownedOfferingsCount = ownedOfferingsCount;
  }
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class Sharing {\n");
    
    // Each field becomes one indented line; for example, an id of 5 prints as "    id: 5".
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    uuid: ").append(toIndentedString(uuid)).append("\n");
    sb.append("    config: ").append(toIndentedString(config)).append("\n");
    sb.append("    level: ").append(toIndentedString(level)).append("\n");
    sb.append("    info: ").append(toIndentedString(info)).append("\n");
    sb.append("    maxOfferingsCount: ").append(toIndentedString(maxOfferingsCount)).append("\n");
    sb.append("    currentOfferingsCount: ").append(toIndentedString(currentOfferingsCount)).append("\n");
    sb.append("    ownedOfferingsCount: ").append(toIndentedString(ownedOfferingsCount)).append("\n");
    sb.append("    offeringItems: ").append(toIndentedString(offeringItems)).append("\n");
    sb.append("    offeringItemId: ").append(toIndentedString(offeringItemId)).append("\n");
    sb.append("    autoConfirm: ").append(toIndentedString(autoConfirm)).append("\n");
    sb.append("}");
      return sb.toString();
  }
  public Sharing uuid(String uuid) {
    this.uuid = uuid;
    return this;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Prints a missing value as the text null instead of calling toString on it.
    if (o == null) {
      return "null";
    }
    // Every line break is followed by four spaces, so "a\nb" becomes "a\n    b" and a nested
    // object's lines sit under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}
