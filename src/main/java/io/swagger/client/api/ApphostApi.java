/*
 * Retrofit declarations for app hosts: paged listing, search and creation, and for each host its
 * detail, update, delete, follow and unfollow. Each host also has listings of its posts, series,
 * users, rank and timeline, plus post creation and series sync. Every method returns an RxJava
 * Observable, so the Retrofit instance behind it needs an RxJava call adapter. The relative paths
 * resolve against that instance's base URL.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.FollowRequest;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListSeriesApiResp;
import io.swagger.client.model.ListUserApiResp;
import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.ListUserWithContributionApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.SyncSeriesRequest;
import io.swagger.client.model.SyncSeriesResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Offset, limit, order, role and the search terms are boxed types, and Retrofit omits any that are
 * null from the query string. A null hostId makes Retrofit throw, because path values may not be
 * null. Follow is a PUT with a FollowRequest body, and unfollow is a DELETE on the same follow
 * path. The update call parses its reply as an AppHost, while delete, follow and unfollow return
 * Void and leave the body unparsed.
 */
public interface ApphostApi {
  /**
   * list all apphost
   */
  @GET("apphost/")
  Observable<ListAppHostApiResp> apphostGet(@Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * delete apphost
   */
  @DELETE("apphost/{hostId}/")
  Observable<Void> apphostHostIdDelete(@Path("hostId") Long hostId
  );

  /**
   * unfollow apphost
   */
  @DELETE("apphost/{hostId}/follow/")
  Observable<Void> apphostHostIdFollowDelete(@Path("hostId") Long hostId
  );

  /**
   * follow apphost
   */
  @PUT("apphost/{hostId}/follow/")
  Observable<Void> apphostHostIdFollowPut(@Path("hostId") Long hostId
    ,@Body FollowRequest body
  );

  /**
   * show apphost detail
   */
  @GET("apphost/{hostId}/")
  Observable<AppHost> apphostHostIdGet(@Path("hostId") Long hostId
  );

  /**
   * update apphost detail
   */
  @PATCH("apphost/{hostId}/")
  Observable<AppHost> apphostHostIdPatch(@Path("hostId") Long hostId
    ,@Body NewAppHost body
  );

  /**
   * list all post in apphost
   */
  @GET("apphost/{hostId}/posts/")
  Observable<ListPostApiResp> apphostHostIdPostsGet(@Path("hostId") Long hostId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * new post
   */
  @POST("apphost/{hostId}/posts/")
  Observable<PostPostApiResp> apphostHostIdPostsPost(@Path("hostId") Long hostId
    ,@Body NewPost body
  );

  /**
   * list user rank in apphost
   */
  @GET("apphost/{hostId}/rank/")
  Observable<ListUserWithContributionApiResp> apphostHostIdRankGet(@Path("hostId") Long hostId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * list all series in apphost
   */
  @GET("apphost/{hostId}/series/")
  Observable<ListSeriesApiResp> apphostHostIdSeriesGet(@Path("hostId") Long hostId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * sync series in apphost
   */
  @POST("apphost/{hostId}/series/")
  Observable<SyncSeriesResp> apphostHostIdSeriesPost(@Path("hostId") Long hostId
    ,@Body SyncSeriesRequest body
  );

  /**
   * timeline
   */
  @GET("apphost/{hostId}/timeline/")
  Observable<ListUserWithActionApiResp> apphostHostIdTimelineGet(@Path("hostId") Long hostId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  /**
   * list all user in apphost
   */
  @GET("apphost/{hostId}/users/")
  Observable<ListUserApiResp> apphostHostIdUsersGet(@Path("hostId") Long hostId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

  /**
   * new apphost
   */
  @POST("apphost/")
  Observable<PostAppHostApiResp> apphostPost(@Body NewAppHost body
  );

  /**
   * search apphost
   */
  @GET("apphost/search/")
  Observable<ListAppHostApiResp> apphostSearchGet(@Query("q") String q, @Query("city") String city, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

}
