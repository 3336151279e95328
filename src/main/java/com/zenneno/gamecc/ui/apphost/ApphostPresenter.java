/*
 * Presents one remote game host: it loads the host record from the server API, keeps editable
 * drafts of the host and its sharing settings, and drives the streaming library through
 * connecting, pairing, starting apps and two-player invites. Server calls are RxJava observers
 * whose callbacks clear the view's loading state and post ApphostUpdateEvent or AccountUpdateEvent
 * on EventBus so listening screens refresh. Library callbacks arrive through the
 * MoonlightLibDelegate methods and are moved onto the UI thread. submitAppHost swaps in its own
 * delegate while a host is being added, and connectNow puts this presenter back. The host's app
 * list is merged with the server's series, missing icons are uploaded and the list is synced back
 * when the user owns the host. For renters, loadOffer picks a confirmed offer and applyOffer
 * schedules expiry warnings on a Handler that release clears; setView must be called before nearly
 * every other method, since they use the view.
 */
package com.zenneno.gamecc.ui.apphost;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.event.PriceUpdateEvent;
import com.zenneno.gamecc.inject.PerActivity;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.ImageUtils;
import com.limelight.nvstream.http.ComputerDetails;
import com.limelight.nvstream.http.NvApp;
import com.limelight.nvstream.http.PairingManager;
import com.netease.LDNetDiagnoService.LDNetPing;

import de.greenrobot.event.EventBus;

import rx.Observer;

import io.swagger.client.model.Account;
import io.swagger.client.model.AppHost;
import io.swagger.client.model.GameDb;
import io.swagger.client.model.ListOfferApiResp;
import io.swagger.client.model.ListOfferingItemApiResp;
import io.swagger.client.model.ListSeriesApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewSeries;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.OfferingItem;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.PostPriceApiResp;
import io.swagger.client.model.Resource;
import io.swagger.client.model.Series;
import io.swagger.client.model.Sharing;
import io.swagger.client.model.SyncSeriesResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

@PerActivity
public class ApphostPresenter implements ApphostContract.Presenter, MoonlightLib.MoonlightLibDelegate {
    /**
     * Set by setView; almost every method and callback dereferences it, so setView has to run
     * before host loading, connecting or any dialog.
     */
    private ApphostContract.View view;
    private ServerApi serverApi;

    /**
     * The saved host as returned by the server; null until loadApphost or createHost succeeds.
     * applyOffer overwrites its sip id with the rented server's id.
     */
    private AppHost apphost;
    private Sharing sharing;
    /**
     * Sharing draft that the UI edits through getNewSharing; saveChanges compares it with a draft
     * rebuilt from sharing to decide whether to patch.
     */
    private NewSharing newSharing;
    /**
     * Zero until setApphostId or setApphost runs; used as the key for loading, patching, deleting,
     * following and syncing apps.
     */
    private long apphostId = 0L;
    /**
     * Host draft used both for creating a new host (filled by submitAppHost's delegate) and for
     * editing an existing one.
     */
    private NewAppHost newAppHost;
    /**
     * The renter's current confirmed offer; non-null means isRenting() is true. Set by applyOffer,
     * cleared at expiry or when loadOffer finds no usable offer.
     */
    private Offer offer;
    /**
     * Holds the delayed rental warning and expiry runnables so applyOffer and release can cancel
     * them together.
     */
    private Handler handler = new Handler();
    /**
     * The app list shown to the view. onSeriesLoaded replaces it with the server's list;
     * syncAppList clears and refills it in place from the host's report.
     */
    private List<Series> series = new ArrayList<>();
    /**
     * True only while series holds the server's list; syncAppList sets it false after rebuilding
     * series locally.
     */
    private Boolean seriesLoaded = false;
    /**
     * Per-app drafts keyed by app id, sent to the server when syncing. Icon uploads store their
     * OSS objects here, so entries must survive between syncs.
     */
    private Map<String, NewSeries> newSeriesMap = new HashMap<>();
    private BatchFileUploader batchUploader;
    /**
     * Set when all icon uploads finish; it forces the next syncAppList to push the list even if no
     * app was added or removed.
     */
    private Boolean syncPending = false;
    /**
     * Becomes true on the first ONLINE report and is never reset here; it suppresses repeated
     * "connected" notices and the connect-failure dialog afterwards.
     */
    private Boolean connected = false;
    /**
     * Counts OFFLINE or BUSY reports before the first ONLINE one; reset to 0 when the host comes
     * online.
     */
    private Integer connectFailCount = 0;
    /**
     * Non-null while a pairing dialog is showing, so repeated unpaired status reports don't stack
     * dialogs.
     */
    private AlertDialog pairingDialog;
    private AccountDataManager accountManager;
    private MoonlightLib moonlightLib;
    /**
     * Token from a two-player invitation; non-null means isJoining() is true.
     */
    private String twoPlayerCode = null;
    /**
     * Cached offering items; null means not loaded yet, which makes loadOfferingItems fetch them.
     */
    private List<OfferingItem> offeringItems;
    /**
     * Sent with the follow request only; unfollowing does not use it.
     */
    private String password;

    /**
     * Registers this presenter as the library delegate at once; its callbacks use view, so setView
     * should follow before any connection starts.
     */
    @Inject
    public ApphostPresenter(AccountDataManager accountManager,
                            ServerApi serverApi,
                            MoonlightLib moonlightLib,
                            BatchFileUploader batchUploader) {
        this.accountManager = accountManager;
        this.serverApi = serverApi;
        this.moonlightLib = moonlightLib;
        this.batchUploader = batchUploader;
        this.moonlightLib.setDelegate(this);
    }

    /**
     * Does nothing unless both the saved sharing and the draft exist. On success the draft is
     * rebuilt from the returned sharing via getNewSharing(true), so hasSharingChanges turns false.
     */
    private void saveSharing() {
        if (sharing != null && newSharing != null) {
            view.setLoading(true);
            serverApi.patchSharing(sharing.getId(), newSharing).subscribe(new Observer<Sharing>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    view.setLoading(false);
                    view.showError(R.string.host_failed_to_edit_sharing, "");
                }

                @Override
                public void onNext(Sharing sharing_) {
                    view.setLoading(false);
                    sharing = sharing_;
                    getNewSharing(true);
                }
            });
        }
    }

    /**
     * Saves the host first when it has edits, then the sharing edits: once the sharing is fetched
     * when sharing was just enabled, else at once.
     */
    public void saveChanges() {
        if (hasApphostChanges()) {
            view.setLoading(true);
            serverApi.patchApphost(apphostId, newAppHost).subscribe(new Observer<AppHost>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    view.setLoading(false);
                    view.showError(R.string.host_failed_to_edit, "");
                }

                @Override
                public void onNext(AppHost apphost_) {
                    view.setLoading(false);
                    // Rebuilding the draft from the returned host makes hasApphostChanges false,
                    // so a second saveChanges sends nothing.
                    setApphost(apphost_);
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                    getNewAppHost(true);
                    // Sharing was just enabled: fetch it and push pending sharing edits
                    if (sharing == null && apphost.isSharingEnabled()) {
                        serverApi.getSharing(apphost.getSharingId()).subscribe(new Observer<Sharing>() {
                            @Override
                            public void onNext(Sharing sharing_) {
                                setSharing(sharing_);
                                if (hasSharingChanges()) {
                                    saveSharing();
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        });
                    } else if (hasSharingChanges()) {
                        saveSharing();
                    }
                }
            });
        } else if (hasSharingChanges()) {
            saveSharing();
        }
    }

    /**
     * Compares the edited draft against a draft rebuilt from the saved host, using toString.
     */
    private boolean hasApphostChanges() {
        // Because buildNewAppHost turns a null theme into 1, a draft with theme 1 on a host whose
        // theme is null counts as unchanged.
        if (apphost != null && newAppHost != null &&
                !newAppHost.toString().equals(buildNewAppHost().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Same toString comparison as hasApphostChanges, against a draft rebuilt by buildNewSharing;
     * false whenever sharing or the draft is null.
     */
    private boolean hasSharingChanges() {
        if (sharing != null && newSharing != null &&
                !newSharing.toString().equals(buildNewSharing().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Runs only for the owner and only once the server's series are loaded. For each series with
     * no server picture, an app id and a locally cached icon, it ensures a draft in newSeriesMap
     * and queues a PNG upload keyed by app id.
     */
    private void uploadAppIcons() {
        if (!isAdmin()) {
            return;
        }

        if (!seriesLoaded) {
            return;
        }

        // Records whether at least one upload was queued; the notice, loading state and upload
        // delegate are set only in that case.
        Boolean iconSync = false;
        for (Series series_ : series) {
            if (series_.getPictureUrl() != null) {
                continue;
            }

            String appid = series_.getAppid();
            if (appid == null) {
                continue;
            }

            String uriString = moonlightLib.getIconCacheUri(appid);
            if (uriString == null) {
                continue;
            }

            NewSeries newSeries = newSeriesMap.get(series_.getAppid());
            if (newSeries == null) {
                newSeries = new NewSeries();
                newSeries.setAppid(series_.getAppid());
                newSeriesMap.put(series_.getAppid(), newSeries);
            }
            // A draft that already holds an OSS object was uploaded before, so repeated calls
            // don't upload the same icon again.
            if (newSeries.getOssObject() != null) {
                continue;
            }

            Uri uri = Uri.parse(uriString);
            if (uri == null) {
                continue;
            }

            BatchFileUploader.FileUploadInfo fileUploadInfo = new BatchFileUploader.FileUploadInfo();
            fileUploadInfo.id = series_.getAppid();
            fileUploadInfo.localUri = uri;
            fileUploadInfo.contentType = "image/png";
            batchUploader.singleUpload(fileUploadInfo);
            iconSync = true;
        }

        if (iconSync) {
            view.showError(R.string.host_sync_app_icon, "");
            view.setLoading(true);
            batchUploader.setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
                @Override
                public Context getContext() {
                    return view.getActivityView();
                }

                // A successful upload copies the remote OSS object into the draft with the same
                // id; a failed one leaves it null, so a later call retries it. Once every upload
                // has finished, loading is cleared, syncPending is set and the owner reconnects,
                // so the next syncAppList sends the drafts with their icons even if the list
                // itself is unchanged.
                @Override
                public void uploadFinish(BatchFileUploader.FileUploadInfo info, boolean success) {
                    if (success) {
                        NewSeries newSeries = newSeriesMap.get(info.id);
                        if (newSeries != null) {
                            newSeries.setOssObject(info.remoteInfo.getOssObject());
                        }
                    }
                    if (batchUploader.allFinish()) {
                        view.setLoading(false);
                        syncPending = true;
                        if (isAdmin()) {
                            moonlightLib.connectToHost(apphost.getSipId(), apphost.getName(), null);
                        }
                    }
                }

                @Override
                public void uploadProgress(BatchFileUploader.FileUploadInfo info, Double ratio) {

                }
            });
        }
    }

    /**
     * Copies the editable fields of the saved host into a fresh draft; callers must ensure apphost
     * is non-null. A null theme becomes 1, the same default getNewAppHost uses.
     */
    private NewAppHost buildNewAppHost() {
        NewAppHost newAppHost_ = new NewAppHost();
        newAppHost_.setName(apphost.getName());
        newAppHost_.setTitle(apphost.getTitle());
        newAppHost_.setSharingEnabled(apphost.isSharingEnabled());
        newAppHost_.setPasswordRequired(apphost.isPasswordRequired());
        newAppHost_.setThemeId(apphost.getThemeId());
        if (apphost.getThemeId() == null) {
            newAppHost_.setThemeId(1L);
        }
        return newAppHost_;
    }

    /**
     * Copies the editable sharing fields into a fresh draft; callers must ensure sharing is
     * non-null.
     */
    private NewSharing buildNewSharing() {
        NewSharing newSharing_ = new NewSharing();
        newSharing_.setOfferingItemId(sharing.getOfferingItemId());
        newSharing_.setInfo(sharing.getInfo());
        newSharing_.setAutoConfirm(sharing.isAutoConfirm());
        newSharing_.setConfig(sharing.getConfig());
        return newSharing_;
    }

    /**
     * Returns a new list so callers can't change the map; the order follows the HashMap, not the
     * host's app order.
     */
    @Override
    public List<NewSeries> getNewSeriesList() {
        return new ArrayList<>(newSeriesMap.values());
    }

    /**
     * Drops the library's host connection and tells listeners to refresh; also used at rental
     * expiry and for the refund button.
     */
    @Override
    public void resetHost() {
        moonlightLib.disconnectToHost();
        EventBus.getDefault().post(new ApphostUpdateEvent());
    }

    /**
     * The screen closes whether or not the delete succeeds; only a success posts
     * AccountUpdateEvent with the active account.
     */
    @Override
    public void deleteHost() {
        view.setLoading(true);
        serverApi.deleteApphost(apphostId).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.closeScreen();
            }

            @Override
            public void onNext(Void aVoid) {
                view.setLoading(false);
                view.closeScreen();
                EventBus.getDefault().post(new AccountUpdateEvent(true, accountManager.getActiveAccount()));
            }
        });
    }

    /**
     * Sends the draft filled during submitAppHost. Success is the case-insensitive result
     * "success"; any other result shows the server's message. On success the connection opened
     * while adding is dropped before the new host is adopted and the view is told with
     * onHostLoaded(true), whereas loadApphost passes false.
     */
    @Override
    public void createHost() {
        if (newAppHost == null) {
            return;
        }

        view.setLoading(true);
        serverApi.createApphost(newAppHost).subscribe(new Observer<PostAppHostApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.showError(R.string.host_failed_to_create, e.getLocalizedMessage());
            }

            @Override
            public void onNext(PostAppHostApiResp appHostApiResp) {
                view.setLoading(false);
                if (appHostApiResp.getResult().equalsIgnoreCase("success")) {
                    moonlightLib.disconnectToHost();
                    setApphost(appHostApiResp.getApphost());
                    view.onHostLoaded(true);
                    EventBus.getDefault().post(new AccountUpdateEvent(true, accountManager.getActiveAccount()));
                } else {
                    view.showError(R.string.host_failed_to_create, appHostApiResp.getMsg());
                }
            }
        });
    }

    /**
     * Returns the live list; syncAppList clears and refills this same object, so callers holding
     * it see the changes.
     */
    @Override
    public List<Series> getSeriesList() {
        return series;
    }

    /**
     * True exactly when showTwoPlayerDialog has stored a token.
     */
    @Override
    public Boolean isJoining() {
        if (twoPlayerCode != null) {
            return true;
        }
        return false;
    }

    /**
     * The owner gets offering items loaded for editing, while others get the order page. A host
     * without sharing goes straight to loading offering items.
     */
    @Override
    public void rentHost() {
        if (!isLoggedIn()) {
            AlertUtils.showNeedLogin(view.getActivityView());
            return;
        }

        // Fetches the sharing first. The owner then edits sharing settings once offering items are
        // loaded, and anyone else gets the order page.
        if (apphost != null && apphost.getSharingId() != null) {
            view.setLoading(true);
            serverApi.getSharing(apphost.getSharingId()).subscribe(new Observer<Sharing>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The request may finish after the screen is closing; building a dialog on a
                    // finishing activity is skipped.
                    if (view.getActivityView().isFinishing()) {
                        return;
                    }

                    view.setLoading(false);
                    LightAlertDialog.Builder.create(view.getActivityView())
                            .setTitle(R.string.failed_to_load)
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rentHost();
                                }
                            })
                            .setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    view.closeScreen();
                                }
                            })
                            .show();
                }

                @Override
                public void onNext(Sharing sharing_) {
                    if (view.getActivityView().isFinishing()) {
                        return;
                    }

                    view.setLoading(false);
                    // A null sharing clears loading without opening any page.
                    if (sharing_ != null) {
                        setSharing(sharing_);
                        if (isAdmin()) {
                            loadOfferingItems(new Runnable() {
                                @Override
                                public void run() {
                                    view.showSharingSettings();
                                }
                            });
                        } else {
                            view.showOrderPage();
                        }
                    }
                }
            });
        } else {
            // With no host or no sharing id yet, the offering items are loaded so sharing can be
            // configured.
            loadOfferingItems(new Runnable() {
                @Override
                public void run() {
                    view.showSharingSettings();
                }
            });
        }
    }

    /**
     * Reinstalls this presenter as the delegate, since submitAppHost may have replaced it. The
     * identity passed depends on the role: a joiner uses the two-player code, the owner passes
     * null, a renter uses the offer's client sip id, and anyone else gets the no-privilege
     * message.
     */
    @Override
    public void connectNow() {
        moonlightLib.setDelegate(this);
        checkWifiThenRun(new Runnable() {
            @Override
            public void run() {
                if (apphost == null) {
                    return;
                }
                view.setLoading(true);
                view.showError(R.string.host_connecting, "");

                if (isJoining()) {
                    moonlightLib.connectToHost(apphost.getSipId(), "", twoPlayerCode);
                } else if (isAdmin()) {
                    moonlightLib.connectToHost(apphost.getSipId(), "", null);
                } else if (offer != null) {
                    moonlightLib.connectToHost(apphost.getSipId(), "", offer.getClientSipId());
                } else {
                    view.setLoading(false);
                    view.showError(R.string.host_no_privilege, "");
                }
            }
        });
    }

    /**
     * Library callbacks may come off the UI thread, so the merge runs through runOnUiThread;
     * nothing is done once the activity is finishing.
     */
    @Override
    public void hostAppsDidChanged(final ComputerDetails computer, final List<NvApp> apps) {
        if (view.getActivityView().isFinishing()) {
            return;
        }

        view.getActivityView().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncAppList(computer, apps);
            }
        });
    }

    /**
     * Only acts while series holds the locally built list (seriesLoaded false). It fills a missing
     * original URL of each existing picture with the cached icon URI; series with no picture are
     * skipped.
     */
    @Override
    public void hostAssetDidChanged(final ComputerDetails computer) {
        if (view.getActivityView().isFinishing()) {
            return;
        }

        view.getActivityView().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!seriesLoaded) {
                    // Generate local uri if any
                    for (Series series_ : series) {
                        Resource resource = series_.getPictureUrl();
                        if (resource == null) {
                            continue;
                        }

                        if (resource.getOriginalUrl() != null) {
                            continue;
                        }

                        resource.setOriginalUrl(moonlightLib.getIconCacheUri(series_.getAppid()));
                    }
                    EventBus.getDefault().post(new ApphostUpdateEvent(true));
                }
            }
        });
    }

    /**
     * Handles every status report for the connected host: the first ONLINE report announces the
     * connection, an unpaired host leads to pairing or a privilege message, and OFFLINE or BUSY
     * before any successful connection opens a retry dialog.
     */
    @Override
    public void hostStatusDidChanged(final ComputerDetails computer) {
        if (view.getActivityView().isFinishing()) {
            return;
        }

        view.getActivityView().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setLoading(false);

                if (computer.state == ComputerDetails.State.ONLINE) {
                    if (!connected) {
                        view.showError(R.string.host_connected, "");
                    }
                    connected = true;
                    connectFailCount = 0;
                }
                // Only the owner can pair; a joiner or renter is told they lack privilege, with a
                // message that depends on the role.
                if (computer.state == ComputerDetails.State.ONLINE && computer.pairState == PairingManager.PairState.NOT_PAIRED) {
                    if (isJoining()) {
                        view.showError(R.string.host_no_privilege_invite, "");
                    } else if (isAdmin()) {
                        showPairDialog(computer);
                    } else {
                        view.showError(R.string.host_no_privilege_order, "");
                    }
                } else if (computer.state == ComputerDetails.State.OFFLINE || computer.state == ComputerDetails.State.BUSY) {
                    if (computer.state == ComputerDetails.State.BUSY) {
                        view.showError(R.string.host_busy, "");
                    } else {
                        view.showError(R.string.host_offline, "");
                    }

                    // The failure dialog appears only while no ONLINE report has been seen; once
                    // connected, offline or busy reports only show a message.
                    if (!connected) {
                        connectFailCount += 1;
                        AlertDialog.Builder builder = LightAlertDialog.Builder.create(view.getActivityView())
                                .setTitle(R.string.host_connect_fail)
                                .setIconAttribute(android.R.attr.alertDialogIcon)
                                .setCancelable(false)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        connectNow();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });

                        // The refund button needs a rental and more than three failures: the
                        // fourth OFFLINE or BUSY report before connecting makes connectFailCount
                        // 4, which is greater than 3. Pressing it drops the connection and opens
                        // the offer's payment page.
                        if (connectFailCount > 3 && offer != null) {
                            builder = builder.setNeutralButton(R.string.order_refund, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    resetHost();
                                    view.getActivityView().startActivity(WebViewActivity.createIntent(offer.getPaymentUrl()));
                                }
                            });
                        }

                        builder.show();
                    }
                }

                // Listeners are told only when the report concerns this host's sip id; the local
                // variable hides the field with the same name.
                AppHost apphost = getHost();
                if (apphost != null && computer.uuid.equals(apphost.getSipId())) {
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                }

                // Rebuilds the options menu so items depending on connection or serving state are
                // refreshed.
                view.getActivityView().invalidateOptionsMenu();
            }
        });
    }

    /**
     * A null code shows a failure dialog whose button goes to rentHost. Otherwise the dialog title
     * is formatted with expiresIn and the share button sends the code with an app icon through
     * shareInvitation.
     */
    @Override
    public void inviteCodeDidReceived(final ComputerDetails computer, final String inviteCode, final Long expiresIn) {
        if (view.getActivityView().isFinishing()) {
            return;
        }

        view.setLoading(false);

        if (inviteCode == null) {
            LightAlertDialog.Builder.create(view.getActivityView())
                    .setTitle(R.string.host_failed_to_invite)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rentHost();
                        }
                    })
                    .show();
            return;
        }

        LightAlertDialog.Builder.create(view.getActivityView())
                .setTitle(String.format(view.getActivityView().getResources().getString(R.string.format_host_got_invite_code), expiresIn))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.host_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareInvitation(inviteCode);
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * A null sharing flag counts as not enabled.
     */
    @Override
    public Boolean isSharingEnabled() {
        if (apphost == null || apphost.isSharingEnabled() == null) {
            return false;
        }

        return apphost.isSharingEnabled();
    }

    /**
     * Requires a loaded host; the sip id is read without a null check.
     */
    @Override
    public void quitSeries() {
        moonlightLib.quitRunndingApp(apphost.getSipId());
    }

    @Override
    public AppHost getHost() {
        return apphost;
    }

    @Override
    public void pingHost() {
        final String pingAddress = apphost.getPublicIp();
        if (pingAddress == null) {
            return;
        }

        view.showError(R.string.host_ping_running, "");
        view.setLoading(true);

        String pingGateway = pingAddress.substring(0, pingAddress.lastIndexOf(".")) + ".1";
        // One callback is shared by both tasks. Each result is stored by matching the address, and
        // the dialog is built only when both have arrived. Both calls come from onPostExecute on
        // the UI thread, so the two fields are not written concurrently.
        PingCallback pingCallback = new PingCallback() {
            private Long host = null;
            private Long gateway = null;
            @Override
            public void onPingResult(String ip, Long result) {
                if (ip.equalsIgnoreCase(pingAddress)) {
                    host = result;
                }
                if (ip.equalsIgnoreCase(pingGateway)) {
                    gateway = result;
                }
                if (host == null || gateway == null) {
                    return;
                }

                if (view.getActivityView().isFinishing()) {
                    return;
                }

                // The worse result decides. A failed ping reports -1, so the result is negative
                // only if both failed: host 40 and gateway 70 give 70, which falls in the normal
                // band (50 to 149). Under 50 is good, with a separate message for the owner, and
                // 150 or more is bad.
                Long pingResult = Math.max(host, gateway);
                String message;
                view.setLoading(false);
                if (pingResult < 0) {
                    message = view.getActivityView().getResources().getString(R.string.host_ping_fail);
                } else {
                    int messageId;
                    if (pingResult < 50) {
                        if (!isAdmin()) {
                            messageId = R.string.format_host_ping_good;
                        } else {
                            messageId = R.string.format_host_ping_good_owner;
                        }
                    } else if (pingResult < 150) {
                        messageId = R.string.format_host_ping_normal;
                    } else {
                        messageId = R.string.format_host_ping_bad;
                    }
                    message = String.format(view.getActivityView().getResources().getString(messageId), pingResult);
                }

                LightAlertDialog.Builder.create(view.getActivityView())
                        .setTitle(R.string.host_ping)
                        .setMessage(message)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setPositiveButton(R.string.action_rent, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rentHost();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

                // Listeners refresh once the rating dialog is shown, whatever the result.
                EventBus.getDefault().post(new ApphostUpdateEvent());
            }
        };
        PingTask host = new PingTask(pingAddress, pingCallback);
        PingTask gateway = new PingTask(pingGateway, pingCallback);
        // executeOnExecutor on the thread pool runs the two pings in parallel; before Honeycomb,
        // execute is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            host.executeOnExecutor(PingTask.THREAD_POOL_EXECUTOR);
            gateway.executeOnExecutor(PingTask.THREAD_POOL_EXECUTOR);
        } else {
            host.execute();
            gateway.execute();
        }
    }

    /**
     * Runs one ping off the UI thread. result starts at -1, so if the listener never sets it, the
     * callback gets the failure value.
     */
    private class PingTask extends AsyncTask<Void, Void, Void> {
        private String address;
        private PingCallback callback;
        private Long result = -1L;
        PingTask(String address, PingCallback callback) {
            this.address = address;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            LDNetPing ping = new LDNetPing(new LDNetPing.LDNetPingListener() {
                @Override
                public void OnNetPingFinished(String str, Long pingTime) {
                    Log.v("LDNetPing", str);
                    result = pingTime;
                }
            }, 3);
            ping.exec(address, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            callback.onPingResult(address, this.result);
        }
    }

    /**
     * Receives each ping's address and its time, or a negative value on failure.
     */
    private interface PingCallback {
        void onPingResult(String address, Long result);
    }

    /**
     * Places a rental order against the loaded sharing, so sharing must be non-null. The offer's
     * status picks the message, but a server message replaces it. After the alert:
     * membership-related messages for users without membership open the membership page, WAITPAY
     * opens the payment page with request code 1, and any other case reloads the offer.
     */
    @Override
    public void addOffer(NewOffer newOffer) {
        view.setLoading(true);
        serverApi.addOffer(sharing.getId(), newOffer).subscribe(new Observer<PostOfferApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                AlertUtils.showAlert(view.getActivityView(), R.string.rent_failed);
            }

            @Override
            public void onNext(PostOfferApiResp postOfferApiResp) {
                view.setLoading(false);
                // This local offer hides the field and does not set it; the field changes only
                // through loadOffer and applyOffer.
                final Offer offer = postOfferApiResp.getOffer();
                final String msg = postOfferApiResp.getMsg();
                Integer resource = R.string.rent_failed;
                boolean waitPay = false;
                if (offer != null) {
                    String status = offer.getStatus();
                    if (status.equalsIgnoreCase("WAITPAY")) {
                        resource = R.string.rent_waitpay;
                        waitPay = true;
                    } else if (status.equalsIgnoreCase("PENDING")) {
                        resource = R.string.rent_pending;
                    } else if (status.equalsIgnoreCase("CONFIRMED")) {
                        resource = R.string.rent_confirmed;
                    } else if (status.equalsIgnoreCase("CANCELED")) {
                        resource = R.string.rent_canceled;
                    }
                }
                final boolean openOffers = waitPay;
                boolean isMembershipRequired = false;
                String msg_ = msg;
                if (msg_ != null) {
                    // A message mentioning membership leads to the membership page only when the
                    // account has no membership.
                    if (msg_.contains("membership")) {
                        isMembershipRequired = true;
                        if (accountManager.hasMembership()) {
                            isMembershipRequired = false;
                        }
                    }
                } else {
                    msg_ = view.getActivityView().getResources().getString(resource);
                }
                final boolean membershipRequired = isMembershipRequired;

                AlertUtils.showAlert(view.getActivityView(), msg_, new Runnable() {
                    @Override
                    public void run() {
                        view.closeOrderPage();
                        if (membershipRequired) {
                            openMembershipPage();
                        } else if (openOffers) {
                            Activity activity = view.getActivityView();
                            Intent intent = WebViewActivity.createIntent(offer.getPaymentUrl());
                            activity.startActivityForResult(intent, 1);
                        } else {
                            loadOffer();
                        }
                    }
                });
            }
        });
    }

    @Override
    public ServerApi getServerApi() {
        return serverApi;
    }

    /**
     * Ignores null, so a missing response leaves the current host; keeps apphostId equal to the
     * host's id.
     */
    private void setApphost(AppHost apphost_) {
        if (apphost_ == null) {
            return;
        }

        apphost = apphost_;
        apphostId = apphost_.getId();
    }

    /**
     * Ignores null so an empty response does not clear a known sharing.
     */
    private void setSharing(Sharing sharing_) {
        if (sharing_ == null) {
            return;
        }

        sharing = sharing_;
    }

    /**
     * On an active Wi-Fi connection the library is told so and the action runs at once. Otherwise
     * the user chooses: continuing tells the library it is not on Wi-Fi and runs the action, while
     * cancelling clears loading and refreshes listeners without running it.
     */
    private void checkWifiThenRun(final Runnable action) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)view.getActivityView().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo!=null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            moonlightLib.usingWifi(true);
            action.run();
            return;
        }

        if (view.getActivityView().isFinishing()) {
            return;
        }

        LightAlertDialog.Builder.create(view.getActivityView())
                .setTitle(R.string.host_no_wifi)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.host_coninue_connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moonlightLib.usingWifi(false);
                        action.run();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setLoading(false);
                        EventBus.getDefault().post(new ApphostUpdateEvent());
                    }
                })
                .show();
    }

    /**
     * Asks the server for the price of a draft order. Errors are ignored; a successful result
     * posts PriceUpdateEvent tagged with the sharing id so listeners can match it. Requires a
     * loaded sharing.
     */
    @Override
    public void updatePrice(NewOffer newOffer) {
        final Long id = sharing.getId();
        serverApi.calcPrice(id, newOffer).subscribe(new Observer<PostPriceApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PostPriceApiResp postPriceApiResp) {
                if (postPriceApiResp.getResult().equalsIgnoreCase("success")) {
                    PriceUpdateEvent event = new PriceUpdateEvent(id, postPriceApiResp.getPrice());
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Chooses follow (with the stored password) or unfollow from the host's current flag. On
     * success the local flag is flipped instead of reloading the host.
     */
    @Override
    public void toggleFollow() {
        if (apphost == null) {
            return;
        }

        view.setLoading(true);
        (!apphost.isFollowing() ? serverApi.followApphost(apphostId, password) : serverApi.unfollowApphost(apphostId))
                .subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.showError(R.string.host_failed_to_add_fav, "");
            }

            @Override
            public void onNext(Void aVoid) {
                view.setLoading(false);
                if (apphost != null) {
                    apphost.setFollowing(!apphost.isFollowing());
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                }
            }
        });
    }

    /**
     * Does nothing when logged out or when the account's balance id is 0; otherwise opens the
     * balance page for that id in the web view.
     */
    @Override
    public void openBalancePage() {
        if (!isLoggedIn()) {
            return;
        }

        Long balanceId = accountManager.getActiveAccount().getBalanceId();
        if (balanceId == 0) {
            return;
        }

        Activity activity = view.getActivityView();
        Intent intent = WebViewActivity.createIntent(ServerApi.genGameCCUrl("/balance/" + balanceId + "/?payment_version=1"));
        activity.startActivity(intent);
    }

    /**
     * Same login and balance-id checks as openBalancePage, although the membership URL does not
     * contain the balance id.
     */
    public void openMembershipPage() {
        if (!isLoggedIn()) {
            return;
        }

        Long balanceId = accountManager.getActiveAccount().getBalanceId();
        if (balanceId == 0) {
            return;
        }

        Activity activity = view.getActivityView();
        Intent intent = WebViewActivity.createIntent(ServerApi.genGameCCUrl("/membership/"));
        activity.startActivity(intent);
    }

    /**
     * Skipped when logged out or without a balance id. Only a non-null server balance is copied
     * into the cached account, but AccountUpdateEvent is posted either way.
     */
    @Override
    public void refreshBalance() {
        if (!isLoggedIn()) {
            return;
        }

        Long balanceId = accountManager.getActiveAccount().getBalanceId();
        if (balanceId == 0) {
            return;
        }

        view.setLoading(true);
        serverApi.getBlance(balanceId).subscribe(new Observer<Account>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
            }

            @Override
            public void onNext(Account account) {
                view.setLoading(false);
                if (account.getBalance() != null) {
                    accountManager.getActiveAccount().setBlance(account.getBalance());
                }

                EventBus.getDefault().post(new AccountUpdateEvent(false, accountManager.getActiveAccount()));
            }
        });
    }

    @Override
    public Long getHostId() {
        return apphostId;
    }

    /**
     * Does nothing without a current rental.
     */
    @Override
    public void openPaymentPage() {
        if (offer != null) {
            Activity activity = view.getActivityView();
            Intent intent = WebViewActivity.createIntent(offer.getPaymentUrl());
            activity.startActivity(intent);
        }
    }

    /**
     * Inviting needs the host to be ready; otherwise the user is offered a connection first. The
     * code arrives later through inviteCodeDidReceived, which clears the loading state set here.
     */
    public void inviteFriend() {
        if (!isSeriesMode()) {
            LightAlertDialog.Builder.create(view.getActivityView())
                    .setTitle(R.string.host_2p_mode_invite)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(R.string.host_start_connect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            connectNow();
                        }
                    })
                    .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return;
        }

        view.setLoading(true);
        moonlightLib.getInviteCode(apphost.getSipId());
    }

    @Override
    public List<OfferingItem> getOfferingItems() {
        return offeringItems;
    }

    /**
     * The owner never counts as following, whatever the host's flag says.
     */
    public Boolean isFollowing() {
        if (apphost != null && !isAdmin() && apphost.isFollowing()) {
            return true;
        }

        return false;
    }

    /**
     * Serving means the library reports at least one running app.
     */
    @Override
    public Boolean isServing() {
        if (moonlightLib == null) {
            return false;
        }
        if (moonlightLib.runningAppCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean isRenting() {
        return offer != null;
    }

    /**
     * With reset and a known sharing the draft is rebuilt from it; otherwise the current draft is
     * kept, or an empty one is created. Never returns null.
     */
    @Override
    public NewSharing getNewSharing(Boolean reset) {
        if (reset && sharing != null) {
            newSharing = buildNewSharing();
        }

        if (newSharing == null) {
            newSharing = new NewSharing();
        }
        return newSharing;
    }

    /**
     * Used while adding a host. The temporary delegate fills newSeriesMap from the reported apps
     * and copies the computer's uuid and name into the host draft once it is ready; invite and
     * asset callbacks are ignored. Earlier library state is cleaned up before connecting, and a
     * non-empty custom name is used instead of the reported one.
     */
    @Override
    public void submitAppHost(final String sipId, final String name, final String customName) {
        view.setLoading(true);
        moonlightLib.setDelegate(new MoonlightLib.MoonlightLibDelegate() {
            @Override
            public void hostAppsDidChanged(ComputerDetails computer, final List<NvApp> appList) {
                view.getActivityView().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The map is cleared first so it holds exactly the apps of the latest
                        // report.
                        newSeriesMap.clear();
                        for (NvApp app : appList) {
                            NewSeries seriesData = new NewSeries();
                            seriesData.setAppid(app.getAppId());
                            seriesData.setName(app.getAppName());
                            newSeriesMap.put(app.getAppId(), seriesData);
                        }
                        EventBus.getDefault().post(new ApphostUpdateEvent());
                    }
                });
            }

            @Override
            public void hostStatusDidChanged(final ComputerDetails computer) {
                if (view.getActivityView().isFinishing()) {
                    return;
                }

                view.getActivityView().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (computer.state == ComputerDetails.State.ONLINE && computer.pairState == PairingManager.PairState.NOT_PAIRED) {
                            showPairDialog(computer);
                        }

                        if (computer.ready()) {
                            NewAppHost newAppHost = getNewAppHost(false);
                            newAppHost.setSipId(computer.uuid);
                            newAppHost.setName(computer.name);
                        }
                        view.setLoading(false);
                        EventBus.getDefault().post(new ApphostUpdateEvent());
                    }
                });
            }

            @Override
            public void hostAssetDidChanged(ComputerDetails computer) {

            }

            @Override
            public void inviteCodeDidReceived(ComputerDetails computer, String inviteCode, Long expiresIn) {

            }
        });

        moonlightLib.cleanUp();
        if (customName != null && customName.length() > 0) {
            moonlightLib.connectToHost(sipId, customName, null);
        } else {
            moonlightLib.connectToHost(sipId, name, null);
        }
    }

    /**
     * Shows at most one PIN dialog at a time. The PIN is trimmed and passed to the library's
     * pairing thread. Every way out of the dialog clears pairingDialog, so a later unpaired report
     * can show it again.
     */
    private void showPairDialog(final ComputerDetails computer) {
        if (pairingDialog != null) {
            return;
        }

        if (view.getActivityView().isFinishing()) {
            return;
        }

        final EditText input = new EditText(view.getActivityView());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(R.string.hint_pairing_pin);
        input.setTextColor(view.getActivityView().getResources().getColor(R.color.black1));
        input.setHintTextColor(view.getActivityView().getResources().getColor(R.color.black2));

        pairingDialog = LightAlertDialog.Builder.create(view.getActivityView())
                .setView(input)
                .setTitle(R.string.host_not_paired)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setPositiveButton(R.string.host_start_pair, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pin = input.getText().toString().trim();
                        moonlightLib.startPairingThread(computer, pin);
                        pairingDialog = null;
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pairingDialog = null;
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pairingDialog = null;
                    }
                })
                .show();
    }

    /**
     * Storing the code switches the presenter into joining mode at once, before the user confirms.
     * From then on isJoining() is true, and loadOffer() does nothing.
     */
    public void showTwoPlayerDialog(String token) {
        twoPlayerCode = token;
        LightAlertDialog.Builder.create(view.getActivityView())
                .setTitle(R.string.host_2p_mode)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.host_2p_mode_join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectNow();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * With reset and a saved host the draft is rebuilt from it. Otherwise an existing draft is
     * kept, or a blank one is made with theme 1, sharing and password off, which is also
     * buildNewAppHost's theme fallback. Never returns null.
     */
    @Override
    public NewAppHost getNewAppHost(Boolean reset) {
        if (reset && apphost != null) {
            newAppHost = buildNewAppHost();
        }
        if (newAppHost == null) {
            newAppHost = new NewAppHost();
            newAppHost.setName("");
            newAppHost.setSipId(null);
            newAppHost.setSharingEnabled(false);
            newAppHost.setPasswordRequired(false);
            newAppHost.setThemeId(1L);
            newAppHost.setTitle(null);
        }
        return newAppHost;
    }

    /**
     * Must be set before loadApphost, which fetches by this id.
     */
    public void setApphostId(Long apphostId) {
        this.apphostId = apphostId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Uses the saved host's sip id, or the draft's while a host is being added. Without either it
     * is false; otherwise the library decides whether that host is ready.
     */
    @Override
    public Boolean isSeriesMode() {
        String sipId = null;
        if (apphost != null) {
            sipId = apphost.getSipId();
        }
        if (sipId == null && newAppHost != null) {
            sipId = newAppHost.getSipId();
        }

        if (sipId == null) {
            return false;
        }
        return moonlightLib.isHostReady(sipId);
    }

    /**
     * Confirms or rejects an offer. Needs a host with sharing; the returned offer's payment page
     * opens on success.
     */
    @Override
    public void editOffer(Offer offer, Boolean accept) {
        if (apphost == null || apphost.getSharingId() == null) {
            return;
        }

        view.setLoading(true);
        serverApi.confirmOffer(offer.getId(), accept).subscribe(new Observer<Offer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.showError(R.string.order_failed_to_accept, "");
            }

            @Override
            public void onNext(Offer offer) {
                view.setLoading(false);
                Activity activity = view.getActivityView();
                Intent intent = WebViewActivity.createIntent(offer.getPaymentUrl());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Skips the request when the server's list is already loaded and non-empty. After syncAppList
     * sets seriesLoaded to false, calling this fetches the list again.
     */
    @Override
    public void loadSeries() {
        if (!series.isEmpty() && seriesLoaded) {
            return;
        }

        if (apphost == null) {
            return;
        }

        view.setLoading(true);
        serverApi.listApphostApps(apphost.getId(), 0).subscribe(new Observer<ListSeriesApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
            }

            @Override
            public void onNext(ListSeriesApiResp listSeriesApiResp) {
                view.setLoading(false);
                onSeriesLoaded(listSeriesApiResp.getResults());
            }
        });
    }

    @Override
    public Sharing getSharing() {
        return sharing;
    }

    /**
     * Also gives the library the view's activity, which it needs before connecting.
     */
    public void setView(ApphostContract.View view_){
        view = view_;
        moonlightLib.setActivity(view.getActivityView());
    }

    /**
     * Drops the rental's pending warnings and expiry when the screen is destroyed; a new screen
     * applies the offer again when it loads it.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the action at once if the items are cached; otherwise it runs after they load. If the
     * request fails the action never runs and no error is shown.
     */
    private void loadOfferingItems(final Runnable action) {
        if (offeringItems != null) {
            action.run();
            return;
        }

        serverApi.listSharingItems().subscribe(new Observer<ListOfferingItemApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ListOfferingItemApiResp listOfferingItemApiResp) {
                offeringItems = listOfferingItemApiResp.getResults();
                action.run();
            }
        });
    }

    /**
     * The loaded flag must be set before uploadAppIcons, which returns early without it; listeners
     * are told with the series flag set.
     */
    private void onSeriesLoaded(List<Series> list) {
        series = list;
        seriesLoaded = true;

        uploadAppIcons();
        EventBus.getDefault().post(new ApphostUpdateEvent(true));
    }

    /**
     * Picks the app to advertise: the first app not needing admin rights, replaced by a running
     * one of those if found; the loop stops at the first running app of any kind. For each
     * candidate the cached icon is tried before the server picture, with a blocking load.
     */
    private void shareInvitation(String code) {
        Bitmap image = null;
        String appName = "";

        for (Series series_ : series) {
            if (!needsAdmin(series_) && (isRunning(series_) || appName.equalsIgnoreCase(""))) {
                String iconUri = moonlightLib.getIconCacheUri(series_.getAppid());
                String original = ImageUtils.getOriginal(series_.getPictureUrl());

                Bitmap image_ = null;
                for (String imageUri : new String[]{iconUri, original}) {
                    if (image_!=null || imageUri == null) {
                        continue;
                    }

                    image_ = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(imageUri);
                }
                appName = series_.getName();

                // 限制图标大小
                if (image_!=null) {
                    // Each pass scales by 0.8 while the bitmap is over 100 KB and both sides
                    // exceed 100 pixels. A 400x400 ARGB bitmap (640,000 bytes) becomes 320, 256,
                    // then about 205, 164 and 131 pixels wide, stopping near 131 where it drops
                    // under 102,400 bytes.
                    while (image_.getByteCount() > 100 * 1024 && image_.getWidth() > 100 && image_.getHeight() > 100) {
                        int width = image_.getWidth();
                        int height = image_.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(0.8f, 0.8f);
                        image_ = Bitmap.createBitmap(image_, 0, 0, width, height, matrix, true);
                    }
                }

                if (image_ != null) {
                    image = image_;
                }
            }

            if (isRunning(series_)) {
                break;
            }
        }

        // A blank 10x10 bitmap keeps the share call supplied with an image when no icon could be
        // loaded.
        if (image == null) {
            image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        // The host id and invite token go into the share parameters alongside the host's web URL.
        Map<String, String> hash = new HashMap<>();
        hash.put("host_id", apphost.getId()+"");
        hash.put("token", code);

        String title = view.getActivityView().getResources().getString(R.string.invite_multiplay);

        UmengApi.shareInvitation(view.getActivityView(), title + appName, apphost.getWebUrl(), image, hash);
    }

    /**
     * Requests the game's key settings without waiting for them, then starts the app after the
     * Wi-Fi check. Always returns true, even if the user cancels the Wi-Fi prompt.
     */
    @Override
    public Boolean startSeries(final Series series) {
        loadCloudKeySetting(series);
        checkWifiThenRun(new Runnable() {
            @Override
            public void run() {
                moonlightLib.startApp(apphost.getSipId(), series.getAppid());
            }
        });
        return true;
    }

    /**
     * Same flow as startSeries, but resumes the running session instead of starting a named app;
     * always returns true.
     */
    @Override
    public Boolean resumeSeries(final Series series) {
        loadCloudKeySetting(series);
        checkWifiThenRun(new Runnable() {
            @Override
            public void run() {
                moonlightLib.resume(apphost.getSipId());
            }
        });
        return true;
    }

    @Override
    public Boolean isAdmin() {
        // Owner is decided by comparing the host's owner id with the active user id.
        if (apphost != null && apphost.getOwnerId().longValue() == accountManager.getActiveUserId()) {
            return true;
        }
        return false;
    }

    @Override
    public Boolean isLoggedIn() {
        // An active user id of 0 means nobody is logged in.
        return 0 != accountManager.getActiveUserId();
    }

    @Override
    public Boolean needsAdmin(Series series) {
        // Desktop entries need admin rights; shareInvitation skips them.
        return MoonlightLib.isDesktop(series.getAppid());
    }

    /**
     * After the host loads, the view is told with onHostLoaded(false) and then loadOffer looks for
     * an active rental. Failure offers retry, which calls this method again, or leaving.
     */
    public void loadApphost() {
        view.setLoading(true);
        serverApi.getApphost(apphostId).subscribe(new Observer<AppHost>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (view.getActivityView().isFinishing()) {
                    return;
                }

                view.setLoading(false);
                LightAlertDialog.Builder.create(view.getActivityView())
                        .setTitle(R.string.failed_to_load)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadApphost();
                            }
                        })
                        .setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.closeScreen();
                            }
                        })
                        .show();
            }

            @Override
            public void onNext(AppHost apphost_) {
                view.setLoading(false);
                setApphost(apphost_);
                view.onHostLoaded(false);
                loadOffer();

            }
        });
    }

    /**
     * Only for a logged-in non-owner who is not joining a two-player session, on a host with
     * sharing. The offer is cleared before scanning, and the first CONFIRMED offer with time left
     * is applied; if none matches, isRenting() becomes false.
     */
    public void loadOffer() {
        if (!isLoggedIn() || isAdmin() ||
                isJoining() || apphost == null || apphost.getSharingId() == null) {
            return;
        }
        view.setLoading(true);
        serverApi.listOffer(apphost.getSharingId()).subscribe(new Observer<ListOfferApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
            }

            @Override
            public void onNext(ListOfferApiResp listOfferApiResp) {
                view.setLoading(false);
                List<Offer> list = listOfferApiResp.getResults();
                offer = null;
                if (list == null) {
                    return;
                }
                for (Offer offer_ : list) {
                    if (!offer_.getStatus().equalsIgnoreCase("CONFIRMED")) {
                        continue;
                    }

                    if (offer_.getExpireIn() <= 0) {
                        continue;
                    }

                    applyOffer(offer_);
                    return;
                }
            }
        });
    }

    /**
     * Makes the offer current and points the host's sip id at the rented server, so connectNow
     * connects there. Earlier timers are cancelled first, so applying again does not duplicate
     * warnings. expireIn is in seconds: with 300, warnings come at 180 s and 240 s (120 and 60
     * seconds left) and expiry at 300 s; with 90, only the 60-second warning is posted, at 30 s.
     */
    private void applyOffer(Offer offer_) {
        offer = offer_;

        if (apphost != null) {
            apphost.setSipId(offer_.getServerSipId());
        }

        final Long expiresIn = offer_.getExpireIn();

        AlertUtils.showAlert(view.getActivityView(), R.string.rent_succeeded, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ApphostUpdateEvent(false, true));
            }
        });

        handler.removeCallbacksAndMessages(null);
        // A warning is scheduled only when more time than its mark remains, which keeps the delay
        // positive.
        for (final int _expiresIn :new int[] {120, 60}) {
            if (expiresIn > _expiresIn) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.showError(R.string.rent_expiring,
                                String.format(view.getActivityView().getResources().getString(R.string.rent_expire_in),
                                        _expiresIn));
                    }
                }, (expiresIn - _expiresIn) * 1000);
            }
        }

        // At expiry the offer is dropped and the host connection torn down. After that,
        // isRenting() reports false and connectNow() falls back to the no-privilege message for
        // renters.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offer = null;
                resetHost();
                AlertUtils.showAlert(view.getActivityView(), R.string.rent_expired);
                EventBus.getDefault().post(new ApphostUpdateEvent());
            }
        }, expiresIn * 1000);
    }

    /**
     * Skipped when the series has no positive game id or the library already has key settings for
     * the app. A successful response is parsed as JSON and stored for the app; errors and
     * unparseable settings are dropped.
     */
    private void loadCloudKeySetting(final Series series) {
        Long gameId = series.getGamedbId();
        if (gameId == null || gameId <= 0 || moonlightLib.hasCloudKeySetting(series.getAppid())) {
            return;
        }

        serverApi.getGameDb(gameId).subscribe(new Observer<GameDb>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GameDb gameDb) {
                if (gameDb.getKeySetting() == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(gameDb.getKeySetting());
                    moonlightLib.setCloudKeySetting(series.getAppid(), jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only when the host is ready. Existing drafts are reused so uploaded OSS objects are
     * kept, while name, id and icon hash come from the host and version is set empty.
     */
    private void syncAppList(ComputerDetails computer, List<NvApp> appList) {
        if (!isSeriesMode()) {
            return;
        }

        // 合并minlight和server的应用列表信息
        List<NewSeries> newSeries = new ArrayList<>();
        for (NvApp app : appList) {
            NewSeries newSeriesData = newSeriesMap.get(app.getAppId());
            if (newSeriesData == null) {
                newSeriesData = new NewSeries();
            }
            newSeriesData.setName(app.getAppName());
            newSeriesData.setAppid(app.getAppId());
            newSeriesData.setIconHash(app.getIconHash());
            newSeriesData.setVersion("");
            newSeries.add(newSeriesData);
        }
        newSeriesMap.clear();
        for (NewSeries newSeriesData : newSeries) {
            newSeriesMap.put(newSeriesData.getAppid(), newSeriesData);
        }

        // 列表发生变化后，服务器端App列表需要更新
        Boolean changed = syncPending;
        if (seriesLoaded) {
            if (series.size() != newSeriesMap.size()) {
                changed = true;
            } else {
                for (Series series_ : series) {
                    if (newSeriesMap.get(series_.getAppid()) == null) {
                        changed = true;
                        break;
                    }
                }
            }
        }

        // Existing Series objects are reused by app id so their server pictures survive; new apps
        // get a picture resource pointing at the cached icon.
        Map<String, Series> currentSeriesMap = new HashMap<>();
        for (Series series_ : series) {
            currentSeriesMap.put(series_.getAppid(), series_);
        }
        series.clear();

        for (NvApp app : appList) {
            String appId = app.getAppId();
            Series series_;
            if (currentSeriesMap.containsKey(appId)) {
                series_ = currentSeriesMap.get(appId);
            } else {
                series_ = new Series();
            }
            series_.setAppid(appId);
            series_.setName(app.getAppName());
            if (series_.getPictureUrl() == null) {
                Resource resource = new Resource();
                resource.setOriginalUrl(moonlightLib.getIconCacheUri(appId));
                series_.setPictureUrl(resource);
            }
            series.add(series_);
        }
        // From here on, series holds the locally built list rather than the server's. This flag
        // also gates uploadAppIcons, loadSeries() and hostAssetDidChanged.
        seriesLoaded = false;
        EventBus.getDefault().post(new ApphostUpdateEvent(true));

        // Only the owner syncs. A successful reply becomes the new server list through
        // onSeriesLoaded, which sets seriesLoaded again and may start icon uploads.
        if (isAdmin() && changed) {
            syncPending = false;
            view.showError(R.string.host_sync_app_list, "");
            view.setLoading(true);
            serverApi.syncApphostApps(apphostId, newSeries).subscribe(new Observer<SyncSeriesResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    view.setLoading(false);
                }

                @Override
                public void onNext(SyncSeriesResp postSyncResp) {
                    view.setLoading(false);
                    if (postSyncResp.getResult().equalsIgnoreCase("success")) {
                        onSeriesLoaded(postSyncResp.getSeries());
                    }
                }
            });
        }
    }

    /**
     * True only while the library is serving and reports this series' app as running.
     */
    @Override
    public Boolean isRunning(Series series_) {
        if (moonlightLib == null) {
            return false;
        }
        if (isServing() && moonlightLib.isAppRunning(series_.getAppid())) {
            return true;
        }
        return false;
    }
}
