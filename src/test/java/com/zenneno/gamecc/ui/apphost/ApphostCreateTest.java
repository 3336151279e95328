/*
 * Robolectric test of creating a host from a scanned QR link, run against the in-test backend and
 * a fake PC obtained from NvHTTP.find. The create intent makes ApphostActivity launch the QR
 * scanner. The scanned link leads to a PIN dialog, and the PIN typed there must match the fake
 * PC's pin for pairing to succeed. The create form is then filled and submitted. The test checks
 * the result twice: once through the presenter's host and once by reading the host back from the
 * server. The static edit helper is shared with ApphostPageTest to reach the text field of a
 * dialog.
 */
package com.zenneno.gamecc.ui.apphost;

import static com.zenneno.gamecc.ui.apphost.ApphostRentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.limelight.nvstream.http.NvHTTP;
import com.privania.app.camera.ui.QrcodeScanerActivity;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;

import io.swagger.client.model.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Create a host from its QR link: connect, pair by PIN, create at the backend under the PC's name, host page shown. */
@RunWith(RobolectricTestRunner.class)
public class ApphostCreateTest {
    @Test
    public void scanPairAndCreate() throws Exception {
        // startApp makes the new account the active one and starts the main app, so the activity
        // built below talks to the server as this user.
        ApphostPageTest.startApp(Backend.signUp("13750002001"));
        NvHTTP pc = NvHTTP.find("pc-qr-1", "gaming-pc"); // reports its name, gaming-pc
        // Must equal the PIN typed into the pairing dialog further down; with any other value the
        // assertion on pc.paired would fail.
        pc.pin = "1234";

        // The create intent does not show a form first; it starts the scanner, which the next
        // lines capture from the shadow's started-activity queue.
        ApphostActivity activity = Robolectric.buildActivity(ApphostActivity.class, ApphostActivity.newCreateIntent(0)).setup().get();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrcodeScanerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is built from the captured intent so that it runs exactly as the activity
        // launched it.
        QrcodeScanerActivity scanner = Robolectric.buildActivity(QrcodeScanerActivity.class, scan).setup().get();
        // The uuid and host parameters match the fake PC registered above. The ip parameter does
        // not, and the final assertion checks that the stored name comes from the PC rather than
        // from this link.
        scanner.onScanQRCodeSuccess("http://gamecc.example/host/?uuid=pc-qr-1&host=gaming-pc&ip=10.0.0.7");
        assertTrue(scanner.isFinishing());

        // The host asks for its PIN.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The cast holds because the wait above only ends once the latest dialog is an
        // AlertDialog.
        AlertDialog pair = (AlertDialog) ShadowDialog.getLatestDialog();
        // edit takes the first EditText in the dialog's view tree, which here is the PIN field.
        edit(pair.getWindow().getDecorView()).setText("1234");
        pair.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pairing is taken as complete once the presenter reports series mode; pc.paired is
        // checked only after that.
        Backend.idleUntil(() -> activity.getPresenter().isSeriesMode());
        assertTrue(pc.paired);

        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The host-name field is found through its label: the label's parent row holds the
        // EditText as its second child.
        ViewGroup titleRow = (ViewGroup) find(form.getView(), activity.getString(R.string.host_name)).getParent();
        ((EditText) titleRow.getChildAt(1)).setText("QR host");
        find(form.getView(), activity.getString(R.string.quick_create_now)).performClick();
        // Creation counts as finished when the form fragment is replaced by the host's tab page.
        Backend.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ApphostTabFragment);

        AppHost created = activity.getPresenter().getHost();
        assertEquals("QR host", created.getTitle());
        // The host is read back from the server, so the assertions below hold for what was
        // actually stored and not only for the presenter's copy.
        AppHost stored = Backend.await(activity.getPresenter().getServerApi().getApphost(created.getId()));
        assertEquals("pc-qr-1", stored.getSipId());
        assertEquals("gaming-pc", stored.getName()); // the PC's name, not the QR's address
    }

    /**
     * Depth-first, pre-order search that returns the first EditText in the view tree. It returns
     * null when the tree has none, including for any leaf view that is not an EditText.
     */
    static EditText edit(android.view.View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
