/*
 * Shows one category image per row of a pop-up menu list. initData caches a ViewHolder in the row
 * view's tag under R.id.id_category_img and loads the image only when its URL changes. It stores
 * the row position on the image, so a click looks up the entity in data at tap time and passes it
 * to the listener. Touches shrink the image while pressed and restore it on release or cancel.
 * resetData always replaces the entries, even with an empty list.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务分类适配器
 */
public class CateGoryMenuAdapter extends LibraryBaseAdapter {
	private CateGoryAdapterListener cateGoryAdapterListener;
	private List<BannerEntity> data;
	private Activity context;

	public CateGoryMenuAdapter(Activity context, CateGoryAdapterListener cateGoryAdapterListener) {
		this.context = context;
		this.cateGoryAdapterListener = cateGoryAdapterListener;
		data = new ArrayList<>();
	}

	public void resetData(List<BannerEntity> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.pop_morecateory_menu_list_item, null);
	}

	@Override
	public void initData(int position, View contentView, ViewGroup parent) {
		// The holder is keyed by the image id, so a recycled row view keeps its holder and its
		// last loaded URL.
		ViewHolder holder = (ViewHolder) contentView.getTag(R.id.id_category_img);
		if (holder == null) {
			holder = new ViewHolder();
			holder.id_category_img = (ImageView) contentView.findViewById(R.id.id_category_img);
			contentView.setTag(R.id.id_category_img, holder);
		}
		// The position is stored on the view each bind, so a recycled view's click targets its
		// current row.
		holder.id_category_img.setTag(position);
		
		// A missing URL is stored as "" on the entity so compareTo works. A fresh holder starts
		// with "", so no download is started for it.
		if (CheckUtil.isEmpty(data.get(position).img)) {
			data.get(position).img = "";
		}
		if (holder.img.compareTo(data.get(position).img) != 0) {
			holder.img = data.get(position).img;
			PicassoImageLoading.getInstance().downLoadImage(
					holder.id_category_img,
					SalonLoading.getImageUrl(holder.img, 300, 150),
					R.drawable.test_fra_chome_img_banner, 150,false);
		}

		holder.id_category_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (int) v.getTag();
				Lg.i("sss" + " " + tag);
				// The entity is read from data when the tap happens, using the position tagged at
				// bind time.
				cateGoryAdapterListener.clickImage(data.get(tag));
			}
		});

		holder.id_category_img.setOnTouchListener(new View.OnTouchListener() {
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
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
		});

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the entity; callers use data through the click listener
		// instead.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * 服务分类图标的ViewHolder
	 */
    public static class ViewHolder {
		// 控件
		public ImageView id_category_img = null;// 分类图片
		// 标示
		public String img = "";
    }

		private void startDownAnmation(View view) {
			// Scales to 95% around the centre in 100 ms; fillAfter holds that size until the
			// release animation runs.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(100);
			scaleAnimation.setFillAfter(true);
			view.startAnimation(scaleAnimation);
		}

		private void startUpAndCancleAnmation(View view) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f, 1f, 0.95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(100);
			scaleAnimation.setFillAfter(true);
			view.startAnimation(scaleAnimation);
		}

	public static interface CateGoryAdapterListener {
		public void clickImage(BannerEntity url);
	}
}
