/*
 * Builds a settings form for the host being created or edited and copies each changed value onto
 * the presenter's NewAppHost. createFormDescriptor reads that object to fill in the title, theme
 * and sharing rows, and adds a delete section only when the presenter already has a host.
 * onValueChanged writes edits back, and onFormRowClick handles the sharing-setup and delete rows.
 * The fragment registers with the default EventBus in onActivityCreated and unregisters in
 * onDestroyView; validateHost checks login state and title length.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.ToastUtils;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.NewAppHost;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ApphostEditFragment extends FormFragment
        implements ApphostContract.FragmentView {
    /**
     * Taken from ApphostActivity in onAttach; every form method reads and writes through it.
     */
    protected ApphostContract.Presenter presenter;
    /**
     * Kept so that flipping the share switch can enable or disable the setup row without
     * rebuilding the form.
     */
    private RowDescriptor sharingSettingRow;

    /**
     * Trivial constructor for use with the fragment manager
     */
    @Inject
    public ApphostEditFragment() {
    }

    /**
     * Must stay paired with the register call in onActivityCreated. EventBus throws if the same subscriber is
     * registered twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    /**
     * Picker entry for one theme id: toString gives its label, the theme string with the id
     * appended, and onValueChanged reads value back.
     */
    class ThemeOption {
        private Context context;
        public Long value;

        ThemeOption(Context context, long value) {
            this.context = context;
            this.value = value;
        }

        @Override
        public String toString() {
            return context.getResources().getString(R.string.theme) + value;
        }
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor form = FormDescriptor.newInstance();
        NewAppHost host = presenter.getNewAppHost(false);
        SectionDescriptor section;

        section = SectionDescriptor.newInstance("section_info", "");
        form.addSection(section);

        RowDescriptor row;

        row = RowDescriptor.newInstance("title",
                "detailTextInline",
                getResources().getString(R.string.host_name),
                new Value(host.getTitle()));
        // Caps the title at 16 characters; validateHost separately requires at least 2.
        row.setMaxLength(16);
        row.setHint(R.string.hint_host_name);
        section.addRow(row);
        // Theme ids run from 1 to 4 and sit at list index id minus one. A stored theme 3 selects
        // index 2, while a null or out-of-range id leaves index 0, which is theme 1.
        int selectedIndex = 0;
        final List<ThemeOption> themes = new ArrayList<>();
        for (long i = 1; i <= 4; i++) {
            themes.add(new ThemeOption(getContext(), i));
            if (host.getThemeId() != null && host.getThemeId()==i)
                selectedIndex = (int) i - 1;
        }
        row = RowDescriptor.newInstance("theme",
                "selectorPickerDialog",
                getResources().getString(R.string.theme),
                new Value(themes.get(selectedIndex)));
        row.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener dataSourceListener) {
                dataSourceListener.onDataSourceLoaded(themes);
            }
        });
        section.addRow(row);

        section = SectionDescriptor.newInstance("section_switch", "");
        form.addSection(section);

        Boolean sharingEnabled = host.isSharingEnabled();
        row = RowDescriptor.newInstance("share",
                "booleanSwitch",
                getResources().getString(R.string.host_share_enable),
                new Value(sharingEnabled));
        section.addRow(row);

        row = RowDescriptor.newInstance("setup_share",
                "detailInline",
                getResources().getString(R.string.host_share_setting),
                new Value(""));
        // The setup row starts disabled when sharing is off, and onValueChanged keeps it in step
        // with the switch afterwards.
        row.setDisabled(!sharingEnabled);
        section.addRow(row);
        sharingSettingRow = row;

        // The delete button exists only for a host the presenter already holds, not for one still
        // being created.
        if (presenter.getHost() != null) {
            section = SectionDescriptor.newInstance("section_delete", "");
            form.addSection(section);

            row = RowDescriptor.newInstance("delete",
                    "buttonInline",
                    getResources().getString(R.string.delete));
            section.addRow(row);

            form.addSection(SectionDescriptor.newInstance("section_dummy", ""));
        }

        return form;
    }

    @Override
    public void onFormRowClick(FormItemDescriptor rowDescriptor) {
        super.onFormRowClick(rowDescriptor);
        String tag = rowDescriptor.getTag();
        if (tag == null) return;
        if (tag.equals("series")) {
            // the series row has no action here
        } else if (tag.equals("setup_share")) {
            // The setup row acts only while sharing is enabled on the NewAppHost; it then calls
            // rentHost.
            NewAppHost host = presenter.getNewAppHost(false);
            if (host.isSharingEnabled())
                presenter.rentHost();
        } else if (tag.equals("delete")) {
            // Deleting needs a confirmation; deleteHost runs only after the user accepts and the
            // dialog is dismissed.
            AlertDialog.Builder builder = LightAlertDialog.Builder.create(getActivity());
            builder.setTitle(R.string.host_delete_confirm);
            builder.setPositiveButton(R.string.host_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    presenter.deleteHost();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onValueChanged(RowDescriptor row, Value<?> oldValue, Value<?> newValue) {
        String tag = row.getTag();
        // Each row tag maps to one NewAppHost field. The theme value can be cast to ThemeOption
        // because the picker's data source holds only ThemeOption items, and "share" also updates
        // the setup row's disabled state.
        NewAppHost host = presenter.getNewAppHost(false);
        if (tag.equals("name")) {
            host.setName(newValue.getValue().toString());
        } else if (tag.equals("title")) {
            host.setTitle(newValue.getValue().toString());
        } else if (tag.equals("theme")) {
            host.setThemeId(((ThemeOption) newValue.getValue()).value);
        } else if (tag.equals("share")) {
            Boolean isEnabled = (Boolean) newValue.getValue();
            host.setSharingEnabled(isEnabled);
            sharingSettingRow.setDisabled(!isEnabled);
        }
    }

    /**
     * Checks that the user is logged in and the host title has at least two characters.
     */
    protected Boolean validateHost() {
        if (!presenter.isLoggedIn()) {
            AlertUtils.showNeedLogin(getActivity());
            return false;
        }

        NewAppHost host = presenter.getNewAppHost(false);

        // A null title or one shorter than two characters is rejected: "A" fails and "AB" passes.
        if (host.getTitle() == null || host.getTitle().length() < 2) {
            ToastUtils.show(getActivity(), R.string.host_name_too_short);
            return false;
        }

        return true;
    }

    /**
     * Called on the main thread for each ApphostUpdateEvent while the fragment is registered; the
     * body does nothing with the event.
     */
    public void onEventMainThread(ApphostUpdateEvent event) {
    }

}
