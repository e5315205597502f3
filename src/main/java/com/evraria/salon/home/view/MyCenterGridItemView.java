/*
 * One grid cell that shows an icon, a title and an optional subtitle for a MyCenterItemModel. The
 * child views are injected in onFinishInflate, so setData must come after inflation.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.MyCenterModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class MyCenterGridItemView extends LinearLayout {


    @InjectView(R.id.img)
    ImageView imgView;
    @InjectView(R.id.title)
    TextView titleView;
    @InjectView(R.id.sub_title)
    TextView subTitleView;

    public MyCenterGridItemView(Context context) {
        super(context);
    }

    public MyCenterGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCenterGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    /**
     * The model is read without a null check, so it must not be null.
     */
    public void setData(MyCenterModel.MyCenterItemModel model){
        // A placeholder resource of 0 means no placeholder drawable while the icon loads.
        DSImageLoader.displayImage(imgView, model.icon, 0);
        titleView.setText(model.title);
        subTitleView.setText(model.tackMsg);
        // The subtitle is hidden when tackMsg is null or empty, so the title is then the only
        // text.
        subTitleView.setVisibility(TextUtils.isEmpty(model.tackMsg) ? GONE : VISIBLE);
    }
}
