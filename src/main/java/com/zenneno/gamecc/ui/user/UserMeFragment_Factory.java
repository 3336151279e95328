/*
 * Dagger factory for UserMeFragment. create() hands out one shared factory object, built when the
 * nested holder class is first used, and each get() or newInstance() returns a new fragment.
 */
package com.zenneno.gamecc.ui.user;

import dagger.internal.Factory;

public final class UserMeFragment_Factory implements Factory<UserMeFragment> {
  public static UserMeFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserMeFragment newInstance() {
    return new UserMeFragment();
  }

  @Override
  public UserMeFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final UserMeFragment_Factory INSTANCE = new UserMeFragment_Factory();
  }
}
