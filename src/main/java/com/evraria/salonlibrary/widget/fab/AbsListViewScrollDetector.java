/*
 * Turns the list's scroll callbacks into up or down calls by comparing the first visible position,
 * and its child's top, with the values kept from the previous call; subclasses supply the two
 * reactions.
 */
package com.evraria.salonlibrary.widget.fab;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener for a list that tells whether its content moves up (towards its end) or down.
 */
public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {
    private int lastFirstVisibleItem;
    private int lastFirstItemTop;

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no rows to compare, so nothing is reported and the stored values stay
        // as they were.
        if (totalItemCount == 0) {
            return;
        }
        View firstChild = view.getChildAt(0);
        int top = firstChild == null ? 0 : firstChild.getTop();
        // Same first row: its top going from 0 to -12 means the content moved up, while an
        // unchanged top reports nothing.
        if (firstVisibleItem == lastFirstVisibleItem) {
            if (top < lastFirstItemTop) {
                onScrollUp();
            } else if (top > lastFirstItemTop) {
                onScrollDown();
            }
        } else if (firstVisibleItem > lastFirstVisibleItem) {
            onScrollUp();
        } else {
            onScrollDown();
        }
        // Kept for the next call, which compares against them.
        lastFirstVisibleItem = firstVisibleItem;
        lastFirstItemTop = top;
    }
}
