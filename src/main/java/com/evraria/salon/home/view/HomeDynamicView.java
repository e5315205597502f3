/*
 * Shows a list of ItemDataModel entries as an icon-and-label grid and reports the tapped entry to
 * its own OnItemClickListener. setData hides the whole view for a null or empty list; otherwise it
 * stores the list and installs a new ItemAdapter. The adapter reads the list field whenever it
 * counts, fetches or binds items, so the field and adapter must change together.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

import java.util.List;

/**
 * 首页控件
 */

public class HomeDynamicView extends LinearLayout{

    @InjectView(R.id.grid)
    CustomGridView gridView;

    List<ItemDataModel> itemDataList;

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HomeDynamicView(Context context) {
        super(context);
    }

    public HomeDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor, injection and the grid listener are skipped, so gridView stays
        // null there.
        if (isInEditMode())return;
        InjectUtils.inject(this);
        gridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView grid, View view, int position, long id) {
                // The entry comes from the adapter's getItem, i.e. itemDataList at that position,
                // and is reported even when it lacks an image.
                ItemDataModel itemDataModel = (ItemDataModel) gridView.getAdapter().getItem(position);
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(HomeDynamicView.this, itemDataModel);
                }
            }
        });
    }

    public boolean setData(List<ItemDataModel> itemDataList){
        // Null or empty input hides the view and returns false, leaving the earlier list and
        // adapter in place; a non-empty list returns true.
        if (itemDataList == null || Collection2Utils.isEmpty(itemDataList)){
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);
        this.itemDataList = itemDataList;
        // A fresh adapter for each call; it reads itemDataList, which is why the field is assigned
        // first.
        gridView.setAdapter(new ItemAdapter());
        return true;
    }

    public class ItemAdapter extends CustomGridViewAdapter{

        @Override
        public int getColumnCount() {
            // At most four columns, fewer when there are fewer items: 2 items give 2 columns, 9
            // items give 4.
            return Math.min(4, getItemCount());
        }

        @Override
        public int getItemCount() {
            return Collection2Utils.length(itemDataList);
        }

        @Override
        public void bindView(int position, View convertView) {
            // Marks each cell clickable before binding its image, with a default drawable while it
            // loads, and its displayName label.
            convertView.setClickable(true);
            ItemDataModel itemDataModel = getItem(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            DSImageLoader.displayImage(icon, itemDataModel.image, R.drawable.show_small_image_for_default);
            ViewUtils.setTextView(convertView, R.id.text, itemDataModel.displayName);
        }

        @Override
        public ItemDataModel getItem(int position) {
            return itemDataList.get(position);
        }

        @Override
        public int horizontalSpace() {
            // Column gap of 15 dp, converted to pixels with this view's context.
            return DisplayUtils.dip2px(HomeDynamicView.this.getContext(), 15);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.home_dynamic_item_view;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(HomeDynamicView view, ItemDataModel itemDataModel);
    }
}
