/*
 * Retrofit declarations for separate endpoints: balance charging, push device registration for
 * APNs and GCM, game database lookup, recommendations, reports, square posts and themes. Methods
 * marked @FormUrlEncoded send their @Field values as an application/x-www-form-urlencoded body.
 * The others carry data in the path, the query or a @Body.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.GameDb;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListThemeApiResp;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.NewReport;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.Recommend;
import io.swagger.client.model.Theme;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MiscApi {
  /**
   * charge balance. (all post parameter should be Application/www-url-encoded type)
   */
  @FormUrlEncoded
  @POST("balance/charge/")
  Observable<Void> balanceChargePost(@Field("receipt") String receipt, @Field("type") String type
  );

  /**
   * Sends the APNs id under the form field name registration_id. The DELETE and PATCH below take
   * the same id in the URL path instead.
   */
  @FormUrlEncoded
  @POST("device/apns/")
  Observable<Void> deviceApnsPost(@Field("registration_id") String registrationId
  );

  /**
   * Only the path id identifies the target, and no body is sent.
   */
  @DELETE("device/apns/{registrationId}/")
  Observable<Void> deviceApnsRegistrationIdDelete(@Path("registrationId") String registrationId
  );

  /**
   * This PATCH declares no body parameter, so Retrofit sends an empty body.
   */
  @PATCH("device/apns/{registrationId}/")
  Observable<Void> deviceApnsRegistrationIdPatch(@Path("registrationId") String registrationId
  );

  /**
   * GCM counterpart of the APNs registration, using the same form field name.
   */
  @FormUrlEncoded
  @POST("device/gcm/")
  Observable<Void> deviceGcmPost(@Field("registration_id") String registrationId
  );

  /**
   * Mirrors the APNs delete, keyed by the GCM id in the path.
   */
  @DELETE("device/gcm/{registrationId}/")
  Observable<Void> deviceGcmRegistrationIdDelete(@Path("registrationId") String registrationId
  );

  /**
   * Like the APNs patch, this sends an empty body.
   */
  @PATCH("device/gcm/{registrationId}/")
  Observable<Void> deviceGcmRegistrationIdPatch(@Path("registrationId") String registrationId
  );

  /**
   * get gamedb by id
   */
  @GET("gamedb/{gamedbId}/")
  Observable<GameDb> gamedbGamedbIdGet(@Path("gamedbId") Long gamedbId
  );

  /**
   * list all recommend apphost
   */
  @GET("recommend/apphost/")
  Observable<ListAppHostApiResp> recommendApphostGet(@Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * get recommendations
   */
  @GET("recommend/")
  Observable<Recommend> recommendGet();

  /**
   * report
   */
  @POST("report/")
  Observable<Void> reportPost(@Body NewReport body
  );

  /**
   * list all post in square
   */
  @GET("square/posts/")
  Observable<ListPostApiResp> squarePostsGet(@Query("order") String order, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("location") String location, @Query("city") String city
  );

  /**
   * new post
   */
  @POST("square/posts/")
  Observable<PostPostApiResp> squarePostsPost(@Body NewPost body
  );

  /**
   * list all themes
   */
  @GET("theme/")
  Observable<ListThemeApiResp> themeGet(@Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * theme detail
   */
  @GET("theme/{themeId}/")
  Observable<Theme> themeThemeIdGet(@Path("themeId") Long themeId
  );

}
