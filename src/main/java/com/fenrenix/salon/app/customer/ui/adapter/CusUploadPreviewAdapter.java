/*
 * Backs a ViewPager of full-screen image previews. resetData copies the URL list and a state flag,
 * and every page is then rebuilt because getItemPosition reports POSITION_NONE. instantiateItem
 * inflates one page per URL and fills its image in one of two ways: through UrlImageViewHelper's
 * callback when the state is 0, or with a direct ImageUtils.loadBitmap call otherwise. Both paths
 * end in show, which scales and centres the bitmap with an image matrix against the screen size
 * held in Salon.displayMetrics. A tap on a page reports its index to the DoCollectListener given
 * at construction.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewCallback;
import com.fenrenix.salon.app.lib.net.urlimageviewhelper.UrlImageViewHelper;
import com.evraria.salonlibrary.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

//上传图片预览所使用的适配器
public class CusUploadPreviewAdapter extends PagerAdapter {
	public interface DoCollectListener{
		void pass(int index);
	}
    private DoCollectListener doCollectListener;
	/**
	 * One slot per URL, reallocated by resetData with the new list size; instantiateItem stores
	 * each page's ImageView at its position.
	 */
	private ImageView[] imageViews;
	List<String> url_all = new ArrayList<String>();
	/**
	 * Selects the loading path in instantiateItem: 0 loads through the callback with a progress
	 * bar, any other value loads directly.
	 */
	private int state;
	public Context context;

	public CusUploadPreviewAdapter(Context context, DoCollectListener doCollectListener) {
		this.context = context;
        this.doCollectListener = doCollectListener;
	}

	/**
	 * The entries are copied into the adapter's own list with addAll, so later changes to the
	 * caller's list do not reach the pager until resetData is called again.
	 */
	public void resetData(List<String> url_all, int state) {
		this.state = state;
		this.url_all.clear();
		this.url_all.addAll(url_all);
		imageViews = new ImageView[url_all.size()];
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return url_all.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every page makes the ViewPager destroy and re-instantiate
		// all pages after notifyDataSetChanged, so the new URLs replace pages already on screen.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View photoView = View.inflate(context, R.layout.item_picture,
				null);
		container.addView(photoView);
		final ImageView item_picture_img = (ImageView) photoView
				.findViewById(R.id.item_picture_img);
        final ProgressBar progress_bar_item = (ProgressBar) photoView.findViewById(R.id.progress_bar_item);
		item_picture_img.getHeight();
		imageViews[position] = item_picture_img;
        final String url = url_all.get(position);
		// State 0: the progress bar stays visible until the load callback hides it, and
		// translate_img is shown as the placeholder meanwhile.
		if (state == 0){
			progress_bar_item.setVisibility(View.VISIBLE);
            UrlImageViewHelper.setUrlDrawable(item_picture_img, url, R.drawable.translate_img, 640, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    progress_bar_item.setVisibility(View.GONE);
					imageView.setImageBitmap(loadedBitmap);
					show(imageView, loadedBitmap);
                }
            });
		}else{
			// Loads the bitmap with a direct call inside instantiateItem, passing the same 640
			// limit as the state-0 path.
			Bitmap loadBitmap = ImageUtils.loadBitmap(url,640);
			item_picture_img.setImageBitmap(loadBitmap);
			show(item_picture_img, loadBitmap);
		}
		item_picture_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // position is the final parameter captured when the page was created, so each page
                // reports its own index.
                doCollectListener.pass(position);
			}
		});
        item_picture_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
		return photoView;
	}

	public void show(ImageView imageView, Bitmap loadBitmap) {
		// A null bitmap leaves the view as it is.
		if (loadBitmap == null) {
		} else {
			float bmWidth = loadBitmap.getWidth();
			float bmHeight = loadBitmap.getHeight();
			float vmWidth = Salon.displayMetrics.widthPixels;
			float vmHeight = Salon.displayMetrics.heightPixels;
			// These are ratios and the smaller one is used. For a 1080x1920 screen and a 640x480 bitmap
			// they are 1.6875 and 4, so the width ratio 1080/640 = 1.6875 is used.
			float scaleWidth = vmWidth / bmWidth;
			float scaleHeight = vmHeight / bmHeight;
			float scaleMax = Math.min(scaleWidth, scaleHeight);
			
			// Measuring with spec 0 (UNSPECIFIED) gives the view's own desired size, which is used
			// below as the pivot and offset because the view may not be laid out yet.
			imageView.measure(0, 0);
			Matrix matrix = new Matrix();
			matrix.postScale(scaleMax, scaleMax, imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);	
			// Shifts the image by half the gap between the screen size and the measured view size;
			// for example, a 1080-wide screen and a 600-wide view move it right by 240.
			matrix.postTranslate((Salon.displayMetrics.widthPixels-imageView.getMeasuredWidth())/2, (Salon.displayMetrics.heightPixels-imageView.getMeasuredHeight())/2);	
			imageView.setImageMatrix(matrix);
		}

	}
}
