// Stand-in for the wishlist library's TypeAdapter: a list adapter that reaches the current row's child views by index.
package com.github.kevinsawicki.wishlist;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.WeakHashMap;

public abstract class TypeAdapter extends BaseAdapter {
    private final WeakHashMap<View, View[]> rowChildren = new WeakHashMap<>();
    private View[] childViews;

    /** Finds the row's child views by id once and keeps them with the row. */
    protected View initialize(View row, int[] childViewIds) {
        View[] children = new View[childViewIds.length];
        for (int i = 0; i < childViewIds.length; i++) {
            children[i] = row.findViewById(childViewIds[i]);
        }
        rowChildren.put(row, children);
        return row;
    }

    /** Makes the row's child views the ones the helpers below act on. */
    protected View updateChildren(View row) {
        childViews = rowChildren.get(row);
        return row;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int childViewIndex) {
        return (V) childViews[childViewIndex];
    }

    protected TextView textView(int childViewIndex) {
        return (TextView) childViews[childViewIndex];
    }

    protected ImageView imageView(int childViewIndex) {
        return (ImageView) childViews[childViewIndex];
    }

    protected TextView setText(int childViewIndex, CharSequence text) {
        TextView textView = textView(childViewIndex);
        textView.setText(text);
        return textView;
    }

    protected TextView setText(int childViewIndex, int resId) {
        TextView textView = textView(childViewIndex);
        textView.setText(resId);
        return textView;
    }

    protected View setGone(int childViewIndex, boolean gone) {
        return ViewUtils.setGone(view(childViewIndex), gone);
    }
}
