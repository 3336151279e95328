/*
 * Shows app hosts matching a search query in a paged list and opens the one the user taps.
 * createPager takes the query from the activity's intent when its action is ACTION_SEARCH, puts it
 * in the title and builds a SearchResultPager for this fragment. That pager fetches pages through
 * the presenter, which onAttach takes from SearchResultActivity. Loaded pages land in the
 * inherited items list, and refreshAdapter copies them into the adapter whenever the adapter is
 * created or the list is refreshed. A tap on an app host row starts ApphostActivity with that
 * host's id.
 */
package com.zenneno.gamecc.ui.main;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.ApphostListAdapter;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.AppHost;

import javax.inject.Inject;

public class SearchResultListFragment extends PagedItemFragment<AppHost>
        implements MainContract.FragmentView {

    /**
     * Stays null until createAdapter runs, so every use of it checks for null first.
     */
    private ApphostListAdapter adapter;
    /**
     * Starts empty, so a non-search intent hands the pager an empty query, which yields an empty
     * page without any server request.
     */
    private String query = "";

    /**
     * Package-private because SearchResultPager reads fragment.presenter directly to reach the
     * server API.
     */
    MainContract.Presenter presenter;

    @Inject public SearchResultListFragment() {}

    /**
     * Does nothing until createAdapter has built the adapter. With no items, setHosts is skipped
     * after clear().
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();

            if (items.size() > 0)
                adapter.setHosts(items);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu below would never be called.
        setHasOptionsMenu(true);
    }

    @Override protected TypeAdapter createAdapter() {
        // The reference is kept so that refreshAdapter and onListItemClick use the same adapter
        // that is handed to the list.
        adapter = new ApphostListAdapter(getActivity().getLayoutInflater());
        refreshAdapter();
        return adapter;
    }

    /**
     * Copies the current items into the adapter before the inherited refresh, and returns this so
     * calls can be chained.
     */
    @Override protected ItemListFragment<AppHost> refreshList() {
        refreshAdapter();

        super.refreshList();
        return this;
    }

    @Override protected ResourcePager<AppHost> createPager() {
        Intent intent = getActivity().getIntent();

        // When the action is not a search, query keeps its previous value.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            query = intent.getStringExtra(SearchManager.QUERY);
            // The title is the search_keyword string with the raw query appended.
            getActivity().setTitle(getResources().getString(R.string.search_keyword) + query);
        }

        return new SearchResultPager(this, query);
    }

    @Override protected int getLoadingMessage() {
        return R.string.loading_items;
    }

    @Override protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(R.string.search_no_result);
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (!isUsable())
            return false;
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires SearchResultActivity as host; any other activity throws
        // ClassCastException here.
        SearchResultActivity activity = (SearchResultActivity) getActivity();
        setPresenter(activity.getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu passed in, removing any entries added to it before this call.
        menu.clear();
    }

    @Override
    public void onListItemClick(ListView parent, View view, int position, long id) {
        // Other row types and taps before createAdapter are ignored.
        if (adapter != null && adapter.isApphostItem(position))
            openApphost((AppHost) adapter.getItem(position));
    }

    private void openApphost(AppHost host) {
        if (host == null)
            return;
        startActivity(ApphostActivity.newIntent(host.getId()));
    }
}
