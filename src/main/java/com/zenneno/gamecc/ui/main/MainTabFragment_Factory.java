package com.zenneno.gamecc.ui.main;

import dagger.internal.Factory;

/**
 * The factory has no state, so one shared instance serves all callers. Each get() still returns a
 * new fragment.
 */
public final class MainTabFragment_Factory implements Factory<MainTabFragment> {

  @Override
  public MainTabFragment get() {
    return newInstance();
  }

  public static MainTabFragment_Factory create() {
    return SingletonHolder.INSTANCE;
  }

  public static MainTabFragment newInstance() {
    return new MainTabFragment();
  }

  /**
   * The holder class delays creating the instance until create() is first called.
   */
  private static final class SingletonHolder {
    private static final MainTabFragment_Factory INSTANCE = new MainTabFragment_Factory();
  }
}
