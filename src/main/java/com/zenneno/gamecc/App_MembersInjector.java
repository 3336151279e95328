package com.zenneno.gamecc;

import d.b_2;

import dagger.android.DispatchingAndroidInjector;

public final class App_MembersInjector implements b_2<App> {
  /**
   * Writes the field directly, so App.injector must stay non-private.
   */
  public static void injectDispatchingAndroidInjector(
      App instance, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.injector = dispatchingAndroidInjector;
  }
}
