/*
 * Holds the five values of a token response, read by Gson from snake_case keys such as
 * "access_token" and "expires_in" and exposed through getters only. No method here uses the tokens
 * or the expiry; equals, hashCode and toString all cover the five fields in one order.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.ObjectUtils;

/**
 * OAuth2 token response. expiresIn is in seconds.
 */
public class Token {
  @SerializedName("access_token")
  private String accessToken = null;
  @SerializedName("refresh_token")
  private String refreshToken = null;
  /**
   * A boxed Integer, so a response without the key gives null, and unboxing it directly into an
   * int would throw NullPointerException.
   */
  @SerializedName("expires_in")
  private Integer expiresIn = null;
  @SerializedName("token_type")
  private String tokenType = null;
  @SerializedName("scope")
  private String scope = null;

  /**
   * Null becomes "null", and each newline in a value gains four spaces after it, which keeps
   * nested text indented under its field.
   */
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
    if (o == null || Token.class != o.getClass()) {
      return false;
    }
    Token token = (Token)o;
    // Tokens are equal only when all five values match, and two nulls count as a match.
    return ObjectUtils.equals(this.accessToken, token.accessToken)
      && ObjectUtils.equals(this.refreshToken, token.refreshToken)
      && ObjectUtils.equals(this.expiresIn, token.expiresIn)
      && ObjectUtils.equals(this.tokenType, token.tokenType)
      && ObjectUtils.equals(this.scope, token.scope);
  }

  /**
   * Get accessToken
   * @return accessToken
  **/
  public String getAccessToken() {
    return accessToken;
  }

  /**
   * Get expiresIn
   * @return expiresIn
  **/
  public Integer getExpiresIn() {
    return expiresIn;
  }

  /**
   * Get refreshToken
   * @return refreshToken
  **/
  public String getRefreshToken() {
    return refreshToken;
  }

  /**
   * Get scope
   * @return scope
  **/
  public String getScope() {
    return scope;
  }

  /**
   * Get tokenType
   * @return tokenType
  **/
  public String getTokenType() {
    return tokenType;
  }

  @Override
  public int hashCode() {
    // Each field folds in as hash*31 plus its own hash, starting from 1, so a token with all five
    // fields null hashes to 31^5 = 28629151.
    return ObjectUtils.hashCodeMulti(accessToken, refreshToken, expiresIn, tokenType, scope);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Token {\n");
    
    sb.append("    accessToken: ").append(toIndentedString(accessToken)).append("\n");
    sb.append("    refreshToken: ").append(toIndentedString(refreshToken)).append("\n");
    sb.append("    expiresIn: ").append(toIndentedString(expiresIn)).append("\n");
    sb.append("    tokenType: ").append(toIndentedString(tokenType)).append("\n");
    sb.append("    scope: ").append(toIndentedString(scope)).append("\n");
    sb.append("}");
    return sb.toString();
  }
}
