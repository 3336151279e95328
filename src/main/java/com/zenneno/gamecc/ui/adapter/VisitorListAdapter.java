package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.Resource;
import io.swagger.client.model.User;
import io.swagger.client.model.UserWithAction;

import java.util.List;

import net.datafans.android.common.helper.DateHelper;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;

/**
 * Visitor list: type 0 is a summary row with total and today's counts, type 1 a pinned date
 * header and type 2 a visitor row.
 */
public class VisitorListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    private long    countTotal;
    private long    countToday;

    public VisitorListAdapter(Context context, LayoutInflater inflater) {
        super(inflater);
        this.context = context;
    }

    @Override
    protected void update(int position, Object value, int sectionType) {
        if (sectionType == 2) {
            UserWithAction visitor = (UserWithAction) value;
            User user = visitor.getUser();
            Resource resource = user != null ? user.getAvatarUrl() : null;
            if (resource != null) {
                ImageLoader.getInstance().displayImage(ImageUtils.getSmall(resource), imageView(0));
            } else {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, imageView(0));
            }

            setText(1, user != null ? user.getDisplayname() : "");
            setText(2, visitor.getSummary());

            OffsetDateTime offsetDateTime = visitor.getActionTime();
            String timeText = "";
            if (offsetDateTime != null) {
                timeText = DateHelper.format(LocalDateTime.ofInstant(offsetDateTime.toInstant(), ZoneId.systemDefault()));
            }
            setText(3, timeText);
        } else if (sectionType == 1) {
            setText(0, (String) value);
        } else {
            setText(0, context.getResources().getString(R.string.count_total) + countTotal);
            setText(1, context.getResources().getString(R.string.count_today) + countToday);
        }
    }

    @Override
    protected int[] getChildViewIds(int i) {
        if (i == 2) {
            int[] ids = {
                    R.id.iv_avatar,
                    R.id.tv_title,
                    R.id.tv_detail,
                    R.id.tv_status
            };
            return ids;
        } else if (i == 1) {
            int[] ids = {
                    R.id.tv_title
            };
            return ids;
        } else {
            int[] ids = {
                    R.id.tv_title,
                    R.id.tv_name
            };
            return ids;
        }
    }

    @Override
    protected int getChildLayout(int i) {
        if (i == 2) {
            return R.layout.list_item_visitor;
        } else if (i == 1) {
            return R.layout.list_item_visitor_date;
        }

        return R.layout.list_item_visitor_summary;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isPinnedViewType(int i) {
        return i == 1;
    }

    public boolean isVisitorItem(int position) {
        return getItemViewType(position) == 2;
    }

    /**
     * Visitors must come grouped by day, newest first; a header is added whenever the day
     * differs from the previous visitor's. Visitors without a time get no header of their own.
     */
    public void setVisitors(List<UserWithAction> visitors, long count) {
        countTotal = count;
        countToday = 0;
        addItem(0, "");

        String dateText = "";
        String todayText = DateHelper.formatDay(LocalDateTime.now());
        for (UserWithAction visitor : visitors) {
            OffsetDateTime offsetDateTime = visitor.getActionTime();
            if (offsetDateTime != null) {
                String newDateText = DateHelper.formatDay(LocalDateTime.ofInstant(offsetDateTime.toInstant(), ZoneId.systemDefault()));
                if (newDateText.equalsIgnoreCase(todayText)) {
                    countToday += 1;
                }

                if (!newDateText.equalsIgnoreCase(dateText)) {
                    dateText = newDateText;
                    addItem(1, dateText);
                }
            }

            addItem(2, visitor);
        }
    }
}
