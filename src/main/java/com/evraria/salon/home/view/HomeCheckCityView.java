/*
 * Shows a bar naming the located city and forwards taps on its change-city and close buttons to
 * one OnItemClickListener. Views are injected in onFinishInflate, so the view must be inflated
 * from XML before setCityInfo is called.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.CityModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ext.OnItemClickListener;
import com.evraria.salonlibrary.util.SpannableStringUtils;

/**
 * 首页切换城市dialog
 */

public class HomeCheckCityView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.city_txt)
    TextView cityTxt;

    CityModel cityModel;
    OnItemClickListener onItemClickListener;

    public HomeCheckCityView(Context context) {
        super(context);
    }

    public HomeCheckCityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCheckCityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // cityTxt stays null until this runs, so setCityInfo works only after inflation has
        // finished.
        InjectUtils.inject(this);
    }

    public HomeCheckCityView setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @OnClick({R.id.change_city, R.id.close})
    @Override
    public void onClick(View view) {
        // With no listener set, both buttons do nothing.
        if (onItemClickListener == null)return;
        if (view.getId() == R.id.change_city){
            // change_city reports the stored city at position 0 and close reports null at position
            // 1, so the listener can tell them apart by position.
            onItemClickListener.onItemClick(this, view, cityModel, 0);
        }else if (view.getId() == R.id.close){
            onItemClickListener.onItemClick(this, view, null, 1);
        }
    }

    /**
     * cityModel must be non-null, since its cityName is read directly. The model is kept for the
     * change-city callback, the text colour is set right after the city name is appended, and this
     * is returned for chaining.
     */
    public  HomeCheckCityView setCityInfo(CityModel cityModel){
        this.cityModel = cityModel;
        SpannableStringBuilder builder = SpannableStringUtils.create().append("您当前定位的城市为")
                .append(cityModel.cityName).setForegroundColor(getContext().getResources().getColor(R.color.text_color_red))
                .append("，点击").build();
        cityTxt.setText(builder);
        return this;
    }
}
