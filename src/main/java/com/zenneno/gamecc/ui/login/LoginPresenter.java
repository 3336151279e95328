package com.zenneno.gamecc.ui.login;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.PreferenceUtils;
import com.zenneno.gamecc.util.ToastUtils;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListCouponApiResp;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.Offer;
import io.swagger.client.model.OfferingItem;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.Sharing;
import io.swagger.client.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

public class LoginPresenter implements LoginContract.Presenter {

    private ServerApi serverApi;
    private AccountDataManager accountManager;
    /**
     * Null until setView runs; every dialog, toast and callback below dereferences it.
     */
    private LoginContract.View view;

    @Inject
    public LoginPresenter(AccountDataManager accountDataManager,
                          ServerApi serverApi,
                          BatchFileUploader batchFileUploader) {
        this.accountManager = accountDataManager;
        this.serverApi = serverApi;
    }

    /**
     * Each failure on the lucky path ends here while the spinner is still showing, so loading is
     * turned off before the dialog opens.
     */
    private void showNoLuckyDialog() {
        view.showLoading(false);
        LightAlertDialog.Builder.create(view.getActivity())
                .setTitle(R.string.i_feel_lucky)
                .setMessage(R.string.no_lucky)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry shows the spinner at once, then waits 3000 ms before starting the
                        // whole chain again from the recommended hosts.
                        view.showLoading(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchRecommendedApphosts();
                            }
                        }, 3000);
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later falls back to the coupon reminder and calls proceed only when
                        // there is no coupon to remind about; otherwise that dialog's buttons call
                        // proceed.
                        if (!showUnusedCouponsDialog()) {
                            view.proceed();
                        }
                    }
                })
                .show();
    }

    /**
     * Returns true when the reminder is shown, and then proceed is left to its buttons; false
     * means the caller must proceed itself. For example, with 3 unused coupons the count 3 is
     * formatted into the message.
     */
    private boolean showUnusedCouponsDialog() {
        if (accountManager.unusedCouponCount() > 0) {
            LightAlertDialog.Builder.create(view.getActivity())
                    .setMessage(String.format(view.getActivity().getResources().getString(R.string.format_unused_coupons), accountManager.unusedCouponCount()))
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(R.string.use_coupon, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the coupon list page in a web view and proceeds at the same
                            // time, so the login flow continues behind that page.
                            view.getActivity().startActivity(WebViewActivity.createIntent(ServerApi.genGameCCUrl("/coupons/list/")));
                            view.proceed();
                        }
                    })
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            view.proceed();
                        }
                    })
                    .show();
            return true;
        }

        return false;
    }

    /**
     * Shows the offer only when the "luck_tried" code preference is still false and at least one
     * unused coupon exists; otherwise it returns false and shows nothing.
     */
    private boolean showLuckyDialog() {
        final SharedPreferences prefs = PreferenceUtils.getCodePreferences(view.getActivity());
        if (prefs.getBoolean("luck_tried", false)) {
            return false;
        }

        if (accountManager.unusedCouponCount() <= 0) {
            return false;
        }

        LightAlertDialog.Builder.create(view.getActivity())
                .setTitle(R.string.i_feel_lucky)
                .setMessage(R.string.lucky)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the fetch starts, so accepting once stops this
                        // dialog from appearing again even if the lucky attempt then fails.
                        // Choosing Later saves nothing, so the offer returns at the next launch
                        // check.
                        PreferenceUtils.save(prefs.edit().putBoolean("luck_tried", true));
                        fetchRecommendedApphosts();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!showUnusedCouponsDialog()) {
                            view.proceed();
                        }
                    }
                })
                .show();

        return true;
    }

    /**
     * Runs the calls in a chain: recommended hosts, then the sharing, its coupons, then the offer.
     * Any error, empty result or unconfirmed offer ends in showNoLuckyDialog.
     */
    public void fetchRecommendedApphosts() {
        view.showLoading(true);
        getServerApi().getRecommendApphosts(0)
                .subscribe(new Subscriber<ListAppHostApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNoLuckyDialog();
                    }

                    @Override
                    public void onNext(ListAppHostApiResp listAppHostApiResp) {
                        // Keeps only hosts that have sharing enabled and a status equal to "idle",
                        // ignoring case. For example, 5 results with 2 idle sharing hosts leave 2
                        // candidates.
                        List<AppHost> list = listAppHostApiResp.getResults();
                        // pick out the sharing-enabled, idle hosts
                        List<AppHost> idleHosts = new ArrayList<>();
                        for (AppHost host : list) {
                            if (host.isSharingEnabled() && host.getStatus().equalsIgnoreCase("idle")) {
                                idleHosts.add(host);
                            }
                        }
                        // The shuffle makes the pick random among the idle candidates instead of
                        // always taking the first one the server listed.
                        shuffle(idleHosts);

                        if (idleHosts.size() > 0) {
                            // The break means only the first shuffled host is tried; if its chain
                            // fails, the flow ends in the no-luck dialog and no other candidate is
                            // tried.
                            for (final AppHost host : idleHosts) {
                                handleApphostIdle(host);
                                break;
                            }
                        } else {
                            showNoLuckyDialog();
                        }
                    }
                });
    }

    /**
     * When logged in, the lucky dialog comes first, then the coupon reminder; whichever dialog is
     * shown takes over the call to proceed. Logged out, or with no coupons, it proceeds at once.
     * For example, with luck already tried and 2 coupons, the reminder is shown.
     */
    public void checkLaunchState() {
        if (isLoggedIn()) {
            // ask if the user feel lucky
            if (showLuckyDialog()) {
                return;
            }

            if (showUnusedCouponsDialog()) {
                return;
            }
        }

        view.proceed();
    }

    public Boolean isLoggedIn() {
        // An active user id of 0 means no account is active.
        return 0 != accountManager.getActiveUserId();
    }

    public void setView(LoginContract.View view) {
        this.view = view;
    }

    /**
     * Signs in with the user name and password, or with the WeChat code in the event's token, makes
     * the account active, then fetches the profile and stores it with the account. Success is
     * posted and the launch checks run; any failure is posted and shown in a toast.
     */
    public void login(final LoginEvent event) {
        // A non-null token selects the token sign-in; otherwise the user name and password are
        // sent.
        view.showLoading(true);
        (event.token != null ? serverApi.loginWeixin(event.token) : serverApi.login(event.username, event.password))
                .subscribe(new Subscriber<Account>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginFailed(event);
                    }

                    @Override
                    public void onNext(final Account account) {
                        // The account is stored as active before the profile request. It is stored
                        // again below, once the fetched profile is attached.
                        accountManager.setActiveAccount(account);
                        serverApi.getMe().subscribe(new Subscriber<User>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                loginFailed(event);
                            }

                            @Override
                            public void onNext(User me) {
                                account.setMe(me);
                                accountManager.setActiveAccount(account);
                                // Order here: hide loading, post the login success, post an
                                // account update, then run the launch checks, which may open
                                // dialogs or proceed.
                                view.showLoading(false);
                                EventBus.getDefault().post(event.createSuccess());
                                EventBus.getDefault().post(new AccountUpdateEvent(true, account));
                                checkLaunchState();
                            }
                        });
                    }
                });
    }

    /**
     * Register and reset password end by signing in with the new password. Bind phone stores the
     * updated profile and leaves. A failure is posted and shown in a toast.
     */
    public void register(final RegisterEvent event) {
        view.showLoading(true);
        // Any mode other than RESET_PASSWORD or BIND_PHONE goes to the register call; all three
        // modes send the same four event fields.
        Observable<?> request;
        if (event.mode == RegisterEvent.RegMode.RESET_PASSWORD)
            request = serverApi.resetPassword(event.phone, event.password, event.captcha, event.code);
        else if (event.mode == RegisterEvent.RegMode.BIND_PHONE)
            request = serverApi.bindPhone(event.phone, event.password, event.captcha, event.code);
        else
            request = serverApi.register(event.phone, event.password, event.captcha, event.code);
        request.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showLoading(false);
                EventBus.getDefault().post(event.createFailure());
                ToastUtils.show(view.getActivity(), R.string.register_failed);
            }

            @Override
            public void onNext(Object result) {
                // Success is posted before the follow-up login, so listeners see register success
                // even if that login later fails.
                EventBus.getDefault().post(event.createSuccess());
                if (event.mode == RegisterEvent.RegMode.BIND_PHONE) {
                    Account account = accountManager.getActiveAccount();
                    // In bind mode the response is cast to User and becomes the profile on the
                    // current active account, which is then stored again.
                    account.setMe((User) result);
                    accountManager.setActiveAccount(account);
                    view.proceed();
                } else {
                    // The phone number is used as the user name for the login that follows a
                    // registration or a password reset.
                    login(new LoginEvent(event.phone, event.password));
                }
            }
        });
    }

    /**
     * Shared by both steps of login, so a failed sign-in and a failed profile fetch look the same
     * to the user and to listeners.
     */
    void loginFailed(LoginEvent event) {
        view.showLoading(false);
        EventBus.getDefault().post(event.createFailure());
        ToastUtils.show(view.getActivity(), R.string.login_failed);
    }

    @Override
    public ServerApi getServerApi() {
        return serverApi;
    }

    /**
     * Shuffles the list in place. For [a,b,c]: at i=2 it swaps index 2 with a random j in 0..2,
     * then at i=1 it swaps index 1 with j in 0..1, which makes each of the 6 orders equally
     * likely. Lists with 0 or 1 element are left unchanged because the loop never runs.
     */
    static public <T> void shuffle(List<T> list) {
        Random rnd = new Random();
        for (int i = list.size() - 1; i >= 1; i--) {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            T tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }

    private void handleApphostIdle(final AppHost host) {
        Log.v("LoginPresenter", "handleApphostIdle");
        // Loads the sharing linked to the chosen host by the host's sharing id.
        getServerApi().getSharing(host.getSharingId())
                .subscribe(new Subscriber<Sharing>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showNoLuckyDialog();
                    }

                    @Override
                    public void onNext(Sharing sharing) {
                        // A null sharing is treated like a failed request.
                        if (sharing != null) {
                            handleSharingLoaded(host, sharing);
                        } else {
                            showNoLuckyDialog();
                        }
                    }
                });
    }

    /**
     * Only the first offering item is considered. The first unused coupon pays for it.
     */
    private void handleSharingLoaded(final AppHost host, final Sharing sharing) {
        Log.v("LoginPresenter", "handleSharingLoaded");

        final NewOffer offer = new NewOffer();
        // Only the first offering item is read; the other items in the sharing are ignored.
        OfferingItem offeringItem = sharing.getOfferingItems().get(0);

        // add a default offer with the minimum count
        offer.setCount(offeringItem.getOfferMin());
        // For example, an item with offerMin 2 produces an offer for 2 units of that item id.
        offer.setItemId(offeringItem.getId());
        offer.setPaymentVersion(1);
        getServerApi().listSharingCoupons(sharing.getId(), 0)
                .subscribe(new Subscriber<ListCouponApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNoLuckyDialog();
                    }

                    @Override
                    public void onNext(ListCouponApiResp resp) {
                        // With an empty coupon list the offer is sent without a coupon id;
                        // otherwise the first returned coupon is attached.
                        if (!resp.getResults().isEmpty())
                            offer.setUsingCouponId(resp.getResults().get(0).getId());
                        addLuckyOffer(host, sharing, offer);
                    }
                });
    }

    private void addLuckyOffer(final AppHost host, Sharing sharing, NewOffer offer) {
        getServerApi().addOffer(sharing.getId(), offer)
                .subscribe(new Subscriber<PostOfferApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showNoLuckyDialog();
                    }

                    @Override
                    public void onNext(PostOfferApiResp resp) {
                        Offer offer = resp.getOffer();
                        // Success needs an offer in the response whose status equals "CONFIRMED",
                        // ignoring case; any other status, or no offer, goes to the no-luck
                        // dialog.
                        boolean ok = offer != null && offer.getStatus().equalsIgnoreCase("CONFIRMED");
                        if (ok) {
                            // The host screen is opened for the chosen host first, and then the
                            // login flow proceeds.
                            view.getActivity().startActivity(ApphostActivity.newIntent(host.getId()));
                            view.proceed();
                        } else {
                            showNoLuckyDialog();
                        }
                    }
                });
    }
}
