package com.zenneno.gamecc.ui.apphost;

import rx.Observer;

import io.swagger.client.model.ListOfferApiResp;

/**
 * Passes each page's results and total count through the pager to the fragment. Errors go to
 * showError. Completion needs no action.
 */
class OfferPageObserver implements Observer<ListOfferApiResp> {

    final OfferPager offerPager;

    OfferPageObserver(OfferPager offerPager) {
        this.offerPager = offerPager;
    }

    @Override
    public void onNext(ListOfferApiResp response) {
        offerPager.fragment.onItemsLoaded(offerPager.feedItems(response.getResults(), response.getCount()));
    }

    @Override
    public void onError(Throwable e) {
        offerPager.fragment.showError(e);
    }

    @Override
    public void onCompleted() {}
}
