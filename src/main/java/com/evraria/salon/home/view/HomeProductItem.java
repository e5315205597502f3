/*
 * Product card with one main image taken from the product's first image. Once the loader delivers
 * the bitmap, it is rescaled to a height of 180 dp and set on the image view. The base fields are
 * bound by super.setData before the image is read.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.PickImageUtils;

public class HomeProductItem extends HomeProductBaseItem {

    @InjectView(R.id.img)
    ImageView productImageView;

    public HomeProductItem(Context context) {
        super(context);
    }

    public HomeProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeProductItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ProductV2Model model) {
        super.setData(model);
        // Reads index 0, so the model needs at least one product image.
        String url = productModel.productImages().get(0).img;
        DSImageLoader.displayImage(productImageView, url, R.drawable.ic_image_place_holder_loading_square,
                new DSImageLoader.DSImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        int bitmapHeight = loadedImage.getHeight();
                        // The scale factor is 180 dp in pixels divided by the bitmap height, e.g.
                        // at density 3: 540 / 1080 = 0.5.
                        loadedImage = PickImageUtils.scaleTo(loadedImage, (float) DisplayUtils.dip2px(getContext(),180)/bitmapHeight);
                        // Replaces the bitmap with the rescaled one, so the card shows the 180 dp
                        // version.
                        productImageView.setImageBitmap(loadedImage);
                    }
                });
    }
}
