/*
 * Dagger factory for BatchFileUploader. Each get() call builds a new uploader, taking a fresh
 * ServerApi and AccountDataManager from the providers it was created with. create wraps the two
 * providers in a factory, and newInstance calls the constructor directly with ready values.
 */
package com.zenneno.gamecc.model;

import com.zenneno.gamecc.model.resource.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BatchFileUploader_Factory implements Factory<BatchFileUploader> {
  private final Provider<ServerApi> serverApiProvider;

  private final Provider<AccountDataManager> accountDataManagerProvider;

  public BatchFileUploader_Factory(
      Provider<ServerApi> serverApiProvider, Provider<AccountDataManager> accountDataManagerProvider) {
    this.serverApiProvider = serverApiProvider;
    this.accountDataManagerProvider = accountDataManagerProvider;
  }

  @Override
  public BatchFileUploader get() {
    return newInstance(serverApiProvider.get(), accountDataManagerProvider.get());
  }

  public static BatchFileUploader_Factory create(
      Provider<ServerApi> serverApiProvider, Provider<AccountDataManager> accountDataManagerProvider) {
    return new BatchFileUploader_Factory(serverApiProvider, accountDataManagerProvider);
  }

  public static BatchFileUploader newInstance(ServerApi serverApi, AccountDataManager accountDataManager) {
    return new BatchFileUploader(serverApi, accountDataManager);
  }
}
