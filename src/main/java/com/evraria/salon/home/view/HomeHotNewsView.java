/*
 * Shows a home section with a two-column grid of news items and a "change" control that asks the
 * owner for another page. setData keeps the list model, substituting an empty finished model for
 * null. It then installs a new adapter and shows or hides the section by whether items exist. The
 * change click reads the paging fields of the last stored model and passes them to the registered
 * listener, which decides what to load. Without a listener the click is only logged.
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
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeHotNewsView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.grid_view)
    CustomGridView gridView;

    BaseListModel<ItemDataModel> dataList;
    GridAdapter gridAdapter;
    OnRefreshClickListener onRefreshClickListener;

    public HomeHotNewsView(Context context) {
        super(context);
    }

    public HomeHotNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        InjectUtils.inject(this);
        // Starts hidden until setData receives a non-empty list.
        setVisibility(View.GONE);
    }

    @OnClick(R.id.change)
    @Override
    public void onClick(View v) {
        GAStatistics.event(getContext(), "HomeHotNewsChangeClick");

        if (onRefreshClickListener != null) {
            // Once the model reports its end, the request restarts at index 0 with an empty key,
            // so taps cycle back to the first page. Otherwise it continues from getNextIndex and
            // getPrevEndIndex.
            int nextIndex = dataList.isEnd() ? 0 : dataList.getNextIndex();
            String nextKey = dataList.isEnd() ? "" : dataList.getPrevEndIndex();
            onRefreshClickListener.onRefresh(nextIndex, nextKey);
        }
    }

    public boolean setData(BaseListModel<ItemDataModel> dataList) {
        // A null model becomes an empty one marked as ended, so a later change click starts from
        // index 0.
        if (dataList == null) {
            dataList = new BaseListModel<>();
            dataList.setIsEnd(true);
        }
        // Stored even when its list is empty, since the paging fields are read from it on the next
        // change click.
        this.dataList = dataList;
        List<ItemDataModel> itemList = dataList.getList();
        if (Collection2Utils.isEmpty(itemList)) {
            setVisibility(View.GONE);
            return false;
        } else {
            setVisibility(View.VISIBLE);
        }
        // Each call installs a fresh adapter over whatever the grid showed before.
        gridAdapter = new GridAdapter(itemList);
        gridView.setAdapter(gridAdapter);
        return true;
    }




    public class GridAdapter extends CustomGridViewAdapter {

        ArrayList<ItemDataModel> dataList = new ArrayList<>();

        /**
         * Copies the items so later changes to the caller's list do not reach the grid. A null
         * list gives an empty adapter.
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
            // The item rides on the view's tag. The click listener reads it back, logs the event
            // with the item's display name, then jumps to the item's target.
            convertView.setTag(item);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDataModel item = (ItemDataModel) v.getTag();
                    GAStatistics.event(HomeHotNewsView.this.getContext(), "HomeHotNewsClick", item.displayName);
                    JumpUtils.jump2Activity(HomeHotNewsView.this.getContext(), item);
                }
            });
            // The placeholder drawable shown while the image loads is picked by the cell's
            // position.
            DSImageLoader.displayImage((ImageView) convertView.findViewById(R.id.event_icon), item.image, LoadingColorImageUtils.getLoadingImageDrawableResId(position));
            ViewUtils.setTextView(convertView, R.id.event_desc, item.displayName);
        }

        @Override
        public int verticalSpace() {
            // 10 dp in pixels for the current display. horizontalSpace reuses it, so row and
            // column gaps are equal.
            return DisplayUtils.dip2px(HomeHotNewsView.this.getContext(), 10);
        }

        @Override
        public int horizontalSpace() {
            return verticalSpace();
        }

        @Override
        public int getItemViewLayoutId() {
            // Uses the same cell layout, home_event_item_view, as the event grid, so its
            // event_icon and event_desc ids are bound here.
            return R.layout.home_event_item_view;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }
    }


    /**
     * Holds one listener; a new call replaces it, and null stops refresh requests.
     */
    public void setOnRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }

    public interface OnRefreshClickListener {
        /**
         * nextIndex and preEndIndex come from the list model's paging fields, or 0 and an empty one
         * after the end.
         */
        void onRefresh( int nextIndex, String preEndIndex);
    }
}
