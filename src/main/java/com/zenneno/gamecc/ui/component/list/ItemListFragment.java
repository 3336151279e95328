/*
 * Builds in code a frame holding a PinnedSectionListView, a centered empty text and a centered
 * progress bar, and attaches the subclass's adapter once the activity exists. Items live in the
 * fragment, so pages loaded while the view is gone are kept and shown when it is built again.
 * onItemsLoaded, showError, showList and showProgress first check isUsable, since loading may
 * finish after the view is destroyed or the fragment is detached. Whether the list, the empty text
 * or the spinner shows depends only on whether items is empty.
 */
package com.zenneno.gamecc.ui.component.list;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown through the subclass's adapter, with an empty view and a progress
 * indicator. Loaded items are appended to items; subclasses rebuild their rows in refreshList.
 */
public abstract class ItemListFragment<E> extends DialogFragment {
    /**
     * Kept across view re-creation; the shown code only ever appends to it.
     */
    protected List<E> items = new ArrayList<>();
    protected ListView listView;
    protected TextView emptyView;
    protected ProgressBar progressBar;
    private TypeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);

        listView = new PinnedSectionListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(listView, view, position, id);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return onListItemLongClick(listView, view, position, id);
            }
        });
        root.addView(listView);

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new adapter is made each time the view is created. showList then picks the list or the
        // empty text for the items already held.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        showList();
    }

    @Override
    public void onDestroyView() {
        // Nulling the views makes isUsable false, so late results stop touching them.
        listView = null;
        emptyView = null;
        progressBar = null;
        super.onDestroyView();
    }

    protected abstract TypeAdapter createAdapter();

    /**
     * Called after items changed. Subclasses rebuild their rows, then call this to redraw.
     */
    protected ItemListFragment<E> refreshList() {
        // adapter is null until onActivityCreated first runs; the fragment is returned for
        // chaining.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        return this;
    }

    protected abstract int getErrorMessage();

    protected abstract int getLoadingMessage();

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        return false;
    }

    /**
     * True while the fragment is attached and its views exist.
     */
    protected boolean isUsable() {
        // getActivity is null once the fragment is detached, and listView is null after
        // onDestroyView.
        return getActivity() != null && listView != null;
    }

    protected ItemListFragment<E> setEmptyText(int resId) {
        // Takes effect only while the empty view exists; the text is not kept for a view built
        // later.
        if (emptyView != null)
            emptyView.setText(resId);
        return this;
    }

    /**
     * Appends the items. They are shown now, or when the view is created again.
     */
    public void onItemsLoaded(List<E> newItems) {
        // Items are appended before the check, so items loaded while the view is gone still show
        // later.
        items.addAll(newItems);
        if (!isUsable())
            return;
        refreshList();
        showList();
    }

    public void showError(Throwable e) {
        if (!isUsable())
            return;
        // Shows the subclass's error text as a toast, then falls back to the list or the empty
        // text.
        ToastUtils.show(getActivity(), getErrorMessage());
        showList();
    }

    /**
     * The list, or the empty view while there are no items.
     */
    protected void showList() {
        if (!isUsable())
            return;
        // With no items, the spinner and list are gone and the empty text shows. With one item or
        // more, the list shows and the empty text is gone.
        ViewUtils.setGone(progressBar, true);
        ViewUtils.setGone(emptyView, !items.isEmpty());
        ViewUtils.setGone(listView, items.isEmpty());
    }

    protected void showProgress() {
        if (!isUsable())
            return;
        ViewUtils.setGone(emptyView, true);
        // The spinner shows only while there are no items, so a reload over existing rows keeps
        // the list and shows no spinner.
        ViewUtils.setGone(progressBar, !items.isEmpty());
    }
}
