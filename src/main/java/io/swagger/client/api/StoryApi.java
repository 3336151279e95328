/*
 * Retrofit declarations for stories and their events. A story is fetched or patched with a
 * NewStory, and its events are listed with paging and order or created with a NewEvent. Each event
 * can then be fetched, patched, deleted and commented on. Event comments use the same NewComment
 * and PostCommentApiResp types as post comments in the post API.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.Event;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListEventApiResp;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewEvent;
import io.swagger.client.model.NewStory;
import io.swagger.client.model.PostCommentApiResp;
import io.swagger.client.model.PostEventApiResp;
import io.swagger.client.model.Story;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Events are created and listed under story/{storyId}/events/ but read, updated and deleted at
 * event/{eventId}/, so the story id is needed only for creation and listing. Patch methods parse
 * their reply as the Event or Story model, and delete returns Void. A null offset, limit or order
 * is omitted from the query.
 */
public interface StoryApi {
  /**
   * list all comment in eventId
   */
  @GET("event/{eventId}/comments/")
  Observable<ListCommentApiResp> eventEventIdCommentsGet(@Path("eventId") Long eventId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * new comment
   */
  @POST("event/{eventId}/comments/")
  Observable<PostCommentApiResp> eventEventIdCommentsPost(@Path("eventId") Long eventId
    ,@Body NewComment body
  );

  /**
   * delete event
   */
  @DELETE("event/{eventId}/")
  Observable<Void> eventEventIdDelete(@Path("eventId") Long eventId
  );

  /**
   * show event detail
   */
  @GET("event/{eventId}/")
  Observable<Event> eventEventIdGet(@Path("eventId") Long eventId
  );

  /**
   * update event detail
   */
  @PATCH("event/{eventId}/")
  Observable<Event> eventEventIdPatch(@Path("eventId") Long eventId
    ,@Body NewEvent body
  );

  /**
   * list event by storyId
   */
  @GET("story/{storyId}/events/")
  Observable<ListEventApiResp> storyStoryIdEventsGet(@Path("storyId") Long storyId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * new event
   */
  @POST("story/{storyId}/events/")
  Observable<PostEventApiResp> storyStoryIdEventsPost(@Path("storyId") Long storyId
    ,@Body NewEvent body
  );

  /**
   * show story detail
   */
  @GET("story/{storyId}/")
  Observable<Story> storyStoryIdGet(@Path("storyId") Long storyId
  );

  /**
   * update story detail
   */
  @PATCH("story/{storyId}/")
  Observable<Story> storyStoryIdPatch(@Path("storyId") Long storyId
    ,@Body NewStory body
  );

}
