/*
 * Inherits scrolling and the scroll check from ICSViewHelper and changes only how actions are
 * queued: through postOnAnimation instead of post.
 */
package it.sephiroth.android.library.viewhelper.jellybean;

import android.view.View;

import it.sephiroth.android.library.viewhelper.ics.ICSViewHelper;

public class JellyBeanViewHelper extends ICSViewHelper {

    public JellyBeanViewHelper(View view) {
        super(view);
    }

    @Override
    public void post(Runnable action) {
        // From API 16 the action runs on the next animation frame.
        view.postOnAnimation(action);
    }
}
