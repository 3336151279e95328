/*
 * Declares WebViewActivity's @PerActivity subcomponent with its Factory. The abstract method takes
 * the Factory and returns it typed as AndroidInjector.Factory.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.component.WebViewActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_WebViewActivityInjector {
  private AppModule_WebViewActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(WebViewActivitySubcomponent.Factory builder);

  @PerActivity
  public interface WebViewActivitySubcomponent extends AndroidInjector<WebViewActivity> {
    interface Factory extends AndroidInjector.Factory<WebViewActivity> {}
  }
}
