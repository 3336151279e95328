/*
 * Dagger Factory for ApphostTabFragment: create returns one lazily held shared factory, and get or
 * newInstance builds a new fragment each call.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class ApphostTabFragment_Factory implements Factory<ApphostTabFragment> {
  private static final class InstanceHolder {
    private static final ApphostTabFragment_Factory INSTANCE = new ApphostTabFragment_Factory();
  }

  public static ApphostTabFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostTabFragment newInstance() {
    return new ApphostTabFragment();
  }

  @Override
  public ApphostTabFragment get() {
    return newInstance();
  }
}
