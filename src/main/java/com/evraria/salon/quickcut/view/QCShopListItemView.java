/*
 * Renders one shop row in a list: a thumbnail, a shortened shop name, the address, and a distance
 * label that disappears when no distance is available. setData may be called only after
 * onFinishInflate has bound the views, and it keeps the last model in shopModel.
 */
package com.evraria.salon.quickcut.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.util.DistanceUtil;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;

/**
 * 店铺item
 *
 */
public class QCShopListItemView extends RelativeLayout {
    @InjectView(R.id.icon)
    ImageView imageView;
    @InjectView(R.id.shop_name)
    TextView shopNameTextView;
    @InjectView(R.id.address)
    TextView addressTextView;
    @InjectView(R.id.distance)
    TextView distanceTextView;

    ShopModel shopModel;

    public QCShopListItemView(Context context) {
        super(context);
    }

    public QCShopListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        InjectUtils.inject(this);
    }

    public void setData(ShopModel shopModel) {
        // A null model becomes an empty ShopModel so the fields below read its defaults.
        if (shopModel == null){
            shopModel = new ShopModel();
        }
        this.shopModel = shopModel;

        // Only the first image is shown; with no images, a bundled default drawable is used.
        if (!Collection2Utils.isEmpty(shopModel.imgs())){
            DSImageLoader.displayImage(imageView, shopModel.imgs()[0], 0);
        }
        else{
            imageView.setImageResource(R.drawable.show_image_for_default);
        }

        String shopName = shopModel.name;
        // Both fixed substrings are removed wherever they appear, so "示例品牌X造型" is displayed as
        // "X".
        shopName =  shopName.replace("示例品牌","");
        shopName =  shopName.replace("造型","");

        shopNameTextView.setText(shopName);

        // The distance text is computed from the shop's lng/lat, and an empty result hides the
        // label instead of leaving a blank gap.
        String  distanceStr =  DistanceUtil.getDistance(shopModel.lng, shopModel.lat);
        distanceTextView.setText(distanceStr);

        if(TextUtils.isEmpty(distanceStr)){
            distanceTextView.setVisibility(View.GONE);
        }else{
            distanceTextView.setVisibility(View.VISIBLE);
        }
        addressTextView.setText(shopModel.shopAddress);
    }
}
