/*
 * Robolectric tests of renting a shared host and of the owner handling the resulting orders. They
 * cover quotes that change with the rental duration and with a coupon, the balance and coupon
 * pages, owner accept and decline with the order list reopened, members-only sharing, a
 * coupon-less renter, rebuilding the order page after activity recreation, and a confirmed renter
 * connecting to the fake PC with the client id the server assigned. Setup that has nothing to do
 * with the screen is done directly through Backend APIs. The tests then drive the UI and wait on
 * conditions that re-read views or the server. The static helpers find, item and list are also
 * used by the other host tests.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.limelight.nvstream.http.NvHTTP;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.component.WebViewActivity;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.Offer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Rent with a coupon, the owner accepting the order, the confirmed renter connecting, members-only hosts; the quote follows the duration. */
@RunWith(RobolectricTestRunner.class)
public class ApphostRentTest {
    /**
     * Key of the string extra holding the address in started intents; the tests match only the end
     * or a fragment of that address.
     */
    private static final String URL = "com.zenneno.gamecc.extra.url";
    /**
     * Set by open, or directly in the recreation test; every helper reads it.
     */
    private ApphostActivity activity;

    @Test
    public void rentWithCouponThenOwnerAccepts() throws Exception {
        Account owner = Backend.signUp("13750001001");
        AppHost host = ApphostPageTest.host(owner, "rent-shared", true);
        ApphostPageTest.startApp(Backend.signUp("13750001002"));
        open(host);
        // For a non-owner, connect_button opens the order page.
        home().getView().findViewById(R.id.connect_button).performClick();
        // The total is only complete once it ends with the currency unit, so the wait needs both
        // the page type and that suffix.
        Backend.idleUntil(() -> page() instanceof ApphostOrderFragment && detail(R.string.order_total_price).endsWith(activity.getString(R.string.currency_unit)));
        String oneHour = detail(R.string.order_total_price);
        // The pattern requires digits and dots followed by " CNY", so a quote without a number or
        // with another unit fails here.
        assertTrue(oneHour, oneHour.matches("[\\d.]+ CNY"));

        // The balance row shows the balance and opens the balance page.
        Backend.idleUntil(() -> !detail(R.string.order_balance).isEmpty());
        row(R.string.order_balance).performClick();
        // Consumes the started intent, so later getNextStartedActivity calls see only newer
        // intents.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(URL).contains("/balance/"));

        // A longer rental gets a new quote.
        row(R.string.order_choose_time).performClick();
        // Chooses the second entry of the duration dialog, which is expected to give a price
        // different from the first one.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The new total must differ from the one-hour price and also be complete, so a half-loaded
        // or unchanged quote does not end the wait.
        Backend.idleUntil(() -> !detail(R.string.order_total_price).equals(oneHour) && detail(R.string.order_total_price).endsWith(activity.getString(R.string.currency_unit)));

        // The welcome coupon takes one hour off.
        row(R.string.coupon).performClick();
        // The list needs at least three rows before the coupon at position 2 can be clicked.
        Backend.idleUntil(() -> page() instanceof CouponListFragment && item(list(page()), 2) instanceof io.swagger.client.model.Coupon);
        ListView coupons = list(page());
        coupons.performItemClick(null, 2, 0); // under the count header and the "not using" row
        Backend.idleUntil(() -> page() instanceof ApphostOrderFragment && detail(R.string.coupon).equals("1 free hour"));
        // The total is expected to return exactly to the one-hour quote once the coupon is applied
        // to the longer rental.
        Backend.idleUntil(() -> detail(R.string.order_total_price).equals(oneHour));

        find(page().getView(), activity.getString(R.string.action_rent)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order has been placed but not yet accepted; the renter is left with a dialog
        // carrying this exact waiting message.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog()).equals("waiting for the owner to confirm"));

        // The owner finds the order under More → orders and accepts it.
        ApphostPageTest.startApp(owner);
        open(host);
        Fragment more = tab("more");
        row(more, R.string.order).performClick();
        // The wait needs an Offer at position 2, which rules out a list that holds only header
        // rows.
        Backend.idleUntil(() -> page() instanceof ApphostOrderListFragment && item(list(page()), 2) instanceof Offer);
        list(page()).performItemClick(null, 2, 0); // under the counts and the day header
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in the queue so that getNextStartedActivity can take it on the
        // next line.
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), payment.getComponent().getClassName());
        // The first result on page 0 of the sharing's orders is the one just accepted; accepting
        // it moves it to WAITPAY.
        Offer offer = await(activity.getPresenter().getServerApi().listOrders(host.getSharingId(), 0)).getResults().get(0);
        assertEquals("WAITPAY", offer.getStatus());
    }

    @Test
    public void reopenedOrdersListShowsHandledOrders() throws Exception {
        Account owner = Backend.signUp("13750001031");
        AppHost host = ApphostPageTest.host(owner, "rent-orders", true);
        // Two other accounts each place a one-hour offer, which gives the owner two orders.
        for (String phone : new String[]{"13750001032", "13750001033"}) {
            NewOffer offer = new NewOffer();
            offer.setCount(1);
            await(Backend.apiFor(Backend.signUp(phone)).addOffer(host.getSharingId(), offer));
        }
        ApphostPageTest.startApp(owner);
        open(host);
        row(tab("more"), R.string.order).performClick();
        // An Offer at position 3 means both orders are listed, at positions 2 and 3.
        Backend.idleUntil(() -> page() instanceof ApphostOrderListFragment && item(list(page()), 3) instanceof Offer);
        for (int i : new int[]{2, 3}) { // accept one, decline the other; each opens its offer's page
            list(page()).performItemClick(null, i, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(i == 2 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            // getNextStartedActivity removes the intent while waiting, so the next iteration waits
            // for a new intent instead of seeing this one again.
            Backend.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null);
        }

        // Back to the tab page, so that opening the order row again builds a new list from the
        // server.
        activity.onBackPressed();
        row(tab("more"), R.string.order).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostOrderListFragment && item(list(page()), 3) instanceof Offer);
        // After reloading, both handled orders show their new statuses: waiting for payment and
        // canceled.
        assertTrue(find(page().getView(), activity.getString(R.string.order_status_waitpay)) != null);
        assertTrue(find(page().getView(), activity.getString(R.string.order_status_canceled)) != null);
    }

    @Test
    public void membersOnlySharingSendsANonMemberToTheMembershipPage() throws Exception {
        AppHost host = ApphostPageTest.host(Backend.signUp("13750001041"), "rent-members", true);
        // Makes the sharing members-only on the server before the renter opens the page.
        Backend.server.setSharingLevel(host.getSharingId(), "member");
        ApphostPageTest.startApp(Backend.signUp("13750001042"));
        open(host);
        home().getView().findViewById(R.id.connect_button).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostOrderFragment && detail(R.string.order_total_price).endsWith(activity.getString(R.string.currency_unit)));
        find(page().getView(), activity.getString(R.string.action_rent)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog()).contains("membership"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(URL).endsWith("/membership/"));

        // Grants membership to the renter by the number the account signed up with; the offer made
        // directly afterwards is then accepted as pending.
        Backend.server.grantMembership("13750001042"); // a member's offer goes through
        NewOffer offer = new NewOffer();
        offer.setCount(1);
        assertEquals("PENDING", await(activity.getPresenter().getServerApi().addOffer(host.getSharingId(), offer)).getOffer().getStatus());
    }

    @Test
    public void orderPageOutlivesRecreation() throws Exception {
        AppHost host = ApphostPageTest.host(Backend.signUp("13750001051"), "rent-recreate", true);
        Account renter = Backend.signUp("13750001052");
        ApphostPageTest.startApp(renter);
        // The controller is kept so that the test can drive the lifecycle of this exact activity
        // further down.
        ActivityController<ApphostActivity> controller = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup();
        activity = controller.get();
        Backend.idleUntil(() -> home() != null && home().getView() != null && activity.getTitle().toString().equals(host.getTitle()));
        home().getView().findViewById(R.id.connect_button).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostOrderFragment && page().getView() != null);

        // The restored order page is empty until the new presenter has the sharing; a balance
        // update reaching it then fails in no handler (the bus would only log the failure).
        Bundle state = new Bundle();
        // Pause, save, stop and destroy run in the order the system uses when recreating an
        // activity, so the state bundle holds the fragments.
        controller.pause().saveInstanceState(state).stop().destroy();
        // The new activity is created from the saved state and only started, not resumed, so the
        // restored fragment exists before any reload.
        activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).create(state).start().get();
        // The fragment manager has brought back the order page from the saved state.
        assertTrue(page() instanceof ApphostOrderFragment);
        // Clears earlier logs, so the check below sees only what this single event produced.
        ShadowLog.clear();
        EventBus.getDefault().post(new AccountUpdateEvent(false, renter));
        // Every log line under the bus's tag must carry no throwable; a handler that fails would
        // only be logged and not rethrown.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag(EventBus.TAG))
            assertNull(log.msg, log.throwable);
    }

    @Test
    public void noCouponsLeadsToTheCouponsPage() throws Exception {
        AppHost host = ApphostPageTest.host(Backend.signUp("13750001011"), "rent-nocoupon", true);
        Account renter = Backend.signUp("13750001012");
        ServerApi api = Backend.apiFor(renter); // the welcome coupon goes to an earlier order
        NewOffer offer = new NewOffer();
        offer.setCount(1);
        // The offer is built the way the app itself would submit it, with payment version 1, the
        // sharing's offering item and the first coupon on page 0.
        offer.setPaymentVersion(1);
        offer.setItemId(await(api.getSharing(host.getSharingId())).getOfferingItemId());
        offer.setUsingCouponId(await(api.listSharingCoupons(host.getSharingId(), 0)).getResults().get(0).getId());
        await(api.addOffer(host.getSharingId(), offer));
        ApphostPageTest.startApp(renter);
        open(host);
        home().getView().findViewById(R.id.connect_button).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostOrderFragment && page().getView() != null);

        row(R.string.coupon).performClick();
        // The link must be on screen, not merely present in the tree, which means the list found
        // no coupons to show.
        Backend.idleUntil(() -> page() instanceof CouponListFragment && find(page().getView(), activity.getString(R.string.find_more_coupons)) != null
                && find(page().getView(), activity.getString(R.string.find_more_coupons)).isShown());
        find(page().getView(), activity.getString(R.string.find_more_coupons)).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(URL).endsWith("/coupons/act/"));
    }

    @Test
    public void confirmedRenterConnectsWithTheClientId() throws Exception {
        Account owner = Backend.signUp("13750001021");
        NewAppHost draft = new NewAppHost();
        draft.setName("rent-pc");
        draft.setSharingEnabled(true);
        draft.setSipId("pc-rent-1");
        AppHost host = await(Backend.apiFor(owner).createApphost(draft)).getApphost();
        Account renter = Backend.signUp("13750001022");
        ServerApi api = Backend.apiFor(renter);
        NewOffer free = new NewOffer(); // one hour, paid by the welcome coupon
        free.setCount(1);
        // Uses the first coupon listed on page 0 of the sharing's coupons, so this one-hour offer
        // costs nothing.
        free.setUsingCouponId(await(api.listSharingCoupons(host.getSharingId(), 0)).getResults().get(0).getId());
        Offer pending = await(api.addOffer(host.getSharingId(), free)).getOffer();
        // A pending offer has no client id; the owner's confirmation is what produces one.
        assertNull(pending.getClientSipId());
        String clientId = await(Backend.apiFor(owner).confirmOffer(pending.getId(), true)).getClientSipId();

        ApphostPageTest.startApp(renter);
        // Reports a connected Wi-Fi network, so the connect path does not stop to ask about the
        // network.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // no Wi-Fi question
        open(host);
        // On opening, a confirmed renter is shown the success dialog, and its OK button starts the
        // connection.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).equals(activity.getString(R.string.rent_succeeded)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // OK connects
        // NvHTTP.find returns the same fake PC the host was created with. Its received log must
        // hold a serverinfo request carrying the id from the confirmation.
        Backend.idleUntil(() -> NvHTTP.find("pc-rent-1", null).received.contains("serverinfo " + clientId));
        Backend.idleUntil(() -> activity.getPresenter().isSeriesMode());
    }

    /** Opens the tab of the host page and returns its fragment once it has its view. */
    Fragment tab(String tag) {
        ((android.widget.TabHost) page().getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        Backend.idleUntil(() -> page().getChildFragmentManager().findFragmentByTag(tag) != null
                && page().getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return page().getChildFragmentManager().findFragmentByTag(tag);
    }

    private void open(AppHost host) {
        activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup().get();
        // Waits until the home tab has its view and the title shows the host's title, which means
        // the host has been loaded.
        Backend.idleUntil(() -> home() != null && home().getView() != null && activity.getTitle().toString().equals(host.getTitle()));
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private Fragment home() {
        // Null unless the current page is the tab page, so wait conditions evaluated before the
        // page exists yield false instead of throwing.
        return page() instanceof ApphostTabFragment ? page().getChildFragmentManager().findFragmentByTag("home") : null;
    }

    /** The form row titled with the string. */
    private View row(int title) {
        return row(page(), title);
    }

    /**
     * The parent of the label showing the string. If no view shows that text, find returns null
     * and this throws.
     */
    View row(Fragment fragment, int title) {
        return (View) find(fragment.getView(), activity.getString(title)).getParent();
    }

    private String detail(int title) {
        ViewGroup row = (ViewGroup) row(title);
        // Order rows show their value in their last child, so this is the value shown to the right
        // of the label.
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    private static String text(Dialog dialog) {
        // Reads the dialog's standard message view; a dialog without one makes this throw.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first, pre-order search for the first TextView whose whole text equals the string;
     * partial matches do not count. Buttons and switches match too, since they are TextViews.
     * Returns null when nothing matches.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The list's item at the position, or null while the list has fewer rows (its footer aside). */
    static Object item(ListView list, int position) {
        // getCount includes header rows, so positions count from the first header; the count minus
        // footers bounds the positions that hold data or header rows.
        return list != null && position < list.getCount() - list.getFooterViewsCount() ? list.getItemAtPosition(position) : null;
    }

    static ListView list(Fragment fragment) {
        // Null while the fragment has no view, so wait conditions stay false until the fragment is
        // laid out.
        return fragment.getView() == null ? null : list(fragment.getView());
    }

    /**
     * Returns the first ListView found depth-first, or null when the tree has none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
