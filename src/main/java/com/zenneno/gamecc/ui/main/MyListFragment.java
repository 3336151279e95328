/*
 * Lists the signed-in user's app hosts in two sections and opens a host's screen on tap. Hosts the
 * user owns go under the my_host header, the rest under the my_favor header. Data comes from a
 * MyApphostPager, and rebuildList regroups the loaded items into the adapter whenever the list
 * refreshes. The empty-list message and the create menu item both open a chain of dialogs: add a
 * host by QR code or IP, share the server help text, or switch to the discover tab. It listens on
 * the default EventBus and forces a reload after a login event.
 */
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

import com.github.kevinsawicki.wishlist.TypeAdapter;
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

public class MyListFragment extends PagedItemFragment<AppHost> implements MainContract.FragmentView {
    /**
     * Taken from MainActivity in onAttach; rebuildList reads the active user id through it.
     */
    MainContract.Presenter presenter;
    private ApphostListAdapter adapter;

    /**
     * Makes two passes over items: owned hosts (owner id equals the active user id) follow the
     * my_host header, and every other host follows the my_favor header. Both headers are added
     * even when a section is empty. Example: A(owner 5) and B(owner 7) with user 5 give my_host,
     * A, my_favor, B. The method returns early if called before createAdapter.
     */
    private void rebuildList() {
        if (null == adapter) return;

        adapter.clear();
        adapter.setHeader(getString(R.string.my_host));

        for (AppHost appHost : items) {
            if (appHost.getOwnerId() == presenter.getUserId()) {
                adapter.setHost(appHost);
            }
        }

        adapter.setHeader(getString(R.string.my_favor));

        for (AppHost appHost : items) {
            if (appHost.getOwnerId() != presenter.getUserId()) {
                adapter.setHost(appHost);
            }
        }
    }

    /**
     * The chosen index picks the action. 0 and 1 open host creation with argument 0 or 1, and 2
     * shows the server help alert, whose action shares the get_gamecc_server_url string.
     */
    private void showConnectMethodDialog() {
        final String[] choices = new String[]{getResources().getString(R.string.action_scan_qrcode), getResources().getString(R.string.action_input_ip), getResources().getString(R.string.action_create_help)};

        LightAlertDialog.Builder.create(getActivity())
                .setTitle(R.string.select_connect_method)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();

                        if (item == 0) {
                            startActivity(ApphostActivity.newCreateIntent(0L));
                        }
                        else if(item == 1) {
                            startActivity(ApphostActivity.newCreateIntent(1L));
                        }
                        else if (item == 2) {
                            // Captures the activity now, because the alert's runnable runs later.
                            final Activity activity = getActivity();
                            AlertUtils.showAlert(activity, R.string.get_gamecc_server, R.string.get_gamecc_server_help, new Runnable() {
                                @Override
                                public void run() {
                                    UmengApi.shareUrl(activity,
                                            getResources().getString(R.string.get_gamecc_server),
                                            getResources().getString(R.string.get_gamecc_server_open),
                                            getResources().getString(R.string.get_gamecc_server_url));
                                }
                            });
                        }
                    }
                })
                .show();
    }

    /**
     * Index 0 continues to the connect-method dialog. Any other choice casts the activity to
     * MainActivity and selects the discover tab, so this fragment must sit inside MainActivity.
     */
    private void showCreateDialog() {
        final String[] choices = new String[]{getResources().getString(R.string.action_add_own), getResources().getString(R.string.action_explore)};

        LightAlertDialog.Builder.create(getActivity())
                .setTitle(R.string.select_computer_owner)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();

                        if (item == 0) {
                            showConnectMethodDialog();
                        }
                        else {
                            ((MainActivity) getActivity()).selectTab("discover");
                        }
                    }
                })
                .show();
    }

    /**
     * EventBus calls this on the main thread for each AccountUpdateEvent. Only a login forces a
     * reload; a logout leaves the list as it is.
     */
    public void onEventMainThread(AccountUpdateEvent event) {
        if (event.loggedIn) {
            forceRefresh();
        }
    }

    @Override
    protected TypeAdapter createAdapter() {
        // rebuildList runs at once so that items loaded before the adapter existed appear in it.
        adapter = new ApphostListAdapter(getActivity().getLayoutInflater());
        rebuildList();
        return adapter;
    }

    @Override
    protected ItemListFragment<AppHost> refreshList() {
        // Regroups the adapter contents before the base class refresh runs.
        rebuildList();

        super.refreshList();
        return this;
    }

    @Override
    protected ResourcePager<AppHost> createPager () {
        return new MyApphostPager(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        setEmptyText(R.string.create_first_apphost);
        // Tapping the empty message opens the same create dialog as the m_create menu item.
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

        // The cast requires the hosting activity to be MainActivity.
        setPresenter(((MainActivity) getActivity()).getPresenter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so that this fragment's menu_main replaces the items already
        // there.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_create) {
            showCreateDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_items;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter mixes header rows with host rows; only host rows open a screen.
        if (adapter != null && adapter.isApphostItem(position)) {
            AppHost appHost = (AppHost) adapter.getItem(position);
            openHost(appHost);
        }
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (! isUsable()) {
        }

        // Returns false, so a long press is never consumed.
        return false;
    }

    private void openHost(AppHost host) {
        if (null == host) return;

        startActivity(ApphostActivity.newIntent(host.getId()));
    }
}
