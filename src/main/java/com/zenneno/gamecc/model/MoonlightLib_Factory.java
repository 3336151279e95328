/*
 * Dagger factory for MoonlightLib: create() always returns the one shared factory held in
 * InstanceHolder, while get() and newInstance() construct a fresh object each time.
 */
package com.zenneno.gamecc.model;

import dagger.internal.Factory;

/**
 * Unscoped: get() builds a new MoonlightLib on every call.
 */
public final class MoonlightLib_Factory implements Factory<MoonlightLib> {
  public static MoonlightLib_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MoonlightLib newInstance() {
    return new MoonlightLib();
  }

  @Override
  public MoonlightLib get() {
    return newInstance();
  }

  /**
   * The holder class delays building the shared factory until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final MoonlightLib_Factory INSTANCE = new MoonlightLib_Factory();
  }
}
