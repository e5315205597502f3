/*
 * Renders a single post's detail screen: an image pager with a page counter, an author row, the
 * title, circle tags, like, collect and comment counts, the body content and a recommended-posts
 * block. setData fills all of it from one PostModel and then requests the first page of
 * recommendations. The model is kept in a field that the update methods replace, and the image
 * adapter, the circle tags and the click handler read that field when they run. Taps are not acted
 * on here; they are passed with the current model to an OnUIClickListener set by the owner. The
 * view also listens on the default EventBus for a broadcast that replays a tap on the collect
 * button.
 */
package com.evraria.salon.post.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.bbs.view.BBSImgSpanView;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.ColorBorderTextView;
import com.evraria.salonlibrary.widget.ScaleImageView;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopPageAdapter;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopViewPager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：帖子详情
 */
public class PostDetailView extends LinearLayout implements View.OnClickListener {

    /**
     * A BroadcastMessage whose what equals this key makes onEvent replay a click on
     * collectionLayer, so a message posted on the default bus goes down the same click path as a
     * real tap.
     */
    public static final String MESSAGE_WHAT_COLLECT_CHANGE = "post_detail_view_collect_change";
    //region 成员变量
    @InjectView(R.id.view_pager)
    DSLoopViewPager viewPager;
    @InjectView(R.id.image_layer)
    View imgLayer;
    @InjectView(R.id.img_count)
    TextView imgCountTxtView;
    @InjectView(R.id.head_icon_u)
    ImageView headImageViewU;
    @InjectView(R.id.nick_name_u)
    TextView nickNameTxtViewU;
    @InjectView(R.id.post_time_u)
    TextView timeTxtViewU;
    @InjectView(R.id.post_title)
    TextView titleTxtView;
    @InjectView(R.id.post_content)
    TextView contentTxtView;
    @InjectView(R.id.like_count)
    TextView likeCountTxtView;
    @InjectView(R.id.like_layer)
    View likeLayer;
    @InjectView(R.id.collection_layer)
    View collectionLayer;
    @InjectView(R.id.comment_count)
    TextView commentCountTxtView;

    @InjectView(R.id.post_guess_view)
    PostGuessView postGuessView;

    /**
     * Current post. setData and both update methods replace it, and ImageAdapter, the circle tag
     * listeners and onClick read it only when they run, so they always use the model that was set
     * last.
     */
    private PostModel postModel;

    @InjectView(R.id.qz_layer)
    LinearLayout qzLayer;
    @InjectView(R.id.img_span_layout)
    LinearLayout imgSpanLayout;

    private OnUIClickListener onUIClickListener;
    /**
     * Sequence number of the latest recommendation request; a response is applied only if its id
     * still equals this value.
     */
    private int guessRequestId;
    //endregion

    public PostDetailView(Context context) {
        this(context, null);
    }

    public PostDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception thrown while registering is ignored here; onAttachedToWindow registers
        // again, but only if the bus does not already hold this view.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * EventBus calls this for every posted BroadcastMessage. Messages with any other what value
     * are ignored.
     */
    public void onEvent(BroadcastMessage message) {
        if (MESSAGE_WHAT_COLLECT_CHANGE.equals(message.what)) {
            collectionLayer.performClick();
        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection has to run first, because every line below dereferences injected views.
        InjectUtils.inject(this);
        // The image area is three quarters of the screen width tall; for example, a screen 1080 px
        // wide gives an area 810 px tall.
        imgLayer.getLayoutParams().height = DisplayUtils.getScreenWidth(getContext()) * 3 / 4;
        // The guess view's change button calls back here with its paging values, and those values
        // start a new recommendation request.
        postGuessView.setOnRefreshClickListener(new PostGuessView.OnRefreshClickListener() {
            @Override
            public void onRefresh(int startIndex, String lastId) {
                getPostGuess(startIndex, lastId);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pairs with the registration in the constructor and onAttachedToWindow so the bus no longer
     * holds this view after it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setData(PostModel postModel, int commentCount) {
        // A null post is replaced by an empty PostModel, so every field access below has an object
        // to read.
        if (postModel == null) {
            postModel = new PostModel();
        }
        this.postModel = postModel;
        // The pager is hidden when the post has no images, and also for the inline post type,
        // whose pictures are laid out by setContentData instead.
        if (Collection2Utils.isEmpty(this.postModel.imgs()) || postModel.isPostType()) {
            imgLayer.setVisibility(View.GONE);
        } else {
            imgLayer.setVisibility(View.VISIBLE);
            // The counter starts at the first page; five images show 1/5.
            imgCountTxtView.setText(1 + "/" + Collection2Utils.length(this.postModel.imgs()));
            viewPager.setAdapter(new ImageAdapter());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Positions are zero-based, so the third page of five shows 3/5. The length is
                    // read from the field, so it follows whichever model was set last.
                    imgCountTxtView.setText(position + 1 + "/" + Collection2Utils.length(PostDetailView.this.postModel.imgs()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        DSImageLoader.displayImage(headImageViewU, postModel.customerIcon, R.drawable.icon_default_head_img);
        nickNameTxtViewU.setText(postModel.customerNick);
        timeTxtViewU.setText(postModel.postTimeStr);
        titleTxtView.setText(postModel.title);
        // setCircles reads this.postModel rather than taking a parameter, so it must run after the
        // field is assigned above.
        setCircles();
        updateLikeStatus(postModel);
        updateCollectionStatus(postModel);
        setCommentCount(commentCount);
        setContentData(postModel);
        // Starts the recommendation list at its first page, with no previous end id.
        getPostGuess(0, "");
    }

    /**
     * Fetches a page of recommended posts from /post/recommendPost. The paging values are 0 and an
     * empty id when called from setData, and the guess view's stored paging state when called from
     * the change button.
     */
    private void getPostGuess(int nextIndex, String preEndIndex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nextIndex", nextIndex + "");
        params.put("preEndIndex", preEndIndex);
        // Each call takes a new id. If calls 1 and 2 overlap and the response to call 1 arrives
        // last, it is dropped, so an older page never overwrites a newer one.
        final int requestId = ++guessRequestId;
        // The context is cast to NGCActivity, so this view must be hosted in such an activity.
        SalonLoading.getInstance().getBBS((NGCActivity) getContext(), "/post/recommendPost", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCached) {
                if (requestId != guessRequestId) {
                    return;
                }
                // The body is parsed before the status is checked, and only a 200 response updates
                // the guess view. PostGuessView.setData turns a null list into an empty list
                // marked as ended.
                BaseListModel<PostModel> list = ModelParser.parseListModel(result, PostModel.class);
                if (statusCode == 200) {
                    postGuessView.setData(list);
                }
            }
        });
    }

    public void setCommentCount(int commentCount) {
        // Shows the label followed by the count in parentheses; a count of 12 gives 评论(12).
        commentCountTxtView.setText("评论" + "(" + commentCount + ")");
    }

    public void updateLikeStatus(PostModel postModel) {
        this.postModel = postModel;
        // Counts above 999 are capped for display: 999 shows as 999, while 1000 shows as 999+.
        likeCountTxtView.setText(postModel.likeCount > 999 ? "999+" : "" + postModel.likeCount);
        likeLayer.setSelected(postModel.isLike());
    }


    public void updateCollectionStatus(PostModel postModel) {
        this.postModel = postModel;
        // Only the selected state changes here; no collection count is displayed.
        collectionLayer.setSelected(postModel.isCollection());
    }


    /**
     * Rebuilds the circle tag row from this.postModel, and hides the whole row when the post has
     * no circles.
     */
    public void setCircles() {
        if (Collection2Utils.isEmpty(this.postModel.circleModels())) {
            qzLayer.setVisibility(View.GONE);
            return;
        }
        qzLayer.setVisibility(View.VISIBLE);
        // Child 0 is kept and every later child is removed, so calling this again replaces the
        // tags instead of appending duplicates.
        int childCount = qzLayer.getChildCount();
        if (childCount > 1) {
            qzLayer.removeViews(1, childCount - 1);
        }
        for (final PostCircleModel circleModel : this.postModel.circleModels()) {
            // Each tag is a red-bordered 12sp label with 2dp side padding and a 10dp left margin.
            ColorBorderTextView textView = new ColorBorderTextView(getContext());
            textView.setText(circleModel.title);
            textView.setBorderColor(getResources().getColor(R.color.text_color_red));
            textView.setTextColor(getResources().getColor(R.color.text_color_red));
            textView.setPadding(DisplayUtils.dip2px(getContext(), 2), 0, DisplayUtils.dip2px(getContext(), 2), 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onUIClickListener != null) {
                        // The listener receives the model that is current at click time, together
                        // with the circle captured for this particular tag.
                        onUIClickListener.onCircleClick(PostDetailView.this, PostDetailView.this.postModel, circleModel);
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 10);
            qzLayer.addView(textView, layoutParams);
        }
    }

    private void setContentData(PostModel postModel) {
        // For inline-type posts, each content entry becomes its own BBSImgSpanView and the plain
        // text view is hidden. All other posts show their content as plain text.
        if (postModel.isPostType()) {
            // The layout is cleared first so that repeated setData calls do not stack up old
            // entries.
            imgSpanLayout.removeAllViews();
            contentTxtView.setVisibility(View.GONE);
            imgSpanLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < postModel.getContents().size(); i++) {
                // The view is inflated with attachToRoot set to false so that the layout params
                // below apply when it is added. The cast requires the layout's root to be a
                // BBSImgSpanView.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.bbs_img_span_view, imgSpanLayout, false);
                BBSImgSpanView bbsImgSpanView = (BBSImgSpanView) view;
                bbsImgSpanView.setData(postModel.getContents().get(i), postModel);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 20);
                imgSpanLayout.addView(bbsImgSpanView, layoutParams);
            }
        } else {
            imgSpanLayout.setVisibility(View.GONE);
            contentTxtView.setVisibility(View.VISIBLE);
            contentTxtView.setText(postModel.content);
        }
    }

    public void setOnUIClickListener(OnUIClickListener onUIClickListener) {
        this.onUIClickListener = onUIClickListener;
    }

    /**
     * InjectUtils binds this method to the listed view ids. Nothing happens until a listener is
     * set, and both head icon ids lead to onHeadIconClick.
     */
    @OnClick({R.id.like_layer, R.id.share_layer, R.id.collection_layer, R.id.head_icon_u, R.id.head_icon})
    @Override
    public void onClick(View v) {
        if (onUIClickListener == null) {
            return;
        }
        if (R.id.like_layer == v.getId()) {
            onUIClickListener.onLikeClick(this, postModel);
        } else if (R.id.collection_layer == v.getId()) {
            onUIClickListener.onCollectClick(this, postModel);
        } else if (R.id.share_layer == v.getId()) {
            onUIClickListener.onShareClick(this, postModel);
        } else if (R.id.head_icon_u == v.getId() || R.id.head_icon == v.getId()) {
            onUIClickListener.onHeadIconClick(this, postModel);
        }
    }

    /**
     * Callbacks that receive this view and the current model, leaving the actual actions, such as
     * liking, collecting or opening images, to the owner.
     */
    public interface OnUIClickListener {
        public void onLikeClick(PostDetailView postDetailView, PostModel postModel);

        public void onCollectClick(PostDetailView postDetailView, PostModel postModel);

        public void onShareClick(PostDetailView postDetailView, PostModel postModel);


        /**
         * position is the zero-based pager page that was tapped.
         */
        void onImageClick(PostDetailView postDetailView, PostModel postModel, int position);

        void onHeadIconClick(PostDetailView postDetailView, PostModel postModel);

        void onCircleClick(PostDetailView postDetailView, PostModel postModel, PostCircleModel circleModel);
    }


    /**
     * Feeds the pager from postModel.imgs(), reading the field on every call.
     */
    class ImageAdapter extends DSLoopPageAdapter {

        @Override
        public int getItemCount() {
            return Collection2Utils.length(postModel.imgs());
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // A new ScaleImageView is configured once with center crop and a ratio of 1.3333334; a
            // recycled view keeps both settings.
            if (convertView == null) {
                convertView = new ScaleImageView(getContext());
                ScaleImageView imageView = (ScaleImageView) convertView;
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setRatio(1.3333334f);
            }
            // The click listener is set on every bind, so a recycled view reports its current
            // position rather than an old one.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onUIClickListener != null) {
                        onUIClickListener.onImageClick(PostDetailView.this, postModel, position);
                    }
                }
            });
            DSImageLoader.displayImage((ImageView) convertView, postModel.imgs()[position], R.drawable.show_image_for_default);
            return convertView;
        }

        @Override
        protected boolean isLoop() {
            // Returning false stops the pager from wrapping from the last image back to the first.
            return false;
        }
    }
}
