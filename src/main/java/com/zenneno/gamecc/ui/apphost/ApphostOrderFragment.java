/*
 * Builds the order form for the presenter's sharing and keeps its price rows in step with server
 * quotes. The form has an info section, a duration picker, price, coupon and balance rows, and a
 * rent button. Changing the picked count or coupon calls requestPrice, which sends a NewOffer
 * through the presenter. The quote comes back on the EventBus as a PriceUpdateEvent, is stored in
 * price and is rendered by refreshPriceRows. The fragment is on the bus from onViewCreated to
 * onDestroyView, and confirming the rent dialog sends a NewOffer with the same fields to addOffer.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.event.PriceUpdateEvent;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.quemb.qmbform.OnFormRowClickListener;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.Coupon;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.OfferingItem;
import io.swagger.client.model.Price;
import io.swagger.client.model.Sharing;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ApphostOrderFragment extends FormFragment implements ApphostContract.FragmentView {
    private ApphostContract.Presenter presenter;

    /**
     * Number of duration units chosen. The value 0 means nothing is chosen yet, and
     * createFormDescriptor then replaces it with the item's offerMin.
     */
    private Integer count = 0;
    private RowDescriptor totalPriceRow;
    private RowDescriptor couponRow;
    private RowDescriptor balanceRow;

    /**
     * Last quote accepted for this sharing, null until a matching PriceUpdateEvent arrives. Its
     * using coupon also serves as the current coupon choice.
     */
    private Price price;

    /**
     * One picker entry: count units of duration seconds each, which toString renders as a minute
     * or hour label.
     */
    class TimeOption {
        public int count;
        public long duration;
        TimeOption(int count, long duration) {
            this.count = count;
            this.duration = duration;
        }

        @Override
        public String toString() {
            // The int count is widened to long before multiplying. Example: count 3 and duration
            // 900 give 2700 seconds, under an hour, so the label is 45 plus the minute string.
            // Count 6 and duration 900 give 5400 seconds, shown as 1.5 plus the hour string.
            // Minutes are truncated, so 90 seconds shows as 1. getResources belongs to the outer
            // fragment and throws if the fragment is not attached.
            long seconds = count * duration;
            String timeDescription;
            if (seconds < 3600) {
                double minutes = seconds * 1.0 / 60;
                timeDescription = String.valueOf((int)minutes) + getResources().getString(R.string.time_minute);
            } else {
                double hours = (seconds * 1.0) / 3600;
                timeDescription = String.format("%.1f", hours) + getResources().getString(R.string.time_hour);
            }
            return timeDescription;
        }
    }

    @Inject
    public ApphostOrderFragment() {

    }

    /**
     * Encodes the coupon choice for NewOffer and for the coupon list's selection. It gives 0 while
     * no quote has arrived, -1 when the quote uses no coupon, and otherwise the coupon's id.
     */
    private Long getUsingCouponId() {
        Long id = 0L;
        if (this.price != null) {
            if (this.price.getUsingCoupon() != null) {
                id = this.price.getUsingCoupon().getId();
            } else {
                id = -1L;
            }
        }
        return id;
    }

    private void refreshPriceRows() {
        // The coupon row shows the coupon description or the not-using text, and the total row
        // shows the total price followed by the currency unit. Until a quote and both rows exist,
        // both rows show the loading text instead.
        if (price != null && couponRow != null && totalPriceRow != null) {
            Coupon usingCoupon = price.getUsingCoupon();
            if (usingCoupon != null) {
                String couponName = usingCoupon.getDesc();
                couponRow.getValue().setValue(couponName);
            } else {
                couponRow.getValue().setValue(getResources().getString(R.string.coupon_not_using));
            }
            totalPriceRow.getValue().setValue(price.getTotalPrice().toString() + getResources().getString(R.string.currency_unit));
        } else {
            totalPriceRow.getValue().setValue(getResources().getString(R.string.data_loading));
            couponRow.getValue().setValue(getResources().getString(R.string.data_loading));
        }
    }

    /**
     * Shows the coupon list in the host activity. Picking a different coupon stores it in price
     * and requests a new quote, and the list is hidden after every pick.
     */
    private void openCouponPicker() {
        final ApphostActivity activity = (ApphostActivity)getActivity();
        activity.showCouponList(new CouponListFragment.CouponSelectListener() {
            @Override
            public void onCouponSelected(Coupon coupon) {
                if (price != null) {
                    // Reference equality is checked first and then equals, so picking the same or
                    // an equal coupon leaves the quote alone. Picking null while a coupon is in
                    // use counts as a change and clears the coupon. With no quote yet, a pick is
                    // ignored.
                    if (coupon != price.getUsingCoupon()) {
                        if (coupon != null && price.getUsingCoupon() != null && price.getUsingCoupon().equals(coupon)) {
                            //No change
                        } else {
                            price.setUsingCoupon(coupon);
                            requestPrice();
                        }
                    }
                }

                activity.hideCouponList();
            }

            @Override
            public Long getSelectedId() {
                return getUsingCouponId();
            }
        });
    }

    /**
     * The result is not returned here; it arrives later as a PriceUpdateEvent. Without a sharing
     * nothing is sent.
     */
    private void requestPrice() {
        Sharing sharing = presenter.getSharing();
        if (sharing == null) {
            return;
        }

        if (count != null && totalPriceRow != null) {
            // Only the total row switches to loading; the coupon row keeps its text until the
            // quote arrives.
            totalPriceRow.getValue().setValue(getResources().getString(R.string.data_loading));
        }
        NewOffer newOffer = new NewOffer();
        newOffer.setCount(count);
        newOffer.setPaymentVersion(1);
        // Only the first offering item is priced, so a sharing with no offering items makes get(0)
        // throw.
        newOffer.setItemId(sharing.getOfferingItems().get(0).getId());
        newOffer.setUsingCouponId(getUsingCouponId());
        presenter.updatePrice(newOffer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor formDescriptor = FormDescriptor.newInstance();
        Sharing sharing = presenter.getSharing();
        if (sharing == null) {
            return formDescriptor;
        }
        final OfferingItem offeringItem = sharing.getOfferingItems().get(0);

        SectionDescriptor sectionDescriptor = SectionDescriptor.newInstance("section_info", "");
        formDescriptor.addSection(sectionDescriptor);

        RowDescriptor rowDescriptor;
        // Disabled rows only display values; this row pairs the item name with its unit price and
        // currency unit.
        rowDescriptor = RowDescriptor.newInstance("info", "textViewInline", offeringItem.getName(), new Value(offeringItem.getPrice().toString() + getResources().getString(R.string.currency_unit)));
        rowDescriptor.setDisabled(true);
        sectionDescriptor.addRow(rowDescriptor);

        // Joins the item info and the sharing info, each followed by a newline. When both are null
        // the row is empty.
        String detail = "";
        if (offeringItem.getInfo() != null) {
            detail += offeringItem.getInfo();
            detail += "\n";
        }
        if (sharing.getInfo() != null) {
            detail += sharing.getInfo();
            detail += "\n";
        }
        rowDescriptor = RowDescriptor.newInstance("detail", "textView", getResources().getString(R.string.host_share_setting_desc), new Value(detail));
        rowDescriptor.setDisabled(true);
        sectionDescriptor.addRow(rowDescriptor);

        sectionDescriptor = SectionDescriptor.newInstance("section_count", "");
        formDescriptor.addSection(sectionDescriptor);
        final List<TimeOption> options = new ArrayList<>();
        // Adds one option per count from offerMin through offerMax inclusive. For example, min 1
        // and max 4 give four options, and a max below the min gives an empty list.
        for (Integer c = offeringItem.getOfferMin(); c <= offeringItem.getOfferMax(); ++c) {
            options.add(new TimeOption(c, offeringItem.getDuration()));
        }

        // A count chosen earlier survives a rebuild of the form; only the initial 0 is replaced.
        if (this.count == 0) {
            count = offeringItem.getOfferMin();
        }

        rowDescriptor = RowDescriptor.newInstance("item", "selectorPickerDialog", getResources().getString(R.string.order_choose_time),
                new Value(new TimeOption(count, offeringItem.getDuration())));
        // onValueChanged casts this row's new value to TimeOption, so the data source must keep
        // supplying TimeOption objects.
        rowDescriptor.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener dataSourceListener) {
                dataSourceListener.onDataSourceLoaded(options);
            }
        });

        sectionDescriptor.addRow(rowDescriptor);

        sectionDescriptor = SectionDescriptor.newInstance("section_price", "");
        formDescriptor.addSection(sectionDescriptor);

        // Kept in a field so price events can update it. refreshPriceRows at the end of this
        // method replaces the 0 placeholder.
        totalPriceRow = RowDescriptor.newInstance("total_price", "textViewInline", getResources().getString(R.string.order_total_price), new Value("0"));
        totalPriceRow.setDisabled(true);
        sectionDescriptor.addRow(totalPriceRow);

        // Tapping the coupon row opens the coupon picker.
        this.couponRow = RowDescriptor.newInstance("coupon", "detailInline", getResources().getString(R.string.coupon), new Value(""));
        couponRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
                openCouponPicker();
            }
        });
        sectionDescriptor.addRow(couponRow);

        balanceRow = RowDescriptor.newInstance("balance", "detailInline", getResources().getString(R.string.order_balance),
                new Value(getResources().getString(R.string.data_loading)));
        // Tapping the balance row asks the presenter to open the balance page.
        balanceRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
                presenter.openBalancePage();
            }
        });
        sectionDescriptor.addRow(balanceRow);

        sectionDescriptor = SectionDescriptor.newInstance("section_action", "");
        formDescriptor.addSection(sectionDescriptor);

        // This row has no listener of its own; onFormRowClick matches its tag to show the confirm
        // dialog.
        rowDescriptor = RowDescriptor.newInstance("submit", "buttonInline", getResources().getString(R.string.action_rent));
        sectionDescriptor.addRow(rowDescriptor);

        formDescriptor.addSection(SectionDescriptor.newInstance("section_dummy", ""));

        // With a stored quote the rows show it again and no request is sent. Otherwise they show
        // loading text and a first quote is requested.
        refreshPriceRows();
        if (price == null) {
            requestPrice();
        }

        return formDescriptor;
    }

    public void onEventMainThread(AccountUpdateEvent event) {
        // A form built without a sharing is empty and has no balance row.
        if (balanceRow == null)
            return;
        // Shows the plain balance number without the currency unit that the price rows use.
        String balance = event.account.getBlance().toString();
        balanceRow.getValue().setValue(balance);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The balance row keeps its loading text until an AccountUpdateEvent is handled.
        presenter.refreshBalance();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is cast to ApphostActivity, so hosting this fragment elsewhere throws
        // ClassCastException.
        ApphostActivity activity = (ApphostActivity)getActivity();
        setPresenter(activity.getPresenter());
    }

    public void onEventMainThread(PriceUpdateEvent event) {
        // A quote is accepted only when the event's priceId equals this sharing's id. A null price
        // is ignored and the previous quote stays. Accepting a quote also replaces the coupon
        // choice with the quote's using coupon.
        Sharing sharing = presenter.getSharing();
        if (sharing == null) {
            return;
        }
        if (sharing.getId().equals(event.priceId)) {
            Price price = event.price;
            if (price != null) {
                this.price = price;
                refreshPriceRows();
            }
        }
    }

    @Override
    public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
        String tag = formItemDescriptor.getTag();
        // Only the submit tag is handled; null and other tags do nothing.
        if (tag == null) {
            return;
        }
        if (tag.equals("submit")) {
            AlertDialog.Builder dialogBuilder = LightAlertDialog.Builder.create(getContext());

            dialogBuilder.setTitle(R.string.order_confirm);
            dialogBuilder.setMessage(R.string.order_submit_confirm);
            dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Sharing sharing = presenter.getSharing();
                    if (sharing == null) {
                        return;
                    }

                    // Uses the same fields as requestPrice: current count, payment version 1, the
                    // first offering item and the encoded coupon id.
                    NewOffer newOffer = new NewOffer();
                    newOffer.setCount(count);
                    newOffer.setPaymentVersion(1);
                    newOffer.setItemId(sharing.getOfferingItems().get(0).getId());
                    newOffer.setUsingCouponId(getUsingCouponId());
                    presenter.addOffer(newOffer);
                }
            });
            dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        }
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value<?> oldValue, Value<?> newValue) {
        // Only the picker row matters. A count that differs from the current one is stored and a
        // new quote is requested; picking the same count sends nothing.
        if (rowDescriptor.getTag().equals("item")) {
            Integer selectCount = ((TimeOption)(newValue.getValue())).count;
            if (!selectCount.equals(count)) {
                count = selectCount;
                requestPrice();
            }
        }
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Pairs with the unregister in onDestroyView, so bus events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        super.onViewCreated(view, bundle);
    }
}
