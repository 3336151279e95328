/*
 * Shows the discover list of app hosts: banners, then recommended hosts under their own header,
 * then the paged hosts under a "recent" header. ApphostPager fills items page by page.
 * RecommendObserver replaces recommendedHosts and banners, then calls onItemsLoaded with an empty
 * list. populateAdapter rebuilds every row from these three sources whenever the adapter is
 * created or the list refreshed. The presenter, taken from MainActivity on attach, supplies the
 * server API and the balance screen.
 */
package com.zenneno.gamecc.ui.main;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.ApphostListAdapter;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.BannerInfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DiscoverListFragment extends PagedItemFragment<AppHost>
        implements MainContract.FragmentView {
    MainContract.Presenter presenter;
    /**
     * RecommendObserver replaces this list rather than appending to it, and ApphostPager checks it
     * for emptiness to decide whether to request recommendations again.
     */
    protected List<AppHost> recommendedHosts = Collections.emptyList();
    protected List<BannerInfo> banners = Collections.emptyList();
    ApphostListAdapter adapter;

    /**
     * Clears the adapter before adding rows, so repeated calls never duplicate them; it does
     * nothing before createAdapter has set the adapter. Example: recommended ids {1, 2} and items
     * with ids 2 and 3 give recommended rows 1 and 2, then recent row 3.
     */
    private void populateAdapter() {
        if (adapter != null) {
            adapter.clear();
            if (banners.size() > 0)
                adapter.setBanners(banners);
            if (recommendedHosts.size() > 0) {
                adapter.setHeader(getResources()
                        .getString(R.string.host_recommend));
                adapter.setHosts(recommendedHosts);
            }
            // recent hosts skip the ones already listed as recommended
            Set<Long> ids = new LinkedHashSet<>();
            for (AppHost apphost : recommendedHosts) {
                ids.add(apphost.getId());
            }
            // The recent header is added even when there are no recommended hosts or no items.
            adapter.setHeader(getResources().getString(R.string.host_recent));
            for (AppHost apphost : items) {
                if (!ids.contains(apphost.getId())) {
                    adapter.setHost(apphost);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    protected TypeAdapter createAdapter() {
        adapter = new ApphostListAdapter(getActivity().getLayoutInflater());
        // Fills the new adapter at once, so hosts and banners loaded before it existed are shown.
        populateAdapter();
        return adapter;
    }

    @Override
    protected ItemListFragment<AppHost> refreshList() {
        // Rebuilds the rows from banners, recommendedHosts and items before the base class refresh
        // runs.
        populateAdapter();
        super.refreshList();
        return this;
    }

    @Override
    protected ResourcePager<AppHost> createPager() {
        return new ApphostPager(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host activity is a MainActivity; the cast fails otherwise.
        setPresenter(((MainActivity) getActivity()).getPresenter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_order:
                presenter.openBalance();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        // Long clicks are never consumed: both paths return false.
        if (!isUsable())
            return false;

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        inflater.inflate(R.menu.menu_discover, menu);

        SearchManager manager = (SearchManager) getContext()
                .getSystemService(Context.SEARCH_SERVICE);
        // Ties the search action to the activity's searchable configuration, so submitted queries
        // go through the system search flow.
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.m_search));
        search.setSearchableInfo(manager
                .getSearchableInfo(getActivity().getComponentName()));
        search.setQueryHint(getResources().getString(R.string.hint_search));
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    /**
     * Called when an item in the list has been clicked
     */
    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Only rows the adapter reports as app hosts open a host screen; any other row is ignored.
        if (adapter != null && adapter.isApphostItem(position)) {
            AppHost item = (AppHost) adapter.getItem(position);
            openHost(item);
        }
    }

    private void openHost(AppHost item) {
        if (item == null) return;
        startActivity(ApphostActivity.createIntent(item.getId()));
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_items;
    }
}
