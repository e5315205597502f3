/*
 * Drives an endlessly scrolling banner pager. resetData copies the entities, builds one ImageView
 * per entry and notifies the pager. With more than one entry the page count is Integer.MAX_VALUE
 * and each position is reduced modulo the data size. instantiateItem therefore reuses the same
 * pooled ImageView for positions data.size() apart, detaching it from any earlier parent before
 * adding it again. initData loads the picture through a tag-held ViewHolder that remembers the
 * last URL, and clicks report the pager position to the listener.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

/**广告栏轮播适配器
 */
public class BannerViewPagerAdapter extends PagerAdapter {
	/**
	 * data and list run in parallel: list.get(i) is the view that shows data.get(i), and both are
	 * rebuilt together in resetData.
	 */
	private List<BannerEntity> data = new ArrayList<>();
	private List<ImageView> list = new ArrayList<ImageView>();
	private Context context;
	private BannerViewPagerAdapterListener bannerViewPagerAdapterListener=null;
	private int ibannerType=0;

	public BannerViewPagerAdapter(Context context,int ibannerType ,BannerViewPagerAdapterListener bannerViewPagerAdapterListener) {
		this.context = context;
		this.bannerViewPagerAdapterListener=bannerViewPagerAdapterListener;
		this.ibannerType = ibannerType;

	}

	/**
	 * 重置数据
	 */
	public void resetData(List<BannerEntity> data) {
		// Both lists are cleared first so views from the previous data set are dropped from the
		// pool.
		this.data.clear();
		this.list.clear();
		this.data.addAll(data);
		// When exactly two banners arrive, the list is doubled to four. Positions p-1
		// and p+1 then map to different ImageViews. With only two, the current page's neighbours
		// would both need the same view.
		if(this.data.size() == 2){
			this.data.addAll(data);
		}
		// 初始化ViewPager
		Lg.i("sss"+" "+this.data.size());
		// Views are built after the doubling step, so the pool always has exactly one ImageView
		// per data entry.
		initView();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With zero or one entry the real size is returned, so a single banner does not wrap
		// around.
		if(data.size() <= 1){
			return data.size();
		}else{
			return Integer.MAX_VALUE;
		}
	}

	public long getItemId(int position) {
		// Same modulo mapping as instantiateItem, e.g. position 8 with 3 entries gives id 2.
		return data.size() == 0 ? 0 : position % data.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pooled views are left in place here; instantiateItem detaches them from their old parent
		// when they are reused. Only views outside the pool are removed.
		if (object != null && !list.contains(object)) {
			container.removeView((View) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and re-instantiate every page after
		// notifyDataSetChanged, so new banner data appears at once.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = null;
		if (CheckUtil.isEmpty(data)) {
			return null;
		} else {
			// Example with 3 entries: position 7 gives 7 % 3 = 1, so the view at list[1] is shown.
			iv = list.get(position % data.size());
			ViewGroup vg = (ViewGroup) iv.getParent();
			if (!CheckUtil.isEmpty(vg)) {
				vg.removeView(iv);
			}
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener receives the raw pager position, which can be much larger than
					// the data size.
					bannerViewPagerAdapterListener.clickListItemId(position);
				}
			});
			initData(position, iv);
			container.addView(iv);
			return iv;
		}
	}

    public static class ViewHolder {
		// 首页广告栏控件
		public ImageView imgHo = null;
		// 首页广告栏UrL标示
		public String urlImg = "";

	}

	// 初始化ViewPager中Item的UI
	private void initView() {
		if (!CheckUtil.isEmpty(data)  || data.size() > 1) {
			for (int i = 0; i < data.size(); i++) {
				// Each view starts with the placeholder background until initData loads its
				// picture.
				ImageView img_banner = new ImageView(context);
				img_banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				img_banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img_banner.setBackgroundColor(context.getResources().getColor(R.color.act_cmain_banner_bg_color));
				img_banner.setBackgroundResource(R.drawable.test_fra_chome_img_banner);
				list.add(img_banner);
			}
		}
	}

	// 初始化ViewPager中Item的UI
	public void initData(final int position, View contentView) {
		if (data.size() > 0) {
			int index = position % data.size();
			final BannerEntity bannerEntity = data.get(index);
			ViewHolder holder = (ViewHolder) contentView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.imgHo = (ImageView) contentView;
				holder.imgHo.setTag(holder);
			}
			String imgUrl = bannerEntity.image;
			if (CheckUtil.isEmpty(imgUrl)) {
				imgUrl = "";
			}
			// The download is skipped when the URL matches what this view last loaded. A fresh
			// holder starts with "", so an empty URL starts no download.
			if (holder.urlImg.compareTo(imgUrl) != 0) {
				holder.urlImg = imgUrl;
				PicassoImageLoading.getInstance().downLoadImage(
						holder.imgHo,
						SalonLoading.getImageUrl(imgUrl, 640, 450),
						R.drawable.test_fra_chome_img_banner, 640);
			}
		}
	}

	public static interface  BannerViewPagerAdapterListener{
		public void clickListItemId(int position);
	}
}
