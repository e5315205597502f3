/*
 * Turns RecyclerView scroll events into callbacks that subclasses can override. onScrolled reports
 * up or down movement when a single event's dy is larger than the threshold, and records which
 * vertical edge was last reached. When scrolling goes idle, onScrollStateChanged reports that edge
 * as top or bottom.
 */
package com.evraria.salonlibrary.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewScrollObserver extends RecyclerView.OnScrollListener {
    // 触发上下滚动回调所需的最小滚动距离
    private int     mScrollThreshold;
    /**
     * True after the list last reached its top and false after it last reached its bottom; it
     * starts false and keeps its value while neither edge is reached.
     */
    private boolean isTopOrBottom;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isTopOrBottom) {
                onScrollTop();
            } else {
                onScrollBottom();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
        if (isSignificantDelta) {
            if (dy > 0) {
                this.onScrollUp();
            } else {
                this.onScrollDown();
            }
        }
        if (!recyclerView.canScrollVertically(-1)) {
            isTopOrBottom = true;
        } else if (!recyclerView.canScrollVertically(1)) {
            isTopOrBottom = false;
        }
    }

    public   void onScrollUp() {}

    public   void onScrollDown() {}

    public   void onScrollBottom() {}

    public   void onScrollTop() {}

    /**
     * 设置滚动多少距离才会触发 onScrollUp 或 onScrollDown
     *
     * @param scrollThreshold 滚动距离
     */
    public   void setScrollThreshold(int scrollThreshold) {
        this.mScrollThreshold = scrollThreshold;
    }

}
