/*
 * Shows a horizontal row of filter items and keeps one of them selected. Each item view is tagged
 * with a caller-given id, and later title and selection calls find the item again with
 * findViewWithTag. A click goes through one shared handler, which selects the clicked child,
 * clears every other child and reports the view, its tag and its child index to a single listener.
 * Titles go into any android.R.id.text1 and text2 views inside an item, and the add methods return
 * the bar so calls can be chained.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

public class FilterBar extends LinearLayout {

    private OnFilterItemClickListener onFilterItemClickListener;

    public FilterBar(Context context) {
        this(context, null);
    }

    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
        this.onFilterItemClickListener = onFilterItemClickListener;
    }

    /**
     * Inflating with attachToRoot false gives the item this bar's layout params without adding it.
     * The two-argument addItemView then adds it, and the title is set afterwards because
     * setItemTitle can only find views that are already children.
     */
    public FilterBar addItemView(int resId, String title, Object id) {
        View itemView = LayoutInflater.from(getContext()).inflate(resId, this, false);
        addItemView(itemView, id);
        setItemTitle(id, title);
        return this;
    }

    public FilterBar addItemView(int resId, String title, String subTitle, Object id) {
        View itemView = LayoutInflater.from(getContext()).inflate(resId, this, false);
        addItemView(itemView, id);
        setItemTitle(id, title, subTitle);
        return this;
    }

    /**
     * Uses the library's default item layout, which gets the title only if it holds an
     * android.R.id.text1 view.
     */
    public FilterBar addItemView(String title, Object id) {
        addItemView(R.layout.filter_bar_item_view, title, id);
        return this;
    }

    /**
     * The id becomes the view's tag, so items with equal ids cannot be told apart. Lookups by id
     * only ever reach the first matching view.
     */
    public FilterBar addItemView(View itemView, Object id) {
        itemView.setTag(id);
        itemView.setOnClickListener(handler);
        addView(itemView);
        return this;
    }

    /**
     * Disabling the bar also disables each item, so items stop taking clicks.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Shared by every item. With no listener set, it does nothing at all, not even change the
     * selection. For example, clicking the third of four items gives position 2, deselects
     * children 0, 1 and 3, selects the clicked item, then reports index 2.
     */
    protected final View.OnClickListener handler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onFilterItemClickListener == null) {
                return;
            }

            int position = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View item = getChildAt(i);
                if (v == item) {
                    position = i;
                    continue;
                }
                item.setSelected(false);
            }
            v.setSelected(true);
            onFilterItemClickListener.onFilterItemClick(v, v.getTag(), position);
        }
    };

    /**
     * An unknown id, or an item without a text1 view, is ignored without error.
     */
    public void setItemTitle(Object id, String item) {
        View itemView = findViewWithTag(id);
        if (itemView == null) {
            return;
        }
        TextView tv = itemView.findViewById(android.R.id.text1);
        if (tv != null) {
            tv.setText(item);
        }
    }

    /**
     * text1 and text2 are looked up separately, so a layout that has only one of them still gets
     * that part.
     */
    public void setItemTitle(Object id, String title, String subTitle) {
        View itemView = findViewWithTag(id);
        if (itemView == null) {
            return;
        }
        TextView tv = itemView.findViewById(android.R.id.text1);
        if (tv != null) {
            tv.setText(title);
        }

        tv = itemView.findViewById(android.R.id.text2);
        if (tv != null) {
            tv.setText(subTitle);
        }
    }

    /**
     * Changes only this item, so unlike a click it can leave several items selected at once.
     */
    public void setItemSelected(Object id, boolean select) {
        View itemView = findViewWithTag(id);
        if (itemView == null) {
            return;
        }
        itemView.setSelected(select);
    }

    /**
     * Selects the item with this id and deselects all others. An unknown id leaves the current
     * selection as it is.
     */
    public void setItemSelected(Object id) {
        View itemView = findViewWithTag(id);
        if (itemView == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (itemView.equals(item)) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    public void setAllItemSelected(boolean select) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(select);
        }
    }

    /**
     * position is the clicked view's index among the bar's children at the time of the click.
     */
    public interface OnFilterItemClickListener {
        void onFilterItemClick(View view, Object id, int position);
    }
}
