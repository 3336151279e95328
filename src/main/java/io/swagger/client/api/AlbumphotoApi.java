/*
 * Retrofit declarations for reading and updating an album, listing and adding its photos, deleting
 * a photo by id, and requesting a photo upload address for an image's size, hash and type. Ids
 * fill URL path segments, and methods returning Void do not parse the response body into a model.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.Album;
import io.swagger.client.model.ImageUploadAddr;
import io.swagger.client.model.ListPhotoApiResp;
import io.swagger.client.model.Photo;
import io.swagger.client.model.PostPhotoApiResp;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * albumAlbumIdPatch takes only the album id, so Retrofit sends that PATCH with an empty body. A
 * null query argument to the upload-address call is left out of the URL, while a null path id
 * makes Retrofit throw.
 */
public interface AlbumphotoApi {
  /**
   * show album detail
   */
  @GET("album/{albumId}/")
  Observable<Album> albumAlbumIdGet(@Path("albumId") Long albumId
  );

  /**
   * update album
   */
  @PATCH("album/{albumId}/")
  Observable<Void> albumAlbumIdPatch(@Path("albumId") Long albumId
  );

  /**
   * get photo upload url
   */
  @GET("album/{albumId}/photo_upload_url/")
  Observable<ImageUploadAddr> albumAlbumIdPhotoUploadUrlGet(@Path("albumId") Long albumId
    ,@Query("imageSize") Integer imageSize, @Query("imageHash") String imageHash, @Query("imageType") String imageType
  );

  /**
   * list all photo
   */
  @GET("album/{albumId}/photos/")
  Observable<ListPhotoApiResp> albumAlbumIdPhotosGet(@Path("albumId") Long albumId
  );

  /**
   * new photo
   */
  @POST("album/{albumId}/photos/")
  Observable<PostPhotoApiResp> albumAlbumIdPhotosPost(@Path("albumId") Long albumId
    ,@Body Photo body
  );

  /**
   * delete photo
   */
  @DELETE("photo/{photoId}/")
  Observable<Void> photoPhotoIdDelete(@Path("photoId") Long photoId
  );

}
