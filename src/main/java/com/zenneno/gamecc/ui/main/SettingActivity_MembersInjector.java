/*
 * Dagger members injector for SettingActivity. Each static method writes one @Inject field
 * directly, so those fields cannot be private.
 */
package com.zenneno.gamecc.ui.main;

import dagger.Lazy;

public final class SettingActivity_MembersInjector {
  public static void injectFragmentProvider(
      SettingActivity instance, Lazy<SettingFragment> fragmentProvider) {
    instance.fragmentProvider = fragmentProvider;
  }

  public static void injectPresenter(SettingActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }
}
