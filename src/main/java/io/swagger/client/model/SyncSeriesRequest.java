/*
 * Request body carrying a list of NewSeries under the "series" key; the list is set through the
 * only setter and read back by Gson, equals, hashCode and toString.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * SyncSeriesRequest
 */
public class SyncSeriesRequest {
  @SerializedName("series")
  private List<NewSeries> series = null;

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
    if (o == null || SyncSeriesRequest.class != o.getClass()) {
      return false;
    }
    SyncSeriesRequest syncSeriesRequest = (SyncSeriesRequest)o;
    return ObjectUtils.equals(this.series, syncSeriesRequest.series);
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashCodeMulti(series);
  }

  /**
   * The list is kept by reference, not copied, so adding to it after this call changes what gets
   * sent and also this object's hash.
   */
  public void setSeries(List<NewSeries> series) {
    this.series = series;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SyncSeriesRequest {\n");
    
    sb.append("    series: ").append(toIndentedString(series)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
