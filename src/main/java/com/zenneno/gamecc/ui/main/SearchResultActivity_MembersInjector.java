/*
 * Dagger injector that fills SearchResultActivity's presenter field and its lazy result-list
 * field. injectMembers wraps the fragment provider in DoubleCheck.lazy, so the fragment is created
 * on the first get and that same instance is returned afterwards. The presenter, by contrast, is
 * fetched immediately.
 */
package com.zenneno.gamecc.ui.main;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SearchResultActivity_MembersInjector implements MembersInjector<SearchResultActivity> {
  private Provider<SearchResultListFragment> resultListProvider;

  private Provider<MainPresenter> presenterProvider;

  public SearchResultActivity_MembersInjector(
      Provider<SearchResultListFragment> resultListProvider,
      Provider<MainPresenter> presenterProvider) {
    this.resultListProvider = resultListProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(SearchResultActivity instance) {
    injectResultListProvider(instance, DoubleCheck.lazy(resultListProvider));
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectResultListProvider(
      SearchResultActivity instance, Lazy<SearchResultListFragment> resultListProvider) {
    instance.resultListProvider = resultListProvider;
  }

  /**
   * Writes the package-private field directly, which requires this class to live in the activity's
   * package.
   */
  public static void injectPresenter(SearchResultActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }
}
