/*
 * Shifts the whole pager sideways by a third of the finger's drag while it is pulled outward from
 * the first or last page, and animates it back to zero on release or cancel. Every event still
 * reaches the pager afterwards, so normal paging is unchanged.
 */
package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager that follows the finger a little past its first and last page and springs back
 * on release.
 */
public class BounceBackViewPager extends ViewPager {
    /**
     * Raw screen x of the previous event. Raw coordinates are used because the translation this
     * view applies to itself would shift view-relative ones.
     */
    private float lastX;
    private float overscroll;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                overscroll = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                overscroll += ev.getRawX() - lastX;
                lastX = ev.getRawX();
                int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
                boolean pastStart = getCurrentItem() == 0 && overscroll > 0;
                boolean pastEnd = getCurrentItem() >= last && overscroll < 0;
                // The drag only adds up while it points outward at an edge. Any other move drops
                // the sum: on page 0, a sum of 60 that swings to -30 becomes 0. With no adapter,
                // last is 0, so any leftward drag counts as past the end.
                if (!pastStart && !pastEnd)
                    overscroll = 0;
                // A sum of 90 px moves the pager 30 px.
                setTranslationX(overscroll / 3);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                overscroll = 0;
                animate().translationX(0);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
