/*
 * Scrolls a RecyclerView so that a given adapter position ends up at the top of the list, either
 * instantly or smoothly. moveToPosition first reads the visible range. A target at or above the
 * first visible item is handled by one scroll-to-position call, and a visible target is scrolled
 * by its own top offset. A target below the visible range is first scrolled into view, then the
 * inner scroll listener finishes the job by reading move, isSmooth and moveTo and applying the
 * final offset.
 */
package com.evraria.salonlibrary.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewMove2PostionWrapper {

    boolean move;         //是否调用了自己的方法
    boolean isSmooth;     //是否平滑的移动
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Adapter position of the latest request, read by the listener once the first scroll has
     * ended.
     */
    int moveTo = 0;

    public RecyclerViewMove2PostionWrapper(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        // The layout manager must already be a LinearLayoutManager when the wrapper is built,
        // since it is cast once and kept; the listener registered here completes the two-step
        // moves.
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerViewListener());
    }


    /**
     * 滑动到指定位置
     * @param position          目标位置
     * @param isSmooth          是否选择平滑
     */
    public void moveToPosition(int position, boolean isSmooth) {
        this.isSmooth = isSmooth;
        this.moveTo = position;
        // Stopping any running scroll first means the visible range read next no longer changes
        // under it.
        mRecyclerView.stopScroll();
        if (isSmooth) {
            smoothMoveToPosition(position);
        } else {
            moveToPosition(position);
        }
    }

    private void smoothMoveToPosition(final int position) {
        // 第一个可见位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //目标位置在可视区域内
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            // The child index is the adapter position minus the first visible position: target 13
            // with first visible 10 is child 3, and scrolling by that child's top moves it to the
            // top edge.
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            //目标位置在屏幕外，滚动结束后再调整到顶部
            mRecyclerView.smoothScrollToPosition(position);
            // Set after starting the scroll, so once the target is on screen the listener scrolls
            // it the rest of the way up.
            move = true;
        }
    }

    private void moveToPosition(int position) {
        // 第一个可见位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(position);
            move = true;
        }
    }

    private class RecyclerViewListener extends RecyclerView.OnScrollListener {
        /**
         * 滚动状态的改变
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 判断 当前RecyclerView 的状态 是否 静止转态
            // 判断 是否需要平移滚动
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE && isSmooth) {
                // The smooth case waits for the scroll to go idle and clears the flag so this
                // adjustment runs only once. It then smooth-scrolls the target's top to the top
                // edge, but only if the target is among the attached children.
                move = false;
                // 获取要置顶的项在当前屏幕的位置，moveTo是记录的要置顶项在RecyclerView中的位置
                int n = moveTo - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    // 获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = mRecyclerView.getChildAt(n).getTop();
                    // 最后的移动
                    mRecyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The instant case does not wait for an idle state: the first onScrolled after
            // scrollToPosition already has the target laid out, so the correction runs there and
            // clears move.
            if (move && !isSmooth) {
                move = false;
                int index = moveTo - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (index >= 0 && index < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(index).getTop();
                    mRecyclerView.scrollBy(0, top);
                }
            }
        }
    }

}
