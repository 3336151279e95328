/*
 * RxJava observer for one coupon page request. A response's results and total count go through the
 * pager's feedItems, and the result is passed to the fragment's onItemsLoaded. An error is shown
 * by the fragment, and completion does nothing.
 */
package com.zenneno.gamecc.ui.apphost;

import rx.Observer;

import io.swagger.client.model.ListCouponApiResp;

class CouponFetchObserver implements Observer<ListCouponApiResp> {
    final CouponPager pager;

    CouponFetchObserver(CouponPager pager) {
        this.pager = pager;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        pager.fragment.showError(e);
    }

    @Override
    public void onNext(ListCouponApiResp resp) {
        pager.fragment.onItemsLoaded(pager.feedItems(resp.getResults(), resp.getCount()));
    }
}
