package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import javax.inject.Inject;

public class UserPresenter {
    private AccountDataManager accountManager;
    private ServerApi serverApi;

    @Inject
    public UserPresenter(AccountDataManager accountDataManager,
                         ServerApi serverApi,
                         BatchFileUploader batchFileUploader) {
        this.accountManager = accountDataManager;
        this.serverApi = serverApi;
    }

    /**
     * True when userId is the signed-in user (an active user id of 0 means nobody is signed in).
     */
    public boolean isMe(long userId) {
        return userId != 0 && userId == accountManager.getActiveUserId();
    }

    public ServerApi getServerApi() {
        return serverApi;
    }
}
