/*
 * Renders one order in a list. setData stores the OrderModel, fills in the hairdresser, status,
 * service categories, time, address and total price, then sets up to three action buttons and a
 * table of additional orders. The stored orderModel is shared: the inner adapter reads its
 * additional orders, and setButtons, getButtonActionByIndex and onClick read its action list,
 * matching button slot i to action i. Button taps and the pay button of an additional order are
 * reported through OnButtonClickListener with the order and its OrderEventAction.
 */
package com.evraria.salon.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.model.OrderModel.OrderEventAction;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.InjectViews;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.PriceTextView;
import com.evraria.salonlibrary.widget.TableView;

import java.util.ArrayList;
import java.util.List;

public class OrderListItemView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.hairdresser_icon)
    ImageView hairdresserIconImageView;
    @InjectView(R.id.hairdresser_name)
    TextView haridresserNameTextView;
    @InjectView(R.id.pay_status)
    TextView payStatusTextView;
    @InjectView(R.id.booking_items)
    ServiceItemFlowLayout textHorizontalFlowLayout;
    @InjectView(R.id.booking_time)
    TextView bookingTimeTextView;
    @InjectView(R.id.booking_address)
    TextView bookingAddressTextView;
    @InjectView(R.id.price)
    PriceTextView priceTextView;
    @InjectViews({R.id.btn1, R.id.btn2, R.id.btn3})
    Button[] buttons;
    OnButtonClickListener mOnButtonClickListener;
    @InjectView(R.id.addtional_items)
    TableView addtionalItemsTableView;
    @InjectView(R.id.haidresser_and_shop_status)
    TextView hairdresserAndShopStatus;

    /**
     * Last order passed to setData; while it is null, every button action resolves to NONE.
     */
    private OrderModel orderModel;

    public OrderListItemView(Context context) {
        this(context, null);
    }

    public OrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InjectUtils.inject(this);
        // Additional-order rows are laid out with no extra item padding.
        addtionalItemsTableView.setItemPadding(0);
    }

    public void setData(OrderModel model) {
        // A null order returns early and leaves the previous order's content and buttons on
        // screen.
        if (model == null)
            return;
        this.orderModel = model;

        DSImageLoader.displayImage(hairdresserIconImageView, model.getHairdresser().icon, R.drawable.ic_user_head_icon);
        haridresserNameTextView.setText(model.getHairdresser().name);
        if (TextUtils.isEmpty(model.getHairdresser().shopChangeNotify)) {
            // INVISIBLE rather than GONE keeps the status line's space whether or not there is a
            // notice.
            hairdresserAndShopStatus.setVisibility(INVISIBLE);
        } else {
            hairdresserAndShopStatus.setVisibility(VISIBLE);
            hairdresserAndShopStatus.setText(model.getHairdresser().shopChangeNotify);
        }
        payStatusTextView.setText(model.stageName);
        payStatusTextView.setTextColor(DSUtils.parseColor(model.stageColor));
        textHorizontalFlowLayout.setContent(getItemNamesInOrder(model));
        bookingTimeTextView.setText(model.orderDayHM);

        bookingAddressTextView.setText(model.serviceAddress);
        // DSUtils formats the total and it fills the %s of the pattern; the price part is sized to
        // 22dp converted to pixels.
        priceTextView.setTextAndPrice("\uffe5%s", DSUtils.formatPrice(model.totalPrice))
                .setPriceSize(DisplayUtils.dip2px(getContext(), 22.0F)).build();

        setButtons();

        // A new adapter on each bind; it reads orderModel when the table asks for rows, so it
        // reflects the order just stored.
        addtionalItemsTableView.setAdapter(new AdditionalItemsAdapter());
    }

    /**
     * Collects the order's category names in order, skipping empty ones and padding each with a
     * space on both sides; for categories Cut, empty, Dye the result is " Cut ", " Dye ".
     */
    public List<String> getItemNamesInOrder(OrderModel model) {
        List<String> itemNames = new ArrayList<>();
        for (ServiceItemModel.CategoryModel category : model.itemCategories()) {
            if (!TextUtils.isEmpty(category.name))
                itemNames.add(" " + category.name + " ");
        }
        return itemNames;
    }

    public class AdditionalItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderModel.getAdditionalOrders().size();
        }

        @Override
        public OrderModel getItem(int i) {
            return orderModel.getAdditionalOrders().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final OrderModel orderModel = getItem(position);
            // the additional order shares the main order's hairdresser
            orderModel.setHairdresser(OrderListItemView.this.orderModel.getHairdresser());
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Each row is inflated fresh; the recycled view argument is not reused.
            View convertView = inflater.inflate(R.layout.additional_order_item_view, viewGroup, false);

            ServiceItemFlowLayout serviceItemFlowLayout = ((ServiceItemFlowLayout) convertView.findViewById(R.id.booking_items));

            serviceItemFlowLayout.setContent(getItemNamesInOrder(orderModel));

            Button button = ((Button) convertView.findViewById(R.id.btn_addtional));
            // Only an additional order whose first action is waiting-for-payment gets the red pay
            // button and becomes clickable; otherwise the button shows the stage name in the stage
            // colour.
            boolean enable = false;
            // action type 2: waiting for payment
            if (!Collection2Utils.isEmpty(orderModel.getActions()) && orderModel.getActions().get(0).actionType == 2) {
                button.setTextColor(getResources().getColor(R.color.text_color_red));
                button.setBackgroundResource(R.drawable.red_border_white_btn_bg);
                button.setText("去支付");
                enable = true;
            } else {
                button.setBackgroundResource(0);
                button.setText(orderModel.stageName);
                button.setTextColor(DSUtils.parseColor(orderModel.stageColor));
            }
            // The listener always reports WAITING_PAY, the only state in which the button is
            // clickable.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnButtonClickListener != null) {
                        mOnButtonClickListener.onClick(v, orderModel, OrderEventAction.WAITING_PAY);
                    }
                }
            });
            // Must come after setOnClickListener, which makes a view clickable; in this order rows
            // that cannot be paid stay unclickable.
            button.setClickable(enable);
            return convertView;
        }
    }

    /**
     * For slot i, hides the button when action i is NONE or APPLY_REFUND, otherwise shows it with
     * the action's name and this view as click handler, then styles every slot. Returns true if at
     * least one button is shown. Example: with two actions, pay then cancel, btn1 and btn2 show
     * and btn3 hides because index 2 resolves to NONE.
     */
    private boolean setButtons() {
        boolean isShow = false;
        for (int i = 0; i < buttons.length; i++) {
            OrderEventAction action = getButtonActionByIndex(i);
            if (action == OrderEventAction.NONE || action == OrderEventAction.APPLY_REFUND) {
                buttons[i].setVisibility(View.GONE);
            } else {
                buttons[i].setVisibility(View.VISIBLE);
                buttons[i].setOnClickListener(this);
                buttons[i].setText(orderModel.getActions().get(i).actionName);
                isShow = true;
            }
            updateButtonStyle(buttons[i], action);
        }
        return isShow;
    }

    /**
     * Maps a slot index to the action type at the same index in the action list, falling back to
     * NONE when there is no order or the list has index or fewer entries.
     */
    public OrderEventAction getButtonActionByIndex(int index) {
        if (orderModel != null && orderModel.getActions().size() > index) {
            return OrderEventAction.fromValue(orderModel.getActions().get(index).actionType);
        }
        return OrderEventAction.NONE;
    }

    /**
     * Three visual weights: pay is strong white on filled, confirm and evaluate actions are
     * middle, and cancel, refund and rebook are weak; any other action, NONE included, hides the
     * button.
     */
    private void updateButtonStyle(Button button, OrderEventAction action) {
        switch (action) {
            case WAITING_PAY:
                button.setTextColor(0xffffffff);
                button.setBackgroundResource(R.drawable.btn_strong_round);
                break;
            case WAITING_CONFIRM:
            case WAITING_EVALUATE:
            case EVALUATE_DETAIL:
                button.setTextColor(getResources().getColorStateList(R.color.btn_middle_round));
                button.setBackgroundResource(R.drawable.btn_middle_round);
                break;
            case CANCEL_ORDER:
            case REFUND_FLOW:
            case APPLY_REFUND:
            case BOOKING_AGAIN:
                button.setTextColor(getResources().getColorStateList(R.color.btn_weak_round));
                button.setBackgroundResource(R.drawable.btn_weak_round);
                break;
            default:
                button.setVisibility(GONE);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The action is looked up again at tap time from the stored order, so it matches the order
        // currently bound to this row.
        if (mOnButtonClickListener != null) {
            if (view.getId() == R.id.btn1) {
                mOnButtonClickListener.onClick(buttons[0], orderModel, getButtonActionByIndex(0));
            } else if (view.getId() == R.id.btn2) {
                mOnButtonClickListener.onClick(buttons[1], orderModel, getButtonActionByIndex(1));
            } else if (view.getId() == R.id.btn3) {
                mOnButtonClickListener.onClick(buttons[2], orderModel, getButtonActionByIndex(2));
            }
        }
    }

    /**
     * Host callback that receives the tapped button, the order it belongs to and the action to
     * perform.
     */
    public interface OnButtonClickListener {
        void onClick(View view, OrderModel model, OrderEventAction action);
    }

}
