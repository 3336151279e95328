/*
 * Retrofit declarations for messages: a paged list with filters, fetching and deleting one by id,
 * marking one read with a PUT that has no body, and posting a NewMessage.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.ListMessageApiResp;
import io.swagger.client.model.Message;
import io.swagger.client.model.NewMessage;
import io.swagger.client.model.PostMessageApiResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * In messageGet, each of offset, limit, relatedUserId and mode is dropped from the query string
 * when passed as null, so callers can send any subset of them.
 */
public interface MessageApi {
  /**
   * list all message that related to the account.
   */
  @GET("message/")
  Observable<ListMessageApiResp> messageGet(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("relatedUserId") Long relatedUserId, @Query("mode") String mode
  );

  /**
   * delete message
   */
  @DELETE("message/{messageId}/")
  Observable<Void> messageMessageIdDelete(@Path("messageId") Long messageId
  );

  /**
   * get message detail
   */
  @GET("message/{messageId}/")
  Observable<Message> messageMessageIdGet(@Path("messageId") Long messageId
  );

  /**
   * set message as read
   */
  @PUT("message/{messageId}/read/")
  Observable<Void> messageMessageIdReadPut(@Path("messageId") Long messageId
  );

  /**
   * post message.
   */
  @POST("message/")
  Observable<PostMessageApiResp> messagePost(@Body NewMessage body
  );

}
