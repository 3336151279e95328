/*
 * Decodes a response that carries one Captcha under the captcha key; there is no setter, so Gson's
 * decoding fills the field and the getter returns that object.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * PostCaptchaApiResp
 */
public class PostCaptchaApiResp {
  @SerializedName("captcha")
  private Captcha captcha = null;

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
    if (o == null || PostCaptchaApiResp.class != o.getClass()) {
      return false;
    }
    PostCaptchaApiResp postCaptchaApiResp = (PostCaptchaApiResp)o;
    // Delegates to Captcha.equals when both sides are non-null; a missing captcha equals only
    // another missing one.
    return ObjectUtils.equals(this.captcha, postCaptchaApiResp.captcha);
  }

  /**
   * Get captcha
   * @return captcha
  **/
  public Captcha getCaptcha() {
    return captcha;
  }

  @Override
  public int hashCode() {
    // The result is 31 plus the Captcha's hash, or 31 when the captcha is absent.
    return ObjectUtils.hashCodeMulti(captcha);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PostCaptchaApiResp {\n");
    
    sb.append("    captcha: ").append(toIndentedString(captcha)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
