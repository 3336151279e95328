/*
 * Lists new series under a count header, using two row types: 0 for the header text and 1 for a
 * series row with picture and name. No type is pinned, so headers scroll with the list.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;

import io.swagger.client.model.NewSeries;

import java.util.List;

public class AppListAdapter  extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;

    public AppListAdapter(Context context, LayoutInflater inflater) {
        super(inflater);
        this.context = context;
    }

    @Override
    protected void update(int position, Object value, int sectionType) {
        // Child index 0 is tv_title for headers; for series rows 0 and 1 are iv_avatar and
        // tv_title, in the order getChildViewIds returns.
        if (sectionType == 0) {
            setText(0, (String)value);
        } else {
            NewSeries series = (NewSeries)value;
            if (series != null) {
                String url = series.getPictureUrl();
                if (url != null) {
                    ImageLoader.getInstance().displayImage(url, imageView(0));
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_series_icon, imageView(0));
                }

                setText(1, series.getName());
            }
        }
    }

    @Override
    protected int[] getChildViewIds(int i) {
        if (i == 1) {
            int[] ids = {
                    R.id.iv_avatar,
                    R.id.tv_title
            };
            return ids;
        } else {
            int[] ids = {
                    R.id.tv_title
            };
            return ids;
        }
    }

    @Override
    public boolean isPinnedViewType(int i) {
        return false;
    }

    @Override
    protected int getChildLayout(int i) {
        if(i == 1){
            return R.layout.list_item_follower;
        }

        return R.layout.list_item_summary;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isSeriesItem(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Appends rather than replaces: one header whose text is the label followed by the list size,
     * for example three series give the label then 3, then one type 1 row per series.
     */
    public void setNewSeries(List<NewSeries> newSeriesList) {
        addItem(0, context.getResources().getString(R.string.host_app_count) + newSeriesList.size());

        addItems(1, newSeriesList);
    }
}
