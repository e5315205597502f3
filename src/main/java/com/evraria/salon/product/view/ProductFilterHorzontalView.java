/*
 * Shows a horizontally scrolling row of image filter items, each with a name, an image and a
 * placeholder picked by position. Clicks report the item's ProductFilterImageModel to a listener.
 * The view must be inflated from XML holding a filter_img_layout child, which onFinishInflate
 * finds and setData fills.
 */
package com.evraria.salon.product.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.bizutils.LoadingColorImageUtils;
import com.evraria.salon.model.ProductFilterImageModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.List;

public class ProductFilterHorzontalView extends HorizontalScrollView {
    public ProductFilterHorzontalView(Context context) {
        this(context, null);
    }

    public ProductFilterHorzontalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductFilterHorzontalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        filterImgLayout = (LinearLayout) findViewById(R.id.filter_img_layout);
    }

    LinearLayout filterImgLayout;


    public void setData(List<ProductFilterImageModel> imageModels) {
        // Old items are removed, so each call shows exactly the given list; the list must not be
        // null.
        filterImgLayout.removeAllViews();
        for (int i = 0; i < imageModels.size(); i++) {
            View view = LayoutInflater.from(filterImgLayout.getContext()).inflate(R.layout.product_img_filter_item_view, filterImgLayout, false);
            ViewUtils.setTextView(view, R.id.text, imageModels.get(i).name);
            // The placeholder resource is picked by item index through LoadingColorImageUtils.
            DSImageLoader.displayImage((ImageView) view.findViewById(R.id.img), imageModels.get(i).img, LoadingColorImageUtils.getLoadingImageDrawableResId(i));
            // The model is stored as the view tag so the shared click code can read it back from
            // the clicked view.
            view.setTag(imageModels.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductFilterImageModel model = (ProductFilterImageModel) v.getTag();
                    // The listener is read at click time, so it can be set before or after
                    // setData.
                    if (onItemImageClickListener != null) {
                        onItemImageClickListener.itemClick(model);
                    }
                }
            });
            filterImgLayout.addView(view);
        }
    }

    OnItemImageClickListener onItemImageClickListener;

    public void setOnItemImageClickListener(OnItemImageClickListener onItemImageClickListener) {
        this.onItemImageClickListener = onItemImageClickListener;
    }

    public static interface OnItemImageClickListener {
        void itemClick(ProductFilterImageModel imageModel);
    }

}
