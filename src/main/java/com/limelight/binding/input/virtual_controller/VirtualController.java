package com.limelight.binding.input.virtual_controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.limelight.nvstream.NvConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * On-screen controls in a FrameLayout. In Configuration mode a done button saves the layout as a
 * profile and switches back to Active. Profiles live in the "OSC" preferences as JSON objects
 * under "profile_" + name; each object carries its own "name".
 */
public class VirtualController {
    public enum ControllerMode {
        Active,
        Configuration
    }

    public interface VirtualControllerDelegate {
        void controllerModeChanged();

        void keyboardBeginToggle(boolean show);
    }

    private static final String OSC_PREFERENCE = "OSC";
    private static final String PROFILE_PREFIX = "profile_";

    private final FrameLayout frameLayout;
    private final Context context;
    private VirtualControllerDelegate delegate;
    private ControllerMode currentMode = ControllerMode.Active;
    private JSONObject profile = new JSONObject();

    public boolean fixStick = false;
    /**
     * Name the layout is saved under. A new layout has none until its first save.
     */
    public String customProfile;

    public VirtualController(NvConnection conn, FrameLayout layout, Context context) {
        this.frameLayout = layout;
        this.context = context;
    }

    public ControllerMode getControllerMode() {
        return currentMode;
    }

    public void setDelegate(VirtualControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public void newConfiguration() {
        customProfile = null;
        profile = new JSONObject();
        editConfiguration();
    }

    public void loadProfile(String name) {
        JSONObject saved = getProfile(context, name);
        profile = saved != null ? saved : new JSONObject();
    }

    public void editConfiguration() {
        currentMode = ControllerMode.Configuration;
        refreshLayout();
    }

    public void refreshLayout() {
        frameLayout.removeAllViews();
        if (currentMode == ControllerMode.Configuration) {
            Button done = new Button(context);
            done.setText(android.R.string.ok);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishConfiguration();
                }
            });
            frameLayout.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void show() {
        frameLayout.setVisibility(View.VISIBLE);
    }

    public void destroy() {
        frameLayout.removeAllViews();
    }

    /**
     * A new layout is named after the time it is first saved.
     */
    private void finishConfiguration() {
        if (customProfile == null) {
            customProfile = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
        try {
            profile.put("name", customProfile);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        saveProfile(context, profile);

        currentMode = ControllerMode.Active;
        refreshLayout();
        if (delegate != null) {
            delegate.controllerModeChanged();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(OSC_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Sorted by name.
     */
    public static List<String> getProfileNames(Context context) {
        List<String> names = new ArrayList<>();
        for (String key : preferences(context).getAll().keySet()) {
            if (key.startsWith(PROFILE_PREFIX)) {
                names.add(key.substring(PROFILE_PREFIX.length()));
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Null when there is no such profile.
     */
    public static JSONObject getProfile(Context context, String name) {
        String json = preferences(context).getString(PROFILE_PREFIX + name, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the profile under its "name", replacing one of the same name. A profile without a
     * name is ignored.
     */
    public static void saveProfile(Context context, JSONObject profile) {
        String name = profile.optString("name");
        if (name.isEmpty()) {
            return;
        }
        preferences(context).edit().putString(PROFILE_PREFIX + name, profile.toString()).apply();
    }

    public static void removeProfile(Context context, String name) {
        preferences(context).edit().remove(PROFILE_PREFIX + name).apply();
    }
}
