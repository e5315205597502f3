/*
 * Lays out its children on a square made of a 3x3 grid of cells, each a third of the width. The
 * first child fills the top-left 2x2 block, and children one to five wrap around its right and
 * bottom edges. onMeasure makes the view as tall as it is wide and gives every child an exact
 * square size. onLayout then places each child at fixed offsets chosen by its index. Children's
 * margins are not used in placement.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HomeHairRankGridView extends ViewGroup {

    public HomeHairRankGridView(Context context) {
        super(context);
    }

    public HomeHairRankGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHairRankGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured width from the spec. That width is then used for both
        // sides, making the view square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Child sizes come from the spec's size, not from the view's measured width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredWidth();
        setMeasuredDimension(height, height);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childWidth;
            int info;
            switch (i) {
                case 0:
                    // With a width of 300, child 0 gets 200x200 and every other child 100x100.
                    // Integer division rounds down: 301 gives 200 and 100, so a pixel stays empty.
                    childWidth = width * 2 / 3;
                    info = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    childView.measure(info, info);
                    break;
                default:
                    childWidth = width / 3;
                    info = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    childView.measure(info, info);
                    break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = getMeasuredWidth();
        // These are declared outside the loop. A child with index above 5 matches no case and is
        // laid at the previous child's rectangle.
        int left = 0, right = 0, top = 0, bottom = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Offsets with a width of 300: child 0 sits at (0,0). Child 1 is at (200,0), child 2
            // at (200,100) and child 3 at (200,200). Child 4 is at (100,200) and child 5 at
            // (0,200). Right and bottom come from each child's measured size.
            switch (i) {
                case 0:
                    left = 0;
                    top = 0;
                    right = left + childView.getMeasuredWidth();
                    bottom = top + childView.getMeasuredHeight();
                    break;
                case 1:
                    left = width * 2 / 3;
                    top = 0;
                    right = left + childView.getMeasuredWidth();
                    bottom = top + childView.getMeasuredHeight();
                    break;
                case 2:
                    left = width * 2 / 3;
                    top = width / 3;
                    right = left + childView.getMeasuredWidth();
                    bottom = top + childView.getMeasuredHeight();
                    break;
                case 3:
                    left = width * 2 / 3;
                    top = width * 2 / 3;
                    right = left + childView.getMeasuredWidth();
                    bottom = top + childView.getMeasuredHeight();
                    break;
                case 4:
                    left = width / 3;
                    top = width * 2 / 3;
                    right = left + childView.getMeasuredWidth();
                    bottom = top + childView.getMeasuredHeight();
                    break;
                case 5:
                    left = 0;
                    top = width * 2 / 3;
                    right = left + childView.getMeasuredWidth();
                    bottom = top + childView.getMeasuredHeight();
                    break;
            }
            childView.layout(left, top, right, bottom);
        }
    }

    /**
     * Children get margin-capable params by default, from XML and when copying other params.
     * onLayout does not read those margins.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
