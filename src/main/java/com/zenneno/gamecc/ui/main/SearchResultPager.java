package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.resource.SWGResourcePager;

import io.swagger.client.model.AppHost;

import java.util.Collections;

/**
 * Pages search results for one fixed query and feeds each page back to the owning fragment.
 */
class SearchResultPager extends SWGResourcePager<AppHost> {

    final SearchResultListFragment fragment;
    final String query;

    SearchResultPager(SearchResultListFragment fragment,
                      String query) {
        this.fragment = fragment;
        this.query = query;
    }
    
    @Override protected Object getId(AppHost item) {
            return item.getId();
        }


    @Override protected void fetchItems(Integer page) {

                // An empty query produces an empty page with total count 0 and sends no request.
                // Otherwise the page is requested from the server.
                if (query.isEmpty())
                    fragment.onItemsLoaded(feedItems(Collections.emptyList(), 0));
                else
                    fragment.presenter.getServerApi().searchApphosts(query, page)
                            .subscribe(new SearchResultSubscriber(this));
            }
        }
