package com.zenneno.gamecc.model.resource;

import dagger.internal.Factory;

public final class AccountDataManager_Factory implements Factory<AccountDataManager> {
  private static final AccountDataManager_Factory INSTANCE = new AccountDataManager_Factory();

  @Override
  public AccountDataManager get() {
    return newInstance();
  }

  public static AccountDataManager_Factory create() {
    return INSTANCE;
  }

  public static AccountDataManager newInstance() {
    return new AccountDataManager();
  }
}
