/*
 * Builds ApphostPresenter objects for Dagger from four providers: the account data manager, the
 * server API, MoonlightLib and the batch file uploader. The providers are stored at construction.
 * Each get call asks every provider for a value and passes the values to the presenter constructor
 * in a fixed order. Whether presenters share dependencies therefore depends on the providers'
 * scopes. newInstance does the same with values already in hand.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApphostPresenter_Factory implements Factory<ApphostPresenter> {
    private final Provider<AccountDataManager> accountManagerProvider;
    private final Provider<ServerApi> serverApiProvider;
    private final Provider<MoonlightLib> moonlightLibProvider;
    private final Provider<BatchFileUploader> batchFileUploaderProvider;

    public ApphostPresenter_Factory(Provider<AccountDataManager> accountManagerProvider,
                                    Provider<ServerApi> serverApiProvider,
                                    Provider<MoonlightLib> moonlightLibProvider,
                                    Provider<BatchFileUploader> batchFileUploaderProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.serverApiProvider = serverApiProvider;
        this.moonlightLibProvider = moonlightLibProvider;
        this.batchFileUploaderProvider = batchFileUploaderProvider;
    }

    public static ApphostPresenter_Factory create(Provider<AccountDataManager> accountManagerProvider,
                                                  Provider<ServerApi> serverApiProvider,
                                                  Provider<MoonlightLib> moonlightLibProvider,
                                                  Provider<BatchFileUploader> batchFileUploaderProvider) {
        return new ApphostPresenter_Factory(accountManagerProvider, serverApiProvider, moonlightLibProvider, batchFileUploaderProvider);
    }

    public static ApphostPresenter newInstance(AccountDataManager accountDataManager, ServerApi serverApi, MoonlightLib moonlightLib, BatchFileUploader batchFileUploader) {
        return new ApphostPresenter(accountDataManager, serverApi, moonlightLib, batchFileUploader);
    }

    @Override
    public ApphostPresenter get() {
        // The provider order must match the constructor's parameter order. Because all four types
        // differ, a mismatch would fail to compile rather than pass the wrong object.
        return newInstance(accountManagerProvider.get(), serverApiProvider.get(), moonlightLibProvider.get(), batchFileUploaderProvider.get());
    }
}
