/*
 * Loads two strings from a private preferences file into public fields that callers edit directly.
 * writePreferences then stores both back at once.
 */
package com.limelight.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The GL renderer string and the build fingerprint it was read on. Both read as "" until
 * written.
 */
public class GlPreferences {
    private static final String PREF_NAME = "GlPreferences";
    private static final String FINGERPRINT_PREF_STRING = "Fingerprint";
    private static final String GL_RENDERER_PREF_STRING = "Renderer";

    private final SharedPreferences prefs;
    public String savedFingerprint;
    public String glRenderer;

    /**
     * The constructor is private, so instances come only from readPreferences, which fills both
     * fields.
     */
    private GlPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static GlPreferences readPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        GlPreferences glPrefs = new GlPreferences(prefs);
        glPrefs.savedFingerprint = prefs.getString(FINGERPRINT_PREF_STRING, "");
        glPrefs.glRenderer = prefs.getString(GL_RENDERER_PREF_STRING, "");
        return glPrefs;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded. Both fields are always
     * written together.
     */
    public boolean writePreferences() {
        return prefs.edit()
                .putString(FINGERPRINT_PREF_STRING, savedFingerprint)
                .putString(GL_RENDERER_PREF_STRING, glRenderer)
                .commit();
    }
}
