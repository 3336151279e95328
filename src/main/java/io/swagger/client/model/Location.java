/*
 * Wraps a single city name that Gson reads and writes under the city key; equality, hashing and
 * printing depend on that field alone.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Location
 */
public class Location {
  @SerializedName("city")
  private String city = null;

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
    if (o == null || Location.class != o.getClass()) {
      return false;
    }
    Location location = (Location)o;
    // Null-safe: two Locations with no city are equal, and one with a city never equals one
    // without.
    return ObjectUtils.equals(this.city, location.city);
  }

  /**
   * Get city
   * @return city
  **/
  public String getCity() {
    return city;
  }

  @Override
  public int hashCode() {
    // The hash is 31 plus the city's String hash, or 31 when city is null.
    return ObjectUtils.hashCodeMulti(city);
  }

  public void setCity(String city) {
    this.city = city;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Location {\n");
    
    sb.append("    city: ").append(toIndentedString(city)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
