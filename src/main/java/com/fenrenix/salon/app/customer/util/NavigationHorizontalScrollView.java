/*
 * Holds a horizontal LinearLayout inside the scroll view, with one child per adapter item,
 * refilled through a registered observer when the data changes. Each item's click reports its
 * position. The optional arrow views are visible only while the row can still scroll their way,
 * and this is checked on every scroll and after each refill. An arrow click scrolls by one item
 * width.
 */
package com.fenrenix.salon.app.customer.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 横向导航条：一行显示 adapter 的全部条目，点击条目回调位置；左右箭头在还能向该方向滚动时显示，
 * 点击箭头滚动一个条目
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void click(int position);
    }

    private final LinearLayout container;
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private ImageView preView;
    private ImageView nextView;
    /**
     * 条目布局，用来量出箭头每次滚动的距离
     */
    private int itemLayoutId;

    /**
     * Kept as one instance so that setAdapter can unregister it from the previous adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public NavigationHorizontalScrollView(Context context) {
        this(context, null);
    }

    public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setImageView(ImageView preView, ImageView nextView) {
        this.preView = preView;
        this.nextView = nextView;
        if (preView != null) {
            preView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    smoothScrollBy(-itemWidth(), 0);
                }
            });
        }
        if (nextView != null) {
            nextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    smoothScrollBy(itemWidth(), 0);
                }
            });
        }
        // Called right away; before layout both widths are zero, so both arrows start hidden.
        updateArrows();
    }

    /**
     * @param itemLayoutId the layout of one item, measured to find how far an arrow scrolls
     */
    public void setImageView(int itemLayoutId, ImageView preView, ImageView nextView) {
        this.itemLayoutId = itemLayoutId;
        setImageView(preView, nextView);
    }

    private int itemWidth() {
        // A child has a width only after layout, so while the items are unmeasured this falls
        // through to the later cases.
        if (container.getChildCount() > 0 && container.getChildAt(0).getWidth() > 0) {
            return container.getChildAt(0).getWidth();
        }
        if (itemLayoutId != 0) {
            View item = View.inflate(getContext(), itemLayoutId, null);
            // The view is inflated without a parent and measured with no size limit, so its width
            // is only what the layout asks for by itself; a width of zero falls through.
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            if (item.getMeasuredWidth() > 0) {
                return item.getMeasuredWidth();
            }
        }
        // The last resort: for example, on a 720px-wide view an arrow click scrolls 360px.
        return getWidth() / 2;
    }

    private void fillItems() {
        // Existing item views are handed back to the adapter for reuse.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Child i is passed back as convertView so the adapter can update it in place; only a
            // different returned view replaces it.
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            View item = adapter.getView(i, old, container);
            if (item != old) {
                if (old != null) {
                    container.removeViewAt(i);
                }
                // Adding a view that still has a parent throws, so it is detached from that parent
                // first.
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                container.addView(item, i);
            }
            final int position = i;
            // The listener is set again on every refill so that position matches the item's
            // current index.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.click(position);
                    }
                }
            });
        }
        // Removes the children left over when the list shrank; for example, 5 views and 3 items
        // removes the last two.
        while (container.getChildCount() > count) {
            container.removeViewAt(container.getChildCount() - 1);
        }
        // Posted so the arrow check runs after the new children are laid out and the container
        // width is up to date.
        post(new Runnable() {
            @Override
            public void run() {
                updateArrows();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateArrows();
    }

    private void updateArrows() {
        // This is the furthest the row can scroll: a 900px row in a 600px view gives 300, and a
        // row narrower than the view gives 0, which hides both arrows.
        int maxScroll = Math.max(0, container.getWidth() - getWidth());
        if (preView != null) {
            preView.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (nextView != null) {
            nextView.setVisibility(getScrollX() < maxScroll ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
