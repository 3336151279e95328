/*
 * Dialog button handler that switches the host activity, which must be an ApphostActivity, to its
 * visitor list and closes the dialog.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;

class RentShowVisitorListener implements DialogInterface.OnClickListener {
    final RentDialogRunnable parent;

    RentShowVisitorListener(RentDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ApphostActivity) parent.owner.getActivity()).showVisitors();
        dialog.dismiss();
    }
}
