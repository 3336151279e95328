/*
 * Sits between an AbsHListView and a caller-supplied MultiChoiceCallback, passing each action-mode
 * event to that callback and adding list housekeeping around it. Every callback method
 * dereferences the wrapped callback, so setWrappedCallback must be called before the action mode
 * starts, and hasWrappedCallback lets the list check this. Creating the mode turns off long
 * clicks, and destroying it resets the list's choices and turns them back on.
 */
package it.sephiroth.android.library.viewhelper.actionmode;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import it.sephiroth.android.library.widget.AbsHListView;

public class MultiChoiceModeWrapper implements MultiChoiceCallback
{
    private AbsHListView listView;
    private MultiChoiceCallback wrappedCallback;
    
    public MultiChoiceModeWrapper(AbsHListView listView) {
        super();
        this.listView = listView;
    }
    
    public void setWrappedCallback(MultiChoiceCallback wrapped) {
        wrappedCallback = wrapped;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return wrappedCallback.onActionItemClicked(mode, item);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Long click is turned off only when the wrapped callback agrees to create the mode; if it
        // refuses, the list is left untouched.
        if (wrappedCallback.onCreateActionMode(mode, menu)) {
            // Disable the list's long click while the action mode is active.
            listView.setLongClickable(false);
            return true;
        } else {
            return false;
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrappedCallback.onDestroyActionMode(mode);
        // Clears the list's action-mode reference after the wrapped callback's teardown, so the
        // list no longer treats the mode as active.
        listView.mChoiceActionMode = null;
        
        listView.clearChoices();
        
        // Marks the data as changed and saves the scroll sync state before the layout request, so
        // the list rebuilds its rows without the cleared checks and keeps its position.
        listView.mDataChanged = true;
        listView.rememberSyncState();
        listView.requestLayout();
        
        // Restores the long click that onCreateActionMode turned off.
        listView.setLongClickable(true);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return wrappedCallback.onPrepareActionMode(mode, menu);
    }
    
    public boolean hasWrappedCallback() {
        return wrappedCallback != null;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onItemChecked(ActionMode mode, int position, long id, boolean checked) {
        wrappedCallback.onItemChecked(mode, position, id, checked);
        // Ends the mode once nothing is checked; for example, unchecking the only checked row
        // drops the count to 0, and finish then leads to onDestroyActionMode.
        if (listView.getCheckedItemCount() == 0) {
            mode.finish();
        }
    }
    
}
