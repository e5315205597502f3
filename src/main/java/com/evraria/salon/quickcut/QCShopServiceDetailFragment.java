/*
 * Shows one quick-cut service of a shop: a header with image, name, intro and prices, then an
 * introduction built from image and text blocks, and a booking button. The header views are filled
 * first from the model passed in the arguments. The adapter's load call then fetches the full
 * detail, replaces the model and redraws both parts. The adapter holds no list items, so all
 * content comes from the two views it carries as headers. Booking requires login and forwards the
 * shop id and the current model to the calendar screen.
 */
package com.evraria.salon.quickcut;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.SpannableStringUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店快剪服务详情
 */
public class QCShopServiceDetailFragment extends BaseFragmentV2 implements View.OnClickListener {
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    View headView;
    View introduceFootView;
    ServiceItemModel serviceItemModel;
    String shopId;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // A non-empty "itemid" argument overrides the passed model's id, and the detail request
        // later sends that id.
        serviceItemModel = getSerializableParam("serviceitemmodel", ServiceItemModel.class);
        shopId = getStringParam("shopid");
        String serviceItemId = getStringParam("itemid");
        if (!TextUtils.isEmpty(serviceItemId))
            serviceItemModel.id = serviceItemId;
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("服务详情");
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.qc_shop_service_detail_fragment;
    }

    /**
     * Keys for the adapter's header slots: both views are registered as headers, the introduction
     * under foot; head also selects the divider type in setupView.
     */
    public int head = 1000001;
    public int foot = 1000002;

    ShopDetailServiceAdapter shopDetailServiceAdapter;

    @Override
    public void setupView() {
        super.setupView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        headView = LayoutInflater.from(getContext()).inflate(R.layout.qc_shop_service_detail_head_view, recyclerView, false);
        introduceFootView = LayoutInflater.from(getContext()).inflate(R.layout.qc_shop_service_detail_introduce_view, recyclerView, false);

        final DividerItemDecoration decoration = new DividerItemDecoration(1);
        // Registers the divider drawable for key head, which is the key the service summary header
        // is put under.
        decoration.registerTypeDividers(new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int itemPosition) {
                return getContext().getResources().getDrawable(R.drawable.horizontal_divider_10);
            }
        }, head);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(shopDetailServiceAdapter = new ShopDetailServiceAdapter(getActivity()));
        // Fills the header views from the argument model right away, but the adapter shows them
        // only after a successful detail response.
        updateHeadData();
    }

    public void updateHeadData() {
        DSImageLoader.displayImage((ImageView) ViewUtils.findView(headView, R.id.icon), serviceItemModel.bigImgUrl, R.drawable.show_image_for_default);
        ViewUtils.setTextView(headView, R.id.title, serviceItemModel.name);
        ViewUtils.setTextView(headView, R.id.content, serviceItemModel.intro);
        ViewUtils.setTextView(headView, R.id.discount_price, DSUtils.formatRMBPrice(serviceItemModel.price));
        // The market price is built as spannable text with a strikethrough, shown next to the
        // discounted price.
        ViewUtils.setTextView(headView, R.id.market_price, SpannableStringUtils.create().append(DSUtils.formatRMBPrice(serviceItemModel.marketPrice)).setStrikethrough().build());
    }

    public void updateIntroduceData() {
        LinearLayout linearLayout = (LinearLayout) ViewUtils.findView(introduceFootView, R.id.content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtils.dip2px(getActivity(), 5);
        // Clearing the container first keeps repeated loads from stacking duplicate blocks.
        linearLayout.removeAllViews();
        // Blocks of type 1 become centre-cropped images and every other type becomes black text,
        // all sharing one LayoutParams with a 5dp bottom margin. For example, types [1, 0, 1] give
        // image, text, image in that order.
        for (int i = 0; i < serviceItemModel.getIntroList().size(); i++) {
            if (serviceItemModel.getIntroList().get(i).type == 1) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setAdjustViewBounds(true);
                DSImageLoader.displayImage(imageView, serviceItemModel.getIntroList().get(i).value, R.drawable.default_page_detail_img);
                imageView.setLayoutParams(layoutParams);
                linearLayout.addView(imageView);
            } else {
                TextView textView = new TextView(getActivity());
                textView.setTextColor(getContext().getResources().getColor(R.color.text_color_black));
                // sp2px already converts 5sp to pixels, so the size is set in pixel units to keep
                // the scaling from being applied a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.sp2px(getContext(), 5));
                textView.setText(serviceItemModel.getIntroList().get(i).value);
                textView.setLayoutParams(layoutParams);
                linearLayout.addView(textView);
            }
        }
    }

    @OnClick(R.id.btn_booking)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_booking:
                // Booking proceeds only when checkLogin(true) passes. The bundle carries the
                // current model, which after a successful load is the parsed one and not the one
                // passed in.
                if (checkLogin(true)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopid", shopId);
                    bundle.putSerializable("serviceitemmodel", serviceItemModel);
                    startFragment(QCShopCalendarFragment.class,bundle);
                }
        }
    }


    class ShopDetailServiceAdapter extends BaseRecyclerViewAdapter {

        public ShopDetailServiceAdapter(Context context) {
            super(context);
        }

        @Override
        public void loadNextData(int curEndIndex, String perEndId) {
            getShopServiceDetailData();
        }

        @Override
        public int getRealItemCount() {
            return 0;
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, BaseModel baseModel) {

        }
    }

    private void getShopServiceDetailData() {
        final Map<String, String> params = new HashMap<>();
        params.put("itemId", serviceItemModel.id);
        params.put("shopId", shopId);
        SalonLoading.getInstance().get(getActivity(), "/api/quickcut/item/detail", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseText, boolean isCache) {
                // More data is switched off before the status check, so this also happens on
                // failure. On failure both views are removed as headers, which leaves the list
                // empty.
                shopDetailServiceAdapter.setHasMore(false);
                if (statusCode == 200) {
                    // The field is replaced by the parsed response only when the status is 200.
                    serviceItemModel = ModelParser.parseModel(responseText, ServiceItemModel.class);
                    // The summary header is put before the introduction, under distinct keys.
                    shopDetailServiceAdapter.putHeaderView(headView, head);
                    shopDetailServiceAdapter.putHeaderView(introduceFootView, foot);
                    updateHeadData();
                    updateIntroduceData();
                } else {
                    shopDetailServiceAdapter.removeHeaderView(headView);
                    shopDetailServiceAdapter.removeHeaderView(introduceFootView);
                }
            }
        });
    }
}
