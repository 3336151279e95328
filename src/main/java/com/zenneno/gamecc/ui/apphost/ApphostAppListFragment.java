/*
 * Lists the presenter's new-series entries using the list, pager and adapter hooks of
 * PagedItemFragment. The pager's fetchItems ignores the page number and passes the presenter's
 * whole list in one batch. refreshList reloads the adapter from the base class's items before the
 * base refresh runs. The presenter comes from the ApphostActivity in onAttach, and the options
 * menu is emptied when it is created.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.adapter.AppListAdapter;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.NewSeries;

import java.util.List;

import javax.inject.Inject;

public class ApphostAppListFragment extends PagedItemFragment<NewSeries> implements
        ApphostContract.FragmentView {
    /**
     * Created in createAdapter; attachAdapter skips its work while this is null.
     */
    private AppListAdapter adapter;
    private ApphostContract.Presenter presenter;

    /**
     * Trivial constructor for use with the fragment manager
     */
    @Inject
    public ApphostAppListFragment() {
    }

    /**
     * Clears the adapter, then passes it the base class's current items, so each call starts from
     * an empty adapter.
     */
    private void attachAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter.setNewSeries(items);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu below would not be called, and the menu would not be
        // cleared.
        setHasOptionsMenu(true);

    }

    @Override
    protected TypeAdapter createAdapter() {
        adapter = new AppListAdapter(getContext(),
                getActivity().getLayoutInflater());
        attachAdapter();
        return adapter;
    }

    @Override
    protected ItemListFragment<NewSeries> refreshList() {
        attachAdapter();
        super.refreshList();
        return this;
    }

    @Override
    protected ResourcePager<NewSeries> createPager() {
        return new SWGResourcePager<NewSeries>() {
            @Override
            protected Object getId(final NewSeries item) {
                // Item identity is the item's string form, so two items whose toString results are
                // equal count as the same item.
                return item.toString();
            }

            @Override
            protected void fetchItems(Integer page) {
                // The page argument is unused; the list size is passed as the count, so a single
                // fetch delivers every item.
                List<NewSeries> appList = presenter.getNewSeriesList();
                ApphostAppListFragment.this.onItemsLoaded(feedItems(appList, appList.size()));
            }
        };
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_items;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (!isUsable()) {

        }

        return false;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Shares the activity's presenter, which fetchItems reads; attaching to any activity other
        // than ApphostActivity makes this cast throw.
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so this fragment shows no options entries.
        menu.clear();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        if (adapter != null) {
            adapter.isSeriesItem(position);
        }
    }

}
