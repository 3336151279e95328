/*
 * Keeps one shared list of progress dialogs and, for a given activity, removes and dismisses the
 * ones that activity owns, holding the list's lock throughout.
 */
package com.limelight.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Progress dialogs of the stream screens, each owned by an activity.
 */
public class SpinnerDialog {
    private static final List<ProgressDialog> rundownDialogs = new ArrayList<>();

    /**
     * Dismisses the dialogs owned by this activity.
     */
    public static void closeDialogs(Activity activity) {
        synchronized (rundownDialogs) {
            // An explicit iterator allows removing entries during the loop.
            Iterator<ProgressDialog> i = rundownDialogs.iterator();
            while (i.hasNext()) {
                ProgressDialog dialog = i.next();
                // Ownership is compared by identity, so dialogs of other activities stay listed
                // and open.
                if (dialog.getOwnerActivity() == activity) {
                    i.remove();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }
}
