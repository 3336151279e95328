/*
 * Adds nothing to the AndroidX pager; the AttributeSet constructor lets layouts inflate it.
 */
package com.zenneno.gamecc.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's view pager (layouts vp_pages).
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
