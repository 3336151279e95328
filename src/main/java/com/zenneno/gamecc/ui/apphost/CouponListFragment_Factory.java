/*
 * Dagger Factory for CouponListFragment: create returns one lazily held shared factory, and get or
 * newInstance builds a new fragment each call.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class CouponListFragment_Factory implements Factory<CouponListFragment> {
  private static final class InstanceHolder {
    private static final CouponListFragment_Factory INSTANCE = new CouponListFragment_Factory();
  }

  public static CouponListFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CouponListFragment newInstance() {
    return new CouponListFragment();
  }

  @Override
  public CouponListFragment get() {
    return newInstance();
  }
}
