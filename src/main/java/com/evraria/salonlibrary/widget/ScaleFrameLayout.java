/*
 * A FrameLayout whose height follows its width by a ratio, read from the ScaleView ratio attribute
 * or given through setRatio. A ratio of zero or less, including the default 0, leaves normal
 * FrameLayout measurement in place.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evraria.salonlibrary.R;

public class ScaleFrameLayout extends FrameLayout {
    private float ratio;

    public ScaleFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        // An absent attribute gives 0, which turns the ratio sizing off.
        ratio = typeArray.getFloat(R.styleable.ScaleView_ratio, 0);
        typeArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass fixes the width that the ratio is then applied to.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            // The height is the width divided by the ratio. For example, width 300 with ratio 1.5
            // gives height 200. The children are measured again against that height.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) ((float) getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The layout request makes the new ratio take effect on the next measure pass.
        requestLayout();
    }
}
