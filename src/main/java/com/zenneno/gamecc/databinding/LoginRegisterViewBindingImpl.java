/*
 * Concrete binding for the registration layout, built the same way as the login one but with ten
 * slots. The public constructor asks ViewDataBinding.mapBindings to place the root in slot 0 and
 * each id-mapped view in slots 1 to 9. The private constructor casts those slots to the view types
 * the base constructor expects. No variables or observable fields exist, so the binding's only
 * state is one dirty flag. That flag is set by invalidateAll and cleared by executeBindings, both
 * under the object's lock.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class LoginRegisterViewBindingImpl extends LoginRegisterViewBinding {

    /**
     * -1 makes the binding pending from creation until the first executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1;

    private final RelativeLayout rootLayout;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        
        // The slot numbers here must match the bindings indexes read in the private constructor;
        // changing one without the other casts the wrong view.
        sViewsWithIds.put(R.id.bnClose, 1);
        
        sViewsWithIds.put(R.id.editUsername, 2);
        
        // Slot 3 holds a FrameLayout, while the neighbouring edit fields are EditTexts, so its
        // cast differs in the constructor.
        sViewsWithIds.put(R.id.editPasswordFrame, 3);
        
        sViewsWithIds.put(R.id.editPassword, 4);
        
        sViewsWithIds.put(R.id.editCaptcha, 5);
        
        sViewsWithIds.put(R.id.buttonCaptcha, 6);
        
        sViewsWithIds.put(R.id.buttonRegister, 7);
        
        sViewsWithIds.put(R.id.tvUserProtocol, 8);
        
        sViewsWithIds.put(R.id.textUserProtocol, 9);
    }

    public LoginRegisterViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 10 is the root plus the nine ids registered above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private LoginRegisterViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the alphabetical order of the view ids, not slot order. For example,
        // bnClose is bindings[1], buttonCaptcha is bindings[6], and tvUserProtocol, last in that
        // order, is bindings[8]. A cast fails with ClassCastException if the layout gives an id a
        // different view type.
        super(bindingComponent, view, 0, (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's tag before setRootTag leaves this binding as the view's tag.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value reads as pending in hasPendingBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing to bind; the reset simply marks the pending rebind as done.
        synchronized(this) {
                mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are tracked (count 0), so this always returns false and never requests a
        // rebind.
        return false;
    }
}
