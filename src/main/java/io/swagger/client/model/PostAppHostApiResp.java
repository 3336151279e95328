/*
 * Decodes the reply to an app-host post: a result string, the AppHost under the apphost key and a
 * msg string. There are getters only, so Gson fills the fields from JSON. equals, hashCode and
 * toString delegate to AppHost's own methods for the nested value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * PostAppHostApiResp
 */
public class PostAppHostApiResp {
  @SerializedName("result")
  private String result = null;
  @SerializedName("apphost")
  private AppHost apphost = null;
  @SerializedName("msg")
  private String msg = null;

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // The nested AppHost output gets four extra spaces after each line break so it is indented
    // under the apphost label.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || PostAppHostApiResp.class != o.getClass()) {
      return false;
    }
    PostAppHostApiResp postAppHostApiResp = (PostAppHostApiResp)o;
    // Two replies match only when result, msg and the AppHost all match, with null matching null.
    return ObjectUtils.equals(this.result, postAppHostApiResp.result)
      && ObjectUtils.equals(this.apphost, postAppHostApiResp.apphost)
      && ObjectUtils.equals(this.msg, postAppHostApiResp.msg);
  }

  /**
   * Get apphost
   * @return apphost
  **/
  public AppHost getApphost() {
    return apphost;
  }

  /**
   * Get msg
   * @return msg
  **/
  public String getMsg() {
    return msg;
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
    return ObjectUtils.hashCodeMulti(result, apphost, msg);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PostAppHostApiResp {\n");
    
    sb.append("    result: ").append(toIndentedString(result)).append("\n");
    sb.append("    apphost: ").append(toIndentedString(apphost)).append("\n");
    sb.append("    msg: ").append(toIndentedString(msg)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
