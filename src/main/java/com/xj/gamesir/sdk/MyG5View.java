/*
 * Custom square view that draws a gray background, four translucent circles around the center, and
 * four white bands against the edges. It can also highlight one band in yellow and plot red points
 * from controller input. Callers add points with either drawPoint overload or pick a band with
 * drawArea, and these may run off the UI thread, so the point list is locked and redraws go
 * through postInvalidate. Geometry comes from onSizeChanged, and the band rectangles are built
 * lazily on the first draw.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;

import java.util.ArrayList;

public class MyG5View extends View {
    public boolean isLine = false;
    public boolean isPoint = true;
    /**
     * Points in view pixels; guarded by synchronizing on the list itself.
     */
    private ArrayList<MyG5View.Point> points = new ArrayList<>();
    private Context context;
    private int centerX;
    private int centerY;
    private int radius;
    private int size;
    private int initialValue = 10;
    private int secondaryValue = 5;
    private float bandWidth;
    private String backgroundColor = "#888888";
    private String circleColor = "#6E6E6E";
    /**
     * Band index to highlight, numbered as in getRectF; -1 means none.
     */
    private int highlightedRegion = -1;
    private Paint paint;
    private RectF bottomRect;
    private RectF rightRect;
    private RectF leftRect;
    private RectF topRect;

    public MyG5View(Context context) {
        super(context);
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public MyG5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public MyG5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public void clear() {
        synchronized (this.points) {
            this.points.clear();
        }
        this.postInvalidate();
    }

    public void drawArea(int region) {
        this.highlightedRegion = region;
        this.postInvalidate();
    }

    public void drawPoint(int x, int y) {
        // Scales a 0..512 coordinate to the view size: x = 256 on a 400-pixel view gives 200.
        int px = (int) ((float) x / 512.0F * (float) this.size);
        int py = (int) ((float) y / 512.0F * (float) this.size);
        MyG5View.Point p = new MyG5View.Point(px, py);
        synchronized (this.points) {
            this.points.add(p);
        }
        this.postInvalidate();
    }

    /**
     * Maps a value centered on 128 to about -1..1 and snaps near the ends and center: 0 gives -1,
     * 255 gives 0.992 which snaps to 1, and 130 gives 0.016 which snaps to 0.
     */
    private float normalizeAxis(int x) {
        float value = ((float) x - 128.0F) / 128.0F;
        if ((double) value < -0.98D) {
            value = -1.0F;
        }

        if ((double) value > 0.98D) {
            value = 1.0F;
        }

        if ((double) value > -0.02D && (double) value < 0.02D) {
            value = 0.0F;
        }

        return value;
    }

    /**
     * Returns null for unknown areas, and for any area before the first onDraw has built the
     * rectangles.
     */
    public RectF getRectF(int area) {
        if (area == 0) {
            return this.bottomRect;
        } else if (area == 1) {
            return this.rightRect;
        } else if (area == 2) {
            return this.leftRect;
        } else {
            return area == 3 ? this.topRect : null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setStrokeWidth(1.0F);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor(this.backgroundColor));
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = this.size;
        rect.top = 0;
        rect.bottom = this.size;
        canvas.drawRect(rect, this.paint);
        this.paint.setColor(Color.parseColor(this.circleColor));
        this.paint.setAlpha(200);
        // Circle centers sit halfway between the view center and each edge: left, right, top,
        // bottom.
        canvas.drawCircle((float) (this.centerX / 2), (float) this.centerY, (float) this.radius, this.paint);
        canvas.drawCircle((float) (this.centerX + this.centerX / 2), (float) this.centerY, (float) this.radius, this.paint);
        canvas.drawCircle((float) this.centerX, (float) (this.centerY / 2), (float) this.radius, this.paint);
        canvas.drawCircle((float) this.centerX, (float) (this.centerY + this.centerY / 2), (float) this.radius, this.paint);
        this.paint.setColor(Color.WHITE);
        this.paint.setAlpha(255);
        // Each band is built once, on the first draw, from the size at that time, then reused.
        // Left and right bands use centerX for their vertical position, which equals centerY
        // because the view is square.
        if (this.bottomRect == null) {
            this.bottomRect = new RectF((float) this.centerX - this.bandWidth / 2.0F, (float) this.size - this.bandWidth, (float) this.centerX + this.bandWidth / 2.0F, (float) this.size);
        }

        if (this.rightRect == null) {
            this.rightRect = new RectF((float) this.size - this.bandWidth, (float) this.centerX - this.bandWidth / 2.0F, (float) this.size, (float) this.centerX + this.bandWidth / 2.0F);
        }

        if (this.leftRect == null) {
            this.leftRect = new RectF(0.0F, (float) this.centerX - this.bandWidth / 2.0F, this.bandWidth, (float) this.centerX + this.bandWidth / 2.0F);
        }

        if (this.topRect == null) {
            this.topRect = new RectF((float) this.centerX - this.bandWidth / 2.0F, 0.0F, (float) this.centerX + this.bandWidth / 2.0F, this.bandWidth);
        }

        canvas.drawRect(this.bottomRect, this.paint);
        canvas.drawRect(this.rightRect, this.paint);
        canvas.drawRect(this.leftRect, this.paint);
        canvas.drawRect(this.topRect, this.paint);
        if (this.highlightedRegion != -1) {
            RectF rectF = this.getRectF(this.highlightedRegion);
            if (rectF != null) {
                // Opaque yellow, drawn over the white band.
                this.paint.setColor(Color.YELLOW);
                canvas.drawRect(rectF, this.paint);
            }
        }

        if (this.isPoint) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.RED);

            // With isLine set, each point after the first is joined to the one added just before
            // it, so lines follow insertion order.
            synchronized (this.points) {
                for (int i = 0; i < this.points.size(); ++i) {
                    MyG5View.Point point = this.points.get(i);
                    canvas.drawCircle((float) point.x, (float) point.y, 3.0F, this.paint);
                    if (this.isLine && i >= 1) {
                        MyG5View.Point prev = this.points.get(i - 1);
                        // This thin stroke stays on the paint until the top of the next onDraw
                        // resets it to 1.
                        this.paint.setStrokeWidth(0.2F);
                        canvas.drawLine((float) prev.x, (float) prev.y, (float) point.x, (float) point.y, this.paint);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            // AT_MOST takes the whole available width. UNSPECIFIED leaves 0. Width is used for
            // both sides, so the view is always square.
            case MeasureSpec.EXACTLY:
                defaultSize = width + this.getPaddingLeft() + this.getPaddingRight();
                break;
            case MeasureSpec.AT_MOST:
                defaultSize = width;
        }

        this.setMeasuredDimension(defaultSize, defaultSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For w = 400: center 200, circle radius 100, band width 200 * 0.707 = 141.4, so each band
        // is about 141 pixels square.
        super.onSizeChanged(w, h, oldw, oldh);
        this.centerX = w / 2;
        this.centerY = h / 2;
        this.radius = w / 4;
        this.size = w;
        this.bandWidth = (float) ((double) this.centerX * 0.707D);
        Log.i("demo_user", this.bandWidth + "--" + this.bandWidth);
    }

    public void setIsLine(boolean isLine) {
        this.isLine = isLine;
    }

    public void setIsPoint(boolean isPoint) {
        this.isPoint = isPoint;
    }

    /**
     * Converts the point through Gamesir.translatePoint for the given area, then shifts it toward
     * that area's band in units of size / 6, computed by integer division. On a 600-pixel view a
     * translated (0, 0) lands at (300, 500) for area 0, near the bottom band's center; area 1
     * gives (500, 300), 2 gives (100, 300), 3 gives (300, 100). Any other area adds nothing.
     */
    public void drawPoint(int x, int y, int area) {
        float[] xy = Gamesir.translatePoint(x, y, area);
        float pointX = xy[0];
        float pointY = xy[1];
        int px;
        int py;
        // area: 0 bottom, 1 right, 2 left, 3 top (same order as getRectF)
        switch (area) {
            case 0:
                px = (int) (this.size / 6 * (pointX + 3.0F));
                py = (int) (this.size / 6 * (pointY + 5.0F));
                break;
            case 1:
                px = (int) (this.size / 6 * (pointX + 5.0F));
                py = (int) (this.size / 6 * (pointY + 3.0F));
                break;
            case 2:
                px = (int) (this.size / 6 * (pointX + 1.0F));
                py = (int) (this.size / 6 * (pointY + 3.0F));
                break;
            case 3:
                px = (int) (this.size / 6 * (pointX + 3.0F));
                py = (int) (this.size / 6 * (pointY + 1.0F));
                break;
            default:
                return;
        }

        MyG5View.Point p = new MyG5View.Point(px, py);
        synchronized (this.points) {
            this.points.add(p);
        }
        this.postInvalidate();
    }

    /**
     * Non-static inner class holding one plotted position in pixels.
     */
    class Point {
        int x;
        int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
