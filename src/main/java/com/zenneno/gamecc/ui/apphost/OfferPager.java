package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.Offer;

class OfferPager extends SWGResourcePager<Offer> {

    final ApphostOrderListFragment fragment;

    OfferPager(ApphostOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object getId(Offer resource) {
        return resource.getId();
    }

    @Override
    protected void fetchItems(Integer page) {
        // Returns without calling the fragment at all when there is no host or sharing id. The
        // fragment then gets neither onItemsLoaded nor showError.
        if (fragment.presenter.getHost() == null) {
            return;
        }
        Long sharingId = fragment.presenter.getHost().getSharingId();
        if (sharingId == null) {
            return;
        }
        fragment.presenter.getServerApi().listOrders(sharingId, page).subscribe(new OfferPageObserver(this));
    }
}
