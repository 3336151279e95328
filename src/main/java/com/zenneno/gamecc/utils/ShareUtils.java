/*
 * Fills a WeChat SDK PayReq field by field from a JSON object and sends it through an API handle
 * created and registered with the object's appid.
 */
package com.zenneno.gamecc.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands payments to WeChat.
 */
public class ShareUtils {
    /**
     * Sends a WeChat pay request built from the server's pay parameters (appid, partnerid,
     * prepayid, package, noncestr, timestamp, sign). The result comes back to WXPayEntryActivity.
     * False when the request can't be sent (no WeChat app).
     */
    public static boolean payWechat(Context context, JSONObject payInfo) throws JSONException {
        // getString throws JSONException for any missing key, so an incomplete object fails before
        // the request is sent.
        String appId = payInfo.getString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = payInfo.getString("partnerid");
        req.prepayId = payInfo.getString("prepayid");
        req.packageValue = payInfo.getString("package");
        req.nonceStr = payInfo.getString("noncestr");
        req.timeStamp = payInfo.getString("timestamp");
        // sign is passed through exactly as received; nothing here computes or checks it.
        req.sign = payInfo.getString("sign");
        return api.sendReq(req);
    }
}
