/*
 * Shows one of the user's own questions: question text, time, avatar, name, a description and a
 * three-column thumbnail grid. setData stores the model, and MyQuestionImgAdapter reads the image
 * list from that field on each call. A thumbnail tap is passed as an index to the
 * onImgClickListener set with setImgClickListener. What happens after the tap is left to the
 * caller.
 */
package com.evraria.salon.consulation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ConsulationModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

public class MyQuestionItemView extends LinearLayout {
    //问题
    @InjectView(R.id.question)
    private TextView question;
    //时间
    @InjectView(R.id.time)
    private TextView time;
    //头像
    @InjectView(R.id.customer_icon)
    private ImageView icon;
    //名字
    @InjectView(R.id.name)
    private TextView userName;
    //描述
    @InjectView(R.id.describe)
    private TextView describe;
    //图片组
    @InjectView(R.id.img_grid)
    private CustomGridView imggrid;

    /**
     * Never null once setData has run, because a null argument is replaced with an empty model.
     */
    private ConsulationModel mConsulationModel;

    /**
     * Called by every thumbnail's click handler, so it must be set before any thumbnail is tapped.
     */
    private onImgClickListener mOnImgClickListener;

    public MyQuestionItemView(Context context) {
        this(context, null, 0);
    }

    public MyQuestionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyQuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the annotated child views that setData writes to, so setData must come after
        // inflation.
        InjectUtils.inject(this);
    }

    public void setData(ConsulationModel cm) {
        // A null model becomes a fresh ConsulationModel so the setters below need no null checks.
        mConsulationModel = cm == null ? new ConsulationModel() : cm;

        question.setText(mConsulationModel.content);
        time.setText(mConsulationModel.time);
        // Uses a different default head image from the other consultation views.
        DSImageLoader.displayImage(icon, mConsulationModel.headImg, R.drawable.ic_hair_detail_head_icon);
        userName.setText(mConsulationModel.name);
        describe.setText(mConsulationModel.getDesc());
        // Unlike the other views, the adapter is set before the empty check, so the grid always
        // gets a fresh adapter and is then hidden when there are no images.
        imggrid.setAdapter(new MyQuestionImgAdapter());
        if (Collection2Utils.isEmpty(mConsulationModel.getSmallImgs())) {
            imggrid.setVisibility(GONE);
        } else {
            imggrid.setVisibility(VISIBLE);
        }
    }

    public void setImgClickListener(onImgClickListener listener) {
        mOnImgClickListener = listener;
    }

    /**
     * Receives the tapped thumbnail's zero-based position in getSmallImgs().
     */
    public interface onImgClickListener {
        void clickListener(int index);
    }

    class MyQuestionImgAdapter extends CustomGridViewAdapter {
        @Override
        public int getItemCount() {
            return Collection2Utils.length(mConsulationModel.getSmallImgs());
        }

        @Override
        public void bindView(final int position, View view) {
            DSImageLoader.displayImage((ImageView) view, getItem(position), 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so the index passed on matches the image
                    // shown in that cell.
                    mOnImgClickListener.clickListener(position);
                }
            });
        }

        @Override
        public String getItem(int index) {
            return mConsulationModel.getSmallImgs().get(index);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int verticalSpace() {
            // 5 dp converted to pixels; horizontalSpace reuses it so row and column gaps match.
            return DisplayUtils.dip2px(MyQuestionItemView.this.getContext(), 5);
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
