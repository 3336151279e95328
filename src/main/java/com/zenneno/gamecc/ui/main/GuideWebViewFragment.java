/*
 * Shows the app host guide page in a WebView on the main screen. After the activity is created,
 * openUrl stores the guide address and configures the WebView, which then loads it. Game site
 * addresses get a bearer Authorization header when the user is logged in. A navigation to the
 * stored address is reloaded here with those headers. Any other link is first offered to the
 * activity's URI handler and otherwise opened in a separate WebViewActivity.
 */
package com.zenneno.gamecc.ui.main;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.FragmentWebViewBinding;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.component.BaseActivity;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.ui.component.WebViewActivity;

import java.util.HashMap;

public class GuideWebViewFragment extends DialogFragment implements MainContract.FragmentView {
    private MainContract.Presenter presenter;
    private FragmentWebViewBinding binding;
    private String url;
    /**
     * Headers given to loadUrl apply to that one request, so navigation to the guide address is
     * routed back through this method to keep the Authorization header.
     */
    private void loadUrl(String url) {
        if (ServerApi.isGameCCUrl(url)) {
            HashMap<String, String> headers = new HashMap<>();
            // A logged-out user loads the same address with an empty header map.
            if (presenter.isLoggedIn()) {
                headers.put("Authorization", presenter.getServerApi().bearerAccessToken());
            }
            binding.webView.loadUrl(url, headers);
        } else {
            binding.webView.loadUrl(url);
        }
    }

    private void setupWebView() {
        WebSettings settings = binding.webView.getSettings();
        // JavaScript, DOM storage and cookies are enabled; third-party cookies are accepted only
        // on Lollipop and later, where that call exists.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(binding.webView, true);
        }

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl stops the WebView from loading the address again by
                // itself, without the header.
                if (TextUtils.equals(url, GuideWebViewFragment.this.url)) {
                    loadUrl(url);
                    return true;
                }
                Uri uri = Uri.parse(url);
                BaseActivity activity = ((BaseActivity) getActivity());
                // Assumes the host activity is a BaseActivity; handleUri returning true means the
                // activity took the link.
                if (activity.handleUri(uri))
                    return true;
                // Links that are neither the stored address nor handled by the activity open in a
                // separate WebViewActivity, not in this fragment.
                activity.startActivity(WebViewActivity.createIntent(url));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar shows while a page loads and is hidden when it finishes or
                // fails.
                ViewUtils.setGone(binding.pbLoading, false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ViewUtils.setGone(binding.pbLoading, true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ViewUtils.setGone(binding.pbLoading, true);
            }
        });

        loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach and onCreateView in the fragment lifecycle, so the presenter and the
        // binding that loadUrl uses are already set.
        openUrl(ServerApi.genGameCCUrl("/apphost/guide/"));
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Must be called after onCreateView, since setupWebView uses the binding; each call sets a new
     * client on the WebView and loads the address.
     */
    public void openUrl(String url) {
        this.url = url;
        setupWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_view, container, false);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPresenter(((MainActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first replaces any items already in the options menu with the guide menu.
        menu.clear();
        inflater.inflate(R.menu.menu_guide, menu);
        SearchManager manager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.m_search));
        search.setSearchableInfo(manager
                .getSearchableInfo(getActivity().getComponentName()));
        search.setQueryHint(getResources().getString(R.string.hint_search));
    }
}
