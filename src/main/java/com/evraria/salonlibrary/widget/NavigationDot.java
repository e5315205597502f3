/*
 * Draws a row of page-indicator dots, one plain child View per page, with the current page shown
 * by the selected drawable. setTotalCount rebuilds every dot and keeps the current index in range.
 * setCurrentIndex only swaps the backgrounds of the old and new dot, which relies on the children
 * matching totalCount. With one page or none, the row is hidden.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evraria.salonlibrary.R;

public class NavigationDot extends LinearLayout {

    public NavigationDot(Context context) {
        this(context, null);
    }

    public NavigationDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private int currentIndex;
    private int totalCount;

    private int mIndicatorMargin;
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private int mIndicatorSelectedResId;
    private int mIndicatorUnSelectedResId;

    /**
     * Margin, width and height each default to 8dp converted to pixels. The selected and
     * unselected drawables default to the library's white and gray shapes.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationDot);
        final int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F,
                getResources().getDisplayMetrics());
        mIndicatorMargin = a.getDimensionPixelSize(R.styleable.NavigationDot_na_margin, defaultWidth);
        mIndicatorWidth = a.getDimensionPixelSize(R.styleable.NavigationDot_na_width, defaultWidth);
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.NavigationDot_na_height, defaultWidth);
        mIndicatorSelectedResId = a.getResourceId(R.styleable.NavigationDot_na_selected, R.drawable.white_radius);
        mIndicatorUnSelectedResId = a.getResourceId(R.styleable.NavigationDot_na_unselected, R.drawable.gray_radius);
        a.recycle();
    }

    /**
     * Setting the same count again returns early, with no rebuild. The index is clamped before the
     * rebuild: with index 4, a new total of 3 gives 2. A total of 0 gives -1, which is then raised
     * to 0.
     */
    public void setTotalCount(int total) {
        if (totalCount == total) {
            return;
        }

        this.totalCount = total;
        if (currentIndex >= this.totalCount) {
            currentIndex = this.totalCount - 1;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        createIndicators();
    }

    /**
     * With one page or fewer there are no dots, so the value is stored without clamping and is
     * clamped by the next setTotalCount. Otherwise, for a total of 5, a request for 7 becomes 4
     * and -2 becomes 0. An unchanged index returns early.
     */
    public void setCurrentIndex(int currentIndex) {
        if (totalCount <= 1) {
            this.currentIndex = currentIndex;
            return;
        }

        if (currentIndex >= totalCount) {
            currentIndex = totalCount - 1;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (this.currentIndex == currentIndex) {
            return;
        }
        // this.currentIndex is always in range here, because setTotalCount clamps it and this
        // method stores only clamped values once there are dots.
        View imageView = getChildAt(this.currentIndex);
        imageView.setBackgroundResource(mIndicatorUnSelectedResId);
        imageView = getChildAt(currentIndex);
        imageView.setBackgroundResource(mIndicatorSelectedResId);
        this.currentIndex = currentIndex;
    }

    /**
     * Clears old dots first so that repeated calls never pile up extra children.
     */
    private void createIndicators() {
        removeAllViews();
        if (totalCount <= 1) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        for (int i = 0; i < totalCount; i++) {
            if (i == currentIndex) {
                addIndicator(mIndicatorSelectedResId);
            } else {
                addIndicator(mIndicatorUnSelectedResId);
            }
        }
    }

    /**
     * Only dots after the first get a left margin, so spacing appears between dots and not before
     * the first one. The cast holds because a LinearLayout gives children added with a width and
     * height LinearLayout params.
     */
    private void addIndicator(int bgResid) {
        View imageView = new View(getContext());
        imageView.setBackgroundResource(bgResid);
        addView(imageView, mIndicatorWidth, mIndicatorHeight);
        if (getChildCount() > 1) {
            LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
            lp.leftMargin = mIndicatorMargin;
            imageView.setLayoutParams(lp);
        }
    }
}
