/*
 * Passes every scroll position change of the platform scroll view, old and new offsets included,
 * to a single package-private listener; FloatingActionButton sets that listener in
 * attachToScrollView.
 */
package com.evraria.salonlibrary.widget.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position changes to one listener.
 */
public class ObservableScrollView extends ScrollView {
    /**
     * Only one listener is held: setting another replaces the previous one, and null stops the
     * reports.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, then the listener gets this view with the new and old
        // offsets, e.g. t=120 and oldt=80 after 40 pixels towards the end.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt);
    }
}
