/*
 * Tests whether a ListView is scrolled to its top or bottom edge, and stops a running fling. The
 * methods ending in Position compare child views' pixel edges with adapter positions, while
 * isReachTop and isReachBottom ask the view whether it can still scroll in that direction.
 * stopScroll reaches AbsListView's private fling state through reflection.
 */
package com.evraria.salonlibrary.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ListView滚动相关
 */
public class ListViewUtils {

    public static boolean isReachTopPosition(ListView listView) {
        final int firstVisibleItem = listView.getFirstVisiblePosition();
        if (firstVisibleItem == 0) {

            // When the first visible position is 0, child 0 is that item's view, and a top of
            // exactly 0 means it is flush with the list's top edge.
            final View topChildView = listView.getChildAt(firstVisibleItem);
            if (topChildView != null) {
                int top = topChildView.getTop();

                if (top == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isReachTop(ListView listView) {
        final boolean isTop = !listView.canScrollVertically(-1);
        return isTop;
    }

    public static boolean isReachBottom(ListView listView) {
        final boolean isBottom = !listView.canScrollVertically(1);
        return isBottom;
    }

    public static boolean isReachBottomPosition(ListView listView) {
        int lastVisibleItem = listView.getLastVisiblePosition();
        if (lastVisibleItem == listView.getCount() - 1) {
            View view = listView.getChildAt(listView.getChildCount() - 1);
            if (view != null && view.getBottom() <= listView.getHeight()) {
                // Requires more items than child views, so a list whose items all fit on screen
                // returns false even when its last item shows; for example, 5 items with 5
                // children gives false.
                if (listView.getCount() > listView.getChildCount()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 利用反射停止惯性滚动
     */
    public static void stopScroll(AbsListView absListView) {
        try {
            Field field;
            // Depends on the private field mFlingRunnable and the method endFling; if either is
            // absent on the running platform, the exception is logged and nothing is stopped.
            field = AbsListView.class.getDeclaredField("mFlingRunnable");
            field.setAccessible(true);
            Object flingRunnable = field.get(absListView);
            if (flingRunnable != null) {
                Method method = Class.forName("android.widget.AbsListView$FlingRunnable").getDeclaredMethod("endFling");
                method.setAccessible(true);
                method.invoke(flingRunnable);
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }

    }
}
