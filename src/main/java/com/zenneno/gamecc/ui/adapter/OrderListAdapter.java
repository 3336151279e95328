/*
 * Shows orders as a summary row with total and today's counts, then orders grouped under pinned
 * day headers. Row types are 0 summary, 1 date header and 2 order. setOffers builds the rows and
 * sets the two count fields, which the summary row reads when it is bound rather than from its
 * item value.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.Offer;
import io.swagger.client.model.Resource;

import java.util.List;

import net.datafans.android.common.helper.DateHelper;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;

public class OrderListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * Total comes from the caller; today's count is computed in setOffers.
     */
    private long    countTotal;
    private long    countToday;

    public OrderListAdapter(Context context, LayoutInflater inflater) {
        super(inflater);
        countTotal = 0;
        countToday = 0;
        this.context = context;
    }

    @Override
    protected void update(int position, Object value, int sectionType) {
        if (sectionType == 2) {
            Offer offer = (Offer)value;
            if (offer != null) {
                Resource resource = offer.getUserAvatarUrl();
                if (resource != null) {
                    ImageLoader.getInstance().displayImage(ImageUtils.getSmall(resource), imageView(0));
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, imageView(0));
                }

                setText(1, offer.getUserDisplayname());

                int stringId = -1;
                OffsetDateTime offsetDateTime = offer.getExpireDate();
                String dateText = "";
                if (offsetDateTime != null) {
                    // The expiry instant is shown in the device's time zone after the
                    // valid-through label; an order without one shows an empty line.
                    LocalDateTime localDateTime = LocalDateTime.ofInstant(offsetDateTime.toInstant(), ZoneId.systemDefault());
                    dateText = context.getResources().getString(R.string.order_valid_through) + DateHelper.format(localDateTime);
                }
                setText(2, dateText);

                // Statuses are matched ignoring case; any status outside these five leaves the
                // status text empty.
                if (offer.getStatus().equalsIgnoreCase("PENDING")) {
                    stringId = R.string.order_status_pending;
                } else if (offer.getStatus().equalsIgnoreCase("WAITPAY")) {
                    stringId = R.string.order_status_waitpay;
                } else if (offer.getStatus().equalsIgnoreCase("CONFIRMED")) {
                    stringId = R.string.order_status_confirmed;
                } else if (offer.getStatus().equalsIgnoreCase("FINISH")) {
                    stringId = R.string.order_status_finish;
                } else if (offer.getStatus().equalsIgnoreCase("CANCELED")) {
                    stringId = R.string.order_status_canceled;
                }

                if (stringId != -1) {
                    setText(3, stringId);
                } else {
                    setText(3, "");
                }
            }
        } else if (sectionType == 1) {
            setText(0, (String)value);
        } else {
            // The summary row ignores its value and formats the count fields, so it shows whatever
            // the last setOffers set.
            setText(0, context.getResources().getString(R.string.count_total) + countTotal);
            setText(1, context.getResources().getString(R.string.count_today) + countToday);
        }
    }

    @Override
    protected int[] getChildViewIds(int i) {
        // For order rows child 0 is the avatar, 1 the user name, 2 the expiry text and 3 the
        // status; the summary row uses 0 and 1 for total and today.
        if (i == 2) {
            int[] ids = {
                    R.id.iv_avatar,
                    R.id.tv_title,
                    R.id.tv_name,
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
        if(i == 2){
            return R.layout.list_item_order;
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

    public boolean isOrderItem(int position) {
        return getItemViewType(position) == 2;
    }

    /**
     * Appends rows without clearing earlier ones. The summary row goes first with an empty
     * placeholder value.
     */
    public void setOffers(List<Offer> offers, long count) {
        countTotal = count;
        countToday = 0;
        addItem(0, "");

        String dateText = "";
        // Day strings in the device's time zone are compared: offers whose day matches today's
        // raise countToday.
        String todayText = DateHelper.formatDay(LocalDateTime.now());
        for (Offer offer : offers) {
            // Offers with no date are left out entirely, neither counted nor listed.
            OffsetDateTime offsetDateTime = offer.getDate();
            if (offsetDateTime != null) {
                String newDateText = DateHelper.formatDay(LocalDateTime.ofInstant(offsetDateTime.toInstant(), ZoneId.systemDefault()));
                if (newDateText.equalsIgnoreCase(todayText)) {
                    countToday += 1;
                }

                // A header is added whenever an offer's day differs from the previous dated
                // offer's, so only consecutive same-day offers share one. For example days D1, D1,
                // D2, D1 give header D1, two orders, header D2, an order, header D1, an order.
                if (dateText.isEmpty() || !newDateText.equalsIgnoreCase(dateText)) {
                    dateText = newDateText;
                    addItem(1, dateText);
                }

                addItem(2, offer);
            }
        }
    }
}
