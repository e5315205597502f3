/*
 * Shows a default error message centred in a FrameLayout and passes taps on the whole layout to a
 * LoadRetry callback set through setCallBack. setErrorMessage replaces the message text; the
 * callback can be set or replaced at any time.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Error state: a centred message; a tap anywhere on the view calls the retry callback.
 */
public class LoadingErrorView extends FrameLayout {
    private final TextView messageView;
    /**
     * Null until setCallBack is called, so taps before then do nothing; passing null later turns
     * retries off again.
     */
    private LoadRetry loadRetry;

    public LoadingErrorView(Context context) {
        this(context, null);
    }

    public LoadingErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15dp converted to pixels for the screen density, for example 30px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText("加载失败，点击重试");
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadRetry != null) {
                    // The view passed on is this layout, not the message TextView.
                    loadRetry.loadRetry(v);
                }
            }
        });
    }

    public void setErrorMessage(String message) {
        messageView.setText(message);
    }

    public void setCallBack(LoadRetry loadRetry) {
        this.loadRetry = loadRetry;
    }

    /**
     * An abstract class with one method, so callers supply it as an anonymous subclass.
     */
    public abstract static class LoadRetry {
        public abstract void loadRetry(View view);
    }
}
