/*
 * Extends the action-mode callback with a hook called when a list item's checked state changes.
 */
package it.sephiroth.android.library.viewhelper.actionmode;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceCallback extends ActionMode.Callback {

    public void onItemChecked(ActionMode mode, int position, long id, boolean checked);
}
