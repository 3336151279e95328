/*
 * Response holding a result string and a list of Series, both read from JSON by Gson and exposed
 * only through getters; equality and hashing use the two fields together.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * SyncSeriesResp
 */
public class SyncSeriesResp {
  @SerializedName("result")
  private String result = null;
  @SerializedName("series")
  private List<Series> series = null;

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
    if (o == null || SyncSeriesResp.class != o.getClass()) {
      return false;
    }
    SyncSeriesResp syncSeriesResp = (SyncSeriesResp)o;
    // List equality goes element by element in order, so the same series in a different order make
    // two responses unequal.
    return ObjectUtils.equals(this.result, syncSeriesResp.result)
      && ObjectUtils.equals(this.series, syncSeriesResp.series);
  }

  /**
   * Get result
   * @return result
  **/
  public String getResult() {
    return result;
  }

  /**
   * Get series
   * @return series
  **/
  public List<Series> getSeries() {
    // Returns the stored list itself, or null when the response had no "series" key; callers that
    // change it change this object.
    return series;
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(result, series);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SyncSeriesResp {\n");
    
    sb.append("    result: ").append(toIndentedString(result)).append("\n");
    sb.append("    series: ").append(toIndentedString(series)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
