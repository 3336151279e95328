/*
 * Dagger Factory for SearchResultListFragment. create returns one shared factory held in
 * InstanceHolder, while get and newInstance build a new fragment on each call.
 */
package com.zenneno.gamecc.ui.main;

import dagger.internal.Factory;

public final class SearchResultListFragment_Factory implements Factory<SearchResultListFragment> {
  @Override
  public SearchResultListFragment get() {
    return newInstance();
  }

  public static SearchResultListFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchResultListFragment newInstance() {
    return new SearchResultListFragment();
  }

  private static final class InstanceHolder {
    private static final SearchResultListFragment_Factory INSTANCE =
        new SearchResultListFragment_Factory();
  }
}
