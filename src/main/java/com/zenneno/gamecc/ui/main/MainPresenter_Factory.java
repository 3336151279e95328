/*
 * Dagger factory that builds a MainPresenter from three providers, calling each provider's get
 * once per presenter so that scoping is decided by the providers.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<AccountDataManager> accountManagerProvider;

  private final Provider<ServerApi> serverApiProvider;

  /**
   * Needed because the MainPresenter constructor takes a BatchFileUploader argument.
   */
  private final Provider<BatchFileUploader> uploaderProvider;

  public MainPresenter_Factory(
      Provider<AccountDataManager> accountManagerProvider,
      Provider<ServerApi> serverApiProvider,
      Provider<BatchFileUploader> uploaderProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.serverApiProvider = serverApiProvider;
    this.uploaderProvider = uploaderProvider;
  }

  @Override
  public MainPresenter get() {
    return newInstance(
        accountManagerProvider.get(), serverApiProvider.get(), uploaderProvider.get());
  }

  /**
   * Static path for callers that already hold the three dependencies and need no providers.
   */
  public static MainPresenter newInstance(
      AccountDataManager accountManager, ServerApi serverApi, BatchFileUploader uploader) {
    return new MainPresenter(accountManager, serverApi, uploader);
  }
}
