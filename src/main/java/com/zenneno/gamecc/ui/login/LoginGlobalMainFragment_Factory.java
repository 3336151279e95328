/*
 * Dagger factory for LoginGlobalMainFragment. A single shared factory lives in a holder class that
 * is loaded on first use, and each get builds a new fragment, since the constructor takes no
 * arguments.
 */
package com.zenneno.gamecc.ui.login;

import dagger.internal.Factory;

public final class LoginGlobalMainFragment_Factory implements Factory<LoginGlobalMainFragment> {
  public static LoginGlobalMainFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoginGlobalMainFragment newInstance() {
    return new LoginGlobalMainFragment();
  }

  @Override
  public LoginGlobalMainFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final LoginGlobalMainFragment_Factory INSTANCE = new LoginGlobalMainFragment_Factory();
  }
}
