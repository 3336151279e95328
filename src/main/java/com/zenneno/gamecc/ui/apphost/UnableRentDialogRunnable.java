/*
 * Shows a fixed dialog saying the host cannot be rented, with a button to message the owner and a
 * cancel button. Unlike RentDialogRunnable, it never rents and does not look at the host status.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;

import io.swagger.client.model.AppHost;

class UnableRentDialogRunnable implements Runnable {
    final ApphostMainFragment owner;
    final AppHost host;

    UnableRentDialogRunnable(ApphostMainFragment owner, AppHost host) {
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = LightAlertDialog.Builder.create(owner.getContext());
        // The host is kept only so the contact listener can read its owner ID.
        builder.setTitle(R.string.action_unable_rent);
        builder.setMessage(R.string.host_not_rentable);
        builder.setPositiveButton(R.string.host_contact_owner, new UnableRentContactOwnerListener(this));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
