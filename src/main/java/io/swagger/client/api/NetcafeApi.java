/*
 * Retrofit declaration listing the app hosts of one netcafe, paged by offset and limit and
 * filtered by role. Any query argument passed as null is omitted.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.ListAppHostApiResp;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetcafeApi {
  /**
   * list all apphost in netcafe
   */
  @GET("netcafe/{netcafeId}/apphost/")
  Observable<ListAppHostApiResp> netcafeNetcafeIdApphostGet(@Path("netcafeId") Long netcafeId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("role") String role
  );

}
