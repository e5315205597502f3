/*
 * A horizontally scrolling strip of navigation items, all held in one inner horizontal
 * LinearLayout. Items come from a title, shown in a default TextView or a custom layout, or from a
 * ready-made view, and each gets a tag and the shared click listener. A click or
 * setSelectNaviIndex records the index, marks only that child as selected and smooth-scrolls it to
 * mItemOffset px from the left edge. onLayout repeats this when bounds change, so a selection made
 * before layout still scrolls into place.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

/**
 * 滑动导航布局器
 * 支持自定义布局，指定 id 的 TextView 将作为导航 View 显示文字的区域
 */
public class SlidingNavigationLayout extends HorizontalScrollView {

    public interface OnNaviItemClickListener {
        void onItemClick(View v, int position);
    }
    /**
     * Padding and text size of the default item view, in dp and sp, converted when each view is
     * built.
     */
    private static final int NAVI_VIEW_PADDING_DIPS = 16;
    private static final int NAVI_VIEW_TEXT_SIZE_SP = 14;
    // Item 之间的起始位置偏移量
    private static final int ITEM_OFFSET_DIPS = 81;
    private OnNaviItemClickListener onNaviItemClickListener;
    private LinearLayout tabNavigation;
    /**
     * -1 means nothing has been selected yet. scrollToNavi clamps it to 0, so the first item is
     * selected when layout happens.
     */
    private int currentIndex = -1;

    private boolean mDistributeEvenly;
    private int mItemOffset;
    private int mNaviLayoutId;
    private int mNaviTextViewId;

    public SlidingNavigationLayout(Context context) {
        this(context, null);
    }
    public SlidingNavigationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SlidingNavigationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the inner row to at least this view's width, which the equal
        // weights of setDistributeEvenly need.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        // Converts 81 dp to pixels. For example, density 2 gives 162 px.
        mItemOffset = (int) (ITEM_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabNavigation = new LinearLayout(context);
        tabNavigation.setOrientation(LinearLayout.HORIZONTAL);
        // This row is the scroll view's only child, and every item is added to it.
        addView(tabNavigation, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Affects only items added after this call. navTextViewId must name a TextView inside that
     * layout, since the title is written to it.
     */
    public void setCustomNaviItemView(int navItemViewResId, int navTextViewId) {
        this.mNaviLayoutId = navItemViewResId;
        this.mNaviTextViewId = navTextViewId;
    }

    /**
     * Applies only to items added afterwards.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.mDistributeEvenly = distributeEvenly;
    }

    public void setOnNaviItemClickListener(OnNaviItemClickListener onNaviItemClickListener) {
        this.onNaviItemClickListener = onNaviItemClickListener;
    }

    public void clearNaviItemViews() {
        // Removes the items but leaves currentIndex as it is.
        tabNavigation.removeAllViews();
    }

    protected TextView createDefaultNaviView(Context context) {
        TextView textView = new TextView(context);

        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, NAVI_VIEW_TEXT_SIZE_SP);
        // The text color comes from a color state list, so it can vary with the selected state
        // that scrollToNavi sets.
        textView.setTextColor(getResources().getColorStateList(R.color.weak_to_black));
        LinearLayout.LayoutParams itemLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(itemLayoutParams);

        // 16 dp in pixels. For example, density 3 gives 48 px on each side.
        final int padding = (int) (NAVI_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);

        return textView;
    }

    public void addNaviItemView(String title, Object tag) {
        // A null or empty title adds nothing.
        if (TextUtils.isEmpty(title)) return;
        View navItemView = null;
        TextView textView = null;
        if (mNaviLayoutId != 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with the row as parent, but not attached, gives the view
            // LinearLayout.LayoutParams, which the weight branch below casts to.
            navItemView = inflater.inflate(mNaviLayoutId, tabNavigation, false);
            textView = (TextView) navItemView.findViewById(mNaviTextViewId);
        }
        // Without a custom layout the default TextView is both the item and its text area.
        if (navItemView == null)
            navItemView = createDefaultNaviView(getContext());
        if (textView == null && TextView.class.isInstance(navItemView))
            textView = (TextView) navItemView;
        // Zero width with weight 1 splits the row equally among the items added this way.
        if (mDistributeEvenly) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) navItemView.getLayoutParams();
            linearLayoutParams.width = 0;
            linearLayoutParams.weight = 1;
        }
        textView.setText(title);
        // Both overloads end here: tag, shared listener, then append. The order of appending sets
        // the index reported on click.
        addNaviItemView(navItemView, tag);
    }

    public void addNaviItemView(View view, Object tag) {
        if (view == null) return;
        view.setTag(tag);
        view.setOnClickListener(itemClickListener);
        tabNavigation.addView(view);
    }

    public void setItemOffset(int px) {
        mItemOffset = px;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only when bounds changed, such as on the first layout or a resize, when the
        // children's left edges are known.
        if (changed) {
            scrollToNavi(currentIndex);
        }
    }
    private void scrollToNavi(int index) {
        final int tabCount = tabNavigation.getChildCount();
        if (tabCount == 0) {
            return;
        }
        // Clamps into range. For example, -1 becomes 0, and 7 with 5 items becomes 4.
        final int selectedIndex = (index < 0) ? 0 : ((index >= tabCount) ? (tabCount - 1) : index);

        for (int i = 0; i < tabCount; i++) {
            final View tabView = tabNavigation.getChildAt(i);
            if (i == selectedIndex) {
                final int left = tabView.getLeft();
                // An item whose left edge is 500 px, with an offset of 162, scrolls to 338, which
                // leaves the item before it partly visible. The first item scrolls to its own left
                // edge.
                final int scrollX = (selectedIndex > 0) ? (left - mItemOffset) : left;
                smoothScrollTo(scrollX, 0);
            }
            // Every child is updated, so only one is ever left selected.
            tabView.setSelected(i == selectedIndex);
        }
    }
    public void setSelectNaviIndex(int index) {
        // The index is stored even when there are no items yet, so onLayout can apply it later.
        // The click listener is not notified.
        currentIndex = index;
        if (tabNavigation.getChildCount() > 0)
            scrollToNavi(index);
    }

    public void performItemClickByIndex(int index) {
        // Out-of-range indexes are ignored. performClick goes through itemClickListener, so the
        // listener fires unless the item is already current.
        if (index < 0 || index >= tabNavigation.getChildCount()) return;
        View itemView = tabNavigation.getChildAt(index);
        if (itemView != null)
            itemView.performClick();
    }

    public void setSelectNaviIndexByTag(Object tag) {
        // Tags are compared with equals, and the first matching view is used.
        View itemView = tabNavigation.findViewWithTag(tag);
        if (itemView != null) {
            int index = tabNavigation.indexOfChild(itemView);
            setSelectNaviIndex(index);
        }
    }
    public void performItemClickByTag(Object tag) {
        View itemView = tabNavigation.findViewWithTag(tag);
        if (itemView != null) {
            itemView.performClick();
        }
    }

    /**
     * Public so views added by other means can share it. Clicking the current item does nothing.
     */
    public final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = tabNavigation.indexOfChild(v);
            if (index == currentIndex) {
                return;
            }
            currentIndex = index;
            scrollToNavi(currentIndex);
            if (onNaviItemClickListener != null) {
                onNaviItemClickListener.onItemClick(v, currentIndex);
            }
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        // Passes the state on to every item, which stops disabled items from receiving clicks.
        super.setEnabled(enabled);
        int tabCount = tabNavigation.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            tabNavigation.getChildAt(i).setEnabled(enabled);
        }
    }
}
