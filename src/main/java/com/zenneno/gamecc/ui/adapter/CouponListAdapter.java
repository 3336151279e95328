/*
 * Lists coupons for picking one: a header with the usable count, a not-using row, then one row per
 * coupon, where a check mark marks the current choice. selectedId holds that choice, with -1
 * meaning no coupon, and each bind compares rows against it.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;

import io.swagger.client.model.Coupon;

import java.util.List;

public class CouponListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * -1 means no coupon is chosen; setCoupons overwrites it with the caller's current coupon id.
     */
    private Long    selectedId = -1L;

    public CouponListAdapter(Context context, LayoutInflater inflater) {
        super(inflater);
        this.context = context;
    }

    @Override
    protected void update(int position, Object value, int sectionType) {
        if (sectionType == 0) {
            setText(0, (String)value);
        } else if (sectionType == 1) {
            setText(1, (String)value);
            // The not-using row shares the coupon layout, so its detail text is cleared for a
            // recycled view. Its check mark, child index 0, shows only when no coupon is chosen.
            setText(2, "");

            if (selectedId == -1) {
                setGone(0, false);
            } else {
                setGone(0, true);
            }
        } else {
            Coupon coupon = (Coupon) value;
            if (coupon != null) {
                setText(1, coupon.getDesc());
                setText(2, coupon.getCampaign());

                // For example with selectedId 42 only the coupon whose id is 42 shows the check
                // mark, and the not-using row hides its mark.
                if (selectedId.equals(coupon.getId())) {
                    setGone(0, false);
                } else {
                    setGone(0, true);
                }
            } else {
                setGone(0, true);
            }
        }
    }

    @Override
    protected int[] getChildViewIds(int i) {
        if (i == 2 || i == 1) {
            int[] ids = {
                    R.id.iv_seleteced,
                    R.id.tv_title,
                    R.id.tv_detail
            };
            return ids;
        } else {
            int[] ids = {
                    R.id.tv_title
            };
            return ids;
        }
    }

    @Override
    public boolean isPinnedViewType(int i) {
        return false;
    }

    @Override
    protected int getChildLayout(int i) {
        if (i == 2 || i == 1) {
            return R.layout.list_item_coupon;
        }

        return R.layout.list_item_summary;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public boolean isCouponItem(int position) {
        return getItemViewType(position) == 2;
    }

    public boolean isNotUsingItem(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Appends the three sections in order: header text is the label followed by totalCoupons, then
     * the not-using row, then the coupons.
     */
    public void setCoupons(List<Coupon> couponList, Long totalCoupons, Long currentCoupon) {
        selectedId = currentCoupon;

        addItem(0, context.getResources().getString(R.string.coupon_usable_count) + totalCoupons);
        addItem(1, context.getResources().getString(R.string.coupon_not_using));
        addItems(2, couponList);
    }
}
