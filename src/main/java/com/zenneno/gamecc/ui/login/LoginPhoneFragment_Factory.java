/*
 * A Dagger Factory that returns a new LoginPhoneFragment from each get() call. The factory itself
 * is a single shared instance, built lazily the first time create() is called.
 */
package com.zenneno.gamecc.ui.login;

import dagger.internal.Factory;

public final class LoginPhoneFragment_Factory implements Factory<LoginPhoneFragment> {
  /**
   * The holder class delays creating INSTANCE until create() first runs.
   */
  private static final class InstanceHolder {
    private static final LoginPhoneFragment_Factory INSTANCE = new LoginPhoneFragment_Factory();
  }

  public static LoginPhoneFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call builds a fresh fragment with the injectable no-argument constructor.
   */
  public static LoginPhoneFragment newInstance() {
    return new LoginPhoneFragment();
  }

  @Override
  public LoginPhoneFragment get() {
    return newInstance();
  }
}
