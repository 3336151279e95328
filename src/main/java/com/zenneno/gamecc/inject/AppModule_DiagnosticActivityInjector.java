/*
 * Declares DiagnosticActivity's @PerActivity subcomponent, whose Factory extends
 * AndroidInjector.Factory. The abstract method accepts that Factory and exposes it as an
 * AndroidInjector.Factory.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.DiagnosticActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_DiagnosticActivityInjector {
  private AppModule_DiagnosticActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DiagnosticActivitySubcomponent.Factory builder);

  @PerActivity
  public interface DiagnosticActivitySubcomponent extends AndroidInjector<DiagnosticActivity> {
    interface Factory extends AndroidInjector.Factory<DiagnosticActivity> {}
  }
}
