/*
 * Receives a page of app-host results from an Rx stream, converts the results and total count
 * through the pager's feedItems, and gives the list, or any error, to the pager's fragment.
 */
package com.zenneno.gamecc.ui.main;

import rx.Observer;

import io.swagger.client.model.ListAppHostApiResp;

class ApphostPageCallback implements Observer<ListAppHostApiResp> {
    final MyApphostPager pager;

    ApphostPageCallback(MyApphostPager pager) {
        this.pager = pager;
    }

    @Override
    public void onNext(ListAppHostApiResp resp) {
        pager.fragment.onItemsLoaded(pager.feedItems(resp.getResults(), resp.getCount()));
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        pager.fragment.showError(e);
    }
}
