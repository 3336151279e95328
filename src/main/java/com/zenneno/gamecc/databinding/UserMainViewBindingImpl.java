/*
 * Concrete binding for the user profile layout. It resolves the root plus seven id-mapped views
 * into an eight-slot array through ViewDataBinding.mapBindings, then hands them to the base
 * constructor with casts. Two of the casts target the app's own SlidingTabLayout and ViewPager
 * classes, so the layout must use exactly those types. The layout has no variables, so the dirty
 * flag is the only state. That flag is set in invalidateAll and cleared in executeBindings under
 * the object's lock.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.ViewPager;
import com.zenneno.gamecc.ui.component.tab.SlidingTabLayout;

public class UserMainViewBindingImpl extends UserMainViewBinding {

    /**
     * Begins at -1, with every bit set, so the binding reports pending work until executeBindings
     * runs.
     */
    private long mDirtyFlags = -1;

    private final RelativeLayout rootLayout;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        
        // Slot 0 is left for the root RelativeLayout; the seven ids here fill slots 1 to 7.
        sViewsWithIds.put(R.id.user, 1);
        
        sViewsWithIds.put(R.id.userAvatar, 2);
        
        sViewsWithIds.put(R.id.userNick, 3);
        
        sViewsWithIds.put(R.id.userLocation, 4);
        
        sViewsWithIds.put(R.id.userInfo, 5);
        
        sViewsWithIds.put(R.id.sliding_tabs_layout, 6);
        
        sViewsWithIds.put(R.id.vp_pages, 7);
    }

    public UserMainViewBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 8 slots: the root plus the seven views registered in the static table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    private UserMainViewBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical parameter order: bindings[6]
        // (sliding_tabs_layout) comes first and bindings[7] (vp_pages) last. The user nick, slot
        // 3, is passed sixth.
        super(bindingComponent, view, 0, (com.zenneno.gamecc.ui.component.tab.SlidingTabLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.zenneno.gamecc.ui.component.ViewPager) bindings[7]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared, then setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Leaves the binding dirty and schedules the first rebind.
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
        synchronized(this) {
                // Nothing is bound, so this just marks the binding clean.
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
        // No observable fields exist, so a change never triggers a rebind.
        return false;
    }
}
