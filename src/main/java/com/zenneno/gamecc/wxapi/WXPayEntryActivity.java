/*
 * Receives WeChat payment results and passes them to the pending payment. onCreate builds the API
 * object with the configured pay app id, or a fixed literal id when that is null, and hands it the
 * launching intent. onNewIntent does the same for later intents. onResp reports the result and
 * finishes the activity.
 */
package com.zenneno.gamecc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenneno.gamecc.model.zhifu.Payment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String paywxAppid = Payment.paywxAppid;
        if (paywxAppid == null) {
            this.api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        } else {
            this.api = WXAPIFactory.createWXAPI(this, paywxAppid, false);
        }
        this.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest one.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        if (type != 3) {
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode != -4) {
        }
        // Only responses of type 5 with a payment waiting are delivered, and errCode 0 counts as
        // success. The field is then cleared so the same payment is notified at most once.
        if (baseResp.getType() == 5 && Payment.pendingPayment != null) {
            Payment.pendingPayment.handleWxpayResp(baseResp.errCode == 0);
            Payment.pendingPayment = null;
        }
        // Finishes for every response, whether or not a payment was notified.
        finish();
    }
}
