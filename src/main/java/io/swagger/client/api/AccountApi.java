/*
 * Retrofit declarations for captcha, registration and password reset. Each one POSTs a
 * Registration body and returns an RxJava Observable of the reply.
 */
package io.swagger.client.api;

import rx.Observable;

import io.swagger.client.model.PostCaptchaApiResp;
import io.swagger.client.model.PostUserApiResp;
import io.swagger.client.model.Registration;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountApi {
  @POST("account/captcha/")
  Observable<PostCaptchaApiResp> accountCaptchaPost(@Body Registration body
  );

  /**
   * register
   */
  @POST("account/register/")
  Observable<PostUserApiResp> accountRegisterPost(@Body Registration body
  );

  /**
   * reset password
   */
  @POST("account/resetpassword/")
  Observable<Void> accountResetpasswordPost(@Body Registration body
  );

}
