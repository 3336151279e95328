/*
 * Opens a named SharedPreferences file in private mode and saves edits with apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.zenneno.gamecc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file.
 */
public class PreferenceUtils {
    public static SharedPreferences getCodePreferences(Context context) {
        return context.getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    public static void save(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
