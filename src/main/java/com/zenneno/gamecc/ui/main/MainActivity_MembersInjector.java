/*
 * Sets MainActivity's injected fields directly, with one static method each for the lazy tab
 * fragment provider and the presenter, which the activity later uses in onCreate and updateDrawer.
 */
package com.zenneno.gamecc.ui.main;

import dagger.Lazy;

public final class MainActivity_MembersInjector {
    public static void injectTabFragmentProvider(
            MainActivity instance,
            Lazy<MainTabFragment> tabFragmentProvider) {
        instance.tabFragmentProvider = tabFragmentProvider;
    }

    public static void injectPresenter(
            MainActivity instance, MainPresenter presenter) {
        instance.presenter = presenter;
    }
}
