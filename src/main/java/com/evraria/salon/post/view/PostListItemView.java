/*
 * Renders one post as a list row: author, like count, title, text, time, read and reply counts,
 * and its thumbnails. The number of thumbnails decides the layout: none hides both image views,
 * one shows a single image scaled to a fixed height, and two or more show a three-column grid
 * sized by its row count. Taps are not acted on here; they go to an OnUIClickListener together
 * with the model held in a field, which setData and updateLikeStatus replace.
 */
package com.evraria.salon.post.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.PickImageUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.VerticalCenterImageSpan;

public class PostListItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Column count of the thumbnail grid, also used as the maximum number of rows when the grid's
     * height is computed.
     */
    public static final int COLUMN = 3;
    @InjectView(R.id.head_icon)
    ImageView headImageView;
    @InjectView(R.id.nick_name)
    TextView nickNameTxtView;
    @InjectView(R.id.like_count)
    TextView likeCountTxtView;
    @InjectView(R.id.post_title)
    TextView titleTxtView;
    @InjectView(R.id.post_content)
    TextView contentTxtView;
    @InjectView(R.id.post_time)
    TextView timeTxtView;
    @InjectView(R.id.read_count)
    TextView readTxtView;
    @InjectView(R.id.replay_count)
    TextView replayTxtView;
    @InjectView(R.id.big_img)
    ImageView bigImageView;
    @InjectView(R.id.img_grid)
    CustomGridView imageGridView;

    /**
     * Read when a click arrives or when the grid adapter runs, so it always reflects the last
     * setData or updateLikeStatus.
     */
    PostModel postModel;

    OnUIClickListener onUIClickListener;

    public PostListItemView(Context context) {
        this(context, null);
    }

    public PostListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        // A tap on a grid cell reports the cell's position as the image index.
        imageGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView parent, View view, int position, long id) {
                if (onUIClickListener != null) {
                    onUIClickListener.onImageClick(PostListItemView.this, postModel, position);
                }
            }
        });
    }


    public void updateLikeStatus(PostModel postModel) {
        this.postModel = postModel;
        // Shows the raw count with no cap, and marks the text view selected when the post is
        // liked.
        likeCountTxtView.setText(postModel.likeCount + "");
        likeCountTxtView.setSelected(postModel.isLike());
    }

    public void setData(PostModel postModel, int type) {
        // A null post becomes an empty PostModel, so the reads below always have an object.
        if (postModel == null) {
            postModel = new PostModel();
        }
        this.postModel = postModel;
        DSImageLoader.displayImage(headImageView, postModel.customerIcon, R.drawable.icon_default_head_img);
        nickNameTxtView.setText(postModel.customerNick);
        updateLikeStatus(postModel);
        // The pinned marker appears only when type is 2 and the post is on top. The & operator
        // evaluates both sides, so isTop is called on every row.
        if ((type == 2) & postModel.isTop()) {
            // The leading $ is a placeholder that the image span covers from index 0 to 1; the
            // space keeps the title text apart from the icon.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("$ " + postModel.title);
            VerticalCenterImageSpan verticalCenterImageSpan = new VerticalCenterImageSpan(getContext(), R.drawable.post_top_tip);
            spannableStringBuilder.setSpan(verticalCenterImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTxtView.setText(spannableStringBuilder);
        } else {
            titleTxtView.setText(postModel.title);
        }

        contentTxtView.setText(postModel.content);
        timeTxtView.setText(postModel.postTimeStr);
        readTxtView.setText("" + postModel.clickCount);
        replayTxtView.setText("" + postModel.commentCount);
        if (Collection2Utils.isEmpty(postModel.thumbs())) {
            bigImageView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.GONE);
            return;
        }
        // From this point the post has at least one thumbnail.
        if (Collection2Utils.length(postModel.thumbs()) == 1) {
            bigImageView.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);
            loadBigImage();
        } else {
            bigImageView.setVisibility(View.GONE);
            imageGridView.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LayoutParams) imageGridView.getLayoutParams();
            // Each grid row is 85dp tall. Up to 3 thumbnails take one row, up to 6 take two, and
            // anything more is capped at three; for example, 5 thumbnails give 2 rows, or 170dp.
            int height = DisplayUtils.dip2px(getContext(), 85);
            int lineCount = 1;
            if (postModel.thumbs().length <= 3) {
                lineCount = 1;
            } else {
                if (postModel.thumbs().length <= 6) {
                    lineCount = 2;
                } else {
                    lineCount = COLUMN;
                }
            }
            layoutParams.height = lineCount * height;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            imageGridView.setLayoutParams(layoutParams);
            loadImages();
        }
    }

    private void loadBigImage() {
        // In single-image mode, only the first thumbnail is shown.
        String url = postModel.thumbs()[0];
        DSImageLoader.displayImage(bigImageView, url, R.drawable.ic_image_place_holder_loading_square, new DSImageLoader.DSImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int height = loadedImage.getHeight();
                // The loaded bitmap is scaled so its height becomes 160dp. For example, if 160dp
                // is 480 px and the image is 960 px tall, the scale is 0.5. The scaled bitmap then
                // replaces the one the loader displayed.
                float scale = DisplayUtils.dip2px(getContext(), 160) / (float) height;
                loadedImage = PickImageUtils.scaleTo(loadedImage, scale);
                bigImageView.setImageBitmap(loadedImage);
            }
        });
    }


    /**
     * A like comes from either the count text or the like_click area. A tap on the big image
     * reports index 0, and a tap on the head icon or the nickname leads to onHeadImageClick.
     */
    @OnClick({R.id.like_count, R.id.like_click, R.id.big_img, R.id.head_icon, R.id.nick_name})
    @Override
    public void onClick(View v) {
        if (onUIClickListener == null) {
            return;
        }
        if (v == likeCountTxtView || v.getId() == R.id.like_click) {
            onUIClickListener.onLikeClick(PostListItemView.this, postModel);
        } else if (v == bigImageView) {
            onUIClickListener.onImageClick(PostListItemView.this, postModel, 0);
        } else if (v == headImageView || v == nickNameTxtView) {
            onUIClickListener.onHeadImageClick(PostListItemView.this, postModel);
        }
    }

    public void setOnUIClickListener(OnUIClickListener onUIClickListener) {
        this.onUIClickListener = onUIClickListener;
    }

    public interface OnUIClickListener {
        void onLikeClick(PostListItemView postListItemView, PostModel postModel);

        void onImageClick(PostListItemView postListItemView, PostModel postModel, int index);

        void onHeadImageClick(PostListItemView postListItemView, PostModel postModel);
    }

    private void loadImages() {
        imageGridView.setAdapter(new PostImgAdapter());
    }


    /**
     * Feeds the grid from postModel.thumbs(), reading it on every call, with 5dp gaps in both
     * directions.
     */
    public class PostImgAdapter extends CustomGridViewAdapter {

        @Override
        public int getColumnCount() {
            return COLUMN;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.post_list_item_image_view;
        }

        @Override
        public int getItemCount() {
            return Collection2Utils.length(postModel.thumbs());
        }

        @Override
        public String getItem(int index) {
            return postModel.thumbs()[index];
        }

        @Override
        public void bindView(int index, View view) {
            view.setClickable(true);
            DSImageLoader.displayImage((ImageView) view, getItem(index), R.drawable.ic_image_place_holder_loading_square);
        }

        @Override
        public int horizontalSpace() {
            return verticalSpace();
        }

        @Override
        public int verticalSpace() {
            return DisplayUtils.dip2px(getContext(), 5);
        }
    }
}
