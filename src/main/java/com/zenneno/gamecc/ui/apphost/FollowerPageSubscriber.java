package com.zenneno.gamecc.ui.apphost;

import rx.Observer;

import io.swagger.client.model.ListUserApiResp;

/**
 * Passes each page's results and total count through feedItems to the fragment. Errors go to
 * showError.
 */
class FollowerPageSubscriber implements Observer<ListUserApiResp> {
    final FollowerPager pager;

    FollowerPageSubscriber(FollowerPager pager) {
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
    public void onNext(ListUserApiResp resp) {
        pager.fragment.onItemsLoaded(pager.feedItems(resp.getResults(), resp.getCount()));
    }
}
