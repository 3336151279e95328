/*
 * Drives MainActivity under Robolectric against a test backend and checks what the screen shows
 * and starts. Each test launches the screen through launch, which records the controller in
 * launched so closeActivities can tear it down afterwards. The tests then read the navigation
 * drawer's rows, wait for dialogs by their text and catch the intents the screen starts. Together
 * they cover the first-run privacy prompt and quitting with back, restoring a stored account,
 * refused and failed automatic sign-in, drawer navigation, incoming links and banner events, and
 * the notification entry point. Helpers idle the main looper after each tap so its effects are
 * done before any assertion.
 */
package com.zenneno.gamecc.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.backend.BackendServer;
import com.zenneno.gamecc.event.BannerEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.PreferenceUtils;

import de.greenrobot.event.EventBus;
import io.swagger.client.model.BannerInfo;
import io.swagger.client.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Extra keys that the tests read back from started intents; they are compared as literal
     * strings.
     */
    private static final String USER_FRAGMENT = "com.zenneno.gamecc.extra.user.fragment";
    private static final String URL = "com.zenneno.gamecc.extra.url";
    /**
     * Every controller launch creates is kept here, so closeActivities can destroy it even when
     * the test fails partway.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Test
    public void startShowsMainScreenPrivacyOnceAndBackAsksToQuit() {
        // The backend is started with no account, so the launch shows the signed-out drawer and
        // the first-run privacy prompt.
        Backend.start();
        MainActivity activity = launch(null).get();
        // Waiting for the privacy dialog first also lets the screen finish its first setup before
        // the checks below.
        AlertDialog privacy = dialog(R.string.privacy);
        assertTrue(activity.getSupportActionBar() != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MainTabFragment);
        // Row 0 is the account row; signed out, it reads the sign-in text.
        assertEquals(activity.getString(R.string.drawer_sign_in), drawerText(activity, 0));
        click(privacy, DialogInterface.BUTTON_POSITIVE);
        // Accepting stores privacy_accepted in the code preferences, which is why the second
        // launch below shows no privacy dialog.
        assertTrue(PreferenceUtils.getCodePreferences(activity).getBoolean("privacy_accepted", false));
        // Signed out, the drawer's pages ask to sign in.
        for (int position : new int[]{1, 3}) {
            // Rows 1 and 3 start nothing while signed out, so clickDrawer returns null; each shows
            // the need-login dialog, which is dismissed before the next tap.
            assertNull(clickDrawer(activity, position));
            dialog(R.string.need_login).dismiss();
        }

        // The second launch shares the preferences written above, and launch clears the dialogs
        // recorded from the first one.
        MainActivity again = launch(null).get();
        // The check for no dialog waits until the drawer has its adapter, so that the screen has
        // finished setting up first.
        Backend.idleUntil(() -> drawer(again).getAdapter() != null);
        assertNull(ShadowDialog.getLatestDialog());
        again.onBackPressed();
        // Back alone does not finish the screen; only the confirm dialog's positive button does.
        click(dialog(R.string.quit_confirm), DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void restoresStoredAccountWithNewTokensAndFreshProfile() throws Exception {
        Account signedUp = Backend.signUp("13799010001");
        // The stored profile is stale: the forced refresh must fetch the backend's one.
        Account stored = store().getUsers().get(0);
        // The stored profile keeps only the id and the name "old name", so the drawer first shows
        // this stale name before any refresh.
        stored.setMe(new Gson().fromJson("{\"id\":" + signedUp.getId() + ",\"displayname\":\"old name\"}", User.class));
        store().setActiveAccount(stored);
        // A device has an id, which the app reports; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        // The stored, stale profile is what the drawer shows right after launch.
        Backend.idleUntil(() -> "old name".equals(drawerText(activity, 0)));
        assertTrue(activity.getPresenter().isLoggedIn());
        Account restored = store().getUsers().get(0);
        // A changed refresh token shows that the launch refreshed the tokens and saved them to the
        // database.
        assertNotEquals(signedUp.getRefreshToken(), restored.getRefreshToken());
        // The wait uses the backend's own record, because the app reports the device id to it
        // asynchronously.
        Backend.idleUntil(() -> devices(signedUp.getId()).contains("device-1"));
        // Fetching the profile with the restored account's credentials shows that the backend
        // accepts the new tokens.
        Backend.await(Backend.apiFor(restored).getMe());

        // Stopping and returning to the screen triggers the forced profile refresh, after which
        // the drawer shows the backend's name in place of "old name".
        controller.pause().stop().restart().resume();
        Backend.idleUntil(() -> signedUp.getDisplayName().equals(drawerText(activity, 0)));
    }

    // The restored session's refresh may answer after the screen has stopped (a launch link's page on top): its drawer update does not fail, and the tabs show on return.
    @Test
    public void drawerUpdateAfterStopShowsTheTabsOnReturn() {
        Backend.start();
        ActivityController<MainActivity> controller = launch(null).pause().stop();
        // The call is made directly while the screen is stopped, as a late refresh callback would
        // make it.
        controller.get().updateDrawer();
        controller.restart().resume();
        // Running the work the resume posted before checking that the tab fragment is in place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof MainTabFragment);
    }

    @Test
    public void refusedRefreshTokenSignsOutAndAsksToSignIn() throws Exception {
        Account account = Backend.signUp("13799010002");
        // A refresh elsewhere used up the stored refresh token.
        final boolean[] done = {false};
        Backend.apiFor(account).refreshAccessToken(account, () -> done[0] = true);
        Backend.idleUntil(() -> done[0]);

        MainActivity activity = launch(null).get();
        // Launching tries to refresh with the used-up token; the backend refuses it and the
        // need-login dialog appears.
        AlertDialog needLogin = dialog(R.string.need_login);
        // On refusal the stored account is removed, leaving no users in the database.
        assertTrue(store().getUsers().isEmpty());
        assertEquals(false, activity.getPresenter().isLoggedIn());
        click(needLogin, DialogInterface.BUTTON_POSITIVE);
        // The positive button of the need-login dialog starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRefreshOffersRetry() throws Exception {
        Account account = Backend.signUp("13799010003");
        // The port is read from the configured server URL so the server can be restarted on the
        // one the app calls.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.get_gamecc_server_url)).getPort();
        // With the server stopped, the automatic sign-in at launch fails and the retry dialog
        // shows.
        Backend.server.stop();
        MainActivity activity;
        AlertDialog failed;
        try {
            activity = launch(null).get();
            failed = dialog(R.string.failed_to_auto_signin);
        } finally {
            // The server is restarted in finally, so later tests still have a running backend if
            // the launch or the dialog wait fails.
            Backend.server.start(port);
        }
        assertEquals(false, activity.getPresenter().isLoggedIn());
        // Retrying now reaches the running server, so sign-in succeeds and the drawer shows the
        // account's name.
        click(failed, DialogInterface.BUTTON_POSITIVE);
        Backend.idleUntil(() -> account.getDisplayName().equals(drawerText(activity, 0)));
        assertTrue(activity.getPresenter().isLoggedIn());
    }

    @Test
    public void drawerOpensTheUsersPagesWebPagesAndSettings() throws Exception {
        Account account = Backend.signUp("13799010004");
        MainActivity activity = launch(null).get();
        // Rows are tapped only after the drawer shows the signed-in name, since signed out they
        // only ask to sign in.
        Backend.idleUntil(() -> account.getDisplayName().equals(drawerText(activity, 0)));

        // Row 1 opens UserActivity on the message page for this user's id.
        Intent messages = clickDrawer(activity, 1);
        assertEquals(UserActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("com.zenneno.gamecc.extra.user.fragment.message", messages.getStringExtra(USER_FRAGMENT));
        assertEquals((long) account.getId(), messages.getLongExtra("com.zenneno.gamecc.extra.user.id", 0));
        // Row 2 opens the same activity on the post page.
        assertEquals("com.zenneno.gamecc.extra.user.fragment.post", clickDrawer(activity, 2).getStringExtra(USER_FRAGMENT));
        // Rows 3 and 4 open web pages; row 4's URL carries the account's balance id.
        assertEquals(ServerApi.genGameCCUrl("/coupons/act/"), clickDrawer(activity, 3).getStringExtra(URL));
        assertEquals(ServerApi.genGameCCUrl("/balance/" + account.getBalanceId() + "/?payment_version=1"),
                clickDrawer(activity, 4).getStringExtra(URL));
        // Row 5 starts no activity; it shows the get_gamecc_server dialog instead, which the next
        // line waits for.
        assertNull(clickDrawer(activity, 5));
        dialog(R.string.get_gamecc_server);
        // Row 6 opens SettingActivity.
        assertEquals(SettingActivity.class.getName(), clickDrawer(activity, 6).getComponent().getClassName());
    }

    @Test
    public void linksAndBannersOpenTheirPages() {
        Backend.start();
        // A link tapped in another app finds the main screen, which later links reach again (onNewIntent).
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerApi.genGameCCUrl("/apphost/42/")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the browsable link against the app's manifest shows MainActivity handles it
        // with singleTask launch mode.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(MainActivity.class.getName(), info.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // The link's data is passed to launch, so the screen is started with a VIEW intent on it.
        ActivityController<MainActivity> controller = launch(link.getData());
        MainActivity activity = controller.get();
        Intent host = shadowOf(activity).getNextStartedActivity();
        // Comparing toUri(0) strings checks the whole intent, action, component and extras,
        // against the one ApphostActivity.newIntent builds for host 42.
        assertEquals(ApphostActivity.newIntent(42).toUri(0), host.toUri(0));
        controller.pause().stop().restart().resume(); // back from the host: the link is not opened again
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The post link goes to the running activity through newIntent and opens
        // PostCommentActivity for post 7.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerApi.genGameCCUrl("/post/7/"))));
        assertEquals(PostCommentActivity.newIntent(7, false).toUri(0), shadowOf(activity).getNextStartedActivity().toUri(0));

        // The banners come from the backend's recommend call, made with a fresh
        // AccountDataManager; an empty list would leave the loop with nothing to check.
        List<BannerInfo> banners = Backend.await(new ServerApi(new AccountDataManager()).recommend()).getBanners();
        for (BannerInfo banner : banners) {
            // Each banner is posted on the default EventBus, which the activity receives while it
            // is registered; external links open as a VIEW intent on the link, others open in
            // WebViewActivity with the link as the URL extra.
            EventBus.getDefault().post(new BannerEvent(banner));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            if (banner.isExternal()) {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(banner.getLink(), opened.getDataString());
            } else {
                assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(banner.getLink(), opened.getStringExtra(URL));
            }
        }
    }

    @Test
    public void notificationClickOpensMainScreen() {
        // The notification's body extra is an empty JSON object.
        NotifyClickActivity activity = Robolectric.buildActivity(NotifyClickActivity.class,
                new Intent().putExtra("body", "{}")).setup().get();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // assertEquals on the whole flag set means the intent carries exactly these two flags and
        // no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME, main.getFlags());
    }

    @After
    public void closeActivities() {
        // EventBus outlives the test: started activities must unregister.
        for (ActivityController<MainActivity> controller : launched)
            controller.pause().stop().destroy();
    }

    /** Starts the launcher activity, or the one a link opens. */
    private ActivityController<MainActivity> launch(Uri link) {
        // Dialogs recorded by earlier launches are cleared, so dialog() and getLatestDialog see
        // only what this launch shows.
        ShadowDialog.reset();
        // With no link the intent is the launcher's MAIN intent; with one it is a VIEW intent on
        // the link, both aimed explicitly at MainActivity.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, link);
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        // setup runs the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // MainActivity ends the process on any uncaught exception; a failing test must not.
        Thread.setDefaultUncaughtExceptionHandler(null);
        launched.add(controller);
        return controller;
    }

    private static ListView drawer(MainActivity activity) {
        // The drawer fragment's root view is the list itself.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private static String drawerText(MainActivity activity, int position) {
        ListView list = drawer(activity);
        // Returning null before the adapter is set keeps the waits that compare drawer text false
        // until then.
        if (list.getAdapter() == null)
            return null;
        // Each call builds a fresh row view from the adapter, with no view to reuse, and reads its
        // tv_title.
        TextView title = list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title);
        return title.getText().toString();
    }

    /** Taps a drawer row; returns the activity it started, or null. */
    private static Intent clickDrawer(MainActivity activity, int position) {
        ListView list = drawer(activity);
        // The click passes a freshly built row view and the adapter's row id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        // getNextStartedActivity removes the intent it returns, so each tap sees only what that
        // tap started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for a showing dialog whose title or message is the given text. */
    private static AlertDialog dialog(int textRes) {
        String text = RuntimeEnvironment.getApplication().getText(textRes).toString();
        AlertDialog[] found = new AlertDialog[1];
        Backend.idleUntil(() -> {
            // Both the message and the title view of every recorded dialog are checked; dismissed
            // dialogs are skipped by isShowing.
            for (Dialog shown : ShadowDialog.getShownDialogs())
                for (int id : new int[]{android.R.id.message, androidx.appcompat.R.id.alertTitle}) {
                    TextView view = shown.findViewById(id);
                    if (shown.isShowing() && view != null && text.equals(view.getText().toString()))
                        found[0] = (AlertDialog) shown;
                }
            return found[0] != null;
        });
        return found[0];
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the button's handler and the work it posts before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The devices the backend has registered for a user; it keeps them to itself. */
    private static Set<?> devices(long userId) {
        try {
            // The backend keeps its users in a private map keyed by user id; reflection reads that
            // map and the devices set of the entry, and a missing field fails the test as an
            // AssertionError.
            Field users = BackendServer.class.getDeclaredField("users");
            users.setAccessible(true);
            Object user = ((Map<?, ?>) users.get(Backend.server)).get(userId);
            Field devices = user.getClass().getDeclaredField("devices");
            devices.setAccessible(true);
            return (Set<?>) devices.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static AccountDataManager store() throws Exception {
        // Each call opens the app's account database afresh, so reads show what the activity has
        // saved since.
        AccountDataManager store = new AccountDataManager();
        store.prepareDb(RuntimeEnvironment.getApplication());
        return store;
    }
}
