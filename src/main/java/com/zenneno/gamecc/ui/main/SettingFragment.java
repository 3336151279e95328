/*
 * Builds a settings form with a controller-layout section (add, manage, export, import), an
 * advanced-setup section, a cache section and an empty last section. A row click is dispatched on
 * the row's tag. Some tags open MoonlightLib screens or clear the image disk cache, while export
 * and import launch the system document picker with request codes 400 and 401. onActivityResult
 * then writes every profile to the chosen file as {"profiles":[...]}, or reads such a file back
 * and imports each entry. Choosing a layout in the manage row opens a dialog to edit or delete it,
 * and the row's value is then reset.
 */
package com.zenneno.gamecc.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.ui.component.FormFragment;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.util.ToastUtils;
import com.quemb.qmbform.descriptor.DataSource;
import com.quemb.qmbform.descriptor.DataSourceListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingFragment extends FormFragment implements MainContract.FragmentView {
    @Inject public SettingFragment() {
    }

    public void setPresenter(MainContract.Presenter presenter) {
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires SettingActivity as host; any other activity throws ClassCastException.
        SettingActivity activity = (SettingActivity) getActivity();
        setPresenter(activity.getPresenter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected FormDescriptor createFormDescriptor() {
        final FormDescriptor formDescriptor = FormDescriptor.newInstance();

        final SectionDescriptor OSCSection = SectionDescriptor.newInstance(
                "section_virtual_controller", "");
        formDescriptor.addSection(OSCSection);

        // Row tags are the keys that onFormRowClick and onValueChanged compare against, so a
        // renamed tag must be renamed there too.
        RowDescriptor layoutAdd = RowDescriptor.newInstance("layout_add",
                "detailInline",
                getResources().getString(R.string.setup_osc_layout_add));
        OSCSection.addRow(layoutAdd);

        // The tag "layout_manange" must match the literal in onValueChanged exactly. The row
        // starts with an empty value.
        RowDescriptor layoutEdit = RowDescriptor.newInstance("layout_manange",
                "selectorPickerDialog", getResources().getString(R.string.setup_osc_layout_manage),
                new Value<>(""));
        // Fills the picker with the names of all stored profiles, read each time the data is
        // loaded.
        layoutEdit.setDataSource(new DataSource() {
            @Override
            public void loadData(DataSourceListener listener) {
                List<String> profiles = MoonlightLib.allProfileNames(getActivity());
                listener.onDataSourceLoaded(profiles);
            }
        });
        OSCSection.addRow(layoutEdit);

        RowDescriptor layoutExport = RowDescriptor.newInstance("layout_export",
                "detailInline", getResources().getString(R.string.setup_osc_layout_export));
        OSCSection.addRow(layoutExport);

        RowDescriptor layoutImport = RowDescriptor.newInstance("layout_import",
                "detailInline", getResources().getString(R.string.setup_osc_layout_import));
        OSCSection.addRow(layoutImport);

        final SectionDescriptor advSection = SectionDescriptor.newInstance("section_adv", "");
        formDescriptor.addSection(advSection);

        RowDescriptor setupRow = RowDescriptor.newInstance("setup_adv",
                "detailInline", getResources().getString(R.string.setup_adv));
        advSection.addRow(setupRow);

        final SectionDescriptor cacheSection = SectionDescriptor.newInstance("section_cache", "");
        formDescriptor.addSection(cacheSection);

        RowDescriptor cacheRow = RowDescriptor.newInstance("cache",
                "buttonInline",
                getResources().getString(R.string.me_clean_cache));
        cacheSection.addRow(cacheRow);

        final SectionDescriptor dummySection = SectionDescriptor.newInstance("section_dummy", "");
        formDescriptor.addSection(dummySection);

        return formDescriptor;
    }

    @Override
    public void onFormRowClick(FormItemDescriptor formRowDescriptor) {

        // The base class handles the click first; tag dispatch follows.
        super.onFormRowClick(formRowDescriptor);

        String tag = formRowDescriptor.getTag();

        // Rows without a tag, such as any the base form adds, are ignored.
        if (tag == null)
            return;

        FragmentActivity activity = getActivity();
        if (tag.equals("cache")) {
            // Only the universal image loader's disk cache is cleared.
            ImageLoader.getInstance().getDiskCache().clear();
            ToastUtils.show(activity, R.string.cache_cleared);
        } else if (tag.equals("layout_add")) {
            MoonlightLib.openOscEditor(activity, "");
        } else if (tag.equals("layout_export")) {
            // The user picks where to save; EXTRA_TITLE suggests the file name, and the result
            // comes back to onActivityResult with code 400.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_TITLE, "gamecc_osc_profiles");
            startActivityForResult(intent, 400);
        } else if (tag.equals("layout_import")) {
            // The user picks an existing JSON file; its URI comes back with code 401.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_TITLE, "gamecc_osc_profiles");
            startActivityForResult(intent, 401);
        } else if (tag.equals("setup_adv")) {
            MoonlightLib.openSetupAdv(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // The body runs exactly once. Any other request code, or a result other than RESULT_OK,
        // does nothing.
        do {
            if (resultCode == Activity.RESULT_OK && requestCode == 400) {
                try {
                    JSONObject root = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    // Each profile becomes one element of the "profiles" array, in the order
                    // allProfileNames returns; import reads the same shape.
                    List<String> profileNames = MoonlightLib.allProfileNames(getActivity());
                    Activity activity = getActivity();
                    for (String name : profileNames){
                        jsonArray.put(MoonlightLib.exportProfile(activity, name));
                    }
                    root.put("profiles", jsonArray);
                    // Mode "rwt" truncates the file, so a shorter export leaves none of the old
                    // content behind. The stream is closed on every exit path.
                    try (OutputStream outputStream = activity.getContentResolver().openOutputStream(resultIntent.getData(), "rwt")) {
                        // On Android, getBytes uses the platform default charset, UTF-8.
                        outputStream.write(root.toString().getBytes());

                        outputStream.flush();
                    }
                } catch (Exception e) {
                    // Any failure here, whether JSON, a null stream or I/O, ends in one failure
                    // toast.
                    e.printStackTrace();
                    ToastUtils.show(getActivity(), R.string.setup_osc_layout_export_failed);
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == 401) {
                try {
                    Activity activity = getActivity();
                    StringBuilder strBuilder = new StringBuilder();
                    try (InputStream inputStream = activity.getContentResolver().openInputStream(resultIntent.getData());
                         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // readLine drops line breaks. In valid JSON they only appear as
                            // whitespace between tokens, so the parsed result is unchanged.
                            strBuilder.append(line);
                        }
                    }
                    JSONObject root = new JSONObject(strBuilder.toString());
                    // A missing "profiles" key or a bad entry throws into the catch below.
                    // Profiles imported before the failing entry stay imported.
                    JSONArray jsonArray = root.getJSONArray("profiles");
                    for (int i = 0, size = jsonArray.length(); i < size; i ++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MoonlightLib.importProfile(activity, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(getActivity(), R.string.setup_osc_layout_import_failed);
                }
            }
        } while (false);
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value<?> oldValue, Value<?> newValue) {
        // Only the manage row reacts to a value change.
        if (rowDescriptor.getTag().equals("layout_manange")) {

            // The profile name the user just picked in the selector.
            final String layoutName = newValue.getValue().toString();

            final Activity activity = getActivity();
            final List<String> items = new ArrayList<>();

            String format = activity.getResources().getString(R.string.format_setup_osc_layout_edit);
            // Item 0 is the edit label formatted with the layout name; item 1 is the delete label.
            items.add(String.format(format, layoutName));
            items.add(activity.getResources().getString(R.string.setup_osc_layout_del));

            LightAlertDialog.Builder.create(activity).
                    setTitle(R.string.setup_osc_layout_manage).
                    setSingleChoiceItems(items.toArray(new String[0]), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The choice is identified by comparing its text with the delete
                            // label, not by its index.
                            if (items.get(i).equals(activity.getResources().getString(R.string.setup_osc_layout_del))) {
                                MoonlightLib.removeProfile(activity, layoutName);
                            } else {
                                MoonlightLib.openOscEditor(activity, layoutName);
                            }
                        }
                    }).show();

            // This resets the row while the dialog is still open. The listener has already
            // captured layoutName, so the reset does not affect it.
            rowDescriptor.setValue(new Value<>(""));
        }
    }
}
