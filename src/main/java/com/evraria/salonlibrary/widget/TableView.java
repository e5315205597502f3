package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Vertical list without scrolling: every row of the adapter is added as a child, again whenever
 * the adapter reports a change, with a divider line between rows. Without an adapter it is a
 * plain vertical LinearLayout with dividers.
 */
public class TableView extends LinearLayout {
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final GradientDrawable divider = new GradientDrawable();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        divider.setColor(0xffe1e1e1);
        divider.setSize(1, 1);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutItems();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void layoutItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getCount(); position++) {
            addView(adapter.getView(position, null, this));
        }
        bindItemClicks();
    }

    /**
     * Rows that already have their own click listener keep it.
     */
    private void bindItemClicks() {
        if (onItemClickListener == null || adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int position = i;
            if (child.hasOnClickListeners()) {
                continue;
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(TableView.this, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        bindItemClicks();
    }

    public void setDividerEnable(boolean enable) {
        setShowDividers(enable ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    public void setDividerColor(int color) {
        divider.setColor(color);
        invalidate();
    }

    /**
     * The thickness of the divider lines in pixels.
     */
    public void setDividerWidth(int width) {
        divider.setSize(width, width);
        // LinearLayout reads the divider size only when the drawable is set.
        setDividerDrawable(null);
        setDividerDrawable(divider);
    }

    /**
     * Insets both ends of the divider lines by padding pixels.
     */
    public void setItemPadding(int padding) {
        setDividerPadding(padding);
    }

    public interface OnItemClickListener {
        void onItemClick(TableView parent, View view, int position, long id);
    }
}
