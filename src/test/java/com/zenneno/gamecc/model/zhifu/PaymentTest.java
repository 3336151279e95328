/*
 * Tests the payment paths through the `WebViewActivity` pay page and `Payment`. A renter's
 * `WAITPAY` order gets an Alipay attempt that ends unpaid, and the payment page charges only on
 * the renter's own request. Google Play purchases are canceled, restored once only when the
 * backend knows the signing key, and refused as raw receipts. Each Alipay status maps to its text,
 * and signed data fails verification when tampered with or signed by a key other than the
 * server's. The page bridge is called by reflection, and the reply is read from the last
 * JavaScript the page evaluated.
 */
package com.zenneno.gamecc.model.zhifu;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.main.MainActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.Offer;
import io.swagger.client.model.Sharing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /** A renter's WAITPAY order at another user's host; the renter is left signed in. */
    private static Offer waitpayOrder(String phone) throws Exception {
        // Phone "1374100000" gives owner "13741000001" and renter "13741000002"; the renter signs
        // up last, so the renter's account is the one left stored.
        ServerApi owner = Backend.apiFor(Backend.signUp(phone + "1"));
        NewAppHost newHost = new NewAppHost();
        newHost.setName("PC-pay");
        newHost.setTitle("Pay");
        newHost.setSharingEnabled(true);
        AppHost host = await(owner.createApphost(newHost)).getApphost();
        Sharing sharing = await(owner.getSharing(host.getSharingId()));
        NewOffer newOffer = new NewOffer();
        newOffer.setCount(1);
        newOffer.setPaymentVersion(1);
        newOffer.setItemId(sharing.getOfferingItems().get(0).getId());
        // No coupon, so the owner's confirmation leaves the order waiting for payment.
        newOffer.setUsingCouponId(-1L);
        Offer offer = await(Backend.apiFor(Backend.signUp(phone + "2")).addOffer(sharing.getId(), newOffer)).getOffer();
        assertEquals("WAITPAY", await(owner.confirmOffer(offer.getId(), true)).getStatus());
        return offer;
    }

    /** The page's call into the app, as its script makes it. */
    private static void pageCalls(WebView web, String method, String arg) throws Exception {
        // Looks up the object registered on the WebView as "Payment" and invokes the named
        // one-string method, as the page's script would.
        Object bridge = shadowOf(web).getJavascriptInterface("Payment");
        Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    private static String pageResult(WebView web) {
        // Waits until the page has evaluated some JavaScript, which is the bridge's reply.
        Backend.idleUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The app started with the account's session restored, as before any payment page opens. */
    private static void startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab host appearing is taken as the sign that the main screen has started.
        Backend.idleUntil(() -> main.findViewById(android.R.id.tabhost) != null);
    }

    /** A fresh session of the user (the app refreshes its own token at start). */
    private static ServerApi signIn(String phone) {
        // Signs in anew with a fresh manager; needed after `startApp`, whose refresh makes the
        // tokens held by an earlier `Account` object stale.
        return Backend.apiFor(await(new ServerApi(new AccountDataManager()).login(phone, "secret123")));
    }

    private static ActivityController<WebViewActivity> payPage(String url) {
        return Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.createIntent(url)).setup();
    }

    @Test
    public void alipayOnAWaitpayOrderEndsUnpaidOnThePageAndForTheUser() throws Exception {
        Offer offer = waitpayOrder("1374100000");
        startApp();
        // The pay page loads exactly the order's payment URL.
        WebView web = payPage(offer.getPaymentUrl()).get().findViewById(R.id.wv_content);
        assertEquals(offer.getPaymentUrl(), shadowOf(web).getLastLoadedUrl());

        // The order string carries the offer id as `out_trade_no`.
        pageCalls(web, "payAli", "partner=\"2088\"&out_trade_no=\"" + offer.getId() + "\"&total_fee=\"1.00\"");
        // The page is told the payment failed, with the same text that the toast shows.
        assertEquals("onPayResult(false, \"用户中途取消支付操作\")", pageResult(web));
        assertEquals("用户中途取消支付操作", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("正在使用支付宝"));
    }

    @Test
    public void paymentPagePaysOnlyOnTheRentersOwnRequest() throws Exception {
        Offer offer = waitpayOrder("1374100002");
        startApp();
        WebView web = payPage(offer.getPaymentUrl()).get().findViewById(R.id.wv_content);
        AccountDataManager accounts = new AccountDataManager();
        accounts.prepareDb(RuntimeEnvironment.getApplication());
        // The renter is the account the sign-up left stored.
        Account renter = accounts.getUsers().get(0);
        double before = await(Backend.apiFor(renter).getBlance(renter.getBalanceId())).getBalance();

        // A GET without the app's headers only shows the waiting page and leaves the balance
        // unchanged.
        assertTrue(get(offer.getPaymentUrl(), Collections.emptyMap()).contains("Waiting for the renter to pay"));
        assertEquals(before, await(Backend.apiFor(renter).getBlance(renter.getBalanceId())).getBalance(), 0.001);
        // The page as the app opens it, with the renter's token
        assertTrue(get(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders()).contains("Paid."));
        // The request with the page's own URL and headers charges the order's total to the
        // renter's balance.
        assertEquals(before - offer.getTotalPrice(), await(Backend.apiFor(renter).getBlance(renter.getBalanceId())).getBalance(), 0.001);
    }

    private static String get(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(connection::setRequestProperty);
        // `HttpURLConnection.getInputStream` throws on an error status, so a refused page fails
        // the test instead of returning text.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void googlePlayPurchaseIsCanceledAndRestoreChargesOwnedPurchases() throws Exception {
        Account account = Backend.signUp("13741000101");
        double before = await(Backend.apiFor(account).getBlance(account.getBalanceId())).getBalance();
        startApp();
        // The balance page with payment version 1, built from a path by `genGameCCUrl`.
        String page = ServerApi.genGameCCUrl("/balance/" + account.getBalanceId() + "/?payment_version=1");

        ActivityController<WebViewActivity> buy = payPage(page);
        WebView web = buy.get().findViewById(R.id.wv_content);
        // Buying coins_6 with nothing arranged ends as canceled.
        pageCalls(web, "payGoogle", "product_id=coins_6&product_type=inapp");
        assertEquals("onPayResult(false, \"pay canceled\")", pageResult(web));

        // Restore with nothing owned
        web = payPage(page).get().findViewById(R.id.wv_content);
        // The product id "recovery" asks to restore owned purchases.
        pageCalls(web, "payGoogle", "product_id=recovery&product_type=inapp");
        assertEquals("onPayResult(false, \"not found any purchase record\")", pageResult(web));

        // The test's own purchase, signed by the test's key: refused until the backend is given that key
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new 1024-bit RSA pair per run, used for both the purchase signature and, later, the
        // backend's key.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String json = "{\"productId\":\"coins_6\",\"purchaseToken\":\"tok-41\",\"purchaseState\":0,\"acknowledged\":false}";
        String signature = Rsa.sign(json, Base64.encode(keys.getPrivate().getEncoded()));
        BillingClient.addOwnedPurchase(new Purchase(json, signature));
        web = payPage(page).get().findViewById(R.id.wv_content);
        pageCalls(web, "payGoogle", "product_id=recovery&product_type=inapp");
        // The backend does not yet know the key, so the restore is refused with "pay error".
        assertEquals("onPayResult(false, \"pay error\")", pageResult(web));

        // Then restore charges it at the server once and consumes it
        Backend.server.setPurchaseKey(keys.getPublic());
        ActivityController<WebViewActivity> restore = payPage(page);
        web = restore.get().findViewById(R.id.wv_content);
        pageCalls(web, "payGoogle", "product_id=recovery&product_type=inapp");
        assertEquals("onPayResult(true, \"\")", pageResult(web));
        // A successful restore also sets `RESULT_OK` on the pay activity.
        assertEquals(Activity.RESULT_OK, shadowOf(restore.get()).getResultCode());
        // A coins_6 purchase adds 6 to the balance; it is read through a fresh sign-in because the
        // app has refreshed the session.
        assertEquals(before + 6, await(signIn("13741000101").getBlance(account.getBalanceId())).getBalance(), 0.001);

        web = payPage(page).get().findViewById(R.id.wv_content);
        pageCalls(web, "payGoogle", "product_id=recovery&product_type=inapp");
        // The restored purchase was consumed, so a second restore finds nothing.
        assertEquals("onPayResult(false, \"not found any purchase record\")", pageResult(web));

        // A bare number, the same receipt again and a forged one are refused
        ServerApi api = signIn("13741000101");
        // Receipts take the form json|signature|token; all three here must be refused with 400,
        // and the balance must stay at its value after the single charge.
        for (String receipt : new String[]{"500", json + "|" + signature + "|tok-41",
                json.replace("coins_6", "coins_600").replace("tok-41", "tok-42") + "|" + signature + "|tok-42"}) {
            try {
                await(api.chargeBalance(receipt));
                fail(receipt);
            } catch (RuntimeException refused) {
                // The refusal reaches the caller as the cause of `await`'s `RuntimeException`,
                // with 400 in its message.
                assertTrue(refused.getCause().getMessage().contains("400"));
            }
        }
        assertEquals(before + 6, await(api.getBlance(account.getBalanceId())).getBalance(), 0.001);
    }

    @Test
    public void eachAlipayResultStatusReachesTheListener() {
        // Pairs each result status with the failure text the listener should get; null means
        // `onSuccess`, and 8000 is reported as unknown with its code appended.
        String[][] cases = {
                {"9000", null}, {"4000", "支付失败"}, {"4001", "数据格式不正确"},
                {"4003", "该用户绑定的支付宝账户被冻结或不允许支付"}, {"4004", "该用户已解除绑定"},
                {"4005", "绑定失败或没有绑定"}, {"4006", "订单支付失败"}, {"4010", "重新绑定账户"},
                {"6000", "支付服务正在进行升级操作"}, {"6001", "用户中途取消支付操作"}, {"6002", "网络连接异常"},
                {"8000", "未知错误：8000"}};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String[] c : cases) {
            // The raw string follows the `resultStatus={..};memo={..};result={..}` form; `c[0]` is
            // the assertion message, so a failure names its status.
            assertEquals(c[0], c[1], payAli(activity, "resultStatus={" + c[0] + "};memo={};result={}"));
        }
        // A signed result whose signature is not Alipay's
        assertEquals("验签失败", payAli(activity, "resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\""
                + "&sign_type=\"RSA\"&sign=\"" + Base64.encode(new byte[128]) + "\"}"));
    }

    /** The failure text, or null on success. */
    private static String payAli(Activity activity, String raw) {
        // Collects the single outcome; a success adds null, so `outcome.get(0)` is null for it.
        final List<String> outcome = new ArrayList<>();
        Payment payment = new Payment();
        payment.init(activity, new Payment.IPaymentListener() {
            @Override
            public void onSuccess() {
                outcome.add(null);
            }

            @Override
            public void onFail(String error) {
                outcome.add(error);
            }
        });
        // Sets the raw result that the next `PayTask` payment will return.
        PayTask.setNextResult(raw);
        payment.payAli("out_trade_no=\"1\"");
        Backend.idleUntil(() -> !outcome.isEmpty());
        return outcome.get(0);
    }

    @Test
    public void signedDataIsAcceptedAndTamperedDataRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encode(keys.getPublic().getEncoded());
        String content = "data=\"membership:30d\"";
        // The signed form is content&sign="base64", with the signature made over the content text
        // alone.
        String signed = content + "&sign=\"" + Rsa.sign(content, Base64.encode(keys.getPrivate().getEncoded())) + "\"";

        // With the matching public key, only the value of `data` is returned.
        assertEquals("membership:30d", Payment.parseSignedData(signed, publicKey));
        // Changing the content after signing makes verification fail, and the result is null.
        assertNull(Payment.parseSignedData(signed.replace("30d", "90d"), publicKey));
        // Not signed by the server's key
        assertNull(Payment.parseSignedData(signed));
    }
}
