/*
 * Shows one shop in a deal's shop list. setData fills the name, distance, tag, address and
 * availability text from a ShopModel and keeps the model for later clicks. A tap on the phone or
 * address view reaches onClick. The address opens the route map activity with the model passed as
 * a Serializable extra, and the phone shows a one-item menu that dials the shop's telephone.
 * Injection runs in onFinishInflate, so the view must come from XML inflation.
 */
package com.evraria.salon.deal.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.util.DistanceUtil;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.order.activity.CustomerToShopLineMapActivity;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.ExpandableTextView;

public class DealGroupShopItemView extends LinearLayout implements View.OnClickListener {
    @InjectView(R.id.name)
    TextView shopNameTextView;
    @InjectView(R.id.shop_distance)
    TextView shopDisTv;
    @InjectView(R.id.shop_tip)
    TextView shopTipTv;
    @InjectView(R.id.shop_address)
    TextView shopAddTv;
    @InjectView(R.id.expand_text_view)
    ExpandableTextView expandableTextView;


    /**
     * Null until setData is first called and never null afterwards. onClick reads it at tap time,
     * so it always uses the latest shop.
     */
    ShopModel shopModel;

    public DealGroupShopItemView(Context context) {
        super(context);
    }

    public DealGroupShopItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DealGroupShopItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    @Override
    @OnClick({R.id.phone, R.id.shop_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_address:
                // Passes the current shopModel under the key "shopmodel". The receiving activity
                // must read the extras with that same key.
                Intent intent = new Intent(getContext(), CustomerToShopLineMapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shopmodel", this.shopModel);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                break;
            case R.id.phone:
                // The context is cast to Activity because showMenu takes one, so this view must
                // sit in an Activity context. The menu has a single entry, and position 0 dials
                // the telephone of the model stored at tap time.
                AlertMenuDialog.showMenu((Activity) getContext(), new String[]{"给门店打电话"}, new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int position) {
                        if (position == 0)
                            DSUtils.doCall(getContext(), shopModel.telephone);
                    }
                });
                break;
        }
    }

    public void setData(ShopModel shopModel) {
        // A null model becomes an empty ShopModel, so the setters below receive that model's
        // default values instead of throwing.
        if (shopModel == null) shopModel = new ShopModel();
        this.shopModel = shopModel;

        shopNameTextView.setText(shopModel.name);
        // DistanceUtil turns the shop's coordinates into display text, and the argument order here
        // is longitude, then latitude.
        shopDisTv.setText(DistanceUtil.getDistance(shopModel.lng, shopModel.lat));
        shopTipTv.setText(shopModel.tag);
        // The tag line is hidden when the tag is empty or null.
        shopTipTv.setVisibility(TextUtils.isEmpty(shopModel.tag) ? GONE : VISIBLE);

        shopAddTv.setText(shopModel.shopAddress);
        expandableTextView.setText(shopModel.availableInfo);
    }
}
