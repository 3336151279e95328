/*
 * Dagger factory that builds a new ApphostAppListFragment through its no-argument constructor on
 * every get call; create returns one shared factory held lazily by the nested holder class.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class ApphostAppListFragment_Factory implements Factory<ApphostAppListFragment> {
  private static final class InstanceHolder {
    private static final ApphostAppListFragment_Factory INSTANCE = new ApphostAppListFragment_Factory();
  }

  public static ApphostAppListFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostAppListFragment newInstance() {
    return new ApphostAppListFragment();
  }

  @Override
  public ApphostAppListFragment get() {
    return newInstance();
  }
}
