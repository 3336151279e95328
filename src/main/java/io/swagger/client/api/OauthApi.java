/*
 * Retrofit declarations for OAuth tokens: a GET that converts a token using the client id and
 * secret, and form-encoded POSTs that obtain a Token or revoke one.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.Token;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * oauthTokenPost declares the fields of several grant types. Arguments passed as null are dropped
 * from the form, so a caller fills only what its grant_type uses, such as username and password,
 * code, or refresh_token.
 */
public interface OauthApi {
  /**
   * convert token to oauth
   */
  @GET("oauth/convert-token/")
  Observable<Token> oauthConvertTokenGet(@Query("client_id") String clientId, @Query("client_secret") String clientSecret
  );

  /**
   * Revoke Token (all post parameter should be Application/www-url-encoded type)
   */
  @FormUrlEncoded
  @POST("oauth/revoke-token/")
  Observable<Void> oauthRevokeTokenPost(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("token") String token, @Field("refresh_token") String refreshToken
  );

  /**
   * Token (all post parameter should be Application/www-url-encoded type)
   */
  @FormUrlEncoded
  @POST("oauth/token/")
  Observable<Token> oauthTokenPost(@Field("grant_type") String grantType, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("username") String username, @Field("password") String password, @Field("code") String code, @Field("refresh_token") String refreshToken
  );

}
