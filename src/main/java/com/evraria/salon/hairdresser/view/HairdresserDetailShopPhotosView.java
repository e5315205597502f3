/*
 * Shows the first photo of a shop with a "view all N" label and opens a photo viewer for every
 * shop image when that label is tapped. setData decides whether the photo layer is visible and
 * keeps the shop model. onClick copies that model's images into the viewer's bundle, starting at
 * the first one.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class HairdresserDetailShopPhotosView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.big_img)
    ImageView bigImageView;
    @InjectView(R.id.photo_count)
    TextView countTextView;
    @InjectView(R.id.layer)
    View layer;

    /**
     * setData replaces a null argument with an empty ShopModel, so after setData this field is
     * never null.
     */
    ShopModel shopModel;

    public HairdresserDetailShopPhotosView(Context context) {
        super(context);
    }

    public HairdresserDetailShopPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    public void setData(ShopModel shopModel) {
        if(shopModel == null) shopModel = new ShopModel();
        this.shopModel = shopModel;

        // No images hides the whole layer. With five images the label reads "查看全部5张" and the first
        // URL fills the big image.
        if(Collection2Utils.isEmpty(shopModel.imgs())) {
            layer.setVisibility(View.GONE);
        } else {
            layer.setVisibility(View.VISIBLE);
            countTextView.setText("查看全部" + shopModel.imgs().length + "张");
            // The third argument is 0, so no placeholder resource is supplied.
            DSImageLoader.displayImage(bigImageView, shopModel.imgs()[0], 0);
        }
    }

    @OnClick({R.id.photo_count})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_count:
                GAStatistics.event(getContext(), "HdDetailShopPicClick");
                Bundle bundle = new Bundle();
                // Bundle.putStringArrayList needs an ArrayList, so the array from imgs() is copied
                // into one.
                ArrayList<String> imgs_big = new ArrayList<String>();
                imgs_big.addAll(Arrays.asList(shopModel.imgs()));
                bundle.putStringArrayList("image_urls", imgs_big);
                // Index 0 matches the image already shown in bigImageView.
                bundle.putInt("selected_index", 0);
                // If the context is not an NGCActivity, the tap only logs the event and opens
                // nothing.
                if(getContext() instanceof NGCActivity) {
                    ((NGCActivity) getContext()).startFragment(ShowPhotoImageFragment.class, bundle);
                }
                break;
        }
    }
}
