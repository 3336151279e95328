/*
 * Base for grid adapters that show one image, one label, an optional overlay and a spinner per
 * cell. getView inflates or reuses a cell, finds those views by fixed ids and hands each to a
 * subclass hook; a hook returning false lets the base apply a default. Items live in the protected
 * list, which subclasses fill.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenneno.gamecc.R;

import java.util.ArrayList;

public abstract class  GenericGridAdapter<T> extends BaseAdapter {
    protected final int layoutRes;
    protected final ArrayList<T> items = new ArrayList<>();
    protected final LayoutInflater inflater;

    public GenericGridAdapter(Context context, int layoutRes) {
        this.layoutRes = layoutRes;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the item id, so ids aren't stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = (convertView == null) ? inflater.inflate(layoutRes, parent, false) : convertView;

        ImageView imageView = view.findViewById(R.id.grid_image);
        ImageView overlayView = view.findViewById(R.id.grid_overlay);
        TextView textView = view.findViewById(R.id.grid_text);
        ProgressBar spinnerView = view.findViewById(R.id.grid_spinner);

        // Cells missing the image or overlay view skip those steps; a false from bindImage clears
        // the bitmap so a recycled cell drops the old picture.
        if (imageView != null && !bindImage(imageView, spinnerView, items.get(position))) {
            imageView.setImageBitmap(null);
        }

        // A false from bindText falls back to the item's toString.
        if (!bindText(textView, items.get(position))) {
            textView.setText(items.get(position).toString());
        }

        if (overlayView != null) {
            if (!bindOverlay(overlayView, items.get(position))) {
                overlayView.setVisibility(View.INVISIBLE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    public abstract boolean bindImage(ImageView image, ProgressBar spinner, T item);

    public abstract boolean bindText(TextView text, T item);

    public abstract boolean bindOverlay(ImageView overlay, T item);
}
