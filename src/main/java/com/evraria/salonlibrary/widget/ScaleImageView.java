/*
 * An image view whose height is its measured width divided by a ratio, from the ScaleView ratio
 * attribute or setRatio. A ratio of zero or less keeps normal measurement.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evraria.salonlibrary.R;

public class ScaleImageView extends AppCompatImageView {
    private float ratio;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        ratio = typeArray.getFloat(R.styleable.ScaleView_ratio, 0);
        typeArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            // Only the view's own size is overridden, with no second pass. For example, width 400
            // with ratio 2 gives height 200, truncated to an int.
            setMeasuredDimension(getMeasuredWidth(), (int) ((float) getMeasuredWidth() / ratio));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }
}
