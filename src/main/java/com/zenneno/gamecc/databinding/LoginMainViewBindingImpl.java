/*
 * Concrete binding for the login layout. A static table maps view ids to slots, and the public
 * constructor has ViewDataBinding.mapBindings fill a seven-slot array from the view tree. The
 * private constructor then casts each slot into the base class's fields. The layout declares no
 * variables, so a rebind only clears the dirty flag. invalidateAll, hasPendingBindings and
 * executeBindings share that single flag under the object's lock.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class LoginMainViewBindingImpl extends LoginMainViewBinding {

    /**
     * Starts at -1, with all bits set, so the binding counts as pending until executeBindings
     * first clears it.
     */
    private long mDirtyFlags = -1;

    private final RelativeLayout rootLayout;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        
        // Slot 0 is reserved for the root layout, so the six named views take slots 1 to 6 and
        // mapBindings is asked for 7 slots.
        sViewsWithIds.put(R.id.bnClose, 1);
        
        sViewsWithIds.put(R.id.textView2, 2);
        
        sViewsWithIds.put(R.id.bnLoginWeixin, 3);
        
        sViewsWithIds.put(R.id.bnLoginQQ, 4);
        
        sViewsWithIds.put(R.id.bnLoginWeibo, 5);
        
        sViewsWithIds.put(R.id.bnLoginPhone, 6);
    }

    public LoginMainViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private LoginMainViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not slot order: bindings[6]
        // (bnLoginPhone) goes second and bindings[3] (bnLoginWeixin) goes fifth.
        super(bindingComponent, view, 0, (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on the view.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Marks the binding dirty and asks for a rebind, so one executeBindings pass follows
        // construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
        // Nothing is bound, so executing only resets the flag to 0, after which hasPendingBindings
        // returns false.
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
        // With zero local fields, nothing is observed, and this always reports that no change
        // happened.
        return false;
    }
}
