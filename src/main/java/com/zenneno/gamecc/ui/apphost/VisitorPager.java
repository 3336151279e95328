/*
 * Pager for visitor entries. fetchItems requests the timeline page at the given offset for the
 * presenter's host id, and a VisitorFetchObserver delivers the response to the fragment.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.UserWithAction;

class VisitorPager extends SWGResourcePager<UserWithAction> {
    final ApphostVisitorListFragment fragment;

    VisitorPager(ApphostVisitorListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object getId(UserWithAction feedItem) {
        // The id is the whole entry's string form, so entries with equal string forms share an id.
        return feedItem.toString();
    }

    @Override
    protected void fetchItems(Integer offset) {
        fragment.presenter.getServerApi().listTimelines(fragment.presenter.getHostId(), offset).subscribe(new VisitorFetchObserver(this));
    }
}
