/*
 * Drives an owner's stream session on the app-host page against the test backend and an NvHTTP
 * instance found by sip id, which records every request it receives. The first test connects,
 * waits until the PC's apps have been synced to the server, and launches an app from the grid. It
 * then quits the app and shares an invitation code that the PC issued. The second test first syncs
 * a list matching the PC's apps, so that reconnecting requests the app list but shows no sync
 * toast. The helpers find the home fragment and its GridView and map grid items to app names.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.limelight.nvstream.http.NvApp;
import com.limelight.nvstream.http.NvHTTP;
import com.umeng.socialize.ShareApi;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewSeries;
import io.swagger.client.model.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Connect, the owner's app list synced (all of a host's apps), start / resume / quit an app, invite a friend. */
@RunWith(RobolectricTestRunner.class)
public class ApphostStreamTest {
    /**
     * Set by each test before the helpers read it.
     */
    private ApphostActivity activity;

    @Test
    public void ownerConnectsSyncsAndStartsAnApp() throws Exception {
        Account owner = Backend.signUp("13750003001");
        NewAppHost draft = new NewAppHost();
        draft.setName("stream-pc");
        draft.setTitle("stream-pc");
        draft.setSipId("pc-stream-1");
        AppHost host = await(Backend.apiFor(owner).createApphost(draft)).getApphost();
        NvHTTP pc = NvHTTP.find("pc-stream-1", null);
        // Marked paired before the page opens.
        pc.paired = true;
        ApphostPageTest.startApp(owner);
        activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup().get();
        // Connect once the page has the host's app list from the server, which would replace the host's own.
        Backend.idleUntil(() -> home() != null && home().getView() != null && activity.getPresenter().getHost() != null
                && activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);

        // confirmIfAsked follows every connect and launch because a Wi-Fi dialog may or may not
        // appear.
        home().getView().findViewById(R.id.connect_button).performClick();
        confirmIfAsked();
        Backend.idleUntil(() -> activity.getPresenter().isSeriesMode());
        // Polls the server's app list for the host, not the page, to show that the connect pushed
        // the PC's apps, including Steam, to the server.
        Backend.idleUntil(() -> names(await(activity.getPresenter().getServerApi().listApphostApps(host.getId(), 0)).getResults()).contains("Steam"));

        GridView grid = grid(home().getView());
        // Waits for at least three grid items before looking up Steam's position.
        Backend.idleUntil(() -> grid.getCount() >= 3);
        int steam = names(items(grid)).indexOf("Steam");
        // Clicks by adapter position; the null view and id 0 are enough for the grid's click
        // listener.
        grid.performItemClick(null, steam, 0);
        confirmIfAsked();
        Backend.idleUntil(() -> pc.received.contains("launch steam"));
        // A started activity after the launch request shows that streaming was handed to another
        // screen.
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);

        // Tapping the running app offers resume or quit.
        grid.performItemClick(null, steam, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the first button posted, so the next getLatestDialog returns the dialog it
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> pc.received.contains("quit steam"));

        // The menu's two-player item gets an invitation code and shares it.
        shadowOf(activity).clickMenuItem(R.id.action_text);
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals(activity.getString(R.string.host_share)));
        // The share count before the click is the index of the new share checked below.
        int shares = ShareApi.shared.size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idleUntil(() -> ShareApi.shared.size() > shares);
        // The invitation code is the text after the seven characters of "invite " in the first
        // invite request the PC received.
        String code = pc.received.stream().filter(m -> m.startsWith("invite ")).findFirst().get().substring(7);
        assertTrue(ShareApi.shared.get(shares).messageExt.contains(code));
    }

    @Test
    public void elevenAppsShowAndAReconnectSyncsNothing() throws Exception {
        Account owner = Backend.signUp("13750003011");
        NewAppHost draft = new NewAppHost();
        draft.setName("big-pc");
        draft.setSipId("pc-stream-11");
        AppHost host = await(Backend.apiFor(owner).createApphost(draft)).getApphost();
        NvHTTP pc = NvHTTP.find("pc-stream-11", null);
        pc.paired = true;
        List<NewSeries> synced = new ArrayList<>(); // the list an earlier connect synced
        // Adds eight games, numbered 4 to 11; together with the apps the PC already lists they
        // make up the 11 series asserted below.
        for (int i = 4; i <= 11; i++) pc.apps.add(new NvApp("Game " + i, "game" + i, "ff3f51b5"));
        for (NvApp app : pc.apps) synced.add(new NewSeries().appid(app.getAppId()).name(app.getAppName()));
        // Syncs the PC's full list before the page opens, so the list the page loads already
        // matches the PC.
        await(Backend.apiFor(owner).syncApphostApps(host.getId(), synced));
        ApphostPageTest.startApp(owner);
        activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup().get();
        Backend.idleUntil(() -> home() != null && home().getView() != null && activity.getPresenter().getHost() != null
                && activity.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        assertEquals(11, activity.getPresenter().getSeriesList().size());

        home().getView().findViewById(R.id.connect_button).performClick();
        confirmIfAsked();
        Backend.idleUntil(() -> activity.getPresenter().isSeriesMode());
        // Lets any sync that the connect posted run before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pc.received.contains("applist"));
        // The PC was still asked for its list, but since nothing changed no sync toast appears.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.host_sync_app_list)));
    }

    /** The Wi-Fi question, when the test device has no Wi-Fi. */
    private static void confirmIfAsked() {
        // Does nothing when the latest dialog is missing, is not an AlertDialog, or has already
        // been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing())
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Fragment home() {
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Returns null until the tab fragment exists, which the polling conditions rely on.
        return tab instanceof ApphostTabFragment ? tab.getChildFragmentManager().findFragmentByTag("home") : null;
    }

    private static List<Series> items(GridView grid) {
        List<Series> l = new ArrayList<>();
        // Casts each adapter item to Series, so the grid's adapter must hold Series objects.
        for (int i = 0; i < grid.getCount(); i++) l.add((Series) grid.getItemAtPosition(i));
        return l;
    }

    private static List<String> names(List<Series> series) {
        List<String> l = new ArrayList<>();
        for (Series s : series) l.add(s.getName());
        return l;
    }

    private static GridView grid(View view) {
        // Searches depth-first and returns the first GridView in child order, or null when the
        // tree has none.
        if (view instanceof GridView)
            return (GridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
