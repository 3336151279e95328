/*
 * Adds a static check. CookieManager.getInstance throws a RuntimeException when the system WebView
 * cannot load, and that exception is caught and shown as an alert on the given activity.
 */
package com.zenneno.gamecc.ui.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.util.AlertUtils;

/**
 * The app's web view (layouts wv_content).
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor.
     */
    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Warns when the system WebView is missing or broken: the guide tab and the web pages need it.
     */
    public static void checkWebView(Activity activity) {
        try {
            CookieManager.getInstance();
        } catch (RuntimeException e) {
            AlertUtils.showAlert(activity, R.string.webview_missing);
        }
    }
}
