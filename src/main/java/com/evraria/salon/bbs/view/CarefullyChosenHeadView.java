/*
 * Header for a list that shows up to six columns in a three-wide grid, each cell with an image and
 * a title. setData decides whether the grid is visible and stores the list in mColumnModelList.
 * The inner adapter reads that field for its count, its items and its bindings. Tapping a cell
 * logs an analytics event and opens a column detail fragment for the tapped model.
 */
package com.evraria.salon.bbs.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bbs.fragment.ColumnDetailFragment;
import com.evraria.salon.bizutils.LoadingColorImageUtils;
import com.evraria.salon.model.ColumnModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class CarefullyChosenHeadView extends LinearLayout {

    @InjectView(R.id.grid_view)
    private CustomGridView gridView;

    /**
     * Backing list shared with ColumnAdapter; setData replaces it before creating each new
     * adapter, so it is non-null once setData has run.
     */
    private List<ColumnModel> mColumnModelList;

    public CarefullyChosenHeadView(Context context) {
        super(context);
    }

    public CarefullyChosenHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarefullyChosenHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, injection is skipped and gridView stays null.
        if (isInEditMode()) {
            return;
        }

        InjectUtils.inject(this);
    }

    /**
     * @note 填充数据
     *
     * @param columnModelList to show
     */
    public void setData(final List<ColumnModel> columnModelList) {

        List<ColumnModel> dataList;

        // The grid is shown only with six or more columns; five columns, for example, hide it
        // entirely rather than showing a partial grid.
        if (Collection2Utils.isEmpty(columnModelList) || columnModelList.size() < 6) {
            gridView.setVisibility(View.GONE);
            // An empty list is bound instead of the short one, so the adapter reports zero items.
            dataList = new ArrayList<ColumnModel>();
        } else {
            gridView.setVisibility(View.VISIBLE);
            dataList = columnModelList;
        }

        mColumnModelList = dataList;
        // A new adapter on each call makes the grid rebuild from the newly stored list.
        gridView.setAdapter(new ColumnAdapter());
    }

    private class ColumnAdapter extends CustomGridViewAdapter {

        public ColumnAdapter() {
        }

        @Override
        public int getItemCount() {
            // Caps the grid at six cells: with ten columns only the first six appear, as two rows
            // of three.
            return mColumnModelList.size() <= 6 ? mColumnModelList.size() : 6;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.column_item_view;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return mColumnModelList.get(position);
        }

        @Override
        public void bindView(int position, View itemView) {
            // The final copy lets the click listener use this cell's model.
            final ColumnModel itemModel = (ColumnModel) getItem(position);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the column title under the click event before navigating.
                    GAStatistics.event(CarefullyChosenHeadView.this.getContext(), "BbsColumnClick", itemModel.title);
                    Bundle bundle = new Bundle();
                    // The whole model is passed as a Serializable under "columnmodel"; the context
                    // is then cast to NGCActivity to start the fragment.
                    bundle.putSerializable("columnmodel", itemModel);
                    ((NGCActivity) CarefullyChosenHeadView.this.getContext()).startFragment(ColumnDetailFragment.class, bundle);
                }
            });

            // The loading drawable is picked by cell position, so neighbouring cells can get
            // different placeholders.
            DSImageLoader.displayImage((ImageView) itemView.findViewById(R.id.event_icon), itemModel.imgUrl, LoadingColorImageUtils.getLoadingImageDrawableResId(position));
            ViewUtils.setTextView(itemView, R.id.event_desc, itemModel.title);
        }
    }

}
