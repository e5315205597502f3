package com.evraria.salonlibrary.widget.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Panel that slides up and down over the screen. Its content sits a distance below the top of the
 * layout: minOffset when fully expanded (CLOSED), maxOffset when OPENED, and when EXIT only its
 * top exitOffset pixels show at the bottom. A vertical drag moves the content; on release it
 * settles in the nearest state. While expanded, a drag goes to the list inside unless the list is
 * at its top and the drag is downwards.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        CLOSED, OPENED, EXIT
    }

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean supportExit = true;
    private boolean allowHorizontalScroll = true;
    private Status status = Status.OPENED;
    private OnScrollChangedListener onScrollChangedListener;

    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Distance in pixels from the top of the layout to the content when fully expanded.
     */
    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    /**
     * Distance in pixels from the top of the layout to the content when opened.
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    /**
     * Height in pixels of the content that still shows when exited.
     */
    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    /**
     * Without exit support the content never goes lower than opened.
     */
    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    /**
     * When false, any drag over the content moves the panel, also a sideways one.
     */
    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    /**
     * Moves the content to the opened place at once.
     */
    public void scrollToOpen() {
        scroller.abortAnimation();
        status = Status.OPENED;
        scrollTo(0, -offsetOf(Status.OPENED));
        notifyFinished();
    }

    public void setToOpen() {
        smoothScrollTo(Status.OPENED);
    }

    public void setToExit() {
        smoothScrollTo(supportExit ? Status.EXIT : Status.OPENED);
    }

    private int offsetOf(Status status) {
        switch (status) {
            case CLOSED:
                return minOffset;
            case EXIT:
                return Math.max(getHeight() - exitOffset, maxOffset);
            default:
                return maxOffset;
        }
    }

    private void smoothScrollTo(Status target) {
        status = target;
        scroller.abortAnimation();
        int dy = -offsetOf(target) - getScrollY();
        scroller.startScroll(0, getScrollY(), 0, dy, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (scroller.isFinished()) {
                notifyFinished();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The places depend on the height; the state reached before the first layout is kept.
        if (!dragging) {
            boolean animating = !scroller.isFinished();
            scroller.abortAnimation();
            scrollTo(0, -offsetOf(status));
            if (animating) {
                notifyFinished();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null && maxOffset != minOffset) {
            // 0 fully expanded, 1 opened, above 1 further down.
            onScrollChangedListener.onScrollProgressChanged((float) (-t - minOffset) / (maxOffset - minOffset));
        }
    }

    private void notifyFinished() {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollFinished(status);
        }
    }

    /**
     * Called by ContentListView when it scrolls.
     */
    public void onChildScroll(int top) {
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onChildScroll(top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                // Touches above the content go to the views behind the panel.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                if (!dragging && !allowHorizontalScroll && dx > touchSlop) {
                    dragging = true;
                } else if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
                    dragging = status != Status.CLOSED || (dy > 0 && !canContentScrollUp(this));
                }
                if (dragging) {
                    lastY = ev.getY();
                }
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getY() < -getScrollY()) {
                    return false;
                }
                scroller.abortAnimation();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int lowest = supportExit ? offsetOf(Status.EXIT) : maxOffset;
                int target = (int) (-getScrollY() + ev.getY() - lastY);
                target = Math.max(minOffset, Math.min(target, lowest));
                scrollTo(0, -target);
                lastY = ev.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Goes to the state whose place is nearest to where the content was let go.
     */
    private void settle() {
        int offset = -getScrollY();
        Status nearest = Status.CLOSED;
        Status[] candidates = supportExit ? Status.values() : new Status[]{Status.CLOSED, Status.OPENED};
        for (Status candidate : candidates) {
            if (Math.abs(offsetOf(candidate) - offset) < Math.abs(offsetOf(nearest) - offset)) {
                nearest = candidate;
            }
        }
        smoothScrollTo(nearest);
    }

    private static boolean canContentScrollUp(View view) {
        if (view instanceof AbsListView) {
            return view.canScrollVertically(-1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canContentScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnScrollChangedListener {
        /**
         * @param currentProgress 0 when fully expanded, 1 when opened, more than 1 below that
         */
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        /**
         * The top of the first visible row of the content list, when the list scrolls.
         */
        void onChildScroll(int top);
    }
}
