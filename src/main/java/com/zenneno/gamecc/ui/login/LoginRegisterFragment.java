/*
 * One form serves three flows chosen by setMode: registering, resetting a password and binding a
 * phone. The user first requests a captcha for a valid phone number, which starts a countdown on
 * the button. The countdown runs on a Handler that exists only between onCreateView and
 * onDestroyView. register then checks the phone, password and captcha and posts a RegisterEvent
 * with the current mode on the default EventBus. The presenter comes from the hosting
 * LoginActivity in onAttach and is used here only for its server API.
 */
package com.zenneno.gamecc.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.LoginRegisterViewBinding;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.util.StrUtils;
import com.zenneno.gamecc.util.ToastUtils;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.Captcha;
import io.swagger.client.model.PostCaptchaApiResp;

import rx.Subscriber;

import javax.inject.Inject;

public class LoginRegisterFragment extends DialogFragment implements View.OnClickListener, LoginContract.FragmentView {

    private LoginContract.Presenter presenter;
    /**
     * Holds the latest captcha returned by the server; register refuses to post while it is null
     * and puts its session id into the event.
     */
    private Captcha captcha;
    private LoginRegisterViewBinding binding;
    /**
     * Stays at REGISTER unless setMode is called.
     */
    private RegisterEvent.RegMode regMode = RegisterEvent.RegMode.REGISTER;
    private String phone = null;

    /**
     * Non-null only while the view exists; the callbacks check it to tell whether the view is gone
     * before they touch binding.
     */
    Handler handler;

    @Inject
    public LoginRegisterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be LoginActivity; the presenter is set here, before any
        // click can call sendCaptcha.
        setPresenter(((LoginActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // means buttonRegister is clicked
            case R.id.buttonRegister:
                register();
                break;

            case R.id.textUserProtocol:
                openPrivacyPolicy();
                break;

            // means "send me a captcha"
            case R.id.buttonCaptcha:
                sendCaptcha();
                break;

            case R.id.bnClose:
                ((LoginActivity) getActivity()).closeRegister();
                break;
        }
    }

    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Call before the fragment is shown; phone is used only in RESET_PASSWORD mode.
     */
    public void setMode(RegisterEvent.RegMode regMode, String phone) {
        this.regMode = regMode;
        this.phone = phone;
    }

    /**
     * Each tick is posted 1000 ms ahead and shows the remaining seconds. For example, an expiry of
     * 60 shows 60 after one second, then 59, and so on down to 1; the tick after that, about 61
     * seconds after the captcha arrived, re-enables the button.
     */
    private void scheduleCaptchaCountdown(final int seconds) {
        // A null handler means the view was destroyed, so no tick is scheduled and the chain
        // stops.
        if (handler == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seconds > 0) {
                    binding.buttonCaptcha.setText(String.format(getResources().getString(R.string.format_signin_captcha_retry_in), seconds));
                    scheduleCaptchaCountdown(seconds - 1);
                } else {
                    binding.buttonCaptcha.setEnabled(true);
                    binding.buttonCaptcha.setText(R.string.signin_captcha_send);
                }
            }
        }, 1000);
    }

    private void sendCaptcha() {
        String phoneNum = binding.editPhone.getText().toString().trim();
        // Both the empty check and the format check must pass before the button is disabled or any
        // request is sent.
        if (phoneNum.length() == 0) {
            ToastUtils.show(getActivity(), R.string.hint_username);
            binding.editPhone.requestFocus();
            return;
        }

        if (!StrUtils.checkPhoneNum(phoneNum)) {
            ToastUtils.show(getActivity(), R.string.hint_username_phone);
            binding.editPhone.requestFocus();
            return;
        }

        // The button is disabled first so repeated taps cannot send twice. It is enabled again by
        // the countdown, which starts once a captcha arrives, or at once when none arrives.
        binding.buttonCaptcha.setEnabled(false);
        binding.buttonCaptcha.setText(R.string.signin_captcha_sending);
        presenter.getServerApi().requestCaptchaAsyn(phoneNum).subscribe(new Subscriber<PostCaptchaApiResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The response may arrive after the view is destroyed; the handler check keeps it
                // from touching the binding then.
                if (handler == null) return;
                ToastUtils.show(getActivity(), R.string.signin_captcha_fail);
                binding.buttonCaptcha.setEnabled(true);
                binding.buttonCaptcha.setText(R.string.signin_captcha_send);
            }

            @Override
            public void onNext(PostCaptchaApiResp postCaptchaApiResp) {
                Captcha captchaInfo = postCaptchaApiResp.getCaptcha();
                // A response without a captcha re-enables the button at once and leaves the
                // previous captcha, if any, in place.
                if (captchaInfo != null) {
                    // The captcha is stored even when the view is already gone; only the countdown
                    // is skipped in that case.
                    captcha = captchaInfo;
                    scheduleCaptchaCountdown(captchaInfo.getExpireIn());
                } else if (handler != null) {
                    binding.buttonCaptcha.setEnabled(true);
                    binding.buttonCaptcha.setText(R.string.signin_captcha_send);
                }
            }
        });
    }

    /**
     * Runs the checks in order (phone present, phone format, password present, password format,
     * captcha requested, code entered) and stops at the first failure with a toast. Every check
     * except the captcha-requested one also focuses its field. The password is trimmed, so
     * surrounding spaces are removed before the format check.
     */
    private void register() {
        String phoneNum = binding.editPhone.getText().toString().trim();
        if (phoneNum.length() == 0) {
            ToastUtils.show(getActivity(), R.string.hint_username);
            binding.editPhone.requestFocus();
            return;
        }

        if (!StrUtils.checkPhoneNum(phoneNum)) {
            ToastUtils.show(getActivity(), R.string.hint_username_phone);
            binding.editPhone.requestFocus();
            return;
        }

        String password = binding.editPassword.getText().toString().trim();
        if (password.length() == 0) {
            ToastUtils.show(getActivity(), R.string.hint_password);
            binding.editPassword.requestFocus();
            return;
        }

        if (!StrUtils.checkPassword(password)) {
            ToastUtils.show(getActivity(), R.string.hint_password_format);
            binding.editPassword.requestFocus();
            return;
        }

        if (captcha == null) {
            ToastUtils.show(getActivity(), R.string.hint_capcha_not_send);
            return;
        }

        String captchaCode = binding.editCaptcha.getText().toString().trim();
        if (captchaCode.length() == 0) {
            ToastUtils.show(getActivity(), R.string.hint_capcha);
            binding.editCaptcha.requestFocus();
            return;
        }

        RegisterEvent event = new RegisterEvent(phoneNum, password, captchaCode, captcha.getSessionid());
        // The mode is copied from this fragment after the event is built, so the presenter chooses
        // reset, bind or register from it.
        event.mode = regMode;
        EventBus.getDefault().post(event);
    }

    private void openPrivacyPolicy() {
        // The server URL resource is joined directly with "privacy.php"; no separator is added
        // here.
        startActivity(WebViewActivity.createIntent(getResources().getString(R.string.get_gamecc_server_url) + "privacy.php"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_register_view, container, false);
        // Created together with the view, so pending countdown ticks are tied to this view's
        // lifetime.
        handler = new Handler();

        return binding.getRoot();
    }

    /**
     * Stops the countdown; a captcha that arrives later starts none.
     */
    @Override
    public void onDestroyView() {
        // Removing every pending callback before clearing the handler stops a countdown tick that
        // is already queued.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset mode hides the protocol text and link, clears the captcha and password and fills
        // in the phone passed to setMode when there is one. Bind mode clears the same two fields
        // but keeps the protocol visible. Register mode changes only the title and the button
        // text.
        if (regMode == RegisterEvent.RegMode.REGISTER) {
            getActivity().setTitle(R.string.register);
            binding.buttonRegister.setText(R.string.register);
        } else if (regMode == RegisterEvent.RegMode.RESET_PASSWORD) {
            getActivity().setTitle(R.string.reset_password);
            binding.buttonRegister.setText(R.string.reset_password);
            binding.textProtocolHint.setVisibility(View.INVISIBLE);
            binding.textUserProtocol.setVisibility(View.INVISIBLE);
            binding.editCaptcha.setText("");
            binding.editPassword.setText("");
            if (phone != null)
                binding.editPhone.setText(phone);
        } else if (regMode == RegisterEvent.RegMode.BIND_PHONE) {
            getActivity().setTitle(R.string.me_info_phone_bind);
            binding.buttonRegister.setText(R.string.me_info_phone_bind);
            binding.editCaptcha.setText("");
            binding.editPassword.setText("");
        }

        binding.buttonCaptcha.setOnClickListener(this);
        binding.buttonRegister.setOnClickListener(this);
        binding.textUserProtocol.setOnClickListener(this);
        binding.bnClose.setOnClickListener(this);
    }
}
