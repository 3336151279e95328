/*
 * Keeps one shared list of dialogs. closeDialogs dismisses those still showing and empties the
 * list while holding its lock.
 */
package com.limelight.utils;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Error dialogs of the stream screens, closed together when a screen stops.
 */
public class Dialog {
    private static final List<AlertDialog> rundownDialogs = new ArrayList<>();

    public static void closeDialogs() {
        synchronized (rundownDialogs) {
            for (AlertDialog dialog : rundownDialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Hidden dialogs are cleared too, so each listed dialog is handled by at most one
            // close.
            rundownDialogs.clear();
        }
    }
}
