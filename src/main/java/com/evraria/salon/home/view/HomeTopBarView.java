/*
 * Shows the top banners in a looping, auto-scrolling pager whose height follows the screen width.
 * setData builds a new adapter from a copy of the list, sets it, starts auto-scroll, and then
 * shows or hides the view. Each page shows its model's image. A tap logs an analytics event that
 * differs by whether the current city's service is open, then opens the model's target taken from
 * the page's tag.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopPageAdapter;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeTopBarView extends LinearLayout {

    @InjectView(R.id.top_bar)
    DSLoopViewPager topBarViewPager;

    ImageAdapter imageAdapter;

    public HomeTopBarView(Context context) {
        super(context);
    }

    public HomeTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        if (isInEditMode()) return;
        ViewGroup.LayoutParams layoutParams = topBarViewPager.getLayoutParams();
        // Fixes the aspect ratio, e.g. a 1080 px wide screen gives 1080 / 2.14285 = 504 px of
        // height.
        layoutParams.height = (int) (DisplayUtils.getScreenWidth(getContext())/2.14285);
    }

    public void setNestedParentView(ViewGroup nestedParentView){
        topBarViewPager.setNestedParentView(nestedParentView);
    }

    public boolean setData(List<ItemDataModel> list){
        // The adapter is installed and auto-scroll started even for an empty or null list; only
        // the visibility depends on the list.
        imageAdapter = new ImageAdapter(list);
        topBarViewPager.setAdapter(imageAdapter);
        topBarViewPager.startAutoScroll();
        if (Collection2Utils.isEmpty(list)){
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);
        return true;
    }



    public class ImageAdapter extends DSLoopPageAdapter {

        /**
         * A copy of the caller's list, so later changes to that list do not change the pages.
         */
        ArrayList<ItemDataModel> dataList = new ArrayList<>();

        public ImageAdapter(List<ItemDataModel> list) {
            dataList.clear();
            // A null or empty list leaves dataList empty, so the item count is zero.
            if (!Collection2Utils.isEmpty(list))
                dataList.addAll(list);
        }

        @Override
        public int getItemCount() {
            return Collection2Utils.length(dataList);
        }

        public ItemDataModel getItem(int index){
            return dataList.get(index);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ItemDataModel map = getItem(position);
            // Recycles the page view when one is given; the tag and click listener are set again
            // on every bind, so a reused page never keeps its old model.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_top_bar_image_view, parent, false);
            }
            convertView.setTag(map);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An open city logs a plain event; otherwise the event label is the city name,
                    // "+" and the banner's link title, e.g. a city "A" with title "T" gives "A+T".
                    if (Salon.instance().cityService().isOpenService()){
                        GAStatistics.event(HomeTopBarView.this.getContext(), "HomeTopBannerClick");
                    }else{
                        GAStatistics.event(HomeTopBarView.this.getContext(), "OtherCityHomeBannerClick",
                                Salon.instance().cityService().name()
                                +"+"+dataList.get(position).linkUrlTitle);
                    }
                    // The jump target comes from the tag set during this bind.
                    ItemDataModel model = (ItemDataModel) view.getTag();
                    JumpUtils.jump2Activity(HomeTopBarView.this.getContext(), model);
                }
            });
            // Null as the placeholder, so nothing is shown until the image loads.
            DSImageLoader.displayImage((ImageView) convertView, map.image, null);
            return convertView;
        }
    }
}
