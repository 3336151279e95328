/*
 * Drives MultiChoiceModeWrapper by hand against a bare AbsHListView subclass whose checked count
 * the test sets directly before each onItemChecked call. While the count stays above zero the
 * wrapped callback's destroy is not reached; when it drops to zero the action mode ends, is
 * cleared from the list, the list is marked changed and long clicks come back.
 */
package it.sephiroth.android.library.viewhelper.actionmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import it.sephiroth.android.library.widget.AbsHListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiChoiceModeWrapperTest {

    // The action mode stays while items are checked and ends when the last one is unchecked.
    @Test
    public void uncheckingLastItemEndsMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckList list = new CheckList(activity);
        final int[] destroyed = {0};
        MultiChoiceModeWrapper wrapper = new MultiChoiceModeWrapper(list);
        wrapper.setWrappedCallback(new MultiChoiceCallback() {
            public void onItemChecked(ActionMode mode, int position, long id, boolean checked) { }
            public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { destroyed[0]++; }
        });

        list.mChoiceActionMode = activity.startActionMode(wrapper);
        assertNotNull(list.mChoiceActionMode);
        // Starting the mode turns long clicks off on the list; the last assertion expects them
        // back once the mode ends.
        assertFalse(list.isLongClickable());

        // Each count is set before its matching callback, since that count is what the wrapper
        // sees; 2 and then 1 keep the mode open.
        list.setChecked(2);
        wrapper.onItemChecked(list.mChoiceActionMode, 0, 0, true);
        list.setChecked(1);
        wrapper.onItemChecked(list.mChoiceActionMode, 0, 0, false);
        assertEquals(0, destroyed[0]);

        // With the count at zero this uncheck is the last one, so the mode must finish.
        list.setChecked(0);
        wrapper.onItemChecked(list.mChoiceActionMode, 1, 1, false);
        assertEquals(1, destroyed[0]);
        assertNull(list.mChoiceActionMode);
        assertTrue(list.mDataChanged);
        assertTrue(list.isLongClickable());
    }

    /**
     * Subclass that lets the test set the checked count directly; the list has no adapter and no
     * items.
     */
    private static class CheckList extends AbsHListView {
        CheckList(Context context) {
            super(context);
        }

        void setChecked(int count) {
            mCheckedItemCount = count;
        }
    }
}
