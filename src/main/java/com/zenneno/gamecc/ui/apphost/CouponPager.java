/*
 * Pager for coupons of the presenter's current sharing. fetchItems requests the page at the given
 * offset from the server API and subscribes a CouponFetchObserver, which feeds the results back to
 * the fragment. Items are identified by coupon id.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.Coupon;
import io.swagger.client.model.Sharing;

class CouponPager extends SWGResourcePager<Coupon> {
    final CouponListFragment fragment;

    CouponPager(CouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object getId(Coupon feedItem) {
        return feedItem.getId();
    }

    @Override
    protected void fetchItems(Integer offset) {
        Sharing sharing = fragment.presenter.getSharing();
        // With no sharing, nothing is requested and no observer is called, so the fragment gets
        // neither items nor an error for that page.
        if (sharing == null) {
            return;
        }
        fragment.presenter.getServerApi().listSharingCoupons(sharing.getId(), offset).subscribe(new CouponFetchObserver(this));
    }
}
