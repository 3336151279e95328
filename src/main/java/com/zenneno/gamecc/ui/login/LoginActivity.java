/*
 * Connects the sign-in UI to LoginPresenter. onCreate makes this activity the presenter's view
 * before any form is shown, and the forms reach the presenter through EventBus events or
 * getPresenter. The bus registration lasts only from onStart to onStop, so events posted while the
 * activity is stopped are not handled here. The show methods swap forms in the fragment host,
 * optionally on the back stack, which closeRegister pops.
 */
package com.zenneno.gamecc.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.ui.component.BaseActivity;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.util.Map;

import javax.inject.Inject;

/**
 * Sign-in screen: the user name and password form first, with the other sign-in ways, register and
 * reset password shown over it. It signs in on the LoginEvent the form posts, and registers, resets
 * the password or binds the phone on the RegisterEvent. Opened by createBindPhoneIntent, it shows
 * the bind phone form alone. WeChat's answer to LoginMainFragment's request comes here as to
 * Umeng's sign-in listener: its code signs in, a refusal or cancel is a failed sign-in.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View, UMAuthListener {
    @Inject
    LoginPresenter presenter;
    /**
     * Lazy, so each fragment is created only when first shown, and the same instance is returned
     * after that.
     */
    @Inject
    Lazy<LoginMainFragment> mainFragment;
    @Inject
    Lazy<LoginGlobalMainFragment> globalMainFragment;
    @Inject
    Lazy<LoginPhoneFragment> phoneFragment;

    private ActivityFragmentHostBinding binding;

    public static Intent createBindPhoneIntent(Context context) {
        // onCreate reads this extra to pick the first form.
        return new Intent(context, LoginActivity.class).putExtra("com.zenneno.gamecc.extra.login.bind_phone", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);
        setSupportActionBar(binding.toolbar);

        // Set before any fragment is shown, so a fragment calling getPresenter gets a presenter
        // that already has its view.
        presenter.setView(this);
        // Either form is added without the back stack, so it is the bottom form.
        if (getIntent().getBooleanExtra("com.zenneno.gamecc.extra.login.bind_phone", false))
            showBindPhone();
        else
            showFragment(phoneFragment.get(), false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the bus never holds a stopped activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls this by name on the main thread for each LoginEvent posted while registered.
     */
    public void onEventMainThread(LoginEvent event) {
        presenter.login(event);
    }

    public void onEventMainThread(RegisterEvent event) {
        presenter.register(event);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Social sign-in has no user name or password, so the authorization code is carried in
        // token instead.
        LoginEvent event = new LoginEvent(null, null);
        event.token = data.get("code");
        presenter.login(event);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // A new empty event stands for the social sign-in that did not complete.
        presenter.loginFailed(new LoginEvent(null, null));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        presenter.loginFailed(new LoginEvent(null, null));
    }

    public LoginContract.Presenter getPresenter() {
        return presenter;
    }

    public void showSnsLogin(boolean addToBackStack) {
        showFragment(mainFragment.get(), addToBackStack);
    }

    public void showRegister(boolean addToBackStack) {
        // Creates a new fragment on each call, unlike the injected forms, because each one carries
        // its own mode.
        showFragment(new LoginRegisterFragment(), addToBackStack);
    }

    public void showResetPassword(String phone, boolean addToBackStack) {
        LoginRegisterFragment fragment = new LoginRegisterFragment();
        fragment.setMode(RegisterEvent.RegMode.RESET_PASSWORD, phone);
        showFragment(fragment, addToBackStack);
    }

    private void showBindPhone() {
        LoginRegisterFragment fragment = new LoginRegisterFragment();
        fragment.setMode(RegisterEvent.RegMode.BIND_PHONE, null);
        showFragment(fragment, false);
    }

    /**
     * Back to the form underneath, or out when the form is the only one.
     */
    public void closeRegister() {
        if (!popFragment())
            finish();
    }

    @Override
    public void showLoading(boolean show) {
        // The presenter toggles this over the forms while a request runs.
        binding.pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void proceed() {
        // Finishing returns to whichever screen opened sign-in.
        finish();
    }
}
