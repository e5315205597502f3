/*
 * Shows the payment part of an order detail: an unpaid section and a paid section, each with its
 * item list and price breakdown, then the order number, booking phone, creation time and a list of
 * repeated payments. setData stores the OrderDetailModel in a field that both inner adapters read
 * whenever their lists are drawn, so they reflect the model set most recently. Each section and
 * the repeated-payment table is made visible only when its list is non-empty. The re-pay entry in
 * each repeated-payment row reports the order and that row's trade number to an
 * OnDuplicateListener.
 */
package com.evraria.salon.quickcut.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.DuplicatePaymentModel;
import com.evraria.salon.model.OrderDetailModel;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.model.ServiceItemTagModel;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.InjectViews;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.TableView;

public class QCOrderDetailPayView extends LinearLayout {
    public QCOrderDetailPayView(Context context) {
        this(context, null);
    }

    public QCOrderDetailPayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QCOrderDetailPayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
    }

    void inflateLayout(Context context) {
        inflate(context, R.layout.qc_order_detail_pay_view, this);
        InjectUtils.inject(this);
    }

    @InjectView(R.id.no_paid_text)
    TextView noPaidTextView;
    @InjectView(R.id.no_paid_table)
    TableView noPaidTableView;
    /**
     * Divider lines of the unpaid section, switched on together with it.
     */
    @InjectViews({R.id.line1_1, R.id.line1_2, R.id.line1_3, R.id.line1})
    View[] line1s;
    @InjectView(R.id.no_paid_order_total_money)
    BasicItem noPaidOrderTotalMoneyView;
    @InjectView(R.id.no_paid_order_coupon)
    BasicItem noPaidOrderCouponView;
    @InjectView(R.id.no_paid_deal_card_price)
    BasicItem noPaidDealCardPriceView;
    @InjectView(R.id.real_money_no_pay)
    TextView realMoneyNopayView;
    @InjectView(R.id.paid_text)
    TextView paidTextView;
    @InjectView(R.id.paid_table)
    TableView paidTableView;
    /**
     * Divider lines of the paid section, switched on together with it.
     */
    @InjectViews({R.id.line2_1, R.id.line2_2, R.id.line2_3, R.id.line2})
    View[] line2s;
    @InjectView(R.id.order_total_money)
    BasicItem orderTotalMoneyView;
    @InjectView(R.id.order_coupon)
    BasicItem orderCouponView;
    @InjectView(R.id.order_discount)
    BasicItem orderDiscountView;
    @InjectView(R.id.deal_card_price)
    BasicItem orderDealCardPriceView;

    @InjectView(R.id.real_money_paid)
    TextView realMoneyPaidView;
    @InjectView(R.id.order_id)
    BasicItem orderIdView;

    @InjectView(R.id.booking_phone)
    BasicItem bookingPhoneView;

    @InjectView(R.id.order_create_time)
    BasicItem orderCreateTimeView;

    @InjectView(R.id.line3)
    View line3;
    @InjectView(R.id.repaid_table)
    TableView repaidTableView;

    /**
     * Shared with QCPaidAdapter and QCDuplicateAdapter, which read it on every getCount and
     * getView call.
     */
    OrderDetailModel mOrderDetailModel;

    public void setData(OrderDetailModel mOrderDetailModel) {
        // A null order becomes an empty OrderDetailModel, so the checks below see that model's
        // default lists.
        this.mOrderDetailModel = mOrderDetailModel == null ? new OrderDetailModel() : mOrderDetailModel;
        // The unpaid block, its dividers and the amount due are shown only when there are unpaid
        // items.
        if (!Collection2Utils.isEmpty(this.mOrderDetailModel.notPayItems().items())) {
            noPaidTextView.setVisibility(VISIBLE);
            noPaidTableView.setVisibility(VISIBLE);
            for (View v : line1s) v.setVisibility(VISIBLE);
            noPaidOrderTotalMoneyView.setSubTitle(DSUtils.formatRMBPrice(this.mOrderDetailModel.notPayItems().totalPrice));
            noPaidOrderTotalMoneyView.setVisibility(VISIBLE);
            noPaidOrderCouponView.setSubTitle("-" + DSUtils.formatRMBPrice(this.mOrderDetailModel.notPayItems().discount));
            // The coupon and deal card rows are hidden when their amount is zero, but their text
            // is still set.
            noPaidOrderCouponView.setVisibility(this.mOrderDetailModel.notPayItems().discount == 0 ? GONE : VISIBLE);
            noPaidDealCardPriceView.setSubTitle("-" + DSUtils.formatRMBPrice(this.mOrderDetailModel.notPayItems().dealcardPrice));
            noPaidDealCardPriceView.setVisibility(this.mOrderDetailModel.notPayItems().dealcardPrice == 0 ? GONE : VISIBLE);
            // Amount due is total minus coupon minus deal card price. With totalPrice 100,
            // discount 10 and dealcardPrice 20, the text is "应付: " followed by 70 as
            // formatRMBPrice renders it.
            realMoneyNopayView.setText("应付: " + DSUtils.formatRMBPrice(this.mOrderDetailModel.notPayItems().totalPrice - this.mOrderDetailModel.notPayItems().discount - this.mOrderDetailModel.notPayItems().dealcardPrice));
            realMoneyNopayView.setVisibility(VISIBLE);
            noPaidTableView.setAdapter(new QCPaidAdapter(false));

        }
        // The paid block mirrors the unpaid one and adds a promotion discount row, hidden when
        // promoDiscount is zero.
        if (!Collection2Utils.isEmpty(this.mOrderDetailModel.paidItems().items())) {
            paidTextView.setVisibility(VISIBLE);
            paidTableView.setVisibility(VISIBLE);
            for (View v : line2s) v.setVisibility(VISIBLE);
            orderTotalMoneyView.setSubTitle(DSUtils.formatRMBPrice(this.mOrderDetailModel.paidItems().totalPrice));
            orderTotalMoneyView.setVisibility(VISIBLE);
            orderCouponView.setSubTitle("-" + DSUtils.formatRMBPrice(this.mOrderDetailModel.paidItems().discount));
            orderCouponView.setVisibility(this.mOrderDetailModel.paidItems().discount == 0 ? GONE : VISIBLE);
            orderDiscountView.setSubTitle("-" + DSUtils.formatRMBPrice(this.mOrderDetailModel.paidItems().promoDiscount));
            orderDiscountView.setVisibility(this.mOrderDetailModel.paidItems().promoDiscount == 0 ? GONE : VISIBLE);
            orderDealCardPriceView.setSubTitle("-" + DSUtils.formatRMBPrice(this.mOrderDetailModel.paidItems().dealcardPrice));
            orderDealCardPriceView.setVisibility(this.mOrderDetailModel.paidItems().dealcardPrice == 0 ? GONE : VISIBLE);
            // The amount paid also subtracts promoDiscount. A total of 100 with coupon 10, deal
            // card 20 and promotion 5 gives 65.
            realMoneyPaidView.setText("实付: " + DSUtils.formatRMBPrice(this.mOrderDetailModel.paidItems().totalPrice - this.mOrderDetailModel.paidItems().discount - this.mOrderDetailModel.paidItems().dealcardPrice - this.mOrderDetailModel.paidItems().promoDiscount));
            realMoneyPaidView.setVisibility(VISIBLE);
            paidTableView.setAdapter(new QCPaidAdapter(true));
        }
        // Order number, phone and creation time are set whether or not either item section is
        // shown.
        orderIdView.setDesc(this.mOrderDetailModel.tradeNo);
        bookingPhoneView.setDesc(this.mOrderDetailModel.orderManMobile);
        orderCreateTimeView.setDesc(this.mOrderDetailModel.createTimeStr);

        // Repeated payments get their own table and divider only when the list is non-empty.
        if (!Collection2Utils.isEmpty(this.mOrderDetailModel.getDuplicatePaymentModel())) {
            line3.setVisibility(VISIBLE);
            repaidTableView.setVisibility(VISIBLE);
            repaidTableView.setAdapter(new QCDuplicateAdapter());
        }
    }

    /*
    * 已付款
    * 未付款
    * */
    class QCPaidAdapter extends BaseAdapter {
        /**
         * true selects paidItems() and false selects notPayItems(). The choice is made again on
         * every call instead of keeping a list here.
         */
        boolean mIsPaid;

        public QCPaidAdapter(boolean isPaid) {
            this.mIsPaid = isPaid;
        }

        @Override
        public int getCount() {
            // Returns 0 when no model has been set yet.
            return mOrderDetailModel == null ? 0 : (mIsPaid ? mOrderDetailModel.paidItems() : mOrderDetailModel.notPayItems()).items().size();
        }

        @Override
        public ServiceItemModel getItem(int position) {
            return (mIsPaid ? mOrderDetailModel.paidItems() : mOrderDetailModel.notPayItems()).items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceItemModel serviceItemModel = getItem(position);
            // Rows are reused when the table passes a convertView and are otherwise inflated from
            // order_detail_pay_item_view. That layout's root must be a BasicItem for the cast
            // below.
            convertView = convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_pay_item_view, parent, false) : convertView;
            BasicItem basicItemView = (BasicItem) convertView;
            // Names longer than 17 characters are cut to their first 17 plus "...". A 20-character
            // name shows 17 characters and the ellipsis.
            basicItemView.setTitle(!TextUtils.isEmpty(serviceItemModel.name) && serviceItemModel.name.length() > 17 ? serviceItemModel.name.substring(0, 17) + "..." : serviceItemModel.name);
            // Quantity appears as "x3" and the like only when it is above 1, so a single item
            // shows no count.
            if (serviceItemModel.quantity > 1) {
                basicItemView.setDesc("x" + serviceItemModel.quantity);
            }
            basicItemView.setSubTitle("￥" + DSUtils.formatPrice(serviceItemModel.price));
            // Each tag becomes its own inflated TextView, coloured by DSUtils.parseColor of
            // tagColor and appended to the row's attribute views.
            for (ServiceItemTagModel tag : serviceItemModel.tags()) {
                TextView tagTextView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item_tag_view, basicItemView.getDescContainer(), false);
                tagTextView.setText(tag.tagName);
                tagTextView.setTextColor(DSUtils.parseColor(tag.tagColor));
                basicItemView.addAttrView(tagTextView);
            }

            return convertView;
        }

    }

    /**
     * Lists repeated payments with status, amount and trade number, and a re-pay entry on each
     * row.
     */
    class QCDuplicateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mOrderDetailModel.getDuplicatePaymentModel().size();
        }

        @Override
        public DuplicatePaymentModel getItem(int position) {
            return mOrderDetailModel.getDuplicatePaymentModel().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The four BasicItem lookups happen once per inflated row and are cached in the view's
            // tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_list_view, parent, false);
                holder = new ViewHolder();
                holder.status = (BasicItem) convertView.findViewById(R.id.order_status_bottom);
                holder.amount = (BasicItem) convertView.findViewById(R.id.order_amount_bottom);
                holder.number = (BasicItem) convertView.findViewById(R.id.order_number_bottom);
                holder.Duplicate = (BasicItem) convertView.findViewById(R.id.order_duplicate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.status.setDesc(getItem(position).paymentStatusDesc);
            holder.amount.setDesc("￥" + DSUtils.formatPrice(getItem(position).price));
            holder.number.setDesc(getItem(position).tradeNo);
            // A new click listener is set on each bind, so a reused row reports the trade number
            // of its current position. onDuplicateListener is called without a check, so it must
            // be set before rows can be clicked.
            holder.Duplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDuplicateListener.duplicateItemListener(mOrderDetailModel, getItem(position).tradeNo);
                }
            });
            return convertView;
        }


        /**
         * Caches the row's BasicItems so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            BasicItem status;   //支付状态
            BasicItem amount;   //支付金额
            BasicItem number;   //订单号
            BasicItem Duplicate;   //重新支付
        }
    }


    OnDuplicateListener onDuplicateListener;

    /**
     * Receives the whole order and the trade number of the row whose re-pay entry was tapped.
     */
    public interface OnDuplicateListener {
        void duplicateItemListener(OrderDetailModel mOrderDetailModel, String tradeNo);
    }

    public void setOnDuplicateListener(OnDuplicateListener onDuplicateListener) {
        this.onDuplicateListener = onDuplicateListener;
    }
}
