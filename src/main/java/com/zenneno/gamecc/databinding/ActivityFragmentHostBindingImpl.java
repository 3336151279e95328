/*
 * Builds the fragment host layout's binding. mapBindings fills a four-slot array, with the root in
 * slot 0 and the three ids in sViewsWithIds in slots 1 to 3. The private constructor casts those
 * slots to the types the base class expects. Because the layout has no variables, invalidateAll
 * only marks the binding dirty and executeBindings only clears that mark.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;

public class ActivityFragmentHostBindingImpl extends ActivityFragmentHostBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.fragment, 2);
        // Slot 3 is the highest, which is why mapBindings is sized 4; a new id needs the next slot
        // and a larger size.
        sViewsWithIds.put(R.id.pb_loading, 3);
    }
    // views
    private final RelativeLayout mboundView0;

    public ActivityFragmentHostBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityFragmentHostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are ordered by the base constructor's parameters, not by slot, and a view whose
        // type differs from its cast throws ClassCastException.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[2]
            , (ProgressBar) bindings[3]
            , (Toolbar) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the layout tag that the mapper matched; setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The all-ones initializer has already run, so this sets the flag to 1 and queues a
        // rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // No expressions exist, so clearing the flag under the lock is the entire rebind.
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
