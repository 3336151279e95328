/*
 * Static setters for WebViewActivity's two injected fields. They write the fields directly, which
 * works because the fields are package-private in this package.
 */
package com.zenneno.gamecc.ui.component;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

/**
 * Sets WebViewActivity's injected fields.
 */
public final class WebViewActivity_MembersInjector {
    public static void injectAccountDataManager(WebViewActivity instance,
            AccountDataManager accountDataManager) {
        instance.accountDataManager = accountDataManager;
    }

    public static void injectServerApi(WebViewActivity instance, ServerApi serverApi) {
        instance.serverApi = serverApi;
    }
}
