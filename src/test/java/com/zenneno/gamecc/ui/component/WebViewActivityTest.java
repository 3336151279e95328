/*
 * Checks WebViewActivity and related launcher actions against the test backend. Pages on the app's
 * own site get an Authorization bearer header for the signed-in user, and other sites get none;
 * userOf identifies the header's user by calling getMe with its token. The remaining tests follow
 * a shared server link through OkHttp to a real page and check that a logout event clears WebView
 * cookies. Every test starts the backend and MainActivity through startMain first.
 */
package com.zenneno.gamecc.ui.component;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.umeng.socialize.ShareApi;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.main.MainActivity;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * Each test starts a fresh backend and launcher through startMain before it opens any web page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /** The launcher screen once it has restored the session (signed in or not). */
    private static MainActivity startMain() {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab host appearing is the sign that the launcher has finished restoring the session.
        Backend.idleUntil(() -> main.findViewById(android.R.id.tabhost) != null);
        return main;
    }

    private static WebView open(Intent intent) {
        // Returns the WebView inside the activity so the tests can read its shadow's loaded URL
        // and headers.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.wv_content);
    }

    /** The user whose token the header carries. */
    private static long userOf(Map<String, String> headers) {
        Account bearer = new Account();
        // Cuts the "Bearer " prefix off the header, so the header must be present and must use
        // that scheme.
        bearer.setAccessToken(headers.get("Authorization").substring("Bearer ".length()));
        // Asking the backend who owns the token proves which user the page was authorized as.
        return await(Backend.apiFor(bearer).getMe()).getId();
    }

    @Test
    public void ownPageGetsTheSignedInUsersTokenAndOtherSitesNone() throws Exception {
        Account account = Backend.signUp("13720000001");
        MainActivity main = startMain();
        main.onNavigationDrawerItemSelected(3); // coupons page
        WebView web = open(shadowOf(main).getNextStartedActivity());
        assertEquals(ServerApi.genGameCCUrl("/coupons/act/"), shadowOf(web).getLastLoadedUrl());
        // The unboxed account id must match the id the backend returns for the header's token.
        assertEquals((long) account.getId(), userOf(shadowOf(web).getLastAdditionalHttpHeaders()));

        // Links followed in the page: another site gets no header, the app's site gets it again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/pay");
        assertEquals("https://example.com/pay", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Authorization"));
        // Following a link back to the app's own site restores the header.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ServerApi.genGameCCUrl("/balance/1/"));
        assertEquals((long) account.getId(), userOf(shadowOf(web).getLastAdditionalHttpHeaders()));
    }

    @Test
    public void ownPageSignedOutGetsNoToken() {
        startMain();
        // Opens an own-site page directly, with no user stored, so no token can be attached.
        WebView web = open(WebViewActivity.createIntent(ServerApi.genGameCCUrl("/apphost/guide/")));
        assertEquals(ServerApi.genGameCCUrl("/apphost/guide/"), shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Authorization"));
    }

    @Test
    public void sharedServerLinkAnswersItsPage() throws Exception {
        MainActivity main = startMain();
        main.onNavigationDrawerItemSelected(5); // get the PC server: help, then OK shares the link
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The latest share carries the link the OK button shared.
        String url = ShareApi.shared.get(ShareApi.shared.size() - 1).url;
        // Fetches the shared link over HTTP from the test backend; try-with-resources closes the
        // response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            assertTrue(page.body().string().contains("GameCC server"));
        }
    }

    @Test
    public void logoutClearsCookies() {
        startMain();
        String url = ServerApi.genGameCCUrl("/");
        CookieManager.getInstance().setCookie(url, "sessionid=abc");
        // Confirms the cookie was stored, so the later null proves removal rather than a failed
        // write.
        assertEquals("sessionid=abc", CookieManager.getInstance().getCookie(url));
        EventBus.getDefault().post(new LogoutEvent().createSuccess());
        // Lets the logout handler on the main thread run before the cookie is read again.
        ShadowLooper.idleMainLooper();
        assertNull(CookieManager.getInstance().getCookie(url));
    }
}
