/*
 * Requests a pre-order for a group deal with arguments taken from the page, then opens the payment
 * screen with the returned trade number. It shows the server message instead if the request fails.
 * exec only reads the arguments, and pay builds the request and handles the response.
 */
package com.evraria.salon.hybrid;

import android.content.Intent;
import android.text.TextUtils;

import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.PayOrderActivity;
import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.ToastUtils;

import java.util.HashMap;

/**
 * 获取团购订单预支付信息
 */
public class PreDealGroupOrderHandler extends DSHybridHandler {


    public PreDealGroupOrderHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        String dealGroupId = getStringArgByName("dealGroupId");
        String hairdresserId = getStringArgByName("hairdresserId");
        String saleBufferId = getStringArgByName("saleBufferId");
        pay(dealGroupId, hairdresserId, saleBufferId);
    }


    /**
     * dealGroupId is always sent, even when empty. The two other ids are added only when they are
     * non-empty, and sourceType is always the fixed "2".
     */
    void pay(String dealGroupId, String hairdresserId, String saleBufferId) {


        HashMap<String, String> param = new HashMap();
        param.put("dealGroupId", dealGroupId);
        // An empty or null id leaves the key out of the request rather than sending a blank value.
        if (!TextUtils.isEmpty(hairdresserId)) {
            param.put("hairdresserId", hairdresserId);
        }

        if (!TextUtils.isEmpty(saleBufferId)) {
            param.put("saleBufferId", saleBufferId);
        }

        param.put("sourceType", "2");


        SalonLoading.getInstance().get(getContext(), "/api/dealgroup/order/preorder", param, false, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean isReadCache) {

                // The body is parsed before the status check because both branches use the model:
                // the trade number on success and the message on failure.
                SimpleMessageModel model = ModelParser.parseModel(content, SimpleMessageModel.class);

                // Only status 200 counts as success. Any other status shows the message as a toast
                // and leaves the page where it is.
                if (statusCode == 200) {
                    Intent intent = new Intent(getContext(), PayOrderActivity.class);
                    intent.putExtra("ordertype", "5");
                    // If the response has no tradeNo, the payment screen gets an empty string.
                    intent.putExtra("tradeno", model.getDataValue("tradeNo", ""));
                    startActivity(intent);
                } else {
                    ToastUtils.toast(model.getMsg());
                }
            }
        });

    }
}
