/*
 * Lists hairdresser entries as rows in hairLayout, reusing rows that already exist. setData trims
 * extra rows, gets or inflates one row per item in order, hides the divider on the last row, and
 * binds each row. A tap reads the row's model from its tag, logs an analytics event with the
 * display name, and opens the linked screen. The view starts hidden and empty until setData gets a
 * non-empty list.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.List;

public class HomeStarHairView extends LinearLayout {

    @InjectView(R.id.hair_layout)
    LinearLayout hairLayout;


    public HomeStarHairView(Context context) {
        super(context);
    }

    public HomeStarHairView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        InjectUtils.inject(this);
        // Clears any rows from the layout file and hides the view, so it only appears once real
        // data has been set.
        hairLayout.removeAllViews();
        setVisibility(GONE);
    }

    public boolean setData(List<ItemDataModel> list){
        // A null or empty list hides the view and returns false, without changing the existing
        // rows.
        if (Collection2Utils.isEmpty(list)){
            setVisibility(GONE);
            return false;
        }

        int childCount = hairLayout.getChildCount();
        // Removes surplus rows from the end, e.g. 5 rows and 3 items removes 2 rows starting at
        // index 3.
        if (childCount>list.size()) hairLayout.removeViews(list.size(), childCount-list.size());

        for (int i = 0; i < list.size(); i++) {
            ItemDataModel model = list.get(i);
            View itemView = createItemView(i);
            // Only the last row hides its divider; the others show it again, because a reused row
            // may have been last before.
            if (i==list.size()-1) {
                ViewUtils.setVisibility(itemView, com.allen.library.R.id.line, GONE);
            } else {
                ViewUtils.setVisibility(itemView, com.allen.library.R.id.line, VISIBLE);
            }
            setupItemView(itemView, model);
        }
        setVisibility(VISIBLE);
        return true;
    }


    /**
     * Returns the row at this index, or inflates a new one and appends it. Because setData asks
     * for indexes 0, 1, 2 in order, the appended row always lands at the requested index. Passing
     * this as the parent with false gives it layout params without attaching it here.
     */
    private View createItemView(int index){
        View itemView = hairLayout.getChildAt(index);
        if (itemView==null){
            itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.home_start_item_view, this, false);
            hairLayout.addView(itemView);
        }
        return itemView;
    }

    private void setupItemView(View view, ItemDataModel model){
        ViewUtils.setTextView(view, R.id.name, model.displayName);
        ViewUtils.setTextView(view, R.id.desc, model.adDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.head_icon);
        DSImageLoader.displayImage(imageView, model.image, R.drawable.ic_hair_detail_head_icon);
        // The model is kept in the tag, so the click handler reads the model bound most recently
        // to a reused row.
        view.setTag(model);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemDataModel model = (ItemDataModel) view.getTag();
                GAStatistics.event(getContext(), "HomePopHairdresserClick",
                        model.displayName);
                JumpUtils.jump2Activity(getContext(), model);
            }
        });
    }
}
