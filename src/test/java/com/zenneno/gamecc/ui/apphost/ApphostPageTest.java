/*
 * Robolectric tests of the host page as seen by its owner and by other users. They check which
 * action buttons each user sees, follow, the follower and visitor lists, the diagnostic screen,
 * the posts tab, and the dialog the order button opens. Each test creates its own accounts and
 * hosts on the backend, makes one account active with startApp, and then opens the page with open.
 * startApp and host are static so that the other host tests reuse the same setup. The private
 * helpers find fragments through the activity's main container and the tab page's child fragment
 * manager.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.util.PreferenceUtils;

import io.swagger.client.model.AppHost;
import net.datafans.android.timeline.item.PostItem;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.User;
import io.swagger.client.model.UserWithAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Open a host page (owner vs renter buttons); follow, followers and visitors; host posts. */
@RunWith(RobolectricTestRunner.class)
public class ApphostPageTest {
    /**
     * Replaced by every call to open, so after a second open the assertions refer to the new
     * activity.
     */
    private ApphostActivity activity;

    @Test
    public void ownerSeesConnectRenterSeesRent() throws Exception {
        Account owner = Backend.signUp("13750000001");
        AppHost host = host(owner, "page-shared", true);
        startApp(owner);
        open(host);
        // open has already waited for this title, so the assertion also confirms that it equals
        // the host's own title.
        assertEquals("page-shared", activity.getTitle().toString());
        // The owner's page shows the connect label on connect_button and the ping label on
        // order_button.
        assertEquals(activity.getString(R.string.action_connect), button(R.id.connect_button).getText().toString());
        assertEquals(activity.getString(R.string.action_ping), button(R.id.order_button).getText().toString());

        // Switching the active account takes a new startApp, and the page is then opened again in
        // a fresh activity.
        startApp(Backend.signUp("13750000002"));
        open(host);
        assertEquals(activity.getString(R.string.action_rent), button(R.id.connect_button).getText().toString());
    }

    @Test
    public void renterFollowsSeesUsersVisitorsAndDiagnoses() throws Exception {
        // Built directly rather than through host() so it can require a password; sharing is left
        // unset.
        NewAppHost locked = new NewAppHost();
        locked.setName("page-more");
        locked.setTitle("page-more");
        locked.setPasswordRequired(true);
        // Created by a different account from the one that then opens it, so the page is seen by a
        // non-owner.
        AppHost host = await(Backend.apiFor(Backend.signUp("13750000011")).createApphost(locked)).getApphost();
        Account renter = Backend.signUp("13750000012");
        startApp(renter);
        open(host);
        // A password-protected host asks for its password first.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ApphostCreateTest.edit(ask.getWindow().getDecorView()).setText("open sesame");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApphostRentTest.find(tab("more").getView(), activity.getString(R.string.follow)).performClick();
        // Boolean.TRUE.equals is used so that a null following state counts as not followed
        // instead of throwing.
        Backend.idleUntil(() -> Boolean.TRUE.equals(activity.getPresenter().getHost().isFollowing()));

        rowOf(tab("more"), R.string.user_list).performClick();
        // The list fills after the fragment appears, so the wait also needs the renter's own row
        // to be present.
        Backend.idleUntil(() -> page() instanceof ApphostFollowerListFragment && has(page(), renter.getId()));
        // Going back returns to the tab page, which tab("more") and rowOf need before the next row
        // can be clicked.
        activity.onBackPressed();
        rowOf(tab("more"), R.string.visitor).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostVisitorListFragment && has(page(), renter.getId()));
        activity.onBackPressed();

        ApphostRentTest.find(tab("more").getView(), activity.getString(R.string.diag_title)).performClick();
        // Takes the intent the diagnostic row started and builds DiagnosticActivity from it, so
        // the screen runs with the extras it was given.
        Intent diag = shadowOf(activity).getNextStartedActivity();
        DiagnosticActivity diagnostic = Robolectric.buildActivity(DiagnosticActivity.class, diag).setup().get();
        TextView log = diagnostic.findViewById(R.id.message);
        // The diagnostic output is filled in over time; the wait ends once it contains a ping to
        // the loopback address.
        Backend.idleUntil(() -> log.getText().toString().contains("PING 127.0.0.1"));
    }

    @Test
    public void hostPostsAndPingBeforeRenting() throws Exception {
        Account owner = Backend.signUp("13750000021");
        AppHost host = host(owner, "page-posts", true);
        NewPost post = ServerApi.newPost();
        post.setTitle("Racing league");
        post.setContent("Tonight: racing league on this host");
        // The post is added with the owner's API before the other account opens the page, so the
        // posts tab has it from its first load.
        await(Backend.apiFor(owner).addApphostPost(host.getId(), post));
        startApp(Backend.signUp("13750000022"));
        open(host);

        button(R.id.order_button).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // For a non-owner, the order button's dialog offers renting as its positive action.
        assertEquals(activity.getString(R.string.action_rent),
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        Fragment posts = tab("post");
        // Both checks are evaluated on each attempt because the list can be empty or hold other
        // item types while it loads.
        Backend.idleUntil(() -> ApphostRentTest.item(ApphostRentTest.list(posts), 0) instanceof PostItem
                && "Racing league".equals(((PostItem) ApphostRentTest.item(ApphostRentTest.list(posts), 0)).title));
    }

    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Switches the tab page to the tagged tab. It returns that child fragment only once it exists
     * and has a view, because tab content is created after the switch.
     */
    private Fragment tab(String tag) {
        ((TabHost) page().getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        Backend.idleUntil(() -> page().getChildFragmentManager().findFragmentByTag(tag) != null
                && page().getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return page().getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The parent of the label showing the string, which the tests treat as the clickable row.
     */
    private View rowOf(Fragment fragment, int title) {
        return (View) ApphostRentTest.find(fragment.getView(), activity.getString(title)).getParent();
    }

    /** Whether the list shows the user (as a follower, or as a visitor's action). */
    private static boolean has(Fragment fragment, long userId) {
        ListView list = ApphostRentTest.list(fragment);
        // A missing list, or a fragment without a view, ends the loop at once and yields false.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object item = ApphostRentTest.item(list, i);
            // Rows of any other type, such as headers, give null and are skipped.
            User user = item instanceof User ? (User) item : item instanceof UserWithAction ? ((UserWithAction) item).getUser() : null;
            if (user != null && user.getId() == userId) return true;
        }
        return false;
    }

    /** Starts the app, which restores the session of the stored account (its tokens are refreshed). */
    static void startApp(Account account) throws Exception {
        AccountDataManager accounts = new AccountDataManager();
        // The account store is prepared before the account is made active.
        accounts.prepareDb(RuntimeEnvironment.getApplication());
        accounts.setActiveAccount(account);
        // commit writes the flag synchronously, so it is already stored when startMain runs.
        PreferenceUtils.getCodePreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("privacy_accepted", true).commit();
        Backend.startMain(account);
    }

    /**
     * Creates a host owned by the given account, using the title as both its name and its title,
     * with sharing on or off. It returns the host taken from the server's creation response.
     */
    static AppHost host(Account owner, String title, boolean shared) {
        NewAppHost host = new NewAppHost();
        host.setName(title);
        host.setTitle(title);
        host.setSharingEnabled(shared);
        return await(Backend.apiFor(owner).createApphost(host)).getApphost();
    }

    private void open(AppHost host) {
        activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup().get();
        // The page counts as open when the home tab has its view and the activity title shows the
        // host's title, which means the host has been loaded.
        Backend.idleUntil(() -> main() != null && main().getView() != null && activity.getTitle().toString().equals(host.getTitle()));
    }

    private Fragment main() {
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // Null while the container is still empty, so open's wait condition stays false instead of
        // throwing.
        return tab == null ? null : tab.getChildFragmentManager().findFragmentByTag("home");
    }

    private Button button(int id) {
        // Only valid after open has ensured that the home tab has a view.
        return (Button) main().getView().findViewById(id);
    }
}
