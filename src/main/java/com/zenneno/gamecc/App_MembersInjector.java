/*
 * Writes the given dispatching injector straight into App's package-private field, which requires
 * this class to sit in App's package.
 */
package com.zenneno.gamecc;

import dagger.android.DispatchingAndroidInjector;

public final class App_MembersInjector {
  public static void injectDispatchingAndroidInjector(
      App instance, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.injector = dispatchingAndroidInjector;
  }
}
