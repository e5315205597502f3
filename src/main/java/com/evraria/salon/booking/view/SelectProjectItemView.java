/*
 * Binds one selectable service row from a ServiceItemModel. setData shows either a radio button or
 * a plain name with an arrow, a price line, and an optional colored tag with a struck-through
 * original price. setItemViewSelected then toggles the checked and selected states that drive the
 * highlighting. InjectUtils binds the views in onFinishInflate, so both methods need an inflated
 * instance.
 */
package com.evraria.salon.booking.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.model.ServiceItemTagModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.TextViewUtils;
import com.evraria.salonlibrary.widget.ColorBorderTextView;

public class SelectProjectItemView extends LinearLayout {
    @InjectView(R.id.radio_name) RadioButton radioButtonName;
    @InjectView(R.id.name) public TextView nameTextView;
    @InjectView(R.id.price) public TextView priceTextView;
    @InjectView(R.id.origin_price) TextView originPriceTextView;
    @InjectView(R.id.tag) ColorBorderTextView tagTextView;
    @InjectView(R.id.arrow) ImageView arrowImageView;
    ServiceItemModel serviceItemModel;
    public SelectProjectItemView(Context context) {
        super(context);
    }

    public SelectProjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }
    public void setData(ServiceItemModel serviceItemModel,boolean showAllPrice,boolean radioButton) {
        // A null model is replaced by an empty one so the setters below still run, and
        // serviceItemModel is never null after this call.
        if(serviceItemModel == null){
            serviceItemModel = new ServiceItemModel();
        }
        this.serviceItemModel = serviceItemModel;
        // The radioButton flag picks the radio layout over the name-and-arrow layout. Both name
        // views get the same text so either one is ready.
        nameTextView.setVisibility(radioButton ? GONE : VISIBLE);
        radioButtonName.setVisibility(radioButton ? VISIBLE : GONE);
        arrowImageView.setVisibility(radioButton ? GONE : VISIBLE);
        radioButtonName.setText(serviceItemModel.name);
        nameTextView.setText(serviceItemModel.name);
        // With showAllPrice the formatted realPrice is shown as is. Otherwise an item with tags
        // gets the 起 suffix after that price, and an item with neither falls back to
        // basePriceName. For example, showAllPrice false with one tag gives the formatted real
        // price followed by 起.
        if (showAllPrice || !Collection2Utils.isEmpty(serviceItemModel.tags())) {
            priceTextView.setText(DSUtils.formatRMBPrice(serviceItemModel.realPrice())
                    + (showAllPrice ? "" : "起"));
        }else {
            priceTextView.setText(serviceItemModel.basePriceName);
        }
        ServiceItemTagModel serviceItemTagModel = serviceItemModel.getDefaultTag();
        if (serviceItemTagModel != null) {
            tagTextView.setText(serviceItemTagModel.tagName);
            tagTextView.setVisibility(VISIBLE);
            // When a tag color is present, it is parsed once for the border and once for the text.
            if (!TextUtils.isEmpty(serviceItemTagModel.tagColor)) {
                tagTextView.setBorderColor(ColorUtils.parseColor(serviceItemTagModel.tagColor));
                tagTextView.setTextColor(ColorUtils.parseColor(serviceItemTagModel.tagColor));
            }
            // The crossed-out original price uses price rather than realPrice. It appears only in
            // full-price mode, for a default tag whose eventType is 2.
            if (showAllPrice && serviceItemTagModel.eventType == 2) {
                String text = DSUtils.formatRMBPrice(this.serviceItemModel.price);
                originPriceTextView.setText(TextViewUtils.getDeleteLineSpan(getContext(), text, 0, text.length()));
                originPriceTextView.setVisibility(VISIBLE);
            }
        }
    }
    /**
     * The radio gets both checked and selected, while the name and price get only selected, so
     * their state-dependent colors follow the selection.
     */
    public void setItemViewSelected(boolean isSelected){
        radioButtonName.setChecked(isSelected);
        radioButtonName.setSelected(isSelected);
        nameTextView.setSelected(isSelected);
        priceTextView.setSelected(isSelected);
    }


}
