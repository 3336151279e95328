/*
 * Builds the diagnostic layout's binding from an inflated root. The public constructor has
 * mapBindings walk the root into a six-slot array, where slot 0 is the root and slots 1 to 5 are
 * the ids in sViewsWithIds. The private constructor then casts each slot to its view type for the
 * base class. The layout has no variables or observable fields, so executeBindings only clears the
 * dirty flag that invalidateAll set.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class ActivityDiagnosticBindingImpl extends ActivityDiagnosticBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each slot must stay below the size 6 passed to mapBindings; for example, toolbar in slot
        // 1 becomes bindings[1].
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.fragment, 2);
        sViewsWithIds.put(R.id.scroll, 3);
        sViewsWithIds.put(R.id.message, 4);
        sViewsWithIds.put(R.id.pb_loading, 5);
    }
    // views
    private final RelativeLayout mboundView0;

    public ActivityDiagnosticBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityDiagnosticBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so each cast
        // must match the parameter at its position or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[4]
            , (ProgressBar) bindings[5]
            , (ScrollView) bindings[3]
            , (Toolbar) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag that the mapper checked, after which setRootTag records this
        // binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers, including the all-ones dirty flag, run right after super returns, so
        // this call lowers the flag to 1 and queues a rebind. hasPendingBindings then reports true
        // until executeBindings clears it.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flag is read and written under this binding's lock, so hasPendingBindings and
        // invalidateAll see a consistent value.
        synchronized(this) {
                mDirtyFlags = 0;
        }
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

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
