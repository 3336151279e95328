package com.zenneno.gamecc.model;

import com.zenneno.gamecc.model.resource.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BatchFileUploader_Factory implements Factory<BatchFileUploader> {
  private final Provider<ServerApi> sProvider;

  private final Provider<AccountDataManager> mProvider;

  public BatchFileUploader_Factory(
      Provider<ServerApi> sProvider, Provider<AccountDataManager> mProvider) {
    this.sProvider = sProvider;
    this.mProvider = mProvider;
  }

  @Override
  public BatchFileUploader get() {
    return newInstance(sProvider.get(), mProvider.get());
  }

  public static BatchFileUploader_Factory create(
      Provider<ServerApi> sProvider, Provider<AccountDataManager> mProvider) {
    return new BatchFileUploader_Factory(sProvider, mProvider);
  }

  public static BatchFileUploader newInstance(ServerApi serverApi, AccountDataManager accountDataManager) {
    return new BatchFileUploader(serverApi, accountDataManager);
  }
}
