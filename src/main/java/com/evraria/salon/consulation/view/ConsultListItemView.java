/*
 * Renders one card in the consultation list: avatar, name, text, time, a three-column thumbnail
 * grid and a label saying whether an answer exists. setData stores the model, and ImgAdapter reads
 * the image list from that field on each call. Thumbnail taps are not handled here. Callers pass a
 * grid item listener through setOnImageClick, and bindView only marks each cell clickable.
 */
package com.evraria.salon.consulation.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ConsulationModel;
import com.evraria.salon.model.ConsultionReplyModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

public class ConsultListItemView extends CardView {

    //头像
    @InjectView(R.id.head_icon)        ImageView headIconImageView;
    //昵称
    @InjectView(R.id.nick_name)
    TextView nickNameTextView;
    //内容
    @InjectView(R.id.consult_content)
    TextView consultContentTextView;
    //图片
    @InjectView(R.id.img_grid)
    CustomGridView imgGridView;
    //查看回答
    @InjectView(R.id.look_ask)
    TextView lookAskTextView;
    //时间
    @InjectView(R.id.time)
    TextView timeTextView;

    /**
     * Read by ImgAdapter on every call. Its declared type is ConsulationModel, so it can also hold
     * the ConsultionReplyModel used as the null fallback.
     */
    ConsulationModel consulationModel;

    public ConsultListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultListItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the annotated child views; setData and setOnImageClick both use them, so neither
        // may run before inflation finishes.
        InjectUtils.inject(this);
    }

    public void setData(ConsulationModel consulationModel) {
        if (consulationModel == null) {
            // A null argument is replaced with an empty ConsultionReplyModel, which this
            // assignment shows is a subtype of ConsulationModel.
            consulationModel = new ConsultionReplyModel();
        }
        this.consulationModel = consulationModel;
        DSImageLoader.displayImage(headIconImageView, consulationModel.headImg, R.drawable.icon_default_head_img);
        nickNameTextView.setText(consulationModel.name);
        consultContentTextView.setText(consulationModel.content);
        timeTextView.setText(consulationModel.time);

        // An empty image list hides the grid and skips building an adapter.
        if (Collection2Utils.isEmpty(consulationModel.getSmallImgs())) {
            imgGridView.setVisibility(GONE);
        } else {
            imgGridView.setVisibility(VISIBLE);
            imgGridView.setAdapter(new ImgAdapter());
        }


        // hasReply alone picks the label: 查看回答 when an answer exists, otherwise 暂无回答.
        if (consulationModel.hasReply)  {
            lookAskTextView.setText("查看回答");
        }else {
            lookAskTextView.setText("暂无回答");
        }
    }

    /**
     * The listener goes to the grid itself; the cells get no listener of their own in bindView.
     */
    public void setOnImageClick(CustomGridView.OnItemClickListener listener) {
        imgGridView.setOnItemClickListener(listener);
    }

    public class ImgAdapter extends CustomGridViewAdapter {
        @Override
        public int getItemCount() {
            return Collection2Utils.length(consulationModel.getSmallImgs());
        }

        @Override
        public void bindView(final int position, View view) {
            // Only clickability is set here; the tap is handled by whatever listener was given to
            // setOnImageClick.
            view.setClickable(true);
            DSImageLoader.displayImage((ImageView) view,getItem(position), 0);
        }

        @Override
        public String getItem(int index) {
            return consulationModel.getSmallImgs().get(index);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int verticalSpace() {
            // 5 dp converted to pixels; horizontalSpace reuses it so gaps are equal both ways.
            return DisplayUtils.dip2px(ConsultListItemView.this.getContext(), 5);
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
