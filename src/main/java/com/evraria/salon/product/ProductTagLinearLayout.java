/*
 * A horizontal row of tag views that hides the tags that overflow its width, and removes a tapped
 * tag before reporting it to the listener. addItemView adds each tag with a shared click handler.
 * onLayout hides the overflow after each layout that changes size.
 */
package com.evraria.salon.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 组织内容结构的 LinearLayout。
 * 支持添加View并将宽度超出当前View宽度的内容隐藏。
 */
public class ProductTagLinearLayout extends LinearLayout {
    public static interface OnTagItemClickListener {
        void onTagItemClick(View view, Object tag, int position);
    }

    private OnTagItemClickListener onTagItemClickListener;

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        onTagItemClickListener = listener;
    }

    public ProductTagLinearLayout(Context context) {
        this(context, null);
    }

    public ProductTagLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化默认是水平方向
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        // Hiding is recalculated only when the bounds change and there are at least two children.
        if (!changed || childCount <= 1)
            return;
        // 可以用于显示的内容宽度
        int maxWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        int nowWidth = 0;
        int showChild = 0;
        for (int i = 0; i < childCount; i++) {
            // The counter is incremented before the width check, so the child that first passes
            // maxWidth still counts as shown. For example, with maxWidth 300 and four children 120
            // wide, the running totals are 120, 240 and 360; the loop breaks at index 2, showChild
            // becomes 3, and only index 3 is set to GONE.
            showChild++;
            MarginLayoutParams layoutParams = (MarginLayoutParams) getChildAt(i).getLayoutParams();
            View view = getChildAt(i);
            nowWidth += view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            if (nowWidth > maxWidth)
                break;
        }
        for (int i = showChild; i < childCount; i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    /**
     * 添加一个标签View，点击时将其移除并回调
     */
    public boolean addItemView(View v, Object tag) {
        v.setTag(tag);
        v.setOnClickListener(handler);
        addView(v);
        return true;
    }


    protected final OnClickListener handler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no listener, a tap does nothing and the tag stays.
            if (onTagItemClickListener == null)
                return;
            // The index is read before removeView, because after removal the view is no longer a
            // child.
            int position = indexOfChild(v);
            removeView(v);
            onTagItemClickListener.onTagItemClick(v, v.getTag(), position);
        }
    };
}
