/*
 * Loads follower pages for the host. fetchItems requests a page through the fragment's presenter,
 * and FollowerPageSubscriber passes the results and total count back to the fragment. getId
 * identifies each user by id.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.User;

class FollowerPager extends SWGResourcePager<User> {
    final ApphostFollowerListFragment fragment;

    FollowerPager(ApphostFollowerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object getId(User resource) {
        return resource.getId();
    }

    @Override
    protected void fetchItems(Integer page) {
        // The request starts when subscribe is called, so the fragment's presenter must already be
        // set.
        fragment.presenter.getServerApi()
                .listApphostUsers(fragment.presenter.getHostId(), page)
                .subscribe(new FollowerPageSubscriber(this));
    }
}
