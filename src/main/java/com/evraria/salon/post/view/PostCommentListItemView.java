/*
 * Renders one comment row with the author's icon and nickname, the text, an optional quoted reply,
 * time, floor number, like count and attached images. Views are injected in onFinishInflate, so
 * the view must come from a layout inflation before setData binds a model. Taps on the like count,
 * single image, reply button, head icon or a grid cell go to the registered OnUIClickListener with
 * the current model. A single thumbnail is shown as one large image scaled to 200dp high, and
 * several go into a three-column grid sized to the rows needed.
 */
package com.evraria.salon.post.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.PostCommentModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PostCommentListItemView extends RelativeLayout implements View.OnClickListener {

	@InjectView(R.id.head_icon)
	ImageView headImageView;
	@InjectView(R.id.nick_name)
	TextView nickNameTxtView;
	@InjectView(R.id.like_count)
	TextView likeCountTxtView;
	@InjectView(R.id.comment_content)
	TextView commentTxtView;
	@InjectView(R.id.big_img)
	ImageView bigImageView;
	@InjectView(R.id.img_grid)
	CustomGridView imageGridView;
	@InjectView(R.id.quote_layer)
	View quoteLayer;
	@InjectView(R.id.quote_customer)
	TextView quoteCusTxtView;
	@InjectView(R.id.quote_content)
	TextView quoteTxtView;
	@InjectView(R.id.post_time)
	TextView timeTxtView;
	@InjectView(R.id.floor)
	TextView floorTxtView;

	/**
	 * Model from the last setData; click handling and the grid adapter read it, so they see
	 * whatever was bound last.
	 */
	PostCommentModel postCommentModel;

	public interface OnUIClickListener {
		void onLikeClick(PostCommentListItemView view, PostCommentModel model);

		void onReplayClick(PostCommentListItemView view, PostCommentModel model);

		void onImageClick(PostCommentListItemView view, PostCommentModel model, int index);

		void onHeadIconClick(PostCommentListItemView view, PostCommentModel model);
	}

	OnUIClickListener onUIClickListener;

	public PostCommentListItemView(Context context) {
		this(context, null);
	}

	public PostCommentListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Number of grid columns, also used in setData as the maximum row count.
	 */
	public static final int COLUMN = 3;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection has to run here, after the children are inflated, because the grid listener
		// below and setData use the injected fields.
		InjectUtils.inject(this);
		imageGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
			@Override
			public void onItemClick(CustomGridView parent, View view, int position, long id) {
				if (onUIClickListener != null) {
					onUIClickListener.onImageClick(PostCommentListItemView.this, postCommentModel, position);
				}
			}
		});
	}

	public void setOnUIClickListener(OnUIClickListener onUIClickListener) {
		this.onUIClickListener = onUIClickListener;
	}

	@OnClick({R.id.like_count, R.id.big_img, R.id.replay, R.id.head_icon})
	@Override
	public void onClick(View v) {
		// Taps are dropped until a listener is set.
		if (onUIClickListener == null)
			return;

		// The like count and big image are matched by reference to the injected views, and reply
		// and head icon by id; the single large image always reports index 0.
		if (v == likeCountTxtView) {
			onUIClickListener.onLikeClick(this, postCommentModel);
		} else if (v == bigImageView) {
			onUIClickListener.onImageClick(this, postCommentModel, 0);
		} else if (v.getId() == R.id.replay) {
			onUIClickListener.onReplayClick(this, postCommentModel);
		}else if (v.getId() == R.id.head_icon){
			onUIClickListener.onHeadIconClick(this, postCommentModel);
		}
	}

	public void setData(PostCommentModel model) {
		// A null model is replaced by an empty one so the fields below can be read.
		if (model == null)
			model = new PostCommentModel();
		postCommentModel = model;
		DSImageLoader.displayImage(headImageView, model.commentCustomer().icon, R.drawable.icon_default_head_img);
		nickNameTxtView.setText(model.commentCustomer().nickName);
		commentTxtView.setText(model.content);
		// Comments of type POST, in any letter case, hide the quote block; any other type shows
		// the quoted customer's name and text.
		if("POST".equalsIgnoreCase(model.type)){
			quoteLayer.setVisibility(GONE);
		}else{
			quoteLayer.setVisibility(VISIBLE);
			quoteCusTxtView.setText("回复  " + model.commentQuoteCustomer().nickName);
			quoteTxtView.setText(model.quoteContent);
		}

		timeTxtView.setText(model.commentTimeStr);
		floorTxtView.setText(model.floor + "楼");
		setLikeCount(model.likeCount, model.isLike());

		if (Collection2Utils.isEmpty(model.thumbs())) {
			bigImageView.setVisibility(View.GONE);
			imageGridView.setVisibility(View.GONE);
		} else {
			int length = Collection2Utils.length(model.thumbs());
			if (length == 1) {
				bigImageView.setVisibility(View.VISIBLE);
				imageGridView.setVisibility(View.GONE);
				loadBigImage();
			} else {
				bigImageView.setVisibility(View.GONE);
				imageGridView.setVisibility(View.VISIBLE);
				LayoutParams params = (LayoutParams) imageGridView.getLayoutParams();
				// Up to 3 thumbnails take 1 row, 4 to 6 take 2, and more take 3, each row 85dp
				// high; for example, 5 thumbnails give 2 rows, 170dp.
				int rowCount = 1;
				if (model.thumbs().length > COLUMN) {
					if (model.thumbs().length <= COLUMN * 2) {
						rowCount = 2;
					} else {
						rowCount = COLUMN;
					}
				}
				params.height = DisplayUtils.dip2px(getContext(), 85) * rowCount;
				params.width = LayoutParams.WRAP_CONTENT;
				imageGridView.setLayoutParams(params);
				loadImages();
			}
		}
	}

	public void setLikeCount(int likeCount, boolean isLiked) {
		likeCountTxtView.setText(likeCount + "");
		likeCountTxtView.setSelected(isLiked);
	}

	private void loadBigImage() {
		// Only the first thumbnail is shown here; setData calls this only when there is exactly
		// one.
		String imgUrl = postCommentModel.thumbs()[0];
		DSImageLoader.displayImage(bigImageView, imgUrl, 0, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// scale the image to a fixed height of 200dp
				int source = loadedImage.getHeight();
				int dest = DisplayUtils.dip2px(getContext(), 200);
				// Example: a 400px-tall bitmap on a screen where 200dp is 600px gives a scale of
				// 1.5.
				float scale = (float) dest / source;
				Bitmap bitmap = PickImageUtils.scaleTo(loadedImage, scale);
				bigImageView.setImageBitmap(bitmap);
				loadedImage.recycle();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	private void loadImages() {
		imageGridView.setAdapter(new PostImgAdapter());
	}

	/**
	 * Reads postCommentModel on every call, so the count and URLs follow the model bound when the
	 * grid asks for them.
	 */
	public class PostImgAdapter extends CustomGridViewAdapter {

		@Override
		public int getItemCount() {
			return Collection2Utils.length(postCommentModel.thumbs());
		}

		@Override
		public void bindView(int position, View convertView) {
			convertView.setClickable(true);
			DSImageLoader.displayImage((ImageView) convertView, getItem(position), 0);
		}

		@Override
		public String getItem(int position) {
			return postCommentModel.thumbs()[position];
		}

		@Override
		public int verticalSpace() {
			// A 5dp gap, used for both vertical and horizontal spacing.
			return DisplayUtils.dip2px(PostCommentListItemView.this.getContext(), 5);
		}

		@Override
		public int horizontalSpace() {
			return verticalSpace();
		}

		@Override
		public int getColumnCount() {
			return COLUMN;
		}

		@Override
		public int getItemViewLayoutId() {
			return R.layout.post_list_item_image_view;
		}
	}
}
