// Stand-in for the wishlist library's MultiTypeAdapter: rows of several types, each type with its own layout and child views.
package com.github.kevinsawicki.wishlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class MultiTypeAdapter extends TypeAdapter {
    private final LayoutInflater inflater;
    private final List<Object> items = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    public MultiTypeAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public MultiTypeAdapter addItem(int type, Object item) {
        items.add(item);
        types.add(type);
        notifyDataSetChanged();
        return this;
    }

    public MultiTypeAdapter addItems(int type, Collection<?> items) {
        for (Object item : items) {
            this.items.add(item);
            types.add(type);
        }
        notifyDataSetChanged();
        return this;
    }

    public MultiTypeAdapter clear() {
        items.clear();
        types.clear();
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    /** Layout resource of the rows of the given type. */
    protected abstract int getChildLayout(int type);

    /** Ids of the child views of the given type, in the order update() refers to them. */
    protected abstract int[] getChildViewIds(int type);

    protected abstract void update(int position, Object item, int type);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = initialize(inflater.inflate(getChildLayout(type), parent, false),
                    getChildViewIds(type));
        }
        updateChildren(convertView);
        update(position, getItem(position), type);
        return convertView;
    }
}
