/*
 * Binds the home page's horizontal banner list, one entity per row. resetData replaces the entries
 * and refreshes. initData shows the entity's image, or a default picture when it has none. It also
 * switches three extra views by position, so the first, last and middle items differ.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 横向 SCROLL 广告栏(最新资讯)
 */
public class CenterHotBannerAdapter extends LibraryBaseAdapter {
    private List<BannerEntity> data = new ArrayList<BannerEntity>();
    private Context context;
    private boolean bBannerStatus = false;
    private BannerAdapterListener bannerAdapterListener = null;

    public CenterHotBannerAdapter(Context context) {
        this.context = context;
    }

    public CenterHotBannerAdapter(Context context, BannerAdapterListener bannerAdapterListener2) {
        this.context = context;
        this.bannerAdapterListener = bannerAdapterListener2;
    }

    /**
     * The list is fully replaced on each call; an empty list clears the banner.
     */
    public void resetData(List<BannerEntity> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BannerEntity getItem(int position) {
        // With no data, getItem returns null rather than indexing an empty list.
        return data.size() == 0 ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.size() == 0 ? 0 : position;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.home_activity_center_banner, null);
    }

    @Override
    public void initData(int position, View contentView, ViewGroup parent) {
        if (data.size() != 0) {
            // getCount equals data.size(), so index equals position here.
            int index = position % data.size();
            final BannerEntity entity = data.get(index);
            ImageView iv = (ImageView) contentView.findViewById(R.id.center_hot_banner_img);
            // The index is stored on the image view for later lookups.
            iv.setTag(index);

            // With no image URL the default picture is set directly and no download is started.
            if (CheckUtil.isEmpty(entity.image)) {
                iv.setImageResource(R.drawable.img_index_info_default);
            } else {
                PicassoImageLoading.getInstance().downLoadImage(
                        iv,
                        SalonLoading.getImageUrl(entity.image, 640, 450),
                        R.drawable.img_index_info_default, 640);
            }
            // 首项、末项与中间项显示不同的附加视图
            if (index == 0) {
                contentView.findViewById(R.id.center_hot_banner_view1).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.center_hot_banner_view2).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.center_hot_banner_view3).setVisibility(View.GONE);
            } else if (index >= data.size() - 1) {
                contentView.findViewById(R.id.center_hot_banner_view1).setVisibility(View.GONE);
                contentView.findViewById(R.id.center_hot_banner_view2).setVisibility(View.GONE);
                contentView.findViewById(R.id.center_hot_banner_view3).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.center_hot_banner_view1).setVisibility(View.GONE);
                contentView.findViewById(R.id.center_hot_banner_view2).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.center_hot_banner_view3).setVisibility(View.GONE);
            }
        }
    }

    public static interface BannerAdapterListener {
        public void clickListItemId(BannerEntity bannerEntity);
    }
}
