/*
 * Scrolls its own content vertically between 0 and the header height, and takes over a drag only
 * when the header can move in that direction. onMeasure stores that height as maxY and makes the
 * layout taller by it, scrollTo keeps every scroll in that range, and the touch handlers turn
 * finger movement into scrollBy calls. The helper says whether the inner content is at its top,
 * which decides whether a downward drag goes to the header, and the scroll listener hears each
 * change.
 */
package com.evraria.salonlibrary.widget.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the content scrolls: a
 * drag upwards first pushes the header out, a drag downwards brings it back once the content
 * (given to getHelper()) is at its top. The other children fill the height below the header.
 */
public class ScrollableLayout extends LinearLayout {
    /**
     * Callers give it the current content view through getHelper.
     */
    private final ScrollableHelper helper = new ScrollableHelper();
    private OnScrollListener onScrollListener;
    private final int touchSlop;
    /**
     * Header height, the largest scroll offset, reached when the header is fully hidden.
     */
    private int maxY;
    private float downX;
    private float downY;
    /**
     * Finger position last applied to the scroll; each move scrolls by the difference from it.
     */
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An unspecified height lets the header take its full wanted height, whatever the
            // parent allows.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getMeasuredHeight();
            // Taller by the header's height, so the children below it fill the view once it is
            // scrolled away.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY);
        } else {
            maxY = 0;
        }
        // Example: 1000 pixels given with a 200-pixel header are measured as 1200, and the scroll
        // runs from 0 to 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy also goes through here, so drags never pass 0 or maxY; at 190 of 200, a drag of
        // 30 stops at 200.
        y = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // E.g. 100 and 200 when half of a 200-pixel header is hidden.
            onScrollListener.onScroll(t, maxY);
        }
    }

    /**
     * dy &gt; 0 is a drag upwards.
     */
    private boolean canMoveHeader(float dy) {
        // Upwards needs the header not yet fully hidden; downwards needs it partly hidden and the
        // content at its top.
        return dy > 0 ? getScrollY() < maxY : getScrollY() > 0 && helper.isTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = downY - ev.getY();
                // Only a mostly vertical drag past the slop that the header can follow is taken,
                // so other gestures stay with the children; dy is positive when the finger moves
                // up, e.g. 500 to 480 gives 20.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > dx && canMoveHeader(dy)) {
                    dragging = true;
                    // Resetting lastY keeps the slop distance from being applied as a jump.
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                // Claiming the down keeps the gesture here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Direction and canMoveHeader are not checked here; the clamp in scrollTo bounds
                // the movement.
                if (!dragging && Math.abs(downY - ev.getY()) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    // A finger moving up by 15 pixels gives lastY minus y of 15, pushing the
                    // header 15 further out.
                    scrollBy(0, (int) (lastY - ev.getY()));
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }
}
