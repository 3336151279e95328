/*
 * Dialog button handler for a host that cannot be rented: it opens the owner's user screen on the
 * message page, then closes the dialog.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;

import com.zenneno.gamecc.ui.user.UserActivity;

class UnableRentContactOwnerListener implements DialogInterface.OnClickListener {
    final UnableRentDialogRunnable parent;

    UnableRentContactOwnerListener(UnableRentDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The owner ID comes from the host captured when the unable-rent button was tagged.
        parent.owner.startActivity(UserActivity.createIntent(parent.host.getOwnerId(), "com.zenneno.gamecc.extra.user.fragment.message"));
        dialog.dismiss();
    }
}
