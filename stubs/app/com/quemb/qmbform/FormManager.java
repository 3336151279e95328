// Stand-in for QMBForm's FormManager: renders a FormDescriptor as plain views (built in code) and reports row clicks and value changes.
package com.quemb.qmbform;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import java.util.List;

/**
 * Row types: "buttonInline" (a button), "booleanSwitch" (a switch), "selectorPickerDialog" (the
 * value, picked from the row's DataSource in a dialog), the text types "textInline",
 * "detailTextInline", "textViewInline" and "textView" (an edit field, read-only when the row is
 * disabled), and any other type such as "detailInline" (title and value). Each row's view follows
 * later changes of its title, value and disabled state.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FormManager {
    private OnFormRowClickListener mOnFormRowClickListener;
    private OnFormRowValueChangedListener mOnFormRowValueChangedListener;

    public void setOnFormRowClickListener(OnFormRowClickListener listener) {
        mOnFormRowClickListener = listener;
    }

    public void setOnFormRowValueChangedListener(OnFormRowValueChangedListener listener) {
        mOnFormRowValueChangedListener = listener;
    }

    /** Replaces the views of a vertical LinearLayout with the form's section headers and rows. */
    public void setup(FormDescriptor form, LinearLayout container) {
        // Rows become child views of a LinearLayout here; QMBForm's FormManager instead fills a
        // ListView through an adapter of cell views.
        container.removeAllViews();
        Context context = container.getContext();
        for (SectionDescriptor section : form.getSections()) {
            TextView header = new TextView(context);
            header.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), dp(context, 4));
            header.setText(section.getTitle());
            container.addView(header);
            for (RowDescriptor row : section.getRows()) {
                container.addView(createRowView(context, row));
            }
        }
    }

    private View createRowView(final Context context, final RowDescriptor row) {
        String type = row.getRowType();
        if ("buttonInline".equals(type)) {
            final Button button = new Button(context);
            button.setOnClickListener(v -> onRowClick(context, row));
            bind(row, () -> {
                button.setText(row.getTitle());
                button.setEnabled(!row.isDisabled());
            });
            return button;
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setMinimumHeight(dp(context, 48));
        layout.setPadding(dp(context, 16), dp(context, 8), dp(context, 16), dp(context, 8));
        layout.setOnClickListener(v -> onRowClick(context, row));

        if ("booleanSwitch".equals(type)) {
            final Switch toggle = new Switch(context);
            toggle.setOnCheckedChangeListener((v, checked) -> onValueChanged(row, new Value<>(checked)));
            layout.addView(toggle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            bind(row, () -> {
                toggle.setText(row.getTitle());
                toggle.setChecked(Boolean.TRUE.equals(value(row)));
                toggle.setEnabled(!row.isDisabled());
            });
            return layout;
        }

        final TextView title = new TextView(context);
        if ("textInline".equals(type) || "detailTextInline".equals(type)
                || "textViewInline".equals(type) || "textView".equals(type)) {
            final EditText edit = new EditText(context);
            if ("textView".equals(type)) {
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.NO_GRAVITY);
                layout.addView(title);
                layout.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                edit.setSingleLine();
                edit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                layout.addView(title);
                layout.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            if (row.getMaxLength() > 0) {
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(row.getMaxLength())});
            }
            if (row.getHint() != 0) {
                edit.setHint(row.getHint());
            }
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text written by the binder below is the row's value already.
                    if (!s.toString().equals(text(row))) {
                        onValueChanged(row, new Value<>(s.toString()));
                    }
                }
            });
            bind(row, () -> {
                title.setText(row.getTitle());
                String text = text(row);
                // Only a value set from outside is written back, so typing keeps its cursor.
                if (!edit.getText().toString().equals(text)) {
                    edit.setText(text);
                }
                edit.setEnabled(!row.isDisabled());
            });
            return layout;
        }

        // "detailInline", "selectorPickerDialog" and the rest: the title and the value.
        final TextView detail = new TextView(context);
        detail.setGravity(Gravity.END);
        layout.addView(title);
        layout.addView(detail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bind(row, () -> {
            title.setText(row.getTitle());
            detail.setText(text(row));
            title.setEnabled(!row.isDisabled());
            detail.setEnabled(!row.isDisabled());
        });
        return layout;
    }

    private void bind(RowDescriptor row, Runnable binder) {
        row.setOnChangeListener(binder);
        binder.run();
    }

    /** Opens the picker of an enabled selector row, then tells the row's and the form's listener. */
    private void onRowClick(Context context, RowDescriptor row) {
        if ("selectorPickerDialog".equals(row.getRowType()) && !row.isDisabled() && row.getDataSource() != null) {
            row.getDataSource().loadData(list -> showPicker(context, row, list));
        }
        if (row.getOnFormRowClickListener() != null) {
            row.getOnFormRowClickListener().onFormRowClick(row);
        }
        if (mOnFormRowClickListener != null) {
            mOnFormRowClickListener.onFormRowClick(row);
        }
    }

    private void showPicker(Context context, final RowDescriptor row, final List<?> items) {
        String[] labels = new String[items.size()];
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
            if (items.get(i).equals(value(row))) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(row.getTitle())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    onValueChanged(row, new Value<>(items.get(which)));
                })
                .show();
    }

    /** Stores a value that differs from the row's one, then tells the form's listener. */
    private void onValueChanged(RowDescriptor row, Value newValue) {
        Value oldValue = row.getValue();
        Object old = oldValue == null ? null : oldValue.getValue();
        if (old == null ? newValue.getValue() == null : old.equals(newValue.getValue())) {
            return;
        }
        row.setValue(newValue);
        if (mOnFormRowValueChangedListener != null) {
            mOnFormRowValueChangedListener.onValueChanged(row, oldValue, newValue);
        }
    }

    private static Object value(RowDescriptor row) {
        return row.getValue() == null ? null : row.getValue().getValue();
    }

    private static String text(RowDescriptor row) {
        Object value = value(row);
        return value == null ? "" : value.toString();
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
