/*
 * Dagger factory that builds a ServerApi from an AccountDataManager supplied by a provider.
 */
package com.zenneno.gamecc.model;

import com.zenneno.gamecc.model.resource.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerApi_Factory implements Factory<ServerApi> {
  private final Provider<AccountDataManager> accountDataManagerProvider;

  public ServerApi_Factory(Provider<AccountDataManager> accountDataManagerProvider) {
    this.accountDataManagerProvider = accountDataManagerProvider;
  }

  @Override
  public ServerApi get() {
    // Unscoped: each get() asks the provider again and builds a new ServerApi, each with its own
    // Retrofit and OkHttp client.
    return newInstance(accountDataManagerProvider.get());
  }

  public static ServerApi_Factory create(Provider<AccountDataManager> accountDataManagerProvider) {
    return new ServerApi_Factory(accountDataManagerProvider);
  }

  public static ServerApi newInstance(AccountDataManager accountDataManager) {
    return new ServerApi(accountDataManager);
  }
}
