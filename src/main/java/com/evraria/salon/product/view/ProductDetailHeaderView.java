/*
 * Fills the header of a product detail screen from a ProductV2Model: product images, intro text,
 * view count, a "more works" line with the hairdresser's name, clickable tag chips and a
 * consultation block. The view must be inflated from XML, because onFinishInflate injects the
 * annotated child fields that setData uses. Tag clicks and the consultation button start fragments
 * through the host NGCActivity, passing models in a Bundle. setData should be called before a
 * click can reach onClick, since onClick reads productModel.
 */
package com.evraria.salon.product.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.consulation.fragment.ConsultListFragment;
import com.evraria.salon.consulation.fragment.ConsultQuestionFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.product.ProductFilterListFragment;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.ColorBorderTextView;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * The host context is cast to NGCActivity when starting fragments, so it must be one.
 */
public class ProductDetailHeaderView extends LinearLayout implements View.OnClickListener {

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
    }

    public ProductDetailHeaderView(Context context) {
        super(context);
    }

    public ProductDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds each tag as a red bordered text chip with 4dp side padding, 12sp text and a 5dp right
     * gap.
     */
    public class ProductTagAdapter extends TagAdapter<KeyValueModel> {

        public ProductTagAdapter(List<KeyValueModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, KeyValueModel keyValueModel) {
            ColorBorderTextView tv = new ColorBorderTextView(getContext());
            tv.setText(keyValueModel.value);
            tv.setBorderColor(getResources().getColor(R.color.text_color_red));
            tv.setTextColor(getResources().getColor(R.color.text_color_red));
            tv.setPadding(DisplayUtils.dip2px(getContext(), 4), 0, DisplayUtils.dip2px(getContext(), 4), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DisplayUtils.dip2px(getContext(), 5);
            tv.setLayoutParams(lp);
            return tv;
        }
    }

    /**
     * Stored by setData and read by onClick and setConsult.
     */
    ProductV2Model productModel;

    @InjectView(R.id.more_product)
    TextView moreTextView;
    @InjectView(R.id.imgs)
    LinearLayout imgsLinearLayout;
    @InjectView(R.id.product_intro)
    TextView introTextView;
    @InjectView(R.id.tag_flow)
    TagFlowLayout tagFlowLayout;
    @InjectView(R.id.look)
    TextView lookTextView;
    @InjectView(R.id.consult_layer)
    LinearLayout consultLinearLayout;
    @InjectView(R.id.all_consult)
    TextView allConsultTextView;

    public void setData(ProductV2Model model) {
        // A null model is replaced by an empty one, so the calls below always have an object to
        // read from.
        if (model == null) model = new ProductV2Model();
        this.productModel = model;
        // Earlier images are cleared first, so repeated calls do not stack them.
        imgsLinearLayout.removeAllViews();
        for (ImageModel url : productModel.productImages()) {
            ImageView iv = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.single_image_view, imgsLinearLayout, false);
            DSImageLoader.displayImage(iv, url.img, R.drawable.show_small_image_for_default);
            imgsLinearLayout.addView(iv);
        }

        introTextView.setText(model.intro);
        lookTextView.setText(model.click + "");
        moreTextView.setText(model.hairdresser().name + "的更多作品");
        tagFlowLayout.setAdapter(new ProductTagAdapter(productModel.tags()));
        // The tapped tag's KeyValueModel is passed under "catemodel" to open a filtered product
        // list; returning true marks the tap as handled.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ProductTagAdapter adapter = (ProductTagAdapter) tagFlowLayout.getAdapter();
                KeyValueModel model = adapter.getItem(position);
                Bundle b = new Bundle();
                b.putSerializable("catemodel", model);
                ((NGCActivity) getContext()).startFragment(ProductFilterListFragment.class, b);
                return true;
            }
        });
        setConsult();
    }

    /**
     * Bound by the OnClick injection; the id check keeps other click sources from doing anything.
     */
    @OnClick(R.id.all_consult)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_consult) {
            Bundle b = new Bundle();
            // Both branches that open a fragment receive the hairdresser and the product.
            b.putSerializable("hairdressermodel", productModel.hairdresser());
            b.putSerializable("productmodel", productModel);
            // With no consultations, the button asks a question: a user who is not logged in goes
            // to fast login first, with no Bundle, and nothing is logged.
            if (Collection2Utils.isEmpty(productModel.consultationList())) {
                if (!Salon.instance().accountService().isLogined()) {
                    ((NGCActivity) getContext()).startFragment(FastLoginFragment.class, null);
                    return;
                }

                // The event label matches the button text that setConsult shows for the same case.
                GAStatistics.event(this.getContext(), "PdDetailConsultationClick", "我要提问");

                ((NGCActivity) getContext()).startFragment(ConsultQuestionFragment.class, b);
            } else {
                GAStatistics.event(this.getContext(), "PdDetailConsultationClick", "查看咨询");
                ((NGCActivity) getContext()).startFragment(ConsultListFragment.class, b);
            }
        }
    }

    /**
     * 处理TextView显示的逻辑
     */
    private void setConsult() {
        // With no consultations, only the button text changes and the list rows are left as they
        // are.
        if (Collection2Utils.isEmpty(productModel.consultationList())) {
            allConsultTextView.setText("我要提问");
            return;
        }
        allConsultTextView.setText("全部咨询(" + productModel.consultationTotal + ")");

        int topMargin = DisplayUtils.dip2px(getContext(), 10);
        // Every child except the last is removed, so the last child stays at the end while the old
        // rows are replaced.
        int childCount = consultLinearLayout.getChildCount();
        if (childCount > 1) {
            consultLinearLayout.removeViews(0, childCount - 1);
        }
        for (String consult : productModel.consultationList()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.hairdresser_detail_consult_item_view, consultLinearLayout, false);
            ViewUtils.setTextView(view, R.id.text, consult);
            ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lParams.topMargin = topMargin;
            // Inserting at childCount - 1 keeps each new row just before the kept last child,
            // preserving list order: with one kept child the rows go to 0, then 1, and so on. With
            // no children the index is -1, which addView treats as append.
            int index = consultLinearLayout.getChildCount();
            consultLinearLayout.addView(view, index - 1, lParams);
        }
    }
}
