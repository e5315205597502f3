/*
 * Renders one customer evaluation: avatar, name, star rating, text, time and an optional
 * three-column grid of photos. Unlike the sibling views it inflates nothing itself. Its fields are
 * injected in onFinishInflate, so it is meant to be the root of an inflated layout, and setData
 * works only after that. Tapping a photo turns every photo id into a URL and opens
 * ShowPhotoImageFragment at the tapped index. The grid adapter reads mEvaluateModel on each call,
 * so it shows the model from the latest setData.
 */
package com.evraria.salon.quickcut.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.model.EvaluateModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.CycleImageView;

import java.util.ArrayList;

public class QCCustomerEvaluateItemView extends LinearLayout {
    public QCCustomerEvaluateItemView(Context context) {
        this(context, null);
    }

    public QCCustomerEvaluateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QCCustomerEvaluateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, after the children from XML exist. A view created with new and
        // never inflated keeps these fields null.
        InjectUtils.inject(this);
    }

    @InjectView(R.id.customer_icon)
    CycleImageView customerIconView;
    @InjectView(R.id.customer_name)
    TextView customerNameView;
    @InjectView(R.id.evaluate_level)
    RatingBar evaluateLevelBar;
    @InjectView(R.id.evaluate_content)
    TextView evaluateContentView;
    @InjectView(R.id.evaluate_img)
    CustomGridView evaluateImgGridView;
    @InjectView(R.id.evaluate_time)
    TextView evaluateTimeView;

    private     EvaluateModel   mEvaluateModel;
    public void setData(EvaluateModel model) {

        // The model is kept in a field because the adapter and the click listener read it later,
        // not only during this call.
        this.mEvaluateModel = model == null ? new EvaluateModel() : model;
        DSImageLoader.displayImage(customerIconView, mEvaluateModel.getCustomer().icon, R.drawable.icon_default_head_img);
        // A null or empty nickname falls back to the fixed label "预约人".
        customerNameView.setText(TextUtils.isEmpty(mEvaluateModel.getCustomer().nick) ? "预约人" : mEvaluateModel.getCustomer().nick);
        evaluateLevelBar.setRating(mEvaluateModel.star);
        evaluateContentView.setText(mEvaluateModel.content);
        evaluateTimeView.setText(mEvaluateModel.evaluationTime);

        // With no photos the grid is hidden, and no adapter or click listener is set for it.
        if (Collection2Utils.isEmpty(mEvaluateModel.getImgs())) {
            evaluateImgGridView.setVisibility(View.GONE);
        } else {
            evaluateImgGridView.setVisibility(View.VISIBLE);
            evaluateImgGridView.setAdapter(new QCEvaluateImageAdapter());
            evaluateImgGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
                @Override
                public void onItemClick(CustomGridView customGridView, View view, int position, long id) {
                    // imgs is shared across clicks, so it is cleared before refilling. Without
                    // this, a second tap would append the same URLs again.
                    imgs.clear();
                    for (String urlSrc : QCCustomerEvaluateItemView.this.mEvaluateModel.getImgs()) {
                        // The viewer gets URLs built from each entry by getImageUrlById, in the
                        // same order as the grid, so position still points to the tapped photo.
                        imgs.add(DSImageLoader.getImageUrlById(urlSrc));
                    }
                    // The host context must be an NGCActivity, because the fragment is started
                    // through a cast of getContext().
                    Bundle args = new Bundle();
                    args.putStringArrayList("image_urls",    imgs);
                    args.putInt("selected_index", position);
                    ((NGCActivity) getContext()).startFragment(ShowPhotoImageFragment.class, args);
                }
            });
        }
    }

    ArrayList<String> imgs = new ArrayList<>();

    /**
     * Photo grid adapter backed directly by mEvaluateModel.getImgs(). It uses 3 columns, with 5dp
     * (converted to pixels) between cells in both directions.
     */
    class QCEvaluateImageAdapter extends CustomGridViewAdapter {
        @Override
        public int getItemCount() {
            return mEvaluateModel.getImgs().size();
        }

        @Override
        public void bindView(int position, View v) {
            DSImageLoader.displayImage((ImageView) v, mEvaluateModel.getImgs().get(position), R.drawable.ic_image_place_holder_loading_square);
        }

        @Override
        public Object getItem(int i) {
            return mEvaluateModel.getImgs().get(i);
        }

        @Override
        public int verticalSpace() {
            return DisplayUtils.dip2px(getContext(), 5);
        }

        @Override
        public int horizontalSpace() {
            return verticalSpace();
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.post_list_item_image_view;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }
    }


}
