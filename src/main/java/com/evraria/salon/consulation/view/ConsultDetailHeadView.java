/*
 * Shows the head of a consultation detail: avatar, name, a rejection notice, text, time and two
 * three-column image grids. One grid shows the consultation's images and the other shows product
 * images. setData stores the model in a field that both grid adapters read on every call, so the
 * grids always reflect the latest model. Tapping an image logs a statistics event and opens
 * ImageViewPagerFragment through the hosting NGCActivity, passing the image list and the tapped
 * index. The views are bound in onFinishInflate, so setData must run after inflation.
 */
package com.evraria.salon.consulation.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ConsultionReplyModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

public class ConsultDetailHeadView extends LinearLayout {
    //头像
    @InjectView(R.id.head_icon)        private ImageView headIconImageView;
    //昵称
    @InjectView(R.id.nick_name)
    private TextView nickNameTextView;
    //是否被拒绝
    @InjectView(R.id.question_hide)
    private TextView quetionHide;
    //内容
    @InjectView(R.id.consult_content)
    private TextView consultContentTextView;
    //图片
    @InjectView(R.id.img)
    private CustomGridView img;
    //时间
    @InjectView(R.id.time)
    private TextView timeTextView;
    //案例
    @InjectView(R.id.works_layout)
    private LinearLayout worksLayout;
    //案例图片
    @InjectView(R.id.works_img)
    private CustomGridView worksImg;

    /**
     * Shared by both ConsultDetailImgAdapter instances and replaced on each setData; the adapters
     * read their lists from it on every call instead of keeping their own copies.
     */
    private ConsultionReplyModel consultionReplyModel;

    /**
     * Chains to the three-argument constructor with no attributes and default style 0.
     */
    public ConsultDetailHeadView(Context context) {
        this(context, null);
    }

    public ConsultDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @InjectView fields once the layout's children exist; setData uses those
        // fields, so it must not be called before this.
        InjectUtils.inject(this);
    }

    public void setData(ConsultionReplyModel consulationModel) {
        // A null model becomes an empty ConsultionReplyModel so the binding below can read its
        // fields without null checks.
        if (consulationModel == null) {
            consulationModel = new ConsultionReplyModel();
        }
        this.consultionReplyModel = consulationModel;

        DSImageLoader.displayImage(headIconImageView, consulationModel.headImg, R.drawable.icon_default_head_img);
        nickNameTextView.setText(consulationModel.name);
        // GONE rather than INVISIBLE, so the notice takes no space when the consultation is not
        // rejected.
        quetionHide.setVisibility(consulationModel.isRejected() ? VISIBLE : GONE);
        consultContentTextView.setText(consulationModel.content);
        timeTextView.setText(consulationModel.time);

        // With no small images the grid is hidden and no new adapter is set, so any earlier
        // adapter stays attached but is not visible.
        if (Collection2Utils.isEmpty(consulationModel.getSmallImgs())) {
            img.setVisibility(GONE);
        } else {
            img.setAdapter(new ConsultDetailImgAdapter(false));
            img.setVisibility(VISIBLE);
        }

        // The whole works section, not just its grid, is hidden when there are no product images.
        if (Collection2Utils.isEmpty(consulationModel.getProductImgs())) {
            worksLayout.setVisibility(GONE);
        } else {
            worksLayout.setVisibility(VISIBLE);
            worksImg.setAdapter(new ConsultDetailImgAdapter(true));
        }
    }

    /**
     * isProductImg chooses which model list backs this grid: true uses getProductImgs, false uses
     * getSmallImgs.
     */
    public class ConsultDetailImgAdapter extends CustomGridViewAdapter {
        boolean isProductImg;
        public ConsultDetailImgAdapter(boolean isProductImg) {
            this.isProductImg = isProductImg;
        }
        @Override
        public int getItemCount() {
            return Collection2Utils.length(isProductImg ? consultionReplyModel.getProductImgs() : consultionReplyModel.getSmallImgs());
        }

        @Override
        public void bindView(final int position, View view) {
            // Placeholder 0 is passed here, unlike the default head image used for the avatar.
            DSImageLoader.displayImage((ImageView) view,getItem(position), 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the cell is bound, so the index sent to the pager
                    // is the slot the user tapped.
                    GAStatistics.event(ConsultDetailHeadView.this.getContext(), "ConsultationDetailPicClick");
                    Bundle bdl = new Bundle();
                    bdl.putInt("selected_index", position);
                    // Both branches cast the context to NGCActivity, so this view must be hosted
                    // by one or the tap throws ClassCastException.
                    if (isProductImg) {
                        bdl.putStringArrayList("image_urls", consultionReplyModel.getProductImgs());
                        ((NGCActivity) ConsultDetailHeadView.this.getContext()).startFragment(ImageViewPagerFragment.class, bdl);
                    } else {
                        // The pager gets the getImgs() list, not the getSmallImgs() list the grid
                        // draws from; selected_index is still the tapped grid position.
                        bdl.putStringArrayList("image_urls", consultionReplyModel.getImgs());
                        ((NGCActivity) ConsultDetailHeadView.this.getContext()).startFragment(ImageViewPagerFragment.class, bdl);
                    }
                }
            });
        }

        @Override
        public String getItem(int index) {
            return isProductImg ? consultionReplyModel.getProductImgs().get(index) :
                    consultionReplyModel.getSmallImgs().get(index);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int verticalSpace() {
            // 5 dp converted to pixels for the current screen; horizontalSpace returns the same
            // value so row and column gaps match.
            return DisplayUtils.dip2px(ConsultDetailHeadView.this.getContext(), 5);
        }

        @Override
        public int horizontalSpace() {
            return verticalSpace();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.post_list_item_image_view;
        }
    }
}
