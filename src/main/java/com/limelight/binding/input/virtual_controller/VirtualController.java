/*
 * Holds one profile JSON object in memory. loadProfile or newConfiguration picks it, and
 * refreshLayout rebuilds one TextView per element. Drags in Configuration mode edit the element
 * objects in place, so the views and the JSON that gets saved are the same data. Mode goes to
 * Configuration through editConfiguration or newConfiguration and comes back only through the done
 * button, which saves and rebuilds the layout. The static methods read, list, write and remove
 * named profiles in the "OSC" preferences.
 */
package com.limelight.binding.input.virtual_controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.limelight.binding.input.KeyboardTranslator;
import com.limelight.nvstream.NvConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * On-screen controls in a FrameLayout. In Active mode pressing a control sends its controller
 * button or key through the connection. In Configuration mode a control is dragged to move it,
 * or dragged by its lower right quarter to resize it, and a done button saves the layout as a
 * profile and switches back to Active. Profiles live in the "OSC" preferences as JSON objects
 * under "profile_" + name; each object carries its own "name" and its "elements", whose
 * position and size are fractions of the frame's width and height.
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

    /**
     * type, label or key, controller button flag, x, y, size. Keys are Windows virtual keys.
     */
    private static final Object[][] DEFAULT_ELEMENTS = {
            {"button", "\u2191", 1, 0.10, 0.45, 0.12},
            {"button", "\u2193", 2, 0.10, 0.75, 0.12},
            {"button", "\u2190", 4, 0.03, 0.60, 0.12},
            {"button", "\u2192", 8, 0.17, 0.60, 0.12},
            {"button", "A", 0x1000, 0.85, 0.75, 0.14},
            {"button", "B", 0x2000, 0.92, 0.60, 0.14},
            {"button", "X", 0x4000, 0.78, 0.60, 0.14},
            {"button", "Y", 0x8000, 0.85, 0.45, 0.14},
            {"button", "LB", 0x100, 0.03, 0.05, 0.12},
            {"button", "RB", 0x200, 0.90, 0.05, 0.12},
            {"button", "BACK", 0x20, 0.40, 0.85, 0.10},
            {"button", "START", 0x10, 0.52, 0.85, 0.10},
            {"key", null, KeyboardTranslator.VK_ESCAPE, 0.30, 0.05, 0.10},
            {"keyboard", "\u2328", 0, 0.60, 0.05, 0.10},
    };

    private final NvConnection conn;
    private final FrameLayout frameLayout;
    private final Context context;
    /**
     * Optional. While it is null, the keyboard element does nothing and mode changes are not
     * reported.
     */
    private VirtualControllerDelegate delegate;
    private ControllerMode currentMode = ControllerMode.Active;
    /**
     * It starts as the default layout, so refreshLayout works even before loadProfile is called.
     */
    private JSONObject profile = defaultProfile();
    /**
     * This is the OR of the flags of the held controller buttons. With A (0x1000) and up (1) held
     * it is 0x1001, and every send carries the whole mask.
     */
    private short buttonFlags = 0;
    /**
     * It is flipped on each release of the keyboard element, starting from hidden.
     */
    private boolean keyboardShown = false;

    public boolean fixStick = false;
    /**
     * Name the layout is saved under. A new layout has none until its first save.
     */
    public String customProfile;

    public VirtualController(NvConnection conn, FrameLayout layout, Context context) {
        this.conn = conn;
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
        // Clearing the name makes finishConfiguration name the layout after the time it is saved.
        customProfile = null;
        profile = defaultProfile();
        editConfiguration();
    }

    public void loadProfile(String name) {
        // An unknown or unparsable name gives null, and so the default layout.
        loadProfile(getProfile(context, name));
    }

    /**
     * A profile without elements gives the default layout.
     */
    public void loadProfile(JSONObject saved) {
        // The passed object itself is kept, not a copy, so later drags change it directly.
        profile = saved != null && saved.has("elements") ? saved : defaultProfile();
    }

    public void editConfiguration() {
        currentMode = ControllerMode.Configuration;
        // The layout is rebuilt so elements get yellow outlines and the done button appears.
        refreshLayout();
    }

    public void refreshLayout() {
        // Every view is removed first, the done button included, so repeated calls never stack
        // duplicates.
        frameLayout.removeAllViews();
        JSONArray elements = profile.optJSONArray("elements");
        // Elements are added in array order, so later ones draw on top of earlier ones.
        for (int i = 0; elements != null && i < elements.length(); i++) {
            addElement(elements.optJSONObject(i));
        }
        if (currentMode == ControllerMode.Configuration) {
            Button done = new Button(context);
            done.setText(android.R.string.ok);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishConfiguration();
                }
            });
            // The done button is added last, at the top right, so it sits above the elements.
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

    private int frameWidth() {
        int width = frameLayout.getWidth();
        // Before the first layout pass the frame reports 0, so the display width is used instead.
        return width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
    }

    private int frameHeight() {
        int height = frameLayout.getHeight();
        return height > 0 ? height : context.getResources().getDisplayMetrics().heightPixels;
    }

    private void place(View view, JSONObject element) {
        // Both sides use size times the frame height, which keeps elements square; x scales by
        // width and y by height. On 1920x1080, size 0.12 gives 129 px, x 0.85 gives 1632 and y
        // 0.75 gives 810.
        int side = (int) (element.optDouble("size") * frameHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(side, side);
        params.leftMargin = (int) (element.optDouble("x") * frameWidth());
        params.topMargin = (int) (element.optDouble("y") * frameHeight());
        view.setLayoutParams(params);
    }

    private void addElement(final JSONObject element) {
        final TextView view = new TextView(context);
        String type = element.optString("type");
        // Key elements show the name of their virtual key code, and the other types show their
        // label.
        view.setText("key".equals(type) ? KeyboardTranslator.getVkeyName(element.optInt("code"))
                : element.optString("label"));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        // Controller buttons are round, while keys and the keyboard toggle are rectangles.
        background.setShape("button".equals(type) ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        background.setColor(0x40FFFFFF);
        // Yellow outlines mark Configuration mode and white ones Active mode.
        background.setStroke(2, currentMode == ControllerMode.Configuration ? Color.YELLOW : Color.WHITE);
        view.setBackground(background);
        view.setTag(element);
        place(view, element);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private double startX, startY, startSize;
            private boolean resize;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In Active mode every touch is consumed and never moves or resizes anything.
                if (currentMode == ControllerMode.Active) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        press(element, true);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        press(element, false);
                    }
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = element.optDouble("x");
                        startY = element.optDouble("y");
                        startSize = element.optDouble("size");
                        // A touch in the lower right quarter of the view starts a resize, and a
                        // touch anywhere else starts a move.
                        resize = event.getX() > v.getWidth() / 2f && event.getY() > v.getHeight() / 2f;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured in raw screen pixels from the down point and turned
                        // into frame fractions. They are then added to the values saved at
                        // ACTION_DOWN, so moves do not accumulate error.
                        double dx = (event.getRawX() - downX) / frameWidth();
                        double dy = (event.getRawY() - downY) / frameHeight();
                        try {
                            if (resize) {
                                // The larger of the horizontal and vertical pixel drags grows the
                                // side, counted in fractions of the height, and the size never
                                // drops below 0.05. Example: starting at 0.12 on a 1080 px high
                                // frame, a 108 px drag gives 0.22.
                                element.put("size", Math.max(0.05, startSize + Math.max(dx * frameWidth(), dy * frameHeight()) / frameHeight()));
                            } else {
                                // Each coordinate is clamped to 0..1, which bounds only the
                                // element's top left corner.
                                element.put("x", Math.min(1, Math.max(0, startX + dx)));
                                element.put("y", Math.min(1, Math.max(0, startY + dy)));
                            }
                        } catch (JSONException e) {
                            // The exception is rethrown unchecked, because onTouch cannot declare
                            // JSONException.
                            throw new IllegalStateException(e);
                        }
                        // The view is placed again from the updated element on every move.
                        place(v, element);
                        break;
                }
                // Configuration touches are consumed as well, so views below never react.
                return true;
            }
        });
        frameLayout.addView(view);
    }

    /**
     * Buttons send the whole controller state; keys are sent like KeyboardTranslator's output.
     */
    private void press(JSONObject element, boolean down) {
        String type = element.optString("type");
        if ("keyboard".equals(type)) {
            // The keyboard toggles on release only, so one tap flips it once.
            if (!down && delegate != null) {
                keyboardShown = !keyboardShown;
                delegate.keyboardBeginToggle(keyboardShown);
            }
            return;
        }
        // Without a connection, buttons and keys send nothing, while the keyboard toggle above
        // still works.
        if (conn == null) {
            return;
        }
        if ("key".equals(type)) {
            conn.sendKeyboardInput((short) (0x8000 | element.optInt("code")), down ? (byte) 3 : (byte) 4, (byte) 0);
        } else {
            short flag = (short) element.optInt("flag");
            // Down ORs the flag into the mask and up clears only that bit, so other held buttons
            // stay set. For example, releasing up (1) from 0x1001 leaves 0x1000.
            buttonFlags = (short) (down ? buttonFlags | flag : buttonFlags & ~flag);
            // Only the button mask changes between sends, and the trigger and stick values are
            // always zero.
            conn.sendControllerInput((short) 0, (short) 1, buttonFlags, (byte) 0, (byte) 0,
                    (short) 0, (short) 0, (short) 0, (short) 0);
        }
    }

    private static JSONObject defaultProfile() {
        try {
            JSONArray elements = new JSONArray();
            for (Object[] e : DEFAULT_ELEMENTS) {
                // Key rows store their code under "code", and the other rows store "label" and
                // "flag", which are the fields addElement and press read.
                JSONObject element = new JSONObject().put("type", e[0]).put("x", e[3]).put("y", e[4]).put("size", e[5]);
                if ("key".equals(e[0])) {
                    element.put("code", e[2]);
                } else {
                    element.put("label", e[1]).put("flag", e[2]);
                }
                elements.put(element);
            }
            // The default profile has no name, so saveProfile ignores it until finishConfiguration
            // names it.
            return new JSONObject().put("elements", elements);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new layout is named after the time it is first saved.
     */
    private void finishConfiguration() {
        if (customProfile == null) {
            // The name is precise to the second. A profile that already has this name is replaced
            // by saveProfile.
            customProfile = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
        try {
            profile.put("name", customProfile);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The profile is saved before the mode switches, so the stored JSON holds the positions
        // just edited.
        saveProfile(context, profile);

        currentMode = ControllerMode.Active;
        // The layout is rebuilt to drop the done button and restore the white outlines.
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
        // Only keys with the prefix count as profiles, so other keys in the same file, such as
        // Game's cloud_ settings, are skipped.
        for (String key : preferences(context).getAll().keySet()) {
            if (key.startsWith(PROFILE_PREFIX)) {
                names.add(key.substring(PROFILE_PREFIX.length()));
            }
        }
        // Plain string order, so names made from save times sort oldest first.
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
            // Corrupt JSON is treated like a missing profile.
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
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences(context).edit().putString(PROFILE_PREFIX + name, profile.toString()).apply();
    }

    public static void removeProfile(Context context, String name) {
        // Removing a name that is not there changes nothing.
        preferences(context).edit().remove(PROFILE_PREFIX + name).apply();
    }
}
