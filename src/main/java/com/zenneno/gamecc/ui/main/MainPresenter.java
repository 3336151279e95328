/*
 * Drives the main screen: it decides login by the active user id, opens the coupon and balance web
 * pages, and restores the stored account at startup. refresh starts loader 0 with this presenter
 * as callbacks. The loader reads the stored accounts. onLoadFinished then renews the first
 * account's tokens through ServerApi, activates that account or a blank one, and destroys the
 * loader. The refreshing flag and the running-loader check keep two refreshes from overlapping.
 * pendingRefresh carries a forced refresh through to fetchMe once the tokens succeed. setView must
 * be called before any method that touches the view.
 */
package com.zenneno.gamecc.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.helper.BaseLoader;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.AlertUtils;

import rx.Observer;

import io.swagger.client.model.Post;
import io.swagger.client.model.User;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class MainPresenter implements MainContract.Presenter, LoaderManager.LoaderCallbacks<List<Account>> {
    private MainContract.View view;
    private AccountDataManager accountManager;
    private ServerApi serverApi;
    /**
     * Set by refresh from its force argument. Only a forced refresh fetches the user profile after
     * tokens are renewed, and the flag is cleared at that point.
     */
    private boolean pendingRefresh = false;
    /**
     * True from the start of refreshAccessToken until its callback runs; refresh returns early
     * while it is set.
     */
    private boolean refreshing = false;

    @Inject
    public MainPresenter(AccountDataManager accountManager, ServerApi serverApi, BatchFileUploader uploader) {
        this.accountManager = accountManager;
        this.serverApi = serverApi;
    }

    /**
     * Opens the coupons page in the in-app web view when logged in; otherwise it shows the login
     * prompt.
     */
    public void openCoupons() {
        if (isLoggedIn()) {
            view.getActivity().startActivity(WebViewActivity.createIntent(ServerApi.genGameCCUrl("/coupons/act/")));
        }
        else {
            AlertUtils.showNeedLogin(view.getActivity());
        }
    }

    /**
     * Stores the fetched user on the active account. A null user or no active account leaves
     * everything unchanged, and errors are dropped silently.
     */
    public void fetchMe() {
        serverApi.getMe().subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(User user) {
                if (null != user && null != accountManager.getActiveAccount()) {
                    accountManager.getActiveAccount().setMe(user);
                }
            }
        });
    }

    @Override
    public long getUserId() {
        return accountManager.getActiveUserId();
    }

    @Override
    public Boolean isLoggedIn() {
        return 0 != accountManager.getActiveUserId();
    }

    @Override
    public void openBalance() {
        if (isLoggedIn()) {
            Long balanceId = accountManager.getActiveAccount().getBalanceId();
            // With a balance id of 0 nothing opens and, unlike the logged-out case, no prompt is
            // shown.
            if (balanceId != 0) {
                view.getActivity().startActivity(WebViewActivity.createIntent(ServerApi.genGameCCUrl("/balance/" + balanceId + "/?payment_version=1")));
            }
        }
        else {
            AlertUtils.showNeedLogin(view.getActivity());
        }
    }

    public void setView(MainContract.View view) {
        this.view = view;
    }

    @Override
    public ServerApi getServerApi() {
        return serverApi;
    }

    @Override
    public Loader<List<Account>> onCreateLoader(int id, Bundle args) {
        // Prepares the account database and returns the stored accounts. On IOException it logs
        // and yields an empty list, which onLoadFinished handles by activating a blank Account.
        return new BaseLoader<List<Account>>(view.getActivity()) {
            @Override
            public List<Account> load() {
                List<Account> users = Collections.emptyList();
                try {
                    accountManager.prepareDb(view.getActivity().getApplicationContext());
                    users = accountManager.getUsers();
                } catch (IOException e) {
                    Log.e("MainPresenter", "Exception loading account", e);
                }

                return users;
            }
        };
    }

    /**
     * Makes the account active and reports the device to the server. The drawer update is posted
     * to the current thread's looper, so it runs after the present callback returns.
     */
    private void activateAccount(Account account) {
        accountManager.setActiveAccount(account);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.updateDrawer();
            }
        });

        serverApi.reportDevice(true);
    }

    @Override
    public void onLoadFinished(Loader<List<Account>> loader, List<Account> accounts) {
        view.setProgressVisible(false);

        // Only the first stored account is used; an empty list activates a blank Account.
        if (! accounts.isEmpty()) {
            final Account account = accounts.get(0);

            if (null != account) {
                // Set before the asynchronous token refresh so that refresh ignores calls until
                // the callback clears the flag.
                refreshing = true;
                serverApi.refreshAccessToken(account, new Runnable() {
                    @Override
                    public void run() {
                        refreshing = false;
                        // No refresh token left after refreshing: a blank account is activated and
                        // the login prompt shown.
                        if (null == account.getRefreshToken()) {
                            activateAccount(new Account());
                            AlertUtils.showNeedLogin(view.getActivity());
                        }
                        else if (null == account.getAccessToken()) {
                            // Skips the dialog when the activity is already finishing.
                            if (view.getActivity().isFinishing()) {
                                return;
                            }
                            LightAlertDialog.Builder.create(view.getActivity())
                                    .setTitle(R.string.failed_to_auto_signin)
                                    .setIconAttribute(android.R.attr.alertDialogIcon)
                                    .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            refresh(true);
                                        }
                                    })
                                    .setNegativeButton(R.string.re_signin, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activateAccount(new Account());
                                            AlertUtils.showNeedLogin(view.getActivity());
                                        }
                                    })
                                    .show();
                        }
                        else {
                            activateAccount(account);

                            if (null == account.getAccessToken()) {
                                AlertUtils.showNeedLogin(view.getActivity());
                            } else {
                                // Only a forced refresh fetches the profile. The flag is cleared
                                // so that later refreshes do not repeat it.
                                if (pendingRefresh) {
                                    fetchMe();
                                    pendingRefresh = false;
                                }
                            }
                        }
                    }
                });
            }
        }
        else {
            activateAccount(new Account());
        }

        // Destroying the loader once results arrive makes the next refresh's initLoader build a
        // new loader that reads accounts again, instead of reusing this one.
        view.getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<List<Account>> loader) {

    }

    public void refresh(Boolean force) {
        // The loader is destroyed before the token refresh replies: a second refresh meanwhile
        // would send the same refresh token again.
        if (refreshing || view.getActivity().getSupportLoaderManager().hasRunningLoaders()) return;

        // Without force, the loader starts only when ServerApi reports that the active account
        // needs a refresh. For example, refresh(false) with fresh tokens does nothing, while
        // refresh(true) always reloads unless a refresh is already running.
        pendingRefresh = force;

        if (pendingRefresh || serverApi.needRefresh(accountManager.getActiveAccount())) {
            view.setProgressVisible(true);
            view.getActivity().getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public Boolean blessPost(Post post) {
        if (null == post) return false;

        if (post.isBlessed()) return false;

        serverApi.blessPostAsyn(post);
        post.setBlessed(true);
        return true;
    }
}
