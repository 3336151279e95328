/*
 * Renders a ProgressRenderer into a real bitmap and checks single pixels picked by their distance
 * and angle from the center, first at a quarter of progress and then at max, where completion
 * callbacks are counted.
 */
package info.veltero.ripplelibrary.c;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make canvas drawing land in the bitmap's pixels, which every getPixel check
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RendererTest {

    // The circles, the grey track and the progress arc on a canvas; completion at max.
    @Test
    public void drawsCirclesTrackAndProgressArcThenCompletes() {
        Paint ring = new Paint();
        ring.setStyle(Paint.Style.STROKE);
        Paint progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        ProgressRenderer renderer = new ProgressRenderer(new Paint(), new Paint(), ring, progressPaint, 100, 25);
        renderer.setColor(Color.RED);
        renderer.setStrokeWidth(10);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Center 100,100; ripple 90 (arcs at radius 85), inner cover 30, outer cover 60.
        renderer.draw(canvas, 100, 100, 90, 30, 60);
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        // 145,100 lies 45 from the center, between the inner cover at 30 and the outer cover at
        // 60.
        assertEquals(0x40, Color.alpha(bitmap.getPixel(145, 100)));
        // 160,40 is about 85 out (60 right, 60 up), 45 degrees clockwise from the top, so inside
        // the first quarter.
        assertEquals(Color.BLACK, bitmap.getPixel(160, 40)); // 25%: the quarter from the top
        // 15,100 is also 85 out but at 270 degrees, past the quarter, so only the grey track shows
        // there.
        assertEquals(Color.parseColor("#EEEEEE"), bitmap.getPixel(15, 100)); // track only

        // At max the arc closes and the listener fires on each draw; without one nothing fails.
        renderer.setProgress(100);
        renderer.draw(canvas, 100, 100, 90, 30, 60);
        assertEquals(Color.BLACK, bitmap.getPixel(15, 100));
        final int[] completed = {0};
        renderer.setCompletionListener(new ProgressRenderer.CompletionListener() {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        });
        renderer.draw(canvas, 100, 100, 90, 30, 60);
        // One, not two: the draw at max before the listener was set could report to no one.
        assertEquals(1, completed[0]);
    }
}
