/*
 * Draws a crop overlay: a translucent dark mask over the whole view except a centred rectangle,
 * with a white outline around that rectangle. The rectangle's size comes from the clip_width and
 * clip_height attributes, 240dp each by default, or from setRectSize, and its position is
 * recomputed from the view size on every draw.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evraria.salonlibrary.R;

public class ClipView extends View {
    public static final int DEFAULT_RECT_SIZE_DIP = 240;

    private Paint mPaint = new Paint();

    /**
     * Gaps between the view edges and the hole; only onDraw writes them, so they hold the values
     * from the last draw.
     */
    private int vertical_margin;
    private int horizontal_margin;

    private int rect_width;
    private int rect_height;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClipView);

        // dp converted to pixels; e.g. 240dp at density 3 gives 720 px.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RECT_SIZE_DIP, getResources().getDisplayMetrics());
        rect_width = array.getDimensionPixelSize(R.styleable.ClipView_clip_width, defaultSize);
        rect_height = array.getDimensionPixelSize(R.styleable.ClipView_clip_height, defaultSize);
        array.recycle();
    }

    /**
     * Redraws only when a dimension changes; postInvalidate may be called off the UI thread.
     */
    public void setRectSize(int rect_width, int rect_height) {
        if (this.rect_width!=rect_width || this.rect_height!=rect_height) {
            this.rect_width = rect_width;
            this.rect_height = rect_height;

            postInvalidate();
        }
    }

    /**
     * A new Point is made on each call, so changing it does not resize the hole.
     */
    public Point getRectSize() {
        return new Point(rect_width, rect_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Integer halving centres the hole; e.g. a 1080x1920 view with a 720x720 hole gives
        // margins 180 and 600, so the mask bands cover y 0-600, y 1320-1920, and x 0-180 and
        // 900-1080 between them.
        horizontal_margin = (getWidth() - rect_width) / 2;
        vertical_margin = (getHeight() - rect_height) / 2;
        // The 0x88 alpha lets what lies beneath the black mask show through.
        mPaint.setColor(0x88000000);
        canvas.drawRect(0, 0, width, vertical_margin, mPaint);
        canvas.drawRect(0, vertical_margin + rect_height, width, height, mPaint);
        canvas.drawRect(0, vertical_margin, horizontal_margin, vertical_margin + rect_height, mPaint);
        canvas.drawRect(horizontal_margin + rect_width, vertical_margin, width, vertical_margin + rect_height, mPaint);
        // The outline is drawn after the mask so it sits on top, with a 2 px stroke.
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(horizontal_margin, vertical_margin, width - horizontal_margin, vertical_margin, mPaint);
        canvas.drawLine(horizontal_margin, vertical_margin + rect_height, width - horizontal_margin, vertical_margin + rect_height, mPaint);
        canvas.drawLine(horizontal_margin, vertical_margin, horizontal_margin, vertical_margin + rect_height, mPaint);
        canvas.drawLine(width - horizontal_margin, vertical_margin, width - horizontal_margin, vertical_margin + rect_height, mPaint);
    }
}
