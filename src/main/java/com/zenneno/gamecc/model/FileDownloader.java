/*
 * Downloads a URL through Android's DownloadManager into Download/GameCCDownloads and then opens
 * the file with the package installer. Whenever the download manager UI is missing, storage is not
 * mounted, enqueueing throws or install fails, it opens the URL in a browser instead.
 * addDownloadApk is the entry point: it checks for a running download, then for an earlier
 * download of the same URL, then for storage, before addDownloadThread enqueues the request and
 * registers onComplete. The downloadingFiles map links the two: enqueue adds an id, and completion
 * looks it up, reports the result and removes it. A finished path is stored in the "downloads"
 * preferences, keyed by the URL's MD5, for reuse.
 */
package com.zenneno.gamecc.model;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenneno.gamecc.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Show a small notification to user when a file is downloading, and open the file when finish.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FileDownloader {

    /**
     * The DownloadManager destination and getDownloadDir both build paths from this folder name,
     * and file lookups depend on the two matching.
     */
    final static String downloadFolder = "GameCCDownloads";
    final Context context;
    private SharedPreferences pref;

    /**
     * Download ids that are not in the map are ignored. When the map empties, the receiver
     * unregisters itself, and the next enqueue registers it again.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {

            // Falls back to 0 when the broadcast has no id extra.
            Long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            if (downloadingFiles.containsKey(referenceId)) {
                String url = downloadingFiles.get(referenceId);

                String localPath = getLocalPathForUrl(url);
                // An empty path means neither the stored path nor the download folder holds the
                // file, so the download is reported as failed.
                if (localPath.length() > 0) {
                    notifyDownloadFinish(url, localPath);
                } else {
                    notifyDownloadError(url);
                }

            }

            downloadingFiles.remove(referenceId);
            if (downloadingFiles.isEmpty()) {
                context.unregisterReceiver(this);
            }
        }
    };

    /**
     * Maps DownloadManager ids to URLs. addDownloadThread fills it, onComplete drains it, and
     * addDownloadApk searches its values to avoid starting the same URL twice.
     */
    Map<Long, String> downloadingFiles = new HashMap<Long, String>();


    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * Joins two string resources with a full-width colon into "title：content" and shows it as a
     * long toast at the bottom centre. A null context does nothing.
     */
    public static void ShowNotify(Context context, int title, int content) {
        if (context != null) {
            String downloaderString = context.getResources().getString(title);
            downloaderString += "：";
            downloaderString += context.getResources().getString(content);
            Toast toast = Toast.makeText(context, downloaderString, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Names the download after the URL's last path segment and saves it as
     * Download/GameCCDownloads/<segment>. The id is recorded before the receiver is registered, so
     * the completion broadcast can be matched to its URL.
     */
    private  void addDownloadThread(final Context context, final String url) {
        ShowNotify(context, R.string.downloader_download, R.string.downloader_download_started);

        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDescription(context.getResources().getString(R.string.downloader_download));
        request.setTitle(uri.getLastPathSegment());
        request.addRequestHeader("Referer", "http://www.vendor.example");
        // Android 10 accepts only the standard public folders here, so the folder sits inside Download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFolder + File.separator + uri.getLastPathSegment());
        request.setShowRunningNotification(true);

        // Same path as the DownloadManager destination above. An old file there is deleted first,
        // so the file found at this path after completion is the new download.
        String destPath = getDownloadDir(context, true) + uri.getLastPathSegment();
        File f = new File(destPath);
        if (f.exists()) {

            f.delete();
        }


        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        long downloadId = downloadManager.enqueue(request);
        downloadingFiles.put(downloadId, url);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(onComplete, filter);
    }

    /**
     * Paths end with a separator, so callers append the file name directly. For example,
     * external=true gives <public Download>/GameCCDownloads/ and false gives <data
     * dir>/data/<package>/GameCCDownloads/.
     */
    public static String getDownloadDir(Context context, Boolean external) {
        if (external) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + downloadFolder + File.separator;
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + context.getPackageName() + File.separator + downloadFolder + File.separator;
        }
    }

    /**
     * Checks the path saved in preferences first, then the download folder, and returns "" when
     * neither exists. A missing key reads as "", which new File("") does not find.
     */
    private String getLocalPathForUrl(String url) {
        String key = "url_" + md5(url);
        String path = getSharedPreferences().getString(key, "");

        // check if file still exists
        File f = new File(path);
        if (f.exists()) {
            return path;
        } else {
            // try to find file in download folder
            Uri uri = Uri.parse(url);
            // A URL whose last segment is game.apk is checked at <public
            // Download>/GameCCDownloads/game.apk.
            String pathToCheck = getDownloadDir(context, true) + uri.getLastPathSegment();
            if ((new File(pathToCheck)).exists()) {
                return pathToCheck;
            }
        }

        return "";
    }

    /**
     * Opened lazily on first use and cached in pref.
     */
    private SharedPreferences getSharedPreferences() {
        if (pref == null) {
            pref = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
        }

        return pref;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object, so construct it on a thread that has one; the notify methods post their toasts and
     * installs there.
     */
    final Handler mainHandler = new Handler();

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount returns false.
     */
    public static Boolean hasSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Below Android N the intent carries a plain file Uri. From N onward
     * FileProvider.getUriForFile needs a provider registered under this authority, and any
     * exception it throws is caught and turned into false. The activity starts only if the file
     * exists; otherwise the method returns false.
     */
    public static boolean installApk(Context context, String filepath) {
        try {
            // create intent to install file
            File filePath = new File(filepath);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                installIntent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
            }
            else {
                final String authority = "com.zenneno.gamecc.model.FileDownloader";
                Uri contentUri = FileProvider.getUriForFile(context, authority, filePath);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }

            // start the install activity if valid
            if (filePath.exists()) {
                context.startActivity(installIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Decides availability by whether the system downloads UI activity resolves. Any exception
     * counts as unavailable.
     */
    public static boolean isAndroidDownloadManagerAvailable(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Hashes the string's bytes in the default charset. Each byte is written without zero padding,
     * so 0x0a becomes "a" and the result can be under 32 characters; keys still match because this
     * same function builds them for reading and writing. If MD5 is unavailable, the input itself
     * is returned.
     */
    public static String md5(String s) {
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xff & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Saves the path only when the file exists. commit writes synchronously on the calling thread.
     */
    private void setLocalPathForUrl(String url, String path) {
        // check if file still exists
        if ((new File(path)).exists()) {
            String key = "url_" + md5(url);
            getSharedPreferences().edit().putString(key, path).commit();
        }
    }

    public void addDownloadApk(final String url) {

        if (!isAndroidDownloadManagerAvailable(context)) {
            this.openUrl(url);
            return;
        }

        // A URL that is already downloading gets a "running" toast instead of a second download.
        if (downloadingFiles.containsValue(url)) {
            // Already downloading
            ShowNotify(context, R.string.downloader_download, R.string.downloader_download_running);
        } else {

            // check is file exists on local disk
            String localPath = getLocalPathForUrl(url);
            if (localPath.length() > 0) {
                ShowNotify(context, R.string.downloader_download, R.string.downloader_download_finish);
                // A file that is already downloaded is installed straight away; if the install
                // fails, the URL is opened in a browser.
                if(!installApk(context, localPath)) {
                    ShowNotify(context, R.string.downloader_install, R.string.downloader_install_fail);
                    this.openUrl(url);
                }
            }
            // check has SD Card
            else if (!hasSD()) {
                ShowNotify(context, R.string.downloader_download, R.string.downloader_download_fail_storage);
                this.openUrl(url);

            }
            else try {
                    // add to download thread
                    addDownloadThread(context, url);
                } catch (Exception ex) {
                    // silently fail
                    this.openUrl(url);
                }
        }

    }

    /**
     * The url argument is not used; the toast is posted to mainHandler's thread.
     */
    public void notifyDownloadError(String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShowNotify(context, R.string.downloader_download, R.string.downloader_download_fail);

            }
        });
    }

    /**
     * The path is saved even when the install fails, so the next addDownloadApk call for this URL
     * skips the download and goes straight to installing.
     */
    public void notifyDownloadFinish(String url, final String path) {
        final String theUrl = url;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShowNotify(context, R.string.downloader_download, R.string.downloader_download_finish);
                if(!installApk(context, path)) {
                    ShowNotify(context, R.string.downloader_install, R.string.downloader_install_fail);
                    openUrl(theUrl);
                }

                setLocalPathForUrl(theUrl, path);

            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity. Nothing here
     * catches the exception thrown when no app can handle the URL.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
