/*
 * Robolectric tests of the WeChat-facing entry points and two features beside them, under the
 * local test backend. The WeChat entry points are WeChat Pay started from the payment page's
 * JavaScript bridge and answered through WXPayEntryActivity, and a shared invitation handed back
 * to WXEntryActivity to open its host. The other features are the drawer's share of the server
 * download link and the update download and install. `fromWeChat` builds incoming intents with the
 * WeChat SDK's own sender, so the entry activities get the extras WeChat would send. Payment state
 * lives in static fields of `Payment`, which the pay tests read directly.
 */
package com.zenneno.gamecc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.socialize.ShareApi;
import com.umeng.update.UpdateChecker;
import com.sun.net.httpserver.HttpServer;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.model.zhifu.Payment;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareUpdateTest {
    private static final Context app = RuntimeEnvironment.getApplication();

    /** The intent WeChat sends to one of the app's wxapi activities, built by the WeChat SDK's own sender. */
    public static Intent fromWeChat(Class<?> activity, Bundle bundle) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.zenneno.gamecc";
        args.targetClassName = activity.getName();
        args.bundle = bundle;
        // The content value is the response scheme that the entry activities receive.
        args.content = "weixin://sendresp";
        // `send` must report success, because the intent it started is captured on the next line.
        assertTrue(MMessageActV2.send(app, args));
        // The sender's started intent is taken from the application, and the message token extra
        // is added to it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    private static MainActivity startMain() {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits until the main screen has built its tab host before using it.
        Backend.idleUntil(() -> main.findViewById(android.R.id.tabhost) != null);
        return main;
    }

    /** The payment page's WeChat Pay call, as its script makes it. */
    private static WebView payWechatFromThePage() throws Exception {
        WebView web = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent("http://127.0.0.1/membership/")).setup().get().findViewById(R.id.wv_content);
        // The page reaches the app through the bridge object registered under the name "Payment".
        Object bridge = shadowOf(web).getJavascriptInterface("Payment");
        // The method is found by reflection and made accessible, so it can be called the way the
        // page's script calls it.
        Method payWechat = bridge.getClass().getMethod("payWechat", String.class);
        payWechat.setAccessible(true);
        payWechat.invoke(bridge, "appid=wx42&partnerid=1900&prepayid=wx201&package=Sign=WXPay&noncestr=n1&timestamp=1700000000&sign=s1");
        return web;
    }

    @Test
    public void wechatPayFromThePageGetsWeChatsAnswerThroughWXPayEntryActivity() throws Exception {
        Backend.signUp("13742000001");
        // WeChat is on the device and names its pay entry in its metadata
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WebView web = payWechatFromThePage();
        // The request is handled asynchronously, and `pendingPayment` is set once it has gone to
        // WeChat.
        Backend.idleUntil(() -> Payment.pendingPayment != null);
        // The request went to WeChat; no answer comes by itself
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertEquals("wx42", Payment.paywxAppid);
        // Until WeChat answers, the page has not been called back.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        // A user-cancel response is written into a bundle, as WeChat would send it.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, bundle)).setup().get();
        // The entry activity handles the answer and finishes right away. It clears the pending
        // payment, reports failure to the page through `onPayResult(false, ...)`, and shows the
        // same message as a toast.
        assertTrue(entry.isFinishing());
        assertNull(Payment.pendingPayment);
        assertEquals("onPayResult(false, \"支付失败\")", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPayWithoutWeChatTellsThePage() throws Exception {
        // No WeChat package is installed here, so the app cannot hand off the pay request.
        Backend.signUp("13742000002"); // no WeChat app on the device
        WebView web = payWechatFromThePage();
        Backend.idleUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("onPayResult(false, \"无法唤起微信支付\")", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("无法唤起微信支付", ShadowToast.getTextOfLatestToast());
        // The "paying with WeChat" toast never shows, and no payment is left pending.
        assertFalse(ShadowToast.showedToast("正在使用微信支付"));
        assertNull(Payment.pendingPayment);
    }

    @Test
    public void sharedInvitationOpensTheHostWhenWeChatHandsItBack() {
        MainActivity main = startMain();
        // The invitation carries `host_id` 7 in its extra map. The share it records is read back
        // from `ShareApi.shared`.
        UmengApi.shareInvitation(main, "Join", "http://127.0.0.1/apphost/7/", null,
                Collections.singletonMap("host_id", "7"));
        ShareApi.Share share = ShareApi.shared.get(ShareApi.shared.size() - 1);
        // Sharing shows the share-success toast.
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        // A token parameter is appended to the shared message's extension, as WeChat hands it
        // back.
        req.message.messageExt = share.messageExt + "&token=t9";
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, bundle)).setup().get();
        Intent host = shadowOf(entry).getNextStartedActivity();
        assertEquals(ApphostActivity.class.getName(), host.getComponent().getClassName());
        // Every extra of an ApphostActivity intent built for host 7 and token "t9" must match.
        // Keys present only on the started intent are not compared.
        Bundle expected = ApphostActivity.createIntent(7, "t9").getExtras();
        for (String key : expected.keySet())
            assertEquals(expected.get(key), host.getExtras().get(key));
    }

    @Test
    public void drawerSharesTheServerDownloadLink() {
        MainActivity main = startMain();
        int before = ShareApi.shared.size();
        // Drawer item 5 asks to share, and confirming the dialog records exactly one share, whose
        // URL is the server download link.
        main.onNavigationDrawerItemSelected(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, ShareApi.shared.size());
        assertEquals(main.getString(R.string.get_gamecc_server_url), ShareApi.shared.get(before).url);
        assertEquals(main.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadsFromLoopbackAndOffersTheInstall() throws Exception {
        // Binding to port 0 picks a free port. The handler serves fixed bytes as the update file.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gamecc-2.0.apk", exchange -> {
            byte[] apk = "PK-apk".getBytes();
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gamecc-2.0.apk";
        try {
            // The device has storage (public folders inside it, as on a device) and the Downloads app
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            java.nio.file.Path storage = Files.createTempDirectory("sdcard");
            ShadowEnvironment.setExternalStorageDirectory(storage);
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
            // A Downloads app activity with a launcher filter is registered, so the device appears
            // to have the Downloads app.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                    new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList"));
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            launcher.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                    new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList"), launcher);
            // The update is registered before the main screen starts, so the screen offers it at
            // start-up. It is cleared again in `finally`.
            UpdateChecker.setAvailableUpdate(new UpdateChecker.Update("2.0", "Faster streaming", url));

            MainActivity main = startMain();
            AlertDialog dialog = null;
            // Other dialogs may be showing, so the update dialog is picked by its message, the
            // update description.
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = shown.findViewById(android.R.id.message);
                if (message != null && "Faster streaming".contentEquals(message.getText()))
                    dialog = (AlertDialog) shown;
            }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();

            // The download manager fetches the file to the request's destination, then reports completion
            DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(manager).getRequestCount());
            // Download ids are not known ahead of time, so the test scans upward from 0 for the
            // one queued request.
            long id = 0;
            while (shadowOf(manager).getRequest(id) == null)
                id++;
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            assertEquals(url, shadowOf(request).getUri().toString());
            // The shadow download manager does not fetch files, so the test copies the served
            // bytes to the request's destination itself.
            File apk = new File(shadowOf(request).getDestination().getPath());
            apk.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The completion broadcast carries the request's id, which is how the app matches the
            // download to its update.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(android.os.Looper.getMainLooper()).idle();

            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer gets a content URI for the downloaded file, from the app's
            // `FileDownloader` authority, together with a read grant flag.
            assertEquals("content://com.zenneno.gamecc.model.FileDownloader/downloads/gamecc-2.0.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("PK-apk", new String(Files.readAllBytes(apk.toPath())));
        } finally {
            // Clearing the static update and stopping the server in `finally` keeps later tests
            // from seeing them.
            UpdateChecker.setAvailableUpdate(null);
            server.stop(0);
        }
    }
}
