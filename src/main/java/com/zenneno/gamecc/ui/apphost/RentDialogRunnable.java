/*
 * Runs when the rent button is tapped. An idle host is rented at once. Otherwise a dialog explains
 * why renting may not work and offers a status-specific action, rent anyway, or cancel.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;

import io.swagger.client.model.AppHost;

class RentDialogRunnable implements Runnable {
    final ApphostMainFragment owner;
    final String status;
    final AppHost host;

    RentDialogRunnable(ApphostMainFragment owner, String status, AppHost host) {
        this.owner = owner;
        this.status = status;
        this.host = host;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = LightAlertDialog.Builder.create(owner.getContext());
        builder.setTitle(R.string.action_rent);
        int msgId = 0;
        // Offline offers contacting the owner and serving offers the visitor list. Any other
        // status gets no message and no positive button, leaving only rent anyway and cancel.
        if (status.equalsIgnoreCase("offline")) {
            msgId = R.string.host_not_online;
            builder.setPositiveButton(R.string.host_contact_owner, new RentContactOwnerListener(this));
        } else if (status.equalsIgnoreCase("serving")) {
            msgId = R.string.host_not_idle;
            builder.setPositiveButton(R.string.host_show_visitor, new RentShowVisitorListener(this));
        } else if (status.equalsIgnoreCase("idle")) {
            // Idle needs no confirmation, so no dialog is built for it.
            owner.presenter.rentHost();
            return;
        }
        if (msgId != 0)
            builder.setMessage(msgId);
        builder.setNeutralButton(R.string.host_rent_anyway, new RentAnywayListener(this));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
