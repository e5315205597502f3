/*
 * Product card with one main image, the product's first image, loaded as is after super.setData
 * binds the shared fields.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;

public class HomeProductWHItem extends HomeProductBaseItem {

    @InjectView(R.id.img)
    ImageView productImageView;

    public HomeProductWHItem(Context context) {
        super(context);
    }

    public HomeProductWHItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeProductWHItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ProductV2Model model) {
        super.setData(model);
        // Reads index 0, so the model needs at least one product image; a square placeholder shows
        // while it loads.
        String url = productModel.productImages().get(0).img;
        DSImageLoader.displayImage(productImageView, url, R.drawable.ic_image_place_holder_loading_square);
    }
}
