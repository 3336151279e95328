/*
 * Retrofit declarations for sharings, their offers, coupons and offering items. A sharing can be
 * checked by token, read, updated with a NewSharing, priced, and given offers, while offers are
 * read and updated by their own id. NewOffer is the body for creating an offer, updating one and
 * requesting a price, so one model carries all three payloads.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.InlineResponse200;
import io.swagger.client.model.ListCouponApiResp;
import io.swagger.client.model.ListOfferApiResp;
import io.swagger.client.model.ListOfferingItemApiResp;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.PostPriceApiResp;
import io.swagger.client.model.Sharing;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * sharingCheckGet passes the token as a query parameter, so it appears in the request URL, and a
 * null token is omitted entirely. The paged listings take boxed offset and limit, which Retrofit
 * likewise drops when null. A null path id makes Retrofit throw.
 */
public interface SharingApi {
  /**
   * offer detail by offer id
   */
  @GET("offer/{offerId}/")
  Observable<Offer> offerOfferIdGet(@Path("offerId") Long offerId
  );

  /**
   * update offer
   */
  @PATCH("offer/{offerId}/")
  Observable<Offer> offerOfferIdPatch(@Path("offerId") Long offerId
    ,@Body NewOffer body
  );

  /**
   * Check if the sharing is exist.
   */
  @GET("sharing/check/")
  Observable<InlineResponse200> sharingCheckGet(@Query("token") String token
  );

  /**
   * list offering items
   */
  @GET("sharing/item/")
  Observable<ListOfferingItemApiResp> sharingItemGet(@Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * get coupon list by sharing id 
   */
  @GET("sharing/{sharingId}/coupons/")
  Observable<ListCouponApiResp> sharingSharingIdCouponsGet(@Path("sharingId") Long sharingId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * get sharing detail by id
   */
  @GET("sharing/{sharingId}/")
  Observable<Sharing> sharingSharingIdGet(@Path("sharingId") Long sharingId
  );

  /**
   * list all offer for the sharing
   */
  @GET("sharing/{sharingId}/offer/")
  Observable<ListOfferApiResp> sharingSharingIdOfferGet(@Path("sharingId") Long sharingId
    ,@Query("offset") Integer offset, @Query("limit") Integer limit
  );

  /**
   * new offer for the sharing
   */
  @POST("sharing/{sharingId}/offer/")
  Observable<PostOfferApiResp> sharingSharingIdOfferPost(@Path("sharingId") Long sharingId
    ,@Body NewOffer body
  );

  /**
   * update sharing
   */
  @PATCH("sharing/{sharingId}/")
  Observable<Sharing> sharingSharingIdPatch(@Path("sharingId") Long sharingId
    ,@Body NewSharing body
  );

  /**
   * calculate sharing price
   */
  @POST("sharing/{sharingId}/price/")
  Observable<PostPriceApiResp> sharingSharingIdPricePost(@Path("sharingId") Long sharingId
    ,@Body NewOffer body
  );

}
