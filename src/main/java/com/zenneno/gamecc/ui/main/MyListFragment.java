package com.zenneno.gamecc.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.b_2;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.AccountUpdateEvent;
import com.zenneno.gamecc.model.UmengApi;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.ApphostListAdapter;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;
import com.zenneno.gamecc.util.AlertUtils;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.AppHost;

/**
 * Lists app hosts in two sections: those owned by the signed-in user, then all others under the
 * favourites header.
 */
public class MyListFragment extends PagedItemFragment<AppHost> implements MainContract.FragmentView {
    MainContract.Presenter presenter;
    private ApphostListAdapter adapter;

    /**
     * Does nothing until createAdapter has run. Example: for user 7 and hosts owned by 7, 3 and 7,
     * the first section gets two hosts and the second gets one.
     */
    private void rebuildList() {
        if (null == adapter) return;

        adapter.a();
        adapter.setHeader(f(R.string.my_host));

        for (AppHost appHost : items) {
            if (appHost.getOwnerId() == presenter.getUserId()) {
                adapter.setHost(appHost);
            }
        }

        adapter.setHeader(f(R.string.my_favor));

        for (AppHost appHost : items) {
            if (appHost.getOwnerId() != presenter.getUserId()) {
                adapter.setHost(appHost);
            }
        }
    }

    private void showConnectMethodDialog() {
        // Array positions map to the onClick branches: 0 scan QR code, 1 enter IP, 2 help.
        final String[] items = new String[]{z().getString(R.string.action_scan_qrcode), z().getString(R.string.action_input_ip), z().getString(R.string.action_create_help)};

        LightAlertDialog.Builder.create(g())
                .setTitle(R.string.select_connect_method)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();

                        if (item == 0) {
                            // The long argument picks the connect mode: 0 for the QR scan choice,
                            // 1 for IP entry.
                            startActivity(ApphostActivity.newCreateIntent(0L));
                        }
                        else if(item == 1) {
                            startActivity(ApphostActivity.newCreateIntent(1L));
                        }
                        else if (item == 2) {
                            // Captured here so the share callback uses the same activity that
                            // showed the alert.
                            final Activity activity = g();
                            AlertUtils.showAlert(activity, R.string.get_gamecc_server, R.string.get_gamecc_server_help, new Runnable() {
                                @Override
                                public void run() {
                                    UmengApi.shareUrl(activity,
                                            z().getString(R.string.get_gamecc_server),
                                            z().getString(R.string.get_gamecc_server_open),
                                            z().getString(R.string.get_gamecc_server_url));
                                }
                            });
                        }
                    }
                })
                .show();
    }

    private void showCreateDialog() {
        // Index 0 leads to the connect-method dialog. Any other index switches to the discover
        // tab.
        final String[] items = new String[]{z().getString(R.string.action_add_own), z().getString(R.string.action_explore)};

        LightAlertDialog.Builder.create(g())
                .setTitle(R.string.select_computer_owner)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();

                        if (item == 0) {
                            showConnectMethodDialog();
                        }
                        else {
                            ((MainActivity) g()).selectTab("discover");
                        }
                    }
                })
                .show();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only a
     * sign-in triggers a reload.
     */
    public void onEventMainThread(AccountUpdateEvent event) {
        if (event.loggedIn) {
            forceRefresh();
        }
    }

    @Override
    protected b_2 createAdapter() {
        // rebuildList runs here too, so items loaded before the adapter existed appear in it.
        adapter = new ApphostListAdapter(g().getLayoutInflater());
        rebuildList();
        return adapter;
    }

    @Override
    protected ItemListFragment<AppHost> refreshItems() {
        // Sections are rebuilt before the base class refreshes the list.
        rebuildList();

        super.refreshItems();
        return this;
    }

    @Override
    protected ResourcePager<AppHost> createPager () {
        return new ApphostPager(this);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        g(true);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        EventBus.b().b(this);

        setEmptyText(R.string.create_first_apphost);
        // Tapping the empty view opens the same create dialog as the menu item.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateDialog();
            }
        });
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requires the host activity to be MainActivity, because the presenter is taken from it.
        setPresenter(((MainActivity) g()).getPresenter());
    }

    @Override
    public void U() {
        super.U();
        EventBus.b().c(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean b(MenuItem item) {
        if (item.getItemId() == R.id.m_create) {
            showCreateDialog();
            return true;
        }
        return super.b(item);
    }

    @Override
    protected int getErrorMessageRes() {
        return R.string.error_defaut;
    }

    @Override
    protected int getLoadingMessageRes() {
        return R.string.loading_items;
    }

    @Override
    public void onItemClick(ListView l, View v, int position, long id) {
        // Header rows are not app hosts. isApphostItem filters them out before the cast.
        if (adapter != null && adapter.isApphostItem(position)) {
            AppHost appHost = (AppHost) adapter.getItem(position);
            openHost(appHost);
        }
    }

    @Override
    public boolean onItemLongClick(ListView l, View v, int position, long id) {
        if (! isUsable()) {
        }

        return false;
    }

    private void openHost(AppHost host) {
        if (null == host) return;

        startActivity(ApphostActivity.newIntent(host.getId()));
    }
}
