/*
 * Dagger Factory for ApphostQuickCreateFragment: create returns one shared factory, and each get
 * or newInstance call builds a new fragment through the no-argument constructor.
 */
package com.zenneno.gamecc.ui.apphost;

import dagger.internal.Factory;

public final class ApphostQuickCreateFragment_Factory implements Factory<ApphostQuickCreateFragment> {
  /**
   * The holder class is initialized on first use of create, so the single factory is built lazily
   * and once, guarded by class initialization.
   */
  private static final class InstanceHolder {
    private static final ApphostQuickCreateFragment_Factory INSTANCE = new ApphostQuickCreateFragment_Factory();
  }

  public static ApphostQuickCreateFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApphostQuickCreateFragment newInstance() {
    return new ApphostQuickCreateFragment();
  }

  @Override
  public ApphostQuickCreateFragment get() {
    return newInstance();
  }
}
