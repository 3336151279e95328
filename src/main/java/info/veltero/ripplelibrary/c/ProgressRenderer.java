/*
 * Extends the circle drawing with a light grey full-circle track and a clockwise progress arc over
 * it, both starting at twelve o'clock and fitted inside the ripple radius. Progress, maximum and
 * stroke width are fields read on every draw, so changes show on the next draw. Each draw made
 * while progress is at or above the maximum also calls the completion listener.
 */
package info.veltero.ripplelibrary.c;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class ProgressRenderer extends CircleRenderer {

    /**
     * Allocated once in initPaints and reset on every draw, so drawing creates no new rectangle
     * per frame.
     */
    private RectF bounds;
    private Paint progressPaint;
    private double maxProgress;
    private double progress;
    /**
     * Stays 0 until setStrokeWidth is called, and while it is 0 draw applies no inset.
     */
    private int strokeWidth;
    private ProgressRenderer.CompletionListener completionListener;
    private Paint trackPaint;


    public ProgressRenderer(Paint innerPaint, Paint outerPaint, Paint ringPaint, Paint progressPaint, double maxProgress, double progress) {
        super(innerPaint, outerPaint, ringPaint);
        this.progressPaint = progressPaint;
        this.maxProgress = maxProgress;
        this.progress = progress;
        initPaints();
    }

    /**
     * Called by every draw while progress is at or above maxProgress; null means no callback.
     */
    public void setCompletionListener(ProgressRenderer.CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStrokeWidth (int strokeWidth) {
        // An even width keeps the integer half used in draw exact: a width of 8 insets by 4, but 7
        // would inset by only 3 for a 3.5-pixel half stroke.
        if (strokeWidth%2 != 0) {
            throw new IllegalArgumentException("Stroke Width should be an even number!");
        }
        this.strokeWidth = strokeWidth;
        progressPaint.setStrokeWidth(strokeWidth);
    }

    private void initPaints() {
        bounds = new RectF();
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        trackPaint.setStrokeWidth(20.0f);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.SQUARE);
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw (Canvas canvas, int centerX, int centerY, int radiusRipple, int innerCoverRadius, int outerCoverRadius) {
        super.draw(canvas, centerX, centerY, radiusRipple, innerCoverRadius, outerCoverRadius);

        // inset by half the stroke so the arc stays within the ripple radius
        bounds.set(centerX - radiusRipple + strokeWidth / 2,
                centerY - radiusRipple + strokeWidth / 2,
                centerX + radiusRipple - strokeWidth / 2,
                centerY + radiusRipple - strokeWidth / 2);

        // The -90 start is twelve o'clock, because Android measures angles clockwise from three
        // o'clock. A 360-degree sweep draws the whole track.
        canvas.drawArc(bounds, -90.0f, 360.0f, false, trackPaint);
        // The sweep is the finished fraction times 360. For example, progress 30 of 120 gives 90
        // degrees, from twelve to three o'clock.
        canvas.drawArc(bounds, -90.0f, (float) ((progress / maxProgress) * 360.0), false, progressPaint);

        if (progress >= maxProgress && completionListener != null) {
            completionListener.onComplete();
        }
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
    }

    public interface CompletionListener {
        void onComplete();
    }

}
