/*
 * Ties SettingActivity to a @PerActivity subcomponent and Factory. The abstract method accepts
 * that Factory and returns it as an AndroidInjector.Factory; the class is not instantiable.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.main.SettingActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_SettingActivityInjector {
  private AppModule_SettingActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SettingActivitySubcomponent.Factory builder);

  @PerActivity
  public interface SettingActivitySubcomponent extends AndroidInjector<SettingActivity> {
    interface Factory extends AndroidInjector.Factory<SettingActivity> {}
  }
}
