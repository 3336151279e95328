/*
 * Retrofit declarations for posts and their comments: ordered, paged post listing; fetching,
 * updating and deleting a post by id; listing and adding its comments; and deleting a comment by
 * its own id. The bless endpoints are a PUT with no body that blesses a post and a GET that lists
 * users with their actions on it.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostCommentApiResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Comment deletion uses the comment id alone, not a path under the post. postPostIdPatch sends a
 * NewPost and parses the reply as a Post. postPostIdBlessGet takes no paging arguments, and for
 * the other listings a null offset, limit or order is left out of the query.
 */
public interface PostApi {
  /**
   * delete comment.
   */
  @DELETE("comment/{commentId}/")
  Observable<Void> commentCommentIdDelete(@Path("commentId") Long commentId
  );

  /**
   * list all post
   */
  @GET("post/")
  Observable<ListPostApiResp> postGet(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * list all user in postId
   */
  @GET("post/{postId}/bless/")
  Observable<ListUserWithActionApiResp> postPostIdBlessGet(@Path("postId") Long postId
  );

  /**
   * post is blessed.
   */
  @PUT("post/{postId}/bless/")
  Observable<Void> postPostIdBlessPut(@Path("postId") Long postId
  );

  /**
   * list all comment in postId
   */
  @GET("post/{postId}/comments/")
  Observable<ListCommentApiResp> postPostIdCommentsGet(@Path("postId") Long postId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("order") String order
  );

  /**
   * new comment
   */
  @POST("post/{postId}/comments/")
  Observable<PostCommentApiResp> postPostIdCommentsPost(@Path("postId") Long postId
    ,@Body NewComment body
  );

  /**
   * delete post
   */
  @DELETE("post/{postId}/")
  Observable<Void> postPostIdDelete(@Path("postId") Long postId
  );

  /**
   * show post detail
   */
  @GET("post/{postId}/")
  Observable<Post> postPostIdGet(@Path("postId") Long postId
  );

  /**
   * update post detail
   */
  @PATCH("post/{postId}/")
  Observable<Post> postPostIdPatch(@Path("postId") Long postId
    ,@Body NewPost body
  );

}
