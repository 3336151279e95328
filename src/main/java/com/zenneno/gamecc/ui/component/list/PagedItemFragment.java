/*
 * Loads an item list in pages. The subclass supplies a pager, onActivityCreated requests the first
 * page, and the scroll listener requests each later page once the last row comes into view. The
 * loading and failed flags gate those requests: loadNext sets loading, and onItemsLoaded or
 * showError clear it, so this class keeps at most one page in flight. The footer shows only while
 * a later page loads, because the first page uses the list's own progress instead.
 */
package com.zenneno.gamecc.ui.component.list;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.model.helper.ResourcePager;

import java.util.List;

/**
 * An item list loaded page by page from the subclass's pager. The next page is requested when the
 * list is scrolled to its end while the pager has more; a footer shows while it loads.
 */
public abstract class PagedItemFragment<E> extends ItemListFragment<E> {
    /**
     * Created once per fragment instance and kept when the view is recreated; hasMore, next and
     * reset drive all paging.
     */
    protected ResourcePager<E> pager;
    private boolean loading;
    /**
     * Set by a failed page; the next page then waits until the user scrolls again.
     */
    private boolean failed;
    private View loadingFooter;

    /**
     * Called only on the first onActivityCreated. The pager must report each page back through
     * onItemsLoaded or showError, or loading stays true and no further page is ever requested.
     */
    protected abstract ResourcePager<E> createPager();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Context context = inflater.getContext();

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(getLoadingMessage());
        footer.addView(text);
        footer.setVisibility(View.GONE);
        loadingFooter = footer;
        // A gone footer still takes a row, so it is wrapped.
        FrameLayout footerRow = new FrameLayout(context);
        footerRow.addView(footer);
        // Added as not selectable, so a tap on the footer row is never treated as an item click.
        listView.addFooterView(footerRow, null, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger drag clears failed; a fling or a programmatic scroll does not, so
                // a failed page is retried only after the user touches the list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                    failed = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // Fires when the last visible position reaches totalCount, which counts the footer
                // row: first 10 and visible 5 load at a total of 15 but wait at 16. An empty list
                // is skipped, so the first page is left to onActivityCreated or forceRefresh.
                if (!loading && !failed && !items.isEmpty() && pager.hasMore()
                        && firstVisible + visibleCount >= totalCount)
                    loadNext();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The pager is made once; a recreated view loads the list again, as its data may have changed.
        boolean first = pager == null;
        // The first attach creates the pager. Later attaches come from a recreated view: a page
        // still in flight only needs its progress shown again, since its result will still arrive,
        // and otherwise the list reloads from page one.
        if (first)
            pager = createPager();
        super.onActivityCreated(savedInstanceState);
        if (first)
            loadNext();
        else if (loading)
            showProgress();
        else
            forceRefresh();
    }

    @Override
    public void onDestroyView() {
        // Dropped with the view so no reference to the destroyed hierarchy is kept; the pager and
        // flags survive until the next onCreateView.
        loadingFooter = null;
        super.onDestroyView();
    }

    /**
     * Clears failed, so an explicit load from onActivityCreated or forceRefresh goes ahead even
     * right after an error.
     */
    private void loadNext() {
        loading = true;
        failed = false;
        showProgress();
        // The footer is shown only when rows already exist; for the first page it stays gone and
        // showProgress stands in.
        ViewUtils.setGone(loadingFooter, items.isEmpty());
        pager.next();
    }

    /**
     * Drops the items and loads again from the first page.
     */
    protected void forceRefresh() {
        // Items are cleared and the pager reset before loadNext, so the page fetched next is the
        // first one. refreshList redraws the emptied list in the meantime.
        items.clear();
        pager.reset();
        refreshList();
        loadNext();
    }

    @Override
    public void onItemsLoaded(List<E> newItems) {
        loading = false;
        // Hidden before the base class adds the rows, so the footer never sits under a page that
        // has already loaded.
        ViewUtils.setGone(loadingFooter, true);
        super.onItemsLoaded(newItems);
    }

    @Override
    public void showError(Throwable e) {
        loading = false;
        // Keeps onScroll from retrying over and over while the list stays scrolled to its end
        // after the error.
        failed = true;
        ViewUtils.setGone(loadingFooter, true);
        super.showError(e);
    }
}
