/*
 * Dagger Factory for SettingFragment. create returns one shared factory held in InstanceHolder,
 * while get and newInstance build a new fragment on each call.
 */
package com.zenneno.gamecc.ui.main;

import dagger.internal.Factory;

public final class SettingFragment_Factory implements Factory<SettingFragment> {
  @Override
  public SettingFragment get() {
    return newInstance();
  }

  public static SettingFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SettingFragment newInstance() {
    return new SettingFragment();
  }

  private static final class InstanceHolder {
    private static final SettingFragment_Factory INSTANCE = new SettingFragment_Factory();
  }
}
