/*
 * Returns an AppCompat alert dialog builder fixed to the AppCompat light alert style, whatever
 * theme the given context carries.
 */
package com.limelight.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialogs in the light theme, whatever the theme of the context.
 */
public class LightAlertDialog {
    public static class Builder {
        public static AlertDialog.Builder create(Context context) {
            return new AlertDialog.Builder(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        }
    }
}
