/*
 * Draws three concentric circles around one center: the inner cover, the outer cover, then the
 * ripple ring. Each uses a Paint passed in at construction, and setColor recolors only the two
 * cover paints.
 */
package info.veltero.ripplelibrary.c;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleRenderer extends Renderer {

    private Paint innerPaint;
    private Paint outerPaint;
    private Paint ringPaint;

    public CircleRenderer(Paint innerPaint, Paint outerPaint, Paint ringPaint) {
        this.innerPaint = innerPaint;
        this.outerPaint = outerPaint;
        this.ringPaint = ringPaint;
    }

    @Override
    public void draw(Canvas canvas, int centerX, int centerY, int radiusRipple, int innerCoverRadius, int outerCoverRadius) {
        super.draw(canvas, centerX, centerY, radiusRipple, innerCoverRadius, outerCoverRadius);
        // Later circles paint over earlier ones where they overlap, so this order leaves the ring
        // on top.
        canvas.drawCircle(centerX, centerY, innerCoverRadius, innerPaint);
        canvas.drawCircle(centerX, centerY, outerCoverRadius, outerPaint);
        canvas.drawCircle(centerX, centerY, radiusRipple, ringPaint);
    }

    @Override
    public void setColor(int color) {
        // The ring paint keeps its color. For example, 0xFF2196F3 gives the inner paint 0xFF2196F3
        // and the outer paint 0x402196F3.
        innerPaint.setColor(color);
        // outer cover uses the same color at 25% alpha
        outerPaint.setColor((color & 0x00FFFFFF) | 0x40000000);
    }

}
