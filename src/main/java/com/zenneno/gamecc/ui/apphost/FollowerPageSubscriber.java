package com.zenneno.gamecc.ui.apphost;

import i.d_2;

import io.swagger.client.model.ListUserApiResp;

/**
 * Passes each page's results and total count through feedItems to the fragment. Errors go to
 * onLoadError.
 */
class FollowerPageSubscriber implements d_2<ListUserApiResp> {
    final FollowerPager pager;

    FollowerPageSubscriber(FollowerPager pager) {
        this.pager = pager;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        pager.fragment.onLoadError(e);
    }

    @Override
    public void onNext(ListUserApiResp listOwnerApiResp) {
        pager.fragment.onItemsLoaded(pager.feedItems(listOwnerApiResp.getResults(), listOwnerApiResp.getCount()));
    }
}
