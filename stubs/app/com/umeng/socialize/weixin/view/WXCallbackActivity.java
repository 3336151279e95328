// Stand-in for Umeng share's WeChat callback activity: hands WeChat's intents to the WeChat SDK,
// and a sign-in answer to the sign-in listener.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareApi;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ShareApi.getWeixinAppId(), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        UMAuthListener listener = resp instanceof SendAuth.Resp ? ShareApi.takeAuthListener() : null;
        if (listener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK)
                listener.onComplete(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_AUTHORIZE,
                        Collections.singletonMap("code", ((SendAuth.Resp) resp).code));
            else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
                listener.onCancel(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_AUTHORIZE);
            else
                listener.onError(SHARE_MEDIA.WEIXIN, UMAuthListener.ACTION_AUTHORIZE, new Exception(resp.errStr));
        }
        finish();
    }
}
