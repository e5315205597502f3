/*
 * Wraps a ViewPager that fills the frame and moves it forward on a main-thread timer while
 * playing. A page-change listener, setCurrentItem and flipPage keep currentPage in step, and each
 * timed flip starts from it. The flip task reposts itself every interval until stopPlay clears
 * playing or the adapter has fewer than two pages.
 */
package com.fenrenix.salon.app.customer.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 轮播图：一个 ViewPager，播放时每隔一段时间翻到下一页
 */
public class BannerView extends FrameLayout {

    /**
     * 自动翻页的间隔，毫秒
     */
    private static final long PLAY_INTERVAL = 2500;

    private final ViewPager viewPager;
    /**
     * Bound to the main looper so that timed flips run on the UI thread, whichever thread starts
     * play.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playing;
    private int currentPage;

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (playing && adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page after the last one: with 3 pages and currentPage 2, (2 +
                // 1) % 3 = 0.
                viewPager.setCurrentItem((currentPage + 1) % adapter.getCount(), true);
                // It reschedules only in this branch, so once playing is false or there are fewer
                // than two pages, the chain stops until startPlay or flipPage posts again.
                handler.postDelayed(this, PLAY_INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The new adapter may start on another item, so the flip origin is read again from the
        // pager.
        currentPage = viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    /**
     * Sets how long, in milliseconds, a page flip takes to slide.
     */
    public void setAutoPagerFlipAnimaionTime(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Replaces the pager's private scroller through reflection. The subclass ignores the
            // duration it is asked for, so every animated pager scroll takes duration ms, not only
            // the timed flips.
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // Without the field the pager keeps its own flip time.
        }
    }

    /**
     * Marks page as the one shown, so the next automatic flip comes a full interval later and
     * goes to the page after it.
     */
    public void flipPage(int page) {
        currentPage = page;
        if (playing) {
            handler.removeCallbacks(flipTask);
            handler.postDelayed(flipTask, PLAY_INTERVAL);
        }
    }

    public void startPlay() {
        playing = true;
        // Removing the task first keeps repeated calls from stacking several flip chains.
        handler.removeCallbacks(flipTask);
        handler.postDelayed(flipTask, PLAY_INTERVAL);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(flipTask);
    }
}
