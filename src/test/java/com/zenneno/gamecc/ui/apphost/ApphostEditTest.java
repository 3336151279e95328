/*
 * Robolectric test of the owner's edit flow on one shared host. It goes from the host page's
 * "more" tab to the edit page, and then to the sharing page. A rename typed on the edit page and
 * sharing changes made on the sharing page are saved by a single menu action. A rename that
 * changes only letter case is then saved, and finally the host is deleted through a confirmation
 * dialog. The helpers all resolve views through the fragment currently in R.id.fragment, so each
 * one reflects wherever navigation has gone by the time it is called.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.Backend.await;
import static com.zenneno.gamecc.ui.apphost.ApphostRentTest.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;

import io.swagger.client.model.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The owner edits the host and its sharing settings, then deletes the host. */
@RunWith(RobolectricTestRunner.class)
public class ApphostEditTest {
    /**
     * Set once the test builds the activity; every helper below reads it, so none of them may be
     * called before that point.
     */
    private ApphostActivity activity;

    @Test
    public void ownerEditsSharesAndDeletes() throws Exception {
        Account owner = Backend.signUp("13750004001");
        AppHost host = ApphostPageTest.host(owner, "edit-me", true);
        ApphostPageTest.startApp(owner);
        activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newIntent(host.getId())).setup().get();
        // Both conditions are needed, because the tab page can appear before the presenter has
        // loaded the host.
        Backend.idleUntil(() -> page() instanceof ApphostTabFragment && activity.getPresenter().getHost() != null);
        ((TabHost) page().getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("more");
        Backend.idleUntil(() -> more() != null && more().getView() != null);
        row(more(), R.string.host_setting).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostEditFragment && page().getView() != null);

        // A rename and sharing edits confirmed together on the sharing page are both saved.
        edit(R.string.host_name).setText("Renamed");
        row(page(), R.string.host_share_setting).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostEditSharingFragment && page().getView() != null);
        edit(R.string.host_share_setting_desc).setText("Fast PC, be nice");
        ((Switch) find(page().getView(), activity.getString(R.string.host_share_setting_auto_confirm))).setChecked(true);
        // One click on the menu action, made on the sharing page, is expected to save the sharing
        // info, the auto-confirm switch and the pending rename.
        shadowOf(activity).clickMenuItem(R.id.action_text);
        ServerApi api = activity.getPresenter().getServerApi();
        // Each evaluation of the condition re-reads the sharing from the server, so the wait ends
        // only when the stored value has changed.
        Backend.idleUntil(() -> "Fast PC, be nice".equals(await(api.getSharing(host.getSharingId())).getInfo()));
        assertTrue(await(api.getSharing(host.getSharingId())).isAutoConfirm());
        Backend.idleUntil(() -> "Renamed".equals(await(api.getApphost(host.getId())).getTitle()));

        // A change of letter case alone is a change.
        Backend.idleUntil(() -> page() instanceof ApphostEditFragment && page().getView() != null);
        // This differs from the saved "Renamed" only in letter case, so a change check that
        // ignores case would skip the save and the wait below would not end.
        edit(R.string.host_name).setText("RENAMED");
        shadowOf(activity).clickMenuItem(R.id.action_text);
        Backend.idleUntil(() -> "RENAMED".equals(await(api.getApphost(host.getId())).getTitle()));

        // more() looks for a child of page(), so at this point the current page must be the tab
        // page again.
        row(more(), R.string.host_setting).performClick();
        Backend.idleUntil(() -> page() instanceof ApphostEditFragment && page().getView() != null);
        find(page().getView(), activity.getString(R.string.delete)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work still queued on the main looper after the confirm click, so that the
        // deletion result can reach the activity.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.idleUntil(() -> activity.isFinishing());
    }

    /**
     * The fragment currently in the activity's main container; it changes as the test navigates.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * The "more" tab fragment. It is only found while the current page is the tab page that owns
     * it.
     */
    private Fragment more() {
        return page().getChildFragmentManager().findFragmentByTag("more");
    }

    /**
     * The row whose label text equals the given string. If no view shows that text, find returns
     * null and this throws.
     */
    private ViewGroup row(Fragment fragment, int title) {
        return (ViewGroup) find(fragment.getView(), activity.getString(title)).getParent();
    }

    /**
     * Assumes the row's second child is its EditText, as in the other form rows the tests use.
     */
    private EditText edit(int title) {
        return (EditText) row(page(), title).getChildAt(1);
    }
}
