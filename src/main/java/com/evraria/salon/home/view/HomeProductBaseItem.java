/*
 * Abstract base for the home product cards: setData fills in the shared fields (hairdresser icon,
 * name, shop name, intro, click count and notice) from a ProductV2Model. Subclasses call
 * super.setData first and then read productModel to show images in their own layouts. The views
 * are injected in onFinishInflate, so setData only works after inflation has finished.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;

public abstract class HomeProductBaseItem extends RelativeLayout {


    @InjectView(R.id.hair_icon)
    ImageView hairIconImageView;

    @InjectView(R.id.hair_name)
    TextView hairNameTextView;
    @InjectView(R.id.shop_name)
    TextView shopNameTextView;
    @InjectView(R.id.desc)
    TextView descTextView;
    @InjectView(R.id.look)
    TextView lookTextView;

    @InjectView(R.id.extra)
    TextView extraTextView;

    /**
     * Set by setData and read by subclasses after their super.setData call.
     */
    ProductV2Model productModel;

    public HomeProductBaseItem(Context context) {
        super(context);
    }

    public HomeProductBaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeProductBaseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    public void setData(ProductV2Model model){
        if (model==null){
            // A null model is replaced with a freshly constructed one, so the reads below never
            // run on null.
            model = new ProductV2Model();
        }
        this.productModel = model;
        DSImageLoader.displayImage(hairIconImageView, productModel.hairdresser().icon, R.drawable.ic_hair_list_default);
        hairNameTextView.setText(productModel.hairdresser().name);
        shopNameTextView.setText(productModel.hairdresser().getShop().name);
        // TextUtils.isEmpty treats both null and "" as empty, so an intro with no text hides its
        // view.
        descTextView.setVisibility(TextUtils.isEmpty(model.intro) ? GONE : VISIBLE);
        descTextView.setText(model.intro);
        // Concatenating with "" passes a numeric count as text; setText with a plain int would be
        // taken as a resource id.
        lookTextView.setText(""+productModel.click);
        extraTextView.setText(model.notice);
        // The notice line is shown only when there is notice text, the same rule used for the
        // intro.
        extraTextView.setVisibility(TextUtils.isEmpty(model.notice) ? GONE : VISIBLE);
    }
}
