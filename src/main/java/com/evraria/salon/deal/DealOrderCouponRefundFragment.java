/*
 * Lets the user review a deal order's refund and submit it. handleArgs reads a
 * DealOrderRefundModel. setupView fills the name, prices, notice and two item tables, one for used
 * items and one for unused items, from that model, and hides each table's layer when its items are
 * empty. The button calls submitRefund, which requests the refund for the order id. On status 200
 * it opens DealOrderCouponRefundFlowListFragment with the same model, returns RESULT_OK carrying
 * the model and finishes. Otherwise it shows the server message as a toast.
 */
package com.evraria.salon.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.DealOrderRefundModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.PriceTextView;
import com.evraria.salonlibrary.widget.TableView;

public class DealOrderCouponRefundFragment extends BaseFragmentV2 implements View.OnClickListener {

    @InjectView(R.id.name)
    BasicItem nameItem;

    @InjectView(R.id.unuse_layer)
    View unuseLayer;

    @InjectView(R.id.unuse_table)
    TableView unuseTableView;

    @InjectView(R.id.use_layer)
    View useLayer;

    @InjectView(R.id.use_table)
    TableView useTableView;

    @InjectView(R.id.refund_price)
    PriceTextView refundPriceTextView;

    @InjectView(R.id.refund_number)
    PriceTextView refundNumberTextView;

    @InjectView(R.id.tip)
    TextView tipTextView;


    /**
     * Set in handleArgs and read by setupView, submitRefund and every DealItemAdapter call, none
     * of which check it for null.
     */
    DealOrderRefundModel refundModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("申请退款");
    }

    @Override
    public void handleArgs() {
        refundModel = getSerializableParam("refundmodel", DealOrderRefundModel.class);
    }


    @Override
    public void setupView() {
        super.setupView();
        nameItem.setTitle(refundModel.dealName);
        // The subtitle prefixes the formatted package price with the label "套餐金额".
        nameItem.setSubTitle("套餐金额" + DSUtils.formatRMBPrice(refundModel.price));

        // Both price views receive the same template and the same refundPrice, with the price size
        // converted from 17 sp to pixels.
        refundPriceTextView.setTextAndPrice("可退总额￥%s", DSUtils.formatPrice(refundModel.refundPrice)).setPriceSize(DisplayUtils.sp2px(getContext(),17)).build();
        refundNumberTextView.setTextAndPrice("可退总额￥%s", DSUtils.formatPrice(refundModel.refundPrice)).setPriceSize(DisplayUtils.sp2px(getContext(),17)).build();

        tipTextView.setText(refundModel.notice);

        // A table gets an adapter only when its array has items. Otherwise its whole layer is
        // hidden, so no empty table is shown.
        if (Collection2Utils.isEmpty(refundModel.usedItems())) {
            useLayer.setVisibility(View.GONE);
        } else {
            useTableView.setAdapter(new DealItemAdapter(true));
            useLayer.setVisibility(View.VISIBLE);
        }

        if (Collection2Utils.isEmpty(refundModel.unuseItems())) {
            unuseLayer.setVisibility(View.GONE);
        } else {
            unuseTableView.setAdapter(new DealItemAdapter(false));
            unuseLayer.setVisibility(View.VISIBLE);
        }
    }

    void submitRefund() {
        // The order id is appended to the URL query string directly, and the parameter map is
        // null.
        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/order/refundsubmit?orderId=" + refundModel.orderId, null, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean cache) {
                // The response is parsed before the status check because its message is needed for
                // the toast on failure.
                SimpleMessageModel model = ModelParser.parseModel(response, SimpleMessageModel.class);
                if (code == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dealordermodel", refundModel);
                    // The refund model is passed under "dealordermodel", the key the flow list
                    // reads in handleArgs.
                    startFragment(DealOrderCouponRefundFlowListFragment.class, bundle);
                    Intent intent=new Intent();
                    intent.putExtra("dealordermodel",refundModel);
                    // The caller receives RESULT_OK with the same model under the same key, and
                    // then this screen closes.
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else {
                    ToastUtils.toast(model.getMsg());
                }

            }
        });
    }


    @OnClick(R.id.btn)
    @Override
    public void onClick(View view) {
        // Only R.id.btn is handled; the @OnClick annotation binds that view to this method.
        switch (view.getId()) {
            case R.id.btn:
                submitRefund();
                break;
        }
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.deal_order_coupon_refund_fragment;
    }


    /**
     * Renders either the used or the unused items, chosen once by isUse. It reads the array from
     * refundModel on each call rather than keeping a copy.
     */
    public class DealItemAdapter extends BaseAdapter {

        private boolean isUse;

        public DealItemAdapter(boolean isUse) {
            this.isUse = isUse;
        }

        @Override
        public int getCount() {
            // The count is the array length, so the indices passed to getItem run from 0 to count
            // - 1.
            return Collection2Utils.length(isUse ? refundModel.usedItems() : refundModel.unuseItems());

        }

        @Override
        public DealOrderRefundModel.DealItem getItem(int i) {
            return isUse ? refundModel.usedItems()[i] : refundModel.unuseItems()[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            DealOrderRefundModel.DealItem item = getItem(i);
            // A fresh row is inflated on every call; convertView is ignored.
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.deal_order_coupon_refund_item_view, viewGroup,false);

            ViewUtils.setTextColor(rowView, R.id.text1, getTextColor());
            ViewUtils.setTextColor(rowView, R.id.text2, getTextColor());

            // text1 shows the name, the unit price and the quantity. With a quantity of 2, for
            // example, the text ends in " x2".
            ViewUtils.setTextView(rowView, R.id.text1, item.displayName + " " + DSUtils.formatRMBPrice(item.originPrice) + " x" + item.quantity);
            if (isUse) {
                // Used rows also show the line total, originPrice * quantity; a quantity of 3
                // gives three times the unit price. Unused rows leave text2 blank.
                ViewUtils.setTextView(rowView, R.id.text2, "共" + DSUtils.formatRMBPrice(item.originPrice * item.quantity));
            } else {
                ViewUtils.setTextView(rowView, R.id.text2, "");

            }

            return rowView;
        }

        int getTextColor() {
            // Used rows are drawn in grey (#9b9b9b) and unused rows in a darker #333333.
            return ColorUtils.parseColor(isUse ? "#9b9b9b" : "#333333");
        }

    }
}
