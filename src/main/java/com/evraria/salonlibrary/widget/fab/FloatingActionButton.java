package com.evraria.salonlibrary.widget.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Button floating over scrolling content. Attached to a scroll view, it hides while the content
 * moves up and shows again when it moves down, and passes the direction on to a listener.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToScrollView(ObservableScrollView scrollView, final ScrollDirectionListener listener) {
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt) {
                if (t > oldt) {
                    setVisibility(INVISIBLE);
                    if (listener != null) {
                        listener.onScrollUp();
                    }
                } else if (t < oldt) {
                    setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onScrollDown();
                    }
                }
            }
        });
    }
}
