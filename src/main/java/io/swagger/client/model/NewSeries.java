/*
 * Holds the fields sent to create a series, as a plain data object that Gson maps to and from JSON
 * through the snake_case key on each field. Values can be written by bean setters or by same-named
 * fluent methods that return this, so calls can be chained, for example new
 * NewSeries().name("a").appid("b"). Every field starts null, and no value is checked when written.
 * equals, hashCode and toString each walk the same eight fields, so a new field has to be added to
 * all three for equal objects to keep hashing alike.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * series create
 */
public class NewSeries {
  /**
   * Gson reads and writes this field under the key picture_url rather than the Java name, and the
   * other fields follow the same rule with their own keys.
   */
  @SerializedName("picture_url")
  private String pictureUrl = null;

  @SerializedName("oss_object")
  private String ossObject = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("info")
  private String info = null;

  @SerializedName("product_name")
  private String productName = null;

  @SerializedName("appid")
  private String appid = null;

  @SerializedName("icon_hash")
  private String iconHash = null;

  @SerializedName("version")
  private String version = null;

  /**
   * Formats one value for toString. Null becomes the text null, and every newline gets four spaces
   * after it, so "a\nb" prints as "a\n    b" and stays indented under its field label.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Fluent form of setAppid: it stores the value and returns this same instance so it can be
   * chained with the other fluent methods.
   */
  public NewSeries appid(String appid) {
    this.appid = appid;
    return this;
  }

  

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact classes rather than using instanceof, so an instance of any subclass is never
    // equal to a NewSeries.
    if (o == null || NewSeries.class != o.getClass()) {
      return false;
    }
    NewSeries newSeries = (NewSeries) o;
    // ObjectUtils.equals treats two nulls as equal and null against a value as unequal, so two
    // fresh objects with no fields set compare equal.
    return ObjectUtils.equals(this.pictureUrl, newSeries.pictureUrl) &&
        ObjectUtils.equals(this.ossObject, newSeries.ossObject) &&
        ObjectUtils.equals(this.name, newSeries.name) &&
        ObjectUtils.equals(this.info, newSeries.info) &&
        ObjectUtils.equals(this.productName, newSeries.productName) &&
        ObjectUtils.equals(this.appid, newSeries.appid) &&
        ObjectUtils.equals(this.iconHash, newSeries.iconHash) &&
        ObjectUtils.equals(this.version, newSeries.version);
  }

   /**
   * series app id
   * @return appid
  **/
  public String getAppid() {
    return appid;
  }

   /**
   * icon image hash
   * @return iconHash
  **/
  public String getIconHash() {
    return iconHash;
  }

   /**
   * describe the series
   * @return info
  **/
  public String getInfo() {
    return info;
  }

   /**
   * series name
   * @return name
  **/
  public String getName() {
    return name;
  }

   /**
   * oss object name
   * @return ossObject
  **/
  public String getOssObject() {
    return ossObject;
  }

   /**
   * url to the image
   * @return pictureUrl
  **/
  public String getPictureUrl() {
    return pictureUrl;
  }

   /**
   * product name
   * @return productName
  **/
  public String getProductName() {
    return productName;
  }

   /**
   * version
   * @return version
  **/
  public String getVersion() {
    return version;
  }

  @Override
  public int hashCode() {
    // Combines the same eight fields that equals checks, with a null field contributing zero, so
    // objects that are equal under equals get the same hash.
    return ObjectUtils.hashCodeMulti(pictureUrl, ossObject, name, info, productName, appid, iconHash, version);
  }

  public NewSeries iconHash(String iconHash) {
    this.iconHash = iconHash;
    return this;
  }

  public NewSeries info(String info) {
    this.info = info;
    return this;
  }

  public NewSeries name(String name) {
    this.name = name;
    return this;
  }

  public NewSeries ossObject(String ossObject) {
    this.ossObject = ossObject;
    return this;
  }

  public NewSeries pictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
    return this;
  }

  public NewSeries productName(String productName) {
    this.productName = productName;
    return this;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public void setIconHash(String iconHash) {
    this.iconHash = iconHash;
  }

  public void setInfo(String info) {
    this.info = info;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOssObject(String ossObject) {
    this.ossObject = ossObject;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public void setVersion(String version) {
    this.version = version;
  }


  @Override
  public String toString() {
    return "class NewSeries {\n" +
        "    pictureUrl: " + toIndentedString(pictureUrl) + "\n" +
        "    ossObject: " + toIndentedString(ossObject) + "\n" +
        "    name: " + toIndentedString(name) + "\n" +
        "    info: " + toIndentedString(info) + "\n" +
        "    productName: " + toIndentedString(productName) + "\n" +
        "    appid: " + toIndentedString(appid) + "\n" +
        "    iconHash: " + toIndentedString(iconHash) + "\n" +
        "    version: " + toIndentedString(version) + "\n" +
        "}";
  }


  public NewSeries version(String version) {
    this.version = version;
    return this;
  }

}
