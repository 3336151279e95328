/*
 * Builds the app host main layout's binding from an inflated root. mapBindings fills ten slots,
 * with the RelativeLayout root in slot 0 and nine ids in slots 1 to 9. The private constructor
 * casts those slots to image, text, button, page indicator and pager types for the base class. No
 * variables or observable fields exist, so invalidateAll only raises a dirty flag and
 * executeBindings only clears it.
 */
package com.zenneno.gamecc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.BounceBackViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class ApphostMainViewBindingImpl extends ApphostMainViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.vp_pages, 2);
        sViewsWithIds.put(R.id.indicator, 3);
        sViewsWithIds.put(R.id.host_id, 4);
        sViewsWithIds.put(R.id.family_index, 5);
        sViewsWithIds.put(R.id.heart, 6);
        // Slots run 1 to 9 with no gaps, and mapBindings is sized 10 to hold them plus the root.
        sViewsWithIds.put(R.id.apphost_action, 7);
        sViewsWithIds.put(R.id.connect_button, 8);
        sViewsWithIds.put(R.id.order_button, 9);
    }
    // views
    private final RelativeLayout mboundView0;

    public ApphostMainViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ApphostMainViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, which is alphabetical by id
        // name rather than by slot. For example, the first argument comes from apphost_action in
        // slot 7 and the second from background in slot 1. A cast that mismatches its view throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[7]
            , (ImageView) bindings[1]
            , (Button) bindings[8]
            , (TextView) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[4]
            , (CirclePageIndicator) bindings[3]
            , (Button) bindings[9]
            , (BounceBackViewPager) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The all-ones initial flag becomes 1 here and a rebind is queued, so hasPendingBindings
        // is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions exist, so clearing the flag under the lock is the whole rebind.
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
