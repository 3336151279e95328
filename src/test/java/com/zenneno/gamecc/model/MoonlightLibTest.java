/*
 * Checks `MoonlightLib` on two paths. First, that a control profile imported as JSON exports
 * unchanged, that a nameless profile is ignored and that removal empties the list. Second, that
 * host events from a worker thread reach the delegate on the main looper, in the order status,
 * apps, assets, invite. Pairing succeeds only with the PIN set on the host entry, and an app icon
 * is cached only after pairing.
 */
package com.zenneno.gamecc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.limelight.nvstream.http.ComputerDetails;
import com.limelight.nvstream.http.NvApp;
import com.limelight.nvstream.http.NvHTTP;
import com.limelight.nvstream.http.PairingManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoonlightLibTest {
    @Test
    public void profileJsonRoundTrip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One button element; comparing `toString()` output requires names, values and key order
        // to survive import and export.
        JSONObject profile = new JSONObject("{\"name\":\"Racing\",\"elements\":[{\"type\":\"button\",\"label\":\"A\",\"flag\":4096,\"x\":0.5,\"y\":0.5,\"size\":0.1}]}");
        MoonlightLib.importProfile(activity, profile);
        assertEquals(profile.toString(), MoonlightLib.exportProfile(activity, "Racing").toString());
        // A profile without a name is not kept.
        MoonlightLib.importProfile(activity, new JSONObject("{\"elements\":[]}"));
        assertEquals(Collections.singletonList("Racing"), MoonlightLib.allProfileNames(activity));
        MoonlightLib.removeProfile(activity, "Racing");
        assertTrue(MoonlightLib.allProfileNames(activity).isEmpty());
    }

    @Test
    public void hostNewsArrivesOnTheMainThreadAndPairingNeedsTheHostsPin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the PIN of the host entry that `NvHTTP.find` returns for this id and name; the
        // pairing below matches only this value.
        NvHTTP.find("sip-lib", "My PC").pin = "1234";
        final List<String> news = new ArrayList<>();
        final ComputerDetails[] last = new ComputerDetails[1];
        final MoonlightLib lib = new MoonlightLib();
        lib.setActivity(activity);
        lib.setDelegate(new MoonlightLib.MoonlightLibDelegate() {
            public void hostStatusDidChanged(ComputerDetails computer) {
                last[0] = computer;
                // Records whether the callback ran on the main looper, which the assertions expect
                // to be true.
                news.add("status " + computer.name + " " + computer.pairState + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void hostAppsDidChanged(ComputerDetails computer, List<NvApp> apps) {
                news.add("apps " + apps.size());
            }

            public void hostAssetDidChanged(ComputerDetails computer) {
                news.add("assets");
            }

            public void inviteCodeDidReceived(ComputerDetails computer, String inviteCode, Long expiresIn) {
                news.add("invite " + (inviteCode != null) + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // Connects on a worker thread and joins it, then idles the main looper so the callbacks it
        // posted are delivered before `news` is read.
        Thread worker = new Thread(() -> lib.connectToHost("sip-lib", "My PC", null));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("status My PC NOT_PAIRED true", news.get(0));
        // No icon is cached while the host is unpaired.
        assertNull(lib.getIconCacheUri("steam"));

        // A wrong PIN leaves the state at `NOT_PAIRED`; `last[0]` is the computer object from the
        // latest status callback.
        lib.startPairingThread(last[0], "0000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PairingManager.PairState.NOT_PAIRED, last[0].pairState);
        news.clear();
        lib.startPairingThread(last[0], "1234");
        lib.getInviteCode("sip-lib");
        shadowOf(Looper.getMainLooper()).idle();
        // After pairing with the right PIN and requesting an invite code, the news arrives in this
        // order, and the invite comes with a code on the main looper.
        assertEquals("[status My PC PAIRED true, apps 3, assets, invite true true]", news.toString());
        String icon = lib.getIconCacheUri("steam");
        assertNotNull(icon);
        // The icon URI is a file URI whose file is non-empty.
        assertTrue(new File(Uri.parse(icon).getPath()).length() > 0);
    }
}
