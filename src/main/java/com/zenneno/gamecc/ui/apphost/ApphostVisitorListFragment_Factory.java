package com.zenneno.gamecc.ui.apphost;

import d.c.c_2;

/**
 * Injection factory held as a lazy singleton. Every get() creates a new fragment.
 */
public final class ApphostVisitorListFragment_Factory implements c_2<ApphostVisitorListFragment> {
  private static final class InstanceHolder {
    private static final ApphostVisitorListFragment_Factory INSTANCE = new ApphostVisitorListFragment_Factory();
  }

  public static ApphostVisitorListFragment_Factory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostVisitorListFragment create() {
    return new ApphostVisitorListFragment();
  }

  @Override
  public ApphostVisitorListFragment get() {
    return create();
  }
}
