package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.apphost.DiagnosticActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.main.SearchResultActivity;
import com.zenneno.gamecc.ui.main.SettingActivity;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

abstract class AppModule {
    @PerActivity
    abstract MainActivity mainActivityInjector();

    @PerActivity
    abstract SettingActivity settingActivityInjector();

    @PerActivity
    abstract LoginActivity loginActivityInjector();

    /**
     * The doubled "Activity" in this name matches AppModule_SearchResultActivityActivityInjector,
     * so renaming one means renaming the other.
     */
    @PerActivity
    abstract SearchResultActivity searchResultActivityActivityInjector();

    @PerActivity
    abstract ApphostActivity apphostActivityInjector();

    @PerActivity
    abstract DiagnosticActivity diagnosticActivityInjector();

    @PerActivity
    abstract PostCommentActivity postCommentActivityInjector();

    @PerActivity
    abstract NavigationDrawerFragment navigationDrawerFragmentInjector();

    @PerActivity
    abstract UserActivity userActivityInjector();

    @PerActivity
    abstract WebViewActivity webViewActivityInjector();
}
