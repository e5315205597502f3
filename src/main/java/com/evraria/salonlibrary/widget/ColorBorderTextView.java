/*
 * Extends TextView to draw an optional coloured outline, rounded or square, over its normal text
 * rendering. The colour and two corner radii come from XML attributes and can be changed later
 * through setters that request a redraw. The string overloads accept hex colours with or without a
 * leading '#'.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.DisplayUtils;

public class ColorBorderTextView extends TextView {
    private Paint mPaint = new Paint();
    /**
     * Color.TRANSPARENT means no border in onDraw.
     */
    private int borderColor;
    private int xBorderRadius;
    private int yBorderRadius;

    public ColorBorderTextView(Context context) {
        this(context, null);
    }

    public ColorBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorBorderTextView);

        borderColor = array.getColor(R.styleable.ColorBorderTextView_borderColor, Color.TRANSPARENT);
        // The default 5 is raw pixels, not dp, because getDimensionPixelSize returns its default
        // unconverted.
        xBorderRadius = array.getDimensionPixelSize(R.styleable.ColorBorderTextView_xBorderRadius, 5);
        yBorderRadius = array.getDimensionPixelSize(R.styleable.ColorBorderTextView_yBorderRadius, 5);

        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first, so the border lies over it.
        super.onDraw(canvas);

        if (borderColor != Color.TRANSPARENT) {
            // reset clears earlier paint state before the stroke settings are applied again.
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setColor(borderColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            // Inset by 1 so the 2 px stroke, centred on the path, spans pixels 0 to 2 and stays
            // inside the view bounds.
            RectF rect = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
            // A zero or negative radius on either axis falls back to square corners.
            if (xBorderRadius > 0 && yBorderRadius > 0) {
                canvas.drawRoundRect(rect, xBorderRadius, yBorderRadius, mPaint);
            } else {
                canvas.drawRect(rect, mPaint);
            }
        }
    }

    public void setBorderRadius(int radius) {
        this.xBorderRadius = radius;
        this.yBorderRadius = radius;
        postInvalidate();
    }

    public void setBorderRadius(int xRadius, int yRadius) {
        this.xBorderRadius = xRadius;
        this.yBorderRadius = yRadius;
        postInvalidate();
    }

    public void setBorderColor(int borderColor) {
        if (this.borderColor != borderColor) {
            this.borderColor = borderColor;
            postInvalidate();
        }
    }

    /**
     * rounded false leaves the current radii untouched; true sets both to 3dp.
     */
    public void setBorderColor(int borderColor, boolean rounded) {
        setBorderColor(borderColor);
        if (rounded) {
            setBorderRadius(DisplayUtils.dip2px(getContext(), 3));
        }
    }

    /**
     * "ff0000" becomes "#ff0000" before parsing; a null or unparseable string is caught and the
     * border stays as it was.
     */
    public void setBorderColor(String borderColor) {
        try {
            if (!borderColor.startsWith("#"))
                borderColor = "#" + borderColor;
            setBorderColor(Color.parseColor(borderColor));
        } catch (Exception e) {
        }

    }

    /**
     * Here rounded applies a 5dp radius, not 3dp, and it applies even when the colour string fails
     * to parse.
     */
    public void setBorderColor(String borderColor, boolean rounded) {
        setBorderColor(borderColor);
        if (rounded) {
            setBorderRadius(DisplayUtils.dip2px(getContext(), 5));
        }
    }

    /**
     * Uses the same prefixing and silent failure as setBorderColor(String); on success it passes
     * the parsed value to TextView.setTextColor(int).
     */
    public void setTextColor(String textColor) {
        try {
            if (!textColor.startsWith("#"))
                textColor = "#" + textColor;
            setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
        }

    }
}
