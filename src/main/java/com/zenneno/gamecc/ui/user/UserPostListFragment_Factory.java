/*
 * Dagger factory for UserPostListFragment. create() returns the single factory held by the nested
 * holder class, and get() and newInstance() construct a new fragment on every call.
 */
package com.zenneno.gamecc.ui.user;

import dagger.internal.Factory;

public final class UserPostListFragment_Factory implements Factory<UserPostListFragment> {
  public static UserPostListFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserPostListFragment newInstance() {
    return new UserPostListFragment();
  }

  @Override
  public UserPostListFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final UserPostListFragment_Factory INSTANCE = new UserPostListFragment_Factory();
  }
}
