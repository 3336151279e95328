/*
 * Wraps one NvHTTP client and the last ComputerDetails it returned. connectToHost,
 * startPairingThread, startApp, resume and quitRunndingApp all end in refreshHost, which queries
 * the host on the calling thread, stores the result and posts the delegate calls to the main
 * looper. The other host methods act only when isHostReady confirms that the stored state is ready
 * and belongs to the given sipId. setActivity must come first for anything that uses the cache
 * directory or preferences or opens a screen.
 */
package com.zenneno.gamecc.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.limelight.Game;
import com.limelight.OscEditor;
import com.limelight.binding.input.virtual_controller.VirtualController;
import com.limelight.nvstream.http.ComputerDetails;
import com.limelight.nvstream.http.NvApp;
import com.limelight.nvstream.http.NvHTTP;
import com.limelight.nvstream.http.PairingManager;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * The app's facade over the streaming client: one host connection per instance, whose news goes
 * to a single delegate, always on the main thread. On-screen-control profiles and per-game key
 * settings are kept in the client's "OSC" preferences, app icons in the cache directory.
 */
public class MoonlightLib {
    public interface MoonlightLibDelegate {
        void hostStatusDidChanged(ComputerDetails computer);

        void hostAppsDidChanged(ComputerDetails computer, List<NvApp> apps);

        void hostAssetDidChanged(ComputerDetails computer);

        /**
         * inviteCode is null when no code could be had; expiresIn is in seconds.
         */
        void inviteCodeDidReceived(ComputerDetails computer, String inviteCode, Long expiresIn);
    }

    /**
     * Seconds sent to the delegate with every code, so 600 means ten minutes; the host is not
     * asked for an expiry.
     */
    private static final long INVITE_EXPIRES_IN = 600L;
    /**
     * Choices of the stream setup dialog. The chosen string itself is what gets stored in the
     * preference.
     */
    private static final String[] STREAM_MODES = {"720p30", "720p60", "1080p30", "1080p60"};

    /**
     * Bound to the main looper, so every delegate call runs there, whatever thread did the host
     * work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MoonlightLibDelegate delegate;
    private Activity activity;
    private NvHTTP http;
    /**
     * Last state fetched by refreshHost. isHostReady and getInviteCode read it, so it is only as
     * fresh as the last refresh.
     */
    private ComputerDetails computer;
    private String token;
    private boolean wifi = true;

    @Inject
    public MoonlightLib() {
    }

    public void setDelegate(MoonlightLibDelegate delegate) {
        this.delegate = delegate;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finds the host by SIP id, or by name or address when sipId is empty. The host keeps the
     * name it reports. token admits a renter or invited player without pairing.
     */
    public void connectToHost(String sipId, String name, String token) {
        this.http = NvHTTP.find(sipId, name);
        // Kept for every later refreshHost, because each getComputerDetails call sends it again.
        this.token = token;
        refreshHost();
    }

    public void disconnectToHost() {
        http = null;
        computer = null;
    }

    public void cleanUp() {
        disconnectToHost();
        // Unlike disconnectToHost, this also forgets the token.
        token = null;
    }

    public boolean isHostReady(String sipId) {
        // The checks run in order: a fetched state, a ready host, then the same id. A null
        // computer stops the chain before ready() is called.
        return computer != null && computer.ready() && computer.uuid.equals(sipId);
    }

    public void startPairingThread(ComputerDetails computer, String pin) {
        // Pairing is ignored before connectToHost and for any host other than the connected one.
        if (http == null || !http.uuid.equals(computer.uuid)) {
            return;
        }
        new PairingManager(http).pair(pin);
        // Fetches again so the delegate sees the state after pairing.
        refreshHost();
    }

    /**
     * file: URI of the app's cached icon, or null before the icon was fetched.
     */
    public String getIconCacheUri(String appid) {
        // The activity is needed for the cache directory. Without it, or with a null id, the
        // result is null, as if no icon existed.
        if (activity == null || appid == null) {
            return null;
        }
        File file = iconFile(appid);
        // Existence is the only test, which is why cacheIcons deletes files whose download failed.
        return file.exists() ? Uri.fromFile(file).toString() : null;
    }

    public int runningAppCount() {
        // Returns 0 or 1, since the client reports at most one current game.
        return http != null && http.getCurrentGame() != null ? 1 : 0;
    }

    public boolean isAppRunning(String appid) {
        // appid is compared for equality with getCurrentGame, so both must use the same id form.
        return http != null && appid != null && appid.equals(http.getCurrentGame());
    }

    /**
     * Launches the app on the host and opens the stream screen.
     */
    public void startApp(String sipId, String appid) {
        if (isHostReady(sipId)) {
            // The order matters: launch, then refresh so the delegate sees the running app, then
            // open the stream screen for it.
            http.launchApp(appid);
            refreshHost();
            openStream(appid);
        }
    }

    /**
     * Opens the stream screen on the app running on the host.
     */
    public void resume(String sipId) {
        // Needs a running app; without one nothing happens and the delegate hears nothing.
        if (isHostReady(sipId) && http.getCurrentGame() != null) {
            http.resumeApp();
            refreshHost();
            // getCurrentGame is read again after refreshHost, so the stream opens on whatever app
            // the host reports at that point.
            openStream(http.getCurrentGame());
        }
    }

    private void openStream(String appid) {
        // Without an activity the app is still launched or resumed, but no stream screen opens.
        if (activity != null) {
            activity.startActivity(new Intent(activity, Game.class)
                    .putExtra(Game.EXTRA_HOST, http.uuid).putExtra(Game.EXTRA_APP_ID, appid));
        }
    }

    public void quitRunndingApp(String sipId) {
        if (isHostReady(sipId)) {
            http.quitApp();
            refreshHost();
        }
    }

    public void getInviteCode(String sipId) {
        // Taken before the code request, so the delegate gets the host state the code was made
        // for.
        final ComputerDetails details = computer;
        // null when the host is not ready for sipId. The delegate still hears back, with a null
        // code and a null expiry.
        final String code = isHostReady(sipId) ? http.createInviteCode() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.inviteCodeDidReceived(details, code, code != null ? INVITE_EXPIRES_IN : null);
                }
            }
        });
    }

    /**
     * Whether the stream goes over Wi-Fi or mobile data.
     */
    public void usingWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean hasCloudKeySetting(String appid) {
        // Keys are "cloud_" plus the app id, the same form setCloudKeySetting writes.
        return activity != null && oscPreferences(activity).contains("cloud_" + appid);
    }

    /**
     * The game's key layout from the server, kept for its stream.
     */
    public void setCloudKeySetting(String appid, JSONObject keySetting) {
        if (activity != null) {
            // Stored as JSON text, replacing any earlier entry for the app. apply writes to disk
            // in the background.
            oscPreferences(activity).edit().putString("cloud_" + appid, keySetting.toString()).apply();
        }
    }

    /**
     * The desktop entry, which only the owner may start.
     */
    public static boolean isDesktop(String appid) {
        // A null appid is simply not the desktop.
        return "desktop".equals(appid);
    }

    public static List<String> allProfileNames(Context context) {
        return VirtualController.getProfileNames(context);
    }

    public static void openOscEditor(Activity activity, String profileName) {
        activity.startActivity(new Intent(activity, OscEditor.class).putExtra(OscEditor.EXTRA_PROFILE, profileName));
    }

    /**
     * Picks the stream's resolution and frame rate.
     */
    public static void openSetupAdv(final Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // An unset preference counts as 720p60, which is index 1. A stored value that is not in
        // STREAM_MODES gives -1, and that is passed on as the checked item.
        int checked = Arrays.asList(STREAM_MODES).indexOf(prefs.getString("list_resolution_fps", "720p60"));
        LightAlertDialog.Builder.create(activity)
                .setTitle(R.string.setup_adv)
                .setSingleChoiceItems(STREAM_MODES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the choice as soon as it is tapped and closes the dialog.
                        prefs.edit().putString("list_resolution_fps", STREAM_MODES[which]).apply();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static JSONObject exportProfile(Activity activity, String name) {
        return VirtualController.getProfile(activity, name);
    }

    public static void importProfile(Activity activity, JSONObject profile) {
        VirtualController.saveProfile(activity, profile);
    }

    public static void removeProfile(Activity activity, String name) {
        VirtualController.removeProfile(activity, name);
    }

    private static SharedPreferences oscPreferences(Context context) {
        return context.getSharedPreferences("OSC", Context.MODE_PRIVATE);
    }

    private File iconFile(String appid) {
        // Icons live in the cache's boxart folder as the app id plus ".png". If the system clears
        // the cache, the next refresh of a ready host fetches them again.
        return new File(new File(activity.getCacheDir(), "boxart"), appid + ".png");
    }

    /**
     * Asks the host for its state and tells the delegate. A ready host also sends its app list,
     * then the icons not cached yet.
     */
    private void refreshHost() {
        // Local copies keep this refresh's client, state and list together, even if the fields
        // change before the posted task runs.
        final NvHTTP client = http;
        final ComputerDetails details = client.getComputerDetails(token);
        computer = details;
        // Apps are listed only for a ready host; otherwise the delegate gets only the status.
        final List<NvApp> apps = details.ready() ? client.getAppList() : null;
        // Downloads run here, before the post, so the delegate hears about the apps only after
        // their new icons are stored.
        final boolean iconsAdded = apps != null && cacheIcons(client, apps);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The delegate is read when the task runs, so one set after the post still
                // receives it, and one cleared before it runs does not.
                if (delegate == null) {
                    return;
                }
                delegate.hostStatusDidChanged(details);
                if (apps != null) {
                    delegate.hostAppsDidChanged(details, apps);
                }
                if (iconsAdded) {
                    delegate.hostAssetDidChanged(details);
                }
            }
        });
    }

    private boolean cacheIcons(NvHTTP client, List<NvApp> apps) {
        if (activity == null) {
            return false;
        }
        boolean added = false;
        for (NvApp app : apps) {
            File file = iconFile(app.getAppId());
            if (file.exists()) {
                continue;
            }
            // Creates the boxart folder on first use; if that fails, FileOutputStream throws the
            // IOException handled below.
            file.getParentFile().mkdirs();
            // Both streams are closed when the block ends, including on error.
            try (InputStream in = client.getBoxArt(app); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                added = true;
            } catch (IOException e) {
                // Removes a partial file. Otherwise the exists checks here and in getIconCacheUri
                // would treat it as a finished icon, and it would never be fetched again.
                file.delete();
            }
        }
        // True if at least one new icon was stored, which makes refreshHost send
        // hostAssetDidChanged.
        return added;
    }
}
