/*
 * Wraps LoginActivity's scoped subcomponent and Factory. The abstract method maps that Factory to
 * a wildcard AndroidInjector.Factory, and the class itself can't be instantiated.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.login.LoginActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_LoginActivityInjector {
  private AppModule_LoginActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginActivitySubcomponent.Factory builder);

  @PerActivity
  public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    interface Factory extends AndroidInjector.Factory<LoginActivity> {}
  }
}
