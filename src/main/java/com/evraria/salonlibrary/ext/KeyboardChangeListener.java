package com.evraria.salonlibrary.ext;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出 / 收起监听.
 *
 * The keyboard counts as shown while it covers more than a quarter of the window, which leaves
 * out the navigation bar and other small insets.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /**
         * @param isShow         whether the keyboard is now shown
         * @param keyboardHeight its height in pixels, 0 when hidden
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View mRootView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;

    public KeyboardChangeListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        int windowHeight = mRootView.getHeight();
        if (windowHeight <= 0) {
            return;
        }
        Rect visibleFrame = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visibleFrame);
        int keyboardHeight = windowHeight - visibleFrame.bottom;
        boolean isShow = keyboardHeight > windowHeight / 4;
        // Only a change of state is reported, not every layout pass.
        if (isShow != mShowing) {
            mShowing = isShow;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    }
}
