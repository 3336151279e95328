/*
 * Subclass of MyView whose drawPoint maps axis values from -1..1 onto the view, adds them to the
 * inherited list and requests a redraw.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class MyLeftView extends MyView {
    public MyLeftView(Context context) {
        super(context);
    }

    public MyLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * (x + 1) * 512 / 1024 * 2 * centerX reduces to (x + 1) * centerX; with centerX = 150, -1
     * gives 0, 0 gives 150 and 1 gives 300. Both axes scale by centerX.
     */
    @Override
    public void drawPoint(float x, float y) {
        int px = (int)((x + 1.0F) * 512.0F / 1024.0F * (float)this.centerX * 2.0F);
        int py = (int)((y + 1.0F) * 512.0F / 1024.0F * (float)this.centerX * 2.0F);
        MyView.Point p = new MyView.Point(px, py);
        this.list.add(p);
        this.postInvalidate();
    }
}
