/*
 * Supplies ApphostOrderListFragment instances for Dagger: create returns one shared factory, and
 * get and newInstance each build a new fragment with the no-argument constructor.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class ApphostOrderListFragment_Factory implements Factory<ApphostOrderListFragment> {
  public static ApphostOrderListFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostOrderListFragment newInstance() {
    return new ApphostOrderListFragment();
  }

  @Override
  public ApphostOrderListFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final ApphostOrderListFragment_Factory INSTANCE = new ApphostOrderListFragment_Factory();
  }
}
