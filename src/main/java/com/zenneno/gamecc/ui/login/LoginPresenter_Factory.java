/*
 * A Dagger Factory that builds a new LoginPresenter on each get() call. It takes one value from
 * each of its three providers at that moment, so whether the account manager, server API and
 * uploader are shared between presenters depends on how those providers are scoped, not on this
 * class.
 */
package com.zenneno.gamecc.ui.login;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<AccountDataManager> managerProvider;

  private final Provider<ServerApi> serverApiProvider;

  private final Provider<BatchFileUploader> uploaderProvider;

  public LoginPresenter_Factory(
      Provider<AccountDataManager> managerProvider,
      Provider<ServerApi> serverApiProvider,
      Provider<BatchFileUploader> uploaderProvider) {
    this.managerProvider = managerProvider;
    this.serverApiProvider = serverApiProvider;
    this.uploaderProvider = uploaderProvider;
  }

  public static LoginPresenter newInstance(
      AccountDataManager accountDataManager,
      ServerApi serverApi,
      BatchFileUploader batchFileUploader) {
    return new LoginPresenter(accountDataManager, serverApi, batchFileUploader);
  }

  @Override
  public LoginPresenter get() {
    // The provider values are passed in the constructor's parameter order: account manager, server
    // API, uploader.
    return newInstance(managerProvider.get(), serverApiProvider.get(), uploaderProvider.get());
  }
}
