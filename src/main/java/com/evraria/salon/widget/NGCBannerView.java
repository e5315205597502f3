/*
 * A relative layout that shows a looping, auto-scrolling image banner with a dot indicator. After
 * inflation the views are injected, the pager is given a default height, and each page selection
 * moves the dot indicator. Callers feed it image URLs or models through setData, which installs a
 * fresh ImageAdapter, starts auto-scrolling and hides the whole banner when there is nothing to
 * show. Tapping a page goes to the listener from setOnItemClickListener when one is set, otherwise
 * JumpUtils opens a screen for the tapped model.
 */
package com.evraria.salon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ext.OnItemClickListener;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.NavigationDot;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopPageAdapter;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class NGCBannerView extends RelativeLayout {
    @InjectView(R.id.view_pager)
    DSLoopViewPager bannerView;
    @InjectView(R.id.navigation)
    NavigationDot navigationDot;

    ImageAdapter imageAdapter;
    OnItemClickListener<NGCBannerView, ItemDataModel> onItemClickListener;

    public NGCBannerView(Context context) {
        super(context);
    }

    public NGCBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        // In the layout editor the screen-size lookup and pager listener are skipped, so only
        // injection runs there.
        if (isInEditMode()) return;
        // The default shape is width to height 2:1; for example, a 1080-pixel-wide screen gives a
        // 540-pixel-high pager. The height is written into the pager's existing layout params,
        // which come from inflation.
        bannerView.getLayoutParams().height = DisplayUtils.getScreenWidth(getContext()) / 2;
        bannerView.setOnDSPageChangeListener(new DSLoopViewPager.OnDSPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot indicator receives the pager's reported position unchanged.
                navigationDot.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns this so calls can be chained. The click handlers read this field at tap time, so a
     * listener set after setData still applies to pages already built.
     */
    public NGCBannerView setOnItemClickListener(OnItemClickListener<NGCBannerView, ItemDataModel> clickListener) {
        this.onItemClickListener = clickListener;
        return this;
    }

    /**
     * EX:2.211:1
     */
    public void setBannerViewRatio(float ratio) {
        // The ratio is width over height; for example, 2.211 on a 1080-pixel-wide screen gives
        // (int)(1080 / 2.211) = 488 pixels. Zero or negative ratios leave the height unchanged.
        if (ratio > 0) {
            bannerView.getLayoutParams().height = (int) (DisplayUtils.getScreenWidth(getContext()) / ratio);
        }
    }

    public void setNestedParentView(ViewGroup nestedParentView) {
        bannerView.setNestedParentView(nestedParentView);
    }

    public boolean setData(String[] data) {
        // A null array returns false and leaves the adapter and visibility untouched. An empty
        // array instead goes through setData(List) and hides the banner.
        if (data == null) return false;
        ArrayList<ItemDataModel> tempList = new ArrayList<>();
        for (String s : data) {
            ItemDataModel model = new ItemDataModel();
            model.image = s;
            tempList.add(model);
        }
        return setData(tempList);
    }

    public boolean setData(List<ItemDataModel> dataList) {
        // The adapter is replaced and auto-scroll started before the empty check, so even a null
        // or empty list installs an empty adapter.
        bannerView.setAdapter(imageAdapter = new ImageAdapter(dataList));
        bannerView.startAutoScroll();
        // On a null or empty list the banner is hidden and the dot count keeps its previous value.
        if (Collection2Utils.isEmpty(dataList)) {
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);
        navigationDot.setTotalCount(Collection2Utils.length(dataList));
        return true;
    }

    public class ImageAdapter extends DSLoopPageAdapter {
        ArrayList<ItemDataModel> dataList = new ArrayList<>();

        /**
         * The items are copied into the adapter's own list, so a null list gives zero pages and
         * later changes to the caller's list do not reach the adapter.
         */
        public ImageAdapter(List<ItemDataModel> list) {
            dataList.clear();
            if (!Collection2Utils.isEmpty(list)) {
                dataList.addAll(list);
            }
        }

        @Override
        public int getItemCount() {
            return Collection2Utils.length(dataList);
        }

        public ItemDataModel getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            final ItemDataModel itemDataModel = getItem(position);
            // A recycled view is reused as is. The layout's root must be an ImageView, because the
            // view is cast to one below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ngc_banner_image_view, parent, false);
            }
            final View itemView = convertView;
            // The click handler is attached again on every call, so a recycled view always reports
            // the model and position it currently shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(NGCBannerView.this, itemView, itemDataModel, position);
                    } else {
                        JumpUtils.jump2Activity(NGCBannerView.this.getContext(), itemDataModel);
                    }
                }
            });
            DSImageLoader.displayImage((ImageView) convertView, itemDataModel.image, null);
            return convertView;
        }
    }
}
