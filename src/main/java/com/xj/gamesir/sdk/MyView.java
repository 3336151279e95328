/*
 * Square view that plots normalized positions as red dots joined by lines, over a gray square with
 * a green circle and a small box near the center. Two blue bars show values from 0 to 255.
 * onMeasure sizes the view from its width, and onSizeChanged derives centerX, centerY and radius
 * from that size. drawPoint and drawL2R2 scale their input by those values and onDraw paints them,
 * so input that arrives before the first layout is scaled by 0.
 */
package com.xj.gamesir.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MyView extends View {

    public Context mContext;
    public ArrayList<Point> list = new ArrayList<>();
    public int padding = 10;
    public int deadRange = 5;
    public int l2 = 0;
    public int r2 = 0;

    public MyView(Context context) {
        super(context);
        mContext = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    int radius;

    int centerY;

    int centerX;

    private Paint paint;

    public void clear() {
        // clear may be called from any thread, because the list is locked and postInvalidate posts
        // the redraw to the UI thread.
        synchronized (list) {
            list.clear();
        }
        l2 = 0;
        r2 = 0;
        postInvalidate();
    }

    public void drawL2R2(int l2,int r2) {
        // Maps 0..255 onto 0..side length. With centerX 300, 255 gives 600 and 128 gives 301.
        this.l2 = (int) (l2 / 255f * centerX * 2 );
        this.r2 = (int) (r2 / 255f * centerY * 2 );
        postInvalidate();
    }
    public void drawPoint(float x, float y) {
        // (v + 1) * 256 / 512 equals (v + 1) / 2, so inputs from -1 to 1 span the full side on
        // both axes, and both are scaled by centerX. With centerX 300, an input of 0 lands at 300,
        // and y = -1 lands on the top edge.
        Point point = new Point((int) ((x + 1) * 256 / 512f*centerX*2), (int) ((y + 1) * 256 / 512f*centerX*2));
        // Points accumulate until clear, and all of them are redrawn every frame. The list is locked
        // because callers may add from another thread while onDraw runs.
        synchronized (list) {
            list.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(gray1));
        Rect rectangle = new Rect();
        rectangle.left=0;
        rectangle.right=2*centerX;
        rectangle.top = 0;
        rectangle.bottom = centerX*2;
        canvas.drawRect(rectangle,paint);

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(centerX, centerY, radius, paint);
        RectF rect2 = new RectF();
        // The square is 2*deadRange wide and offset by padding toward the top left of the center.
        rect2.left = centerX - deadRange - padding;
        rect2.right = centerX + deadRange - padding;
        rect2.top = centerY - deadRange - padding;
        rect2.bottom = centerY + deadRange - padding;
        canvas.drawRect(rect2,paint);

        if(isPoint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            synchronized (list) {
                for (int i = 0; i < list.size(); i++) {
                    Point point = list.get(i);
                    canvas.drawCircle(point.x, point.y, 3, paint);

                    // Each point after the first is joined to the one added just before it, in
                    // insertion order.
                    if (isLine && i >= 1) {
                        Point prev = list.get(i - 1);
                        paint.setStrokeWidth(0.2f);
                        canvas.drawLine(prev.x, prev.y, point.x, point.y, paint);
                    }
                }
            }
        }
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(20f);
        // Both bars start at the top-left corner, l2 running down the left edge and r2 along the
        // top. The 20 px stroke is centred on the canvas edge, so only about half its width is
        // visible.
        canvas.drawLine(0f, 0, 0, l2, paint);
        canvas.drawLine(0f, 0, r2, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read, and both dimensions get the same value, which keeps centerX
        // equal to centerY. AT_MOST takes the whole available width; UNSPECIFIED yields 0.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int value = 0;
        int size = MeasureSpec.getSize(widthMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                value = size;
                break;
            case MeasureSpec.EXACTLY:
                value = size + getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                break;
        }
        setMeasuredDimension(value, value);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // The radius stays padding pixels inside the half width, so the green circle fits inside
        // the square.
        radius = centerX - padding;
    }

    public boolean isLine = true;
    public boolean isPoint = true;

    /**
     * Neither setter calls postInvalidate, so the change shows only on the next redraw.
     */
    public void setIsLine(boolean isLine) {
        this.isLine = isLine;
    }

    public void setIsPoint(boolean isPoint) {
        this.isPoint = isPoint;
    }

    class Point {
        int x;
        int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }


    public String gray1 = "#888888";
    public String gray2 = "#6E6E6E";


    private float normalizeAxis(int value) {
        float normalize = (value - 128f) / 128f;
        if (normalize < -0.98) {
            normalize = -1;
        }

        if (normalize > 0.98) {
            normalize = 1;
        }
        if (normalize > -0.02 && normalize < 0.02) {
            normalize = 0;
        }

        return normalize;

    }

}
