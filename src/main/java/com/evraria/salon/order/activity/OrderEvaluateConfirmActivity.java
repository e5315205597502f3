/*
 * Shows the screen after an evaluation is submitted, using the order, share object and promotion
 * model passed in under ORDERENTITY, SHAREOBJ and EVENTPROMOMODEL. setupView starts three
 * asynchronous requests: promotion data, which can replace the passed-in eventPromoModel and sets
 * the award tip; the evaluation ad list for the banner adapter; and the app_evaluate_submit
 * advertisement, whose arrival triggers shareAfterCommit. That method opens a share popup only
 * when the promotion enables hairdresser recommendation, and uses the first advertisement image or
 * the share object's banner. A successful share, from that popup or the share button, requests
 * rewards for the order id and promotion event id. Going back broadcasts
 * order_status_changed_evaluate and closes the screen.
 */
package com.evraria.salon.order.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.model.BannerModel;
import com.evraria.salon.model.EventPromoModel;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.adapter.OrderBannerListAdapter;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.widget.CustomSharePopup;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:评价确认
 */

public class OrderEvaluateConfirmActivity extends BaseActivityV2 implements View.OnClickListener{

    /**
     * Extra keys read in setupView; ORDERENTITY's id keys every request, so that extra has to be
     * present.
     */
    public static final String ORDERENTITY = "orderentity";
    public static final String SHAREOBJ = "shareobj";
    public static final String EVENTPROMOMODEL = "eventpromomodel";

    @InjectView(R.id.listview_order_to_banner)
    private ListView listview_order_to_banner;
    @InjectView(R.id.txt_awardtips)
    private TextView txt_awardtips;

    private OrderModel orderModel;
    /**
     * Starts as the passed-in extra, and getData overwrites it on a 200 response, so
     * shareAfterCommit sees whichever value is current when the advertisement response arrives.
     */
    private EventPromoModel eventPromoModel;
    private ShareObjModel shareObjModel;

    /*广告*/
    private List<BannerEntity> orderAdBanner = new ArrayList<>();
    private OrderBannerListAdapter orderBannerListAdapter = null;
    /**
     * Holds only the first entry of the app_evaluate_submit advertisement list; it stays null when
     * that list is empty.
     */
    private BannerEntity bannerEntity;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.order_evaluate_confirm_activity);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayLeftBackView(false);
    }

    @Override
    public void setupView() {
        super.setupView();
        orderModel = this.<OrderModel>getSerializableParam(ORDERENTITY, OrderModel.class);
        shareObjModel = this.<ShareObjModel>getSerializableParam(SHAREOBJ, ShareObjModel.class);
        // No null check happens here, so a missing extra leaves eventPromoModel null until
        // getData's response.
        eventPromoModel = this.<EventPromoModel>getSerializableParam(EVENTPROMOMODEL, EventPromoModel.class);
        setTitle("评价成功");
        orderBannerListAdapter = new OrderBannerListAdapter(this, orderAdBanner,
                new OrderBannerListAdapter.BannerListListener() {
                    @Override
                    public void onClickItem(BannerEntity entity) {
                        HashMap<String,String> hashMapPut = new HashMap<>();
                        hashMapPut.put("广告页跳转","Banner");
                        SalonLoading.getInstance().MobclickAgentonEvent(OrderEvaluateConfirmActivity.this,"CommentCompleteBannerClick", hashMapPut);
                        JumpUtils.jump2Activity(OrderEvaluateConfirmActivity.this, entity.linkUrlTitle, entity.linkUrl, entity.extraContent);
                    }
        });
        listview_order_to_banner.setAdapter(orderBannerListAdapter);
        // Three independent requests with no ordering between their callbacks; getBannerData's
        // callback depends on shareObjModel and eventPromoModel already being set.
        getData();
        getBanner();
        getBannerData();
    }

    private void setAwardtips() {
        // Same rule as on the order-complete screen: a missing model, attributes or
        // confirm-success text hides the tip with GONE, otherwise the tip shows that text.
        if (CheckUtil.isEmpty(eventPromoModel)|| CheckUtil.isEmpty(eventPromoModel.getEventAttr()) || CheckUtil.isEmpty(eventPromoModel.getEventAttr().promoInfoOnConfirmSuccess)) {
            txt_awardtips.setVisibility(View.GONE);
        } else {
            txt_awardtips.setVisibility(View.VISIBLE);
            txt_awardtips.setText(eventPromoModel.getEventAttr().promoInfoOnConfirmSuccess);
        }

    }

    @Override
    @OnClick({R.id.ll_toshare, R.id.order_to_evaluate})
    public void onClick(View v) {
        HashMap<String,String> hashMapPut = new HashMap<>();
        switch (v.getId()) {
            case R.id.ll_toshare:
                // Records the share-button event before opening the share popup for shareObjModel.
                dot("评价成功","分享","CommentCompleteShareClick");
                ShareUtils.BBSShare(this, shareObjModel, new CustomSharePopup.ShareCallback() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // 请求领取奖励接口
                        if (eventPromoModel == null) {
                            return;
                        }
                        // The tip is hidden as soon as the share succeeds, before the reward
                        // response comes back.
                        txt_awardtips.setVisibility(View.INVISIBLE);
                        SalonLoading.getInstance().getRewardsAfterShowed(OrderEvaluateConfirmActivity.this, false, orderModel.id, eventPromoModel.getEventId(), new SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception e, int rspCode, String responseString, boolean isCache) {
                                // Shows the raw reward response as a toast, whatever the status
                                // code.
                                Log.toast(OrderEvaluateConfirmActivity.this, "getRewardsAfterShowed " + responseString);
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, String msg) {

                    }
                });
                break;
            case R.id.order_to_evaluate:
                // Despite its id, this button records the go-home event and opens the home page.
                dot("评价成功页","返回首页","CommentCompleteGoHomeClick");
                JumpUtils.jump2HomePage(OrderEvaluateConfirmActivity.this);
                break;

        }
    }

    private void getBanner() {
        SalonLoading.getInstance().post_confirm_evaluation_success_ad(this, false, orderModel.id, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                // A non-200 status hides the banner container with INVISIBLE; an empty body or
                // empty ad list returns and leaves the container as it was.
                if (statusCode != 200) {
                    findViewById(R.id.order_to_banner).setVisibility(View.INVISIBLE);
                    return;
                }
                if (CheckUtil.isEmpty(responseString)) {
                    return;
                }
                BannerModel model = ModelParser.parseModel(responseString, BannerModel.class);
                List<BannerEntity> banners = model.getAdvList();
                if (CheckUtil.isEmpty(banners)) {
                    return;
                }
                // Replaces the contents of the adapter's list object, so repeated responses do not
                // duplicate banners.
                orderAdBanner.clear();
                orderAdBanner.addAll(banners);
                if (!CheckUtil.isEmpty(orderAdBanner)) {
                    findViewById(R.id.order_to_banner).setVisibility(View.VISIBLE);
                    orderBannerListAdapter.resetData(orderAdBanner);
                }

            }
        });
    }

    private void getData() {
        SalonLoading.getInstance().getEventPromoData(this, false, orderModel.id, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // A non-empty exception ends the callback with the tip untouched.
                if (!CheckUtil.isEmpty(e)) {
                    return;
                }
                if (statusCode == 200) {
                    eventPromoModel = ModelParser.parseModel(result, EventPromoModel.class);
                    // Unlike the order-complete screen, a failed parse here leaves the tip's
                    // visibility unchanged, and eventPromoModel becomes whatever the parser
                    // returned.
                    if (!CheckUtil.isEmpty(eventPromoModel)) {
                        setAwardtips();
                    }
                } else {
                    txt_awardtips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void getBannerData() {
        Map<String,String> param = new HashMap<>();
        // Asks for advertisements placed at the app_evaluate_submit position; only the first
        // result is used, for the share image.
        param.put("position","app_evaluate_submit");
        SalonLoading.getInstance().get(this, "/api/advertisement", param, true, false,
                new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode,
                                               String responseString, boolean isSysnGet) {
                        // Only a 200 response continues to the share prompt; any other status
                        // skips it entirely.
                        if (statusCode == 200) {
                            List<BannerEntity> list = BannerEntity.getData(responseString);
                            // An empty list keeps bannerEntity null, and shareAfterCommit still
                            // runs and falls back to the share object's banner.
                            if (list.size() > 0) {
                                bannerEntity = list.get(0);
                            }
                            shareAfterCommit();
                        }
                    }
                });
    }

    private void shareAfterCommit() {
        // The popup opens only when the promotion's hairdresser-recommend flag is true; this line
        // reads eventPromoModel and its attributes directly.
        if (!eventPromoModel.getEventAttr().promoInfoHairdresserRecommend) {
            return;
        }
        String url;
        String shareBanner = shareObjModel.shareBanner;
        // A present advertisement wins, and its image id is turned into a URL through
        // DSImageLoader; otherwise shareObjModel.shareBanner is used as the image.
        if (!CheckUtil.isEmpty(bannerEntity)) {
                String banner = bannerEntity.image;
                url = DSImageLoader.getImageUrlById(banner);
        } else {
                 url = shareBanner;
        }
        // Passes an empty first string argument, the chosen image URL and a fixed prompt text, and
        // shares shareObjModel with the same result callback shape as the share button.
        ShareUtils.shareWithEvent(this, "", url, "把发型师推荐给朋友吧！", shareObjModel, new CustomSharePopup.ShareCallback() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                // 请求领取奖励接口
                if (eventPromoModel == null) {
                    return;
                }
                // Same reward request as the share button path, but this callback ignores the
                // response and leaves the tip visible.
                SalonLoading.getInstance().getRewardsAfterShowed(OrderEvaluateConfirmActivity.this, false, orderModel.id, eventPromoModel.getEventId(), new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int rspCode, String responseString, boolean isCache) {
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, String msg) {

            }
        });
    }

    /**
     * 统计埋点
     */
    private void dot(String key, String value, String eventName) {
        // Builds a one-entry map of key to value and reports it under eventName.
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        SalonLoading.getInstance().MobclickAgentonEvent(this, eventName, map);
    }

    @Override
    public boolean canBack() {
        // Broadcasts the evaluation status change before finishing, then still returns the base
        // class's canBack result.
        sendBroadcastMessage("order_status_changed_evaluate");
        finish();
        return super.canBack();
    }

}
