package com.fenrenix.salon.app.customer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告图用的 Gallery：一次滑动只翻一张
 */
public class ReserveGallery extends Gallery {

    public ReserveGallery(Context context) {
        super(context);
    }

    public ReserveGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReserveGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling to the left shows the next picture, one to the right the previous one.
        onKeyDown(velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
        return true;
    }
}
