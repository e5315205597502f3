/*
 * Binds a list of salon orders to list rows. Each row shows the hairdresser, service sub-rows, any
 * additional orders, and action buttons whose labels and visibility follow the order's numeric
 * status codes. resetDate replaces the adapter's own copy of the orders. getView supplies an empty
 * row layout, and initData fills it for one position, caching child views in a ViewHolder kept as
 * a keyed tag. Within initData the order of steps matters: sub-rows are rebuilt, the main sub-row
 * and its buttons are chosen by productType, a status 4/0 override hides the bottom bar,
 * additional orders are appended, and click listeners are attached last. Clicks are reported to an
 * OrderListener with the OrderEntity looked up by the position stored in the clicked view's tag.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.OrderEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Meets the LibraryBaseAdapter contract: getView supplies the row layout and initData binds it,
 * while getCount, getItem and getItemId all read orderEntityList by position.
 */
public class OrderAdapter extends LibraryBaseAdapter {

    private final static int OrderObligation = 1;// 待付款
    private final static int OrderPayment = 2;// 已付款

    private final static int EvaluationStatu_no = 0;// 未评价
    private final static int EvaluationStatu = 1;// 已评价

    /**
     * Compared with OrderEntity.productType: 1 builds one sub-row named after the single product
     * and showing that product's image.
     */
    private final static int Project = 1;// 已合成项目

    /**
     * productType 2 builds one sub-row whose title joins all item names with " , ". Its status
     * handling is skipped when status is 4.
     */
    private final static int Items = 2;// 合成多个项目
    /**
     * Receives every row click. Each click handler checks it with CheckUtil.isEmpty before calling
     * it, so with no listener a click does nothing.
     */
    private OrderListener orderListener;
    /**
     * Used to inflate the row and sub-row layouts and to read button text colors.
     */
    private Context context;
    /**
     * Only resetDate changes this list. Click handlers look orders up here by the position tag set
     * during binding, so the index points into the list currently shown.
     */
    private List<OrderEntity> orderEntityList = new ArrayList<OrderEntity>();

    /**
     * Both arguments are stored as given. A null listener is tolerated by the click handlers'
     * checks.
     */
    public OrderAdapter(Context context, OrderListener orderListener) {
        this.context = context;
        this.orderListener = orderListener;
    }

    /**
     * Replaces the shown orders, keeping their order. Clearing first drops the old entries. addAll
     * copies the element references into the adapter's own list, so later changes to the caller's
     * list do not reach the adapter. notifyDataSetChanged makes the list redraw. The argument must
     * be non-null; an empty list gives zero rows.
     */
    public void resetDate(List<OrderEntity> orderEntityList, int type) {
        this.orderEntityList.clear();
        this.orderEntityList.addAll(orderEntityList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderEntityList.size();
    }

    @Override
    public OrderEntity getItem(int position) {
        return orderEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not an order, and can point at a
        // different order after resetDate.
        return position;
    }

    @Override
    public View getView() {
        // Inflates a fresh, unbound row with no parent. initData looks up this layout's view ids,
        // so it needs a row built from this layout.
        return View.inflate(context, R.layout.adapter_order_obligation, null);
    }

    /**
     * Switches the go-payment button between two looks. true gives red text on button_red_bg and
     * is used for the assessment labels. false gives the go-pay text color on common_red_button_bg
     * and is used for the reset state and the go-payment-ok label. Only color and background
     * change, never text or visibility.
     */
    private void payButtonBgSwitch(TextView go_payment, boolean flag) {
        if (flag) {
            go_payment.setTextColor(context.getResources().getColor(R.color.main_color_red_color));
            go_payment.setBackgroundResource(R.drawable.button_red_bg);
        } else {
            go_payment.setTextColor(context.getResources().getColor(R.color.adapter_order_go_pay_text_color));
            go_payment.setBackgroundResource(R.drawable.common_red_button_bg);
        }

    }

    /**
     * Sets up the bottom bar for a paid order; every caller in initData reaches it only for
     * paymentStatus 2. It first shows the bar, relabels cancel with the apply-order string and
     * hides go-payment. The branches may then show go-payment again. Example:
     * customerConfirmStatus 0, status 3, relationOrderStatus 1 and evaluationStatus 1 show the
     * change-assessment label in the red style.
     */
    private void paymentButtonStatus(ViewHolder holder, OrderEntity orderEntity) {
        holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
        holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_apply_order);
        holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
        // Both branches need status 2 or 3 before the go-payment button can appear. Any other
        // status leaves only the cancel button.
        if (orderEntity.customerConfirmStatus == 0) {//已付款，但未交易
            // relationOrderStatus 2 shows the go-payment-ok label in the plain style, whatever
            // evaluationStatus holds.
            if ((orderEntity.status == 2 || orderEntity.status == 3) && orderEntity.relationOrderStatus == 2) {
                holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_payment_ok);
                holder.adapter_order_obligation_go_payment.setVisibility(View.VISIBLE);
                payButtonBgSwitch(holder.adapter_order_obligation_go_payment, false);
            } else if ((orderEntity.status == 2 || orderEntity.status == 3) && orderEntity.relationOrderStatus == 1) {
                // evaluationStatus 0 picks the go-assess label and 1 the change-assess label. Any
                // other value hides the button again. The red style is set either way but is only
                // seen when the button shows.
                holder.adapter_order_obligation_go_payment.setVisibility(View.VISIBLE);
                if (orderEntity.evaluationStatus == 0) {
                    holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_assess);
                } else if (orderEntity.evaluationStatus == 1) {
                    holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_change_assess);
                } else {
                    holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                }
                payButtonBgSwitch(holder.adapter_order_obligation_go_payment, true);
            } else {
                holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                holder.adapter_order_obligation_cancel_order.setVisibility(View.VISIBLE);
            }
        } else {//交易完成
            // After the customer confirms (customerConfirmStatus not 0), relationOrderStatus no
            // longer matters. evaluationStatus 2 keeps the button hidden, and 0 or 1 pick the
            // label as above.
            if ((orderEntity.status == 2 || orderEntity.status == 3) && orderEntity.evaluationStatus != 2) {
                holder.adapter_order_obligation_go_payment.setVisibility(View.VISIBLE);
                if (orderEntity.evaluationStatus == 0) {
                    holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_assess);
                } else if (orderEntity.evaluationStatus == 1) {
                    holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_change_assess);
                } else {
                    holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                }
                payButtonBgSwitch(holder.adapter_order_obligation_go_payment, true);
            } else {
                holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                holder.adapter_order_obligation_cancel_order.setVisibility(View.VISIBLE);
            }
        }
        // Makes the cancel button visible whichever branch ran, so every paid order keeps the
        // apply-order action.
        holder.adapter_order_obligation_cancel_order.setVisibility(View.VISIBLE);

        // OrderEntity.getEvaluation also receives the state view and the bottom bar. It runs after
        // all visibility changes in this method, so nothing here overwrites what it does to them.
        holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                holder.adapter_order_obligation_payment_state,
                holder.adapter_order_obligation_bottom));
    }

    /**
     * Binds the order at position into convertView. convertView must not be null, because both the
     * lookup branch and the reuse branch read its tags. The parent argument plays no part in
     * binding.
     */
    @Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder is stored under the tag key adapter_order_obligation_hairsresser. A row with
        // nothing under that key gets its views looked up once. Later binds of the same row reuse
        // the cached references.
        if (convertView != null && convertView.getTag(R.id.adapter_order_obligation_hairsresser) == null) {
            holder = new ViewHolder();
            holder.adapter_order_obligation_top = (TextView) convertView.findViewById(R.id.adapter_order_obligation_top);
            holder.adapter_order_obligation_bottom = (LinearLayout) convertView.findViewById(R.id.adapter_order_obligation_bottom);
            holder.adapter_order_obligation_attach_project = (LinearLayout) convertView.findViewById(R.id.adapter_order_obligation_attach_project);
            holder.adapter_order_obligation_top_image = (ImageView) convertView.findViewById(R.id.adapter_order_obligation_top_image);
            holder.adapter_order_obligation_hairsresser_image = (ImageView) convertView.findViewById(R.id.adapter_order_obligation_hairsresser_image);
            holder.adapter_order_obligation_hairsresser_layout = (LinearLayout) convertView.findViewById(R.id.adapter_order_obligation_hairsresser_layout);
            holder.adapter_order_obligation_hairsresser = (TextView) convertView.findViewById(R.id.adapter_order_obligation_hairsresser);
            holder.adapter_order_obligation_payment_state = (TextView) convertView.findViewById(R.id.adapter_order_obligation_payment_state);
            holder.adapter_order_obligation_coupon = (TextView) convertView.findViewById(R.id.adapter_order_obligation_coupon);
            holder.adapter_order_obligation_add_project = (TextView) convertView.findViewById(R.id.adapter_order_obligation_add_project);
            holder.adapter_order_obligation_total = (TextView) convertView.findViewById(R.id.adapter_order_obligation_total);
            holder.adapter_order_obligation_cancel_order = (Button) convertView.findViewById(R.id.adapter_order_obligation_cancel_order);
            holder.adapter_order_obligation_go_payment = (Button) convertView.findViewById(R.id.adapter_order_obligation_go_payment);
            holder.adapter_order_add_project_list = (LinearLayout) convertView.findViewById(R.id.adapter_order_add_project_list);
            convertView.setTag(R.id.adapter_order_obligation_hairsresser, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.adapter_order_obligation_hairsresser);
        }

        final OrderEntity orderEntity = getItem(position);
        holder.adapter_order_obligation_bottom.setTag(position);
        holder.adapter_order_add_project_list.setTag(position);
        // Sub-rows are inflated anew on every bind, so the container is emptied first. Without
        // this, a recycled row would keep the sub-rows of orders it showed before.
        holder.adapter_order_add_project_list.removeAllViews();

        // The pay button is hidden, in the plain style, up front because a recycled row may still
        // show it for an earlier order. The branches below only turn it back on where this order
        // needs it.
        holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
        payButtonBgSwitch(holder.adapter_order_obligation_go_payment, false);
        // The discount is shown with a yuan sign, formatted by numPraceToString from a boxed
        // Double.
        holder.adapter_order_obligation_coupon.setText("￥" + SalonLoading.getInstance().numPraceToString(new Double(orderEntity.discount)));

        //时间为空时设置默认值
        if (orderEntity.orderTime.isEmpty()) {
            // The default is written into the entity's own orderTime list, so it stays for later
            // binds. It also lets the orderTime.get(0) calls in both productType branches succeed
            // on an order with no times.
            orderEntity.orderTime.add(2330);
        }

        // productType picks how the main sub-row is built. Any value other than 1 or 2 adds no
        // main sub-row and skips all payment status handling, so go-payment stays hidden from the
        // reset above.
        switch (orderEntity.productType) {
            case Project: {//项目
                holder.adapter_order_obligation_payment_state.setVisibility(View.VISIBLE);
                // Each bind inflates a new common_order_list view and scales it by
                // Salon.screenWidthScale before filling it. It is added to the container at the
                // end of this case.
                View projectLayout = View.inflate(context, R.layout.common_order_list, null);
                final TextView adapter_order_states_text = (TextView) projectLayout.findViewById(R.id.adapter_order_states_text);
                final LinearLayout adapter_order_pay_state = (LinearLayout) projectLayout.findViewById(R.id.adapter_order_pay_state);
                final TextView adapter_order_obligation_project = (TextView) projectLayout.findViewById(R.id.adapter_order_obligation_project);
                TextView adapter_order_obligation_time = (TextView) projectLayout.findViewById(R.id.adapter_order_obligation_time);
                TextView adapter_order_obligation_price = (TextView) projectLayout.findViewById(R.id.adapter_order_obligation_price);
                holder.adapter_order_obligation_project_image = (ImageView) projectLayout.findViewById(R.id.adapter_order_obligation_project_image);
                RelayoutViewTool.relayoutViewWithScale(projectLayout, Salon.screenWidthScale);

                adapter_order_obligation_project.setText(orderEntity.product.name);
                // An image value that CheckUtil treats as empty is replaced with an empty string
                // in the entity itself. projImg then records the value used for the request.
                if (CheckUtil.isEmpty(orderEntity.product.img)) {
                    orderEntity.product.img = "";
                }
                holder.projImg = orderEntity.product.img;
                // The product image is requested at 100 by 100, with head_default as the
                // placeholder.
                PicassoImageLoading.getInstance().downLoadImage(holder.adapter_order_obligation_project_image,
                        SalonLoading.getImageUrl(orderEntity.product.img, 100, 100), R.drawable.head_default, 300);
                // Shows the orderDay date in FORMATOR_YMD_1 followed by the first orderTime entry
                // as a time string. Further time entries are not shown.
                adapter_order_obligation_time.setText(DateUtils.getDateStr(orderEntity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + SalonLoading.getInstance().integerToStrTime(orderEntity.orderTime.get(0)));
                adapter_order_obligation_price.setText("￥" + SalonLoading.getInstance().numPraceToString(orderEntity.price));

                // relationOrderStatus 1 is a normal order and 2 a refund application. Any other
                // value runs no button handling here, so go-payment stays hidden.
                switch (orderEntity.relationOrderStatus) {
                    case 1://正常
                        // paymentStatus 1 and 5 await payment, 2 is paid, and 3 and 4 are refunds.
                        // Other values change nothing in this switch.
                        switch (orderEntity.paymentStatus) {
                            // During a refund only the cancel button shows, relabelled with the
                            // apply-order-check string.
                            case 3:
                            case 4: {//退款中
                                holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                        holder.adapter_order_obligation_payment_state,
                                        holder.adapter_order_obligation_bottom));
                                holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                                holder.adapter_order_obligation_cancel_order.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_apply_order_check);
                                adapter_order_pay_state.setVisibility(View.GONE);
                                adapter_order_pay_state.setSelected(false);
                            }
                            break;
                            // While awaiting payment both buttons show, cancel order and go pay.
                            // Go-payment keeps the plain style set by the reset.
                            case 1:
                            case 5: {//待支付
                                adapter_order_pay_state.setVisibility(View.GONE);
                                adapter_order_pay_state.setSelected(false);

                                holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                        holder.adapter_order_obligation_payment_state,
                                        holder.adapter_order_obligation_bottom));
                                holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_cancel_order);
                                holder.adapter_order_obligation_go_payment.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_payment);
                            }
                            break;
                            // When paid, the pay-state strip is hidden but marked selected and
                            // given its text. paymentButtonStatus then decides the buttons.
                            case 2: {//已支付
                                adapter_order_pay_state.setVisibility(View.GONE);
                                adapter_order_pay_state.setSelected(true);
                                adapter_order_states_text.setText("已支付");
                                paymentButtonStatus(holder, orderEntity);
                            }
                            break;
                        }
                        break;
                    case 2: {//退款申请
                        // In a refund application the pay-state strip is shown. It is selected
                        // only when paymentStatus is 2, and its text comes from
                        // OrderEntity.getPaymentStatus. The button handling below repeats the
                        // normal-order groups 1/5, 2 and 3/4.
                        adapter_order_pay_state.setVisibility(View.VISIBLE);
                        if (orderEntity.paymentStatus == 2) {
                            adapter_order_pay_state.setSelected(true);
                        } else {
                            adapter_order_pay_state.setSelected(false);
                        }
                        adapter_order_states_text.setText(OrderEntity.getPaymentStatus(orderEntity.paymentStatus));
                        switch (orderEntity.paymentStatus) {
                            case 1:
                            case 5: {
                                holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                        holder.adapter_order_obligation_payment_state,
                                        holder.adapter_order_obligation_bottom));
                                holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_cancel_order);
                                holder.adapter_order_obligation_go_payment.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_payment);
                            }
                            break;
                            case 2: {
                                paymentButtonStatus(holder, orderEntity);
                            }
                            break;
                            case 3:
                            case 4: {
                                holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                        holder.adapter_order_obligation_payment_state,
                                        holder.adapter_order_obligation_bottom));
                                holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                                holder.adapter_order_obligation_cancel_order.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_apply_order_check);
                            }
                            break;
                        }
                    }
                    break;
                }

                // The container was emptied at the start of initData, so this sub-row becomes its
                // first child and any additional orders follow it.
                holder.adapter_order_add_project_list.addView(projectLayout);
            }
            break;
            case Items: {//多个项目
                View itemsLayout = View.inflate(context, R.layout.common_order_list, null);
                final TextView adapter_order_states_text = (TextView) itemsLayout.findViewById(R.id.adapter_order_states_text);
                final LinearLayout adapter_order_pay_state = (LinearLayout) itemsLayout.findViewById(R.id.adapter_order_pay_state);
                final TextView adapter_order_obligation_project = (TextView) itemsLayout.findViewById(R.id.adapter_order_obligation_project);
                TextView adapter_order_obligation_time = (TextView) itemsLayout.findViewById(R.id.adapter_order_obligation_time);
                TextView adapter_order_obligation_price = (TextView) itemsLayout.findViewById(R.id.adapter_order_obligation_price);
                holder.adapter_order_obligation_project_image1 = (ImageView) itemsLayout.findViewById(R.id.adapter_order_obligation_project_image);
                RelayoutViewTool.relayoutViewWithScale(itemsLayout, Salon.screenWidthScale);
                // A disabled view does not perform clicks, so the project click listener later
                // attached through adapter_order_obligation_project_image1 does not fire for this
                // image.
                holder.adapter_order_obligation_project_image1.setEnabled(false);

                adapter_order_obligation_price.setText("￥" + SalonLoading.getInstance().numPraceToString(orderEntity.price));
                adapter_order_obligation_time.setText(DateUtils.getDateStr(orderEntity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + SalonLoading.getInstance().integerToStrTime(orderEntity.orderTime.get(0)));
                if (CheckUtil.isEmpty(orderEntity.product.img)) {
                    orderEntity.product.img = "";
                }
                holder.projImg = orderEntity.product.img;
                PicassoImageLoading.getInstance().downLoadImage(holder.adapter_order_obligation_project_image1,
                        SalonLoading.getImageUrl(orderEntity.product.img, 100, 100), R.drawable.head_default, 300);

                holder.adapter_order_add_project_list.addView(itemsLayout);

                String item = "";
                // Builds the joined names. For items A and B, the first pass gives "A , " and the
                // second "A , B", and the label is updated on every pass. An empty items list
                // leaves the layout's label and skips all status handling, because that handling
                // sits inside this loop.
                for (int i = 0; i < orderEntity.items.size(); i++) {
                    if (i == orderEntity.items.size() - 1) {
                        item += orderEntity.items.get(i).name;
                    } else {
                        item += orderEntity.items.get(i).name + " , ";
                    }
                    adapter_order_obligation_project.setText(item);
                    // The status handling runs once per item with the same inputs, so the result
                    // equals a single run. Status 4 skips it and is handled by the override after
                    // the switch.
                    if (orderEntity.status != 4) {
                        switch (orderEntity.relationOrderStatus) {
                            case 1://正常
                                switch (orderEntity.paymentStatus) {
                                    case 1:
                                    case 5: {//待支付
                                        holder.adapter_order_obligation_payment_state.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_go_payment.setVisibility(View.VISIBLE);
                                        adapter_order_pay_state.setVisibility(View.GONE);
                                        adapter_order_pay_state.setSelected(false);

                                        holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                                holder.adapter_order_obligation_payment_state,
                                                holder.adapter_order_obligation_bottom));
                                        holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_cancel_order);
                                        holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_payment);

                                    }
                                    break;
                                    // The labels and red style set here are overwritten.
                                    // paymentButtonStatus relabels cancel, hides go-payment and
                                    // may show it again with its own label and style.
                                    // getEvaluation then runs again and replaces the state text
                                    // that call set.
                                    case 2: {//已支付
                                        adapter_order_pay_state.setVisibility(View.GONE);
                                        adapter_order_pay_state.setSelected(true);
                                        adapter_order_states_text.setText("已支付");
                                        holder.adapter_order_obligation_payment_state.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);


                                        holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_apply_order);
                                        holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_assess);
                                        payButtonBgSwitch(holder.adapter_order_obligation_go_payment, true);
                                        paymentButtonStatus(holder, orderEntity);
                                        holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                                holder.adapter_order_obligation_payment_state,
                                                holder.adapter_order_obligation_bottom));
                                    }
                                    break;
                                    case 3:
                                    case 4: {//退款中
                                        holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                                holder.adapter_order_obligation_payment_state,
                                                holder.adapter_order_obligation_bottom));
                                        holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                                        holder.adapter_order_obligation_cancel_order.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_apply_order_check);
                                    }
                                    break;
                                    // Any other paymentStatus only resets the pay-state strip. The
                                    // buttons stay as the reset left them.
                                    default: {
                                        adapter_order_pay_state.setVisibility(View.GONE);
                                        adapter_order_pay_state.setSelected(false);
                                    }
                                    break;
                                }
                                break;
                            // Unlike the Project case, the pay-state strip stays hidden here. It
                            // is still marked selected for every paymentStatus, with text from
                            // getPaymentStatus.
                            case 2: {//退款申请
                                holder.adapter_order_obligation_payment_state.setVisibility(View.VISIBLE);
                                holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                                adapter_order_pay_state.setVisibility(View.GONE);
                                adapter_order_pay_state.setSelected(true);
                                adapter_order_states_text.setText(OrderEntity.getPaymentStatus(orderEntity.paymentStatus));
                                switch (orderEntity.paymentStatus) {
                                    case 1:
                                    case 5: {
                                        holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                                holder.adapter_order_obligation_payment_state,
                                                holder.adapter_order_obligation_bottom));
                                        holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_cancel_order);
                                        holder.adapter_order_obligation_go_payment.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_go_payment.setText(R.string.adapter_order_obligation_go_payment);
                                    }
                                    break;
                                    case 2: {
                                        paymentButtonStatus(holder, orderEntity);
                                    }
                                    break;
                                    case 3:
                                    case 4: {
                                        holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                                                holder.adapter_order_obligation_payment_state,
                                                holder.adapter_order_obligation_bottom));
                                        holder.adapter_order_obligation_bottom.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_go_payment.setVisibility(View.GONE);
                                        holder.adapter_order_obligation_cancel_order.setVisibility(View.VISIBLE);
                                        holder.adapter_order_obligation_cancel_order.setText(R.string.adapter_order_obligation_apply_order_check);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            break;
        }
        // Runs after the productType switch, so for status 4 or 0 it overrides any bottom bar the
        // status handling showed and sets the state text again.
        if (orderEntity.status == 4 || orderEntity.status == 0) {//status 为 4 或 0 时隐藏底部按钮
            holder.adapter_order_obligation_payment_state.setText(OrderEntity.getEvaluation(orderEntity,
                    holder.adapter_order_obligation_payment_state,
                    holder.adapter_order_obligation_bottom));
            holder.adapter_order_obligation_bottom.setVisibility(View.GONE);
        }

        // Each additional order becomes one more sub-row. A running sum of their prices is shown
        // as the add-project total.
        if (!CheckUtil.isEmpty(orderEntity.additionalOrders)) {
            double add_total = 0.00;
            // Empties attach_project. The additional sub-rows themselves go into add_project_list,
            // which was emptied at the start of initData.
            holder.adapter_order_obligation_attach_project.removeAllViews();
            for (int j = 0; j < orderEntity.additionalOrders.size(); j++) {
                View addLayout = View.inflate(context, R.layout.common_order_list, null);
                final TextView adapter_order_confirm_add_project = (TextView) addLayout.findViewById(R.id.adapter_order_confirm_add_project);
                final LinearLayout adapter_order_pay_state = (LinearLayout) addLayout.findViewById(R.id.adapter_order_pay_state);
                final TextView adapter_order_states_text = (TextView) addLayout.findViewById(R.id.adapter_order_states_text);
                TextView adapter_order_obligation_project2 = (TextView) addLayout.findViewById(R.id.adapter_order_obligation_project);
                TextView adapter_order_obligation_time1 = (TextView) addLayout.findViewById(R.id.adapter_order_obligation_time);
                TextView adapter_order_obligation_price1 = (TextView) addLayout.findViewById(R.id.adapter_order_obligation_price);
                holder.adapter_order_obligation_project_image1 = (ImageView) addLayout.findViewById(R.id.adapter_order_obligation_project_image);
                RelayoutViewTool.relayoutViewWithScale(addLayout, Salon.screenWidthScale);

                // Uses the additional order's own first orderTime entry. No default is inserted
                // for it as for the main order, so each additional order needs at least one time
                // entry.
                adapter_order_obligation_time1.setText(DateUtils.getDateStr(orderEntity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + SalonLoading.getInstance().integerToStrTime(orderEntity.additionalOrders.get(j).orderTime.get(0)));
                adapter_order_obligation_price1.setText("￥" + SalonLoading.getInstance().numPraceToString(orderEntity.additionalOrders.get(j).price));
                // The label shows the running sum after each step. Prices 30 and 20.5 show 30,
                // then 50.5, so the label ends at the full sum as formatted by numPraceToString.
                add_total += orderEntity.additionalOrders.get(j).price;
                holder.adapter_order_obligation_add_project.setText("￥" + SalonLoading.getInstance().numPraceToString(add_total));
                holder.adapter_order_obligation_project_image1.setEnabled(false);

                // Only paymentStatus 1 shows the confirm button. Values 2 to 5 hide it and set a
                // status text, and every listed case hides the pay-state strip. Other values keep
                // the fresh layout's defaults.
                switch (orderEntity.additionalOrders.get(j).paymentStatus) {
                    case 1: {
                        adapter_order_confirm_add_project.setVisibility(View.VISIBLE);
                        adapter_order_pay_state.setVisibility(View.GONE);
                    }
                    break;
                    case 2: {
                        adapter_order_confirm_add_project.setVisibility(View.GONE);
                        adapter_order_pay_state.setVisibility(View.GONE);
                        adapter_order_states_text.setText("已支付");
                    }
                    break;
                    case 3: {
                        adapter_order_confirm_add_project.setVisibility(View.GONE);
                        adapter_order_pay_state.setVisibility(View.GONE);
                        adapter_order_states_text.setText("退款中");
                    }
                    break;
                    case 4: {
                        adapter_order_confirm_add_project.setVisibility(View.GONE);
                        adapter_order_pay_state.setVisibility(View.GONE);
                        adapter_order_states_text.setText("退款已完成");
                    }
                    break;
                    case 5: {
                        adapter_order_confirm_add_project.setVisibility(View.GONE);
                        adapter_order_pay_state.setVisibility(View.GONE);
                        adapter_order_states_text.setText("附加项目为付款");
                    }
                    break;
                }

                String item2 = "";
                holder.adapter_order_add_project_list.addView(addLayout);
                // The index is stored in the tag and read back on click, because the loop variable
                // j is not effectively final and cannot be captured by the listener.
                adapter_order_confirm_add_project.setTag(j);
                adapter_order_confirm_add_project.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CheckUtil.isEmpty(orderListener)) {
                            int p = (Integer) v.getTag();
                            // Before reporting, the parent's customer, orderMan, ct, ut,
                            // orderManMobile and hairdresser are copied onto the additional order.
                            // clickPay therefore gets an additional order carrying the parent's
                            // customer and hairdresser data. The copy changes the entity held in
                            // the list.
                            orderEntity.additionalOrders.get(p).customer = orderEntity.customer;
                            orderEntity.additionalOrders.get(p).orderMan = orderEntity.orderMan;
                            orderEntity.additionalOrders.get(p).ct = orderEntity.ct;
                            orderEntity.additionalOrders.get(p).ut = orderEntity.ut;
                            orderEntity.additionalOrders.get(p).orderManMobile = orderEntity.orderManMobile;
                            orderEntity.additionalOrders.get(p).hairdresser = orderEntity.hairdresser;
                            orderListener.clickPay(orderEntity.additionalOrders.get(p));
                        }
                    }
                });
                // Joins the item names as for the main items. Each pass also requests that item's
                // icon for the sub-row's single image view. Requests go out in item order, so the
                // last one is for the final item's icon, which projImg2 also ends up holding.
                for (int i = 0; i < orderEntity.additionalOrders.get(j).items.size(); i++) {
                    if (i == orderEntity.additionalOrders.get(j).items.size() - 1) {
                        item2 += orderEntity.additionalOrders.get(j).items.get(i).name;
                    } else {
                        item2 += orderEntity.additionalOrders.get(j).items.get(i).name + " , ";
                    }
                    adapter_order_obligation_project2.setText(item2);

                    if (CheckUtil.isEmpty(orderEntity.additionalOrders.get(j).items.get(i).icon)) {
                        orderEntity.additionalOrders.get(j).items.get(i).icon = "";
                    }
                    holder.projImg2 = orderEntity.additionalOrders.get(j).items.get(i).icon;
                    PicassoImageLoading.getInstance().downLoadImage(holder.adapter_order_obligation_project_image1,
                            SalonLoading.getImageUrl(orderEntity.additionalOrders.get(j).items.get(i).icon, 100, 100), R.drawable.head_default, 300);

                }
            }
        } else {
            // With no additional orders the total is the literal ￥0, not a numPraceToString
            // result.
            holder.adapter_order_obligation_add_project.setText("￥0");
        }

        holder.adapter_order_obligation_hairsresser.setText(orderEntity.hairdresser.name);
        holder.adapter_order_obligation_top.setText(orderEntity.hairdresser.title);

        // The grade badge is a drawable resource chosen by
        // BespeakHairdresserEntity.getHairdresserGrade from the grade.
        holder.adapter_order_obligation_top_image.setBackgroundResource(BespeakHairdresserEntity.getHairdresserGrade(orderEntity.hairdresser.grade));
        // Replaces an icon value that CheckUtil treats as empty with an empty string in the
        // entity, so the comparison below has a string to work with.
        if (CheckUtil.isEmpty(orderEntity.hairdresser.icon)) {
            orderEntity.hairdresser.icon = "";
        }
        // hairdressIcon caches the icon last applied to this row, so rebinding to an order with
        // the same icon skips reloading. It starts empty, so a first bind with an empty icon sets
        // neither the default background nor an image.
        if (holder.hairdressIcon.compareTo(orderEntity.hairdresser.icon) != 0) {
            holder.hairdressIcon = orderEntity.hairdresser.icon;
            if (CheckUtil.isEmpty(holder.hairdressIcon)) {
                holder.adapter_order_obligation_hairsresser_image.setBackgroundResource(R.drawable.hair_my_img_default);
            } else {
                PicassoImageLoading.getInstance().downLoadImage(holder.adapter_order_obligation_hairsresser_image,
                        SalonLoading.getImageUrl(orderEntity.hairdresser.icon, 100, 100), R.drawable.hair_my_img_default, 300, true);
            }
        }
        // The row total shows totalPrice as given; it is not summed here from the product price
        // and add_total.
        holder.adapter_order_obligation_total.setText("￥" + SalonLoading.getInstance().numPraceToString(orderEntity.totalPrice));

        // Each clickable view gets the current position as its tag and a new listener on every
        // bind. A click then resolves, through orderEntityList, the order this row shows now.
        holder.adapter_order_obligation_cancel_order.setTag(position);
        holder.adapter_order_obligation_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(orderListener)) {
                    int p = (Integer) v.getTag();
                    orderListener.clickCancelOrder(orderEntityList.get(p));
                }
            }
        });

        holder.adapter_order_obligation_go_payment.setTag(position);
        holder.adapter_order_obligation_go_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(orderListener)) {
                    int p = (Integer) v.getTag();
                    // The button's current label is passed on, so the listener can tell which
                    // action was shown: go pay, go-payment-ok, assess or change assessment.
                    orderListener.clickGoPay(orderEntityList.get(p), p, ((TextView) v).getText().toString());
                }
            }
        });

        // The listener is attached only when the holder holds this image. clickProject is reported
        // only for orders whose product id CheckUtil does not treat as empty.
        if (!CheckUtil.isEmpty(holder.adapter_order_obligation_project_image)) {
            holder.adapter_order_obligation_project_image.setTag(position);
            holder.adapter_order_obligation_project_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(orderListener)) {
                        int p = (Integer) v.getTag();
                        if (!CheckUtil.isEmpty(orderEntityList.get(p).product.id)) {
                            orderListener.clickProject(orderEntityList.get(p));
                        }
                    }
                }
            });
        }
        // Same handling for the image held in adapter_order_obligation_project_image1. Every image
        // initData assigns to that field is disabled, so this listener does not fire for them.
        if (!CheckUtil.isEmpty(holder.adapter_order_obligation_project_image1)) {
            holder.adapter_order_obligation_project_image1.setTag(position);
            holder.adapter_order_obligation_project_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckUtil.isEmpty(orderListener)) {
                        int p = (Integer) v.getTag();
                        if (!CheckUtil.isEmpty(orderEntityList.get(p).product.id)) {
                            orderListener.clickProject(orderEntityList.get(p));
                        }
                    }
                }
            });
        }
        // A tap anywhere on the hairdresser layout reports clickIcon for the row's order.
        holder.adapter_order_obligation_hairsresser_layout.setTag(position);
        holder.adapter_order_obligation_hairsresser_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(orderListener)) {
                    int p = (Integer) v.getTag();
                    orderListener.clickIcon(orderEntityList.get(p));
                }
            }
        });
    }

    /**
     * Callbacks for row actions. Each receives an OrderEntity from orderEntityList, except
     * clickPay, which receives an additional order.
     */
    public interface OrderListener {

        /**
         * Fired by the cancel button. Its label varies with state: cancel order, apply order or
         * apply-order check.
         */
        void clickCancelOrder(OrderEntity data);

        void clickGoPay(OrderEntity data, int position);

        /**
         * Fired by the go-payment button, with the position from its tag and its current label as
         * name.
         */
        void clickGoPay(OrderEntity data, int position, String name);

        /**
         * Fired by a tap on the hairdresser layout.
         */
        void clickIcon(OrderEntity data);

        /**
         * Fired by an additional order's confirm button, which shows only for paymentStatus 1,
         * after the parent's customer and hairdresser fields are copied onto it.
         */
        void clickPay(OrderEntity data);

        /**
         * Fired by a project image tap, and only when the order's product id is not empty by
         * CheckUtil.
         */
        void clickProject(OrderEntity data);
    }

    /**
     * Caches a row's child views so initData looks them up once per row. The two project image
     * fields and the string fields are reassigned during each bind.
     */
    public static class ViewHolder {
        public TextView adapter_order_obligation_top = null;
        public LinearLayout adapter_order_obligation_bottom = null;
        public LinearLayout adapter_order_obligation_attach_project = null;
        public ImageView adapter_order_obligation_top_image = null;
        public ImageView adapter_order_obligation_hairsresser_image = null;
        public LinearLayout adapter_order_obligation_hairsresser_layout = null;
        public TextView adapter_order_obligation_hairsresser = null;
        public TextView adapter_order_obligation_payment_state = null;
        public TextView adapter_order_obligation_coupon = null;
        public TextView adapter_order_obligation_add_project = null;
        public TextView adapter_order_obligation_total = null;
        public Button adapter_order_obligation_cancel_order = null;
        public Button adapter_order_obligation_go_payment = null;
        public LinearLayout adapter_order_add_project_list = null;
        public ImageView adapter_order_obligation_project_image = null;
        public ImageView adapter_order_obligation_project_image1 = null;
        /**
         * Icon value last applied to the hairdresser image. It is compared on each bind to skip
         * reloading the same icon.
         */
        public String hairdressIcon = "";
        /**
         * Product image value last requested for this row's main sub-row.
         */
        public String projImg = "";
        public String projImg1 = "";
        /**
         * Icon value of the last item of the last additional order bound into this row.
         */
        public String projImg2 = "";

    }

}
