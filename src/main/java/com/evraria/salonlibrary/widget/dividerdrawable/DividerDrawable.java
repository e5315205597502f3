package com.evraria.salonlibrary.widget.dividerdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * A straight line drawn along one edge, or through the middle, of the drawable's bounds, for use
 * as a divider on a view (see DividerUtils). The line runs the whole length of the bounds;
 * getLayout() sets its direction and position:
 * new DividerDrawable().setStrokeWidth(2).setColor(color).getLayout()
 * .setOrientation(LinearLayout.VERTICAL).setAlign(Layout.ALIGN_PARENT_RIGHT).
 */
public class DividerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Layout layout = new Layout();
    private int strokeWidth = 1;

    public DividerDrawable() {
        paint.setColor(0xffe1e1e1);
    }

    /**
     * Line thickness in pixels.
     */
    public DividerDrawable setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidateSelf();
        return this;
    }

    public DividerDrawable setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public Layout getLayout() {
        return layout;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (layout.orientation == LinearLayout.VERTICAL) {
            float left;
            if ((layout.center & Layout.CENTER_HORIZONTAL) != 0) {
                left = bounds.centerX() - strokeWidth / 2f;
            } else if ((layout.align & Layout.ALIGN_PARENT_RIGHT) != 0) {
                left = bounds.right - strokeWidth;
            } else {
                left = bounds.left;
            }
            canvas.drawRect(left, bounds.top, left + strokeWidth, bounds.bottom, paint);
        } else {
            float top;
            if ((layout.center & Layout.CENTER_VERTICAL) != 0) {
                top = bounds.centerY() - strokeWidth / 2f;
            } else if ((layout.align & Layout.ALIGN_PARENT_BOTTOM) != 0) {
                top = bounds.bottom - strokeWidth;
            } else {
                top = bounds.top;
            }
            canvas.drawRect(bounds.left, top, bounds.right, top + strokeWidth, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Where the line goes. A vertical line (LinearLayout.VERTICAL) sits at the left edge, the right
     * edge (ALIGN_PARENT_RIGHT) or the middle (CENTER_HORIZONTAL); a horizontal one at the top, the
     * bottom (ALIGN_PARENT_BOTTOM) or the middle (CENTER_VERTICAL).
     */
    public class Layout {
        public static final int ALIGN_PARENT_LEFT = 1;
        public static final int ALIGN_PARENT_TOP = 2;
        public static final int ALIGN_PARENT_RIGHT = 4;
        public static final int ALIGN_PARENT_BOTTOM = 8;

        public static final int CENTER_NONE = 0;
        public static final int CENTER_HORIZONTAL = 1;
        public static final int CENTER_VERTICAL = 2;

        private int orientation = LinearLayout.HORIZONTAL;
        private int align = ALIGN_PARENT_BOTTOM;
        private int center = CENTER_NONE;

        public Layout setOrientation(int orientation) {
            this.orientation = orientation;
            invalidateSelf();
            return this;
        }

        public Layout setAlign(int align) {
            this.align = align;
            invalidateSelf();
            return this;
        }

        public Layout setCenter(int center) {
            this.center = center;
            invalidateSelf();
            return this;
        }
    }
}
