/*
 * A RelativeLayout whose height is its measured width divided by a ratio, from the ScaleView ratio
 * attribute or setRatio. With a ratio of zero or less it measures as a plain RelativeLayout.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evraria.salonlibrary.R;

public class ScaleRelativeLayout extends RelativeLayout {
    private float ratio;

    public ScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        // A missing attribute yields 0, which keeps plain RelativeLayout sizing.
        ratio = typeArray.getFloat(R.styleable.ScaleView_ratio, 0);
        typeArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This normal pass settles the width the ratio is computed from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            // Width 360 with ratio 1.2 gives a height of 300, truncated to an int. The children
            // are measured again against that height.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        }
    }

    public void setRatio(float ratio) {
        // Requesting layout makes the changed ratio apply at the next measure.
        this.ratio = ratio;
        requestLayout();
    }
}
