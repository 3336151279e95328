/*
 * Assigns NavigationDrawerFragment's injected account manager directly, which works because the
 * field is package-visible and this class is in the same package.
 */
package com.zenneno.gamecc.ui.component.nav;

import com.zenneno.gamecc.model.resource.AccountDataManager;

/**
 * Sets NavigationDrawerFragment's injected field.
 */
public final class NavigationDrawerFragment_MembersInjector {
    public static void injectAccountDataManager(NavigationDrawerFragment instance,
            AccountDataManager accountDataManager) {
        instance.accountDataManager = accountDataManager;
    }
}
