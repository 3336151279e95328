/*
 * Builds an empty vertical layout inside a scroll view, then has a new FormManager fill it from
 * the subclass's descriptor, with this fragment as the click and value listener. The order
 * matters: setup in onActivityCreated needs formView, which exists only once onCreateView has run.
 * Both listener methods do nothing here, and subclasses override the ones they need.
 */
package com.zenneno.gamecc.ui.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quemb.qmbform.FormManager;
import com.quemb.qmbform.OnFormRowClickListener;
import com.quemb.qmbform.OnFormRowValueChangedListener;
import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.Value;

/**
 * Shows the subclass's form. The form is built again each time the view is created, and row
 * clicks and value changes come back to the subclass.
 */
public abstract class FormFragment extends DialogFragment
        implements OnFormRowClickListener, OnFormRowValueChangedListener {
    private LinearLayout formView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        // Recreated with each view, so each new view gets a freshly built form.
        formView = new LinearLayout(inflater.getContext());
        formView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(formView);
        return scroll;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FormManager formManager = new FormManager();
        formManager.setOnFormRowClickListener(this);
        formManager.setOnFormRowValueChangedListener(this);
        formManager.setup(buildForm(), formView);
    }

    /**
     * Hook between the manager and createFormDescriptor. It returns the subclass's descriptor
     * unchanged unless overridden.
     */
    protected FormDescriptor buildForm() {
        return createFormDescriptor();
    }

    protected abstract FormDescriptor createFormDescriptor();

    @Override
    public void onFormRowClick(FormItemDescriptor itemDescriptor) {
    }

    @Override
    public void onValueChanged(RowDescriptor rowDescriptor, Value<?> oldValue, Value<?> newValue) {
    }
}
