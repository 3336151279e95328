// Stand-in for Umeng's share API: nothing is sent; each share is recorded and reported as done.
// It also keeps the listener for WeChat's sign-in answer.
package com.umeng.socialize;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ShareApi {
    /**
     * One share as it was asked for. messageExt is the text WeChat hands back to WXEntryActivity.
     */
    public static class Share {
        public final String title;
        public final String text;
        public final String url;
        public final Bitmap thumb;
        public final String messageExt;

        Share(String title, String text, String url, Bitmap thumb, String messageExt) {
            this.title = title;
            this.text = text;
            this.url = url;
            this.thumb = thumb;
            this.messageExt = messageExt;
        }
    }

    public static final List<Share> shared = new ArrayList<>();

    private static String weixinAppId;
    private static UMAuthListener authListener;

    public static void setWeixinAppId(String appId) {
        weixinAppId = appId;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }

    /**
     * The listener for the answer to the WeChat sign-in request sent next; it gets one answer.
     */
    public static void setAuthListener(UMAuthListener listener) {
        authListener = listener;
    }

    public static UMAuthListener takeAuthListener() {
        UMAuthListener listener = authListener;
        authListener = null;
        return listener;
    }

    /**
     * Returns whether the share succeeded.
     */
    public static boolean share(String title, String text, String url, Bitmap thumb, String messageExt) {
        shared.add(new Share(title, text, url, thumb, messageExt));
        return true;
    }
}
