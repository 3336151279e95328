/*
 * Dagger Factory for ApphostVisitorListFragment: create returns one shared factory held in a
 * nested class, and get or newInstance builds a new fragment through the no-argument constructor.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class ApphostVisitorListFragment_Factory implements Factory<ApphostVisitorListFragment> {
  private static final class InstanceHolder {
    private static final ApphostVisitorListFragment_Factory INSTANCE = new ApphostVisitorListFragment_Factory();
  }

  public static ApphostVisitorListFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostVisitorListFragment newInstance() {
    return new ApphostVisitorListFragment();
  }

  @Override
  public ApphostVisitorListFragment get() {
    return newInstance();
  }
}
