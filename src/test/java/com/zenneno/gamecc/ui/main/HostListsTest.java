/*
 * Robolectric tests of the home and discover tabs of MainActivity, run against the Backend test
 * server. Each test seeds hosts, follows or app lists through ServerApi and may store an account
 * as the device's signed-in one. It then calls open, which builds the activity through start,
 * switches tabs when asked and waits until the tab's list has enough rows. start sets the
 * controller and activity fields that the helpers share, so it must run (directly or through open)
 * before tab, tabHost, rows(Object...) or any clicks. rows(ListView) flattens the adapter into
 * header strings and host titles, so whole screens compare as lists. pick and idle drive dialogs
 * and the main looper.
 */
package com.zenneno.gamecc.ui.main;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.umeng.socialize.ShareApi;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.PreferenceUtils;

import de.greenrobot.event.EventBus;
import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab and the discover tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HostListsTest {
    /**
     * Kept so a test can pause, stop and destroy the screen it opened.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        // Written before any activity is built, so MainActivity sees it on its first start; commit
        // writes it synchronously.
        PreferenceUtils.getCodePreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("privacy_accepted", true).commit();
    }

    @Test
    public void homeListsMyHostsThenFavouritesAndOpensOne() throws Exception {
        Account me = Backend.signUp("13711000001");
        Account friend = Backend.signUp("13711000002");
        AppHost mine = host(me, "home-mine", false);
        AppHost theirs = host(friend, "home-theirs", false);
        // me follows the friend's host, which puts it under my favourites.
        await(Backend.apiFor(me).followApphost(theirs.getId(), null));
        // Marks me as signed in on the device, so the home tab loads my lists.
        store(me);

        ListView list = open("home", 4);
        // Expected: my_host header, my host, my_favor header, the followed host; the resource ids
        // are turned into their text.
        assertEquals(rows(R.string.my_host, "home-mine", R.string.my_favor, "home-theirs"), rows(list));

        // Position 1 is the first host, because row 0 is the header.
        click(list, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApphostActivity.class.getName(), started.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check.
        assertEquals(mine.getId().longValue(), started.getLongExtra("com.zenneno.gamecc.extra.apphost.id", 0));
    }

    @Test
    public void hostImagesFlipOnlyWhileTheListIsShown() throws Exception {
        Account me = Backend.signUp("13711000007");
        List<NewSeries> apps = new ArrayList<>();
        for (String name : new String[]{"Racer", "Puzzler"}) {
            NewSeries app = new NewSeries();
            app.setAppid(name);
            app.setName(name);
            apps.add(app);
        }
        // Two apps give the host row more than one image to flip between.
        await(Backend.apiFor(me).syncApphostApps(host(me, "flip-mine", false).getId(), apps));
        ListView list = open("home", 2);
        // Child 1 is the host row, below the header.
        Backend.idleUntil(() -> list.getChildCount() > 1);
        ViewSwitcher switcher = list.getChildAt(1).findViewById(R.id.switcher);
        // At most 12 one-second steps, stopping as soon as the second image shows.
        for (int s = 0; s < 12 && switcher.getDisplayedChild() == 0; s++) // the next app's image every 6 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, switcher.getDisplayedChild());

        // Closed, the screen's rows flip no more.
        controller.pause().stop().destroy();
        // Six more seconds would be enough for another flip if the rows still flipped after the
        // screen closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, switcher.getDisplayedChild());
    }

    @Test
    public void homeLoadsTheNextPageOnScroll() throws Exception {
        Account me = Backend.signUp("13711000003");
        // One host beyond the first page, so reaching it needs a second page.
        for (int i = 1; i <= ServerApi.PAGE_SIZE + 1; i++)
            host(me, "paged-" + i, false);

        ListView list = open("home", 2 + ServerApi.PAGE_SIZE);
        scrollToEnd(list);
        // Waits for exactly one more host row than the first load had.
        Backend.idleUntil(() -> rows(list).size() == 2 + ServerApi.PAGE_SIZE + 1);
        // With a page size of 10, paged-1 to paged-11 sit at rows 1 to 11, so the host from the
        // second page is at 1 + PAGE_SIZE.
        assertEquals("paged-11", rows(list).get(1 + ServerApi.PAGE_SIZE));
    }

    @Test
    public void homeReloadsOnlyWhenSignedIn() throws Exception {
        Account me = Backend.signUp("13711000004");
        host(me, "reload-mine", false);
        AppHost theirs = host(Backend.signUp("13711000005"), "reload-theirs", false);
        store(me);
        ListView list = open("home", 3);
        // After this follow, the server has a fourth row to show, but the list keeps its three
        // rows until it reloads.
        await(activity.getPresenter().getServerApi().followApphost(theirs.getId(), null)); // the app refreshed the tokens

        EventBus.getDefault().post(new AccountUpdateEvent(false, me));
        // Gives any reload the event might start a chance to run before the count is checked.
        idle();
        // An update event with false leaves the list unchanged.
        assertEquals(3, rows(list).size());

        EventBus.getDefault().post(new AccountUpdateEvent(true, me));
        // With true the list reloads and picks up the followed host.
        Backend.idleUntil(() -> rows(list).size() == 4);
        assertEquals("reload-theirs", rows(list).get(3));
    }

    @Test
    public void signedOutHomeIsEmptyAndOffersToCreate() throws Exception {
        // No account is signed up or stored, so the screen starts signed out.
        start();
        Fragment home = tab("home");
        // Child 1 of the home root is the empty view shown beside the list.
        TextView empty = (TextView) ((ViewGroup) home.getView()).getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.create_first_apphost), empty.getText().toString());
        // Signed out, no request is made, so no error toast can appear.
        assertNull("no request, so no error", ShadowToast.getLatestToast());

        // empty view → add own → scan QR
        empty.performClick();
        // Entry 0 of the first dialog, then entry 0 of the dialog that choice opens.
        pick(0);
        pick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApphostActivity.class.getName(), started.getComponent().getClassName());
        // The create extra is 0 rather than the -1 default, so it is present.
        assertEquals(0L, started.getLongExtra("com.zenneno.gamecc.extra.apphost.create", -1));

        // menu → add own → help → OK shares the server download
        shadowOf(activity).clickMenuItem(R.id.m_create);
        pick(0);
        // Entry 2 of the second dialog opens the help dialog, whose OK button is pressed next.
        pick(2);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The last entry in ShareApi.shared is the share that OK started.
        ShareApi.Share share = ShareApi.shared.get(ShareApi.shared.size() - 1);
        assertEquals(activity.getString(R.string.get_gamecc_server_url), share.url);

        // menu → explore switches to the discover tab
        shadowOf(activity).clickMenuItem(R.id.m_create);
        // Entry 1 of the first dialog switches tabs instead of opening another dialog.
        pick(1);
        idle();
        assertEquals("discover", tabHost().getCurrentTabTag());
    }

    @Test
    public void discoverShowsBannersRecommendedThenRecentHosts() throws Exception {
        Account me = Backend.signUp("13711000006");
        // Sharing enabled, so this host can be recommended; the plain one is only listed as
        // recent.
        host(me, "disc-shared", true);
        AppHost plain = host(me, "disc-plain", false);

        ListView list = open("discover", 3);
        while (!rows(list).contains("disc-plain")) { // recent hosts are paged: scroll to reach the newest
            // The size is captured before each scroll, so every wait needs at least one new row.
            int n = rows(list).size();
            scrollToEnd(list);
            Backend.idleUntil(() -> rows(list).size() > n);
        }
        // recommendations and hosts are fetched side by side
        Backend.idleUntil(() -> rows(list).contains(activity.getString(R.string.host_recommend)));
        List<Object> rows = rows(list);
        // Row 0 is the banner carousel, kept as its list by rows.
        assertTrue(rows.get(0) instanceof List); // banner carousel
        assertEquals(activity.getString(R.string.host_recommend), rows.get(1));
        int recent = rows.indexOf(activity.getString(R.string.host_recent));
        assertTrue(rows.indexOf("disc-shared") > 1 && rows.indexOf("disc-shared") < recent);
        // A shared host appears among the recommendations only, not again under recent.
        assertEquals("recommended hosts are not repeated", rows.lastIndexOf("disc-shared"), rows.indexOf("disc-shared"));
        assertTrue(rows.indexOf("disc-plain") > recent);

        click(list, rows.indexOf("disc-plain"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(plain.getId().longValue(), started.getLongExtra("com.zenneno.gamecc.extra.apphost.id", 0));

        // the first banner opens its page through BannerEvent
        list.setSelection(0);
        // Scrolling back lays out row 0 again, so its banner view can be reached.
        idle();
        // The banner view's first child is the pager whose pages are the banners.
        ViewPager pager = (ViewPager) ((ViewGroup) list.getChildAt(0).findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        idle();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Backend.server.url() + "apphost/guide/", started.getStringExtra("com.zenneno.gamecc.extra.url"));

        // the search menu holds a search view; order opens the balance page
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.m_search).getActionView() instanceof SearchView);
        shadowOf(activity).clickMenuItem(R.id.m_order);
        started = shadowOf(activity).getNextStartedActivity();
        // The balance page URL carries the signed-in user's balance id.
        assertEquals(ServerApi.genGameCCUrl("/balance/" + me.getBalanceId() + "/?payment_version=1"),
                started.getStringExtra("com.zenneno.gamecc.extra.url"));
    }

    @Test
    public void discoverOrderNeedsLoginWhenSignedOut() throws Exception {
        host(Backend.signUp("13711000009"), "order-shared", true);
        // An empty Account stored as the active one leaves the device signed out.
        store(new Account());
        open("discover", 3);
        shadowOf(activity).clickMenuItem(R.id.m_order);
        // Signed out, the order item starts nothing and asks for a login instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.need_login), ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Name and title are both the given text, so the rows list the same text the test passed in.
     */
    private AppHost host(Account owner, String title, boolean shared) {
        NewAppHost host = new NewAppHost();
        host.setName(title);
        host.setTitle(title);
        host.setSharingEnabled(shared);
        return await(Backend.apiFor(owner).createApphost(host)).getApphost();
    }

    /** Stores the account on the device as the signed-in one, as the last sign-in does. */
    private static void store(Account account) throws Exception {
        AccountDataManager accounts = new AccountDataManager();
        // The database is prepared before the active account is written to it.
        accounts.prepareDb(RuntimeEnvironment.getApplication());
        accounts.setActiveAccount(account);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits for the home fragment's view, which every tab lookup goes through.
        Backend.idleUntil(() -> tab("home") != null && tab("home").getView() != null);
    }

    /** Starts the app, taps the tab and waits until its list has at least the given rows. */
    private ListView open(String tag, int rows) {
        start();
        // Home is shown by default; any other tag is reached by clicking the second tab.
        if (!tag.equals("home")) {
            tabHost().getTabWidget().getChildTabViewAt(1).performClick();
            Backend.idleUntil(() -> tab(tag) != null && tab(tag).getView() != null);
        }
        // Child 0 of the tab's root view is its list.
        ListView list = (ListView) ((ViewGroup) tab(tag).getView()).getChildAt(0);
        // Waits for at least, not exactly, the given rows, since later pages or side requests may
        // add more.
        Backend.idleUntil(() -> rows(list).size() >= rows);
        return list;
    }

    private TabHost tabHost() {
        return (TabHost) mainTab().getView().findViewById(android.R.id.tabhost);
    }

    private Fragment mainTab() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof MainTabFragment) return f;
        return null;
    }

    private Fragment tab(String tag) {
        Fragment main = mainTab();
        return main == null ? null : main.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Section headers and host titles, row by row (the banner row as its list). */
    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list; subtracting the footer count leaves footers such as
        // the loading row out.
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            Object item = adapter.getItem(i);
            // Hosts become their titles; header strings and the banner list are added as they are.
            rows.add(item instanceof AppHost ? ((AppHost) item).getTitle() : item);
        }
        return rows;
    }

    private List<Object> rows(Object... rows) {
        List<Object> l = new ArrayList<>();
        // Integers are string resource ids and are turned into their text, so expected rows read
        // like actual ones.
        for (Object r : rows) l.add(r instanceof Integer ? activity.getString((Integer) r) : r);
        return l;
    }

    private static void click(ListView list, int position) {
        // A fresh row view is built for the position, since the row may be off screen and have no
        // child view in the list.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** Runs what is due, frames included. */
    private static void idle() {
        // Advancing the clock 50 ms, rather than only running what is queued now, also lets
        // delayed posts and frame callbacks due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Scrolls the list to its last row and lays it out, as a fling to the end does. */
    private static void scrollToEnd(ListView list) {
        // rows counts items only, so size - 1 is the last real row.
        list.setSelection(rows(list).size() - 1); // the loading footer can't be selected
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the latest list dialog. */
    private static void pick(int position) {
        ListView list = latestDialog().getListView();
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }
}
