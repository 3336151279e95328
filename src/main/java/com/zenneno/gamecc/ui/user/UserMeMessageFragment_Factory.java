/*
 * Dagger factory for UserMeMessageFragment. create() always returns the same holder-held factory,
 * and get() delegates to newInstance(), which constructs a new fragment on each call, so none is
 * cached.
 */
package com.zenneno.gamecc.ui.user;

import dagger.internal.Factory;

public final class UserMeMessageFragment_Factory implements Factory<UserMeMessageFragment> {
  public static UserMeMessageFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserMeMessageFragment newInstance() {
    return new UserMeMessageFragment();
  }

  @Override
  public UserMeMessageFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final UserMeMessageFragment_Factory INSTANCE = new UserMeMessageFragment_Factory();
  }
}
