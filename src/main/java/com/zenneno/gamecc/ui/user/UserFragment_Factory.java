/*
 * Dagger factory for UserFragment. create() returns one shared factory kept in a lazily loaded
 * holder class, while get() and newInstance() build a new fragment on every call.
 */
package com.zenneno.gamecc.ui.user;

import dagger.internal.Factory;

public final class UserFragment_Factory implements Factory<UserFragment> {
  public static UserFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserFragment newInstance() {
    return new UserFragment();
  }

  @Override
  public UserFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final UserFragment_Factory INSTANCE = new UserFragment_Factory();
  }
}
