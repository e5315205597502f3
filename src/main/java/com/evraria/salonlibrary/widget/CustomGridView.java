package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid without scrolling, built as a table: CustomGridViewAdapter hands out a new TableRow for the
 * first column of each row and bare item views for the other columns, which go into the current
 * row. All views are created at once and again whenever the adapter reports a change. Columns
 * share the width evenly when the item views are 0dp wide.
 */
public class CustomGridView extends TableLayout {
    private CustomGridViewAdapter adapter;
    private TableRow curRow;
    private final List<View> itemViews = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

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

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStretchAllColumns(true);
    }

    public void setAdapter(CustomGridViewAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutItems();
    }

    public CustomGridViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * The row that items of the columns after the first are added to; the adapter inflates them
     * against it.
     */
    public TableRow getCurRow() {
        return curRow;
    }

    private void layoutItems() {
        removeAllViews();
        itemViews.clear();
        curRow = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int position = 0; position < count; position++) {
            View view = adapter.getView(position, null, this);
            View itemView;
            if (adapter.getColumnIndex(position) == 0) {
                curRow = (TableRow) view;
                addView(curRow);
                itemView = curRow.getChildAt(0);
            } else {
                curRow.addView(view);
                itemView = view;
            }
            // Placeholder cells that pad a short first row are not items.
            if (position < adapter.getItemCount()) {
                itemViews.add(itemView);
            }
        }
        bindItemClicks();
    }

    /**
     * Item views that already have their own click listener keep it.
     */
    private void bindItemClicks() {
        if (onItemClickListener == null) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            final View itemView = itemViews.get(i);
            final int position = i;
            if (itemView.hasOnClickListeners()) {
                continue;
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(CustomGridView.this, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        bindItemClicks();
    }

    /**
     * Draws a 1px line between rows.
     */
    public void setHorizontalDividerEnable(boolean enable) {
        if (enable) {
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(0xffe1e1e1);
            divider.setSize(1, 1);
            setDividerDrawable(divider);
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        } else {
            setShowDividers(SHOW_DIVIDER_NONE);
        }
    }

    /**
     * Insets both ends of the row dividers by padding pixels.
     */
    public void setsetHorizontalDividerPadding(int padding) {
        setDividerPadding(padding);
    }

    public interface OnItemClickListener {
        void onItemClick(CustomGridView parent, View view, int position, long id);
    }
}
