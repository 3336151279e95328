/*
 * Extends the host edit form with a quick-create flow. buildForm appends an info section with
 * status, host-info and app-count rows, then a section with the create button and an empty
 * trailing section, and fills the rows from the presenter. The row fields let refreshHostInfo
 * rewrite their values later, when an ApphostUpdateEvent arrives on the main thread. Outside
 * series mode, tapping the status row offers a QR scan or manual address entry, and a later
 * ScanResult event passes the uuid, host and ip query parameters to the presenter. Tapping the
 * create row runs showConnectDialog through onFormRowClick.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.quemb.qmbform.OnFormRowClickListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;
import com.privania.app.camera.CameraLauncher;
import com.privania.app.model.ScanResult;

import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewSeries;

import java.util.List;

import javax.inject.Inject;

public class ApphostQuickCreateFragment extends ApphostEditFragment {

    /**
     * These row references are null until buildForm assigns them, and refreshHostInfo uses them
     * without a null check, so it relies on buildForm having run first.
     */
    private RowDescriptor hostStatusRow;
    private RowDescriptor hostInfoRow;
    private RowDescriptor hostAppsRow;

    @Inject
    public ApphostQuickCreateFragment() {
    }

    /**
     * Runs when the create row is tapped and stops if validateHost() fails. In series mode the
     * host is created directly. Otherwise the user is asked to connect now, and "later" only
     * closes the dialog.
     */
    private void showConnectDialog() {
        if (!validateHost()) {
            return;
        }

        if (presenter.isSeriesMode()) {
            presenter.createHost();
            return;
        }

        final AlertDialog.Builder builder = LightAlertDialog.Builder.create(getContext());
        builder.setTitle(R.string.not_connected_try_now);
        builder.setPositiveButton(R.string.connect_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.connectNow();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Writes presenter state into the rows only in series mode; otherwise they keep their current
     * value, initially the "unknown" string. The name is copied only when it is non-null, so a
     * missing name leaves the previous text. The app row shows the series list size through a
     * format string; for example, a list of 3 entries fills the count slot with 3.
     */
    private void refreshHostInfo() {
        if (presenter.isSeriesMode()) {
            hostStatusRow.getValue().setValue(getResources().getString(R.string.quick_create_connected));

            NewAppHost newAppHost = presenter.getNewAppHost(false);
            if (newAppHost.getName() != null) {
                hostInfoRow.getValue().setValue(newAppHost.getName());
            }

            List<NewSeries> appList = presenter.getNewSeriesList();
            hostAppsRow.getValue().setValue(String.format(getResources().getString(R.string.format_applist_count),
                    appList.size()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears any items already in the menu, so only the inflated text action, titled with the
        // help string, remains.
        menu.clear();
        menuInflater.inflate(R.menu.menu_text, menu);
        menu.findItem(R.id.action_text).setTitle(getResources().getString(R.string.action_help));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help action is consumed here with no further action, and any other item goes to the
        // parent.
        if (item.getItemId() == R.id.action_text) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getActivity().setTitle(R.string.quick_create);
    }

    @Override
    protected FormDescriptor buildForm() {
        // The parent form is built first, so the quick-create sections follow the parent's
        // sections.
        FormDescriptor formDescriptor = super.buildForm();

        SectionDescriptor sectionDescriptor = SectionDescriptor.newInstance("section_info", "");
        formDescriptor.addSection(sectionDescriptor);

        // The status row starts with the "unknown" text, and its click handler does nothing in
        // series mode.
        hostStatusRow = RowDescriptor.newInstance("host_status", "detailInline",
                getResources().getString(R.string.quick_create_status), new Value(
                        getResources().getString(R.string.unknown)));
        hostStatusRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor source) {
                if (!presenter.isSeriesMode()) {
                    String[] items = new String[]{getResources().getString(R.string.action_scan_qrcode),
                            getResources().getString(R.string.action_input_ip)};

                    // Single-choice dialog with no item preselected (-1). Picking an item
                    // dismisses it at once. Index 0 opens the QR scanner, whose result comes back
                    // as a ScanResult event, and the other index asks the activity for a typed
                    // host address, so the order of items must match these indexes.
                    LightAlertDialog.Builder.create(getActivity())
                            .setTitle(R.string.quick_create_type)
                            .setIconAttribute(android.R.attr.alertDialogIcon)
                            .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == 0) {
                                        CameraLauncher.getInstance().openScanner(getActivity());
                                    } else {
                                        ((ApphostActivity) getActivity()).inputHostAddress();
                                    }
                                }
                            })
                            .show();
                }
            }
        });
        sectionDescriptor.addRow(hostStatusRow);

        hostInfoRow = RowDescriptor.newInstance("host_info", "textViewInline",
                getResources().getString(R.string.quick_create_info), new Value(getResources().getString(R.string.unknown)));
        // Disabled so the user cannot edit it; only refreshHostInfo changes its value.
        hostInfoRow.setDisabled(true);
        sectionDescriptor.addRow(hostInfoRow);

        hostAppsRow = RowDescriptor.newInstance("host_apps", "detailInline",
                getResources().getString(R.string.quick_create_applist), new Value(getResources().getString(R.string.unknown)));
        // Opens the activity's app list in any mode; the cast requires the host activity to be an
        // ApphostActivity.
        hostAppsRow.setOnFormRowClickListener(new OnFormRowClickListener() {
            @Override
            public void onFormRowClick(FormItemDescriptor formItemDescriptor) {
                ((ApphostActivity) getActivity()).showAppList();
            }
        });
        sectionDescriptor.addRow(hostAppsRow);

        sectionDescriptor = SectionDescriptor.newInstance("section_create", "");
        formDescriptor.addSection(sectionDescriptor);

        // This row has no listener of its own; its tag "create" is matched in onFormRowClick.
        RowDescriptor rd = RowDescriptor.newInstance("create", "buttonInline", getResources().getString(
                R.string.quick_create_now));
        sectionDescriptor.addRow(rd);

        formDescriptor.addSection(SectionDescriptor.newInstance("section_dummy", ""));

        // Filling the rows here means a form built while already in series mode shows presenter
        // data without waiting for an update event.
        refreshHostInfo();
        return formDescriptor;
    }

    @Override
    public void onEventMainThread(ApphostUpdateEvent event) {
        refreshHostInfo();
    }

    @Override
    public void onFormRowClick(FormItemDescriptor source) {
        // The parent handles the click first. Then a null tag ends handling, and only the tag
        // "create", compared ignoring case, starts the connect flow.
        super.onFormRowClick(source);
        String tag = source.getTag();
        if (tag == null) {
            return;
        }
        if (tag.equalsIgnoreCase("create")) {
            showConnectDialog();
            return;
        }
    }

    // Submits the host described by the scanned QR code link
    public void onEventMainThread(ScanResult scannedEvent) {
        final Uri url = scannedEvent.getUri();
        // A query parameter missing from the link comes back as null and is passed to the
        // presenter as it is.
        if (url != null) {
            presenter.submitAppHost(url.getQueryParameter("uuid"), url.getQueryParameter("host"), url.getQueryParameter("ip"));
        }
    }


}
