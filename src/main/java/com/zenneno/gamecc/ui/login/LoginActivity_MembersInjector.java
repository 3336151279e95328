/*
 * Sets LoginActivity's injected fields one at a time: the presenter and the Lazy providers of the
 * three sign-in fragments. The fields are package-visible so these static setters in the same
 * package can assign them directly.
 */
package com.zenneno.gamecc.ui.login;

import dagger.Lazy;

public final class LoginActivity_MembersInjector {
  public static void injectPresenter(LoginActivity instance, LoginPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectMainFragment(LoginActivity instance, Lazy<LoginMainFragment> mainFragment) {
    instance.mainFragment = mainFragment;
  }

  public static void injectGlobalMainFragment(
      LoginActivity instance, Lazy<LoginGlobalMainFragment> globalMainFragment) {
    instance.globalMainFragment = globalMainFragment;
  }

  public static void injectPhoneFragment(LoginActivity instance, Lazy<LoginPhoneFragment> phoneFragment) {
    instance.phoneFragment = phoneFragment;
  }
}
