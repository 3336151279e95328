/*
 * Holds the per-activity subcomponent for ApphostActivity and its Factory. The abstract method
 * takes that Factory and returns it as a wildcard AndroidInjector.Factory; the private constructor
 * blocks instantiation.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.ApphostActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_ApphostActivityInjector {
  private AppModule_ApphostActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ApphostActivitySubcomponent.Factory builder);

  @PerActivity
  public interface ApphostActivitySubcomponent extends AndroidInjector<ApphostActivity> {
    interface Factory extends AndroidInjector.Factory<ApphostActivity> {}
  }
}
