/*
 * Connects the social sign-in buttons to their handlers in onClick. Only WeChat actually signs in:
 * loginWeixin builds an authorization request and registers LoginActivity with ShareApi as the
 * listener for the answer before sending it. The phone button goes back to the form underneath,
 * and the close button ends the whole activity.
 */
package com.zenneno.gamecc.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareApi;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.LoginMainViewBinding;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ToastUtils;

import javax.inject.Inject;

/**
 * The other sign-in ways (WeChat, QQ, Weibo), shown over the phone form. WeChat sign-in asks the
 * WeChat app for an authorization, whose answer goes to LoginActivity; without the app the request
 * fails and a toast says so.
 */
public class LoginMainFragment extends DialogFragment implements View.OnClickListener {
    private LoginMainViewBinding binding;

    /**
     * The injected constructor lets LoginActivity's Lazy provider create this fragment.
     */
    @Inject
    public LoginMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_main_view, container, false);
        binding.bnLoginWeixin.setOnClickListener(this);
        binding.bnLoginQQ.setOnClickListener(this);
        binding.bnLoginWeibo.setOnClickListener(this);
        binding.bnLoginPhone.setOnClickListener(this);
        binding.bnClose.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnLoginWeixin:
                loginWeixin();
                break;

            // no SDK of these services in the app
            case R.id.bnLoginQQ:
            case R.id.bnLoginWeibo:
                ToastUtils.show(getActivity(), R.string.login_sns_unavailable);
                break;

            // back to the phone form underneath
            case R.id.bnLoginPhone:
                getActivity().onBackPressed();
                break;

            case R.id.bnClose:
                getActivity().finish();
                break;
        }
    }

    private void loginWeixin() {
        // The third argument false turns off the app signature check when the API object is
        // created.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), ShareApi.getWeixinAppId(), false);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the profile scope; the state value is sent back with the
        // answer.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // Registered before sendReq so the answer always finds a listener. The cast requires this
        // fragment to be hosted by LoginActivity.
        ShareApi.setAuthListener((LoginActivity) getActivity());
        if (!api.sendReq(req))
            ToastUtils.show(getActivity(), R.string.login_weixin_unavailable);
    }
}
