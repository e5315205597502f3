/*
 * Shows a refund request screen for one order and sends the refund request to the server.
 * initWidget reads the OrderEntity from the launching intent, builds one summary row for the main
 * order plus one row per additional order, and starts loading refund reasons into the shared list.
 * Tapping the reason field opens a picker over that list, and the picker's callback sets both the
 * visible text and refundReasonId. Tapping commit checks that a reason was picked, logs an event,
 * builds a JSON body from the reason id and the free-text explanation, and posts it for the
 * order's id.
 */
package com.fenrenix.salon.app.customer.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.OrderEntity;
import com.fenrenix.salon.app.customer.entity.RefundReasonEntity;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.util.WorkTimeDialogUtil;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the reason field and the commit button itself; setWidgetState registers this
 * activity as their listener.
 */
public class RefundOrderActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout act_refund_order_attach_project,act_refund_order_add_items;
    private TextView act_refund_order_cause;
    private Button act_refund_order_commit;
    private EditText act_refund_order_explain;
    /**
     * Reasons parsed from the most recent fresh (non-cached) response; nothing else reads this
     * field.
     */
    private List<RefundReasonEntity> refundReasonEntities = new ArrayList<>();
    /**
     * Reasons parsed from the most recent cached response; kept apart from the fresh copy, but
     * only list is handed to the dialog.
     */
    private List<RefundReasonEntity> refundReasonCache = new ArrayList<>();
    /**
     * The one list object passed to the reason dialog; getData clears and refills it in place, so
     * the dialog sees whatever was loaded by the time it opens.
     */
    private List<RefundReasonEntity> list = new ArrayList<>();
    private OrderEntity orderEntity;
    public static final String INTENT_ENTITY = "entity";
    /**
     * Set only by the reason dialog's callback; stays null until the user picks a reason, and
     * JudgeText blocks submission while it is empty.
     */
    private String refundReasonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_refund_order);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_refund_order_title);
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initWidget() {
        // The launching intent must carry a serialized OrderEntity under INTENT_ENTITY, because
        // getItemsData dereferences it right away.
        orderEntity = (OrderEntity) getIntent().getSerializableExtra(INTENT_ENTITY);
        // These lookups return the layout's views only once setContentView in onCreate has run.
        act_refund_order_attach_project = (LinearLayout) findViewById(R.id.act_refund_order_attach_project);
        act_refund_order_cause = (TextView) findViewById(R.id.act_refund_order_cause);
        act_refund_order_commit = (Button) findViewById(R.id.act_refund_order_commit);
        act_refund_order_explain = (EditText) findViewById(R.id.act_refund_order_explain);
        act_refund_order_add_items = (LinearLayout) findViewById(R.id.act_refund_order_add_items);
        // Builds the order rows first, then requests reasons; the request is asynchronous, so the
        // list may still be empty when this method returns.
        getItemsData(orderEntity);
        getData();
    }

    /**
     * Rebuilds both containers from the entity. productType 1 shows the product's name and image,
     * productType 2 shows the joined names of its items, and any other type adds no main row. Both
     * branches read orderTime.get(0), so orderTime must have at least one entry.
     */
    private void getItemsData(OrderEntity orderEntity){

        // Clearing first keeps repeated calls from stacking duplicate rows.
        act_refund_order_add_items.removeAllViews();
        switch (orderEntity.productType){
            case 1:
                View viewPro = View.inflate(RefundOrderActivity.this, R.layout.common_order_list, null);
                LinearLayout adapter_order_pay_state = (LinearLayout) viewPro.findViewById(R.id.adapter_order_pay_state);
                TextView adapter_order_obligation_project = (TextView) viewPro.findViewById(R.id.adapter_order_obligation_project);
                TextView adapter_order_obligation_time = (TextView) viewPro.findViewById(R.id.adapter_order_obligation_time);
                TextView adapter_order_obligation_price = (TextView) viewPro.findViewById(R.id.adapter_order_obligation_price);
                ImageView adapter_order_obligation_project_image = (ImageView) viewPro.findViewById(R.id.adapter_order_obligation_project_image);

                RelayoutViewTool.relayoutViewWithScale(viewPro, Salon. screenWidthScale);
                adapter_order_obligation_project_image.setEnabled(false);
                // INVISIBLE rather than GONE keeps the pay-state area's space, so the row lines up
                // with additional-order rows that do show a status.
                adapter_order_pay_state.setVisibility(View.INVISIBLE);
                adapter_order_obligation_project.setText(orderEntity.product.name);
                // Date from orderStartTime plus the first slot of orderTime converted to a time
                // string, joined by one space.
                adapter_order_obligation_time.setText(DateUtils.getDateStr(orderEntity.orderStartTime,DateUtils.FORMATOR_YMD_1) +" "+SalonLoading.getInstance().integerToStrTime(orderEntity.orderTime.get(0)));
                adapter_order_obligation_price.setText("￥"+orderEntity.price);
                PicassoImageLoading.getInstance().downLoadImage(adapter_order_obligation_project_image, SalonLoading.getImageUrl(orderEntity.product.img, 100, 100),
                        R.drawable.cus_my_img_default, 300);
                adapter_order_obligation_project_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RefundOrderActivity.this, NHairdresserDetailsActivity.class);
                        startActivity(intent);
                    }
                });

                act_refund_order_add_items.addView(viewPro);


                break;
            case 2:
                View view = View.inflate(RefundOrderActivity.this, R.layout.common_order_list, null);
                LinearLayout adapter_order_pay_state1 = (LinearLayout) view.findViewById(R.id.adapter_order_pay_state);
                TextView adapter_order_obligation_project1 = (TextView) view.findViewById(R.id.adapter_order_obligation_project);
                TextView adapter_order_obligation_time1 = (TextView) view.findViewById(R.id.adapter_order_obligation_time);
                TextView adapter_order_obligation_price1 = (TextView) view.findViewById(R.id.adapter_order_obligation_price);
                ImageView adapter_order_obligation_project_image1 = (ImageView) view.findViewById(R.id.adapter_order_obligation_project_image);

                RelayoutViewTool.relayoutViewWithScale(view, Salon. screenWidthScale);
                adapter_order_obligation_project_image1.setEnabled(false);
                adapter_order_pay_state1.setVisibility(View.INVISIBLE);
                adapter_order_obligation_time1.setText(DateUtils.getDateStr(orderEntity.orderStartTime,DateUtils.FORMATOR_YMD_1) +" "+SalonLoading.getInstance().integerToStrTime(orderEntity.orderTime.get(0)));
                adapter_order_obligation_price1.setText("￥"+orderEntity.price);
                // The row is added before its name text is filled; the loop below still updates it
                // because it holds references to the row's views.
                act_refund_order_add_items.addView(view);
                String addAllName = "";
                // Joins item names with " , " and no separator after the last one; items A, B, C
                // give "A , B , C", and a single item gives just its name.
                for (int i=0;i<orderEntity.items.size();i++){

                    if (i==orderEntity.items.size()-1){
                        addAllName = addAllName + orderEntity.items.get(i).name;
                    }else{
                        addAllName = addAllName + orderEntity.items.get(i).name + " , " ;
                    }

                    // Runs on every pass, so the text grows as names are added; with an empty
                    // items list, neither the text nor the image is set.
                    adapter_order_obligation_project1.setText(addAllName);
                    // Each pass starts a new image load into the same view, so the last item's
                    // icon is the final request.
                    PicassoImageLoading.getInstance().downLoadImage(adapter_order_obligation_project_image1, SalonLoading.getImageUrl(orderEntity.items.get(i).icon, 100, 100),
                            R.drawable.cus_my_img_default, 300);
                }

                break;
            default:
                break;
        }

        // Additional orders go into their own container. Each one gets its own row with date,
        // price, payment state and joined item names.
        if (!CheckUtil.isEmpty(orderEntity.additionalOrders)) {

            // Cleared only when there are additional orders; if the list is empty, rows already in
            // the container are left in place.
            act_refund_order_attach_project.removeAllViews();
            for (int i = 0; i < orderEntity.additionalOrders.size(); i++) {
                View viewTime = View.inflate(RefundOrderActivity.this, R.layout.common_order_list, null);
                TextView adapter_order_confirm_add_project = (TextView) viewTime.findViewById(R.id.adapter_order_confirm_add_project);
                LinearLayout adapter_order_pay_state = (LinearLayout) viewTime.findViewById(R.id.adapter_order_pay_state);
                TextView adapter_order_states_text = (TextView) viewTime.findViewById(R.id.adapter_order_states_text);
                TextView adapter_order_obligation_project = (TextView) viewTime.findViewById(R.id.adapter_order_obligation_project);
                TextView adapter_order_obligation_time = (TextView) viewTime.findViewById(R.id.adapter_order_obligation_time);
                TextView adapter_order_obligation_price = (TextView) viewTime.findViewById(R.id.adapter_order_obligation_price);
                ImageView adapter_order_obligation_project_image = (ImageView) viewTime.findViewById(R.id.adapter_order_obligation_project_image);

                RelayoutViewTool.relayoutViewWithScale(viewTime, Salon. screenWidthScale);
                // Uses the additional order's own orderDay and the first entry of its orderTime,
                // so that list must not be empty.
                adapter_order_obligation_time.setText(DateUtils.getDateStr(orderEntity.additionalOrders.get(i).orderDay, DateUtils.FORMATOR_YMD_1)+" "+
                        SalonLoading.getInstance().integerToStrTime(orderEntity.additionalOrders.get(i).orderTime.get(0)));
                adapter_order_obligation_price.setText("￥"+orderEntity.additionalOrders.get(i).price);
                adapter_order_obligation_project_image.setEnabled(false);
                // Status 1 shows the confirm control and removes the pay-state area. Statuses 2, 3
                // and 4 hide the confirm control and show the status text "已支付", "退款中" or "退款已完成".
                // Any other value hides the pay-state area but keeps its space, and leaves the
                // confirm control as the layout sets it.
                switch (orderEntity.additionalOrders.get(i).paymentStatus){
                    case 1:
                        adapter_order_confirm_add_project.setVisibility(View.VISIBLE);
                        adapter_order_pay_state.setVisibility(View.GONE);
                        break;
                    case 2:
                        adapter_order_confirm_add_project.setVisibility(View.GONE);
                        adapter_order_pay_state.setVisibility(View.VISIBLE);
                        adapter_order_states_text.setText("已支付");
                        break;
                    case 3:
                        adapter_order_confirm_add_project.setVisibility(View.GONE);
                        adapter_order_pay_state.setVisibility(View.VISIBLE);
                        adapter_order_states_text.setText("退款中");
                        break;
                    case 4:
                        adapter_order_confirm_add_project.setVisibility(View.GONE);
                        adapter_order_pay_state.setVisibility(View.VISIBLE);
                        adapter_order_states_text.setText("退款已完成");
                        break;
                    default:
                        adapter_order_pay_state.setVisibility(View.INVISIBLE);
                        break;
                }



                // Same joining rule as the main order's items, applied per additional order; the
                // accumulator is reset for each row.
                String addAllItemName = "";
                act_refund_order_attach_project.addView(viewTime);
                for (int s=0;s<orderEntity.additionalOrders.get(i).items.size();s++){

                    if (s==orderEntity.additionalOrders.get(i).items.size()-1){
                        addAllItemName = addAllItemName + orderEntity.additionalOrders.get(i).items.get(s).name;

                    }else{
                        addAllItemName = addAllItemName + orderEntity.additionalOrders.get(i).items.get(s).name + " , " ;

                    }

                    adapter_order_obligation_project.setText(addAllItemName);
                    // As with the main order, the last item's icon is the final image request for
                    // this row.
                    PicassoImageLoading.getInstance().downLoadImage(adapter_order_obligation_project_image, SalonLoading.getImageUrl(orderEntity.additionalOrders.get(i).items.get(s).icon, 100, 100),
                            R.drawable.cus_my_img_default, 300);
                }
            }
        }
    }

    @Override
    protected void setWidgetState() {
        act_refund_order_cause.setOnClickListener(this);
        act_refund_order_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.act_refund_order_cause:
                // Passes the live reason list. If the reasons have not loaded yet, the dialog
                // receives an empty list.
                WorkTimeDialogUtil.getInstance().showCauseDialog(RefundOrderActivity.this, list, new WorkTimeDialogUtil.WorkTimeCause() {
                    @Override
                    public void onClickOk(String txt,String refundId) {
                        act_refund_order_cause.setText(txt);
                        refundReasonId = refundId;
                    }
                });

                break;
            case R.id.act_refund_order_commit:
                // Submission proceeds only after a reason has been chosen; the explanation may be
                // empty and is sent as is.
                if (JudgeText(act_refund_order_cause)){

                    String desc = act_refund_order_explain.getText().toString();
                    HashMap<String, String> mapMsg3 = new HashMap<>();
                    // The event map uses the entered explanation as its value under a fixed key.
                    mapMsg3.put("申请退款页面", desc);
                    SalonLoading.getInstance().MobclickAgentonEvent(RefundOrderActivity.this, "RefundApplicationSubmitClick", mapMsg3);

                    JsonObject jsonObject = toObjectJson(refundReasonId,desc);
                    // Posts to the order's id; the outcome is handled in dataCommit's callback.
                    dataCommit(orderEntity.id,jsonObject);
                }


                break;
            default:
                break;
        }
    }

    /**
     * 构建Json对象
     */
    public JsonObject toObjectJson(String refundReason,String desc) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("refundReason",refundReason);
        jsonObject.addProperty("desc",desc);
        return jsonObject;
    }

    /**
     * The answer depends only on refundReasonId, not on the passed view's text; when it is empty,
     * the user is shown the prompt "请选择退款原因".
     */
    private boolean JudgeText(TextView textView){
        boolean flag = false;
        if (!CheckUtil.isEmpty(refundReasonId)){
            flag = true;
        }else {
            flag = false;
            ToastUtil.toast("请选择退款原因");
        }

        return flag;
    }


    private void dataCommit(String id,JsonObject json){
        // On status 200 the server's message is shown and the screen closes. Status -1 shows a
        // fixed "server busy, try again later" message, and any other status shows the returned
        // data as the error text.
        SalonLoading.getInstance().refund_cp(RefundOrderActivity.this, true, id, json, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String data, boolean isCache) {
                switch (status) {
                    case 200:
                        ToastUtil.toast(data);
                        finish();

                        break;
                    case -1:
                        ToastUtil.toast("服务器忙，请稍候重试");
                        break;
                    default:
                        ToastUtil.toast(data);
                        break;
                }
            }
        });
    }


    /**
     * 获取退款原因
     */
    private void getData() {

        // Only status 200 with non-empty data changes the list; other statuses and empty bodies
        // leave the current reasons as they are.
        SalonLoading.getInstance().refundReason_cp(RefundOrderActivity.this, false, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String data, boolean isCache) {
                switch (status) {
                    case 200:
                        if (!CheckUtil.isEmpty(data)){
                            // Cached and fresh responses each fill the same list. It is cleared
                            // first, so the later response replaces the earlier one.
                            list.clear();
                            // A cached response can arrive as well as a fresh one; whichever comes
                            // last decides what the dialog shows.
                            if (isCache){
                                refundReasonCache = RefundReasonEntity.getListData(data);
                                list.addAll(refundReasonCache);
                            }else {
                                refundReasonEntities = RefundReasonEntity.getListData(data);
                                list.addAll(refundReasonEntities);
                            }
                        }
                        break;
                }
            }
        });
    }
}
