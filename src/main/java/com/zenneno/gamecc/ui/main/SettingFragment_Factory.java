package com.zenneno.gamecc.ui.main;

import d.c.c_2;

/**
 * create() returns one shared factory, and each get() constructs a new fragment.
 */
public final class SettingFragment_Factory implements c_2<SettingFragment> {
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
