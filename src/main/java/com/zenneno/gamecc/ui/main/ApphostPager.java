/*
 * Loads the discover list's app hosts page by page. Each page request asks the server API for that
 * page of hosts, and also for recommendations while the owning fragment holds none. Both responses
 * come back through observers that write into that fragment.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.AppHost;

class ApphostPager extends SWGResourcePager<AppHost> {
    final DiscoverListFragment fragment;

    ApphostPager(DiscoverListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object getId(AppHost item) {
        return item.getId();
    }

    @Override
    protected void fetchItems(Integer pageToRequest) {
        // recommendations are fetched only while none are loaded
        if (fragment.recommendedHosts.isEmpty())
            fragment.presenter.getServerApi().recommend()
                    .subscribe(new RecommendObserver(this));
        fragment.presenter.getServerApi()
                .getApphosts(pageToRequest)
                .subscribe(new ApphostsObserver(this));
    }

    @Override
    public ResourcePager<AppHost> reset() {
        // Emptying the recommendations first makes the next fetchItems request them again.
        fragment.recommendedHosts.clear();
        return super.reset();
    }
}
