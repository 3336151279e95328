/*
 * Supplies ApphostOrderFragment instances for Dagger: create returns one shared factory, and get
 * and newInstance each build a new fragment with the no-argument constructor.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class ApphostOrderFragment_Factory implements Factory<ApphostOrderFragment> {
  public static ApphostOrderFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostOrderFragment newInstance() {
    return new ApphostOrderFragment();
  }

  @Override
  public ApphostOrderFragment get() {
    return newInstance();
  }

  private static final class InstanceHolder {
    private static final ApphostOrderFragment_Factory INSTANCE = new ApphostOrderFragment_Factory();
  }
}
