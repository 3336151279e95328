package com.zenneno.gamecc.wxapi;

import android.net.Uri;

import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    // The message extra is a query string carrying host_id and token
    private void launchHostFromUri(String str) {
        // Prefixing a base URL lets Uri parse the bare extra as a query string. Only host_id and
        // token are read from it.
        Uri parse = Uri.parse("http://www.gamehost.example/?" + str);
        if (parse != null) {
            String hostId = parse.getQueryParameter("host_id");
            if (hostId == null) {
                return;
            }
            long id;
            try {
                // A missing or non-numeric host_id drops the launch without any message.
                // Surrounding whitespace is tolerated.
                id = Long.parseLong(hostId.trim());
            } catch (NumberFormatException e) {
                return;
            }
            startActivity(ApphostActivity.createIntent(id, parse.getQueryParameter("token")));
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        // Type 4 carries the extra inside the shown message, and type 6 carries it directly on the
        // request.
        if (baseReq.getType() == 4) {
            launchHostFromUri(((ShowMessageFromWX.Req) baseReq).message.messageExt);
        } else if (baseReq.getType() == 6) {
            launchHostFromUri(((LaunchFromWX.Req) baseReq).messageExt);
        }
    }
}
