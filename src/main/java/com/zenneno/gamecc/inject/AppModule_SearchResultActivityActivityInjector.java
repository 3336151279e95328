/*
 * Declares the @PerActivity subcomponent and Factory for SearchResultActivity. Its name mirrors
 * AppModule's searchResultActivityActivityInjector method, and the abstract method maps the
 * Factory to AndroidInjector.Factory.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.main.SearchResultActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_SearchResultActivityActivityInjector {
  private AppModule_SearchResultActivityActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SearchResultActivitySubcomponent.Factory builder);

  @PerActivity
  public interface SearchResultActivitySubcomponent extends AndroidInjector<SearchResultActivity> {
    interface Factory extends AndroidInjector.Factory<SearchResultActivity> {}
  }
}
