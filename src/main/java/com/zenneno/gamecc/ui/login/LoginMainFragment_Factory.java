/*
 * Dagger factory for LoginMainFragment. The single factory is created when its holder class is
 * first used, and each get makes a new fragment.
 */
package com.zenneno.gamecc.ui.login;

import dagger.internal.Factory;

public final class LoginMainFragment_Factory implements Factory<LoginMainFragment> {
  public static LoginMainFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoginMainFragment newInstance() {
    return new LoginMainFragment();
  }

  @Override
  public LoginMainFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final LoginMainFragment_Factory INSTANCE = new LoginMainFragment_Factory();
  }
}
