/*
 * Shows a home-screen section with a two-column grid of linked items, each cell holding an image
 * and a caption. The section stays hidden until it has data. After inflation, injection binds the
 * grid and the view hides itself. Each setData call then shows or hides the section by whether the
 * list has items, and installs a fresh adapter. The adapter copies the list and binds each cell.
 * On a tap it logs an analytics event named by the cell's position, then jumps to the item's
 * target.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.bizutils.LoadingColorImageUtils;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeEventView extends LinearLayout {

    @InjectView(R.id.grid_view)
    CustomGridView gridView;

    GridAdapter gridAdapter;

    public HomeEventView(Context context) {
        super(context);
    }

    public HomeEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, injection and hiding are skipped so the preview still
        // renders the layout.
        if (isInEditMode()) {
            return;
        }
        // gridView is only assigned here, so setData must not run before inflation has finished.
        InjectUtils.inject(this);
        // Starts hidden so the section takes no space until setData receives a non-empty list.
        setVisibility(View.GONE);
    }


    /**
     * Returns true only when the list has items and a new adapter was installed. A null or empty
     * list hides the view and returns false, leaving the grid's previous adapter in place.
     */
    public boolean setData(List<ItemDataModel> dataList) {
        if (Collection2Utils.isEmpty(dataList)) {
            setVisibility(View.GONE);
            return false;
        } else {
            setVisibility(View.VISIBLE);
        }
        // A new adapter on every call replaces whatever the grid showed before.
        gridAdapter = new GridAdapter(dataList);
        gridView.setAdapter(gridAdapter);
        return true;
    }

    public class GridAdapter extends CustomGridViewAdapter {

        ArrayList<ItemDataModel> dataList = new ArrayList<>();

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list do
         * not reach the grid. A null list gives an empty adapter.
         */
        public GridAdapter(List<ItemDataModel> dataList) {
            this.dataList.clear();
            if (!Collection2Utils.isEmpty(dataList)) {
                this.dataList.addAll(dataList);
            }
        }

        @Override
        public int getItemCount() {
            return Collection2Utils.length(dataList);
        }

        @Override
        public ItemDataModel getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void bindView(final int position, View convertView) {
            final ItemDataModel item = getItem(position);
            // The item rides on the view's tag, and the click listener reads it back from the
            // clicked view.
            convertView.setTag(item);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDataModel item = (ItemDataModel) v.getTag();
                    String eventName = "HomeRichBtn1Click";
                    // Only position 1 logs "HomeRichBtn2Click". Position 0 and every other
                    // position log "HomeRichBtn1Click": a third cell at position 2 matches no case
                    // and keeps the default.
                    switch (position) {
                        case 0:
                            eventName = "HomeRichBtn1Click";
                            break;
                        case 1:
                            eventName = "HomeRichBtn2Click";
                            break;
                    }
                    GAStatistics.event(HomeEventView.this.getContext(), eventName, item.linkUrlTitle);
                    JumpUtils.jump2Activity(HomeEventView.this.getContext(), item);
                }
            });
            // The placeholder drawable shown while the image loads is picked by the cell's
            // position.
            DSImageLoader.displayImage((ImageView) convertView.findViewById(R.id.event_icon)
                    , item.image, LoadingColorImageUtils.getLoadingImageDrawableResId(position));
            ViewUtils.setTextView(convertView, R.id.event_desc, item.displayName);
        }

        @Override
        public int verticalSpace() {
            // 10 dp converted to pixels for the current display. horizontalSpace returns the same
            // value, so row and column gaps are equal.
            return DisplayUtils.dip2px(HomeEventView.this.getContext(), 10);
        }

        @Override
        public int horizontalSpace() {
            return verticalSpace();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.home_event_item_view;
        }

        @Override
        public int getColumnCount() {
            // The column count is fixed at two whatever the number of items.
            return 2;
        }
    }
}
