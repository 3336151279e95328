/*
 * A Dagger Factory that returns a new LoginRegisterFragment from each get() call and holds no
 * state.
 */
package com.zenneno.gamecc.ui.login;

import dagger.internal.Factory;

public final class LoginRegisterFragment_Factory implements Factory<LoginRegisterFragment> {
  public static LoginRegisterFragment newInstance() {
    return new LoginRegisterFragment();
  }

  @Override
  public LoginRegisterFragment get() {
    return newInstance();
  }
}
