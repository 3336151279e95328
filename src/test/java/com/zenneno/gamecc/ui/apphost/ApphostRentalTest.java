/*
 * Drives the app-host page through a rental and an invitation against the test backend. Each test
 * signs up accounts, then builds ApphostActivity and polls with Backend.idleUntil until the page
 * reaches a state. The rental tests share rent, which creates a confirmed one-hour offer. They
 * then move the main looper's clock forward to check the expiry warning toast and the expired
 * dialog, and check that neither appears once the activity is destroyed. The invitation test
 * starts the page from an intent carrying a token and checks that the token reaches the PC.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.limelight.nvstream.http.NvHTTP;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.Sharing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An active rental with its expiry warnings; joining a friend's session from an invitation. */
@RunWith(RobolectricTestRunner.class)
public class ApphostRentalTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy itself; the invitation
     * test builds its activity without it.
     */
    private ActivityController<ApphostActivity> controller;
    /**
     * Set by open or by the invitation test, and read by home and by the polling lambdas.
     */
    private ApphostActivity activity;

    @Test
    public void confirmedRentalWarnsThenExpires() throws Exception {
        Account owner = Backend.signUp("13750005001");
        AppHost host = ApphostPageTest.host(owner, "rental-host", true);
        Account renter = Backend.signUp("13750005002");
        // The returned offer supplies getExpireIn, which sets how far the clock is moved below.
        Offer offer = rent(owner, host, renter);

        ApphostPageTest.startApp(renter);
        open(host);
        // message returns an empty string while no dialog has a message view, so this poll never
        // fails on a null dialog.
        Backend.idleUntil(() -> message(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.rent_succeeded)));
        // OK refreshes the page and presses its main button (connect, with the rental's client id).
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted before the page is polled.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the order button is back to its normal label, which means the refreshed page
        // has been drawn.
        Backend.idleUntil(() -> ((Button) home().getView().findViewById(R.id.order_button)).getText().toString().equals(activity.getString(R.string.action_order)));

        assertTrue(activity.getPresenter().isRenting());
        // Moves the clock to 119 seconds before the offer ends. For example, an expireIn of 3600
        // idles 3481 seconds, and the expiring toast must already be showing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(offer.getExpireIn() - 119));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.rent_expiring)));
        // Another 120 seconds puts the clock one second past the end, so the expired dialog must
        // be the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(activity.getString(R.string.rent_expired), message(ShadowDialog.getLatestDialog()));
        assertTrue(!activity.getPresenter().isRenting());
    }

    @Test
    public void leavingTheHostDropsTheRentalTimers() throws Exception {
        Account owner = Backend.signUp("13750005021");
        AppHost host = ApphostPageTest.host(owner, "rental-left", true);
        Account renter = Backend.signUp("13750005022");
        Offer offer = rent(owner, host, renter);
        ApphostPageTest.startApp(renter);
        open(host);
        Backend.idleUntil(() -> message(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.rent_succeeded)));

        // The activity is torn down before any rental timer can fire.
        controller.pause().stop().destroy();
        // Clearing the recorded dialogs and toasts means the null checks below see only what
        // appears after the activity is gone.
        ShadowDialog.reset();
        ShadowToast.reset();
        // Idling one second past expiry covers both the warning time and the end time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(offer.getExpireIn() + 1));
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void invitedFriendJoinsWithTheToken() throws Exception {
        NewAppHost draft = new NewAppHost();
        draft.setName("party-pc");
        draft.setTitle("party-pc");
        draft.setSipId("pc-party-1");
        // The host belongs to another account, so the signed-up user below reaches it only through
        // the invitation.
        AppHost host = await(Backend.apiFor(Backend.signUp("13750005011")).createApphost(draft)).getApphost();
        // The NvHTTP found for the host's sip id records in received the requests the page sends
        // it.
        NvHTTP pc = NvHTTP.find("pc-party-1", null);
        ApphostPageTest.startApp(Backend.signUp("13750005012"));

        // The intent carries the host id and the token "482913", which must appear in the
        // serverinfo request checked below.
        activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.createIntent(host.getId(), "482913")).setup().get();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second dialog may follow the first. It is confirmed only when it is showing, so the
        // test passes whether or not the device is asked about Wi-Fi.
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi.isShowing())
            ((AlertDialog) wifi).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invited user reaches the PC by sending the token, not by pairing.
        Backend.idleUntil(() -> pc.received.contains("serverinfo 482913"));
        Backend.idleUntil(() -> activity.getPresenter().isSeriesMode());
    }

    /** A confirmed rental of the host: one hour, paid by the renter's welcome coupon. */
    private static Offer rent(Account owner, AppHost host, Account renter) {
        // Auto-confirm on the owner's sharing lets the renter's offer be confirmed at once, which
        // the CONFIRMED check relies on.
        NewSharing auto = new NewSharing();
        auto.setAutoConfirm(true);
        await(Backend.apiFor(owner).patchSharing(host.getSharingId(), auto));
        ServerApi api = Backend.apiFor(renter);
        Sharing sharing = await(api.getSharing(host.getSharingId()));
        NewOffer free = new NewOffer();
        free.setCount(1);
        free.setPaymentVersion(1);
        free.setItemId(sharing.getOfferingItemId());
        // Uses the first coupon on page 0 of the renter's coupons for this sharing; get(0) throws
        // if the list is empty.
        free.setUsingCouponId(await(api.listSharingCoupons(sharing.getId(), 0)).getResults().get(0).getId());
        Offer offer = await(api.addOffer(sharing.getId(), free)).getOffer();
        assertEquals("CONFIRMED", offer.getStatus());
        return offer;
    }

    private void open(AppHost host) {
        // Kept in controller so a test can destroy the activity later.
        controller = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup();
        activity = controller.get();
        // home() returns null until the tab fragment is present, so each part of this check is
        // evaluated only after the previous one holds.
        Backend.idleUntil(() -> home() != null && home().getView() != null && activity.getPresenter().getHost() != null);
    }

    private Fragment home() {
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Returns null while the fragment in R.id.fragment is not an ApphostTabFragment. Otherwise
        // it returns that fragment's child tagged "home", which may also be null.
        return tab instanceof ApphostTabFragment ? tab.getChildFragmentManager().findFragmentByTag("home") : null;
    }

    private static String message(Dialog dialog) {
        // Returns an empty string rather than null when there is no dialog or the dialog has no
        // message view, so callers can compare with equals directly.
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }
}
