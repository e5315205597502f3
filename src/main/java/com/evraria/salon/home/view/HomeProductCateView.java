/*
 * Wraps a horizontal strip of ProductFilterImageModel images and passes image taps to one optional
 * listener, together with this view. setData fills the strip and shows the view only when the list
 * has items. It returns whether the view ended up visible.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ProductFilterImageModel;
import com.evraria.salon.product.view.ProductFilterHorzontalView;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.List;

public class HomeProductCateView extends LinearLayout {


    @InjectView(R.id.horizontal_view)
    ProductFilterHorzontalView productFilterHorzontalView;


    public interface OnItemClickListener{
        void onItemClick(HomeProductCateView view, ProductFilterImageModel model);
    }
    /**
     * Optional; while it is null, taps on images are ignored.
     */
    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HomeProductCateView(Context context) {
        super(context);
    }

    public HomeProductCateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeProductCateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor, injection and the listener are skipped, so
        // productFilterHorzontalView stays null there.
        if (isInEditMode()) return;
        InjectUtils.inject(this);
        productFilterHorzontalView.setOnItemImageClickListener(new ProductFilterHorzontalView.OnItemImageClickListener() {
            @Override
            public void itemClick(ProductFilterImageModel model) {
                if (onItemClickListener!=null){
                    // Passes this view along so a listener shared by several category views can
                    // tell which one was tapped.
                    onItemClickListener.onItemClick(HomeProductCateView.this, model);
                }
            }
        });
    }

    public boolean setData(List<ProductFilterImageModel> list){
        if (list!=null && !Collection2Utils.isEmpty(list)){
            setVisibility(VISIBLE);
            // Clears any padding on the inner strip before it is filled, so it sits flush with
            // this view.
            productFilterHorzontalView.setPadding(0,0,0,0);
            productFilterHorzontalView.setData(list);
            return true;
        }
        // A null or empty list hides the view and returns false.
        setVisibility(GONE);
        return false;
    }
}
