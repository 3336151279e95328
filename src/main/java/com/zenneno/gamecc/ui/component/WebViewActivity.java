package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityWebViewBinding;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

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

    public static Intent createIntent(String url) {
        return new Intent().setClassName("com.zenneno.gamecc", WebViewActivity.class.getName())
                .putExtra(EXTRA_URL, url);
    }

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
        loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    private void loadUrl(String url) {
        Map<String, String> headers = new HashMap<>();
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
