/*
 * Hosts the main screen: toolbar, navigation drawer and tab fragment, with MainPresenter handling
 * login state and refreshes. onCreate installs a process-wide crash handler, binds the layout,
 * connects the presenter and refreshes it. updateDrawer builds the drawer on its first call, shows
 * the tabs and may show the privacy dialog. Between onStart and onStop the activity receives event
 * bus posts for login, logout and banner taps. Fragments reach the shared presenter through
 * getPresenter.
 */
package com.zenneno.gamecc.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityMainBinding;
import com.zenneno.gamecc.event.BannerEvent;
import com.zenneno.gamecc.event.InitEvent;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.ui.component.BaseActivity;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebView;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerAdapter;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.PreferenceUtils;

import dagger.Lazy;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        Thread.UncaughtExceptionHandler, MainContract.View {
    @Inject
    Lazy<MainTabFragment> tabFragmentProvider;
    @Inject
    MainPresenter presenter;
    private ActivityMainBinding binding;
    private NavigationDrawerFragment drawerFragment;
    private NavigationDrawerAdapter drawerAdapter;

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Entries with id -1 do nothing; the others are dispatched by position, so the cases
        // follow the adapter's order.
        if (drawerAdapter.getItem(position).getId() == -1)
            return;
        // Positions 1 and 2 need a login and open the user screen on its message or post fragment;
        // positions outside 1 to 6 are ignored.
        switch (position) {
            case 1:
                if (presenter.isLoggedIn())
                    startActivity(UserActivity
                            .createIntent(presenter.getUserId(),
                                    "com.zenneno.gamecc.extra.user.fragment.message"));
                else
                    AlertUtils.showNeedLogin(this);
                break;
            case 2:
                if (presenter.isLoggedIn())
                    startActivity(UserActivity
                            .createIntent(presenter.getUserId(),
                                    "com.zenneno.gamecc.extra.user.fragment.post"));
                else
                    AlertUtils.showNeedLogin(this);
                break;
            case 3:
                presenter.openCoupons();
                break;
            case 4:
                presenter.openBalance();
                break;
            case 5:
                shareServerDownload();
                break;
            case 6:
                startActivity(SettingActivity.createIntent(this));
                break;
            default:
                break;
        }
    }

    /**
     * The drawer's "get the PC server" entry: explains the server program, then shares its
     * download link, as the home tab's create help does.
     */
    private void shareServerDownload() {
        // The share is passed to the alert as a Runnable rather than run here.
        AlertUtils.showAlert(this, R.string.get_gamecc_server, R.string.get_gamecc_server_help, new Runnable() {
            @Override
            public void run() {
                UmengApi.shareUrl(MainActivity.this,
                        getString(R.string.get_gamecc_server),
                        getString(R.string.get_gamecc_server_open),
                        getString(R.string.get_gamecc_server_url));
            }
        });
    }

    public void selectTab(String tabId) {
        // Lazy.get returns the same instance on each call, so this selects a tab on the fragment
        // that updateDrawer shows.
        if (tabFragmentProvider.get() != null) {
            tabFragmentProvider.get().selectTab(tabId);
        }
    }

    @Override
    public void updateDrawer() {
        // The drawer adapter is created and the drawer set up only on the first call; later calls
        // refresh its entries, show the tab fragment again and recheck the privacy flag.
        if (drawerAdapter == null) {
            drawerAdapter = new NavigationDrawerAdapter(this);
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            drawerFragment.setUp(R.id.navigation_drawer, drawerLayout, drawerAdapter);
        }
        drawerAdapter.refresh();
        showFragment(tabFragmentProvider.get(), false);
        showPrivacyDialog();
    }

    @Override
    public AssetManager getAssets() {
        // Only on API 21 and 22 are the assets taken from the resources instead of the base
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getResources().getAssets();
        }
        return super.getAssets();
    }

    /**
     * DiscoverListFragment and GuideWebViewFragment call this from onAttach to get their
     * presenter.
     */
    public MainContract.Presenter getPresenter() {
        return presenter;
    }

    public void showPrivacyDialog() {
        // The dialog appears on every call until the accept button stores privacy_accepted as
        // true; cancel stores nothing, so the dialog comes back.
        final SharedPreferences pref = PreferenceUtils.getCodePreferences(this);
        final boolean accepted = pref.getBoolean("privacy_accepted", false);
        if (accepted) { return; }

        TextView message = LightAlertDialog.Builder.create(this).setTitle(R.string.privacy)
                .setMessage(getResources().getText(R.string.privacy_html))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtils.save(pref.edit().putBoolean("privacy_accepted", true));
                    }
                })
                .setNegativeButton(R.string.cancel, null).show().findViewById(android.R.id.message);
        // Making the message follow links lets the links in the privacy text open when tapped.
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
            message.setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never navigates away directly; it asks first and finishes only when quit is
        // confirmed.
        LightAlertDialog.Builder.create(this).setTitle(R.string.quit_confirm)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Installed before super.onCreate so that crashes during creation also reach
        // uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(binding.toolbar);

        // The view is attached before presenter.refresh runs below.
        presenter.setView(this);
        drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        EventBus.getDefault().post(new InitEvent(this));

        UmengApi.checkUpdate(this);
        // onResume also follows onCreate, so a launch runs refresh(true) and then refresh(false).
        presenter.refresh(true);
        WebView.checkWebView(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delivered on the main thread, and only while registered between onStart and onStop.
     */
    public void onEventMainThread(LoginEvent.Success event) {
        if (drawerAdapter != null)
            drawerAdapter.refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null)
            handleUri(intent.getData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refresh(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the activity is stopped are not delivered to it, so the drawer is
        // refreshed here to catch up with login changes.
        EventBus.getDefault().register(this);
        if (drawerAdapter != null)
            drawerAdapter.refresh();
        // The launch intent's data URI is handled on the first start only: it is dropped once
        // handled, so returning to the screen does not open it again. onNewIntent handles the URIs
        // of later intents.
        Intent intent = getIntent();
        if (intent != null) {
            handleUri(intent.getData());
            intent.setData(null);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // An uncaught exception on any thread prints its stack trace, finishes this activity and
        // ends the process with status 1.
        ex.printStackTrace();
        finish();
        System.exit(1);
    }

    /**
     * Logout success and failure are handled alike: the drawer is refreshed and WebView cookies
     * are cleared.
     */
    public void onEventMainThread(LogoutEvent.Success event) {
        if (drawerAdapter != null)
            drawerAdapter.refresh();
        WebViewActivity.clearCookies(this);
    }

    public void onEventMainThread(LogoutEvent.Failure event) {
        if (drawerAdapter != null)
            drawerAdapter.refresh();
        WebViewActivity.clearCookies(this);
    }

    public void onEventMainThread(BannerEvent event) {
        String link = event.banner.getLink();
        // A banner without a link does nothing; an internal link opens in WebViewActivity and an
        // external one through openExternalUrl.
        if (link != null) {
            if (!event.banner.isExternal())
                startActivity(WebViewActivity.createIntent(link));
            else
                openExternalUrl(link);
        }
    }

    @Override
    public void setProgressVisible(Boolean visible) {
        // setGone takes a "gone" flag, so visible is negated; a null Boolean would fail when
        // unboxed.
        ViewUtils.setGone(binding.pbLoading, !visible);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
