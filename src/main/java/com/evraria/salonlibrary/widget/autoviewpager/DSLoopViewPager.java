/*
 * A ViewPager that only accepts a DSLoopPageAdapter and can page endlessly and advance on a timer.
 * When the adapter reports canLoop, the pager starts at page 1; whenever it comes to rest on page
 * 0 or on the last page, it jumps without animation to count-2 or to 1. Auto scrolling is a chain
 * of delayed SCROLL_WHAT messages on a private Handler: each one advances a page and schedules the
 * next. Touches pause and resume the chain and decide whether a nested parent may take the
 * gesture. Listeners get adapter-mapped positions.
 */
package com.evraria.salonlibrary.widget.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;

/**
 * 支持无限循环、自动循环滚动
 *
 */
public class DSLoopViewPager extends ViewPager {

    /**
     * Message code for every auto-scroll message; it is removed before each new one is sent, so at
     * most one advance is pending.
     */
    public static final int SCROLL_WHAT                     = 0;

    /**
     * Delay between auto advances, 5000 ms by default; startAutoScroll(int, long) overwrites it.
     */
    private long            scroll_interval                 = 5 * 1000L;

    private Handler         handler;

    /**
     * Whether the timer chain should run; read on touch down, on attach and in setAdapter to
     * restart it.
     */
    private boolean         isAutoScroll                    = false;

    /**
     * Set only when a touch down paused auto scroll, so up or cancel resumes the chain only in
     * that case.
     */
    private boolean         isStopByTouch                   = false;

    /**
     * xLast and yLast are written only on ACTION_DOWN, so these distances are measured from the
     * down point, not from the previous move.
     */
    private float           xDistance;
    private float           yDistance;
    private float           xLast;
    private float           yLast;

    /**
     * 10 dp in pixels, the vertical travel needed before the parent may take the gesture;
     * getContext() works here because field initializers run after the super constructor.
     */
    private final int       Y_DISTANCE                      = DisplayUtils.dip2px(
                                                                    getContext(), 10);
    private ViewGroup       nestedParentView;

    private OnDSPageChangeListener changeListener;

    public DSLoopViewPager(Context context) {
        super(context);
        init();
    }

    public DSLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handler = new MyHandler();
        this.addOnPageChangeListener(new OnPageChangeListener() {
            // Cached so that a change to idle can re-run the edge jump on the last selected page;
            // a selection made while settling is not idle and is skipped until then.
            private int scrollState;
            private int selectedPositon;

            @Override
            public final void onPageSelected(int position) {
                selectedPositon = position; 
                scrollAjust(position);
                if(null != changeListener){
                    // The outside listener gets the adapter's getRealPosition value, not the raw
                    // pager index.
                    changeListener.onPageSelected(DSLoopViewPager.this.getAdapter()
                                .getRealPosition(position));
                }
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                this.scrollState = state;
                scrollAjust(selectedPositon);
                if(null != changeListener){
                    changeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public final void onPageScrolled(int arg0, float arg1, int arg2) {
                if(null != changeListener){
                    changeListener.onPageScrolled(DSLoopViewPager.this.getAdapter()
                                .getRealPosition(arg0), arg1, arg2);
                }
            }

            // Example with count 5: at rest on 0, it jumps to 3; at rest on 4, it jumps to 1.
            // Nothing happens unless the pager is idle and the adapter loops.
            public void scrollAjust(int position) {
                if (isLoop() && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    if (position == 0) {
                        DSLoopViewPager.this.setCurrentItem(DSLoopViewPager.this.getAdapter()
                                .getCount() - 2, false);
                    } else if (position == DSLoopViewPager.this.getAdapter().getCount() - 1) {
                        DSLoopViewPager.this.setCurrentItem(1, false);
                    }
                }
            }
        });

    }

    public void setInterval(long timeMillis) {
        scroll_interval = timeMillis;
    }

    /**
     * 开始自动循环。DSLoopViewPager 创建时默认 不自动循环，可以调用此方法开启
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        // The first advance comes only after a full interval.
        sendScrollMessage(scroll_interval);
    }

    /**
     * 开始自动循环并设置第一次执行的延迟时间
     * 
     * @param delayTimeInMills
     *            延迟时间
     */
    public void startAutoScroll(int delayTimeInMills) {
        startAutoScroll(delayTimeInMills, scroll_interval);
    }

    /**
     * The delay applies to the first message only; duration becomes the interval for every later
     * one.
     */
    public void startAutoScroll(int delayTimeInMills, long duration) {
        isAutoScroll = true;
        scroll_interval = duration;
        sendScrollMessage(delayTimeInMills);
    }

    /**
     * 停止自动循环。DSLoopViewPager 创建时默认 不自动循环，也可以调用此方法停止自动循环
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs first, so the parent is blocked on down before the vertical check below can release
        // it.
        requestDisallowInterceptTouchEvent(ev);
        int action = MotionEventCompat.getActionMasked(ev);

        // 按下时停止自动循环，抬起时恢复
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStopByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && isStopByTouch) {
            isStopByTouch = false;
            // Resumes with a full interval before the next advance.
            startAutoScroll();
        }
        
        // 由按下改为上下滑动时才允许父容器获取该事件，否则只允许横向滑动。
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                float curX = ev.getX();
                float curY = ev.getY();
                xDistance = Math.abs(curX - xLast);
                yDistance = Math.abs(curY - yLast);

                // Example: if Y_DISTANCE is 30 px, a move of 5 px across and 40 px down lets the
                // parent intercept; 40 across and 20 down does not.
                if (yDistance > xDistance && yDistance > Y_DISTANCE) {
                    //上下滑动时，允许父容器处理该事件
                    if (nestedParentView != null) {
                        nestedParentView.requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        } else {
            xLast = ev.getX();
            yLast = ev.getY();
        }
        // Every event still reaches the pager, so horizontal paging works whatever the parent was
        // told.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Down forbids the nested parent from intercepting, and up allows it again; other actions
     * leave its state unchanged.
     */
    private void requestDisallowInterceptTouchEvent(MotionEvent ev) {

        int action = MotionEventCompat.getActionMasked(ev);

        if (nestedParentView != null) {
            switch (action) {

                case MotionEvent.ACTION_DOWN:

                    if (nestedParentView != null) { 
                        nestedParentView.requestDisallowInterceptTouchEvent(true);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (nestedParentView != null) {
                        nestedParentView.requestDisallowInterceptTouchEvent(false);
                    }
                    break;

            }
        }
    }

    public void setNestedParentView(ViewGroup nestedParentView) {
        this.nestedParentView = nestedParentView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all pending messages but keeps isAutoScroll, so onAttachedToWindow restarts the
        // chain.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the view.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:

                    PagerAdapter pagerAdapter = DSLoopViewPager.this.getAdapter();
                    if (pagerAdapter == null) {
                        return;
                    }
                    // With no adapter or at most one page, the chain stops without rescheduling;
                    // only a new startAutoScroll restarts it.
                    if (pagerAdapter.getCount() <= 1) {
                        return;
                    }
                    int maxPager = pagerAdapter.getCount();
                    int nextPager = DSLoopViewPager.this.getCurrentItem() + 1;
                    // Past the last page nothing advances and the chain ends. With a looping
                    // adapter, count 5: 3 to 4, the idle jump moves to 1, and the next tick goes
                    // to 2.
                    if (nextPager < maxPager) {
                        DSLoopViewPager.this.setCurrentItem(nextPager, true);
                        sendEmptyMessageDelayed(SCROLL_WHAT, scroll_interval);
                    }
                    break;
            }
        }
    }

    /**
     * A null adapter throws inside the try, which is logged and read as not looping.
     */
    private boolean isLoop() {
        try {
            return this.getAdapter().canLoop();
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // instanceof is false for null, so a null adapter throws here too.
        if (!(adapter instanceof DSLoopPageAdapter)) {
            throw new IllegalArgumentException("adapter must be instanceof DSLoopPageAdapter");
        }
        super.setAdapter(adapter);

        if (this.getAdapter().canLoop()) {
            // Starting on page 1 leaves a page to its left to swipe to.
            this.setCurrentItem(1, false);
        }

        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    public DSLoopPageAdapter getAdapter() {
        if (super.getAdapter() == null) {
            return null;
        }

        return (DSLoopPageAdapter) super.getAdapter();
    }

    public void setOnDSPageChangeListener(OnDSPageChangeListener listener){
        changeListener = listener;
    }

    /**
     * onPageSelected and onPageScrolled receive mapped positions; the scroll state is passed
     * through unchanged.
     */
    public static interface OnDSPageChangeListener{

        public void onPageSelected(int position);

        public void onPageScrollStateChanged(int state);

        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels);
    }
}
