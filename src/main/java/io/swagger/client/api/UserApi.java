package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.User;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User endpoints: the signed-in user, and a user's app hosts (own hosts first, then followed ones).
 */
public interface UserApi {
  /**
   * get the current user
   */
  @GET("user/me/")
  Observable<User> userMeGet();

  /**
   * list the apphosts of a user
   */
  @GET("user/{userId}/apphost/")
  Observable<ListAppHostApiResp> userUserIdApphostGet(@Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

}
