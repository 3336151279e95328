/*
 * Carries the fields used to create a user, mapped by Gson to JSON keys such as avatar_url and
 * oss_object. Each of the nine fields can be written by a void setter or by a fluent method that
 * returns this for chaining. Both paths assign the same field, so whichever call runs last decides
 * the value. Nothing is validated or defaulted beyond null. equals, hashCode and toString all
 * cover every field, in declaration order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * User create struct.
 */
public class NewUser {
  @SerializedName("displayname")
  private String displayname = null;

  /**
   * The JSON key avatar_url differs from the Java name, and ossObject below likewise maps to
   * oss_object, so renaming a Java field does not change the wire format but editing the
   * annotation does.
   */
  @SerializedName("avatar_url")
  private String avatarUrl = null;

  @SerializedName("oss_object")
  private String ossObject = null;

  @SerializedName("sex")
  private String sex = null;

  @SerializedName("city")
  private String city = null;

  @SerializedName("signature")
  private String signature = null;

  @SerializedName("phone")
  private String phone = null;

  @SerializedName("captcha")
  private String captcha = null;

  @SerializedName("password")
  private String password = null;

  /**
   * Renders one field for toString. Null prints as the text null, and a multi-line value has four
   * spaces inserted after each newline so that its continuation lines line up under the field
   * name.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Fluent setter: assigns the field and returns this so that calls chain, for example new
   * NewUser().phone(p).captcha(c).password(w).
   */
  public NewUser avatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
    return this;
  }

  public NewUser captcha(String captcha) {
    this.captcha = captcha;
    return this;
  }

   /**
   * user city
  **/
  public NewUser city(String city) {
    this.city = city;
    return this;
  }

   /**
   * user display name
  **/
  public NewUser displayname(String displayname) {
    this.displayname = displayname;
    return this;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses an exact getClass comparison, so a subclass instance never equals a NewUser even when
    // every field matches.
    if (o == null || NewUser.class != o.getClass()) {
      return false;
    }
    NewUser newUser = (NewUser) o;
    // Compares each field null-safely: two nulls match, and null against a value does not. All
    // nine fields must match for the result to be true, and the first mismatch ends the check.
    return ObjectUtils.equals(this.displayname, newUser.displayname) &&
        ObjectUtils.equals(this.avatarUrl, newUser.avatarUrl) &&
        ObjectUtils.equals(this.ossObject, newUser.ossObject) &&
        ObjectUtils.equals(this.sex, newUser.sex) &&
        ObjectUtils.equals(this.city, newUser.city) &&
        ObjectUtils.equals(this.signature, newUser.signature) &&
        ObjectUtils.equals(this.phone, newUser.phone) &&
        ObjectUtils.equals(this.captcha, newUser.captcha) &&
        ObjectUtils.equals(this.password, newUser.password);
  }

   /**
   * user avatar url
   * @return avatarUrl
  **/
  public String getAvatarUrl() {
    return avatarUrl;
  }

   /**
   * phone captcha
   * @return captcha
  **/
  public String getCaptcha() {
    return captcha;
  }

   /**
   * user city
   * @return city
  **/
  public String getCity() {
    return city;
  }

   /**
   * user display name
   * @return displayname
  **/
  public String getDisplayname() {
    return displayname;
  }

   /**
   * user avatar object
   * @return ossObject
  **/
  public String getOssObject() {
    return ossObject;
  }

   /**
   * @return password
  **/
  public String getPassword() {
    return password;
  }

   /**
   * phone number
   * @return phone
  **/
  public String getPhone() {
    return phone;
  }

   /**
   * user sex
   * @return sex
  **/
  public String getSex() {
    return sex;
  }

   /**
   * user signature
   * @return signature
  **/
  public String getSignature() {
    return signature;
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, so equal users share a hash, and a null
    // field contributes zero.
    return ObjectUtils.hashCodeMulti(displayname, avatarUrl, ossObject, sex, city, signature, phone, captcha, password);
  }

  public NewUser ossObject(String ossObject) {
    this.ossObject = ossObject;
    return this;
  }

  public NewUser password(String password) {
    this.password = password;
    return this;
  }

   /**
   * phone number
  **/
  public NewUser phone(String phone) {
    this.phone = phone;
    return this;
  }

  /**
   * Bean-style counterpart of avatarUrl(...). It returns nothing and writes the same field, so
   * mixing the two styles on one object is harmless.
   */
  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setCaptcha(String captcha) {
    this.captcha = captcha;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setDisplayname(String displayname) {
    this.displayname = displayname;
  }

  public void setOssObject(String ossObject) {
    this.ossObject = ossObject;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }


   /**
   * user sex
  **/
  public NewUser sex(String sex) {
    this.sex = sex;
    return this;
  }

   /**
   * user signature
  **/
  public NewUser signature(String signature) {
    this.signature = signature;
    return this;
  }


  @Override
  public String toString() {
    // Builds a multi-line description listing every field in declaration order, with each value
    // passed through toIndentedString.
    return "class NewUser {\n" +
        "    displayname: " + toIndentedString(displayname) + "\n" +
        "    avatarUrl: " + toIndentedString(avatarUrl) + "\n" +
        "    ossObject: " + toIndentedString(ossObject) + "\n" +
        "    sex: " + toIndentedString(sex) + "\n" +
        "    city: " + toIndentedString(city) + "\n" +
        "    signature: " + toIndentedString(signature) + "\n" +
        "    phone: " + toIndentedString(phone) + "\n" +
        "    captcha: " + toIndentedString(captcha) + "\n" +
        "    password: " + toIndentedString(password) + "\n" +
        "}";
  }

}
