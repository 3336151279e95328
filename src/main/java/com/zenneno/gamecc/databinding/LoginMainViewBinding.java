/*
 * Abstract binding for the login screen that exposes five buttons as public final fields, each set
 * once when the binding is constructed.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoginMainViewBinding extends ViewDataBinding {

    public final Button bnClose;

    public final Button bnLoginPhone;

    public final Button bnLoginQQ;

    public final Button bnLoginWeibo;

    public final Button bnLoginWeixin;

    /**
     * Parameters are positional, so the subclass must pass views in exactly this order. The
     * textView2 argument is accepted, but no field keeps it, so that view can't be reached through
     * this binding.
     */
    protected LoginMainViewBinding(Object bindingComponent, View root, int localFieldCount, final Button bnClose, final Button bnLoginPhone, final Button bnLoginQQ, final Button bnLoginWeibo, final Button bnLoginWeixin, final TextView textView2) {
        super(bindingComponent, root, localFieldCount);
        this.bnClose = bnClose;
        this.bnLoginPhone = bnLoginPhone;
        this.bnLoginQQ = bnLoginQQ;
        this.bnLoginWeibo = bnLoginWeibo;
        this.bnLoginWeixin = bnLoginWeixin;
    }

}
