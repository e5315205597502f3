/*
 * Shows a salon order before payment and takes it through to WeChat or Alipay payment. An intent
 * extra picks one of three modes: a product, a set of service items, or an unpaid order that
 * already exists. The mode decides where initWidget and getData read the contact, time, stylist
 * and priced rows. Tapping pay either commits a new order through SalonLoading and then pays it,
 * or pays an existing order id directly. doPay fetches the payment parameters and hands them to
 * the WeChat or Alipay helper. Alipay results come back through mHandler, which records the
 * outcome in the static isSuccess_pay; skipOrderPage, called from the handler or from onResume
 * when that flag is nonzero, broadcasts the outcome, resets the flag and closes the screen.
 */
package com.fenrenix.salon.app.customer.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.BespeakProjectEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.OrderEntity;
import com.fenrenix.salon.app.customer.entity.PayEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.BespeakContactActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.CouponListActivity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.util.alipay.AlipayUtil;
import com.fenrenix.salon.app.util.alipay.Result;
import com.fenrenix.salon.app.wxapi.WXPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so one onClick switch on the view id handles the five views
 * registered in setWidgetState.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout act_order_confirm_user_lay;
    private TextView act_order_confirm_name;
    private TextView act_order_confirm_number;
    private TextView act_order_confirm_time;
    private TextView act_order_confirm_hairdresser;
    private LinearLayout act_order_confirm_add_project;
    private RelativeLayout act_order_confirm_coupon_lay;
    private TextView act_order_confirm_coupon_price;
    private TextView act_order_confirm_total_price;
    private LinearLayout act_order_confirm_wx_lay;
    private ImageView act_order_confirm_wx_check;
    private LinearLayout act_order_confirm_alipay_lay;
    private ImageView act_order_confirm_alipay_check;
    private Button act_order_confirm_payment;
    private ImageView act_order_obligation_project_image;  //预约项目图片
    private TextView act_order_confirm_project;   //预约项目名
    private TextView act_order_confirm_price;   //预约项目价格

    /**
     * Defaults to 2, so WeChat is used unless the Alipay row is tapped; doPay tests only for 2, so
     * any other value takes the Alipay path.
     */
    private int payType = 2;  //支付方式:1支付宝2微信
    /**
     * Holds the INTENT_TYPE extra; initWidget, getData and the pay button each branch on it, and a
     * value matching none of the three constants leaves every branch idle.
     */
    private String productType;
    private BespeakHairdresserEntity bespeakHairdresserEntity;  //美发师实体
    private List<BespeakProjectEntity> bespeakProjectEntities;  //项目列表
    private String hairdresserId;  //美发师id
    /**
     * Only the product branch of initWidget sets this, so it stays empty for service-item bookings
     * but is still sent with every commit.
     */
    private String productId = "";  //产品id
    /**
     * Ids of the booked service items, copied from bespeakProjectEntities in initWidget; it stays
     * empty for product bookings.
     */
    private List<String> items = new ArrayList<>();
    private String date;
    private List<String> orderTime = new ArrayList<>();
    /**
     * Order number returned by the commit request; once it is set, the pay button pays this order
     * instead of committing another, so a retry after a failed payment does not create a second
     * order.
     */
    private String order_id;
    /**
     * Time slots chosen on the previous screen; only the first is shown, but the whole list is
     * sent as the commit's time argument.
     */
    private List<String> selectedTimeList = new ArrayList<>();
    private String from;
    /**
     * Starts as an empty object and is replaced from the intent only in product mode; orderEntity
     * below works the same way for unpaid orders.
     */
    private ProductEntity productEntity = new ProductEntity();
    private OrderEntity orderEntity = new OrderEntity();     //待付款订单实体

    public static final String INTENTENTITY = "entity";
    public static final String INTENTNAME = "name";
    public static final String INTENTNUMBER = "number";
    public static final String INTENTLISTENTITY = "listEntity";
    public static final String INTENTTIME = "time";
    public static final int INTENT_CODE = 4;

    public static final String INTENT_TYPE = "productType";
    public static final String TYPE_PRODUCT = "1";  //产品
    public static final String TYPE_ITEM = "2";  //服务项目
    public static final String TYPE_OBLIGATION = "3";  //待付款订单

    public static final String PASS_DATA_PRODUCT_ID = "pass_data_product_id";
    public static final String PASS_DATA_HAIRDRESSER_ID = "pass_data_hairdresser_id";
    public static final String PASS_DATA_DATE = "pass_data_date";
    public static final String PASS_DATA_SELECTED_TIME = "pass_data_selected_time";
    public static final String PASS_DATA_ORDER_ID = "pass_data_order_id";
    public static final String PASS_DATA_PRODUCT = "pass_data_product";
    public static final String PASS_DATA_HAIRDRESSER_NAME = "pass_data_hairdresser_name";

    public static final int ORDER_SUCESS = 4201;
    public static final String FROM = "from";
    public static final String OBLIGATION_ENTITY = "obligation_entity";
    public static final int FOR_RESULT = 1000;


    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    public static final int PAY_STATE_NO_PAY = 0;   //订单未支付
    public static final int PAY_STATE_PAY_SUCCESS = 1;   //订单成功
    public static final int PAY_STATE_PAY_FAILURE = 2;   //订单失败或者支付对话框
    /**
     * Static, so it is shared by every instance and outlives this activity; within this class it
     * is set only by mHandler and put back to PAY_STATE_NO_PAY by skipOrderPage.
     */
    public static int isSuccess_pay=PAY_STATE_NO_PAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Lg.d("tg", "=====OrderConfirmActivity=======4444444");
        super.onCreate(savedInstanceState);
        Lg.d("tg", "=====OrderConfirmActivity=======55555555");
        // The view lookups in initWidget depend on this layout already being set.
        setContentView(R.layout.act_order_confirm);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_order_confirm_title_text);
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initWidget() {
        act_order_confirm_user_lay = (RelativeLayout) findViewById(R.id.act_order_confirm_user_lay);
        act_order_confirm_name = (TextView) findViewById(R.id.act_order_confirm_name);
        act_order_confirm_number = (TextView) findViewById(R.id.act_order_confirm_number);
        act_order_confirm_time = (TextView) findViewById(R.id.act_order_confirm_time);
        act_order_confirm_hairdresser = (TextView) findViewById(R.id.act_order_confirm_hairdresser);

        act_order_confirm_add_project = (LinearLayout) findViewById(R.id.act_order_confirm_add_project);

        act_order_confirm_coupon_lay = (RelativeLayout) findViewById(R.id.act_order_confirm_coupon_lay);
        act_order_confirm_coupon_price = (TextView) findViewById(R.id.act_order_confirm_coupon_price);

        act_order_confirm_total_price = (TextView) findViewById(R.id.act_order_confirm_total_price);

        act_order_confirm_wx_lay = (LinearLayout) findViewById(R.id.act_order_confirm_wx_lay);
        act_order_confirm_wx_check = (ImageView) findViewById(R.id.act_order_confirm_wx_check);

        act_order_confirm_alipay_lay = (LinearLayout) findViewById(R.id.act_order_confirm_alipay_lay);
        act_order_confirm_alipay_check = (ImageView) findViewById(R.id.act_order_confirm_alipay_check);

        act_order_confirm_payment = (Button) findViewById(R.id.act_order_confirm_payment);

        // The caller must put INTENT_TYPE in the extras; without it productType is null and the
        // equals calls below throw.
        productType = getIntent().getExtras().getString(INTENT_TYPE);
        if (productType.equals(TYPE_PRODUCT)) {
            productEntity = (ProductEntity) getIntent().getSerializableExtra(PASS_DATA_PRODUCT);
            hairdresserId = getIntent().getStringExtra(PASS_DATA_HAIRDRESSER_ID);
            productId = getIntent().getStringExtra(PASS_DATA_PRODUCT_ID);
            String s = "hairdresserId===>" + hairdresserId + ";productId===>" + productId + ";date===>" + date + ";selectedTime===>";
            date = getIntent().getStringExtra(PASS_DATA_DATE);
            selectedTimeList = (List<String>) getIntent().getSerializableExtra(PASS_DATA_SELECTED_TIME);
            // Joins the date with the first chosen slot and fixed minutes: a slot of "14" shows as
            // the date followed by " 14:00". The list must hold at least one entry.
            act_order_confirm_time.setText(date + " " + selectedTimeList.get(0) + ":00");
        } else if (productType.equals(TYPE_ITEM)) {
            bespeakHairdresserEntity = (BespeakHairdresserEntity) getIntent().getSerializableExtra(INTENTENTITY);
            bespeakProjectEntities = (List<BespeakProjectEntity>) getIntent().getSerializableExtra(INTENTLISTENTITY);
            // In this mode the stylist id comes from the entity, while the product branch reads it
            // from its own extra.
            hairdresserId = bespeakHairdresserEntity.id;
            for (int i = 0; i < bespeakProjectEntities.size(); i++) {
                items.add(bespeakProjectEntities.get(i).id);
            }
            date = getIntent().getStringExtra(PASS_DATA_DATE);
            selectedTimeList = (List<String>) getIntent().getSerializableExtra(PASS_DATA_SELECTED_TIME);
            act_order_confirm_time.setText(date + " " + selectedTimeList.get(0) + ":00");
        } else if (productType.equals(TYPE_OBLIGATION)) {
            // The unpaid order already carries the customer, stylist, time and contents, so no
            // other extras are read in this mode.
            orderEntity = (OrderEntity) getIntent().getSerializableExtra(OBLIGATION_ENTITY);
        }

        // Runs last, so every field the chosen mode needs is filled before getData sets the screen
        // texts.
        getData();
    }

    @Override
    protected void setWidgetState() {
        act_order_confirm_user_lay.setOnClickListener(this);
        act_order_confirm_coupon_lay.setOnClickListener(this);
        act_order_confirm_wx_lay.setOnClickListener(this);
        act_order_confirm_alipay_lay.setOnClickListener(this);
        act_order_confirm_payment.setOnClickListener(this);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Any recorded outcome, including the pending Alipay state that does not leave the page by
        // itself, sends the user on to the order page as soon as this screen comes back.
        if (isSuccess_pay != 0) {
            skipOrderPage();
        }
    }

    public void getData() {
        if (productType.equals(TYPE_ITEM)) {
            // Service bookings take the name and phone from the launching intent; both extras must
            // be present, because toString is called on them.
            act_order_confirm_name.setText(getIntent().getExtras().getString(INTENTNAME).toString());
            act_order_confirm_number.setText(getIntent().getExtras().getString(INTENTNUMBER).toString());
            act_order_confirm_hairdresser.setText(bespeakHairdresserEntity.name);

            if (!CheckUtil.isEmpty(bespeakProjectEntities)) {
                setItemsXML(bespeakProjectEntities);
            }
        } else if (productType.equals(TYPE_PRODUCT)) {
            // Product bookings start with the name and phone stored at login; the contact row can
            // still replace them before paying.
            act_order_confirm_name.setText(PreferencesUtil.getPreferences("key-login-name", ""));
            act_order_confirm_number.setText(PreferencesUtil.getPreferences("key-login-phone", ""));
            String hname = getIntent().getStringExtra(PASS_DATA_HAIRDRESSER_NAME);
            act_order_confirm_hairdresser.setText(hname);
            setProductXML(productEntity);
        } else if (productType.equals(TYPE_OBLIGATION)) {
            act_order_confirm_name.setText(orderEntity.customer.name);
            act_order_confirm_number.setText(orderEntity.customer.mobile);
            act_order_confirm_hairdresser.setText(orderEntity.hairdresser.name);
            String time;
            // Order times are integers holding hours times 100 plus minutes, and only the first is
            // shown: 1430 formats as "14:30", and 905 as "9:05", since only the minutes are
            // zero-padded.
            int itemTime=orderEntity.orderTime.get(0);
            time = String.format("%d:%02d", itemTime/100, itemTime-(itemTime/100)*100);
            act_order_confirm_time.setText(DateUtils.getDateStr(orderEntity.orderDay, DateUtils.FORMATOR_YMD_1) + " " + time);
            // 1 and 2 match TYPE_PRODUCT and TYPE_ITEM; any other product type leaves the rows and
            // the total untouched.
            switch (orderEntity.productType) {
                case 1:
                    setProductXML(orderEntity.product);
                    break;
                case 2:
                    setItemsXML(orderEntity.items);
                    break;

            }
        }
        // The coupon line is reset to zero in every mode.
        act_order_confirm_coupon_price.setText("￥0");
    }
    //显示预约项目
    public void setItemsXML(List<BespeakProjectEntity> list) {
        // Clears earlier rows first, so calling this again replaces the list rather than appending
        // to it.
        act_order_confirm_add_project.removeAllViews();
        double totalPrice = 0;
        // Each item inflates its own row, and the three view fields are reassigned each time, so
        // after the loop they point at the last row.
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(OrderConfirmActivity.this, R.layout.act_order_confirm_project, null);

            act_order_obligation_project_image = (ImageView) view.findViewById(R.id.act_order_obligation_project_image);
            act_order_confirm_project = (TextView) view.findViewById(R.id.act_order_confirm_project);
            act_order_confirm_price = (TextView) view.findViewById(R.id.act_order_confirm_price);
            RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);

            PicassoImageLoading.getInstance().downLoadImage(act_order_obligation_project_image, list.get(i).icon, R.drawable.default_page_img, 300);
            act_order_confirm_project.setText(list.get(i).name);
            act_order_confirm_price.setText("￥" + list.get(i).price);
            totalPrice = totalPrice + list.get(i).price;
            // The total is rewritten on each pass, so the last pass leaves the full sum: prices 30
            // and 50.5 show ￥30.0 and then ￥80.5. An empty list adds no rows and leaves the total
            // text as it was.
            act_order_confirm_total_price.setText("￥" + totalPrice);
            act_order_confirm_add_project.addView(view);
        }
    }
    //显示预约产品
    public void setProductXML(ProductEntity productEntity) {
        act_order_confirm_add_project.removeAllViews();
        // Uses the same row layout as the item list but with a single row, so the total is this
        // product's price printed as a double: a price of 99 shows as ￥99.0.
        double totalPrice = 0;
        View view = View.inflate(OrderConfirmActivity.this, R.layout.act_order_confirm_project, null);

        act_order_obligation_project_image = (ImageView) view.findViewById(R.id.act_order_obligation_project_image);
        act_order_confirm_project = (TextView) view.findViewById(R.id.act_order_confirm_project);
        act_order_confirm_price = (TextView) view.findViewById(R.id.act_order_confirm_price);
        RelayoutViewTool.relayoutViewWithScale(view, Salon.screenWidthScale);

        PicassoImageLoading.getInstance().downLoadImage(act_order_obligation_project_image, productEntity.img, R.drawable.default_page_img, 300);
        act_order_confirm_project.setText(productEntity.name);
        act_order_confirm_price.setText("￥" + productEntity.price);
        totalPrice = totalPrice + productEntity.price;
        act_order_confirm_total_price.setText("￥" + totalPrice);
        act_order_confirm_add_project.addView(view);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_order_confirm_user_lay://预约联系人
                // Opens the contact editor with the current name and phone; the edited values come
                // back through onActivityResult under the same request code.
                Intent intent = new Intent(OrderConfirmActivity.this, BespeakContactActivity.class);
                intent.putExtra("user_name", act_order_confirm_name.getText().toString());
                intent.putExtra("user_number", act_order_confirm_number.getText().toString());
                startActivityForResult(intent, BespeakContactActivity.INTENT_CODE);
                break;
            case R.id.act_order_confirm_coupon_lay://优惠券
                Intent intentCoupon = new Intent(OrderConfirmActivity.this, CouponListActivity.class);
                //优惠券列表作为一个选择对话框
                intentCoupon.putExtra("from_intent", 1);
                startActivityForResult(intentCoupon, 71);
                break;

            case R.id.act_order_confirm_wx_lay://微信支付
                payType = 2;
                // Disabling the chosen row and enabling the other makes the pair behave like radio
                // buttons, so further taps on the selected row do nothing.
                act_order_confirm_wx_lay.setEnabled(false);
                act_order_confirm_alipay_lay.setEnabled(true);
                act_order_confirm_wx_check.setBackgroundResource(R.drawable.act_order_confirm_check_bn);
                act_order_confirm_alipay_check.setBackgroundResource(R.drawable.act_order_confirm_normal_bn);
                break;
            case R.id.act_order_confirm_alipay_lay://支付宝支付
                payType = 1;
                act_order_confirm_wx_lay.setEnabled(true);
                act_order_confirm_alipay_lay.setEnabled(false);
                act_order_confirm_wx_check.setBackgroundResource(R.drawable.act_order_confirm_normal_bn);
                act_order_confirm_alipay_check.setBackgroundResource(R.drawable.act_order_confirm_check_bn);
                break;
            case R.id.act_order_confirm_payment://确认付款

                // The contact is read from the screen, so any edits made through the contact row
                // are what gets sent.
                String name = act_order_confirm_name.getText().toString();
                String number = act_order_confirm_number.getText().toString();

                if (productType.equals(TYPE_ITEM)) {   //预约项目
                    // A commit is sent only while no order id is held; after a successful commit
                    // the callback stores the id, and later taps go straight to payment.
                    if (CheckUtil.isEmpty(order_id)) {
                        getCommitOrder(name, number, productType, hairdresserId, productId, items, date, selectedTimeList, payType);
                    }else {
                        doPay(order_id,payType);
                    }
                } else if (productType.equals(TYPE_PRODUCT)) {   //预约产品
                    if (CheckUtil.isEmpty(order_id)) {
                        getCommitOrder(name, number, productType, hairdresserId, productId, items, date, selectedTimeList, payType);
                    }   else {  //订单已提交，只需付款
                        doPay(order_id,payType);
                    }
                } else if (productType.equals(TYPE_OBLIGATION)) {
                    // An unpaid order already has an id, so only payment is requested.
                    doPay(orderEntity.id,payType);
                }
                break;
        }
    }

    /**
     * Sends the booking along with the chosen pay type; the payment itself is a separate request
     * made from the callback once the order id is known.
     */
    private void getCommitOrder(String name, String number, String productType, String hairdresser, String product, List<String> hairdressing, String orderDay, List<String> endTime, int payment) {

        SalonLoading.getInstance().order_common_cp(
                OrderConfirmActivity.this,
                true,
                name,
                number,
                productType,
                hairdresser,
                product,
                hairdressing,
                orderDay,
                endTime,
                payment,
                new SalonRequest.SalonRequestCallback() {

                    @Override
                    public void requestSuccess(Exception exception, int statusCode, String data, boolean isCache) {

                        if (!CheckUtil.isEmpty(exception)) {
                            Lg.e("error", exception.toString());
                            ToastUtil.toast("请重新提交");
                        } else {
                            if (statusCode == 200) {
                                // 返回的订单号带引号，去掉首尾引号
                                if(data.length() > 2 ){
                                    // Drops the first character and everything from the last
                                    // double quote on, so a quoted body of A123 becomes A123. A
                                    // body of two characters or fewer leaves order_id unchanged,
                                    // and doPay still runs with it.
                                    order_id = data.substring(1, data.lastIndexOf("\""));
                                }
                                doPay(order_id,payType);
                            } else {
                                ToastUtil.toast("请重新提交");
                            }
                        }

                    }
                });

    }
    /**
     * Asks the server for payment parameters for an order id and passes them to the matching SDK;
     * no request is made when CheckUtil.isEmpty reports the id empty.
     */
    private void doPay(String result,final int payType) {   //支付

        if (!CheckUtil.isEmpty(result)) {
            SalonLoading.getInstance().pay_cp(OrderConfirmActivity.this,
                    true,
                    result,
                    payType,
                    new SalonRequest.SalonRequestCallback() {
                        @Override
                        public void requestSuccess(Exception exception, int statusCode, String data, boolean isCache) {
                            if (!CheckUtil.isEmpty(exception)) {
                                Lg.e("error", exception.toString());
                                ToastUtil.toast("出错啦！请稍后重试");
                            } else {
                                if (statusCode == 200) {
                                    Gson gson = new Gson();
                                    PayEntity payEntity = gson.fromJson(data, PayEntity.class);
                                    // The SDK is chosen by the payType passed in, not by a later
                                    // tap: 2 uses the WeChat request object, and anything else
                                    // uses the Alipay sign string.
                                    if (payType == 2) {
                                        weixinPay(payEntity.weixin);
                                    } else {
                                        aliPay(payEntity.ali.sign);
                                    }
                                } else {
                                    // Server errors show a one-button dialog; both listener
                                    // methods are empty, so closing it just leaves the user on
                                    // this screen to retry.
                                    DialogUtil.getInstance().showCommonDialog(
                                            OrderConfirmActivity.this,
                                            new DialogInfoEntity(
                                                    "付款失败",
                                                    "出错啦！请稍后重试",
                                                    "",
                                                    "确定"),
                                            new DialogUtil.CommonDialogListener() {
                                                @Override
                                                public void clickCancel() {
                                                }

                                                @Override
                                                public void clickConfirm() {
                                                }
                                            });
                                }
                            }
                        }
                    });
        }
    }

    //支付宝支付
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the Alipay outcome, because aliPay hands this handler to AlipayUtil;
            // msg.obj carries the raw result string that Result parses.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success is recorded before skipOrderPage runs, so its broadcast carries
                        // PAY_STATE_PAY_SUCCESS.
                        isSuccess_pay = PAY_STATE_PAY_SUCCESS;
                        Toast.makeText(OrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        skipOrderPage();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The pending state is stored as a failure but the page stays open;
                            // the next onResume sees the nonzero flag and leaves, and the
                            // broadcast then reports PAY_STATE_NO_PAY.
                            isSuccess_pay = PAY_STATE_PAY_FAILURE;
                            Toast.makeText(OrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            isSuccess_pay = PAY_STATE_PAY_FAILURE;
                            Toast.makeText(OrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            // A failure also leaves the page, and since only success is passed on
                            // as such, the order page is told PAY_STATE_NO_PAY.
                            skipOrderPage();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever check result the message carries and leaves the payment state
                    // unchanged.
                    Toast.makeText(OrderConfirmActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void aliPay(String data) {
        // The handler is passed along so that the SDK result arrives in mHandler as an
        // SDK_PAY_FLAG message.
        AlipayUtil.getInstance(OrderConfirmActivity.this,mHandler).aliPay(data);
    }

    //微信支付
    private void weixinPay(PayReq data) {
        Lg.d("info==============","info==" + data);
        // A missing WeChat payload skips the SDK call silently; no WeChat result reaches mHandler,
        // so in this class only the onResume check of isSuccess_pay moves on after it.
        if (!CheckUtil.isEmpty(data)) {
            WXPayUtil.getInstance(OrderConfirmActivity.this).pay(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and only the contact request is handled; its returned
        // data must carry both extras.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case BespeakContactActivity.INTENT_CODE://预约联系人
                    act_order_confirm_name.setText(data.getExtras().getString("user_name"));
                    act_order_confirm_number.setText(data.getExtras().getString("user_number"));
                    break;
                default:
                    break;
            }
        }
    }

    private void skipOrderPage() {
        //通知跳转到订单界面
        Intent intentUncommented = new Intent("action_change_page");
        intentUncommented.putExtra("order_page", 2);
        // Failure and pending both map to PAY_STATE_NO_PAY, so receivers see only success or not
        // paid.
        if(isSuccess_pay == PAY_STATE_PAY_SUCCESS){
            intentUncommented.putExtra("order_page_pay_state",PAY_STATE_PAY_SUCCESS);
        }   else {
            intentUncommented.putExtra("order_page_pay_state",PAY_STATE_NO_PAY);
        }
        sendBroadcast(intentUncommented);
        // Reset before finishing, so that no later instance's onResume takes this outcome as its
        // own.
        isSuccess_pay = PAY_STATE_NO_PAY;   //修改订单状态为未支付
        from = getIntent().getStringExtra(FROM);
        if(!CheckUtil.isEmpty(from)){
            // Only a caller that names itself WorksDetailsActivity in the FROM extra gets
            // RESULT_OK; any other caller gets the default result.
            if (from.equals("WorksDetailsActivity")) {
                setResult(RESULT_OK);
            }
        }
        // A second broadcast follows the page switch, and finish then closes this screen in every
        // case.
        Intent intent11 = new Intent("action_clear_data");
        sendBroadcast(intent11);
        finish();
    }

}
