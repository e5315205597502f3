package com.evraria.salon.model;

import com.google.gson.annotations.SerializedName;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * A payment order made by the server for a third-party payment: the trade number, the payment
 * type (1 Alipay, 2 WeChat) and the signed request for that payment's SDK.
 */
public class ThirdPayOrderModel extends BaseModel {

    public String tradeNo;
    private int paymentType;
    private PrepaySign prepaySign;

    public int getPaymentType() {
        return paymentType;
    }

    /**
     * Never null: an empty sign when the server sent none.
     */
    public PrepaySign getPrepaySign() {
        if (prepaySign == null) {
            prepaySign = new PrepaySign();
        }
        return prepaySign;
    }

    /**
     * The signed request: orderInfo for Alipay, the WeChat Pay fields for WeChat.
     */
    public static class PrepaySign extends BaseModel {
        public String orderInfo;
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        @SerializedName("package")
        public String packageValue;
        public String sign;

        /**
         * The signed order string handed to the Alipay SDK as it is.
         */
        public String toAlipayContent() {
            return orderInfo;
        }

        /**
         * The WeChat Pay request as JSON of its fields (appId, partnerId, prepayId, ...).
         */
        public String toWXPayContent() {
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = packageValue;
            req.sign = sign;
            return ModelParser.toJson(req);
        }
    }
}
