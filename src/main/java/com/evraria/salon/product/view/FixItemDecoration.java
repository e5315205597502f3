/*
 * Keeps a set of overlay views lined up with the top of a RecyclerView list and with a
 * pull-to-refresh layout. getItemOffsets reserves space above adapter positions 0 and 1 equal to
 * the sum of heightArry. onDrawOver moves the overlay views on every list draw. Once
 * setPtrUIHandler has been called, pull-offset changes move the same views instead. The field
 * ptrHeight is shared between the two paths: while the pull offset is non-zero, the list-driven
 * placement is skipped so the two never fight.
 */
package com.evraria.salon.product.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evraria.salonlibrary.util.Collection2Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class FixItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Overlay views moved by translation; index 0 is placed differently from the rest in every
     * path below.
     */
    View[] views;
    int topMargin;
    /**
     * Heights summed into the top offset; the default holds zeros, so there is no offset until
     * setHeightArry is called.
     */
    int[] heightArry = new int[10];
    /**
     * Last pull offset reported by the refresh layout; non-zero means a pull is in progress.
     */
    int ptrHeight;

    View headView;

    public FixItemDecoration(int topMargin, View... views) {
        this.views = views;
        this.topMargin = topMargin;
    }

    public void setViews(View... views) {
        this.views = views;
    }

    public void setHeightArry(int... arry) {
        this.heightArry = arry;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Both of the first two adapter positions get the same top inset.
        if (position == 0 || position == 1) {
            int totalHeight = 0;
            for (int i = 0; i < heightArry.length; i++) {
                totalHeight += heightArry[i];
            }
            outRect.top = totalHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // While the list is pulled, placement is left to onUIPositionChange.
        if (Collection2Utils.isEmpty(views) || ptrHeight != 0) {
            return;
        }

        headView = parent.getChildAt(0);
        int firstVisiablePost = parent.getChildAdapterPosition(headView);
        // Once the first row has scrolled away, views[0] stays at its own position and the rest go
        // above it by their cumulative heights, e.g. heights 40 and 30 give -40 and -70.
        if (firstVisiablePost != 0) {
            views[0].setTranslationY(0);
            // 需要将其余View都进行位移出去
            int totalHeight = 0;
            for (int i = 1; i < views.length; i++) {
                totalHeight -= views[i].getHeight();
                views[i].setTranslationY(totalHeight);
            }
        } else {
            int firstViewHeight = views[0].getHeight();
            int totalHeight = firstViewHeight;
            for (int i = 1; i < views.length; i++) {
                totalHeight += views[i].getHeight();
                // Each view sits above the head row by the running height sum including views[0],
                // e.g. top 200, margin 20, heights 50 and 40 give 200-20-90 = 90.
                views[i].setTranslationY(headView.getTop() - topMargin - totalHeight);
            }

            // views[0] follows the head row until it would pass 0, then pins there: top 200,
            // margin 20, height 50 gives 130; top 60 gives -10, clamped to 0.
            views[0].setTranslationY(headView.getTop() - topMargin - views[0].getHeight() > 0 ? headView.getTop() - topMargin - views[0].getHeight() : 0);
        }
    }

    /**
     * Registers a listener on the refresh layout and returns this so it can be chained after the
     * constructor.
     */
    public FixItemDecoration setPtrUIHandler(PtrFrameLayout layout) {
        layout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                ptrHeight = ptrIndicator.getCurrentPosY();
                if (Collection2Utils.isEmpty(views)) {
                    return;
                }
                int totalHeight = 0;
                // views[1..] stack downward from the pull offset, and views[0] goes below them
                // all: offset 80 with heights 40 and 30 gives 80, 120 and then 150 for views[0].
                for (int i = 1; i < views.length; i++) {
                    views[i].setTranslationY(ptrHeight + totalHeight);
                    totalHeight = totalHeight + views[i].getHeight();
                }
                views[0].setTranslationY(ptrHeight + totalHeight);
            }
        });
        return this;
    }
}
