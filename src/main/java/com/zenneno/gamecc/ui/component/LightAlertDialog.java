/*
 * The builder hands the AppCompat light alert theme to AlertDialog.Builder, overriding the
 * context's theme. Its private constructor leaves create as the only way in.
 */
package com.zenneno.gamecc.ui.component;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialogs in the light theme, whatever the theme of the context.
 */
public class LightAlertDialog {
    public static class Builder extends AlertDialog.Builder {
        public static Builder create(Context context) {
            return new Builder(context);
        }

        private Builder(Context context) {
            super(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
        }
    }
}
