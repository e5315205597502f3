/*
 * Binds one product to a list row: the product's first image, the hairdresser's avatar and name,
 * and one metric chosen by a sort code. Each image view keeps the URL of its last finished load in
 * its tag, so a reused row bound to the same URL skips the request. The two-argument setData
 * passes sort code "3", which shows the click count.
 */
package com.evraria.salon.product.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.LoadingColorImageUtils;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;

public class ProductListItemView extends LinearLayout {

    public ProductListItemView(Context context) {
        super(context);
    }

    public ProductListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @InjectView(R.id.product_icon)
    ImageView productImageView;

    @InjectView(R.id.hair_icon)
    ImageView hairIconImageView;

    @InjectView(R.id.name)
    TextView hairNameTextView;

    @InjectView(R.id.look)
    TextView lookCountTextView;

    @Override
    protected void onFinishInflate() {
        // Leaving before injection in edit mode lets a layout preview draw the row without running
        // the view injection.
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // The @InjectView fields are read in setData, so this has to run before any row is bound.
        InjectUtils.inject(this);
    }

    public void setData(ProductV2Model model, int loadingType) {
        setData(model, loadingType, "3");
    }

    public void setData(ProductV2Model model, int loadingType, String sort) {
        // A null model is replaced by a newly built one before any of its fields are read.
        if (model == null) {
            model = new ProductV2Model();
        }
        // With no images the product picture is hidden, and only the first image of a non-empty
        // list is shown.
        if (Collection2Utils.isEmpty(model.productImages())) {
            productImageView.setVisibility(GONE);
        } else {
            final String imagUrl = model.productImages().get(0).img;
            // The tag holds the URL of the loaded image and is cleared when a new load starts. A reused row bound to
            // the same URL keeps its bitmap and is not reloaded. A failed load sets no tag, so the
            // next bind tries again.
            String tag = (String) productImageView.getTag();
            if (!TextUtils.isEmpty(tag) && tag.equals(imagUrl)) {

            }else{
                productImageView.setTag(null);
                DSImageLoader.displayImage(productImageView, imagUrl, LoadingColorImageUtils.getLoadingImageDrawableResId(loadingType), new DSImageLoader.DSImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        productImageView.setTag(imagUrl);
                    }
                });
            }
            productImageView.setVisibility(VISIBLE);
        }

        // The avatar uses the same tag check as the product image, but its listener also sets the
        // loaded bitmap on the view itself.
        final String headImgUrl = model.hairdresser().icon;
        String tag = (String) hairIconImageView.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals(headImgUrl)) {

        }else{
            hairIconImageView.setTag(null);
            DSImageLoader.displayImage(hairIconImageView, headImgUrl, R.drawable.ic_hair_list_default, new DSImageLoader.DSImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    hairIconImageView.setImageBitmap(loadedImage);
                    hairIconImageView.setTag(headImgUrl);
                }

            });
        }

        hairNameTextView.setText(model.hairdresser().name);

        int sort1;
        // Any text that is not an integer, including null, falls back to 3; "abc" gives 3, which
        // shows the click count.
        try {
            sort1 = Integer.parseInt(sort);
        } catch (Exception e) {
            sort1 = 3;
        }

        // Code 1 shows the distance with a distance icon, code 2 shows the publish time with no
        // icon, and any other value, such as 3 or 7, shows the click count with a read icon.
        if (sort1 == 1) {
            lookCountTextView.setText(model.distance);
            lookCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_weak_distance, 0, 0, 0);
        } else if (sort1 == 2) {
            lookCountTextView.setText(model.publishTime);
            // The icon is cleared here because a reused row may still hold one from an earlier
            // bind.
            lookCountTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Joining with an empty string turns the count into text.
            lookCountTextView.setText("" + model.click);
            lookCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_read, 0, 0, 0);
        }
    }
}
