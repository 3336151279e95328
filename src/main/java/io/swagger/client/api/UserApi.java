package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.PostCommentApiResp;
import io.swagger.client.model.Registration;
import io.swagger.client.model.User;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * User endpoints: the signed-in user, a user's profile, app hosts (own hosts first, then followed
 * ones), posts and messages. Messages travel as comments: userId is the sender.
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

  /**
   * bind a new phone (checked by captcha) and password to the current user
   */
  @POST("user/me/phone/")
  Observable<User> userMePhonePost(@Body Registration body
  );

  /**
   * get a user
   */
  @GET("user/{userId}/")
  Observable<User> userUserIdGet(@Path("userId") Long userId
  );

  /**
   * list the posts of a user
   */
  @GET("user/{userId}/posts/")
  Observable<ListPostApiResp> userUserIdPostsGet(@Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * list the messages received (userId of the current user) or exchanged with a user
   */
  @GET("user/{userId}/messages/")
  Observable<ListCommentApiResp> userUserIdMessagesGet(@Path("userId") Long userId, @Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * send a message to a user
   */
  @POST("user/{userId}/messages/")
  Observable<PostCommentApiResp> userUserIdMessagesPost(@Path("userId") Long userId, @Body NewComment body
  );

}
