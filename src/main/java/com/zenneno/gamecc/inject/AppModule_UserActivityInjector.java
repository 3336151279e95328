/*
 * Holds UserActivity's scoped subcomponent and Factory. The abstract method returns the given
 * Factory as a wildcard AndroidInjector.Factory.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.user.UserActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_UserActivityInjector {
  private AppModule_UserActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(UserActivitySubcomponent.Factory builder);

  @PerActivity
  public interface UserActivitySubcomponent extends AndroidInjector<UserActivity> {
    interface Factory extends AndroidInjector.Factory<UserActivity> {}
  }
}
