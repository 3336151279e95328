/*
 * Applies a recommendation response to the discover fragment. Each non-null host or banner list
 * replaces the fragment's current one, while a null list keeps the old value.
 */
package com.zenneno.gamecc.ui.main;

import rx.Observer;

import io.swagger.client.model.Recommend;

import java.util.Collections;

class RecommendObserver implements Observer<Recommend> {
    final ApphostPager pager;

    RecommendObserver(ApphostPager pager) {
        this.pager = pager;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Recommend recommend) {
        if (recommend.getApphosts() != null)
            pager.fragment.recommendedHosts = recommend.getApphosts();
        if (recommend.getBanners() != null)
            pager.fragment.banners = recommend.getBanners();
        // An empty list adds no items but still runs the fragment's loaded-items handling, so the
        // new recommendations can be shown.
        pager.fragment.onItemsLoaded(Collections.emptyList());
    }
}
