/*
 * Dagger factory for UserMessageFragment. One shared factory comes from create() through the
 * holder class, and get() returns a newly constructed fragment each time.
 */
package com.zenneno.gamecc.ui.user;

import dagger.internal.Factory;

public final class UserMessageFragment_Factory implements Factory<UserMessageFragment> {
  public static UserMessageFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserMessageFragment newInstance() {
    return new UserMessageFragment();
  }

  @Override
  public UserMessageFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final UserMessageFragment_Factory INSTANCE = new UserMessageFragment_Factory();
  }
}
