/*
 * Product card that adds a row of up to three product images, in a three-column grid, below the
 * base card fields. setData binds the base fields first, then installs a new adapter each time.
 * The adapter reads productModel from the enclosing item when asked, so it shows the images of the
 * current model. A tap on a grid image is passed on as a click on the whole card, and the grid is
 * hidden when there are no images.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;

public class HomeProductGirdItem extends HomeProductBaseItem {

    @InjectView(R.id.img_grid)
    CustomGridView imageGridView;

    public HomeProductGirdItem(Context context) {
        super(context);
    }

    public HomeProductGirdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeProductGirdItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ProductV2Model model) {
        super.setData(model);
        // A new adapter on every call; it holds no copy and reads productModel from the outer
        // item.
        imageGridView.setAdapter(new ImgsAdapter());
        imageGridView.setOnItemClickListener(new CustomGridView.OnItemClickListener() {
            @Override
            public void onItemClick(CustomGridView gridView, View itemView, int position, long id) {
                // Turns a tap on an image into a click on the card itself, so whatever click
                // listener the card has runs instead of a separate image action.
                performClick();
            }
        });
        // With no images the grid is removed from layout, so the card shows only the base fields.
        if (Collection2Utils.isEmpty(productModel.productImages())){
            imageGridView.setVisibility(GONE);
        }else {
            imageGridView.setVisibility(VISIBLE);
        }
    }

    public class ImgsAdapter extends CustomGridViewAdapter {

        @Override
        public int getItemCount() {
            // Caps the count at three, e.g. 5 images give 3 cells and 2 images give 2, so there is
            // at most one row of three columns.
            return Math.min(3, Collection2Utils.length(productModel.productImages()));
        }


        @Override
        public void bindView(int position, View view) {
            // Shows a square loading placeholder until the image URL has loaded.
            DSImageLoader.displayImage((ImageView) view, getItem(position).img, R.drawable.ic_image_place_holder_loading_square);
        }

        @Override
        public ImageModel getItem(int position) {
            return productModel.productImages().get(position);
        }

        @Override
        public int verticalSpace() {
            // 2 dp gap between cells, converted to pixels for the current density.
            return DisplayUtils.dip2px(getContext(), 2);
        }

        @Override
        public int horizontalSpace() {
            // The horizontal gap reuses the vertical one, so the spacing is even both ways.
            return verticalSpace();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.post_list_item_image_view;
        }
    }
}
