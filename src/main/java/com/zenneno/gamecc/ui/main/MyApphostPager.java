/*
 * Loads pages of app hosts for MyListFragment through that fragment's presenter and feeds the
 * results back to the fragment. When signed out it feeds an empty page directly; otherwise the
 * request's result goes through ApphostPageCallback.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.AppHost;

import java.util.Collections;

/**
 * Pages the signed-in user's app hosts, with each host keyed by its id.
 */
class MyApphostPager extends SWGResourcePager<AppHost> {
    /**
     * Gives the pager the fragment's presenter, which supplies the login state, the user id and
     * the server API.
     */
    final MyListFragment fragment;

    MyApphostPager(MyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object getId(AppHost appHost) {
        return appHost.getId();
    }

    @Override
    protected void fetchItems(Integer page) {
        // When signed out, no request is made. An empty page with a total of 0 is fed instead, so
        // the list shows its empty state.
        if (! fragment.presenter.isLoggedIn()) {
            fragment.onItemsLoaded(feedItems(Collections.<AppHost>emptyList(), 0));
            return;
        }

        // Requests the signed-in user's hosts for the given page; subscribe starts the request,
        // and the callback is given this pager.
        fragment.presenter.getServerApi().listApphosts(fragment.presenter.getUserId(), page).subscribe(new ApphostPageCallback(this));
    }
}
