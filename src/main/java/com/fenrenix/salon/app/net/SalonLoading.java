/*
 * Acts as the app's single HTTP gateway: one lazily created instance whose endpoint methods each
 * build a query map or a JSON body, then pass it to get, post, postBBS, getBBS, uploadFile or a
 * direct DELETE. Every one of those paths ends in execRequest. A path without "://" is resolved
 * against SERVER_URL, or against SERVER_BBS_URL for the BBS variants, so callers may pass either a
 * relative path or a full URL. execRequest runs the request asynchronously and reports both
 * success and failure through SalonRequestCallback.requestSuccess. It also drives the one progress
 * dialog that all requests share, through showProgressbar and closeProgressbar. Alongside the
 * requests, the class keeps city choices in preferences, formats times, dates and prices, and
 * adapts LibraryLoadingCallback to SalonRequestCallback.
 */
package com.fenrenix.salon.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.customer.entity.CustomerEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.lib.net.loadbuilder.LibraryLoadingCallback;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.evraria.salon.bizutils.AppConfigUtils;
import com.evraria.salon.c2cstatistics.C2cStatistics;
import com.evraria.salon.model.ServiceItemTagModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.okhttp.StringCallbackWithC2c;
import com.evraria.salon.util.DomainSwitch;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.okhttp.OkHttpRequest;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.okhttp.cache.CacheMode;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.IntentUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.NetworkUtils;
import com.evraria.salonlibrary.util.TaskExecUtils;
import com.evraria.salonlibrary.widget.ScaleBallProgressDialog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Its only mutable state is commonProgressDialog, the singleton reference and the static token.
 * Every endpoint method returns void and delivers its outcome only through the callback it is
 * given. Several methods return early without ever calling that callback.
 */
public class SalonLoading {

    /**
     * Base for every relative path passed to get, post and uploadFile. Methods that build full
     * URLs from it themselves produce strings containing "://", so the helpers leave those URLs
     * unchanged instead of prefixing them twice.
     */
    public static final String SERVER_URL = "http://api.salon.example/salon";
    public static final String SERVER_WEB_URL = "http://www.salon.example/mweb";
    public static final String SERVER_MWEB_URL = "http://m.salon.example";

    /**
     * Base used only by postBBS and getBBS when the path is relative. Absolute URLs passed to them
     * keep their own host.
     */
    public static final String SERVER_BBS_URL = "http://api.salon.example/bbs";

    /**
     * Value written to BroadcastMessage.what by getIMMessageCount before posting on the default
     * EventBus. A listener recognises the unread-count event by comparing against this exact
     * string.
     */
    public static final String IM_MESSAGE_COUNT_CHANGE = "_IM_messAGe_UnReAD_cOUnt";

    /**
     * A single dialog serves every request that asks for a progress bar, because there is only one
     * instance. showProgressbar creates it only when none is showing, and closeProgressbar drops
     * the reference once getDlgShowCount reaches zero or below.
     */
    ScaleBallProgressDialog commonProgressDialog;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SalonLoading() {
    }

    /**
     * Set on the first getInstance call and never reset afterwards.
     */
    private static SalonLoading ionLoading = null;

    /**
     * 旧版界面的登录信息
     */
    public static Token token = new Token();

    /**
     * The lock makes concurrent first calls yield one instance, and therefore one shared progress
     * dialog for all requests.
     */
    public static synchronized SalonLoading getInstance() {
        if (ionLoading == null) {
            ionLoading = new SalonLoading();
        }
        return ionLoading;
    }

    /**
     * 上传友盟推送的 deviceToken
     * @param context acitivity helper for callback
     * @param deviceToken umengDeviceToken
     * @param callback callback
     */
    public void postUmengDeviceToken(Activity context, String deviceToken, SalonRequestCallback callback) {

        // A null or empty token sends nothing and never invokes the callback, so callers must not
        // wait on it.
        if(TextUtils.isEmpty(deviceToken))
            return;

        JsonObject jsonObject = new JsonObject();

        // alias and system are always sent. mobile is added only when the account service reports
        // a non-empty number.
        jsonObject.addProperty("alias", "customer");

        jsonObject.addProperty("system", "Android");

        if(!TextUtils.isEmpty(Salon.instance().accountService().mobile()))
            jsonObject.addProperty("mobile", Salon.instance().accountService().mobile());

        jsonObject.addProperty("deviceToken", deviceToken);

        // The relative path is resolved by post against SERVER_URL. No progress dialog is shown,
        // so the finish flag has no effect here.
        post(context, "/api/pushkeyinfo/remember", jsonObject, false, false, callback);
    }


    /**
     * @param context  活动上下文
     * @param showBar  是否展示进度条
     * @param callback 回调
     */
    public void post_preorder_cp(Activity context, boolean showBar, PayMessage payMessage, SalonRequestCallback callback) {

        // Builds the preorder body from payMessage: productType, an optional product id, an
        // optional hairdresser id, orderDay and originalOrderId, then orderTime, items and
        // promoItems arrays. payMessage.hairdresser() is dereferenced before its id is checked, so
        // it must not be null.
        JsonObject finalJson = new JsonObject();
        finalJson.addProperty("productType", payMessage.productType);
        if (!CheckUtil.isEmpty(payMessage.productModel)) {
            finalJson.addProperty("product", payMessage.productModel.id);
        }
        if (!TextUtils.isEmpty(payMessage.hairdresser().id))
            finalJson.addProperty("hairdresser", payMessage.hairdresser().id);
        finalJson.addProperty("orderDay", payMessage.orderDay);
        finalJson.addProperty("originalOrderId", payMessage.orderid);

        JsonParser jsonParser1 = new JsonParser();
        JsonArray jsonArray = new JsonArray();
        // orderTime is converted to text and parsed as JSON, so a value such as 1030 ends up as
        // the numeric element of the one-element array [1030].
        JsonElement jsonElement2 = jsonParser1.parse("" + payMessage.orderTime);
        jsonArray.add(jsonElement2);
        finalJson.add("orderTime", jsonArray);

        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray2 = new JsonArray();
        //促销信息
        JsonArray promoArray = new JsonArray();
        // Visits every item slot. Empty slots are skipped entirely and contribute neither an items
        // entry nor a promo entry.
        for (int i = 0; i < payMessage.getItemSize(); i++) {
            if (!TextUtils.isEmpty(payMessage.getItem(i))) {
                // Each item string must be JSON text that JsonParser accepts. A malformed item
                // throws out of this method before any request is sent.
                JsonElement jsonElement = jsonParser.parse(payMessage.getItem(i));
                jsonArray2.add(jsonElement);
                // The service item model at the same index supplies the default tag, and only a
                // tag with eventType 2 adds an eventId/itemId entry. For example, three items
                // where only the second carries eventType 2 give an items array of length 3 and a
                // promoItems array of length 1.
                ServiceItemTagModel serviceItemTagModel = payMessage.getServiceItemModel(i).getDefaultTag();
                if (null != serviceItemTagModel && serviceItemTagModel.eventType == 2) {
                    JsonObject jsonPromoBean = new JsonObject();
                    jsonPromoBean.addProperty("eventId", serviceItemTagModel.eventId);
                    jsonPromoBean.addProperty("itemId", serviceItemTagModel.itemId);
                    promoArray.add(jsonPromoBean);
                }

            }
        }

        // promoItems is always present in the body, as an empty array when no item qualifies.
        finalJson.add("items", jsonArray2);
        finalJson.add("promoItems", promoArray);

        // The URL is built absolute here, and post keeps it because it contains "://".
        String url = SERVER_URL + "/api/customer/preorder";
        post(context, url, finalJson, showBar, false, callback);
    }

    /**
     * @param context  活动上下文
     * @param showBar  是否展示进度条
     * @param callback 回调
     */
    public void all_hairdress_calendars_get(Activity context, boolean showBar, SalonRequestCallback callback) {

        // A null activity aborts silently and the callback is never called.
        if (context == null) return;

        // The true passed as the finish flag means that cancelling the progress dialog calls
        // onBackPressed on this activity.
        Map<String, String> parmasmap = new HashMap();
        // get_data(1, 0) gives today's date as yyyy-MM-dd, and day is fixed at 14.
        parmasmap.put("date", get_data(1, 0));
        parmasmap.put("day", "14");

        get(context, SERVER_URL + "/api/hairdresser/calendar", parmasmap, showBar, true, callback);

    }

    /**
     * @param context      活动上下文
     * @param showBar      是否展示进度条
     * @param hairdress_id 发型师ID
     * @param callback     回调
     */
    public void hairdress_calendars_get(Activity context, boolean showBar, final String hairdress_id, String orderid, SalonRequestCallback callback) {

        if (context == null) return;

        // hairdress_id is concatenated into the path as it is, so it must be a plain path segment.
        // orderid is added only when CheckUtil reports it non-empty.
        String uri = "/api/hairdresser/" + hairdress_id + "/calendar";
        //非必要
        Map<String, String> parmasmap = new HashMap();
        if(!CheckUtil.isEmpty(orderid))
            parmasmap.put("orderid", orderid);
        
        // Same today-plus-14 window as all_hairdress_calendars_get.
        parmasmap.put("date", get_data(1, 0));
        parmasmap.put("day", "14");

        get(context, SERVER_URL + uri, parmasmap, showBar, true, callback);

    }

    /**
     * Sends an empty query map. Like the calendar requests, it passes true as the finish flag, so
     * backing out of the progress dialog also leaves the activity.
     */
    public void hairdress_project_get(Activity context, boolean showBar, String hairdress_id, SalonRequestCallback callback) {

        if (context == null) return;

        String uri = "/api/hairdresser/" + hairdress_id + "/myItemList";
        Map<String, String> parmasmap = new HashMap();

        get(context, SERVER_URL + uri, parmasmap, showBar, true, callback);

    }


    /**
     * There is no null check on context here. execRequest still sends the request and only skips
     * the progress dialog when the activity is null.
     */
    public void allCity_cp(Activity context, boolean showBar, SalonRequestCallback callback) {
        String url = SERVER_URL + "/api/city/list";
        Map<String, String> parmasmap = new HashMap();
        get(context, url, parmasmap, showBar, false, callback);
    }


    public void about_cp(Activity context, boolean showBar, SalonRequestCallback callback) {
        String url = SERVER_URL + "/api/pub/about";
        Map<String, String> parmasmap = new HashMap();
        get(context, url, parmasmap, showBar, false, callback);
    }


    /**
     * A like is an empty-body POST on the stylist's like path. del_like_hairdresser_cp removes it
     * with a DELETE on the same path.
     */
    public void like_hairdresser_cp(Activity context, boolean showBar, String hairdressId, SalonRequestCallback callback) {

        if (context == null) return;

        String url = SERVER_URL + "/api/hairdresser/" + hairdressId + "/like";
        post(context, url, new JsonObject(), showBar, false, callback);
    }

    public void del_like_hairdresser_cp(Activity context, String hairdressId, SalonRequestCallback callback) {

        String url = SERVER_URL + "/api/hairdresser/" + hairdressId + "/like";
        // DELETE requests bypass get and post, so the URL must already be absolute; execRequest
        // adds no base URL. The progress dialog is always requested here.
        execRequest(context, OkHttpUtils.delete(url), true, false, callback);
    }


    public void getRefundDetailData(Activity context, boolean showBar, String orderId, String tradeNo, SalonRequestCallback callback) {

        if (context == null) return;

        String url = SERVER_URL + "/api/customer/order/refundFlow";

        Map<String, String> parmasmap = new HashMap<>();
        // Either identifier may be missing. orderId is tested with CheckUtil and tradeNo with
        // TextUtils, and a missing value is simply left out of the query.
        if(!CheckUtil.isEmpty(orderId))
            parmasmap.put("orderId", orderId);
        if(!TextUtils.isEmpty(tradeNo))
            parmasmap.put("tradeNo", tradeNo);


        get(context, url, parmasmap, showBar, false, callback);
    }

    public void delete_order_cp(Activity context, boolean showBar, String orderid, SalonRequestCallback callback) {

        if (context == null) return;

        // orderid fills the %s, so "A1" gives SERVER_URL + "/api/customer/order/A1". A null id is
        // formatted as the text "null".
        String url = SERVER_URL + String.format("/api/customer/order/%s", orderid);
        execRequest(context, OkHttpUtils.delete(url), showBar, false, callback);

    }


    public void haridresserDetails_cp(final Activity context, boolean showBar, String hairdresserId, String keywords, int type, int position, int stopTime, SalonRequestCallback callback) {

        if (context == null) return;

        String uri = "/api/hairdresser/" + hairdresserId;

        Map<String, String> parmasmap = new HashMap<>();
        // keywords is put as given. The three ints go as decimal strings, so type 2 is sent as
        // "2".
        parmasmap.put("keywords", keywords);
        parmasmap.put("type", type + "");
        parmasmap.put("position", position + "");
        parmasmap.put("stopTime", stopTime + "");

        get(context, SERVER_URL + uri, parmasmap, showBar, true, callback);

    }

    /**
     * 更新用户信息
     *
     * @param context
     */
    public void update_me(final Activity context, boolean showBar, String key, String val, SalonRequestCallback callback) {

        if (context == null) return;

        // The profile update is one key/value pair, so each call changes only the single field
        // named by key.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("key", key);
        jsonObject.addProperty("val", val);

        String url = SERVER_URL + "/api/customer/me";

        post(context, url, jsonObject, showBar, false, callback);
    }


    public void getSmsResetCode(Activity context, boolean showBar, String key, SalonRequestCallback callback) {
        if (context == null)
            return;
        JsonObject jsonObject = new JsonObject();
        // The method's key argument is sent as the mobile field of the reset-code request.
        jsonObject.addProperty("mobile", key);
        String url = SERVER_URL + "/api/pub/sms/resetcode";
        post(context, url, jsonObject, showBar, false, callback);
    }


    /**
     * 确认订单成功
     * @param context                 活动上下文
     * @param showBar                 是否展示进度条
     * @param callback                回调
     */
    public void post_confirm_success_ad(Activity context, boolean showBar, String orderid, SalonRequestCallback callback) {
        if (context == null)
            return;
        // This call and post_confirm_evaluation_success_ad both log the id and send it as
        // originalOrderId; they differ only in the path.
        JsonObject jsonObject = new JsonObject();
        Log.i("originalOrderId  " + orderid);
        jsonObject.addProperty("originalOrderId", orderid);
        String url = SERVER_URL + "/api/customer/order/confirmSuccess";
        post(context, url, jsonObject, showBar, false, callback);
    }

    /**
     * 确认评价成功
     * @param context    活动上下文
     * @param showBar    是否展示进度条
     * @param callback   回调
     */
    public void post_confirm_evaluation_success_ad(Activity context, boolean showBar, String orderid, SalonRequestCallback callback) {
        if (context == null)
            return;
        // Same body as post_confirm_success_ad, sent to the evaluation-success path.
        JsonObject jsonObject = new JsonObject();
        Log.i("originalOrderId  " + orderid);
        jsonObject.addProperty("originalOrderId", orderid);
        String url = SERVER_URL + "/api/customer/order/evaluationSuccess";
        post(context, url, jsonObject, showBar, false, callback);
    }

    public void customerResetPassword(Activity context, boolean showBar, String mobile, String validCode, String password, SalonRequestCallback callback) {
        if (context == null)
            return;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        // validCode is sent under the lowercase key validcode, together with mobile and password
        // in a single body.
        jsonObject.addProperty("validcode", validCode);
        jsonObject.addProperty("password", password);
        String url = SERVER_URL + "/api/pub/customer/resetpasswd";
        post(context, url, jsonObject, showBar, false, callback);
    }


    public void getEventPromoData(Activity context, boolean showBar, String orderId, SalonRequestCallback callback) {
        if (context == null)
            return;
        JsonObject jsonObject = new JsonObject();
        // The order id is sent in a JSON body rather than as a query parameter.
        jsonObject.addProperty("orderId", orderId);
        String url = SERVER_URL + "/api/customer/order/eventPromo";
        post(context, url, jsonObject, showBar, false, callback);
    }


    public void getRewardsAfterShowed(Activity context, boolean showBar, String orderId, String eventId, SalonRequestCallback callback) {
        if (context == null)
            return;
        JsonObject jsonObject = new JsonObject();
        // Both ids are sent as strings in one body.
        jsonObject.addProperty("orderId", orderId);
        jsonObject.addProperty("eventId", eventId);
        String url = SERVER_URL + "/api/event/shareSuccess";
        post(context, url, jsonObject, showBar, false, callback);
    }


    /**
     * 获取用户余额金额
     *
     * @param context  活动上下文
     * @param showBar  是否展示进度条
     * @param callback 回调
     */
    public void getMyWallet(Activity context, boolean showBar, SalonRequestCallback callback) {

        if (context == null)
            return;

        String url = SERVER_URL + "/api/dealcard/mywallet";

        // The wallet query carries no parameters; get receives an empty map.
        Map<String, String> parmasmap = new HashMap();


        get(context, url, parmasmap, showBar, false, callback);
    }

    /**
     * 获取消费，储值明细
     *
     * @param context  活动上下文
     * @param showBar  是否展示进度条
     * @param callback 回调
     */
    public void getConsumptionRechargeDetail(Activity context, boolean showBar, int nextIndex, String prevEndIndex, SalonRequestCallback callback) {
        if (context == null)
            return;

        String url = SERVER_URL + "/api/dealcard/tradeaccount";

        Map<String, String> parmasmap = new HashMap();
        // Paging pair: nextIndex is sent as a decimal string and prevEndIndex is put into the map
        // exactly as given.
        parmasmap.put("nextIndex", nextIndex + "");
        parmasmap.put("prevEndIndex", prevEndIndex);


        get(context, url, parmasmap, showBar, false, callback);
    }

    public void getBalanceRefundDetail(Activity context, boolean showBar, int nextIndex, String prevEndIndex, SalonRequestCallback callback) {
        if (context == null)
            return;

        String url = SERVER_URL + "/api/dealcard/refundaccount";

        Map<String, String> parmasmap = new HashMap();
        // Same paging pair as getConsumptionRechargeDetail, sent to the refund-account path.
        parmasmap.put("nextIndex", nextIndex + "");
        parmasmap.put("prevEndIndex", prevEndIndex);


        get(context, url, parmasmap, showBar, false, callback);
    }


    public void getBalanceRefundProgerss(Activity context, boolean showBar, SalonRequestCallback callback) {
        if (context == null)
            return;

        String url = SERVER_URL + "/api/dealcard/refundflow";

        // Sent with an empty parameter map.
        Map<String, String> parmasmap = new HashMap();


        get(context, url, parmasmap, showBar, false, callback);
    }

    /**
     * 获取退款申请信息
     *
     * @param context  活动上下文
     * @param showBar  是否展示进度条
     * @param callback 回调
     */
    public void getApplyRefundData(Activity context, boolean showBar, SalonRequestCallback callback) {
        if (context == null)
            return;

        String url = SERVER_URL + "/api/dealcard/refundapply";

        // Sent with an empty parameter map.
        Map<String, String> parmasmap = new HashMap();


        get(context, url, parmasmap, showBar, false, callback);
    }


    /**
     * 提交退款申请
     *
     * @param context       活动上下文
     * @param showBar       是否展示进度条
     * @param callback      回调
     * @param walletId      钱包ID
     * @param walletVersion 钱包版本号
     * @param grossAmount   退款金额
     * @param refundReason  退款理由
     */
    public void refundCommit(Activity context, boolean showBar, String walletId, double grossAmount, String walletVersion, String refundReason, SalonRequestCallback callback) {
        if (context == null)
            return;

        String url = SERVER_URL + "/api/dealcard/refundsubmit";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("walletId", walletId);
        // grossAmount is added as a JSON number, so 50.5 is sent as 50.5. walletId, walletVersion
        // and refundReason go as strings.
        jsonObject.addProperty("grossAmount", grossAmount);
        jsonObject.addProperty("walletVersion", walletVersion);
        jsonObject.addProperty("refundReason", refundReason);

        post(context, url, jsonObject, showBar, false, callback);
    }

    /**
     * 获取充值档位列表
     *
     * @param context  活动上下文
     * @param showBar  是否展示进度条
     * @param callback 回调
     */
    public void getRecommendRechargeList(Activity context, boolean showBar, SalonRequestCallback callback) {
        if (context == null)
            return;

        String url = SERVER_URL + "/api/dealcard/recommendlist";
        Map<String, String> parmasmap = new HashMap();


        get(context, url, parmasmap, showBar, false, callback);
    }

    /**
     * 充值卡预支付
     */
    public void prepayDealCard(Activity context, JsonObject param, boolean showBar, SalonRequestCallback callback) {
        // There is no null check. The caller-built param goes straight to post, which substitutes
        // an empty object only when param is null.
        String url = SERVER_URL + "/api/dealcard/prepay";
        post(context, url, param, showBar, false, callback);

    }

    public void payDealCardNotify(Activity context, JsonObject param, boolean showBar, SalonRequestCallback callback) {
        // Forwards the caller's JSON without change. Like prepayDealCard, it sets no
        // finish-on-dismiss behaviour.
        String url = SERVER_URL + "/api/dealcard/paynotify";
        post(context, url, param, showBar, false, callback);

    }

    /**
     * 下单确认
     *
     * @param context  活动上下文
     * @param param
     * @param showBar  是否展示进度条
     * @param callback 回调
     */
    public void getOrderConfirmInfo(Activity context, Map<String, String> param, boolean showBar, SalonRequestCallback callback) {
        if (context == null)
            return;

        // The caller's map is sent as the query without change; a null map is replaced with an
        // empty one inside get. The true finish flag lets a dialog cancel back out of the
        // activity.
        String url = SERVER_URL + "/api/customer/orderconfirminfo";

        get(context, url, param, showBar, true, callback);
    }

    /**
     * 城市、定位与格式化（旧版界面使用）
     */
    public CityEntity getSelectCityPre() {
        // Reads the chosen city that putSelectCityPre saved as JSON. When nothing was stored,
        // CityEntity.getData receives the default value.
        return CityEntity.getData(PreferencesUtil.getPreferences("api/city/list/choosecity", ""));
    }

    public void putSelectCityPre(CityEntity cityEntity) {
        // The preference is written before the same JSON is handed to the city service, so both
        // hold the same city after this call.
        PreferencesUtil.putPreferences("api/city/list/choosecity", new Gson().toJson(cityEntity));
        // 请求带的是应用的城市，旧版界面选的城市也是应用的城市
        Salon.instance().cityService().update(new Gson().toJson(cityEntity));
    }

    public CityEntity getGpsCity() {
        // The GPS city has its own key, separate from the chosen city, and putGpsCity never
        // touches the city service.
        return CityEntity.getData(PreferencesUtil.getPreferences("api/city/list/gpscity", ""));
    }

    public void putGpsCity(CityEntity cityEntity) {
        PreferencesUtil.putPreferences("api/city/list/gpscity", new Gson().toJson(cityEntity));
    }

    /**
     * Returns the raw text stored under the city list key, or the default. No method in this class
     * writes that key.
     */
    public String getAllCityPreferListJson() {
        return PreferencesUtil.getPreferences("api/city/list", "");
    }

    /**
     * 是否保存过定位坐标
     */
    public boolean checkLocationPoint() {
        // The defaults of "0" make an unset coordinate count as missing, and both latitude and
        // longitude must be non-zero. A stored value that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(PreferencesUtil.getPreferences("Location_Latitude", "0")) != 0
                && Double.parseDouble(PreferencesUtil.getPreferences("Location_Longitude", "0")) != 0;
    }

    public static String getImageUrl(String id, int width, int height) {
        // Width and height become query values: id "p1" with 200 and 100 gives SERVER_URL +
        // "/api/pub/img/p1?w=200&h=100". The result is then passed through
        // DomainSwitch.wrapDomain.
        return DomainSwitch.instance().wrapDomain(SERVER_URL + "/api/pub/img/" + id + "?w=" + width + "&h=" + height);
    }

    /**
     * 应答信封中的 data（旧版界面按 data 解析）；没有 data 的应答原样返回
     */
    public static String dataOf(String body) {
        // The body is parsed as the response envelope. When data is null or empty, the whole body
        // is returned instead.
        String data = ModelParser.parseNewModel(body).getData();
        return TextUtils.isEmpty(data) ? body : data;
    }

    /**
     * 预约时段 1030 -> 10:30
     */
    public String integerToStrTime(Integer time) {
        // Hundreds give the hour and the remainder gives the minutes, each padded to two digits,
        // so 930 becomes "09:30". A null argument throws on unboxing.
        return String.format("%02d:%02d", time / 100, time % 100);
    }

    public String numPraceToString(Double price) {
        // Trailing zeros are dropped and at most two decimals are kept, so 12.0 prints "12" and
        // 12.50 prints "12.5".
        return new DecimalFormat("0.##").format(price);
    }

    public String longToString(long time) {
        // Formats epoch milliseconds in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 显示应答中的 msg；flag 为 1 时返回 true
     */
    public boolean showGetConnectMsg(Activity context, String body) {
        return showGetConnectMsg(context, body, true);
    }

    public boolean showGetConnectMsg(Activity context, String body, boolean showMsg) {
        // The message is toasted when it is non-empty and either showMsg is true or the flag is
        // not 1. With showMsg false, only failure messages reach the user. The return value
        // depends on the flag alone.
        SalonHttpResponse response = ModelParser.parseNewModel(body);
        if (!TextUtils.isEmpty(response.getMsg()) && (showMsg || response.getFlag() != 1))
            ToastUtil.toast(response.getMsg());
        return response.getFlag() == 1;
    }

    /*
     * 以下请求供旧版界面使用。接口路径与现行接口做同一件事的沿用现行路径。
     */

    public void delete_order_cp(Activity context, boolean showBar, String orderid, LibraryLoadingCallback callback) {
        // Overload for callers holding a LibraryLoadingCallback. It wraps the callback and
        // delegates, so the null-activity guard of the other version still applies.
        delete_order_cp(context, showBar, orderid, loadingCallback(callback));
    }

    /**
     * Adapter between the two callback types. The isCache flag is dropped because onCompleted
     * takes only the exception, the status and the body.
     */
    private static SalonRequestCallback loadingCallback(final LibraryLoadingCallback callback) {
        return new SalonRequestCallback() {
            // This method receives failures as well as successes, because execRequest reports both
            // through requestSuccess.
            @Override
            public void requestSuccess(Exception e, int statusCode, String returnData, boolean isCache) {
                callback.onCompleted(e, statusCode, returnData);
            }
        };
    }

    /**
     * Reads the arguments as key/value pairs. Pairs with a null value are omitted and a trailing
     * key without a value is ignored. Values are stringified, so params("page", 1, "shopId", null,
     * "size", 20) yields {page=1, size=20}.
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null)
                map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return map;
    }

    /**
     * Pairs the arguments like params does. A List becomes an array through getJsonArray and must
     * hold Strings, a Number stays numeric, and any other non-null value becomes a string. For
     * example, json("orderId", "A1", "payment", 2, "imgs", null) yields
     * {"orderId":"A1","payment":2}.
     */
    private static JsonObject json(Object... keyValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof List)
                json.add(String.valueOf(keyValues[i]), getJsonArray((List<String>) keyValues[i + 1]));
            else if (keyValues[i + 1] instanceof Number)
                json.addProperty(String.valueOf(keyValues[i]), (Number) keyValues[i + 1]);
            else if (keyValues[i + 1] != null)
                json.addProperty(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return json;
    }

    // 首页、广告、分类

    public void home_banner_list(Activity context, String position, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/advertisement/list", params("position", position), showBar, false, callback);
    }

    /**
     * Shortcut for the banner list with the position fixed to app_index_banner.
     */
    public void ad_cp(Activity context, boolean showBar, SalonRequestCallback callback) {
        home_banner_list(context, "app_index_banner", showBar, callback);
    }

    /**
     * Passing null params is allowed because get substitutes an empty map.
     */
    public void home_cateGory_list(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/productCategory/list", null, showBar, false, callback);
    }

    public void home_productCategory_all(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/productCategory/all", null, showBar, false, callback);
    }

    /**
     * Shop list paging never shows a progress dialog, whatever the caller does.
     */
    public void address_cp(Activity context, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/shop/list", params("page", page, "size", size), false, false, callback);
    }

    // 作品

    public void get_product_cp(Activity context, boolean showBar, String sort, String order, int page, int size, long since, long until, SalonRequestCallback callback) {
        get(context, "/api/product/list", params("sort", sort, "order", order, "page", page, "size", size, "since", since, "until", until), showBar, false, callback);
    }

    /**
     * since and until are ints here, unlike the long values in get_product_cp. Both are sent as
     * decimal strings.
     */
    public void get_product_category(Activity context, boolean showBar, String sort, String order, String categoryId, int page, int size, int since, int until, SalonRequestCallback callback) {
        get(context, "/api/product/list", params("sort", sort, "order", order, "categoryId", categoryId, "page", page, "size", size, "since", since, "until", until), showBar, false, callback);
    }

    /**
     * productId is concatenated straight into the path.
     */
    public void productDetails_cp(Activity context, boolean showBar, String productId, SalonRequestCallback callback) {
        get(context, "/api/product/" + productId, null, showBar, false, callback);
    }

    public void productListOfHairdresser_cp(Activity context, boolean showBar, String hairdresserId, String sort, String order, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/" + hairdresserId + "/product", params("sort", sort, "order", order, "page", page, "size", size), showBar, false, callback);
    }

    public void getCustomerEvalution(Activity context, boolean showBar, String productId, SalonRequestCallback callback) {
        get(context, "/api/product/" + productId + "/evaluation", null, showBar, false, callback);
    }

    /**
     * Like and favor are empty-body POSTs on relative paths. Their deletions below build the URL
     * from SERVER_URL explicitly, because DELETE goes straight to execRequest.
     */
    public void like_cp(Activity context, boolean showBar, String productId, SalonRequestCallback callback) {
        post(context, "/api/product/" + productId + "/like", new JsonObject(), showBar, false, callback);
    }

    public void del_like_cp(Activity context, String productId, SalonRequestCallback callback) {
        execRequest(context, OkHttpUtils.delete(SERVER_URL + "/api/product/" + productId + "/like"), true, false, callback);
    }

    public void favor_cp(Activity context, boolean showBar, String productId, SalonRequestCallback callback) {
        post(context, "/api/product/" + productId + "/favor", new JsonObject(), showBar, false, callback);
    }

    public void del_favor_cp(Activity context, String productId, SalonRequestCallback callback) {
        execRequest(context, OkHttpUtils.delete(SERVER_URL + "/api/product/" + productId + "/favor"), true, false, callback);
    }

    // 美发师

    public void hairdresserList_cp(Activity context, boolean showBar, String sort, String order, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/list", params("sort", sort, "order", order, "page", page, "size", size), showBar, false, callback);
    }

    /**
     * eventIds is joined with commas, so ["e1","e2"] becomes "e1,e2". A null districtId or shopId
     * is left out of the query by params.
     */
    public void get_hairdresserList_cp(Activity context, boolean showBar, String sort, String order, int page, int size, String districtId, String shopId, List<String> eventIds, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/list", params("sort", sort, "order", order, "page", page, "size", size, "districtId", districtId, "shopId", shopId, "eventIds", Collection2Utils.toStr(eventIds, ",")), showBar, false, callback);
    }

    /**
     * Adds the slot filter to the list query: orderDay as given, orderTime as a decimal string
     * such as "1030", and mobile when it is non-null.
     */
    public void get_calendarfree_hairdresserList_cp(Activity context, boolean showBar, String sort, String order, int page, int size, String districtId, String shopId, String orderDay, int orderTime, String mobile, List<String> eventIds, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/list", params("sort", sort, "order", order, "page", page, "size", size, "districtId", districtId, "shopId", shopId, "orderDay", orderDay, "orderTime", orderTime, "mobile", mobile, "eventIds", Collection2Utils.toStr(eventIds, ",")), showBar, false, callback);
    }

    public void last_hairdresser_cp(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/customer/lastHairdresser", null, showBar, false, callback);
    }

    /**
     * Uses the same path as last_hairdresser_cp, adding orderDay and orderTime to ask about one
     * specific slot.
     */
    public void last_hairdresser_calendarfree(Activity context, boolean showBar, String orderDay, int orderTime, SalonRequestCallback callback) {
        get(context, "/api/customer/lastHairdresser", params("orderDay", orderDay, "orderTime", orderTime), showBar, false, callback);
    }

    public void get_district_list(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/district/list", null, showBar, false, callback);
    }

    public void get_filter_list(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/filter/list", null, showBar, false, callback);
    }

    public void get_hairdress_evaluate(Activity context, String hairdresserId, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/hotEvaluation", params("hairdresserId", hairdresserId), false, false, callback);
    }

    /**
     * Unlike hairdress_calendars_get, the caller supplies date and day, and cancelling the dialog
     * does not finish the activity.
     */
    public void calendar_cp(Activity context, boolean showBar, String hairdresserId, String date, int day, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/" + hairdresserId + "/calendar", params("date", date, "day", day), showBar, false, callback);
    }

    public void my_hairdresser(Activity context, boolean showBar, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/customer/v2/hairdresser/like", params("page", page, "size", size), showBar, false, callback);
    }

    // 评价

    public void evaluationListHairdresser_cp(Activity context, boolean showBar, String hairdresserId, int level, long since, long until, int size, SalonRequestCallback callback) {
        get(context, "/api/evaluation/list", params("hairdresserId", hairdresserId, "level", level, "since", since, "until", until, "size", size), showBar, false, callback);
    }

    /**
     * Shares the list path with evaluationListHairdresser_cp and filters by productId instead of
     * hairdresserId.
     */
    public void evaluationListProduct_cp(Activity context, boolean showBar, String productId, int level, long since, long until, int size, SalonRequestCallback callback) {
        get(context, "/api/evaluation/list", params("productId", productId, "level", level, "since", since, "until", until, "size", size), showBar, false, callback);
    }

    public void getEvaluationData(Activity context, boolean showBar, String orderId, SalonRequestCallback callback) {
        get(context, "/api/customer/order/getEvaluation", params("orderId", orderId), showBar, false, callback);
    }

    public void evaluation_cp(Activity context, boolean showBar, String orderId, String serviceStar, String skillStar, String content, List<String> imgs, SalonRequestCallback callback) {
        // imgs goes through getJsonArray, so each image string is URL-encoded before it enters the
        // array. A null list leaves the key out.
        post(context, "/api/evaluation/order/evaluation", json("orderId", orderId, "serviceStar", serviceStar, "skillStar", skillStar, "content", content, "imgs", imgs), showBar, false, callback);
    }

    public void evaluation_updata(Activity context, boolean showBar, String orderId, String evaluationId, String serviceStar, String skillStar, String content, List<String> imgs, SalonRequestCallback callback) {
        // Same body as evaluation_cp plus evaluationId, sent to the update path.
        post(context, "/api/evaluation/order/evaluationUpdate", json("orderId", orderId, "evaluationId", evaluationId, "serviceStar", serviceStar, "skillStar", skillStar, "content", content, "imgs", imgs), showBar, false, callback);
    }

    // 账号

    public void login_cp(Activity context, boolean showBar, String mobile, String password, SalonRequestCallback callback) {
        // Both credentials travel in the JSON body of a POST.
        post(context, "/api/pub/customer/login", json("mobile", mobile, "password", password), showBar, false, callback);
    }

    public void login_fast_api(Activity context, boolean showBar, String mobile, String validcode, SalonRequestCallback callback) {
        // Fast login sends a validcode in place of a password.
        post(context, "/api/fast/login", json("mobile", mobile, "validcode", validcode), showBar, false, callback);
    }

    /**
     * Differs from getFastRegSmsVcode only by type, 3 here and 4 there. getSmsValidCode reaches
     * the same path with a caller-chosen type string.
     */
    public void getFastSmsVcode(Activity context, boolean showBar, String mobile, SalonRequestCallback callback) {
        get(context, "/api/fast/commValidCode", params("mobile", mobile, "type", 3), showBar, false, callback);
    }

    public void getFastRegSmsVcode(Activity context, boolean showBar, String mobile, SalonRequestCallback callback) {
        get(context, "/api/fast/commValidCode", params("mobile", mobile, "type", 4), showBar, false, callback);
    }

    public void getSmsVcode(Activity context, boolean showBar, String mobile, SalonRequestCallback callback) {
        post(context, "/api/pub/sms/regcode", json("mobile", mobile), showBar, false, callback);
    }

    public void registerUser(Activity context, boolean showBar, CustomerEntity customer, SalonRequestCallback callback) {
        // Maps CustomerEntity fields onto body keys: checkCode goes to validcode and passWord goes
        // to password.
        post(context, "/api/pub/reg", json("mobile", customer.mobile, "validcode", customer.checkCode, "password", customer.passWord), showBar, false, callback);
    }

    public void registerFastUser(Activity context, boolean showBar, CustomerEntity customer, SalonRequestCallback callback) {
        // Adds nick and sex to the registerUser fields. json sends sex as a number or as text
        // depending on its runtime type, and leaves it out when null.
        post(context, "/api/register/registerLogin", json("mobile", customer.mobile, "validcode", customer.checkCode, "password", customer.passWord, "nick", customer.nick, "sex", customer.sex), showBar, false, callback);
    }

    public void logout(Activity context, boolean showBar, SalonRequestCallback callback) {
        // Logout is an empty-body POST.
        post(context, "/api/pub/logout", new JsonObject(), showBar, false, callback);
    }

    /**
     * Fetched without a progress dialog, so it can run in the background.
     */
    public void get_cus_info(Activity context, SalonRequestCallback callback) {
        get(context, "/api/customer/me", null, false, false, callback);
    }

    public void get_mycenter_moreInfo(Activity context, SalonRequestCallback callback) {
        get(context, "/api/customer/me/moreInfo", null, false, false, callback);
    }

    public void recruitment_cp(Activity context, boolean showBar, String name, String mobile, int wage, String evaluate, SalonRequestCallback callback) {
        // wage is sent as a JSON number and the other fields as strings.
        post(context, "/api/customer/recruitment", json("name", name, "mobile", mobile, "wage", wage, "evaluate", evaluate), showBar, false, callback);
    }

    // 我的收藏、晒图

    public void collect_cp(Activity context, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/customer/favor", params("page", page, "size", size), false, false, callback);
    }

    /**
     * Paged by since/until bounds rather than by page number.
     */
    public void hair_cp(Activity context, long since, long until, int size, SalonRequestCallback callback) {
        get(context, "/api/customer/hair", params("since", since, "until", until, "size", size), false, false, callback);
    }

    public void release_page(Activity context, boolean showBar, String img, SalonRequestCallback callback) {
        post(context, "/api/customer/hair", json("img", img), showBar, false, callback);
    }

    public void delete_hair_cp(Activity context, boolean showBar, String id, LibraryLoadingCallback callback) {
        // Adapts the LibraryLoadingCallback and issues a DELETE with an explicitly absolute URL.
        execRequest(context, OkHttpUtils.delete(SERVER_URL + "/api/customer/hair/" + id), showBar, false, loadingCallback(callback));
    }

    // 优惠券

    public void coupon_cp(Activity context, int page, int size, int status, SalonRequestCallback callback) {
        get(context, "/api/coupon/pagelist", params("page", page, "size", size, "status", status), false, false, callback);
    }

    /**
     * Only payMessage.orderid is read and sent.
     */
    public void coupon_available_cp(Activity context, PayMessage payMessage, SalonRequestCallback callback) {
        get(context, "/api/coupon/available", params("orderId", payMessage.orderid), false, false, callback);
    }

    /**
     * hairdresserId is sent under the key id. A null productId is omitted.
     */
    public void hairdresser_coupon_cp(Activity context, int page, int size, int status, String hairdresserId, String productId, SalonRequestCallback callback) {
        get(context, "/api/coupon/hairdresserCouponList", params("page", page, "size", size, "status", status, "id", hairdresserId, "productId", productId), false, false, callback);
    }

    public void post_coupon_exchange(Activity context, boolean showBar, String couponCode, SalonRequestCallback callback) {
        post(context, "/api/coupon/exchange", json("couponCode", couponCode), showBar, false, callback);
    }

    public void post_coupon_use(Activity context, boolean showBar, String orderId, List<CouponEntity> coupons, SalonRequestCallback callback) {
        // Only the first coupon is used. An empty list makes the value null, which json omits, so
        // the body then holds only orderId. A null list throws before anything is sent.
        post(context, "/api/coupon/usecoupon", json("orderId", orderId, "customerCouponId", coupons.isEmpty() ? null : coupons.get(0).customerCouponId), showBar, false, callback);
    }

    public void post_sendCoupon_use(Activity context, boolean showBar, String hairdresserId, String productId, CouponEntity coupon, SalonRequestCallback callback) {
        // coupon.id is read before sending, so coupon must not be null.
        post(context, "/api/hairdresser/sendCoupon", json("couponId", coupon.id, "hairdresserId", hairdresserId, "productId", productId), showBar, false, callback);
    }

    // 订单、支付、退款

    public void order_orderlist(Activity context, boolean showBar, int status, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/customer/order/list", params("status", status, "page", page, "size", size), showBar, false, callback);
    }

    public void order_common_cp(Activity context, boolean showBar, String name, String mobile, String productType, String hairdresser, String product, List<String> items, String orderDay, List<String> orderTime, int payment, SalonRequestCallback callback) {
        // items and orderTime become arrays through getJsonArray and payment becomes a number.
        // Null strings are left out of the body.
        post(context, "/api/customer/order", json("name", name, "mobile", mobile, "productType", productType, "hairdresser", hairdresser, "product", product, "items", items, "orderDay", orderDay, "orderTime", orderTime, "payment", payment), showBar, false, callback);
    }

    public void pay_cp(Activity context, boolean showBar, String orderId, int payment, SalonRequestCallback callback) {
        // The payment type goes as a number, and the order id sits in the path.
        post(context, "/api/customer/order/" + orderId + "/pay", json("payment", payment), showBar, false, callback);
    }

    public void pay_subOrer_cp(Activity context, boolean showBar, String orderId, SalonRequestCallback callback) {
        post(context, "/api/customer/order/" + orderId + "/paySubOrder", new JsonObject(), showBar, false, callback);
    }

    public void pay_order_confirm(Activity context, boolean showBar, String orderId, SalonRequestCallback callback) {
        // The order id is sent under the key originalOrderId.
        post(context, "/api/customer/order/confirm", json("originalOrderId", orderId), showBar, false, callback);
    }

    public void post_payMentStatusLog(Activity context, String orderId, SalonRequestCallback callback) {
        // Logged without a progress dialog.
        post(context, "/api/customer/order/paymentStatusLog", json("orderId", orderId), false, false, callback);
    }

    public void refundReason_cp(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/customer/order/refundReason", null, showBar, false, callback);
    }

    public void refund_cp(Activity context, boolean showBar, String orderId, JsonObject json, SalonRequestCallback callback) {
        // The caller builds the refund body; post replaces a null one with an empty object.
        post(context, "/api/customer/order/" + orderId + "/refund", json, showBar, false, callback);
    }

    // 美发师端

    public void login_hp(Activity context, boolean showBar, String mobile, String password, SalonRequestCallback callback) {
        // Same body shape as login_cp, sent to the hairdresser login path.
        post(context, "/api/pub/hairdresser/login", json("mobile", mobile, "password", password), showBar, false, callback);
    }

    public void hair_reset_pwd(Activity context, boolean showBar, String mobile, String password, SalonRequestCallback callback) {
        post(context, "/api/pub/hairdresser/resetpasswd", json("mobile", mobile, "password", password), showBar, false, callback);
    }

    public void hairdresser_me(Activity context, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/me", null, false, false, callback);
    }

    public void update_info(Activity context, boolean showBar, String key, String val, SalonRequestCallback callback) {
        // Same key/val convention as update_me, aimed at the hairdresser profile path.
        post(context, "/api/hairdresser/me", json("key", key, "val", val), showBar, false, callback);
    }

    public void income_hp(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/income", null, showBar, false, callback);
    }

    public void recent_hp(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/order/recent", null, showBar, false, callback);
    }

    public void order_detail_hp(Activity context, boolean showBar, String orderId, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/order/" + orderId, null, showBar, false, callback);
    }

    public void orderStart_hp(Activity context, boolean showBar, String orderId, SalonRequestCallback callback) {
        // Start, finish and cancel are all empty-body POSTs on the order's path. Only cancel
        // always shows the progress dialog.
        post(context, "/api/hairdresser/order/" + orderId + "/start", new JsonObject(), showBar, false, callback);
    }

    public void orderFinish_hp(Activity context, boolean showBar, String orderId, SalonRequestCallback callback) {
        post(context, "/api/hairdresser/order/" + orderId + "/finish", new JsonObject(), showBar, false, callback);
    }

    public void orderCancel_hp(Activity context, String orderId, SalonRequestCallback callback) {
        post(context, "/api/hairdresser/order/" + orderId + "/cancel", new JsonObject(), true, false, callback);
    }

    public void updateTime_hp(Activity context, boolean showBar, String orderId, String orderDay, List<String> orderTime, SalonRequestCallback callback) {
        // The orderTime list becomes a JSON array through getJsonArray.
        post(context, "/api/hairdresser/order/" + orderId + "/time", json("orderDay", orderDay, "orderTime", orderTime), showBar, false, callback);
    }

    public void orderList_hp(Activity context, boolean showBar, int status, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/order/list", params("status", status, "page", page, "size", size), showBar, false, callback);
    }

    public void appendItem_hp(Activity context, boolean showBar, String orderId, List<String> items, SalonRequestCallback callback) {
        // The appended items become a JSON array through getJsonArray.
        post(context, "/api/hairdresser/order/" + orderId + "/append", json("items", items), showBar, false, callback);
    }

    public void assistantList_hp(Activity context, boolean showBar, int type, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/assistant/list", params("type", type), showBar, false, callback);
    }

    public void setAssistant_hp(Activity context, boolean showBar, String orderId, int type, String assistantId, SalonRequestCallback callback) {
        // type is sent as a JSON number and assistantId as a string.
        post(context, "/api/hairdresser/order/" + orderId + "/assistant", json("type", type, "assistantId", assistantId), showBar, false, callback);
    }

    public void schedule_hp(Activity context, boolean showBar, String date, String time, String opt, SalonRequestCallback callback) {
        // date, time and opt are all sent as strings. Any null value is omitted.
        post(context, "/api/hairdresser/schedule", json("date", date, "time", time, "opt", opt), showBar, false, callback);
    }

    public void get_cus_list(Activity context, String sort, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/customer/list", params("sort", sort, "page", page, "size", size), false, false, callback);
    }

    public void get_cus_order_list_hp(Activity context, String customerId, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/customer/" + customerId + "/order", params("page", page, "size", size), false, false, callback);
    }

    public void get_page_list(Activity context, int status, int page, int size, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/product/list", params("status", status, "page", page, "size", size), false, false, callback);
    }

    public void get_face_list(Activity context, boolean showBar, SalonRequestCallback callback) {
        get(context, "/api/facetype/list", null, showBar, false, callback);
    }

    /**
     * type is sent as a decimal query string.
     */
    public void getproject(Activity context, boolean showBar, String hairdresserId, int type, SalonRequestCallback callback) {
        get(context, "/api/hairdresser/" + hairdresserId + "/item", params("type", type), showBar, false, callback);
    }

    public void publish_page(Activity context, boolean showBar, String name, List<String> faceTypes, List<String> items, String intro, String img, SalonRequestCallback callback) {
        // faceTypes and items become arrays, and the remaining fields are strings.
        post(context, "/api/hairdresser/product", json("name", name, "faceTypes", faceTypes, "items", items, "intro", intro, "img", img), showBar, false, callback);
    }

    public void delete_page_hp(Activity context, boolean showBar, String productId, LibraryLoadingCallback callback) {
        // Adapts the callback and issues a DELETE with an absolute URL.
        execRequest(context, OkHttpUtils.delete(SERVER_URL + "/api/hairdresser/product/" + productId), showBar, false, loadingCallback(callback));
    }

    /**
     * Takes no caller callback; the result is handled entirely inside this method.
     */
    public void getPhoneCode(final Activity context, final String centerNo) {

        // An empty number returns before any request is made.
        if (TextUtils.isEmpty(centerNo))
            return;

        Map<String, String> parmasmap = new HashMap();
        parmasmap.put("mobile", centerNo);
        get(context, "/api/customer/sms/getBindMobile", parmasmap, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String body, boolean isCache) {

                SimpleModel model = ModelParser.parseModel(body, SimpleModel.class);
                // The data field is read as a string, with an empty fallback.
                String message = model.getOriginalValue("data", "");

                // On status 200 with non-empty data, that value goes to
                // IntentUtils.startCallActivity. A 200 with empty data does nothing.
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(message))
                        return;
                    IntentUtils.startCallActivity(context, message);
                } else {
                    // Any other status shows the server's msg in a one-button alert whose click
                    // handler does nothing extra.
                    DialogUtils.showOneButtonCenterAlert(context, model.getMsg(), "我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
    }

    /**
     * execute the http post
     *
     * @param activity                   activity
     * @param url                        request url
     * @param json                       data
     * @param isShowBar                  waiting dialog
     * @param actFinishWhenProgressBarDismiss when the waiting close finish activity
     * @param callback                   callback
     */
    public void postBBS(Activity activity, String url, JsonObject json, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback) {
        // Defaults the cache mode to CacheMode.NETWORK.
        postBBS(activity, url, json, isShowBar, actFinishWhenProgressBarDismiss, callback, CacheMode.NETWORK);
    }

    /**
     * execute the http post
     *
     * @param act
     * @param url
     * @param json
     * @param isShowBar
     * @param actFinishWhenProgressBarDismiss
     * @param callback
     * @param mode
     */
    public void postBBS(Activity act, String url, JsonObject json, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback, CacheMode mode) {

        if (TextUtils.isEmpty(url))
            return;

        // A relative path gets SERVER_BBS_URL. The resulting absolute URL then passes through
        // post's own check unchanged, so it is not prefixed with SERVER_URL.
        url = url.contains("://") ? url : SERVER_BBS_URL + url;
        post(act, url, json, isShowBar, actFinishWhenProgressBarDismiss, callback, mode);
    }

    /**
     * execute the http post
     *
     * @param act                             activity
     * @param url                             request url
     * @param json                            data
     * @param isShowBar                       waiting dialog
     * @param actFinishWhenProgressBarDismiss when the waiting close finish activity
     * @param callback                        callback
     */
    public void post(Activity act, String url, JsonObject json, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback) {
        // Defaults the cache mode to CacheMode.NETWORK.
        post(act, url, json, isShowBar, actFinishWhenProgressBarDismiss, callback, CacheMode.NETWORK);
    }

    /**
     * execute the http post
     *
     * @param url
     * @param json
     * @param isShowBar
     * @param actFinishWhenProgressBarDismiss
     * @param callback
     * @param mode
     */
    public void post(Activity act, String url, JsonObject json, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback, CacheMode mode) {

        // A null or empty URL returns without invoking the callback.
        if (TextUtils.isEmpty(url))
            return;

        // The prefix is added only when there is no "://", so "/api/pub/logout" becomes SERVER_URL
        // + "/api/pub/logout" while a full URL is kept as it is.
        url = url.contains("://") ? url : SERVER_URL + url;
        // A null body is replaced, so every POST carries at least {}.
        json = json == null ? new JsonObject() : json;

        execRequest(act, OkHttpUtils.post(url).cacheMode(mode).jsonObject(json), isShowBar, actFinishWhenProgressBarDismiss, callback);
    }

    /**
     * @param act                             activity
     * @param url                             request url
     * @param params                          参数
     * @param isShowBar                       waiting dialog
     * @param actFinishWhenProgressBarDismiss when the waiting close finish activity
     * @param callback                        callback
     */
    public void getBBS(Activity act, String url, Map<String, String> params, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback) {
        // Defaults the cache mode to CacheMode.NETWORK.
        getBBS(act, url, params, isShowBar, actFinishWhenProgressBarDismiss, callback, CacheMode.NETWORK);
    }

    /**
     * @param act
     * @param url
     * @param params
     * @param isShowBar
     * @param actFinishWhenProgressBarDismiss
     * @param callback
     * @param mode
     */
    public void getBBS(Activity act, String url, Map<String, String> params, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback, CacheMode mode) {

        if (TextUtils.isEmpty(url))
            return;

        // Same BBS prefixing as postBBS. The absolute result is then left alone by get.
        url = url.contains("://") ? url : SERVER_BBS_URL + url;
        get(act, url, params, isShowBar, actFinishWhenProgressBarDismiss, callback, mode);
    }

    /**
     * @param act                             activity
     * @param url                             request url
     * @param params                          参数
     * @param isShowBar                       waiting dialog
     * @param actFinishWhenProgressBarDismiss when the waiting close finish activity
     * @param callback                        callback
     */
    public void get(Activity act, String url, Map<String, String> params, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback) {
        get(act, url, params, isShowBar, actFinishWhenProgressBarDismiss, callback, CacheMode.NETWORK);
    }

    /**
     * @param act
     * @param url
     * @param params
     * @param isShowBar
     * @param actFinishWhenProgressBarDismiss
     * @param callback
     * @param mode
     */
    public void get(Activity act, String url, Map<String, String> params, boolean isShowBar, boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback, CacheMode mode) {

        // A null or empty URL returns without invoking the callback.
        if (TextUtils.isEmpty(url))
            return;

        url = url.contains("://") ? url : SERVER_URL + url;
        // Null params are replaced with an empty map, which lets the many endpoint methods above
        // pass null.
        params = params == null ? new HashMap<String, String>() : params;

        execRequest(act, OkHttpUtils.get(url).cacheMode(mode).params(params), isShowBar, actFinishWhenProgressBarDismiss, callback);
    }


    /**
     * 上传文件
     */
    public void uploadFile(Activity act, String url, String filePath, String key, boolean isShowBar,
                           boolean actFinishWhenProgressBarDismiss, SalonRequestCallback callback) {

        if (TextUtils.isEmpty(url))
            return;

        // Same relative-path rule as post and get.
        url = url.contains("://") ? url : SERVER_URL + url;
        // The file at filePath is attached under the form field named key. No cache mode is set
        // here, unlike post and get.
        execRequest(act, OkHttpUtils.post(url).files(key, filePath), isShowBar, actFinishWhenProgressBarDismiss, callback);
    }


    /**
     * 发送异步请求
     *
     * @param act                             activity
     * @param request
     * @param isShowBar                       waiting dialog
     * @param actFinishWhenProgressBarDismiss when the waiting close finish activity
     */
    public void execRequest(final Activity act, final OkHttpRequest request, final boolean isShowBar, final boolean actFinishWhenProgressBarDismiss, final SalonRequestCallback callback) {

        // When DomainSwitch reports halfError, a Random coin flip decides whether this request is
        // replaced by a synthetic failure. In that case nothing is sent and no progress dialog
        // appears.
        if (DomainSwitch.instance().halfError() && new Random().nextBoolean()) {

            if (null != callback) {
                JsonObject json = new JsonObject();
                json.addProperty("msg", "a mock error!");

                // The synthetic failure reaches the callback synchronously on the calling thread,
                // with status 0, isCache false and the body {"msg":"a mock error!"}.
                callback.requestSuccess(new Exception("a mock error!"), 0, json.toString(), false);
            }

            Log.e("mock a error");

            return;
        }

        // The anonymous callback ties the shared dialog to this request: onRequestStart shows it
        // and onRequestComplete closes it, while both the success and failure hooks report through
        // requestSuccess.
        request.executeAsync(new StringCallbackWithC2c() {
            @Override
            public void onRequestSuccess(OkHttpRequest okHttpRequest, String body, int statusCode) {

                Log.i(okHttpRequest.getRequest().url() + ">>>" + body);

                boolean isCache = false;

                try {
                    JsonElement element = new JsonParser().parse(body);
                    // A response counts as cached only when its body is a JSON object with a
                    // non-empty _cacheTime string. A non-JSON body, an array or a missing field
                    // throws inside the try and leaves isCache false.
                    isCache = !TextUtils.isEmpty(element.getAsJsonObject().get("_cacheTime").getAsString());
                } catch (Exception e) {
                }

                // Success passes a null exception. Callbacks tell failures apart by the non-null
                // exception that onRequestFail passes.
                if (null != callback)
                    callback.requestSuccess(null, statusCode, body, isCache);

                // A cached response also triggers a Log.toast naming the request URL.
                if (isCache) {
                    Log.toast(Salon.instance(), request.url() + "  isCache>>>>" + isCache);
                }
            }

            @Override
            public void onRequestFail(OkHttpRequest okHttpRequest, String body, int status, Exception e) {
                Log.e(okHttpRequest.getRequest().url() + ">>>" + body);

                // Failures use the same requestSuccess method with the exception and status, and
                // isCache is always false.
                if (null != callback)
                    callback.requestSuccess(e, status, body, false);

            }

            @Override
            public void onRequestStart(OkHttpRequest okHttpRequest) {
                super.onRequestStart(okHttpRequest);

                //初始化进度条
                if (isShowBar && null != act) {
                    // The request is tagged with the dialog only when a bar is shown.
                    // actFinishWhenProgressBarDismiss decides whether cancelling that dialog backs
                    // out of the activity.
                    showProgressbar(act, actFinishWhenProgressBarDismiss);
                    request.tag(commonProgressDialog);//为该请求设置tag
                }
            }

            @Override
            public void onRequestComplete(OkHttpRequest okHttpRequest, int status) {
                super.onRequestComplete(okHttpRequest, status);

                //关闭进度条
                if (isShowBar && null != act) {
                    // closeProgressbar acts on whatever dialog the shared field currently holds.
                    closeProgressbar();
                }
            }
        });
    }

    /**
     * Copies the varargs into a list, with a null array giving an empty list, and delegates to the
     * list version.
     */
    public static JsonArray getJsonArray(String... collection) {
        List<String> temp = new ArrayList<>();
        if (collection != null)
            for (String t : collection)
                temp.add(t);
        return getJsonArray(temp);
    }

    public static JsonArray getJsonArray(List<String> collection) {

        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = new JsonArray();

        // A null or empty collection yields an empty array.
        if (!Collection2Utils.isEmpty(collection)) {
            for (String t : collection) {
                try {
                    // Each string is URL-encoded as UTF-8 and then parsed as JSON, so an id such
                    // as 12 becomes a numeric element. A string that fails to parse is logged and
                    // skipped, which makes the array shorter than the input.
                    jsonArray.add(jsonParser.parse(URLEncoder.encode(t, "utf-8")));
                } catch (Exception e) {
                    Log.e(e.getLocalizedMessage());
                }
            }
        }

        return jsonArray;
    }

    public String get_data(int mode, int addday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Mode 2 gives MM/dd and mode 3 gives MM月dd日. Any other mode, including 1, gives
        // yyyy-MM-dd.
        if (mode == 2)
            format = new SimpleDateFormat("MM/dd");
        else if (mode == 3)
            format = new SimpleDateFormat("MM月dd日");

        // The long multiplier keeps large day offsets from overflowing int. Each day counts as a
        // fixed 86,400,000 ms, so get_data(2, 1) gives tomorrow as MM/dd.
        long curtime = System.currentTimeMillis() + addday * 86400L * 1000;

        return format.format(new Date(curtime));//long转String
    }

    public String getWeek(String pTime) {
        String Week1 = "周";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If pTime does not parse, the stack trace is printed and the calendar keeps the
            // current date, so today's weekday is returned.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and exactly one branch matches. A
        // Monday date therefore gives 周一.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week1 += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week1 += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week1 += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week1 += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week1 += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week1 += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week1 += "六";
        }
        return Week1;
    }


    public static void MobclickAgentonEvent(Activity context, String eventID, HashMap<String, String> map) {
        // Forwards directly to GAStatistics.event with the same arguments.
        GAStatistics.event(context, eventID, map);
    }


    public void getIMMessageCount(Activity context) {
        // Nothing is requested unless the user is logged in.
        if (Salon.instance().isLogined()) {
            String url = "/api/im/unReadCount";
            get(context, url, null, false, false, new SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception e, int statusCode, String body, boolean isCache) {

                    SimpleMessageModel model = ModelParser.parseModel(body, SimpleMessageModel.class);
                    // Only status 200 posts an event; any other status leaves the count unchanged.
                    if (statusCode == 200) {
                        BroadcastMessage msg = BroadcastMessage.obtain();
                        msg.what = IM_MESSAGE_COUNT_CHANGE;
                        // A missing data field gives 0, which is still posted as arg1 on the
                        // default EventBus.
                        int counts = model.getOriginalValue("data", 0);
                        msg.arg1 = counts;
                        EventBus.getDefault().post(msg);
                    }
                }
            });
        }

    }

    public void getSmsValidCode(Activity activiy, String mobile, String type, SalonRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // type is a caller-chosen string, and the progress dialog is always shown for this
        // request.
        params.put("type", type);
        get(activiy, "/api/fast/commValidCode", params, true, false, callback);
    }

    public void getAppConfig(Activity context, final SalonRequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        // nt is "1" when Wi-Fi is connected and "0" otherwise.
        if (NetworkUtils.isWifiConnected(context))
            params.put("nt", "1");
        else
            params.put("nt", "0");
        get(context, "/api/pageButton/appconfig", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String body, boolean isCache) {
                SalonHttpResponse model = ModelParser.parseNewModel(body);
                // Only a 200 updates AppConfigUtils with the data part. The caller's callback,
                // when given, receives every outcome either way.
                if (statusCode == 200) {
                    AppConfigUtils.instance().update(model.getData());
                }
                if (callback != null)
                    callback.requestSuccess(e, statusCode, body, isCache);
            }
        });
    }

    public void getCityDetail(Activity context, int cityId, String zoneCode) {
        Map<String, String> params = new HashMap<>();
        // cityId is sent as a decimal string under queryCityId.
        params.put("queryCityId", cityId + "");
        params.put("zoneCode", zoneCode);
        get(context, "/api/city/detail", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String body, boolean isCache) {
                BaseModel model = ModelParser.parseModel(body, BaseModel.class);
                if (statusCode == 200) {
                    // data is read as a JSON object with an empty default. The city service is
                    // updated only when that object has at least one field, so an empty answer
                    // keeps the current city.
                    JsonObject object = model.getOriginalValue("data", new JsonObject());
                    if (!object.entrySet().isEmpty())
                        Salon.instance().cityService().update(object.toString());
                }
            }
        });
    }

    public void reportC2cData(final Activity activity) {
        // The work runs through TaskExecUtils.executeTask rather than inline on the caller's
        // thread.
        TaskExecUtils.executeTask(new TaskExecUtils.Executable() {
            @Override
            public void run() {
                // What C2cStatistics.removeAll returns is joined with "|". When the result is
                // empty, no report is sent.
                String content = Collection2Utils.toStr(C2cStatistics.removeAll(), "|");
                if (!TextUtils.isEmpty(content)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("content", content);
                    // Posted without a progress dialog, and the response body is only logged.
                    SalonLoading.this.post(activity, "/api/client/monitor/report", json, false, false, new SalonRequestCallback() {
                        @Override
                        public void requestSuccess(Exception e, int statusCode, String body, boolean isCache) {
                            Log.i(body);
                        }
                    });
                }
            }
        });
    }

    public void showProgressbar(final Context context, final boolean canFinish) {
        // A new dialog is built only when none exists or the current one is not showing. Otherwise
        // the showing dialog is kept, and show is called on it again.
        if (null == commonProgressDialog || !commonProgressDialog.isShowing()) {
            commonProgressDialog = new ScaleBallProgressDialog(context);
            // Cancelling calls onBackPressed only when canFinish is set and the context is an
            // Activity. Any exception from that call is logged and swallowed.
            commonProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        if (canFinish && context instanceof Activity)
                            ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        Log.e(e.getLocalizedMessage());
                    }
                }
            });
        }
        commonProgressDialog.show();
    }


    /**
     * Synchronized on the single instance, so two completing requests cannot interleave the
     * dismiss and the reset of the field.
     */
    synchronized private void closeProgressbar() {
        if (null != commonProgressDialog && commonProgressDialog.isShowing()) {
            commonProgressDialog.dismiss();
            // The field is cleared only when getDlgShowCount reports zero or below. Otherwise the
            // same instance stays in place for later showProgressbar and closeProgressbar calls.
            if (commonProgressDialog.getDlgShowCount() <= 0)
                commonProgressDialog = null;
        }
    }
}
