/*
 * Paged list of coupons for the presenter's current sharing, loaded by CouponPager. An optional
 * CouponSelectListener supplies the selected id that the adapter marks, and it receives the tapped
 * coupon, or null when the "not using" row is tapped. The adapter is rebuilt from the items and
 * the pager's total count on each refresh. When the list is empty, tapping the empty view opens a
 * coupons web page.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.CouponListAdapter;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.Coupon;

import javax.inject.Inject;

public class CouponListFragment extends PagedItemFragment<Coupon> implements ApphostContract.FragmentView {
    ApphostContract.Presenter presenter;

    /**
     * Optional; while it is null, the adapter gets -1 as the selected id and row taps report
     * nothing.
     */
    private CouponSelectListener selectListener;
    private CouponListAdapter adapter;

    @Inject
    public CouponListFragment() {
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();
            Long selectId = -1L;
            if (selectListener != null) {
                selectId = selectListener.getSelectedId();
            }
            // The pager's total count is boxed to a Long for the adapter, along with the
            // listener's selected id or -1.
            adapter.setCoupons(items, Long.valueOf(pager.getAllCount()), selectId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(R.string.find_more_coupons);
        // Tapping the empty view opens the coupons activity page, built by ServerApi.genGameCCUrl,
        // in a web view.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WebViewActivity.createIntent(ServerApi.genGameCCUrl("/coupons/act/")));
            }
        });
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setHasOptionsMenu(true);
    }

    @Override
    protected TypeAdapter createAdapter() {
        adapter = new CouponListAdapter(getContext(), getActivity().getLayoutInflater());
        refreshAdapter();
        return adapter;
    }

    @Override
    protected ItemListFragment<Coupon> refreshList() {
        // The adapter is refilled before the parent's refresh runs, as in the visitor list.
        refreshAdapter();
        super.refreshList();
        return this;
    }

    @Override
    protected ResourcePager<Coupon> createPager() {
        return new CouponPager(this);
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (!isUsable()) {
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be an ApphostActivity, and CouponPager reads this
        // presenter when it fetches.
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
    }

    public void setSelectListener(CouponSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (adapter == null) {
            return;
        }

        // A coupon row reports that coupon, the not-using row reports null, and any other row is
        // ignored.
        if (adapter.isCouponItem(position)) {
            Coupon currentCoupon = (Coupon) adapter.getItem(position);
            if (selectListener != null) {
                selectListener.onCouponSelected(currentCoupon);
            }
        } else if (adapter.isNotUsingItem(position)) {
            if (selectListener != null) {
                selectListener.onCouponSelected(null);
            }
        }
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_items;
    }

    /**
     * Implemented by whatever owns the selection: getSelectedId tells the adapter which coupon to
     * mark, and onCouponSelected receives taps, with null meaning the not-using row.
     */
    interface CouponSelectListener {
        void onCouponSelected(Coupon coupon);

        Long getSelectedId();
    }

}
