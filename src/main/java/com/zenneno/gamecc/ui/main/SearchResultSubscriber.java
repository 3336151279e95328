/*
 * Handles the server's response to a search page request. onNext passes the results and total
 * count through the pager and hands what it returns to the pager's fragment, and onError makes the
 * fragment show the error.
 */
package com.zenneno.gamecc.ui.main;

import rx.Observer;

import io.swagger.client.model.ListAppHostApiResp;

class SearchResultSubscriber implements Observer<ListAppHostApiResp> {
    final SearchResultPager pager;

    SearchResultSubscriber(SearchResultPager pager) {
        this.pager = pager;
    }

    @Override
    public void onNext(ListAppHostApiResp respBody) {
        pager.fragment.onItemsLoaded(pager.feedItems(respBody.getResults(),
                respBody.getCount()));
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        pager.fragment.showError(e);
    }
}
