/*
 * Lists the sharing's orders page by page and lets the user act on one. OfferPager fetches pages
 * for the presenter's sharing id and hands them back to this fragment. refreshList and
 * createAdapter copy the loaded items and the pager's total count into OrderListAdapter. Tapping
 * an order opens an accept or decline dialog when an admin taps a pending order, and otherwise
 * opens the order's payment URL in a web view. The presenter comes from the host activity in
 * onAttach.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.OrderListAdapter;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;

import io.swagger.client.model.Offer;

import javax.inject.Inject;

import net.datafans.android.common.helper.DateHelper;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;

public class ApphostOrderListFragment extends PagedItemFragment<Offer> implements ApphostContract.FragmentView {
    /**
     * OfferPager reads this field directly to get the host, sharing id and server API.
     */
    ApphostContract.Presenter presenter;
    private OrderListAdapter adapter;

    @Inject
    public ApphostOrderListFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ApphostActivity activity = (ApphostActivity)getActivity();
        setPresenter(activity.getPresenter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_items;
    }

    /**
     * Clears the adapter and refills it from items and the pager's total count. It does nothing
     * before createAdapter has run.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter.setOffers(items, pager.getAllCount());
        }
    }

    @Override
    protected TypeAdapter createAdapter() {
        // The adapter is stored first so that refreshAdapter can fill it with any items already
        // loaded.
        adapter = new OrderListAdapter(getContext(), getActivity().getLayoutInflater());
        refreshAdapter();
        return adapter;
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (!isUsable()) {
        }
        return false;
    }

    @Override
    protected ItemListFragment<Offer> refreshList() {
        // The adapter is refilled from the current items before the base class refresh runs.
        refreshAdapter();
        super.refreshList();
        return this;
    }

    @Override
    protected ResourcePager<Offer> createPager() {
        return new OfferPager(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, so this fragment shows no options.
        menu.clear();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions for which isOrderItem is false are ignored.
        if (adapter != null && adapter.isOrderItem(position)) {
            Offer offer = (Offer) adapter.getItem(position);
            handleOrder(offer);
        }
    }

    private void handleOrder(final Offer offer) {
        if (offer == null) {
            return;
        }
        // The dialog appears only for an admin and a status equal to PENDING in any letter case.
        if (presenter.isAdmin() && offer.getStatus().equalsIgnoreCase("PENDING")) {
            OffsetDateTime expireDate = offer.getExpireDate();
            if (expireDate == null) {
                // A missing expiry date is shown as the current time.
                expireDate = OffsetDateTime.now();
            }
            AlertDialog.Builder dialogBuilder = LightAlertDialog.Builder.create(getActivity());
            // The message is the user's display name, the valid-through text, and the expiry
            // converted to the device's time zone.
            dialogBuilder.setTitle(R.string.order_handle)
                .setMessage(
                    offer.getUserDisplayname() + getResources()
                        .getString(R.string.order_valid_through) + DateHelper.format(LocalDateTime.ofInstant(expireDate.toInstant(), ZoneId.systemDefault())))
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setPositiveButton(R.string.order_handle_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing true accepts the offer and false declines it; the AlertDialog
                        // buttons dismiss the dialog themselves.
                        presenter.editOffer(offer, true);
                    }
                })
                .setNegativeButton(R.string.order_handle_decline, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.editOffer(offer, false);
                    }
                })
                .show()
            ;
        } else {
            // Every other case, including an admin tapping a non-pending order, opens the payment
            // URL in the web view activity.
            getActivity().startActivity(WebViewActivity.createIntent(offer.getPaymentUrl()));
        }
    }
}
