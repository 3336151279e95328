/*
 * Holds the account store and the server API for the user pages. Fragments reach the API through
 * getServerApi, check whether a page is their own with isMe, and sign out with logout, which
 * stores an empty Account and posts a success LogoutEvent on the default EventBus.
 */
package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import de.greenrobot.event.EventBus;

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
        // Example: with nobody signed in, getActiveUserId() is 0, yet isMe(0) is false because of
        // the first check.
        return userId != 0 && userId == accountManager.getActiveUserId();
    }

    /**
     * Clears the stored account. MainActivity refreshes the drawer on LogoutEvent.Success (when it
     * is started); the caller clears the web cookies.
     */
    public void logout() {
        // The account is replaced before the event is posted, so listeners already see the
        // signed-out state when they react.
        accountManager.setActiveAccount(new Account());
        EventBus.getDefault().post(new LogoutEvent().createSuccess());
    }

    public ServerApi getServerApi() {
        return serverApi;
    }
}
