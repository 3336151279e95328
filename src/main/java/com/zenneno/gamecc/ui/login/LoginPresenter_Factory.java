package com.zenneno.gamecc.ui.login;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() asks every provider for its dependency and builds a new LoginPresenter. No instance
 * is cached.
 */
public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private Provider<AccountDataManager> managerProvider;

  private Provider<ServerApi> serverApiProvider;

  private Provider<BatchFileUploader> uploaderProvider;

  public static LoginPresenter newInstance(
      AccountDataManager accountDataManager,
      ServerApi serverApi,
      BatchFileUploader batchFileUploader) {
    return new LoginPresenter(accountDataManager, serverApi, batchFileUploader);
  }

  @Override
  public LoginPresenter get() {
    return newInstance(managerProvider.get(), serverApiProvider.get(), uploaderProvider.get());
  }
}
