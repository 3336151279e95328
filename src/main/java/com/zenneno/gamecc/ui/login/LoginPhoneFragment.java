/*
 * Shows the user name and password login form inside LoginActivity and, once both fields are
 * filled, posts a LoginEvent on the default EventBus for whichever subscriber performs the login.
 * The other buttons hand control back to the hosting activity, which switches to the SNS login,
 * register or reset password screens, or closes the activity. The form is submitted from the login
 * button or from the keyboard action on the password field; both paths go through submitLogin.
 */
package com.zenneno.gamecc.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class LoginPhoneFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView, so they stay null until the view exists; submitLogin can only be
     * reached from listeners set up there.
     */
    private EditText usernameInput, passwordInput;

    @Inject
    public LoginPhoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Every branch except close casts getActivity() to LoginActivity, so this fragment only works when
        // hosted by that activity.
        switch (v.getId()) {
            // means switch to another login method
            case R.id.bnLoginSNS:
                ((LoginActivity) getActivity()).showSnsLogin(true);
                break;

            // means "create an account"
            case R.id.bnToRegister:
                ((LoginActivity) getActivity()).showRegister(true);
                break;

            case R.id.bnResetPwd:
                ((LoginActivity) getActivity()).showResetPassword(null, true);
                break;

            case R.id.bnLogin:
                submitLogin();
                break;

            case R.id.bnClose:
                // Close finishes the whole hosting activity rather than dismissing only this
                // fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * Checks the user name first and returns at the first empty field, focusing it and showing its
     * hint toast; nothing is posted until both fields pass.
     */
    private void submitLogin() {
        String username = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            usernameInput.requestFocus();
            ToastUtils.show(getActivity(), R.string.hint_username);
            return;
        }

        // The password is not trimmed, unlike the user name, so a password made only of spaces
        // counts as filled and is sent as typed.
        String password = passwordInput.getText().toString();
        if (password.length() == 0) {
            passwordInput.requestFocus();
            ToastUtils.show(getActivity(), R.string.hint_password);
        } else {
            LoginEvent event = new LoginEvent(username, password);
            // Only the event is posted here; loading state, success and failure are reported by
            // the subscriber that handles LoginEvent.
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_withusername_view, container, false);

        usernameInput = rootView.findViewById(R.id.editUsername);
        passwordInput = rootView.findViewById(R.id.editPassword);
        passwordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the IME Done action or on any key-down event delivered with the
                // action; a key-up event or another IME action without a key event does nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submitLogin();
                }
                // Returning true in every case consumes the action, so the keyboard never applies
                // its own default handling for this field.
                return true;
            }
        });

        rootView.findViewById(R.id.bnLogin).setOnClickListener(this);
        rootView.findViewById(R.id.bnResetPwd).setOnClickListener(this);
        rootView.findViewById(R.id.bnLoginSNS).setOnClickListener(this);
        rootView.findViewById(R.id.bnToRegister).setOnClickListener(this);
        rootView.findViewById(R.id.bnClose).setOnClickListener(this);

        initViews();
        getActivity().setTitle(R.string.login);

        return rootView;
    }

    private void initViews() {

    }
}
