// Stand-in for QMBForm's OnFormRowClickListener.
package com.quemb.qmbform;

import com.quemb.qmbform.descriptor.FormItemDescriptor;

public interface OnFormRowClickListener {
    void onFormRowClick(FormItemDescriptor itemDescriptor);
}
