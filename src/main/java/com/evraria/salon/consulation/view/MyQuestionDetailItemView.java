/*
 * Shows one reply in a question detail: avatar, name, text, time, a three-column thumbnail grid
 * and a 有用 counter. setData stores the model and then calls updateUseful, which styles the counter
 * from that same stored model. A caller that handles the counter tap through
 * setUsefulOnClickListener can change the model's useful flag and count, then call updateUseful
 * again to refresh only the counter. Grid taps go to the listener given to setOnImageClick.
 */
package com.evraria.salon.consulation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ConsultionReplyModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

/**
 * Description: 我的提问详情
 */
public class MyQuestionDetailItemView extends LinearLayout {
    //头像
    @InjectView(R.id.head_icon)
    private ImageView headIconImageView;
    //昵称
    @InjectView(R.id.nick_name)    private TextView nickNameTextView;
    //内容
    @InjectView(R.id.consult_content)
    private TextView consultContentTextView;
    //图片
    @InjectView(R.id.img_grid)
    private CustomGridView imgGridView;
    //时间
    @InjectView(R.id.time)        private TextView timeTextView;
    //有用
    @InjectView(R.id.useful)
    private TextView usefulTextview;
    /**
     * The object passed to setData, shared by updateUseful and ImgGroupAdapter, so changes a
     * caller makes to it appear on the next updateUseful or grid bind.
     */
    ConsultionReplyModel consultionReplyModel;

    public MyQuestionDetailItemView(Context context) {
        this(context, null);
    }

    public MyQuestionDetailItemView(Context context, AttributeSet attrs) {
        // Unlike the one-argument constructor, this one calls the superclass directly rather than
        // chaining.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the annotated child views that setData, updateUseful and the listener setters all
        // rely on.
        InjectUtils.inject(this);
    }

    public void setData(ConsultionReplyModel consultReplyModel) {
        if (consultReplyModel == null) {
            // A null model becomes an empty ConsultionReplyModel so the binding and updateUseful
            // can read fields without null checks.
            consultReplyModel = new ConsultionReplyModel();
        }
        this.consultionReplyModel = consultReplyModel;
        DSImageLoader.displayImage(headIconImageView, consultReplyModel.headImg, R.drawable.icon_default_head_img);
        nickNameTextView.setText(consultReplyModel.name);
        consultContentTextView.setText(consultReplyModel.content);
        timeTextView.setText(consultReplyModel.time);
        // With no small images the grid is hidden and no adapter is built.
        if (Collection2Utils.isEmpty(consultReplyModel.getSmallImgs())) {
            imgGridView.setVisibility(View.GONE);
        } else {
            imgGridView.setVisibility(VISIBLE);
            imgGridView.setAdapter(new ImgGroupAdapter());
        }
        // Called last so the counter reflects the model that was just stored.
        updateUseful();
    }
    /**
     * Needs setData to have run first, since it reads consultionReplyModel. Both branches build
     * the same text, for example usefulCount 12 gives 有用(12). Only the left icon and the text
     * color depend on useful: the chosen icon and red when true, the normal icon and black when
     * false.
     */
    public void updateUseful() {
        if (consultionReplyModel.useful) {
            usefulTextview.setText("有用" + "(" + consultionReplyModel.usefulCount + ")");
            usefulTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_useful_choose, 0, 0, 0);  //设置左图标
            usefulTextview.setTextColor(getResources().getColor(R.color.text_color_red));
        } else {
            usefulTextview.setText("有用" + "(" + consultionReplyModel.usefulCount + ")");
            usefulTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_useful_normal, 0, 0, 0);  //设置左图标
            usefulTextview.setTextColor(getResources().getColor(R.color.text_color_black));
        }
    }
    /**
     * Only registers the listener. It does not change the useful state or call updateUseful
     * itself.
     */
    public void setUsefulOnClickListener(OnClickListener listener) {
        usefulTextview.setOnClickListener(listener);
    }

    public void setOnImageClick(CustomGridView.OnItemClickListener listener) {
        imgGridView.setOnItemClickListener(listener);
    }

    public class ImgGroupAdapter extends CustomGridViewAdapter {
        @Override
        public int getItemCount() {
            return Collection2Utils.length(consultionReplyModel.getSmallImgs());
        }

        @Override
        public void bindView(final int position, View view) {
            // Marks the cell clickable; the click itself goes to the listener given to
            // setOnImageClick.
            view.setClickable(true);
            DSImageLoader.displayImage((ImageView) view,getItem(position), 0);
        }

        @Override
        public String getItem(int index) {
            return consultionReplyModel.getSmallImgs().get(index);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int verticalSpace() {
            // 5 dp converted to pixels; horizontalSpace returns the same value so spacing is even.
            return DisplayUtils.dip2px(MyQuestionDetailItemView.this.getContext(), 5);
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
