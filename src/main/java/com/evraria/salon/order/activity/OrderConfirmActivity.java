/*
 * Shows the screen that appears once an order is complete, driven by the OrderModel passed in
 * under INTENT_ENTITY. setupView reads that order, wires the banner adapter and shows the evaluate
 * prompt only for unevaluated orders. It then starts two asynchronous requests keyed by the order
 * id: getData loads promotion data into eventPromoModel and the award tip, and getBanner fills
 * orderAdBanner and refreshes the adapter. Tapping evaluate hands the order and any loaded
 * promotion to OrderEvaluateFragment and closes this screen. A result for EVALUATECONFIMBACK with
 * RESULT_OK also closes it.
 */
package com.evraria.salon.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.BannerModel;
import com.evraria.salon.model.EventPromoModel;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.adapter.OrderBannerListAdapter;
import com.evraria.salon.order.fragment.OrderEvaluateFragment;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Function:订单完成
 */

public class OrderConfirmActivity extends BaseActivityV2 implements View.OnClickListener{

    /**
     * Request code checked in onActivityResult; a screen started with it that returns RESULT_OK
     * closes this activity as well.
     */
    public static final int EVALUATECONFIMBACK = 1000;

    /**
     * Intent extra key under which the completed OrderModel must arrive; setupView dereferences it
     * without a null check.
     */
    public static final String INTENT_ENTITY = "entity";


    @InjectView(R.id.order_to_evaluate)
    private LinearLayout order_to_evaluate;
    @InjectView(R.id.listview_order_to_banner)
    private ListView listview_order_to_banner;
    @InjectView(R.id.txt_awardtips)
    private TextView txt_awardtips;

    /**
     * Set once in setupView; its id keys both network requests, and the whole object is forwarded
     * to the evaluation fragment.
     */
    private OrderModel orderModel;
    /**
     * Stays null until the getData response is parsed, so the evaluate click forwards it only if
     * that request has already finished.
     */
    private EventPromoModel eventPromoModel;

    /*广告*/
    private List<BannerEntity> orderAdBanner = new ArrayList<>();
    /**
     * Must exist before getBanner runs, because the banner callback calls resetData on it.
     */
    private OrderBannerListAdapter orderBannerListAdapter = null;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Hides the action bar's left back view, so leaving goes through canBack or the bottom
        // buttons.
        actionBar.setDisplayLeftBackView(false);
    }

    @Override
    public void setupView() {
        super.setupView();
        setTitle(getResources().getString(R.string.act_cus_order_confirm));
        // Must run before getData and getBanner, which both read orderModel.id.
        orderModel = this.<OrderModel>getSerializableParam(INTENT_ENTITY, OrderModel.class);
        orderBannerListAdapter = new OrderBannerListAdapter(this, orderAdBanner,
                new OrderBannerListAdapter.BannerListListener() {
                    @Override
                    public void onClickItem(BannerEntity entity) {
                        HashMap<String,String> hashMapPut = new HashMap<>();
                        hashMapPut.put("广告页跳转","Banner");
                        SalonLoading.getInstance().MobclickAgentonEvent(OrderConfirmActivity.this,"CommentCompleteBannerClick", hashMapPut);
                        // Each banner click records an event and then navigates using the entity's
                        // link title, link URL and extra content.
                        JumpUtils.jump2Activity(OrderConfirmActivity.this, entity.linkUrlTitle, entity.linkUrl, entity.extraContent);
                    }
        });
        listview_order_to_banner.setAdapter(orderBannerListAdapter);
        // An evaluationStatus of 0 is the only value that shows the evaluate prompt; every other
        // value hides it with GONE.
        if (orderModel.evaluationStatus == 0) {
            order_to_evaluate.setVisibility(View.VISIBLE);
        } else {
            order_to_evaluate.setVisibility(View.GONE);
        }
        getData();
        getBanner();
    }

    private void setAwardtips() {
        // Any missing link (model, its event attributes or the confirm-success text) hides the tip
        // with GONE; otherwise the tip shows that text.
        if (CheckUtil.isEmpty(eventPromoModel)|| CheckUtil.isEmpty(eventPromoModel.getEventAttr()) || CheckUtil.isEmpty(eventPromoModel.getEventAttr().promoInfoOnConfirmSuccess)) {
            txt_awardtips.setVisibility(View.GONE);
        } else {
            txt_awardtips.setVisibility(View.VISIBLE);
            txt_awardtips.setText(eventPromoModel.getEventAttr().promoInfoOnConfirmSuccess);
        }

    }

    @Override
    @OnClick({R.id.ll_tohome, R.id.ll_share, R.id.go_evaluate})
    public void onClick(View v) {
        HashMap<String,String> hashMapPut = new HashMap<>();
        // One map serves every click, but only the go_evaluate branch fills it.
        switch (v.getId()) {
            case R.id.ll_tohome:
                JumpUtils.jump2HomePage(OrderConfirmActivity.this);
                break;
            case R.id.ll_share:

                break;
            case R.id.go_evaluate:
                hashMapPut.put("确认订单页","立即评价");
                SalonLoading.getInstance().MobclickAgentonEvent(this,"ConfirmCompleteWriteCommentClick", hashMapPut);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderentity", orderModel);
                // If the promotion request has not returned yet, the fragment gets the order only.
                if (eventPromoModel != null) {
                    bundle.putSerializable("eventpromomodel_topbanner", eventPromoModel);
                }
                startFragment(OrderEvaluateFragment.class, bundle);
                // Finishing after the fragment starts means back navigation does not return to
                // this completion screen.
                finish();
                break;

        }
    }

    private void getBanner() {
        SalonLoading.getInstance().post_confirm_success_ad(this, false, orderModel.id, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseString, boolean isCache) {
                // A non-200 status hides the banner container with INVISIBLE, which keeps its
                // layout space; an empty body or empty list returns without changing its
                // visibility.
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
                // Clears and refills the same list object the adapter was built with, so a
                // repeated response replaces the banners rather than appending to them.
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
                // Any exception ends the callback without touching the tip, leaving it as the
                // layout set it.
                if (!CheckUtil.isEmpty(e)) {
                    return;
                }
                if (statusCode == 200) {
                    eventPromoModel = ModelParser.parseModel(result, EventPromoModel.class);
                    // A failed parse hides the tip with INVISIBLE, while an empty model inside
                    // setAwardtips hides it with GONE.
                    if (CheckUtil.isEmpty(eventPromoModel)) {
                        txt_awardtips.setVisibility(View.INVISIBLE);
                    } else {
                        setAwardtips();
                    }
                } else {
                    txt_awardtips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results other than RESULT_OK, are ignored.
        switch (requestCode) {
            case EVALUATECONFIMBACK:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean canBack() {
        HashMap<String,String> hashMapPut = new HashMap<>();
        hashMapPut.put("确认订单页","返回");
        SalonLoading.getInstance().MobclickAgentonEvent(this,"ConfirmCompleteGoBackClick", hashMapPut);
        // Records the back event first, then lets the base class decide whether back is allowed.
        return super.canBack();
    }
}
