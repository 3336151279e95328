/*
 * Static helpers around the share and update APIs. setup() registers the WeChat app id, and
 * checkUpdate() offers a found update in a dialog and hands the download to FileDownloader. The
 * share methods report each outcome with a toast through showResult().
 */
package com.zenneno.gamecc.model;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.umeng.socialize.ShareApi;
import com.umeng.update.UpdateChecker;

import java.util.Map;

/**
 * Umeng set-up, update check and sharing to WeChat.
 */
public class UmengApi {
    // No WeChat app id is configured; the same placeholder as WXPayEntryActivity's fallback.
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static void setup(Application application) {
        // WXEntryActivity's base class opens the WeChat API with this id.
        ShareApi.setWeixinAppId(WX_APP_ID);
    }

    /**
     * Asks the user before downloading a newer version. Nothing is shown when there is none.
     */
    public static void checkUpdate(final Activity activity) {
        final UpdateChecker.Update update = UpdateChecker.check();
        if (update == null)
            return;

        LightAlertDialog.Builder.create(activity)
                .setTitle(activity.getString(R.string.update_found, update.version))
                .setMessage(update.description)
                .setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context outlives the activity until the download ends.
                        new FileDownloader(activity.getApplicationContext()).addDownloadApk(update.apkUrl);
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    public static void shareUrl(Activity activity, String title, String text, String url) {
        // Plain link share, with no thumbnail and no extra data.
        showResult(activity, ShareApi.share(title, text, url, null, null));
    }

    /**
     * The extra goes out as a query string ("host_id=..&token=.."), which WeChat hands back to
     * WXEntryActivity when the invitation is opened.
     */
    public static void shareInvitation(Activity activity, String title, String url, Bitmap thumb,
                                       Map<String, String> extra) {
        // Entries are joined in the map's iteration order, with each key and value
        // percent-encoded. For example, {host_id=5, token=a b} becomes "host_id=5&token=a%20b". An
        // empty map sends an empty string.
        StringBuilder ext = new StringBuilder();
        for (Map.Entry<String, String> e : extra.entrySet()) {
            // The '&' goes only between pairs, never before the first one.
            if (ext.length() > 0)
                ext.append('&');
            ext.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        showResult(activity, ShareApi.share(title, null, url, thumb, ext.toString()));
    }

    private static void showResult(Activity activity, boolean success) {
        // The toast reflects only the boolean that ShareApi.share returned.
        Toast.makeText(activity, success ? R.string.share_success : R.string.share_failed,
                Toast.LENGTH_SHORT).show();
    }
}
