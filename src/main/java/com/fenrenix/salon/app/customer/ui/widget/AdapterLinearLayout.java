/*
 * Shows every item of a BaseAdapter, in order, as children of a LinearLayout, without scrolling or
 * view reuse. One observer is registered on the current adapter, and it rebuilds all children on
 * each change or invalidation.
 */
package com.fenrenix.salon.app.customer.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的列表：LinearLayout 里依次放 adapter 的全部条目视图，数据变化时重建
 */
public class AdapterLinearLayout extends LinearLayout {

    private BaseAdapter adapter;

    /**
     * Held in a field so this same instance can be unregistered when the adapter is replaced.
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

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    private void fillItems() {
        // Each call drops all children and asks the adapter for new views with a null convertView,
        // so the cost grows with the item count.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, this);
            addView(item);
        }
    }
}
