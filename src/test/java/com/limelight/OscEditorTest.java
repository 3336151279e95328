/*
 * Drives the settings screen under Robolectric to cover the on-screen layout editor, saved layout
 * profiles and the stream mode. Each test clicks a settings row found by its title text and idles
 * the main looper so the resulting dialog or activity start takes place. Where an activity is
 * started, the test builds it from the recorded intent. Layouts are checked through MoonlightLib's
 * profile calls. The stream mode is checked through the requests that the Game activity sends for
 * the host named in its extra. The drag helper feeds one view a down, move and up sequence, so
 * editor gestures run without a real touch pipeline.
 */
package com.limelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.limelight.nvstream.http.NvHTTP;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.MoonlightLib;
import com.zenneno.gamecc.ui.main.SettingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The layout editor, layout profiles and the stream settings, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class OscEditorTest {
    private SettingActivity settings;

    @Before
    public void setUp() {
        // A fresh settings activity for each test, taken through create, start and resume by
        // setup(), so every row is laid out and clickable before clickRow searches for its title.
        settings = Robolectric.buildActivity(SettingActivity.class, SettingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void newLayoutIsEditedSavedListedExportedAndImported() throws Exception {
        clickRow(R.string.setup_osc_layout_add);
        // The add row only records the editor's intent; building an activity from that intent is
        // what runs OscEditor, the same pattern used for Game below.
        OscEditor editor = Robolectric.buildActivity(OscEditor.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        FrameLayout frame = editor.findViewById(R.id.controller);
        View a = GameTest.find(frame, TextView.class, "A");
        View b = GameTest.find(frame, TextView.class, "B");
        // Baselines are read before dragging, so the checks below hold for whatever default layout
        // the editor starts with; the tolerance of 1 pixel allows for rounding.
        int left = params(a).leftMargin;
        int side = params(b).width;
        // Dragged by its upper left part a control moves; by its lower right quarter it grows.
        drag(a, 1, 1, -100, -50);
        assertEquals(left - 100, params(a).leftMargin, 1);
        // Starting two pixels inside B's bottom-right corner lands in its resize quarter, so
        // moving 40 right and 40 down must widen it by 40, e.g. from 100 to 140.
        drag(b, side - 2, side - 2, 40, 40);
        assertEquals(side + 40, params(b).width, 1);

        GameTest.find(frame, Button.class, editor.getString(android.R.string.ok)).performClick();
        assertTrue(editor.isFinishing());
        // Exactly one profile after OK shows that saving created the layout once; its generated
        // name is read from the list, not assumed.
        List<String> names = MoonlightLib.allProfileNames(settings);
        assertEquals(1, names.size());
        String name = names.get(0);
        clickRow(R.string.setup_osc_layout_manage);
        assertEquals(Arrays.asList(name), dialogItems());
        // Dismissed so that the next ShadowDialog.getLatestDialog call cannot return this list
        // again.
        ShadowDialog.getLatestDialog().dismiss();

        File file = new File(settings.getCacheDir(), "layouts.json");
        clickRow(R.string.setup_osc_layout_export);
        ShadowActivity.IntentForResult export = shadowOf(settings).getNextStartedActivityForResult();
        // The export row asks for a destination with startActivityForResult; handing back a file
        // Uri in the cache directory makes the export write there.
        shadowOf(settings).receiveResult(export.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JSONObject saved = MoonlightLib.exportProfile(settings, name);
        // The snapshot is taken before removal, so after import the profile can be compared as
        // JSON text, and the imported file is then the only source of the layout.
        MoonlightLib.removeProfile(settings, name);
        clickRow(R.string.setup_osc_layout_import);
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Arrays.asList(name), MoonlightLib.allProfileNames(settings));
        assertEquals(saved.toString(), MoonlightLib.exportProfile(settings, name).toString());

        // Editing the saved layout shows it as saved and keeps its name.
        MoonlightLib.openOscEditor(settings, name);
        editor = Robolectric.buildActivity(OscEditor.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        frame = editor.findViewById(R.id.controller);
        // The -100 offset from the first drag must survive saving, the export and import round
        // trip, and reopening.
        assertEquals(left - 100, params(GameTest.find(frame, TextView.class, "A")).leftMargin, 1);
        GameTest.find(frame, Button.class, editor.getString(android.R.string.ok)).performClick();
        // Still a single name, so saving a layout that already exists replaces it instead of
        // adding a copy.
        assertEquals(Arrays.asList(name), MoonlightLib.allProfileNames(settings));
    }

    @Test
    public void advancedSettingsSetTheStreamMode() {
        clickRow(R.string.setup_adv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The item is chosen by its text, so the test does not depend on where 1080p30 sits among
        // the modes.
        int position = dialogItems().indexOf("1080p30");
        list(dialog).performItemClick(null, position, position);
        // The item click may post its handling; idling makes sure the chosen mode is stored before
        // Game starts.
        shadowOf(Looper.getMainLooper()).idle();

        Context app = RuntimeEnvironment.getApplication();
        // Game binds FloatWindowService; registering that service's binder with the shadow
        // application lets the bind connect in-process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, FloatWindowService.class),
                Robolectric.setupService(FloatWindowService.class).onBind(new Intent()));
        Robolectric.buildActivity(Game.class, new Intent(app, Game.class).putExtra(Game.EXTRA_HOST, "sip-adv")).setup();
        // The last request recorded for host sip-adv must carry the mode with a space on each
        // side, so a longer token that merely contains 1080p30 would not match.
        List<String> received = NvHTTP.find("sip-adv", null).received;
        assertTrue(received.get(received.size() - 1).contains(" 1080p30 "));
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        // All three events share one down time and are 10 ms apart; coordinates are in the view's
        // own space, so x and y choose the part of the control being grabbed.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void clickRow(int titleRes) {
        TextView title = GameTest.find(settings.getWindow().getDecorView(), TextView.class, settings.getString(titleRes));
        // A Button title is clicked itself; any other title is a label inside a row, so the click
        // goes to its parent.
        assertNotNull(title);
        (title instanceof Button ? title : (View) title.getParent()).performClick();
        // Runs the work the click posted, such as showing a dialog or recording a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settings dialogs may be either the framework or the AppCompat AlertDialog; casting to only
     * one of them would fail on the other.
     */
    private static ListView list(Dialog dialog) {
        return dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
    }

    private static List<String> dialogItems() {
        ListAdapter adapter = list(ShadowDialog.getLatestDialog()).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared through toString, which for plain string adapters is the shown
            // label.
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }
}
