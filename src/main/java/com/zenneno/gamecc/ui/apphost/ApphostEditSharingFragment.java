/*
 * Builds an editable form for a sharing offer and writes each edit back into the presenter's
 * NewSharing. createFormDescriptor reads the sharing with getNewSharing(true) and the offering
 * items from the presenter, then fills three rows and a switch: an info text, an item picker, a
 * read-only clause, and auto-confirm, followed by an empty trailing section. onValueChanged reads
 * the sharing with getNewSharing(false) and updates the field that matches the changed row's tag.
 * The presenter is set from the hosting ApphostActivity in onAttach, so attaching must happen
 * before the form is built or edited.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import io.swagger.client.model.NewSharing;
import io.swagger.client.model.OfferingItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ApphostEditSharingFragment extends FormFragment implements ApphostContract.FragmentView {
    private ApphostContract.Presenter presenter;
    /**
     * Kept as a field so that picking an item in onValueChanged can rewrite the clause text shown
     * under the picker.
     */
    private RowDescriptor clauseRow;

    @Inject
    public ApphostEditSharingFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        FormDescriptor formDescriptor = FormDescriptor.newInstance();
        // onValueChanged reads the sharing with false instead; every initial row value below comes
        // from this object.
        NewSharing sharing = presenter.getNewSharing(true);
        SectionDescriptor section;
        RowDescriptor row;

        section = SectionDescriptor.newInstance("section_info", "");
        formDescriptor.addSection(section);

        row = RowDescriptor.newInstance("info", "detailTextInline", getResources().getString(R.string.host_share_setting_desc), new Value<String>(sharing.getInfo()));
        row.setHint(R.string.hint_rent_info);
        row.setMaxLength(300);
        section.addRow(row);

        // If the list is null, the picker offers no names and both initial values stay empty.
        List<OfferingItem> offeringItems = presenter.getOfferingItems();
        String offeringItemName = "";
        String offeringItemClause = "";
        List<String> names = new ArrayList<>();
        if (offeringItems != null) {
            for (OfferingItem item : offeringItems) {
                names.add(item.getName());
                // Only the item whose id equals the sharing's current offering item id sets the
                // initial name and clause. With no id or no match, both rows start as "".
                if (sharing.getOfferingItemId() != null && sharing.getOfferingItemId().equals(item.getId())) {
                    offeringItemName = item.getName();
                    offeringItemClause = item.getInfo();
                }
            }
        }

        // The picker holds item names, not ids, so onValueChanged has to map the chosen name back
        // to an item.
        row = RowDescriptor.newInstance("item", "selectorPickerDialog", getResources().getString(R.string.host_share_setting_type), new Value<String>(offeringItemName));
        row.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener listener) {
                listener.onDataSourceLoaded(names);
            }
        });
        section.addRow(row);
        clauseRow = RowDescriptor.newInstance("item_info", "textViewInline", getResources().getString(R.string.host_share_setting_clause), new Value<String>(offeringItemClause));
        // Disabled so the user cannot edit it; it changes only when a new item is picked.
        clauseRow.setDisabled(true);
        section.addRow(clauseRow);

        section = SectionDescriptor.newInstance("section_other", "");
        formDescriptor.addSection(section);

        row = RowDescriptor.newInstance("auto_confirm", "booleanSwitch", getResources().getString(R.string.host_share_setting_auto_confirm), new Value<Boolean>(sharing.isAutoConfirm()));
        section.addRow(row);

        formDescriptor.addSection(SectionDescriptor.newInstance("section_dummy", ""));

        return formDescriptor;
    }

    @Override
    public void onFormRowClick(FormItemDescriptor row) {
        if (row.getTag() == null) ;
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value<?> oldValue, Value<?> newValue) {
        String tag = rowDescriptor.getTag();
        NewSharing sharing = presenter.getNewSharing(false);

        if (tag.equals("info")) {
            sharing.setInfo(newValue.getValue().toString());
        }
        if (tag.equals("item")) {
            String offeringItemName = newValue.getValue().toString();
            List<OfferingItem> offeringItems = presenter.getOfferingItems();
            // With no item list the choice is dropped, and the sharing keeps its old item id.
            if (offeringItems == null)
                return;

            // The picker reports the selected item's name; map it back to the item.
            for (OfferingItem item : offeringItems) {
                // Matching is by name and stops at the first hit. For example, with items {id 1,
                // "A"} and {id 2, "B"}, choosing "B" sets the item id to 2 and the clause to B's
                // info. A name that matches nothing changes neither.
                if (item.getName().equals(offeringItemName)) {
                    sharing.setOfferingItemId(item.getId());
                    clauseRow.getValue().setValue(item.getInfo());
                    break;
                }
            }
        }
        if (tag.equals("auto_confirm")) {
            // The auto_confirm row is a booleanSwitch, so its value is a Boolean.
            sharing.setAutoConfirm((Boolean) newValue.getValue());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be an ApphostActivity; any other host throws
        // ClassCastException here.
        ApphostActivity activity = (ApphostActivity) getActivity();
        setPresenter(activity.getPresenter());
    }
}
