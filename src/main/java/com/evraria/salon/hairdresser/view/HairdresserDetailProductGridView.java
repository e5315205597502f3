/*
 * Shows a hairdresser's product images in a three-column grid and opens a product list when the
 * photo-count view is tapped. InjectUtils fills the grid field in onFinishInflate, so setData must
 * run after inflation. GridAdapter reads image URLs from the product-images model. The hairdresser
 * model is only carried into the fragment bundle on click.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.HairdresserProductImgsModel;
import com.evraria.salon.product.ProductFilterListFragment;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.CustomGridView;

public class HairdresserDetailProductGridView extends RelativeLayout implements View.OnClickListener {

    /**
     * Only injection sets this field, so it stays null if the view was not inflated from XML, and
     * setData would then fail.
     */
    @InjectView(R.id.product_img_grid)
    CustomGridView gridView;
    GridAdapter gridAdapter;
    /**
     * Kept only so it can be put into the bundle on click; it is null if setData has not been
     * called.
     */
    HairdresserModel hairdresserModel;

    public HairdresserDetailProductGridView(Context context) {
        super(context);
    }

    public HairdresserDetailProductGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HairdresserDetailProductGridView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so injection has to happen here and
        // not in the constructors.
        InjectUtils.inject(this);
    }

    public void setData(HairdresserProductImgsModel productImgsModel, HairdresserModel model) {
        hairdresserModel = model;
        // Each call replaces the previous adapter with a new one, so old images are never mixed
        // with new ones.
        gridAdapter = new GridAdapter(productImgsModel);
        gridView.setAdapter(gridAdapter);
    }

    @OnClick({R.id.photo_count})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_count:
                GAStatistics.event(getContext(), "HdDetailProductsClick");
                Bundle bundle = new Bundle();
                bundle.putSerializable("hairdressermodel", hairdresserModel);
                ((NGCActivity) getContext()).startFragment(ProductFilterListFragment.class, bundle);
                break;
        }
    }

    public class GridAdapter extends CustomGridViewAdapter {

        HairdresserProductImgsModel model;

        public GridAdapter(HairdresserProductImgsModel model) {
            this.model = model;
        }

        @Override
        public int getItemCount() {
            // A null model gives an empty grid, and getItem is then never asked for a position.
            if (model == null) return 0;
            return Collection2Utils.length(model.imgs());
        }

        @Override
        public void bindView(int position, View convertView) {
            // The convert view is cast straight to ImageView, so the root of the item layout must
            // be an ImageView; show_image_for_default is passed to the loader along with the URL.
            DSImageLoader.displayImage((ImageView) convertView, getItem(position),R.drawable.show_image_for_default);
        }

        @Override
        public String getItem(int position) {
            // Reads the model without a null check; this is only reached for positions below
            // getItemCount, which is 0 when the model is null.
            return model.imgs().get(position);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.hair_detail_product_grid_item_view;
        }
    }
}
