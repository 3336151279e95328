/*
 * Retrofit declaration fetching one account, with its id filling the URL path segment.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.Account;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AccountsApi {
  /**
   * get account detail by id
   */
  @GET("accounts/{accountId}/")
  Observable<Account> accountsAccountIdGet(@Path("accountId") Long accountId
  );

}
