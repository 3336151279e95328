/*
 * Handles requests forwarded by the WeChat SDK callback activity. For show-message and launch
 * requests, it reads the attached message extra as a query string and opens the host screen. Other
 * request types get only the base class handling.
 */
package com.zenneno.gamecc.wxapi;

import android.net.Uri;

import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    // The message extra is a query string carrying host_id and token
    private void launchHostFromUri(String messageExt) {
        // The extra is appended to a fixed URL only so that Uri can split its parameters. For
        // "host_id=42&token=abc" this gives host 42 and token "abc".
        Uri uri = Uri.parse("http://www.gamehost.example/?" + messageExt);
        if (uri != null) {
            String hostId = uri.getQueryParameter("host_id");
            // A missing or non-numeric host_id ends the method without launching. A missing token
            // is passed on as null.
            if (hostId == null) {
                return;
            }
            long id;
            try {
                // trim accepts surrounding spaces, so " 42 " parses to 42.
                id = Long.parseLong(hostId.trim());
            } catch (NumberFormatException e) {
                return;
            }
            startActivity(ApphostActivity.createIntent(id, uri.getQueryParameter("token")));
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // The base callback activity processes the request before the launch is attempted.
        super.onReq(baseReq);
        // A shown message carries the extra inside its message, and a launch carries it directly on
        // the request.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            launchHostFromUri(((ShowMessageFromWX.Req) baseReq).message.messageExt);
        } else if (baseReq.getType() == ConstantsAPI.COMMAND_LAUNCH_BY_WX) {
            launchHostFromUri(((LaunchFromWX.Req) baseReq).messageExt);
        }
    }
}
