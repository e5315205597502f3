/*
 * A full-screen popup with three linked wheels for province, city and county. setData loads the
 * province list, then the cities of the given province (or the first one), then the counties of
 * the given city (or the first one), scrolling each wheel to the given preselected model when it
 * is found. Turning the province wheel reloads the cities and the counties of that province's
 * first city, and turning the city wheel reloads the counties. Confirm reports the three current
 * picks to OnCityConfirmListener without closing the popup. Tapping the layer closes it after a
 * slide-down animation, and show slides the container up from below.
 */
package com.evraria.salon.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.InvoiceCityModel;
import com.evraria.salon.model.PickModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.List;

public class CityPickerPopView extends PopupWindow implements View.OnClickListener {
    @InjectView(R.id.province_pick_view)
    NumberPickerView provincePickView;
    @InjectView(R.id.city_pick_view)
    NumberPickerView cityPickView;
    @InjectView(R.id.county_pick_view)
    NumberPickerView countyPickView;
    @InjectView(R.id.container)
    LinearLayout containerLayout;
    Activity mActivity;
    /**
     * Stays null until setOnCityConfirmListener is called; confirm taps are ignored while it is
     * null.
     */
    OnCityConfirmListener onCityConfirmListener;

    public CityPickerPopView(Activity activity) {
        super(activity);
        this.mActivity = activity;
        onFlateLayout();
    }

    private void onFlateLayout() {
        View mMenuView = LayoutInflater.from(mActivity).inflate(R.layout.city_picker_pop_view, null);
        // Binds the annotated fields and the @OnClick handler from the inflated view, so it must
        // run before setData touches any wheel.
        InjectUtils.inject(this, mMenuView);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen height lets the layer view cover everything behind the container, so a tap
        // outside the picker reaches the layer handler.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setTouchable(true);
    }

    public void setData(InvoiceCityModel mInvoiceCityModel, final InvoiceCityModel.InvoiceProvinceModel mInvoiceProvinceModel, final InvoiceCityModel.InvoiceCitysModel mInvoiceCityItemModel, final InvoiceCityModel.InvoiceCountyModel mInvoiceCountyModel) {
        if (mInvoiceCityModel == null) {
            // A null model is replaced with an empty one, so the getter calls below run on an
            // object instead of null.
            mInvoiceCityModel = new InvoiceCityModel();
        }
        provincePickView.refreshByNewDisplayedValues(mInvoiceCityModel.getProvinceList());
        provincePickView.setWrapSelectorWheel(false);
        provincePickView.setDividerColor(mActivity.getResources().getColor(R.color.main_bg));
        provincePickView.setSelectedTextColor(mActivity.getResources().getColor(R.color.text_color_black));
        provincePickView.setNormalTextColor(mActivity.getResources().getColor(R.color.text_color_weak));
        provincePickView.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal, List list) {
                // list is the province wheel's displayed list and newVal the new index. For
                // example, picking index 2 loads the cities of the third province and the counties
                // of its first city, so every province needs at least one city.
                cityPickView.refreshByNewDisplayedValues(((InvoiceCityModel.InvoiceProvinceModel) list.get(newVal)).getCityList());
                countyPickView.refreshByNewDisplayedValues(((InvoiceCityModel.InvoiceProvinceModel) list.get(newVal)).getCityList().get(0).getCountyList());
            }
        });

        // -1 means no province was matched; the lookups below then fall back to index 0.
        int selectProvinceIndex = -1;
        if (mInvoiceProvinceModel != null) {
            // indexOf matches using the model's equals.
            int index = mInvoiceCityModel.getProvinceList().indexOf(mInvoiceProvinceModel);
            if (index > -1) {
                provincePickView.smoothScrollToValue(index, false);
                selectProvinceIndex = index;
            }
        }

        if (!Collection2Utils.isEmpty(mInvoiceCityModel.getProvinceList())) {
            // The city wheel shows the matched province's cities, or those of the first province
            // when there was no match.
            cityPickView.refreshByNewDisplayedValues(mInvoiceCityModel.getProvinceList().get(selectProvinceIndex > -1 ? selectProvinceIndex : 0).getCityList());
        }
        cityPickView.setWrapSelectorWheel(false);
        cityPickView.setDividerColor(mActivity.getResources().getColor(R.color.main_bg));
        cityPickView.setSelectedTextColor(mActivity.getResources().getColor(R.color.text_color_black));
        cityPickView.setNormalTextColor(mActivity.getResources().getColor(R.color.text_color_weak));
        cityPickView.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal, List list) {
                countyPickView.refreshByNewDisplayedValues(((InvoiceCityModel.InvoiceCitysModel) list.get(newVal)).getCountyList());
            }
        });

        int selectCityIndex = -1;
        if (mInvoiceCityItemModel != null) {
            // Searches the cities of the matched province, or of the first province when none
            // matched. For example, with no matched province, a given city is found only if it
            // belongs to the first province.
            int index = mInvoiceCityModel.getProvinceList().get(selectProvinceIndex > -1 ? selectProvinceIndex : 0).getCityList().indexOf(mInvoiceCityItemModel);
            if (index > -1) {
                cityPickView.smoothScrollToValue(index, false);
                selectCityIndex = index;
            }
        }


        // The guard needs a non-empty province list and a non-empty city list in the first
        // province; the counties then come from the matched province and city, each index falling
        // back to 0.
        if (!Collection2Utils.isEmpty(mInvoiceCityModel.getProvinceList()) && !Collection2Utils.isEmpty(mInvoiceCityModel.getProvinceList().get(0).getCityList())) {
            countyPickView.refreshByNewDisplayedValues(mInvoiceCityModel.getProvinceList().get(selectProvinceIndex > -1 ? selectProvinceIndex : 0).getCityList().get(selectCityIndex > -1 ? selectCityIndex : 0).getCountyList());
        }
        countyPickView.setWrapSelectorWheel(false);
        countyPickView.setDividerColor(mActivity.getResources().getColor(R.color.main_bg));
        countyPickView.setSelectedTextColor(mActivity.getResources().getColor(R.color.text_color_black));
        countyPickView.setNormalTextColor(mActivity.getResources().getColor(R.color.text_color_weak));
        if (mInvoiceCountyModel != null) {
            // Searches the same province and city pair whose counties were just loaded into the
            // county wheel.
            int index = mInvoiceCityModel
                    .getProvinceList()
                    .get(selectProvinceIndex > -1 ? selectProvinceIndex : 0)
                    .getCityList()
                    .get(selectCityIndex > -1 ? selectCityIndex : 0)
                    .getCountyList().indexOf(mInvoiceCountyModel);
            if (index > -1) {
                countyPickView.smoothScrollToValue(index, false);
            }
        }


    }

    public void setOnCityConfirmListener(OnCityConfirmListener onCityConfirmListener) {
        this.onCityConfirmListener = onCityConfirmListener;
    }

    @Override
    @OnClick({R.id.confirm_txt, R.id.layer})
    public void onClick(View v) {
        // Confirm leaves the popup open; the listener decides whether to call dismiss.
        if (v.getId() == R.id.confirm_txt) {
            if (onCityConfirmListener != null) {
                onCityConfirmListener.onCityConfirmClick(this, provincePickView.getCurrentModel(), cityPickView.getCurrentModel(), countyPickView.getCurrentModel());
            }
        } else if (v.getId() == R.id.layer) {
            dismiss();
        }
    }

    public void show(){
        // The Y delta runs from one full container height below down to 0, so the picker slides up
        // from the bottom edge.
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF ,0 ,Animation.RELATIVE_TO_SELF ,1,Animation.RELATIVE_TO_SELF ,0);
        showAnim.setDuration(260);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        containerLayout.startAnimation(showAnim);
    }

    @Override
    public void dismiss() {
        // Slides the container down by its own height; the window closes only in onAnimationEnd.
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF ,0 ,Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF ,1);
        showAnim.setDuration(200);
        showAnim.setInterpolator(new AccelerateInterpolator());
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow's dismiss directly; the overridden dismiss would start the
                // slide-out again instead of closing.
                CityPickerPopView.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerLayout.startAnimation(showAnim);

    }

    /**
     * Receives the popup itself along with the current model of each wheel, in province, city,
     * county order.
     */
    public interface OnCityConfirmListener {
        public void onCityConfirmClick(CityPickerPopView pickerView, PickModel selectedProvince, PickModel selectedCity, PickModel selectedCounty);
    }
}
