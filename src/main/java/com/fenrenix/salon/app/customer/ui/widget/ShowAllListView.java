/*
 * List view, based on XListView, that hides its footer in each constructor and measures itself to
 * the full height of all its rows, so every item is laid out instead of scrolling.
 */
package com.fenrenix.salon.app.customer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenrenix.salon.app.lib.ui.util.widget.XListView;

/**
 * 展开显示全部条目的listview
 */
public class ShowAllListView extends XListView {

    public ShowAllListView(Context context) {
        super(context);
        showOrHideFooter(false);
    }

    public ShowAllListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        showOrHideFooter(false);
    }

    public ShowAllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showOrHideFooter(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its size in 30 bits, so Integer.MAX_VALUE >> 2 is the largest size
        // that fits; with AT_MOST the list measures all rows and takes their total height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

}
