package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

/**
 * Supplies ApphostFollowerListFragment instances to Dagger. get and newInstance each build a new
 * fragment with the no-argument constructor, while create returns one shared factory kept in a
 * lazily loaded holder class.
 */
public final class ApphostFollowerListFragment_Factory
        implements Factory<ApphostFollowerListFragment> {
  @Override
  public ApphostFollowerListFragment get() {
    return newInstance();
  }

  public static ApphostFollowerListFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostFollowerListFragment newInstance() {
    return new ApphostFollowerListFragment();
  }

  private static final class InstanceHolder {
    private static final ApphostFollowerListFragment_Factory INSTANCE = new ApphostFollowerListFragment_Factory();
  }
}
