/*
 * Fills one card-order record row from a CardOrderModel. setData writes the name, formatted price,
 * card number, time and status text, then colours the status by payStatus. Injection in
 * onFinishInflate must come first, because setData uses the injected text views.
 */
package com.evraria.salon.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.CardOrderModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

/**
 * 次卡记录列表项
 */

public class CardRecordItemView extends LinearLayout {
    @InjectView(com.airbnb.lottie.R.id.title) TextView titleTextView;
    @InjectView(com.airbnb.lottie.R.id.time) TextView timeTextView;
    @InjectView(R.id.card_number) TextView cardNumberTextView;
    @InjectView(R.id.price) TextView priceTextView;
    @InjectView(R.id.status) TextView statusTextView;

    public CardRecordItemView(Context context) {
        this(context, null);
    }

    public CardRecordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    public void setData(CardOrderModel orderModel) {
        // A null order becomes an empty CardOrderModel, so the setters below always have an object
        // to read.
        orderModel = orderModel == null ? new CardOrderModel() : orderModel;
        titleTextView.setText(orderModel.orderName);
        priceTextView.setText(DSUtils.formatRMBPrice(orderModel.payPrice));
        cardNumberTextView.setText(orderModel.cardNo);
        timeTextView.setText(orderModel.orderTime);
        statusTextView.setText(orderModel.getPayStatus());
        // Only payStatus 3 gets the black text colour; every other value gets the weak colour.
        statusTextView.setTextColor(getResources().getColor(orderModel.payStatus == 3 ? R.color.text_color_black : R.color.text_color_weak));
    }
}
