/*
 * Renders one customer evaluation: avatar, nickname, star rating, text, tag labels, an image grid,
 * the time and an optional hairdresser reply. Views are bound in onFinishInflate, so the view is
 * meant to be inflated from XML before setData fills it. The grid adapter reads the current
 * evaluateModel each time it is asked for data. An image tap is forwarded to the EvaluateListener
 * with the model and the tapped index.
 */
package com.evraria.salon.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.EvaluateModel;
import com.evraria.salon.model.EvaluationTagModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.CycleImageView;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class EvaluateItemView extends LinearLayout {
    @InjectView(R.id.evaluate_icon)
    CycleImageView       icon;
    @InjectView(R.id.evaluate_name)
    TextView             name;
    @InjectView(R.id.evaluate_level)
    RatingBar            level;
    @InjectView(R.id.evaluate_content)
    TextView             content;
    @InjectView(R.id.img_grid)
    CustomGridView       imgGrid;
    @InjectView(R.id.evaluate_time)
    TextView             time;
    @InjectView(R.id.haidresser_respond)
    TextView             hairdresserRespond;
    @InjectView(R.id.tag_flow)
    TagFlowLayout        tagFlow;

    /**
     * Model currently shown; EvaluateImageAdapter and the grid click handler read it at call time,
     * so each setData changes what they use.
     */
    EvaluateModel        evaluateModel;
    private EvaluateListener listener;

    /**
     * Fields are injected only in onFinishInflate, which Android calls after XML inflation, so a
     * view built with this constructor alone has no bound children.
     */
    public EvaluateItemView(Context context) {
        super(context, null);
    }

    public EvaluateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        imgGrid.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView gridView, View itemView, int index, long id) {
                // The listener must be set before the user taps an image; it receives the current
                // model and the tapped position.
                listener.imageListener(evaluateModel, index);
            }
        });
    }


    public void setData(EvaluateModel entity) {
        // A null entity is replaced by a fresh EvaluateModel, and the method then reads its
        // fields.
        if (entity == null) {
            entity = new EvaluateModel();
        }
        evaluateModel = entity;
        DSImageLoader.displayImage(icon, entity.getCustomer().icon, R.drawable.icon_default_head_img);
        // Shows the fixed fallback label when the customer's nickname is null or empty.
        name.setText(TextUtils.isEmpty(entity.getCustomer().nick) ? "预约人" : entity.getCustomer().nick);
        level.setRating(entity.star);
        content.setText(entity.content);
        if (!Collection2Utils.isEmpty(entity.getTag())) {
            tagFlow.setVisibility(VISIBLE);
            List<String> data = new ArrayList<>();
            // Collects the tag names in list order; each one becomes a label in the flow layout.
            for (int i = 0; i < entity.getTag().size(); i++) {
                data.add(entity.getTag().get(i).name);
            }
            tagFlow.setAdapter(new TagAdapter<String>(data) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    // Each tag is a plain TextView of 12 sp with 10 px of right padding and the
                    // weak text color.
                    TextView view = new TextView(parent.getContext());
                    view.setPadding(0, 0, 10, 0);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    view.setTextColor(getResources().getColor(R.color.text_color_weak));
                    view.setText(o);
                    return view;
                }
            });
        } else {
            tagFlow.setVisibility(GONE);
        }
        // The grid is hidden when there are no images; otherwise it gets a new adapter on each
        // bind.
        if (entity.getImgs().size() == 0) {
            imgGrid.setVisibility(GONE);
        } else {
            imgGrid.setVisibility(VISIBLE);
            imgGrid.setAdapter(new EvaluateImageAdapter());
        }
        time.setText(entity.evaluationTime);
        if (!TextUtils.isEmpty(entity.replyContent)) {
            hairdresserRespond.setVisibility(VISIBLE);
            // The prefix 美发师回复 is 5 characters, so the span 0 to 5 colors only that prefix black.
            // For reply 谢谢 the text is 美发师回复 plus two spaces and 谢谢; characters 0 to 4 are black
            // and the rest keep the view's color.
            String respond = "美发师回复  " + entity.replyContent;
            SpannableStringBuilder style = new SpannableStringBuilder(respond);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            hairdresserRespond.setText(style);
        } else {
            hairdresserRespond.setVisibility(GONE);
        }
    }

    public void setEvaluateListener(EvaluateListener listener) {
        this.listener = listener;
    }

    public interface EvaluateListener {
        void imageListener(EvaluateModel evaluateModel, int pos);
    }

    /**
     * Three-column grid over evaluateModel's image list, with 5 dp gaps in both directions.
     */
    class EvaluateImageAdapter extends CustomGridViewAdapter {
        @Override
        public int getItemCount() {
            return evaluateModel.getImgs().size();
        }

        @Override
        public Object getItem(int position) {
            return evaluateModel.getImgs().get(position);
        }

        @Override
        public void bindView(int position, View itemView) {
            itemView.setClickable(true);
            // Loads each image into the item view, which must be an ImageView, with a square
            // loading placeholder.
            DSImageLoader.displayImage((ImageView) itemView, evaluateModel.getImgs().get(position), R.drawable.ic_image_place_holder_loading_square);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.post_list_item_image_view;
        }

        @Override
        public int verticalSpace() {
            return DisplayUtils.dip2px(getContext(), 5.0f);
        }

        @Override
        public int horizontalSpace() {
            // Horizontal spacing reuses the vertical value, so both gaps are 5 dp.
            return verticalSpace();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }
    }
}
