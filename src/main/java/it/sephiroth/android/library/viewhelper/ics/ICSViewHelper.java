/*
 * Forwards scrolling and posting straight to the wrapped view's platform methods, and answers
 * canScrollX by checking both horizontal directions.
 */
package it.sephiroth.android.library.viewhelper.ics;

import android.view.View;

import it.sephiroth.android.library.viewhelper.ViewHelper;

public class ICSViewHelper extends ViewHelper.BaseViewHelper {

    /**
     * Hands the view to the base class, whose view field every override here uses.
     */
    public ICSViewHelper(View view) {
        super(view);
    }

    @Override
    public void setScrollX(int x) {
        view.setScrollX(x);
    }

    @Override
    public void post(Runnable action) {
        view.post(action);
    }

    @Override
    public boolean canScrollX() {
        // From API 14 the view itself tells whether it can scroll left or right.
        return view.canScrollHorizontally(-1) || view.canScrollHorizontally(1);
    }
}
