/*
 * Shows one coupon notice after payment: onFinishInflate injects the image and text views, and
 * setData loads the model's image URL into the image view and its content into the text.
 */
package com.evraria.salon.order.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.PayResultModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public class OrderResultCouponItemView extends LinearLayout {

    @InjectView(R.id.coupon_img)
    ImageView couponImageView;
    @InjectView(R.id.coupon_notice_text)
    TextView couponNoticeText;

    public OrderResultCouponItemView(Context context) {
        this(context, null, 0);
    }

    public OrderResultCouponItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderResultCouponItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setData relies on the fields injected here after the XML children exist.
        InjectUtils.inject(this);
    }

    /**
     * A null model returns early and leaves the previous image and text in place.
     */
    public void setData(PayResultModel.OrderExtendModel model) {
        if (model == null)
            return;

        DSImageLoader.displayImage(couponImageView, model.imgURL, 0);
        couponNoticeText.setText(model.content);
    }

}
