/*
 * RxJava observer for one visitor page request. The results and total count go through the pager's
 * feedItems into the fragment's onItemsLoaded, errors are shown by the fragment, and completion is
 * ignored.
 */
package com.zenneno.gamecc.ui.apphost;

import rx.Observer;

import io.swagger.client.model.ListUserWithActionApiResp;

class VisitorFetchObserver implements Observer<ListUserWithActionApiResp> {
    final VisitorPager pager;

    VisitorFetchObserver(VisitorPager pager) {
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
    public void onNext(ListUserWithActionApiResp resp) {
        pager.fragment.onItemsLoaded(pager.feedItems(resp.getResults(), resp.getCount()));
    }
}
