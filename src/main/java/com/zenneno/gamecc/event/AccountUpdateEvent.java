/*
 * Event pairing a login flag with the related Account, both fixed at construction.
 */
package com.zenneno.gamecc.event;

import com.zenneno.gamecc.model.Account;

public class AccountUpdateEvent {
    public final boolean loggedIn;
    public final Account account;

    public AccountUpdateEvent(boolean loggedIn, Account account) {
        this.loggedIn = loggedIn;
        this.account = account;
    }

}
