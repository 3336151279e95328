/*
 * Base for renderers: draw is a no-op to override, and setColor is required.
 */
package info.veltero.ripplelibrary.c;

import android.graphics.Canvas;

public abstract class Renderer {

    public void draw(Canvas canvas, int centerX, int centerY, int radiusRipple, int innerCoverRadius, int outerCoverRadius) {

    }

    public abstract void setColor(int color);

}
