/*
 * Declares a @PerActivity subcomponent for NavigationDrawerFragment, so this fragment shares the
 * activities' scope. The abstract method accepts its Factory and returns it as an
 * AndroidInjector.Factory.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;

import dagger.android.AndroidInjector;

public abstract class AppModule_NavigationDrawerFragmentInjector {
  private AppModule_NavigationDrawerFragmentInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NavigationDrawerFragmentSubcomponent.Factory builder);

  @PerActivity
  public interface NavigationDrawerFragmentSubcomponent extends AndroidInjector<NavigationDrawerFragment> {
    interface Factory extends AndroidInjector.Factory<NavigationDrawerFragment> {}
  }
}
