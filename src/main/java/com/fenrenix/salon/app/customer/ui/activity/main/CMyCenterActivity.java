/*
 * Drives the customer's personal-center screen, which shows the profile header, counters and
 * shortcut rows and sends taps to other screens. initData sets the layout from the selected city's
 * service flag and the login token, then asks the server for extra shop and recruit info and, when
 * logged in, for the customer's profile and counts. initWidget separately loads the first sign-in
 * banner into the register image. An avatar change runs through a dialog, then the camera or the
 * album with a crop, then a resize, an upload and a profile update that ends by re-running
 * initData. imageFileName is the shared state that links those steps across onActivityResult calls
 * and is kept in the instance state, while logging out or a 401 from the profile request clears
 * the token and resets the header.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.customer.entity.CustomerEntity;
import com.fenrenix.salon.app.customer.entity.DialogHeaderEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.MoreInfoEntity;
import com.fenrenix.salon.app.customer.ui.activity.mine.CusCollectActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.CusMyPageActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.CusRecruitActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.MyLikeActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.NCustomerRegisterActivity;
import com.fenrenix.salon.app.customer.ui.activity.more.CusAdressActivity;
import com.fenrenix.salon.app.customer.ui.activity.more.CusEditNickActivity;
import com.fenrenix.salon.app.customer.ui.activity.order.CusOrderActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.CouponListActivity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.customer.util.PictureUtil;
import com.fenrenix.salon.app.lib.net.FileCallback;
import com.fenrenix.salon.app.lib.net.FileUpLoad;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.IntentUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salon.user.activity.AboutActivity;
import com.evraria.salonlibrary.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:我的
 */
public class CMyCenterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private ImageView iv_my_center_head;//头像
    private TextView tv_my_center_nick;//昵称
    private TextView tv_my_center_mobile;//手机号

    private LinearLayout layout_my_center_head_private_coupon;//优惠券
    private LinearLayout layout_my_center_head_private_collect;//收藏
    private LinearLayout ll_cus_my_hairdress;//我喜欢的发型师
    private TextView tv_cus_my_coupon_num;//优惠券(未使用数量)
    private TextView tv_cus_my_order_num;//待支付订单数量
    private TextView tv_cus_my_hair_num;//我的造型数量
    private TextView tv_cus_my_like_num;//我喜欢的发型师
    private LinearLayout layout_my_center_head_private_order;//订单
    private LinearLayout ll_my_center_recruit;//发型师招聘
    private LinearLayout ll_my_center_address;//新店开业
    private LinearLayout ll_my_center_about;//关于我们
    private LinearLayout ll_my_center_exit;//退出登录
    private LinearLayout ll_my_center_vote;//评价一下

    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero means none yet,
     * so the first press always counts as more than 2000 ms after it.
     */
    private long back_time = 0;
    /**
     * Read from the CActivityGroup extra in onCreate; true makes onKeyDown use the double-press
     * exit instead of finish().
     */
    public boolean isGroupType = false;//activitygroup跳转来不同的退出效果
    /**
     * Starts true, but onCreate overwrites it from the isOpenService extra, which gives false when
     * absent; onResume uses it only to choose which analytics event to send.
     */
    public boolean isOpenServer = true;
    /**
     * Reloaded on every initData call; an isOpenService value of 1 shows the private block and the
     * liked-hairdresser row, any other value hides both.
     */
    private CityEntity selectCity = null;//城市详情

    /**
     * Holds the banners from the last successful app_index_signIn request; only the first entry's
     * image is displayed.
     */
    private List<BannerEntity> app_index_signIn = new ArrayList<>();
    private TextView ll_my_center_address_num = null;//开业店数
    private TextView ll_my_center_address_tip = null;//新店开业 提示信息
    private TextView ll_my_center_recruit_tip = null;//发型师招聘 提示信息

    private LinearLayout layout_my_center_head_no_login, layout_my_center_head_login_mymsg, layout_my_center_head_private, ll_my_center_queston;//不显示，显示登录view
    private ImageView img_my_center_head_login, img_my_center_head_register;

    /**
     * Replaced by each successful profile response; starts as an empty entity.
     */
    private CustomerEntity customerEntity = new CustomerEntity();
    /**
     * Replaced by each successful more-info response and rendered by initMoreInforMsg.
     */
    private MoreInfoEntity moreInfoEntity = new MoreInfoEntity();

    /*头部选择*/
    public static final int ALBUM_PIC = 5101;
    /**
     * Request codes for onActivityResult: ALBUM_PIC is the pre-KitKat chooser result, ALBUM_MAX
     * the KitKat-and-later picker result, HEAD_CAMERA the capture result and ALBUM_BACK the crop
     * result; they have to differ from each other and from CusEditNickActivity.REQUEST_INFO or the
     * switch would send a result to the wrong branch.
     */
    public static final int ALBUM_MAX = 5102;
    public static final int HEAD_CAMERA = 5103;
    public static final int ALBUM_BACK = 5104;
    public static final String INTENT_CAMERA = "intent_camera";
    /**
     * Equals the platform success code -1, so onActivityResult compares against the same value
     * Activity.RESULT_OK would give.
     */
    public static final int RESULT_OK = -1;
    /**
     * Set when a camera or crop target is chosen and read when that result arrives; it is saved
     * and restored through the instance state so the path survives the activity being recreated
     * while the other app is in front.
     */
    private String imageFileName;//头像图片文件完整路径

    /**
     * Restores imageFileName first, then inflates the layout and runs initData before the two
     * intent extras are read, so initData cannot depend on isGroupType or isOpenServer. initData
     * dereferences views that initWidget assigns, so those views have to be bound before that
     * call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageFileName = savedInstanceState.getString("imageFileName");
        }
        setContentView(R.layout.activity_mycenter);
        initData();
        isGroupType = getIntent().getBooleanExtra("CActivityGroup", false);//获取值得时候key一定是成对出现，不然空
        isOpenServer = getIntent().getBooleanExtra("isOpenService", false);
    }

    /**
     * Stores the pending image path under the same key that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageFileName", imageFileName);
    }

    @Override
    protected void initHeader() {

    }

    /**
     * Binds the view fields and sets some listeners, the rest being set in setWidgetState. It also
     * starts the banner request, whose callback writes into img_my_center_head_register, so that
     * field has to be assigned before the response can arrive.
     */
    @Override
    public void initWidget() {
        /*个人信息*/
        iv_my_center_head = (ImageView) findViewById(R.id.iv_my_center_head);
        tv_my_center_nick = (TextView) findViewById(R.id.tv_my_center_nick);
        tv_my_center_mobile = (TextView) findViewById(R.id.tv_my_center_mobile);
        findViewById(R.id.tv_my_center_nick_layout).setOnClickListener(this);

        /*个人订单相关*/
        layout_my_center_head_private_coupon = (LinearLayout) findViewById(R.id.layout_my_center_head_private_coupon);
        layout_my_center_head_private_collect = (LinearLayout) findViewById(R.id.layout_my_center_head_private_collect);
        ll_cus_my_hairdress = (LinearLayout) findViewById(R.id.ll_cus_my_hairdress);
        tv_cus_my_coupon_num = (TextView) findViewById(R.id.tv_cus_my_coupon_num);//数量
        tv_cus_my_order_num = (TextView) findViewById(R.id.tv_cus_my_order_num);//数量
        tv_cus_my_hair_num = (TextView) findViewById(R.id.tv_cus_my_hair_num);//数量
        tv_cus_my_like_num = (TextView) findViewById(R.id.tv_cus_my_like_num);//数量
        layout_my_center_head_private_order = (LinearLayout) findViewById(R.id.layout_my_center_head_private_order);//订单

        /*其他*/
        ll_my_center_recruit = (LinearLayout) findViewById(R.id.ll_my_center_recruit);
        ll_my_center_address = (LinearLayout) findViewById(R.id.ll_my_center_address);
        ll_my_center_address_num = (TextView) findViewById(R.id.ll_my_center_address_num);//数量
        ll_my_center_address_tip = (TextView) findViewById(R.id.ll_my_center_address_tip);//提示
        ll_my_center_recruit_tip = (TextView) findViewById(R.id.ll_my_center_recruit_tip);//提示

        ll_my_center_about = (LinearLayout) findViewById(R.id.ll_my_center_about);
        ll_my_center_queston = (LinearLayout) findViewById(R.id.ll_my_center_queston);//意见反馈
        ll_my_center_queston.setOnClickListener(this);
        ll_my_center_exit = (LinearLayout) findViewById(R.id.ll_my_center_exit);

        layout_my_center_head_no_login = (LinearLayout) findViewById(R.id.layout_my_center_head_no_login);
        img_my_center_head_login = (ImageView) findViewById(R.id.img_my_center_head_login);//立即登录按钮
        img_my_center_head_login.setOnClickListener(this);
        img_my_center_head_login.setOnTouchListener(this);
        img_my_center_head_register = (ImageView) findViewById(R.id.img_my_center_head_register);//立即注册按钮
        img_my_center_head_register.setOnClickListener(this);
        img_my_center_head_register.setOnTouchListener(this);

        ll_my_center_vote = (LinearLayout) findViewById(R.id.ll_my_center_vote);//去评价
        layout_my_center_head_login_mymsg = (LinearLayout) findViewById(R.id.layout_my_center_head_login_mymsg);

        layout_my_center_head_private = (LinearLayout) findViewById(R.id.layout_my_center_head_private);

        /*img*/
        img_my_center_head_login = (ImageView) findViewById(R.id.img_my_center_head_login);//立即登录
        img_my_center_head_register = (ImageView) findViewById(R.id.img_my_center_head_register);//立即注册
        /*getBanner*/
        SalonLoading.getInstance().home_banner_list(this, "app_index_signIn", false, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) Lg.e("error", e.toString());
                else {
                    Lg.d("tg", "====banner====>" + result);
                    if (code == 200 && !CheckUtil.isEmpty(result)) {
                        List<BannerEntity> tempList = BannerEntity.getData(result);
                        if (!CheckUtil.isEmpty(tempList)) {
                            app_index_signIn.clear();
                            app_index_signIn.addAll(tempList);
                            /*app_index_* 展示第一张*/
                            if (app_index_signIn.size() > 0 && !CheckUtil.isEmpty(app_index_signIn.get(0).image)) {
                                // Loads the first banner image, requested at 640 by 450, into the
                                // register button with the button's own drawable as the
                                // placeholder.
                                PicassoImageLoading.getInstance().downLoadImage(img_my_center_head_register, SalonLoading.getImageUrl(app_index_signIn.get(0).image, 640, 450), R.drawable.img_my_center_head_register, 640);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setWidgetState() {
        // Every listener set here is this activity, so all of these taps arrive in onClick and are
        // told apart by view id.
        iv_my_center_head.setOnClickListener(this);

        layout_my_center_head_private_order.setClickable(true);
        layout_my_center_head_private_order.setOnClickListener(this);
        layout_my_center_head_private_coupon.setClickable(true);
        layout_my_center_head_private_coupon.setOnClickListener(this);
        layout_my_center_head_private_collect.setClickable(true);
        layout_my_center_head_private_collect.setOnClickListener(this);

        ll_cus_my_hairdress.setOnClickListener(this);
        ll_my_center_recruit.setOnClickListener(this);
        ll_my_center_address.setOnClickListener(this);

        ll_my_center_about.setOnClickListener(this);
        ll_my_center_exit.setOnClickListener(this);
        ll_my_center_vote.setOnClickListener(this);
    }

    /**
     * 清理掉登陆后缓存数据
     */
    private void clearLoginData() {
        ll_my_center_exit.setVisibility(View.GONE);//退出
        tv_cus_my_hair_num.setVisibility(View.INVISIBLE);//我的造型
        tv_cus_my_like_num.setVisibility(View.INVISIBLE);//我喜欢的发型师
        findViewById(R.id.frame_cus_my_coupon_num).setVisibility(View.INVISIBLE);//优惠券
        findViewById(R.id.frame_cus_my_order_num).setVisibility(View.INVISIBLE);//待支付数量包括frame
        layout_my_center_head_login_mymsg.setVisibility(View.GONE);//我的信息隐藏
        layout_my_center_head_no_login.setVisibility(View.VISIBLE);//登录显示
    }

    /**
     * Renders moreInfoEntity into the new-shop count and the two tip texts. The count shows only
     * at 1 or more, e.g. amountOfShop 3 gives "(3)", while 0 or less clears the text and hides it;
     * each tip shows only when its text is non-empty.
     */
    public void initMoreInforMsg() {
        if (moreInfoEntity.amountOfShop >= 1) {
            ll_my_center_address_num.setVisibility(View.VISIBLE);
            ll_my_center_address_num.setText("(" + moreInfoEntity.amountOfShop + ")");
        } else {
            ll_my_center_address_num.setText("");
            ll_my_center_address_num.setVisibility(View.INVISIBLE);
        }
        if (!CheckUtil.isEmpty(moreInfoEntity.newShopWord)) {
            ll_my_center_address_tip.setVisibility(View.VISIBLE);
            ll_my_center_address_tip.setText(moreInfoEntity.newShopWord);
        } else {
            ll_my_center_address_tip.setText("");
            ll_my_center_address_tip.setVisibility(View.INVISIBLE);
        }

        if (!CheckUtil.isEmpty(moreInfoEntity.recruitWord)) {
            ll_my_center_recruit_tip.setVisibility(View.VISIBLE);
            ll_my_center_recruit_tip.setText(moreInfoEntity.recruitWord);
        } else {
            ll_my_center_recruit_tip.setText("");
            ll_my_center_recruit_tip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the screen state from stored settings and the server. The city flag sets the
     * private block, and the token picks the logged-in or logged-out header before any response
     * arrives. The more-info request always runs, but the profile request runs only when logged
     * in; both fill views later from their callbacks.
     */
    private void initData() {
        selectCity = SalonLoading.getInstance().getSelectCityPre();
        if (selectCity.isOpenService == 1) {
            layout_my_center_head_private.setVisibility(View.VISIBLE);
            ll_cus_my_hairdress.setVisibility(View.VISIBLE);
        } else {
            layout_my_center_head_private.setVisibility(View.GONE);
            ll_cus_my_hairdress.setVisibility(View.GONE);
        }
        if (SalonLoading.getInstance().token.checkLoginStatus()) {
            ll_my_center_exit.setVisibility(View.VISIBLE);
            layout_my_center_head_login_mymsg.setVisibility(View.VISIBLE);
            layout_my_center_head_no_login.setVisibility(View.GONE);
        } else clearLoginData();

        //附加信息
        SalonLoading.getInstance().get_mycenter_moreInfo(this, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                // Only code 200 with a non-empty body is rendered; any other code leaves the
                // previous shop count and tips on screen.
                switch (code) {
                    case 200:
                        if (!CheckUtil.isEmpty(result)) {
                            moreInfoEntity = MoreInfoEntity.getData(result);
                            initMoreInforMsg();
                        }
                        break;
                }
            }
        });

        //数据信息
        if (SalonLoading.getInstance().token.checkLoginStatus()) {
            SalonLoading.getInstance().get_cus_info(this, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                    Lg.d("get-customer——info：", result + "-->code:" + code + "-->：e：" + e);
                    // A 401 means the stored token was rejected: it is cleared first so later
                    // checkLoginStatus calls report logged-out, and then the header resets.
                    if(code==401){
                        SalonLoading.getInstance().token.cleanToken();//清空token
                        clearLoginData();
                    }
                    else if (!CheckUtil.isEmpty(result)&& CheckUtil.isEmpty(e)) {
                        customerEntity = CustomerEntity.getObjectData(result);
                        if (!CheckUtil.isEmpty(customerEntity)) {
                            // The avatar is requested at 128 by 128 with the default drawable as
                            // placeholder; the 9.0f argument is passed through to the loader.
                            PicassoImageLoading.getInstance().downLoadImage(iv_my_center_head, SalonLoading.getImageUrl(customerEntity.icon, 128, 128), R.drawable.hair_my_img_default, 128, 9.0f);
                            Lg.i("sss" + customerEntity.nick);
                            if (!CheckUtil.isEmpty(customerEntity.nick)) tv_my_center_nick.setText(customerEntity.nick);
                            else tv_my_center_nick.setText("");
                            if (!CheckUtil.isEmpty(customerEntity.mobile))
                                tv_my_center_mobile.setText(customerEntity.mobile);
                            else tv_my_center_mobile.setText("");
                            /*我的造型*/

                            if (customerEntity.myHairNum > 0) {
                                // The style count is shown as a bare number, e.g. 4 gives "4"; 0
                                // or less hides it.
                                tv_cus_my_hair_num.setVisibility(View.VISIBLE);
                                tv_cus_my_hair_num.setText("" + customerEntity.myHairNum);
                            } else tv_cus_my_hair_num.setVisibility(View.INVISIBLE);

                            if (customerEntity.likeHairdresserNum > 0) {
                                // The liked-hairdresser count is bracketed, e.g. 2 gives "(2)"; 0
                                // or less hides it.
                                tv_cus_my_like_num.setVisibility(View.VISIBLE);
                                tv_cus_my_like_num.setText("(" + customerEntity.likeHairdresserNum + ")");
                            } else tv_cus_my_like_num.setVisibility(View.INVISIBLE);
                      /*待支付订单*/
                            if (customerEntity.notPayOrderNum >= 1) {
                                // Counts of 1 or more are shown in bold through Html.fromHtml
                                // together with their whole badge frame; 0 hides the frame, not
                                // just the text. The coupon count below follows the same rule.
                                tv_cus_my_order_num.setText(Html.fromHtml("<b>" + customerEntity.notPayOrderNum + "</b>"));
                                findViewById(R.id.frame_cus_my_order_num).setVisibility(View.VISIBLE);
                            } else findViewById(R.id.frame_cus_my_order_num).setVisibility(View.INVISIBLE);
                       /*优惠券*/
                            if (customerEntity.unusedCouponNum >= 1) {
                                findViewById(R.id.frame_cus_my_coupon_num).setVisibility(View.VISIBLE);
                                tv_cus_my_coupon_num.setText(Html.fromHtml("<b>" + customerEntity.unusedCouponNum + "</b>"));
                            } else findViewById(R.id.frame_cus_my_coupon_num).setVisibility(View.INVISIBLE);

                        }
                    } else {
                        // Reached on an exception or an empty body without a 401.
                        tv_cus_my_hair_num.setVisibility(View.INVISIBLE);
                        findViewById(R.id.frame_cus_my_coupon_num).setVisibility(View.INVISIBLE);//优惠券
                        findViewById(R.id.frame_cus_my_order_num).setVisibility(View.INVISIBLE);//待支付
                        findViewById(R.id.tv_cus_my_like_num).setVisibility(View.INVISIBLE);//喜欢
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // While logged out, taps on the login button, orders, coupons, collections and the
        // liked-hairdresser row all go to toLogin before the switch is reached. Other ids,
        // including the avatar and the nickname, enter the switch whatever the login state.
        int id = view.getId();
        if (!SalonLoading.getInstance().token.checkLoginStatus() && (id == R.id.img_my_center_head_login || id == R.id.ll_cus_order || id == R.id.layout_my_center_head_private_coupon || id == R.id.layout_my_center_head_private_order || id == R.id.ll_cus_coupon || id == R.id.ll_cus_my_hairdress || id == R.id.layout_my_center_head_private_collect)) {
            toLogin();
        } else {
            switch (id) {
                case R.id.iv_my_center_head:
                    changeIcon();//修改头像
                    break;
                case R.id.tv_my_center_nick://修改昵称
                case R.id.tv_my_center_nick_layout://修改昵称
                case R.id.tv_my_center_nick_change://修改昵称
                    changeNick();
                    break;
                case R.id.ll_cus_order://待支付
                case R.id.layout_my_center_head_private_order://订单
                    toOrder();
                    break;
                case R.id.ll_cus_coupon://优惠券
                case R.id.layout_my_center_head_private_coupon://优惠券
                    toCoupon();
                    break;
                case R.id.ll_my_center_address://新店开业
                    toAddress();
                    break;
                case R.id.ll_my_center_about://关于我们
                    toAbout();
                    break;
                case R.id.ll_my_center_recruit://发型师招聘
                    toRecruit();
                    break;
                case R.id.ll_my_center_exit://退出登录
                    toExit();
                    break;
                case R.id.img_my_center_head_login://登录
                    toLogin();
                    break;
                case R.id.img_my_center_head_register://注册
                    // Hides the window's soft keyboard before leaving, then records the register
                    // analytics event and opens registration.
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    HashMap<String, String> mapMsg = new HashMap<String, String>();
                    mapMsg.put("注册", "注册");
                    SalonLoading.getInstance().MobclickAgentonEvent(this, "LoginNewRegisterClick", mapMsg);
                    Intent intent = new Intent(CMyCenterActivity.this, NCustomerRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_my_center_head_private_collect://收藏
                    toCollection();
                    break;
                case R.id.ll_cus_my_hairdress://我喜欢的发型师
                    toMyLikeHairdresser();
                    break;
                case R.id.ll_my_center_queston://意见反馈
                    skipWebActivity(0, false, "意见反馈", "http://www.salon.example/ngcmweb/feedback/feedback.html", "", null);
                    break;
                case R.id.ll_my_center_vote://去评价
                    // Opens the store page for this package with NEW_TASK added; a missing store
                    // app is caught, so the tap does nothing instead of crashing.
                    Uri uri = Uri.parse("market://details?id=com.fenrenix.salon.app");
                    Intent _intent = new Intent(Intent.ACTION_VIEW, uri);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(_intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SalonLoading.getInstance().token.checkLoginStatus()) initData();
        else clearLoginData();//清空登录数据
        /*个人中心 友盟统计*/
        if (!isOpenServer) {
            HashMap<String, String> mapMsg3 = new HashMap<>();
            mapMsg3.put("更多", "更多");
            SalonLoading.getInstance().MobclickAgentonEvent(this, "OtherCityTabMoreClick", mapMsg3);
        } else {
            HashMap<String, String> mapMsg3 = new HashMap<>();
            mapMsg3.put("我的", "我的");
            SalonLoading.getInstance().MobclickAgentonEvent(this, "HomeBtmTabMineClick", mapMsg3);
        }
    }

    /**
     * 我喜欢的发型师
     */
    private void toMyLikeHairdresser() {
        Intent intent_like = new Intent(this, MyLikeActivity.class);
        startActivity(intent_like);
    }

    /**
     * 我的造型页
     */
    private void toMyHair() {
        Intent intent_page = new Intent(this, CusMyPageActivity.class);
        startActivity(intent_page);
    }

    /**
     * 收藏
     */
    private void toCollection() {
        Intent intent = new Intent(this, CusCollectActivity.class);
        startActivity(intent);
    }

    /**
     * 订单
     */
    private void toOrder() {
        Intent intent_order = new Intent(this, CusOrderActivity.class);
        startActivity(intent_order);
    }

    /**
     * 优惠券
     */
    private void toCoupon() {
        Intent intent_coupon = new Intent(CMyCenterActivity.this, CouponListActivity.class);
        intent_coupon.putExtra("from_intent", 2);
        startActivity(intent_coupon);
    }

    /**
     * 修改昵称
     */
    private void changeNick() {
        Intent intent_info = new Intent(this, CusEditNickActivity.class);
        intent_info.putExtra("data", tv_my_center_nick.getText().toString());
        startActivityForResult(intent_info, CusEditNickActivity.REQUEST_INFO);
    }

    /**
     * 修改头像
     */
    private void changeIcon() {
        DialogHeaderEntity entity = new DialogHeaderEntity("相机", "相册");
        DialogUtil.getInstance().changeHeaderDialog(this, entity, new DialogUtil.CallDialogListener() {
            @Override
            public void clickComfirm() {

            }

            @Override
            public void clickCancel() {

            }

            @Override
            public void clickCamera() {
                toCrameView(HEAD_CAMERA);
            }

            @Override
            public void clickAlbum() {
                getHeadFromAlbum();
            }
        });
    }

    /**
     * 调用摄像头
     *
     * @param fromKey 拍照返回的请求码
     */
    private void toCrameView(int fromKey) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.salon");
                String pathname = new Date().getTime() + ".jpg";
                imageFileName = dir + "/" + pathname; //文件路径
                // Only the folder is created here; the image file itself is written by the camera
                // app through EXTRA_OUTPUT.
                if (!dir.exists()) dir.mkdirs();
                File file = new File(dir, pathname);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, fromKey);
            } catch (ActivityNotFoundException e) {
                ToastUtil.toast("没有找到储存目录..");
            }
        } else ToastUtil.toast("没有储存卡..");
    }


    /**
     * 调用图片裁剪
     *
     * @param from_uri      uri
     * @param to_uri        压缩后的文件
     * @param size          要压缩成的大小
     * @param requestCode 裁剪完成后返回的请求码
     */
    private void toCatPhoto(Uri from_uri, Uri to_uri, int size, int requestCode) {
        // Builds the crop intent through IntentUtil from the source URI, the target file URI and
        // the size, and waits for its result under requestCode.
        Intent intent = IntentUtil.startPhotoZoomIntent(from_uri, to_uri, size);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取相册图片
     */
    private void getHeadFromAlbum() {
        // Asks for any openable image. From KitKat on, the picker can return a document URI, so
        // its result uses ALBUM_MAX, which resolves such URIs; older versions wrap the intent in a
        // chooser and use ALBUM_PIC.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            startActivityForResult(intent, ALBUM_MAX);
        else {
            Intent wrapperIntent = Intent.createChooser(intent, null);
            startActivityForResult(wrapperIntent, ALBUM_PIC);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case CusEditNickActivity.REQUEST_INFO://昵称
                    // The editor returns the new nickname under the same data key it was given.
                    tv_my_center_nick.setText(data.getExtras().getString("data"));
                    break;
                case ALBUM_PIC: {
                    // The crop output goes to a fresh file under Salon.FILE_HOME. imageFileName
                    // is overwritten here so that ALBUM_BACK reads the cropped image and not an
                    // older camera file.
                    imageFileName = Salon.FILE_HOME + (new Date()).getTime() + ".jpg";//裁剪之后的路径
                    Uri uriCat2 = Uri.fromFile(new File(imageFileName));
                    // Crops the picked image at size 128 into that file, and the result returns
                    // under ALBUM_BACK.
                    toCatPhoto(data.getData(), uriCat2, 128, ALBUM_BACK);
                    break;
                }
                case ALBUM_MAX: {
                    Uri uri_add = data.getData();
                    String path_add = "";
                    boolean is_add = false;
                    // A document URI that resolves to a local path is cropped from that file.
                    // Non-document URIs and unresolvable documents are cropped from the returned
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) is_add = DocumentsContract.isDocumentUri(this, uri_add);//利用选择的uri获取本地文件所在路径
                    if (is_add) path_add = PictureUtil.getPath(this, uri_add);
                    // Each crop target gets a new timestamped name under Salon.FILE_HOME, so
                    // repeated picks never write into the same file.
                    imageFileName = Salon.FILE_HOME + (new Date()).getTime() + ".jpg";//裁剪之后的路径
                    Uri uriCat1 = Uri.fromFile(new File(imageFileName));
                    // A document URI that PictureUtil resolves to a file path is turned into a
                    // file URI for the crop; a plain content URI, or a document whose path comes
                    // back empty, is passed on unchanged.
                    toCatPhoto(CheckUtil.isEmpty(path_add) ? data.getData() : Uri.fromFile(new File(path_add)), uriCat1, 128, ALBUM_BACK);
                    break;
                }
                case HEAD_CAMERA: {//拍照
                    try {
                        // Resizes the captured file, passing 320, into another timestamped file
                        // under Salon.FILE_HOME and uploads the path it returns; any exception is
                        // printed and nothing is uploaded.
                        String _picturePath = ImageUtils.transformBitmap(imageFileName, 320, Salon.FILE_HOME + (new Date()).getTime() + ".jpg");
                        requestUploadImage(_picturePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case ALBUM_BACK: {//裁剪完成
                    // Reads the crop output from imageFileName, which the ALBUM_PIC or ALBUM_MAX
                    // branch set, and then resizes and uploads it like a camera photo.
                    Uri uri = Uri.fromFile(new File(imageFileName));
                    if (uri != null) {
                        String _picturePath = ImageUtils.transformBitmap(imageFileName, 320, Salon.FILE_HOME + (new Date()).getTime() + ".jpg");
                        requestUploadImage(_picturePath);
                    }
                    break;
                }
            }
    }

    /**
     * 将Uri转换成bitmap
     */
    private Bitmap UriToBitmap(Uri uri) {
        // Decodes the image behind the URI through the content resolver; any failure is printed
        // and null is returned.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 上传头像
     */
    private void requestUploadImage(String path) {
        // An empty path only shows a toast. Otherwise the file is uploaded, and on HTTP 200 the id
        // field of the JSON body is read; an empty id stops there. The profile update then sets
        // the icon to that id, and a 200 reply shows a toast and calls initData so the header
        // reloads the new avatar. Other upload status codes do nothing, while transport errors
        // show a failure toast.
        if (CheckUtil.isEmpty(path)) ToastUtil.toast("未找到该图片,更换头像失败！");
        else {
            FileUpLoad.getInstance().upLoadImage(this.getApplicationContext(), "http://api.salon.example/salon/api/pub/up", path, "bin", new FileCallback() {
                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    Lg.d("upload_CmineFragment:", response + "--->i:" + statusCode);
                    if (statusCode == 200) {
                        String url = new Gson().fromJson(response, JsonObject.class).get("id").getAsString();
                        if (CheckUtil.isEmpty(url)) return;
                        SalonLoading.getInstance().update_me(CMyCenterActivity.this, true, "icon", url, new SalonRequest.SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                                Lg.d("change_icon:", result + "-->e" + e + "--》code:" + code);
                                if (code == 200) {
                                    ToastUtil.toast("上传成功,正在加载...");
                                    initData();//加载
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    Lg.e("onError", e.toString());
                    e.printStackTrace();
                    ToastUtil.toast("上传失败...");
                }
            });
        }
    }


    /**
     * 退出
     */
    private void toExit() {
        // Asks for confirmation first; only the confirm button calls logout.
        DialogUtil.getInstance().showCommonDialog(CMyCenterActivity.this, new DialogInfoEntity("退出登录", "你确认要退出登录？", "否", "是"), new DialogUtil.CommonDialogListener() {
            @Override
            public void clickCancel() {

            }

            @Override
            public void clickConfirm() {
                SalonLoading.getInstance().logout(CMyCenterActivity.this, false, new SalonRequest.SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                        Log.d("logout_cp:", result + "-->e:" + e);
                        // Success needs a body and no exception. The token is cleared before
                        // initData so its login check fails and clearLoginData resets the header;
                        // on failure the user stays logged in.
                        if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                            ToastUtil.toast("已成功退出！");
                            SalonLoading.getInstance().token.cleanToken();//清空token
                            initData();
                        }
                    }
                });

            }
        });
    }

    /**
     * 关于我们
     */
    private void toAbout() {
        Intent intent_about = new Intent(this, AboutActivity.class);
        startActivity(intent_about);
    }

    /**
     * 地址
     */
    private void toAddress() {
        Intent intent_adrress = new Intent(this, CusAdressActivity.class);
        startActivity(intent_adrress);
    }

    /**
     * 发型师招聘
     */
    private void toRecruit() {
        Intent intent_recruit = new Intent(this, CusRecruitActivity.class);
        startActivity(intent_recruit);
    }

    /**
     * 登录
     */
    private void toLogin() {
        Intent intent = new Intent(this, FastLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back event and ignores key repeats. Inside the activity group,
        // the first press shows the exit toast and records the time, and a second press within
        // 2000 ms kills the process. Example: presses at 10000 and 11500 ms are 1500 apart, so the
        // second one exits; presses at 10000 and 13000 ms are 3000 apart, so the second only shows
        // the toast again. Outside the group, back just finishes, and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//返回键处理
            if (isGroupType) {
                if (System.currentTimeMillis() - back_time > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } else finish();//单个activity点击后退
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives the login and register buttons a press effect: down shrinks the view, while up and
        // cancel restore it. Returning false leaves the event unconsumed, so the click still
        // reaches onClick.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDownAnmation(v);
                break;
            case MotionEvent.ACTION_UP:
                startUpAndCancleAnmation(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                startUpAndCancleAnmation(v);
                break;
            default:
                break;
        }
        return false;
    }

    private void startDownAnmation(View view) {
        // Scales the view to 95% around its center over 100 ms; fillAfter keeps it shrunk until
        // the up animation runs.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    private void startUpAndCancleAnmation(View view) {
        // Reverses the down animation from 95% back to full size, also around the center and over
        // 100 ms, so a cancelled touch does not leave the button shrunk.
        ScaleAnimation animation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
