// Stand-in for the sephiroth HListView library's AbsHListView: only the choice state that MultiChoiceModeWrapper reads and resets.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;

public class AbsHListView extends View {
    public ActionMode mChoiceActionMode;
    public boolean mDataChanged;
    protected int mCheckedItemCount;

    public AbsHListView(Context context) {
        super(context);
    }

    public void clearChoices() {
        mCheckedItemCount = 0;
    }

    /**
     * Empty here; the library's list saves its scroll position here.
     */
    public void rememberSyncState() {
    }

    public int getCheckedItemCount() {
        return mCheckedItemCount;
    }
}
