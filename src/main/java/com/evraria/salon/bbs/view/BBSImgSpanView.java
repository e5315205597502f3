/*
 * Shows one post content block: a text paragraph, then a vertical stack of images, with a divider
 * between them. The annotated child views are filled in onFinishInflate, so setData must run only
 * after inflation. Each setData call rebuilds the image stack from the content model. Each image
 * gets a click handler that either opens a single-image viewer fragment or follows the image's
 * link URL.
 */
package com.evraria.salon.bbs.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.post.fragment.ShowPostImageFragment;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;

import java.util.ArrayList;

public class BBSImgSpanView extends LinearLayout {

    @InjectView(R.id.bbs_txt)
    private TextView bbsTxt;
    @InjectView(R.id.img_layout)
    private LinearLayout imgLayout;
    @InjectView(R.id.divider)
    private View divider;

    private PostModel.ContentModel mContentModel;

    public BBSImgSpanView(Context context) {
        this(context, null, 0);
    }

    public BBSImgSpanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBSImgSpanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The three annotated view fields are assigned nowhere else in this class, so everything
        // below relies on this call.
        InjectUtils.inject(this);
    }

    /**
     * @note 设置数据
     * @param contentModel 内容
     * @param postModel 帖子
     */
    public void setData(final PostModel.ContentModel contentModel, final PostModel postModel) {
        // A null model leaves the text, images and divider from any earlier call unchanged.
        if (contentModel == null) {
            return;
        }

        mContentModel = contentModel;
        bbsTxt.setText(contentModel.content);

        // Clearing first stops repeated calls from stacking earlier images under the new ones.
        imgLayout.removeAllViews();

        for (int i = 0; i < contentModel.getImgUrls().size(); i++) {

            final ImageView view;
            LinearLayout.LayoutParams params;

            // Each image spans the full width and keeps its natural height, with 14dp below it;
            // dip2px converts that to pixels for the current screen density.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DisplayUtils.dip2px(getContext(), 14.f);

            // Inflated with attachToRoot false so the inflater uses the parent for sizing without
            // adding the view; it is added at the end of the loop body.
            view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.single_image_view, imgLayout, false);
            view.setLayoutParams(params);

            // The default drawable resource is passed to the loader along with the image URL.
            DSImageLoader.displayImage(view, contentModel.getImgUrls().get(i).img, R.drawable.show_small_image_for_default);

            // The loop index is stored as the tag so onClick can find which image was tapped; the
            // Integer tag is unboxed there.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int nTag = (Integer) v.getTag();
                    // An image without a link URL opens the viewer; one with a link navigates to
                    // that link instead.
                    if (TextUtils.isEmpty(contentModel.getImgUrls().get(nTag).linkUrl)) {

                        // Starting the fragment casts the context, so this view must be hosted in
                        // an NGCActivity.
                        Bundle bundle = new Bundle();
                        // The viewer gets a list holding only the tapped image, which is why
                        // selected_index is 0.
                        ArrayList<String> imgData = new ArrayList<>();
                        imgData.add(contentModel.getImgUrls().get(nTag).img);
                        bundle.putStringArrayList("image_urls", imgData);
                        bundle.putInt("selected_index", 0);
                        bundle.putString("report_source_content", postModel.id);
                        bundle.putString("report_source_id", "2");
                        ((NGCActivity)getContext()).startFragment(ShowPostImageFragment.class, bundle);

                    } else {
                        JumpUtils.jump2Activity(getContext(), contentModel.getImgUrls().get(nTag).linkUrl);
                    }

                }
            });

            imgLayout.addView(view);
        }

        // The divider shows only when there is both text and at least one image; for example, text
        // with no images hides it.
        if (!TextUtils.isEmpty(contentModel.content) && !Collection2Utils.isEmpty(mContentModel.getImgUrls())) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }
}
