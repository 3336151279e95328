/*
 * Binding base for one form that serves registration, password reset and phone binding. Its
 * constructor takes the layout's views by position and keeps eight of them, two under new names.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the register / reset-password / bind-phone form. The phone field is the layout's
 * editUsername view and the protocol hint its tvUserProtocol view.
 */
public abstract class LoginRegisterViewBinding extends ViewDataBinding {

    public final Button bnClose;

    public final Button buttonCaptcha;

    public final Button buttonRegister;

    public final EditText editCaptcha;

    public final EditText editPassword;

    public final EditText editPhone;

    public final TextView textUserProtocol;

    public final TextView textProtocolHint;

    /**
     * Parameter order must match the casts in LoginRegisterViewBindingImpl.
     */
    protected LoginRegisterViewBinding(Object bindingComponent, View root, int localFieldCount, final Button bnClose, final Button buttonCaptcha, final Button buttonRegister, final EditText editCaptcha, final EditText editPassword, final FrameLayout editPasswordFrame, final EditText editUsername, final TextView textUserProtocol, final TextView tvUserProtocol) {
        // editPasswordFrame is in the argument list but is stored in no field.
        super(bindingComponent, root, localFieldCount);
        this.bnClose = bnClose;
        this.buttonCaptcha = buttonCaptcha;
        this.buttonRegister = buttonRegister;
        this.editCaptcha = editCaptcha;
        this.editPassword = editPassword;
        // The layout's editUsername view holds the phone number, so it is stored as editPhone.
        this.editPhone = editUsername;
        this.textUserProtocol = textUserProtocol;
        // Two protocol views exist: textUserProtocol keeps its name, while tvUserProtocol becomes
        // textProtocolHint. Keep them apart when changing the argument order.
        this.textProtocolHint = tvUserProtocol;
    }
}
