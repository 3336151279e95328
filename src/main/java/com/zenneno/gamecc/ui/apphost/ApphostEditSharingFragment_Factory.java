package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

/**
 * Supplies ApphostEditSharingFragment instances to Dagger. get and newInstance each build a new
 * fragment with the no-argument constructor, while create returns one shared factory kept in a
 * lazily loaded holder class.
 */
public final class ApphostEditSharingFragment_Factory
        implements Factory<ApphostEditSharingFragment> {
  @Override
  public ApphostEditSharingFragment get() {
    return newInstance();
  }

  public static ApphostEditSharingFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostEditSharingFragment newInstance() {
    return new ApphostEditSharingFragment();
  }

  private static final class InstanceHolder {
    private static final ApphostEditSharingFragment_Factory INSTANCE = new ApphostEditSharingFragment_Factory();
  }
}
