/*
 * Shows a card for the hairdresser of the user's most recent booking, with icon, name, shop and a
 * notice, and forwards taps to a listener. setData fills the injected views only when the model
 * names a hairdresser id. Taps on the booking button, or on the hairdresser's icon or area, go to
 * OnItemClickListener together with this view and the stored model. Visibility is left to the
 * caller, which uses setData's result to decide.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.HomeLastBookingModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;

public class HomeLastBookingView extends RelativeLayout implements View.OnClickListener {


    @InjectView(R.id.hair_icon)
    ImageView hairIconImageView;

    @InjectView(R.id.hair_name)
    TextView hairNameTextView;

    @InjectView(R.id.shop_name)
    TextView shopNameTextView;

    @InjectView(R.id.desc)
    TextView descTextView;


    OnItemClickListener onItemClickListener;

    HomeLastBookingModel bookingModel;

    public HomeLastBookingView(Context context) {
        super(context);
    }

    public HomeLastBookingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeLastBookingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the four views that setData fills, so setData must follow inflation.
        InjectUtils.inject(this);
    }



    /**
     * Returns this so the call can be chained.
     */
    public HomeLastBookingView  setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * A null model or empty hairdresser id returns false and leaves the views and the stored model
     * as they were. hairdresser() itself must return non-null.
     */
    public boolean setData(HomeLastBookingModel bookingModel) {
        if (bookingModel == null || TextUtils.isEmpty(bookingModel.hairdresser().id)) {
            return false;
        }
        this.bookingModel = bookingModel;

        // The default head icon is the placeholder while the image loads or if none is given.
        DSImageLoader.displayImage(hairIconImageView, bookingModel.hairdresser().icon, R.drawable.ic_hair_detail_head_icon);
        hairNameTextView.setText(bookingModel.hairdresser().name);
        // getShop() must return non-null, or filling the shop name fails.
        shopNameTextView.setText(bookingModel.hairdresser().getShop().name);
        descTextView.setText(bookingModel.notice);

        return true;
    }

    @OnClick({R.id.booking, R.id.hair_icon, R.id.hair_layer})
    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored.
        if (onItemClickListener == null) {
            return;
        }
        // The ids are distinct, so a tap fires at most one callback. The model passed is the last
        // one accepted by setData, or null if none was.
        if (v.getId() == R.id.booking) {
            onItemClickListener.onClickBooking(this, bookingModel);
        }
        if (v.getId() == R.id.hair_icon || v.getId() == R.id.hair_layer) {
            onItemClickListener.onClickHairdresser(this, bookingModel);
        }
    }


    public interface OnItemClickListener {
        void onClickBooking(HomeLastBookingView v, HomeLastBookingModel model);

        void onClickHairdresser(HomeLastBookingView v, HomeLastBookingModel model);
    }


}
