/*
 * Loads the URL from the intent into a JavaScript-enabled web view. Every link the page follows is
 * routed back through loadUrl, so each request to the app's own site carries the bearer token
 * while a user is signed in. Pages start payments through payAli, payWechat or payGoogle on the
 * object scripts see as Payment. The outcome is sent back into the page and, on success, set as
 * the activity result. A progress bar shows while a page loads, and the page title then becomes
 * the screen title.
 */
package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityWebViewBinding;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.model.zhifu.Payment;
import com.zenneno.gamecc.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Shows a web page in the app. Pages of the app's own site get the signed-in user's token.
 */
public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_URL = "com.zenneno.gamecc.extra.url";

    @Inject
    AccountDataManager accountDataManager;
    @Inject
    ServerApi serverApi;

    private ActivityWebViewBinding binding;

    /**
     * The target is named by package and class name, so no Context is needed to build the intent.
     */
    public static Intent createIntent(String url) {
        return new Intent().setClassName("com.zenneno.gamecc", WebViewActivity.class.getName())
                .putExtra(EXTRA_URL, url);
    }

    /**
     * Removes cookies for every site, then flush writes the store so the removal persists. The
     * context argument is not used.
     */
    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                ViewUtils.setGone(binding.pbLoading, false);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                ViewUtils.setGone(binding.pbLoading, true);
                setTitle(view.getTitle());
            }
        });
        // Scripts reach the bridge as window.Payment.
        binding.webView.addJavascriptInterface(new PayBridge(), "Payment");
        loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * The payment pages (orders, balance, membership) hand their pay request to Payment here. The result
     * goes back to the page's onPayResult(success, message); a failure is also shown to the user.
     */
    private class PayBridge implements Payment.IPaymentListener {
        /**
         * Each pay request gets a new Payment, with this bridge as its listener.
         */
        private Payment start() {
            Payment payment = new Payment();
            payment.init(WebViewActivity.this, this);
            return payment;
        }

        @JavascriptInterface
        public void payAli(final String payInfo) {
            // Script bridge methods are called off the UI thread, so the payment is started on it.
            runOnUiThread(() -> start().payAli(payInfo));
        }

        @JavascriptInterface
        public void payWechat(final String payInfo) {
            runOnUiThread(() -> start().payWechat(payInfo));
        }

        @JavascriptInterface
        public void payGoogle(final String payInfo) {
            runOnUiThread(() -> start().payGoogle(serverApi, payInfo));
        }

        @Override
        public void onSuccess() {
            // RESULT_OK tells the caller that a payment went through.
            setResult(RESULT_OK);
            binding.webView.evaluateJavascript("onPayResult(true, \"\")", null);
        }

        @Override
        public void onFail(String error) {
            ToastUtils.show(WebViewActivity.this, error);
            // quote turns the message into a script string literal, so say "no" is passed as "say
            // \"no\"" and quotes cannot break the call.
            binding.webView.evaluateJavascript("onPayResult(false, " + JSONObject.quote(error) + ")", null);
        }
    }

    private void loadUrl(String url) {
        Map<String, String> headers = new HashMap<>();
        // The token is sent only for the app's own site and only while a user id is active; other
        // URLs load with no extra headers.
        if (ServerApi.isGameCCUrl(url) && accountDataManager.getActiveUserId() != 0)
            headers.put("Authorization", serverApi.bearerAccessToken());
        binding.webView.loadUrl(url, headers);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
