/*
 * An image view that sets its height to its measured width, so it is always square with the side
 * taken from the width.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquaredImageView  extends AppCompatImageView {
    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 240 gives a 240 by 240 view, whatever the height spec was.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
