/*
 * Lists orders one per row, building each row's content freshly from its OrderEntity. resetData
 * sets both the orders and a list type shared by all rows. initData clears the row's container,
 * then inflates one item view: productType 1 titles it with the product name, and productType 2
 * titles it with its item names joined. It then fills image, customer and price, and uses the list
 * type to pick which time text and status fields to show. Tapping a filled row passes its order to
 * OrderListListener.orderList, found again by the position stored in a view tag; a productType
 * other than 1 or 2 leaves the row empty and not clickable.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class WaitOrderAdapter extends LibraryBaseAdapter {

    private List<OrderEntity> list = new ArrayList<>();
    private Context context;
    private OrderListListener orderListListener;
    /**
     * List type for every row: 0 shows duration, appointment time, payment and order status; 1
     * shows duration and a highlighted appointment time; 2 hides duration and both status fields;
     * other values leave the layout's own text in place.
     */
    private int type;

    public WaitOrderAdapter(Context context,OrderListListener orderListListener){
        this.context = context;
        this.orderListListener = orderListListener;
    }

    public interface OrderListListener{
        //点击列表监听
        void orderList(OrderEntity entity);
        //点击预约服务头像
        void orderProjectIcon(OrderEntity entity);
    }

    /**
     * 初始化数据
     * @param orderEntityList 订单列表
     * @param type 列表类型，2:已取消
     */
    public void resetData(List<OrderEntity> orderEntityList,int type){
        // Entries and type are replaced together, so the new type applies to every row on the next
        // bind.
        list.clear();
        list.addAll(orderEntityList);
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.adapter_common_horder,null);
    }

    @Override
    public void initData(int pos, View contentView, ViewGroup parent) {
        final LinearLayout adapter_common_add_item_lay = (LinearLayout) contentView.findViewById(R.id.adapter_common_add_item_lay);
        OrderEntity entity = getItem(pos);
        // Clearing children, listener, click state and tag first means a row bound again shows
        // only the new item view. It also stops a productType 1 row, whose listener sits on the
        // inner layout, from keeping an outer listener set by an earlier productType 2 binding.
        adapter_common_add_item_lay.removeAllViews();
        adapter_common_add_item_lay.setOnClickListener(null);
        adapter_common_add_item_lay.setClickable(false);
        adapter_common_add_item_lay.setTag(null);

        // Any productType other than 1 or 2 falls to default and leaves the container empty.
        switch (entity.productType){
            case 1:
                View viewPro = View.inflate(context, R.layout.adapter_common_horder_item,null);
                LinearLayout adapter_common_horder_lay = (LinearLayout) viewPro.findViewById(R.id.adapter_common_horder_lay);
                ImageView adapter_common_horder_project_icon = (ImageView) viewPro.findViewById(R.id.adapter_common_horder_project_icon);//服务项目头像
                TextView adapter_common_horder_title = (TextView) viewPro.findViewById(R.id.adapter_common_horder_title);//名字
                TextView adapter_common_horder_customer = (TextView) viewPro.findViewById(R.id.adapter_common_horder_customer);//顾客
                TextView adapter_common_horder_time = (TextView) viewPro.findViewById(R.id.adapter_common_horder_time);//时间
                TextView adapter_common_horder_service = (TextView) viewPro.findViewById(R.id.adapter_common_horder_service);//服务时长
                TextView adapter_common_horder_price = (TextView) viewPro.findViewById(R.id.adapter_common_horder_price);//金额
                TextView adapter_common_horder_order_pay = (TextView) viewPro.findViewById(R.id.adapter_common_horder_order_pay);//支付状态
                TextView adapter_common_horder_order_state = (TextView) viewPro.findViewById(R.id.adapter_common_horder_order_state);//订单状态


                //自适配
                RelayoutViewTool.relayoutViewWithScale(viewPro, Salon.screenWidthScale);
                // The product image is requested through a 300 by 300 URL built from
                // entity.product.img.
                PicassoImageLoading.getInstance().downLoadImage(adapter_common_horder_project_icon, SalonLoading.getImageUrl(entity.product.img, 300, 300), R.drawable.default_page_img, 300);
                adapter_common_horder_title.setText(entity.product.name);
                adapter_common_horder_customer.setText("顾客：" + entity.customer.name);
                // Service rows show entity.price, whereas productType 2 rows show
                // entity.totalPrice.
                adapter_common_horder_price.setText("￥" + entity.price);

                // The item view is inflated fresh on each bind, so fields hidden below start from
                // the layout's own visibility next time rather than from another row's state.
                switch (type) {
                    case 0:
                        adapter_common_horder_service.setVisibility(View.VISIBLE);
                        adapter_common_horder_service.setText("服务时长：" + entity.serviceTime + "小时");
                        // orderTime.get(0) supplies the hour, so orderTime must hold at least one
                        // entry; hour 14 makes the text end in " 14:00".
                        adapter_common_horder_time.setText("预约时间：" + DateUtils.getDateStr(entity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + entity.orderTime.get(0) + ":00");
                        adapter_common_horder_order_pay.setText(OrderEntity.getPaymentStatusStr(entity.paymentStatus));
                        adapter_common_horder_order_state.setText(OrderEntity.getStatusStr(entity.status));
                        break;
                    case 1:
                        adapter_common_horder_service.setVisibility(View.VISIBLE);
                        adapter_common_horder_service.setText("服务时长：" + entity.serviceTime + "小时");
                        // Html.fromHtml colours only the date and hour inside the font tag, and
                        // the label stays plain.
                        adapter_common_horder_time.setText(Html.fromHtml("预约时间：<font color = '#ff7286'>" + DateUtils.getDateStr(entity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + entity.orderTime.get(0) + ":00</font>"));
                        // INVISIBLE rather than GONE keeps the hidden fields' space, so the row
                        // layout does not shift.
                        adapter_common_horder_order_pay.setVisibility(View.INVISIBLE);//支付状态
                        adapter_common_horder_order_state.setVisibility(View.INVISIBLE);//订单状态

                        break;
                    case 2:
                        // Here type 2 shows the cancel time from entity.ut, formatted to the
                        // minute, instead of the appointment time.
                        adapter_common_horder_time.setText(Html.fromHtml("取消时间：<font color = '#ff7286'>" + DateUtils.getDateStr(entity.ut, DateUtils.FORMATOR_YMDHM) + "</font>"));
                        adapter_common_horder_service.setVisibility(View.INVISIBLE);
                        adapter_common_horder_order_pay.setVisibility(View.INVISIBLE);//支付状态
                        adapter_common_horder_order_state.setVisibility(View.INVISIBLE);//订单状态
                        break;
                    default:
                        break;
                }

                // For productType 1 the tag and listener sit on the inner layout; productType 2
                // puts them on the outer container instead.
                adapter_common_horder_lay.setTag(pos);
                adapter_common_horder_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CheckUtil.isEmpty(orderListListener)) {
                            int pos = (int) v.getTag();
                            // The order is read from list at tap time using the tagged position,
                            // so it reflects the data held when tapped.
                            orderListListener.orderList(list.get(pos));
                        }
                    }
                });
                adapter_common_add_item_lay.addView(viewPro);
                break;
            case 2:
                View viewItem = View.inflate(context, R.layout.adapter_common_horder_item, null);
                LinearLayout layout = (LinearLayout) viewItem.findViewById(R.id.adapter_common_horder_lay);
                ImageView adapter_common_horder_project_icon1 = (ImageView) viewItem.findViewById(R.id.adapter_common_horder_project_icon);//产品头像
                TextView adapter_common_horder_title1 = (TextView) viewItem.findViewById(R.id.adapter_common_horder_title);//产品名称
                TextView adapter_common_horder_customer1 = (TextView) viewItem.findViewById(R.id.adapter_common_horder_customer);//顾客
                TextView adapter_common_horder_time1 = (TextView) viewItem.findViewById(R.id.adapter_common_horder_time);//时间
                TextView adapter_common_horder_service1 = (TextView) viewItem.findViewById(R.id.adapter_common_horder_service);//服务时长
                TextView adapter_common_horder_price1 = (TextView) viewItem.findViewById(R.id.adapter_common_horder_price);//订单金额
                TextView adapter_common_horder_order_pay1 = (TextView) viewItem.findViewById(R.id.adapter_common_horder_order_pay);//支付状态
                TextView adapter_common_horder_order_state1 = (TextView) viewItem.findViewById(R.id.adapter_common_horder_order_state);//订单状态
                RelayoutViewTool.relayoutViewWithScale(viewItem, Salon.screenWidthScale);
                switch (type) {
                    case 0:
                        adapter_common_horder_service1.setVisibility(View.VISIBLE);
                        adapter_common_horder_service1.setText("服务时长：" + entity.serviceTime + "小时");
                        adapter_common_horder_time1.setText("预约时间：" + DateUtils.getDateStr(entity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + entity.orderTime.get(0) + ":00");
                        adapter_common_horder_order_pay1.setText(OrderEntity.getPaymentStatusStr(entity.paymentStatus));
                        adapter_common_horder_order_state1.setText(OrderEntity.getStatusStr(entity.status));
                        break;
                    case 1:
                        adapter_common_horder_service1.setVisibility(View.VISIBLE);
                        adapter_common_horder_service1.setText("服务时长：" + entity.serviceTime + "小时");
                        adapter_common_horder_time1.setText(Html.fromHtml("预约时间：<font color = '#ff7286'>" + DateUtils.getDateStr(entity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + entity.orderTime.get(0) + ":00</font>"));
                        adapter_common_horder_order_pay1.setVisibility(View.INVISIBLE);//支付状态
                        adapter_common_horder_order_state1.setVisibility(View.INVISIBLE);//订单状态

                        break;
                    case 2:
                        // For productType 2, type 2 still shows the appointment time, not the
                        // cancel time used for productType 1.
                        adapter_common_horder_time1.setText("预约时间：" + DateUtils.getDateStr(entity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + entity.orderTime.get(0) + ":00");
                        adapter_common_horder_service1.setVisibility(View.INVISIBLE);
                        adapter_common_horder_order_pay1.setVisibility(View.INVISIBLE);//支付状态
                        adapter_common_horder_order_state1.setVisibility(View.INVISIBLE);//订单状态
                        break;
                    default:
                        break;
                }
                PicassoImageLoading.getInstance().downLoadImage(adapter_common_horder_project_icon1, SalonLoading.getImageUrl(entity.product.img, 300, 300), R.drawable.default_page_img, 300);
                adapter_common_horder_customer1.setText("顾客：" + entity.customer.name);
                adapter_common_horder_price1.setText("￥" + entity.totalPrice);
                adapter_common_add_item_lay.addView(viewItem);
                // Item names are joined with " , " and no trailing separator: items A, B, C give
                // "A , B , C". The title is set on every pass and ends with the full string, and
                // with no items it keeps the layout's text.
                String addAllName = "";
                for(int j = 0; j < entity.items.size(); j++){
                    if(j == entity.items.size() - 1){
                        addAllName = addAllName + entity.items.get(j).name;
                    }else {
                        addAllName = addAllName + entity.items.get(j).name+" , ";
                    }
                    adapter_common_horder_title1.setText(addAllName);
                }

                adapter_common_add_item_lay.setTag(pos);
                adapter_common_add_item_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CheckUtil.isEmpty(orderListListener)) {
                            int pos = (int) v.getTag();
                            orderListListener.orderList(list.get(pos));
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public int getCount() {
        // Each order gets exactly one row, so row positions index list directly.
        return list.size();
    }

    @Override
    public OrderEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }
}
