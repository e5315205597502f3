/*
 * Lays out adapter items as a grid of TableRows, getColumnCount cells per row, with subclasses
 * supplying the item count, item layout and binding. For each position that starts a row, getView
 * creates a new TableRow and puts the item view in it. For any other position it inflates the view
 * against the row that CustomGridView.getCurRow returns, so the parent must be a CustomGridView.
 * Row and column indexes from the position drive the span and spacing set on each view's
 * TableRow.LayoutParams. getColumnCount must be positive, since positions are divided by it.
 */
package com.evraria.salonlibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.evraria.salonlibrary.widget.CustomGridView;

public abstract class CustomGridViewAdapter extends BasicAdapter{

    public abstract int getItemCount();

    public abstract int getItemViewLayoutId();

    public abstract void bindView(int position, View convertView);

    public abstract int getColumnCount();

    /**
     * @return if TRUE, the last item will be stretched to fill the rest of its row.
     * */
    public boolean stretchLastItemView() {
        return false;
    }

    /**
     * When there are fewer items than columns and stretching is off, the count is padded to one
     * full row. For example, 2 items in 4 columns gives 4, and positions 2 and 3 become INVISIBLE
     * placeholders. Only the first row is padded: 5 items in 4 columns stays 5.
     */
    @Override
    public final int getCount() {
        final int itemCount = getItemCount();

        if (itemCount < 1) {
            return 0;
        }

        if (stretchLastItemView()) {
            return itemCount;
        }

        return itemCount < getColumnCount() ? getColumnCount() : itemCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a fresh view and does not reuse convertView, so the margins added later
     * start from the layout's own values.
     */
    private View _getItemView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemViewLayoutId(), parent, false);

        if (position < getItemCount()) {
            bindView(position, view);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View viewForShow = null;
        View realView = null;

        if (position % getColumnCount() == 0) {
            TableRow tableRow = new TableRow(parent.getContext());
            tableRow.setWeightSum(getColumnCount());
            viewForShow = tableRow;

            realView = _getItemView(position, convertView, tableRow);

            tableRow.addView(realView);
        } else {
            TableRow tableRow = ((CustomGridView) parent).getCurRow();
            viewForShow = realView = _getItemView(position, convertView, tableRow);
        }

        TableRow.LayoutParams lp = (TableRow.LayoutParams) realView.getLayoutParams();

        // With 5 items in 3 columns: 5 % 3 = 2, (3 - 2) % 3 = 1, plus 1 gives span 2, so item 4
        // fills columns 1 and 2. With 6 items in 3 columns the span is 1.
        if (position == getItemCount() - 1 && stretchLastItemView()) {
            // The last item and stretchLastItemView() is TRUE, the item view spans the remaining columns of its row.
            lp.span = (getColumnCount() - getItemCount() % getColumnCount()) % getColumnCount() + 1;
        } else {
            lp.span = 1;
        }

        // A value of -1 turns spacing off. The gap goes only above rows after the first and left
        // of columns after the first, so the outer edges get none.
        if (horizontalSpace() != -1 && getRowIndex(position) != 0) {
            lp.topMargin = lp.topMargin + horizontalSpace();
        }
        if (verticalSpace() != -1 && getColumnIndex(position) != 0) {
            lp.leftMargin = lp.leftMargin + verticalSpace();
        }

        realView.setLayoutParams(lp);

        return viewForShow;
    }

    /**
     * @return default value is -1
     * */
    public int horizontalSpace() {
        return -1;
    }

    /**
     * @return default value is -1
     * */
    public int verticalSpace() {
        return -1;
    }

    public final int getRowIndex(int position) {
        return position / getColumnCount();
    }

    public final int getColumnIndex(int position) {
        return position % getColumnCount();
    }

    /**
     * Ceiling division of the padded count: a count of 5 in 3 columns gives 1 + 1 = 2 rows.
     */
    public final int getRowCount() {
        return getCount() / getColumnCount() + ((getCount() % getColumnCount() == 0) ? 0 : 1);
    }

}
