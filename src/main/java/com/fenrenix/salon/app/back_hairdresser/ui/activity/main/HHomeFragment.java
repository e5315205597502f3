/*
 * Shows the hairdresser's most recent order inside the header of a pull-to-refresh list and lets
 * the hairdresser act on it. initWidget inflates the header and binds its views, addListener wires
 * the clicks and refresh, and initData calls getData, which fetches the order, parses it into
 * orderEntity and hands it to setData and setItemData to render. Button handlers either open
 * another screen for a result (adding items, choosing assistants) or send a request (start,
 * finish, cancel, change time). Each of these reloads through getData(true) when it gets a 200
 * response or a returned result of 200. orderEntity is the shared state that every handler reads,
 * and most handlers do nothing while it is empty.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.AssistantEntity;
import com.fenrenix.salon.app.back_hairdresser.entity.ItemEntity;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.home.AddItemActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.home.ChooseItemActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.WorksDetailsActivity2;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.HairdresserCalendarEntity;
import com.fenrenix.salon.app.customer.entity.HourEntity;
import com.fenrenix.salon.app.customer.entity.TimeEntity;
import com.fenrenix.salon.app.customer.ui.adapter.CityChooseAdapter;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.TimePickDialogUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.lib.util.MobileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 理发师后台-主页面
 */
public class HHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for AddItemActivity; onActivityResult matches it and reloads the order when the
     * screen reports 200.
     */
    public static final int REQUEST_CODE_ADD_ITEM = 1000;
    /**
     * Request code shared by the wash worker and assistant choosers, so both use the same reload
     * branch in onActivityResult.
     */
    public static final int REQUEST_CODE_SET_ASSISTANT = 1001;

    /**
     * Static handle to the most recently created fragment; getInstance sets it and onDestroy
     * clears it.
     */
    public static HHomeFragment instance;

    /**
     * Header view that holds all of the order details; every header field below is looked up
     * inside it.
     */
    private View view2;
    /**
     * Pull-to-refresh list whose header carries the order; pulling it calls getData(false).
     */
    private XListView fra_hhome_xlv;

    // listView header
    private ImageView fra_hhome_img_header;//订单头部图
    private TextView fra_hhome_txt_nick;//订单头部昵称
    private View fra_hhome_v_level;//美发师等级星星
    private TextView fra_hhome_txt_level;//美发师级别
    private TextView fra_hhome_txt_state;//订单状态
    private TextView fra_hhome_txt_time;//订单下单时间
    private TextView fra_hhome_txt_order_id;//订单编号
    private LinearLayout fra_hhome_llayout_user;//客户信息布局（点击拨打电话）
    private ImageView fra_hhome_img_user_header;//客户头像
    private TextView fra_hhome_txt_user_nick;//客户昵称
    private TextView fra_hhome_txt_user_pay_state;//客户支付状态
    private TextView fra_hhome_txt_phone_number;//客户电话号码
    private View fra_hhome_v_call;//拨打电话
    private LinearLayout fra_hhome_llayout_add_item;//添加新增项目
    private TextView fra_hhome_txt_service_time;//服务时间
    /**
     * Row that opens the time change flow; setData makes it clickable only for status 1 orders
     * with paymentStatus 1 or 2.
     */
    private LinearLayout fra_hhome_llayout_update_time;

    private LinearLayout fra_hhome_llayout_time;//服务时长布局
    private TextView fra_hhome_txt_service_duration;//服务时长
    private LinearLayout fra_hhome_llayout_state_wait;//洗发师和助理布局
    private TextView fra_hhome_txt_wash_worker;//洗发师
    private LinearLayout fra_hhome_llayout_choose_wash_worker;//选洗发师布局
    private TextView fra_hhome_txt_assistant;//助理
    private LinearLayout fra_hhome_llayout_choose_assistant;//选助理布局
    private TextView fra_hhome_txt_order_cancel;//退款按钮
    private TextView fra_hhome_txt_order_state;// 预约/完成 按钮
    private LinearLayout fra_hhome_llayout_bottom;//退款，预约/完成按钮父控件
    /**
     * Container for the single main product or item row; setItemData empties it and rebuilds it on
     * every bind.
     */
    private LinearLayout act_horder_detail_add_lay;
    /**
     * Container for one row per additional order; it is also emptied and rebuilt on every bind.
     */
    private LinearLayout act_horder_detail_conduct_add_new;
    /**
     * Reassigned for each additional order row in setItemData, so after a bind it refers to the
     * last row's price view.
     */
    private TextView act_horder_detail_conduct_price;// 新增项目金额
    /**
     * Like the price view above, this is reassigned per additional row and ends up on the last row
     * built.
     */
    private TextView act_horder_detail_add_name;//新增项目名称
    private TextView act_horder_detail_conduct_add_price;// 附项合计
    private TextView act_horder_detail_conduct_total_price;//总计金额
    private View fra_hhome_v_line;//横线

    /**
     * Replaced on every successful fetch of the recent order; the render code and all action
     * handlers read it.
     */
    private OrderEntity orderEntity;//订单实体
    private ItemEntity seletedItem;//增加项目素有选中项目
    private AssistantEntity selectedAssistant;
    private AssistantEntity selectedWashWorker;

    /**
     * 获得一个本类实例
     *
     * @return HHomeFragment 本类实例
     */
    public static HHomeFragment getInstance() {
        // Every call creates a new fragment and overwrites the static instance, so instance
        // refers to the most recently created one until that one is destroyed.
        instance = new HHomeFragment();
        return instance;
    }

    /**
     * Only clears the static handle if it still points at this fragment, so a newer fragment's
     * handle survives when an older one is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView() {
        // Inflates only the outer layout with the list; the order header is inflated separately in
        // initWidget.
        return View.inflate(context, R.layout.fra_hhome, null);
    }

    /**
     * Shows the title bar inside the content view before the rest of the widgets are set up.
     */
    public void initHeader(View contentView) {
        showTitle(contentView);
    }

    @Override
    public void initWidget(View contentView) {
        initHeader(contentView);
        // The details are inflated as a list header rather than placed in the layout, so they
        // scroll with the list and get pull-to-refresh.
        view2 = View.inflate(context, R.layout.fra_hhome_header, null);
        // Scales the header by the screen width factor before any child views are looked up or
        // filled.
        RelayoutViewTool.relayoutViewWithScale(view2, Salon.screenWidthScale);
        // Initialize components
        fra_hhome_xlv = (XListView) contentView.findViewById(R.id.fra_hhome_xlv);

        fra_hhome_img_header = (ImageView) view2.findViewById(R.id.fra_hhome_img_header);
        fra_hhome_txt_nick = (TextView) view2.findViewById(R.id.fra_hhome_txt_nick);
        fra_hhome_v_level = view2.findViewById(R.id.fra_hhome_v_level);
        fra_hhome_txt_level = (TextView) view2.findViewById(R.id.fra_hhome_txt_level);
        fra_hhome_txt_state = (TextView) view2.findViewById(R.id.fra_hhome_txt_state);
        fra_hhome_txt_time = (TextView) view2.findViewById(R.id.fra_hhome_txt_time);
        fra_hhome_txt_order_id = (TextView) view2.findViewById(R.id.fra_hhome_txt_order_id);

        fra_hhome_llayout_user = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_user);
        fra_hhome_img_user_header = (ImageView) view2.findViewById(R.id.fra_hhome_img_user_header);
        fra_hhome_txt_user_nick = (TextView) view2.findViewById(R.id.fra_hhome_txt_user_nick);
        fra_hhome_txt_user_pay_state = (TextView) view2.findViewById(R.id.fra_hhome_txt_user_pay_state);
        fra_hhome_txt_phone_number = (TextView) view2.findViewById(R.id.fra_hhome_txt_phone_number);
        fra_hhome_v_call = view2.findViewById(R.id.fra_hhome_v_call);
        fra_hhome_llayout_add_item = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_add_item);
        fra_hhome_txt_service_time = (TextView) view2.findViewById(R.id.fra_hhome_txt_service_time);
        fra_hhome_llayout_update_time = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_update_time);
        fra_hhome_llayout_time = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_time);
        fra_hhome_txt_service_duration = (TextView) view2.findViewById(R.id.fra_hhome_txt_service_duration);

        fra_hhome_llayout_state_wait = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_state_wait);
        fra_hhome_txt_wash_worker = (TextView) view2.findViewById(R.id.fra_hhome_txt_wash_worker);
        fra_hhome_llayout_choose_wash_worker = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_choose_wash_worker);
        fra_hhome_txt_assistant = (TextView) view2.findViewById(R.id.fra_hhome_txt_assistant);
        fra_hhome_llayout_choose_assistant = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_choose_assistant);
        fra_hhome_txt_order_cancel = (TextView) view2.findViewById(R.id.fra_hhome_txt_order_cancel);
        fra_hhome_txt_order_state = (TextView) view2.findViewById(R.id.fra_hhome_txt_order_state);

        fra_hhome_llayout_bottom = (LinearLayout) view2.findViewById(R.id.fra_hhome_llayout_bottom);
        act_horder_detail_add_lay = (LinearLayout) view2.findViewById(R.id.act_horder_detail_add_lay);
        act_horder_detail_conduct_add_new = (LinearLayout) view2.findViewById(R.id.act_horder_detail_conduct_add_new);

        act_horder_detail_conduct_add_price = (TextView) view2.findViewById(R.id.act_horder_detail_conduct_add_price);
        act_horder_detail_conduct_total_price = (TextView) view2.findViewById(R.id.act_horder_detail_conduct_total_price);

        fra_hhome_v_line = view2.findViewById(R.id.fra_hhome_v_line);
        // Attaches the order header to the list; everything setData writes appears here.
        fra_hhome_xlv.addHeaderView(view2);
        // The order is drawn entirely in the header; this adapter supplies whatever rows follow
        // it.
        fra_hhome_xlv.setAdapter(new CityChooseAdapter(context));
    }

    @Override
    public void addListener() {
        // Tapping the customer block calls doCall, which dials the customer's number.
        fra_hhome_llayout_user.setOnClickListener(this);
        fra_hhome_llayout_add_item.setOnClickListener(this);
        fra_hhome_llayout_update_time.setOnClickListener(this);
        fra_hhome_llayout_choose_wash_worker.setOnClickListener(this);
        fra_hhome_llayout_choose_assistant.setOnClickListener(this);
        fra_hhome_txt_order_cancel.setOnClickListener(this);//退款
        fra_hhome_txt_order_state.setOnClickListener(this);//预约、完成

        // Pull-to-refresh reloads quietly, without the progress bar, unlike the reloads that
        // follow an action.
        fra_hhome_xlv.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }
        });
        // Only pull-to-refresh is used; the load-more footer stays hidden.
        fra_hhome_xlv.showOrHideFooter(false);
    }

    @Override
    public void initData() {
        // First load on entry, without a progress bar.
        getData(false);
    }

    /**
     * 请求数据
     */
    private void getData(boolean isShowBar) {
        // Ends the refresh animation when the request is sent, before any response arrives.
        fra_hhome_xlv.stopRefresh();
        // isShowBar selects whether the loader shows a progress bar; refresh and first load pass
        // false, reloads after actions pass true.
        SalonLoading.getInstance().recent_hp(context, isShowBar, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                // On an exception the error is only logged, and the header keeps showing the
                // previous order.
                if (!CheckUtil.isEmpty(e)) {
                    Lg.e(e.toString());
                } else {
                    Lg.d("tg", "=====HHomeFragment.result=====>" + result);
                    // An empty body also leaves orderEntity and the header unchanged.
                    if (!CheckUtil.isEmpty(result)) {
                        // Parses the response into the shared order and redraws the whole header
                        // from it.
                        orderEntity = OrderEntity.getRecent(result);
                        setData();
                    }
                }
            }
        });
    }

    /**
     * 数据绑定
     */
    private void setData() {
        // Each field is written only when its value is present, so a value missing from a new
        // response leaves that view showing the older one.
        if (!CheckUtil.isEmpty(orderEntity)) {
            if (!CheckUtil.isEmpty(orderEntity.hairdresser)) {
                if (!CheckUtil.isEmpty(orderEntity.hairdresser.icon)) {
                    // Requests the hairdresser's avatar at 100 by 100 and shows the default image
                    // until it loads.
                    PicassoImageLoading.getInstance().downLoadImage(fra_hhome_img_header, SalonLoading.getImageUrl(orderEntity.hairdresser.icon, 100, 100), R.drawable.hair_my_img_default, 100, true);//头像
                }

                if (!CheckUtil.isEmpty(orderEntity.hairdresser.name)) {
                    fra_hhome_txt_nick.setText(orderEntity.hairdresser.name);//昵称
                }

                if (!CheckUtil.isEmpty(orderEntity.hairdresser.grade)) {
                    // Maps the numeric grade to a background drawable that shows the level stars.
                    fra_hhome_v_level.setBackgroundResource(BespeakHairdresserEntity.getHairdresserGrade(orderEntity.hairdresser.grade));//级别
                }

                if (!CheckUtil.isEmpty(orderEntity.hairdresser.title)) {
                    fra_hhome_txt_level.setText(orderEntity.hairdresser.title);//职位
                }

            }

            if (!CheckUtil.isEmpty(orderEntity.ct)) {
                // Order creation time formatted to the minute, after a fixed label.
                fra_hhome_txt_time.setText("下单时间：" + DateUtils.getDateStr(orderEntity.ct, DateUtils.FORMATOR_YMDHM));//下单时间
            }
            if (!CheckUtil.isEmpty(orderEntity.id)) {
                fra_hhome_txt_order_id.setText("订单：" + orderEntity.id);//订单编号
            }


            //客户信息
            if (!CheckUtil.isEmpty(orderEntity.orderMan)) {//用户昵称
                // Shows the order's contact name in the customer nickname view.
                if (!CheckUtil.isEmpty(orderEntity.orderMan)) {
                    fra_hhome_txt_user_nick.setText(orderEntity.orderMan);
                } else if (!CheckUtil.isEmpty(orderEntity.orderMan)) {
                    fra_hhome_txt_user_nick.setText(orderEntity.orderMan);
                }

                // The customer's avatar is read from the customer object while the name and phone
                // come from the order's own fields.
                if (!CheckUtil.isEmpty(orderEntity.customer.icon)) {
                    PicassoImageLoading.getInstance().downLoadImage(fra_hhome_img_user_header, SalonLoading.getImageUrl(orderEntity.customer.icon, 100, 100), R.drawable.cus_my_img_default, 100, true);//用户头像
                }

                if (!CheckUtil.isEmpty(orderEntity.orderManMobile)) {
                    fra_hhome_txt_phone_number.setText(orderEntity.orderManMobile);
                }
            }

            // Booked start time, formatted to the minute.
            if (!CheckUtil.isEmpty(orderEntity.orderStartTime)) {
                fra_hhome_txt_service_time.setText(DateUtils.getDateStr(orderEntity.orderStartTime, DateUtils.FORMATOR_YMDHM));//服务时间
            }

            if (!CheckUtil.isEmpty(orderEntity.serviceTime)) {
                // Duration in hours with the hour suffix; for example, 2 becomes "2小时".
                fra_hhome_txt_service_duration.setText(orderEntity.serviceTime + "小时");//服务时长、时间段
            }


            if (!CheckUtil.isEmpty(orderEntity.totalPrice)) {
                act_horder_detail_conduct_total_price.setText("￥" + orderEntity.totalPrice);//价格
            }

            // Rebuilds the main product or item row and the additional order rows.
            if (!CheckUtil.isEmpty(orderEntity)) {
                setItemData(orderEntity);
            }

            // The duration block itself never takes clicks; time changes go through the update
            // time row.
            fra_hhome_llayout_time.setClickable(false);
            // Status 1 (waiting for service) and status 2 (in service) each set up their own
            // layout; any other status only hides the bottom buttons.
            if (orderEntity.status == 1) {
                /**
                 *  ———————————————————状态显示———————————————————
                 */
                fra_hhome_txt_state.setText(OrderEntity.getStatusStr(orderEntity.status));//待服务
                fra_hhome_txt_state.setTextColor(context.getResources().getColor(R.color.fra_hhome_txt_wait_font));
                fra_hhome_llayout_add_item.setVisibility(View.GONE);

                // Changing the time is allowed for paymentStatus 1 or 2, the same rule
                // doUpdateTime enforces. Other payment states grey out the row and hide the
                // duration.
                if (orderEntity.paymentStatus == 1 || orderEntity.paymentStatus == 2) {
                    fra_hhome_llayout_update_time.setClickable(true);//可修改时间
                    fra_hhome_llayout_update_time.setBackgroundResource(R.drawable.common_click_list_bg);
                    fra_hhome_llayout_time.setVisibility(View.VISIBLE);
                } else {
                    fra_hhome_llayout_update_time.setClickable(false);//不可修改时间
                    fra_hhome_llayout_update_time.setBackgroundResource(R.color.common_click_list_normal);
                    fra_hhome_llayout_time.setVisibility(View.GONE);
                }

                // The refund and start bar is shown for paymentStatus 1 or 2; for other values
                // this branch leaves its visibility as it was.
                if (orderEntity.paymentStatus == 2 || orderEntity.paymentStatus == 1) {
                    fra_hhome_llayout_bottom.setVisibility(View.VISIBLE);//退款和预约的整体部分
                }


                /**
                 *  ———————————————————支付状态———————————————————
                 */
                if (!CheckUtil.isEmpty(orderEntity.paymentStatus)) {
                    fra_hhome_txt_user_pay_state.setText(OrderEntity.getPaymentStatusStr(orderEntity.paymentStatus));//待支付/已支付(退款)
                    // Marks the payment label as selected only when paymentStatus is 2, so its
                    // selected styling shows the paid state.
                    if (orderEntity.paymentStatus == 2) {
                        fra_hhome_txt_user_pay_state.setSelected(true);
                    } else {
                        fra_hhome_txt_user_pay_state.setSelected(false);
                    }
                }

                /**
                 *  ———————————————————分配设置———————————————————
                 */
                fra_hhome_llayout_state_wait.setVisibility(View.GONE);

                /**
                 *  ———————————————————退款和预约/完成———————————————————
                 */
                fra_hhome_txt_order_cancel.setVisibility(View.VISIBLE);
                // In status 1 the main button reads "start", and onClick sends it to
                // checkOrderPaymentState.
                fra_hhome_txt_order_state.setText(R.string.fra_hhome_txt_order_start);//预约
                // Hides the divider used in the in-service layout.
                fra_hhome_v_line.setVisibility(View.GONE);
            } else if (orderEntity.status == 2) {
                /**
                 *  ———————————————————状态显示———————————————————
                 */
                switch (orderEntity.relationOrderStatus) {
                    // In service, the payment label reflects the additional orders: 1 means they
                    // are unpaid and 2 means they are paid. Any other value leaves the label's
                    // previous text.
                    case 1:
                        fra_hhome_txt_user_pay_state.setText("附加项目未付款");
                        fra_hhome_txt_user_pay_state.setSelected(false);
                        break;
                    case 2:
                        fra_hhome_txt_user_pay_state.setText("已支付");
                        fra_hhome_txt_user_pay_state.setSelected(true);
                        break;
                }

                // Status text and color for an order that is in service.
                fra_hhome_txt_state.setText(OrderEntity.getStatusStr(orderEntity.status));//服务中
                fra_hhome_txt_state.setTextColor(context.getResources().getColor(R.color.fra_hhome_txt_state_font));
                // The add-item row is shown only in service, which matches the status check in
                // doAddItem.
                fra_hhome_llayout_add_item.setVisibility(View.VISIBLE);

                fra_hhome_llayout_update_time.setClickable(false);//不可修改时间
                fra_hhome_llayout_update_time.setBackgroundResource(R.color.common_click_list_normal);
                fra_hhome_llayout_time.setVisibility(View.GONE);//服务时长、时间段

                /**
                 *  ———————————————————分配设置———————————————————
                 */
                fra_hhome_llayout_state_wait.setVisibility(View.VISIBLE);
                // Shows the wash worker's name, or the placeholder string when there is no worker
                // or no name.
                if (!CheckUtil.isEmpty(orderEntity.washAssistant)) {
                    if (!CheckUtil.isEmpty(orderEntity.washAssistant.name)) {
                        fra_hhome_txt_wash_worker.setText(orderEntity.washAssistant.name);//洗发师
                    } else {
                        fra_hhome_txt_wash_worker.setText(context.getResources().getString(R.string.str_null));//洗发师
                    }
                } else {
                    fra_hhome_txt_wash_worker.setText(context.getResources().getString(R.string.str_null));//洗发师
                }
                // Same fallback for the assistant, read from dyeAssistant.
                if (!CheckUtil.isEmpty(orderEntity.dyeAssistant)) {
                    if (!CheckUtil.isEmpty(orderEntity.dyeAssistant.name)) {
                        fra_hhome_txt_assistant.setText(orderEntity.dyeAssistant.name);//助理
                    } else {
                        fra_hhome_txt_assistant.setText(context.getResources().getString(R.string.str_null));//助理
                    }
                } else {
                    fra_hhome_txt_assistant.setText(context.getResources().getString(R.string.str_null));//助理
                }


                /**
                 *  ———————————————————退款和预约/完成———————————————————
                 */
                fra_hhome_txt_order_cancel.setVisibility(View.GONE);
                // In service, the bottom bar is shown only once the main order is paid
                // (paymentStatus 2), which is also a condition for completing it.
                if (orderEntity.paymentStatus == 2) {
                    fra_hhome_llayout_bottom.setVisibility(View.VISIBLE);//退款和预约的整体部分
                }

                // The same button now reads "complete", and onClick sends status 2 to
                // doOrderComplete.
                fra_hhome_txt_order_state.setText(R.string.fra_hhome_txt_order_complete);//完成
                fra_hhome_v_line.setVisibility(View.VISIBLE);


            } else {
                // For other statuses only the bottom bar is hidden; the rest of the header keeps
                // whatever an earlier bind set.
                fra_hhome_llayout_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定订单项目及新增项目数据
     *
     * @param _orderEntity 订单
     */
    private void setItemData(OrderEntity _orderEntity) {

        // Emptied first so that repeated refreshes don't stack duplicate rows.
        act_horder_detail_add_lay.removeAllViews();
        // productType 1 is a works product with its own image and a link to its details; 2 is a
        // set of items shown as one row. Other types add no row.
        switch (_orderEntity.productType) {
            // 作品产品单位
            case 1:
                // Inflates one detail row and fills it from the order's product.
                View viewPro = View.inflate(context, R.layout.act_horder_detail_item, null);

                LinearLayout fra_hhome_llayout_modeling = (LinearLayout) viewPro.findViewById(R.id.fra_hhome_llayout_modeling);
                ImageView fra_hhome_img_user_modeling = (ImageView) viewPro.findViewById(R.id.fra_hhome_img_user_modeling);
                TextView fra_hhome_txt_modeling_name = (TextView) viewPro.findViewById(R.id.fra_hhome_txt_modeling_name);
                TextView fra_hhome_txt_price = (TextView) viewPro.findViewById(R.id.fra_hhome_txt_price);


                RelayoutViewTool.relayoutViewWithScale(viewPro, Salon.screenWidthScale);


                // Loads the product image at 300 by 300, with a default page image as the
                // placeholder.
                PicassoImageLoading.getInstance().downLoadImage(
                        fra_hhome_img_user_modeling,
                        SalonLoading.getImageUrl(_orderEntity.product.img, 300, 300),
                        R.drawable.default_page_img, 300);


                fra_hhome_txt_modeling_name.setText(_orderEntity.product.name);
                // The row shows the order's price, not a price taken from the product.
                fra_hhome_txt_price.setText("￥" + _orderEntity.price);

                // Tapping the product row opens its works details through doModeling.
                fra_hhome_llayout_modeling.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        doModeling();
                    }
                });
                act_horder_detail_add_lay.addView(viewPro);
                break;
            // Item产品单位
            case 2:
                // For items, a single row shows the order price with all item names joined.
                View viewItem = View.inflate(context, R.layout.act_horder_detail_item, null);

                LinearLayout layout = (LinearLayout) viewItem.findViewById(R.id.fra_hhome_llayout_modeling);
                ImageView fra_hhome_img_user_modeling1 = (ImageView) viewItem.findViewById(R.id.fra_hhome_img_user_modeling);
                TextView fra_hhome_txt_modeling_name1 = (TextView) viewItem.findViewById(R.id.fra_hhome_txt_modeling_name);
                TextView fra_hhome_txt_price1 = (TextView) viewItem.findViewById(R.id.fra_hhome_txt_price);


                RelayoutViewTool.relayoutViewWithScale(viewItem, Salon.screenWidthScale);

                fra_hhome_txt_price1.setText("￥" + _orderEntity.price);

                act_horder_detail_add_lay.addView(viewItem);

                // Joins the names with " , " and no separator after the last; for example A, B and
                // C give "A , B , C". An empty list leaves the name view untouched.
                String addAllName = "";
                for (int i = 0; i < _orderEntity.items.size(); i++) {
                    if (i == _orderEntity.items.size() - 1) {
                        addAllName = addAllName + _orderEntity.items.get(i).name;
                    } else {
                        addAllName = addAllName + _orderEntity.items.get(i).name + " , ";
                    }

                    // Each pass requests that item's icon for the same row image, at 300 by 300.
                    PicassoImageLoading.getInstance().downLoadImage(
                            fra_hhome_img_user_modeling1,
                            SalonLoading.getImageUrl(_orderEntity.items.get(i).icon, 300, 300),
                            R.drawable.cus_my_img_default, 300);

                    // Rewritten on every pass; after the last pass the text holds all the names.
                    fra_hhome_txt_modeling_name1.setText(addAllName);
                }

                break;
        }


        // Additional order rows are rebuilt from scratch each time, like the main row.
        act_horder_detail_conduct_add_new.removeAllViews();
        if (!CheckUtil.isEmpty(_orderEntity.additionalOrders)) {
            // Running total of the additional prices; the total label is rewritten each pass, so
            // it ends with the sum. For example, prices 30 and 50 show "￥30" and then "￥80".
            int addPrice = 0;

            for (int a = 0; a < _orderEntity.additionalOrders.size(); a++) {
                addPrice += _orderEntity.additionalOrders.get(a).price;

                act_horder_detail_conduct_add_price.setText("￥" + addPrice);

                View viewNew = View.inflate(context, R.layout.act_horder_detail_conduct_new, null);
                viewNew.findViewById(R.id.conduct_new_view);
                RelativeLayout act_hdcn_rlayout_item = (RelativeLayout) viewNew.findViewById(R.id.act_hdcn_rlayout_item);//删除外层布局
                ImageView act_horder_detail_conduct_new_cancel = (ImageView) viewNew.findViewById(R.id.act_horder_detail_conduct_new_cancel);//删除图标
                // Lookups into the new row; these fields are overwritten on every pass.
                act_horder_detail_conduct_price = (TextView) viewNew.findViewById(R.id.act_horder_detail_conduct_price);
                act_horder_detail_add_name = (TextView) viewNew.findViewById(R.id.act_horder_detail_add_name);

                // Scales each additional row the same way as the header.
                RelayoutViewTool.relayoutViewWithScale(viewNew, Salon.screenWidthScale);

                // Each row shows its own price, while the total label above shows the sum.
                act_horder_detail_conduct_price.setText("￥" + _orderEntity.additionalOrders.get(a).price);
                // 在将数据绑定到view上的时候 拿到当前OrderEntity
                final OrderEntity tempEntity = _orderEntity.additionalOrders.get(a);
                // 将位置标记设置给条目布局
                act_hdcn_rlayout_item.setTag(a);
                // paymentStatus == 1 未支付
                if (tempEntity.paymentStatus == 1) {
                    // Only unpaid rows (paymentStatus 1) are enabled and show the delete icon. A
                    // disabled view does not perform clicks, so paid rows can't open the delete
                    // dialog.
                    act_hdcn_rlayout_item.setEnabled(true);
                    act_horder_detail_conduct_new_cancel.setVisibility(View.VISIBLE);
                } else {
                    act_hdcn_rlayout_item.setEnabled(false);
                    act_horder_detail_conduct_new_cancel.setVisibility(View.GONE);
                }

                // Tapping an enabled row asks for confirmation, and confirming sends that
                // additional order to cancelAppendItem.
                act_hdcn_rlayout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // popup the dialog to ask if the user sure delete
                        DialogUtil.getInstance().showCommonDialog(context,
                                new DialogInfoEntity("系统提示", "确定删除此条新增项目？", "取消", "确定"), new DialogUtil.CommonDialogListener() {
                                    @Override
                                    public void clickConfirm() {
                                        // request to delete
                                        cancelAppendItem(tempEntity);
                                    }

                                    @Override
                                    public void clickCancel() {
                                    }
                                });
                    }
                });
                // The row is added before its names are filled in; the name view is written below
                // through the field that points at this row.
                act_horder_detail_conduct_add_new.addView(viewNew);

                // The item names of this additional order are joined with " , " in the same way as
                // in the main row.
                String addAllName = "";
                for (int i = 0; i < _orderEntity.additionalOrders.get(a).items.size(); i++) {
                    if (i == _orderEntity.additionalOrders.get(a).items.size() - 1) {
                        addAllName = addAllName + _orderEntity.additionalOrders.get(a).items.get(i).name;
                    } else {
                        addAllName = addAllName + _orderEntity.additionalOrders.get(a).items.get(i).name + " , ";
                    }
                    act_horder_detail_add_name.setText(addAllName);
                }
            }
        } else {
            // With no additional orders the surcharge total shows "￥0".
            act_horder_detail_conduct_add_price.setText("￥" + 0);
        }
    }

    /**
     * Removes an additional order with the same cancel request used for a whole order, but passes
     * the additional order's own id. A 200 toasts and reloads with the progress bar.
     */
    private void cancelAppendItem(OrderEntity itemEntity) {
        SalonLoading.getInstance().orderCancel_hp(context, itemEntity.id, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                    Lg.e("error", e.toString());
                } else if (code == 200) {
                    ToastUtil.toast("删除新增项目成功！");
                    getData(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Sends each click to its handler by view id; the main button's case then chooses between
        // start and complete from the status.
        int id = view.getId();
        switch (id) {
            case R.id.fra_hhome_llayout_user:
                doCall();
                break;
            case R.id.fra_hhome_llayout_add_item:
                doAddItem();
                break;
            case R.id.fra_hhome_llayout_choose_wash_worker:
                doChooseWashWorker();
                break;
            case R.id.fra_hhome_llayout_choose_assistant:
                doChooseAssistant();
                break;
            case R.id.fra_hhome_llayout_modeling:
                doModeling();
                break;
            case R.id.fra_hhome_llayout_update_time:
                doUpdateTime();
                break;
            case R.id.fra_hhome_txt_order_cancel:
                popConfirmCancelDialog();
                break;
            // One button serves two actions: status 1 starts the order and status 2 completes it.
            // Other statuses do nothing.
            case R.id.fra_hhome_txt_order_state:
                if (!CheckUtil.isEmpty(orderEntity)) {
                    if (orderEntity.status == 1) {
                        checkOrderPaymentState();
                    } else if (orderEntity.status == 2) {
                        doOrderComplete();
                    }
                }
                break;
        }
    }

    /**
     * 拨打电话(需要手机支持拨打电话功能)
     */
    private void doCall() {
        // Calls only when a SIM is usable; otherwise it shows a toast, even if no order has
        // loaded.
        if (MobileUtils.isCanUseSim(context)) {
            if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.customer.mobile)) {
                // ACTION_CALL places the call directly without opening the dialer, which Android
                // allows only with the CALL_PHONE permission. The number comes from
                // customer.mobile.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderEntity.customer.mobile));
                context.startActivity(intent);
            }
        } else {
            ToastUtil.toast("请确认sim卡是否插入或者sim卡暂时不可用！");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lg.d("tg", "=====onActivityResult======");

        // Only RESULT_OK results are handled. Both screens must return pass_data_result equal to
        // 200 to trigger a reload; a missing extra reads as 0 and reloads nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_ITEM://  新增项目项目
                    int setItemResult = data.getIntExtra("pass_data_result", 0);
                    if (setItemResult == 200) {
                        getData(true);
                    }
                    break;
                case REQUEST_CODE_SET_ASSISTANT://  改助理
                    int setAssistanResult = data.getIntExtra("pass_data_result", 0);
                    if (setAssistanResult == 200) {
                        getData(true);
                    }
                    break;

            }
        }
    }

    /**
     * 新增项目
     */
    private void doAddItem() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            // Adding items requires status 2 and productType 2, and each failed check has its own
            // toast.
            if (orderEntity.status == 2) {//处于服务中才可以添加新增项目
                if (orderEntity.productType == 2) {
                    Intent intent = new Intent(context, AddItemActivity.class);
                    // The add-item screen gets the hairdresser id and order id, and is opened for
                    // a result so that a 200 reloads the order.
                    intent.putExtra("pass_data_hairdresser_id", orderEntity.hairdresser.id);
                    intent.putExtra("pass_data_order_id", orderEntity.id);
                    startActivityForResult(intent, REQUEST_CODE_ADD_ITEM);
                } else {
                    ToastUtil.toast("只有美发项目的订单才可以添加新增项目！");
                }
            } else {
                ToastUtil.toast("只有处于进行中的订单才可以添加新增项目！");
            }
        }
    }

    /**
     * 查看作品集详情
     */
    private void doModeling() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            Intent intent = new Intent(context, WorksDetailsActivity2.class);
            // Opens the works details for the order's product id.
            intent.putExtra("pass_data_product_id", orderEntity.product.id);
            startActivity(intent);
        }
    }

    /**
     * 选择洗发师
     */
    private void doChooseWashWorker() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            Intent intent = new Intent(context, ChooseItemActivity.class);
            // Type 1 tells ChooseItemActivity to choose a wash worker. The whole order is passed
            // along with the current worker.
            intent.putExtra("pass_data_type", 1);
            intent.putExtra("pass_data_order", orderEntity);
            if (!CheckUtil.isEmpty(orderEntity.washAssistant)) {
                // Marks the current worker as selected before passing it; this sets the flag on
                // the object held in orderEntity.
                orderEntity.washAssistant.selectState = true;
            }
            intent.putExtra("pass_data_selected", orderEntity.washAssistant);
            startActivityForResult(intent, REQUEST_CODE_SET_ASSISTANT);
        }
    }

    /**
     * 选择助理
     */
    private void doChooseAssistant() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            Intent intent = new Intent(context, ChooseItemActivity.class);
            // Type 2 chooses the assistant, using dyeAssistant as the current choice, with the
            // same preselect step.
            intent.putExtra("pass_data_type", 2);
            intent.putExtra("pass_data_order", orderEntity);
            if (!CheckUtil.isEmpty(orderEntity.dyeAssistant)) {
                orderEntity.dyeAssistant.selectState = true;
            }
            intent.putExtra("pass_data_selected", orderEntity.dyeAssistant);
            startActivityForResult(intent, REQUEST_CODE_SET_ASSISTANT);
        }
    }

    /**
     * 弹出确认取消对话框
     */
    private void popConfirmCancelDialog() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            // Cancelling is offered only when type is 1, paymentStatus is 1 and status is 1. Any
            // other combination, including paid orders whose bar shows the button, gets the locked
            // toast.
            if (orderEntity.type == 1 && orderEntity.paymentStatus == 1 && orderEntity.status == 1) {
                DialogUtil.getInstance().showCommonDialog(context, new DialogInfoEntity("提示", "是否取消该订单？", "否", "是"), new DialogUtil.CommonDialogListener() {
                    @Override
                    public void clickConfirm() {
                        doOrderCancel();
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
            } else {
                ToastUtil.toast("您的订单处于锁定状态，不能申请退款！");
            }
        }
    }

    /**
     * 订单取消
     */
    private void doOrderCancel() {
        if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.id)) {
            // Cancels the whole order by id. A 200 reloads with the progress bar, and other codes
            // are only logged.
            SalonLoading.getInstance().orderCancel_hp(context, orderEntity.id, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    if (!CheckUtil.isEmpty(e)) {
                        Lg.e("error", e.toString());
                    } else {
                        Lg.d("tg", "====HHomeFragment.code===>" + code + ",result===>" + result);
                        if (code == 200) {
                            getData(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 校验预约状态
     */
    private void checkOrderPaymentState() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            // 已支付的待服务订单，且已到预约开始时间才可以开始
            if (orderEntity.type == 1 && orderEntity.paymentStatus == 2 && orderEntity.status == 1) {
                // Formatting the current time to the minute and parsing it back drops the seconds.
                // For example, 10:00:45 becomes 10:00, so an order starting at 10:00 can begin at
                // any moment of that minute.
                String today = DateUtils.getDateStr(new Date(), DateUtils.FORMATOR_YMDHM);
                if (!CheckUtil.isEmpty(today)) {
                    long todayL = DateUtils.getDateLong(today, DateUtils.FORMATOR_YMDHM);
                    // Before the booked start, a toast shows the booked window; at or after the
                    // start, doOrderStart sends the request.
                    if (todayL < orderEntity.orderStartTime) {
                        ToastUtil.toast("您的预约时间为:" + DateUtils.getDateStr(orderEntity.orderStartTime, DateUtils.FORMATOR_YMDHM) + "~" + DateUtils.getDateStr(orderEntity.orderEndTime, DateUtils.FORMATOR_YMDHM) + "，不能开始！");
                    } else {
                        doOrderStart();
                    }

                }
            } else {
                ToastUtil.toast("您的订单处于锁定状态，不能开始！");
            }
        }
    }

    /**
     * 开始
     */
    private void doOrderStart() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            // Marks the order as started. After a 200 the reload moves the header into the
            // in-service layout.
            SalonLoading.getInstance().orderStart_hp(context, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    if (!CheckUtil.isEmpty(e)) {
                        Lg.e("error", e.toString());
                    } else if (code == 200) {
                        Lg.d("tg", "=====doOrderStart=====");
                        getData(true);
                    }
                }
            });
        }
    }

    /**
     * 订单服务完成
     */
    private void doOrderComplete() {
        // Completion needs the main order paid (paymentStatus 2) and in service (status 2);
        // otherwise nothing happens.
        if (!CheckUtil.isEmpty(orderEntity) && orderEntity.paymentStatus == 2 && orderEntity.status == 2) {
            // Stays true unless an additional order has any paymentStatus other than 2; a missing
            // or empty list counts as all paid.
            boolean isAdditionalOrdersAllPaid = true;
            if (!CheckUtil.isEmpty(orderEntity.additionalOrders)) {
                for (OrderEntity tempEntity : orderEntity.additionalOrders) {
                    if (tempEntity.paymentStatus != 2) {
                        isAdditionalOrdersAllPaid = false;
                    }
                }
            }

            if (isAdditionalOrdersAllPaid) {
                if (!CheckUtil.isEmpty(orderEntity.id)) {
                    // Finishes the order by id with the progress bar, and reloads on 200.
                    SalonLoading.getInstance().orderFinish_hp(context, true, orderEntity.id, new SalonRequest.SalonRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                            if (!CheckUtil.isEmpty(e)) {
                                Lg.e("error", e.toString());
                            } else if (code == 200) {
                                Lg.d("tg", "=====doOrderComplete=====");
                                getData(true);
                            }
                        }
                    });
                }
            } else {

                // Single-button notice: the left button text is empty and both buttons do nothing.
                DialogInfoEntity dialogInfoEntity = new DialogInfoEntity();
                dialogInfoEntity.title = "订单完成失败";
                dialogInfoEntity.message = "新增订单未支付成功！";
                dialogInfoEntity.leftButton = "";
                dialogInfoEntity.rightButton = "确定";
                DialogUtil.getInstance().showCommonDialog(context, dialogInfoEntity, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void clickConfirm() {
                    }

                    @Override
                    public void clickCancel() {
                    }
                });
            }
        }
    }

    /**
     * 修改时间
     */
    private void doUpdateTime() {
        if (!CheckUtil.isEmpty(orderEntity)) {
            // The same rule as setData: the time can change only when status is 1 and
            // paymentStatus is 1 or 2. Otherwise a locked toast is shown.
            if ((orderEntity.paymentStatus != 1 && orderEntity.paymentStatus != 2) || orderEntity.status != 1) {
                ToastUtil.toast("您的订单处于锁定状态，不能修改时间！");
            } else {
                if (!CheckUtil.isEmpty(orderEntity.hairdresser)) {
                    if (!CheckUtil.isEmpty(orderEntity.hairdresser.id)) {
                        // Fetches the hairdresser's booking calendar starting from
                        // DateUtils.getAppointDate(0); a usable list opens the time picker.
                        SalonLoading.getInstance().calendar_cp(context, true, orderEntity.hairdresser.id, com.fenrenix.salon.app.util.DateUtils.getAppointDate(0), 12, new SalonRequest.SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                if (!CheckUtil.isEmpty(e)) {
                                    Lg.d(e.toString());
                                } else if (code == 200) {
                                    if (!CheckUtil.isEmpty(result)) {
                                        Lg.d("tg", "====calender.result====>" + result);
                                        // Parses the calendar; an empty list, an empty body or a
                                        // missing hairdresser id each show the retry toast
                                        // instead.
                                        List<HairdresserCalendarEntity> hairdresserCalendarEntityList = HairdresserCalendarEntity.getHairdresserCalendarEntityList(result);
                                        if (!CheckUtil.isEmpty(hairdresserCalendarEntityList)) {
                                            Lg.d("tg", "====calender.hairdresserCalendarEntityList.size====>" + hairdresserCalendarEntityList.size());
                                            popTimePickerDialog(hairdresserCalendarEntityList);
                                        } else {
                                            ToastUtil.toast("获取数据失败，请稍后重试！");
                                        }
                                    } else {
                                        ToastUtil.toast("获取数据失败，请稍后重试！");
                                    }
                                } else {
                                    // Any code other than 200 shows a failure toast instead of the
                                    // picker.
                                    ToastUtil.toast("修改时间失败！");
                                }
                            }
                        });
                    } else {
                        ToastUtil.toast("获取数据失败，请稍后重试！");
                    }
                } else {
                    ToastUtil.toast("获取数据失败，请稍后重试！");
                }
            }
        }
    }

    /**
     * 弹出时间选择对话框
     */
    private void popTimePickerDialog(List<HairdresserCalendarEntity> data) {
        if (!CheckUtil.isEmpty(orderEntity) && !CheckUtil.isEmpty(orderEntity.serviceTime) && !CheckUtil.isEmpty(data)) {
            // The picker is given the order's duration in hours, so it is opened only for a
            // positive duration; zero or less shows the error toast.
            if (orderEntity.serviceTime > 0) {
                TimePickDialogUtil.getInstance(1, orderEntity, orderEntity.serviceTime, data).showPickDialog(context, new TimePickDialogUtil.DialogListener() {
                    @Override
                    public void clickOk(TimeEntity timeEntity, String timeStr) {
                        Lg.d("tg", "===calender.str====>" + timeStr);
                        if (!CheckUtil.isEmpty(timeEntity)) {
                            List<String> selectedTimeList = new ArrayList<String>();
                            // Turns the picked hours into strings for the request; for example,
                            // hours 14 and 15 become "14" and "15".
                            for (HourEntity hourEntity : timeEntity.selectedHourList) {
                                selectedTimeList.add(hourEntity.hour + "");
                            }
                            // Sends the picked date and hours to change the booking.
                            updateTime(timeEntity.date, selectedTimeList);
                        }
                    }
                });
            } else {
                ToastUtil.toast("获取数据有误，请稍后重试！");
            }
        }
    }

    /**
     * 修改预约时间
     *
     * @param date
     * @param timeList
     */
    private void updateTime(String date, List<String> timeList) {
        // An empty hour list sends no request.
        if (!CheckUtil.isEmpty(timeList)) {
            SalonLoading.getInstance().updateTime_hp(context, true, orderEntity.id, date, timeList, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    if (!CheckUtil.isEmpty(e)) {
                        Lg.d(e.toString());
                    } else if (code == 200) {
                        Lg.d("tg", "======HHomeFragment.code====>" + code);
                        getData(true);
                    } else if (code == 400) {
                        ToastUtil.toast(CheckUtil.isEmpty(result) ? "出错啦!请稍后重试~" : result);
                    } else {
                        ToastUtil.toast("出错啦!请稍后重试~");
                    }
                }
            });
        }
    }

}
