/*
 * Exercises SettingActivity, started the way the drawer's settings entry starts it, with two
 * on-screen controller profiles saved before each test. Tests tap rows by their visible title,
 * pick entries in the list dialogs that open and check the editor intents, the stored resolution
 * choice, the cleared image cache, editing and deleting a profile, and exporting then importing
 * all profiles through document pickers. Helpers find a row by walking the view tree for its text,
 * read the dialog's list whether it is a framework or AppCompat AlertDialog, and idle the main
 * looper after each click so its effects are done before any assertion.
 */
package com.zenneno.gamecc.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.limelight.OscEditor;
import com.limelight.binding.input.virtual_controller.VirtualController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.MoonlightLib;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * A fresh activity per test, created in setUp after the profiles are saved.
     */
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // Profiles are saved before the activity starts, so the manage list already holds both;
        // each is a JSON object with a name and a button count.
        VirtualController.saveProfile(RuntimeEnvironment.getApplication(), profile("Racing", 3));
        VirtualController.saveProfile(RuntimeEnvironment.getApplication(), profile("Shooter", 5));
        // Started as the drawer's "settings" entry starts it.
        activity = Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void rowsOpenEditorSetupAndClearCache() throws Exception {
        clickRow(R.string.setup_osc_layout_add);
        // Adding a layout opens the editor with an empty profile name.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(OscEditor.class.getName(), editor.getComponent().getClassName());
        assertEquals("", editor.getStringExtra(OscEditor.EXTRA_PROFILE));

        clickRow(R.string.setup_adv);
        // The resolution dialog offers these four choices in this order; picking one stores it
        // under list_resolution_fps in the default preferences.
        assertEquals(Arrays.asList("720p30", "720p60", "1080p30", "1080p60"), dialogItems());
        clickDialogItem("1080p60");
        assertEquals("1080p60", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("list_resolution_fps", null));

        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
        // The cache directory may not exist yet, so it is created before a file is written into
        // it.
        dir.mkdirs();
        File cached = new File(dir, "image");
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        clickRow(R.string.me_clean_cache);
        // Clearing the cache deletes the file and shows the cache_cleared toast.
        assertFalse(cached.exists());
        assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managedLayoutIsEditedOrDeleted() {
        clickRow(R.string.setup_osc_layout_manage);
        // The manage list shows both saved names, and picking one opens a second list with edit
        // and delete for it.
        assertEquals(Arrays.asList("Racing", "Shooter"), dialogItems());
        clickDialogItem("Shooter");
        String edit = activity.getString(R.string.format_setup_osc_layout_edit, "Shooter");
        assertEquals(Arrays.asList(edit, activity.getString(R.string.setup_osc_layout_del)), dialogItems());
        clickDialogItem(edit);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(OscEditor.class.getName(), editor.getComponent().getClassName());
        // Editing opens the editor on the picked profile's name.
        assertEquals("Shooter", editor.getStringExtra(OscEditor.EXTRA_PROFILE));

        // The picker keeps no selection, so the same name can be picked again.
        clickRow(R.string.setup_osc_layout_manage);
        clickDialogItem("Shooter");
        clickDialogItem(activity.getString(R.string.setup_osc_layout_del));
        // After deletion the profile can no longer be exported, so exportProfile returns null.
        assertNull(MoonlightLib.exportProfile(activity, "Shooter"));
        clickRow(R.string.setup_osc_layout_manage);
        // Only the remaining profile is offered afterwards.
        assertEquals(Arrays.asList("Racing"), dialogItems());
    }

    @Test
    public void exportThenImportRestoresRemovedProfiles() throws Exception {
        File file = new File(activity.getCacheDir(), "profiles.json");
        // The file starts with known content, so a write that should not happen would be seen.
        Files.write(file.toPath(), "old content".getBytes());
        Uri uri = Uri.fromFile(file);

        // A cancelled picker writes nothing.
        clickRow(R.string.setup_osc_layout_export);
        ShadowActivity.IntentForResult export = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is answered with RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(export.intent, Activity.RESULT_CANCELED, null);
        assertEquals("old content", read(file));

        clickRow(R.string.setup_osc_layout_export);
        export = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, export.intent.getAction());
        // Only the low 16 bits of the request code are compared, so bits set above them do not
        // affect the check.
        assertEquals(400, export.requestCode & 0xffff);
        // The picker returns the file's URI, and the activity writes all profiles to it as JSON.
        shadowOf(activity).receiveResult(export.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // The export is an object whose profiles array holds each saved profile; the first is
        // Racing and the second keeps Shooter's 5 buttons.
        JSONArray profiles = new JSONObject(read(file)).getJSONArray("profiles");
        assertEquals(2, profiles.length());
        assertEquals("Racing", profiles.getJSONObject(0).getString("name"));
        assertEquals(5, profiles.getJSONObject(1).getInt("buttons"));

        // Both profiles are removed so that only the import can bring them back.
        MoonlightLib.removeProfile(activity, "Racing");
        MoonlightLib.removeProfile(activity, "Shooter");
        clickRow(R.string.setup_osc_layout_import);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.getAction());
        assertEquals(401, open.requestCode & 0xffff);
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // The import restores both names and their content, such as Racing's 3 buttons.
        assertEquals(Arrays.asList("Racing", "Shooter"), MoonlightLib.allProfileNames(activity));
        assertEquals(3, MoonlightLib.exportProfile(activity, "Racing").getInt("buttons"));
    }

    private static JSONObject profile(String name, int buttons) throws Exception {
        return new JSONObject().put("name", name).put("buttons", buttons);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Clicks the form row showing the title: the button itself, or the row around the title. */
    private void clickRow(int titleRes) {
        // The search starts at the decor view, so any visible text in the window can be found.
        TextView title = findText(activity.getWindow().getDecorView(), activity.getString(titleRes));
        assertNotNull(title);
        // A Button is clicked itself; any other title view is clicked through its parent, the row
        // it sits in.
        View row = title instanceof Button ? title : (View) title.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        // The search is depth-first and returns the first match in child order, or null when
        // nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView list(Dialog dialog) {
        // Only a showing dialog is read, and it may be either the framework or the AppCompat
        // AlertDialog.
        assertTrue(dialog.isShowing());
        return dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((androidx.appcompat.app.AlertDialog) dialog).getListView();
    }

    private static List<String> dialogItems() {
        // The most recently shown dialog is the one whose list is read.
        ListAdapter adapter = list(ShadowDialog.getLatestDialog()).getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            // Each item's toString is its visible label.
            items[i] = adapter.getItem(i).toString();
        }
        return Arrays.asList(items);
    }

    private static void clickDialogItem(String item) {
        // indexOf gives the first item with this label; a missing label fails with the label as
        // the message.
        int position = dialogItems().indexOf(item);
        assertTrue(item, position >= 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The item is clicked with no view and with its position as the id.
        list(dialog).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing an item must close the dialog.
        assertFalse(dialog.isShowing());
    }
}
