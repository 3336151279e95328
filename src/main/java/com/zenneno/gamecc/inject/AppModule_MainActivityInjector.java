/*
 * Pairs MainActivity with a @PerActivity subcomponent and Factory. The abstract method takes the
 * Factory and returns it as an AndroidInjector.Factory.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.main.MainActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_MainActivityInjector {
  private AppModule_MainActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);

  @PerActivity
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
