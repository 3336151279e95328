/*
 * Checks that an account stored through one `AccountDataManager` is read back by a new manager
 * over the same database, as after an app restart. It also checks that making an empty account
 * active removes the stored account.
 */
package com.zenneno.gamecc.model.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenneno.gamecc.model.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDataManagerTest {
    @Test
    public void storedAccountSurvivesRestartAndSignOutClearsIt() throws Exception {
        AccountDataManager first = new AccountDataManager();
        first.prepareDb(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.setAccessToken("access");
        account.setRefreshToken("refresh");
        first.setActiveAccount(account);

        // A second manager over the same database stands in for a restart; it sees the account
        // with its refresh token.
        AccountDataManager restarted = new AccountDataManager();
        restarted.prepareDb(RuntimeEnvironment.getApplication());
        List<Account> users = restarted.getUsers();
        assertEquals(1, users.size());
        assertEquals("refresh", users.get(0).getRefreshToken());
        // The account was stored without an id, so the active user id reads 0.
        assertEquals(0, restarted.getActiveUserId());

        // Making an empty account active clears the stored users rather than adding one.
        restarted.setActiveAccount(new Account());
        assertTrue(restarted.getUsers().isEmpty());
    }
}
