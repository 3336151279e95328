/*
 * Dialog button handler that opens the host owner's user screen on its message page, then closes
 * the dialog.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;

import com.zenneno.gamecc.ui.user.UserActivity;

class RentContactOwnerListener implements DialogInterface.OnClickListener {
    final RentDialogRunnable parent;

    RentContactOwnerListener(RentDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner ID comes from the host captured by the parent runnable when the rent button
        // was set up.
        parent.owner.startActivity(UserActivity.createIntent(parent.host.getOwnerId(), "com.zenneno.gamecc.extra.user.fragment.message"));
        dialog.dismiss();
    }
}
