package com.zenneno.gamecc.ui.main;

import d.a_2;
import d.b_2;

/**
 * The injected fields are package-private so these static setters in the same package can assign
 * them directly.
 */
public final class SettingActivity_MembersInjector implements b_2<SettingActivity> {
  public static void injectFragmentProvider(
      SettingActivity instance, a_2<SettingFragment> fragmentProvider) {
    instance.fragmentProvider = fragmentProvider;
  }

  public static void injectPresenter(SettingActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }
}
