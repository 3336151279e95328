/*
 * Draws a copy of the current section's header over the top of the list, after the normal
 * children. dispatchDraw walks back from the first visible row to the nearest row whose view type
 * the adapter marks as pinned. It gets that row's view from the adapter into one reused view, then
 * draws it at the top, shifted up as the next header approaches.
 */
package com.zenneno.gamecc.ui.component.list;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list view that keeps the header row of the section being scrolled through drawn at its top.
 * The adapter says which row types are section headers.
 */
public class PinnedSectionListView extends ListView {
    /**
     * Passed back as the convertView on every draw. It is never added as a child: it is only
     * measured, laid out and drawn by hand.
     */
    private View pinnedView;

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isPinnedViewType(int viewType);
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    /**
     * Unwraps a HeaderViewListAdapter to reach the section adapter, but asks the outer adapter for
     * the type because positions include header rows. Header and footer rows report a negative
     * type and are never pinned.
     */
    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        ListAdapter sections = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        int type = adapter.getItemViewType(position);
        return sections instanceof PinnedSectionListAdapter && type >= 0
                && ((PinnedSectionListAdapter) sections).isPinnedViewType(type);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getAdapter() == null || getChildCount() == 0)
            return;
        int first = getFirstVisiblePosition();
        int section = first;
        // Walks back from the first visible row. For example, with headers at 0 and 7 and first
        // visible row 9, the loop stops at section 7.
        while (section >= 0 && !isPinned(section))
            section--;
        // Nothing to pin above the first section, or while its header is still fully in view.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= 0))
            return;

        pinnedView = getAdapter().getView(section, pinnedView, this);
        // Exactly the list's width, and as tall as the header wants to be.
        pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());

        // The next section's header pushes the pinned one up.
        int offset = 0;
        // Finds the next header among the visible rows. If it sits 30px below the top and the
        // pinned view is 50px tall, offset is min(0, 30 - 50) = -20, so the pinned view slides up
        // by 20px.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(first + i)) {
                offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight());
                break;
            }
        }
        // Saving and restoring the canvas keeps the translation from shifting anything drawn
        // afterwards.
        canvas.save();
        canvas.translate(0, offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
