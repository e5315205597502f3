/*
 * Feeds banners into a looping image carousel. getCount reports Integer.MAX_VALUE once there are
 * two or more banners, and every position is folded back into the list with a modulo. getView
 * makes a bare centre-cropped ImageView. initData binds the banner at the folded position to that
 * view and loads the picture only when its address changed. With banner type 2, touching a banner
 * scales it down and back up.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends LibraryBaseAdapter {

	private List<BannerEntity> data; // 数据
	private Context context;

	public BannerAdapter(Context context) {
		data = new ArrayList<BannerEntity>();
		this.context = context;
	}
	
	/**
	 * A bannertype of 2 turns on the press-scale effect in initData; other values leave banners
	 * static.
	 */
	public BannerAdapter(Context context,int bannertype) {
		data = new ArrayList<BannerEntity>();
		this.context = context;
		this.ibannerType=bannertype;
	}
	
	public BannerAdapter(Context context, BannerAdapterListener bannerAdapterListener){
		data = new ArrayList<BannerEntity>();
		this.context = context;
		this.bannerAdapterListener = bannerAdapterListener;
	}

	/**
	 * 刷新数据
	 * 
	 * @param newData
	 *            新的数据
	 */
	public void resetData(List<BannerEntity> newData) {
		// The list is cleared and refilled in place, so the adapter keeps its one list instance;
		// newData must not be null, since addAll throws on null.
		data.clear();
		data.addAll(newData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With two or more banners the count is made effectively endless so the carousel can keep
		// scrolling; one banner gives 1 and none gives 0, so a lone banner does not loop.
		return !CheckUtil.isEmpty(data) && data.size() > 1 ? Integer.MAX_VALUE
				: data.size();
	}

	@Override
	public BannerEntity getItem(int position) {
		// Positions wrap onto the list: with 3 banners, position 7 gives 7 % 3 = 1, the second
		// banner.
		return !CheckUtil.isEmpty(data) ? data.get(position % data.size()) : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return CheckUtil.isEmpty(data) ? 0 : (position % data.size());

	}

	/**
	 * 视图开始
	 */
	@Override
	public View getView() {
		ImageView img_banner = new ImageView(context);

		// 设置图片容器
		img_banner.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		img_banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img_banner.setBackgroundColor(context.getResources().getColor(R.color.act_cmain_banner_bg_color));

		return img_banner;
	}

	private BannerAdapterListener bannerAdapterListener = null;
	
	/**
	 * 数据初始化
	 */
	@Override
	public void initData(int position, View convertView, ViewGroup parent) {
		// 若没有数据则返回
		if (CheckUtil.isEmpty(data))
			return;

		// Fold the possibly huge carousel position to a real list index before any lookup.
		final int ipostion = position % data.size();
		final BannerEntity bannerEntity = data.get(ipostion);

		ViewHolder viewHolder = (ViewHolder) convertView.getTag(ipostion);
		if (CheckUtil.isEmpty(viewHolder)) {
			viewHolder = new ViewHolder();
			viewHolder.imgHo = (ImageView) convertView;
			viewHolder.imgHo.setTag(ipostion);
			viewHolder.imgHo.setTag(viewHolder);
		}
		
		
		// Only type 2 banners get the press effect; returning false leaves the touch unconsumed,
		// so the view's normal click handling still runs.
		if(ibannerType == 2){
			viewHolder.imgHo.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startDownAnmation(v);
						break;
					case MotionEvent.ACTION_UP:
						startUpAndCancleAnmation(v);
						break;
					case MotionEvent.ACTION_CANCEL:
						startUpAndCancleAnmation(v);
						break;
					default:
						break;
					}
					return false;
				}
			});
		}

		String imgUrl = bannerEntity.image;
		// A missing address becomes the empty string, which equals a new holder's initial urlImg,
		// so no load starts for it.
		imgUrl = CheckUtil.isEmpty(imgUrl) ? "" : imgUrl;
		// The download is skipped when the holder already shows this address; otherwise the image
		// is requested at 640 by 450 with a placeholder drawable.
		if (viewHolder.urlImg.compareTo(imgUrl) != 0) {
			viewHolder.urlImg = imgUrl;
			PicassoImageLoading.getInstance().downLoadImage(viewHolder.imgHo,
					SalonLoading.getImageUrl(imgUrl,640,450), R.drawable.test_fra_chome_img_banner, 640);
		}
	}

	/**
	 * 缩小
	 * @param view
	 */
	private void startDownAnmation(View view) {
		ScaleAnimation animation = new ScaleAnimation(1f, 0.95f, 1f, 0.95f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(100);
		// Fill-after holds the 0.95 scale after the 100 ms shrink, so the banner stays pressed
		// until the up or cancel animation restores it.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * 放大
	 * @param view
	 */
	private void startUpAndCancleAnmation(View view) {
		ScaleAnimation animation = new ScaleAnimation(0.95f, 1f, 0.95f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	// 数据容器类
	public static class ViewHolder {
		public ImageView imgHo = null;
		/**
		 * Last image address loaded into imgHo; it starts empty, so the first non-empty address
		 * always triggers a download.
		 */
		public String urlImg = "";
	}

	private int ibannerType = 0;
	
	public interface BannerAdapterListener{
		public void clickListItemId(BannerEntity bannerEntity);
	}
}
