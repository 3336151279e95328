/*
 * Builds dialogs with LightAlertDialog.Builder. The overloads that take a resource id resolve it
 * to text through the activity, and all of them end in show, which adds an OK button and displays
 * the dialog. showNeedLogin is separate: a message with a sign-in button that starts LoginActivity
 * and a cancel button that only closes.
 */
package com.zenneno.gamecc.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.login.LoginActivity;

/**
 * One-button alerts, and the prompt that leads to the sign-in screen.
 */
public class AlertUtils {
    /**
     * activity is final because the click listener captures it to start LoginActivity.
     */
    public static void showNeedLogin(final Activity activity) {
        LightAlertDialog.Builder.create(activity)
                .setMessage(R.string.need_login)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    public static void showAlert(Activity activity, int messageRes) {
        // The single-message overloads pass null for onOk, so OK then only closes the dialog.
        showAlert(activity, activity.getString(messageRes), null);
    }

    public static void showAlert(Activity activity, String message) {
        showAlert(activity, message, null);
    }

    public static void showAlert(Activity activity, int messageRes, Runnable onOk) {
        showAlert(activity, activity.getString(messageRes), onOk);
    }

    public static void showAlert(Activity activity, String message, Runnable onOk) {
        show(LightAlertDialog.Builder.create(activity).setMessage(message), onOk);
    }

    public static void showAlert(Activity activity, int titleRes, int messageRes, Runnable onOk) {
        // Unlike the other overloads, this passes both resource ids to the builder unresolved and
        // adds a title above the message.
        show(LightAlertDialog.Builder.create(activity).setTitle(titleRes).setMessage(messageRes), onOk);
    }

    /**
     * onOk, if any, runs when the OK button is pressed.
     */
    private static void show(AlertDialog.Builder builder, final Runnable onOk) {
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk != null)
                    onOk.run();
            }
        }).show();
    }
}
