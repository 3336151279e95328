package com.zenneno.gamecc.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.LoginMainViewBinding;
import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * The other sign-in ways (WeChat, QQ, Weibo), shown over the phone form.
 */
public class LoginMainFragment extends DialogFragment implements View.OnClickListener {
    private LoginMainViewBinding binding;

    @Inject
    public LoginMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_main_view, container, false);
        binding.bnLoginPhone.setOnClickListener(this);
        binding.bnClose.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // back to the phone form underneath
            case R.id.bnLoginPhone:
                getActivity().onBackPressed();
                break;

            case R.id.bnClose:
                getActivity().finish();
                break;
        }
    }
}
