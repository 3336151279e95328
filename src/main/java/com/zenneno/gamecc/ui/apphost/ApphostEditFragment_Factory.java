/*
 * Dagger factory that builds a new ApphostEditFragment through its no-argument constructor on
 * every get call; create returns one shared factory held lazily by the nested holder class.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class ApphostEditFragment_Factory implements Factory<ApphostEditFragment> {
  private static final class InstanceHolder {
    private static final ApphostEditFragment_Factory INSTANCE = new ApphostEditFragment_Factory();
  }

  public static ApphostEditFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostEditFragment newInstance() {
    return new ApphostEditFragment();
  }

  @Override
  public ApphostEditFragment get() {
    return newInstance();
  }
}
