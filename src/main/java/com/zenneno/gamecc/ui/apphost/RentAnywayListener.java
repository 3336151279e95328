/*
 * Dialog button handler that asks the owning fragment's presenter to rent the host, then closes
 * the dialog.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;

class RentAnywayListener implements DialogInterface.OnClickListener {
    final RentDialogRunnable parent;

    RentAnywayListener(RentDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reaches the presenter through the fragment's package-visible field.
        parent.owner.presenter.rentHost();
        dialog.dismiss();
    }
}
