/*
 * Chat row for an image message. refresh picks a source string from the model, using imagePath
 * when it is set and content otherwise. A source containing a slash is loaded as a file with
 * rotation handling; any other source goes through the image loader and is then downscaled to a
 * longest edge of 160dp. The view's tag records the source shown, so refreshing a reused row with
 * the same image skips the reload. Tapping the image opens a pager fragment with one URL built
 * from content.
 */
package com.evraria.salon.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.IMMessageModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ImageRotateUtils;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class IMMessageItemImageView extends IMMessageItemBaseView {
	
	@InjectView(R.id.message_image) ImageView messageImageView;

	public IMMessageItemImageView(Context context) {
		super(context);
	}

	public IMMessageItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMMessageItemImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override 
	protected void onFinishInflate() {
		super.onFinishInflate();
		messageImageView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The list is built from content, never from imagePath, so the pager gets the
				// loader URL even while the row shows a local file.
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(DSImageLoader.getImageUrlById(imMessageModel.content));
				// The cast below requires the row's context to be an NGCActivity; any other host
				// throws ClassCastException on tap.
				Bundle params = new Bundle();
				params.putStringArrayList("image_urls", imageUrls);
				((NGCActivity) getContext()).startFragment(ImageViewPagerFragment.class, params);
			}
		});
	}
	
	@Override
	public void refresh(IMMessageModel model, String time) {
		super.refresh(model,time);
		String image = null;
		Object tag = messageImageView.getTag();
		// The local path takes priority: for example, imagePath "a/b.jpg" wins over content, and
		// an empty imagePath falls back to content.
		if (TextUtils.isEmpty(model.imagePath)) {
			image = model.content;
		} else {
			image = model.imagePath;
		}
		if(tag == null || !tag.equals(image)){
			// A slash marks the rotate-and-load path; strings without one are handed to
			// DSImageLoader.
			if (image.contains("/")) {
				ImageRotateUtils.rotateImage(image, messageImageView, getImageMaxEdge());
				// This branch is tagged right after the call, while the remote branch is tagged
				// only on completion, so a failed remote load is retried on the next refresh.
				messageImageView.setTag(image);
			} else {
				final String imageUrl = image;
				DSImageLoader.displayImage(messageImageView,image, createImageOptions(), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The loaded bitmap is resampled to fit getImageMaxEdge and replaces what
						// the loader displayed; the tag is set only at this point.
						Bitmap bitmap = PickImageUtils.loadBitmapInSample(loadedImage, getImageMaxEdge());
						messageImageView.setImageBitmap(bitmap);
						messageImageView.setTag(imageUrl);
					}
				});
			}
		}
	}
	
	public int getImageMaxEdge() {
		// The 160dp limit, converted to pixels, is shared by both load branches.
		return DisplayUtils.dip2px(getContext(), 160);
	}

	/**
	 * 创建图片显示的options 所有会话图片采用此options
	 * @return
	 */
	private static final DisplayImageOptions createImageOptions() {
		// A new options object is built for each remote load; RGB_565 uses 2 bytes per pixel
		// instead of 4, and the loading drawable is also shown on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_image_loading)
				.showImageOnFail(R.drawable.ic_image_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return options;
	}
	
}
