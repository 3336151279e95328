/*
 * Receives one page of app hosts, passes its results and count through the pager's feedItems, and
 * hands the outcome to the fragment's onItemsLoaded; errors go to the fragment's showError.
 */
package com.zenneno.gamecc.ui.main;

import rx.Observer;

import io.swagger.client.model.ListAppHostApiResp;

class ApphostsObserver implements Observer<ListAppHostApiResp> {
    final ApphostPager pager;

    ApphostsObserver(ApphostPager pager) {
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
    public void onNext(ListAppHostApiResp resp) {
        pager.fragment.onItemsLoaded(pager.feedItems(resp.getResults(),
                resp.getCount()));
    }
}
