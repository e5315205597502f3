// Stand-in for the salon's backend API (not the real server): package deals, deal orders and their vouchers, coupons and cards.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Deals (dealGroups) by category, their shops and hairdressers; a purchase is a dealOrder (unpaid
 * until the payment stand-in says otherwise) holding one voucher per service use. My coupons are the
 * customer's customerCoupons (normal tab) and the vouchers of paid deal orders (package tab). Cards
 * and their purchase records come from the cards collection.
 */
final class DealApi {

    /** Voucher and customer coupon states as the app shows them: 1 usable, 2 used, 3 expired. */
    static final int USABLE = 1, USED = 2, EXPIRED = 3;

    private final Store store;

    DealApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/dealgroup/nav", this::categories);
        server.get("/salon/api/dealgroup/list", this::dealList);
        server.get("/salon/api/dealgroup/detail", this::dealDetail);
        server.get("/salon/api/dealgroup/shoplist", this::dealShops);
        server.get("/salon/api/dealgroup/select", this::dealSelect);
        server.get("/salon/api/dealgroup/order/preorder", this::preorder);
        server.get("/salon/api/dealgroup/order/listv2", this::dealOrders);
        server.get("/salon/api/dealgroup/order/couponunuselist", req -> vouchersOfOrder(req, false));
        server.get("/salon/api/dealgroup/order/couponusedlist", req -> vouchersOfOrder(req, true));
        server.get("/salon/api/dealgroup/order/refundapply", this::refundApply);
        server.get("/salon/api/dealgroup/order/refundsubmit", this::refundSubmit);
        server.get("/salon/api/dealgroup/order/refundflow", this::refundFlow);
        server.get("/salon/api/coupon/pagelist", this::myCoupons);
        server.get("/salon/api/coupon/invalidList", this::invalidCoupons);
        server.post("/salon/api/customer/coupon/exchange", this::exchange);
        server.get("/salon/api/customer/myCardList", this::myCards);
        server.get("/salon/api/customer/myCardOrderList", this::myCardOrders);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ------------------------------------------------------------------ deals

    /** 1 before the sale, 2 on sale, 3 sold out, 4 ended. */
    static int dealStatus(JsonObject dg) {
        String now = now();
        if (now.compareTo(Store.s(dg, "soldStartTime")) < 0) {
            return 1;
        }
        if (now.compareTo(Store.s(dg, "soldEndTime")) > 0) {
            return 4;
        }
        return Store.i(dg, "stock") <= 0 ? 3 : 2;
    }

    /** The hairdressers a deal is good for: its own list, or those of its shops. */
    private static List<JsonObject> hairdressersOf(Store store, JsonObject dg) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject h : store.all("hairdressers")) {
            boolean listed = Store.i(dg, "scopeFlag") == 1 ? Store.contains(dg, "hairdresserIds", Store.s(h, "id"))
                    : Store.contains(dg, "shopIds", Store.s(h, "shopId"));
            if (listed && Store.i(h, "status") != -1) {
                list.add(h);
            }
        }
        return list;
    }

    private List<JsonObject> shopsOf(JsonObject dg) {
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonObject shop : store.all("shops")) {
            boolean listed = Store.contains(dg, "shopIds", Store.s(shop, "id"));
            for (JsonObject h : Store.i(dg, "scopeFlag") == 1 ? hairdressersOf(store, dg) : Collections.<JsonObject>emptyList()) {
                listed |= Store.s(shop, "id").equals(Store.s(h, "shopId"));
            }
            if (listed && Store.i(shop, "status") != -1) {
                shops.add(shop);
            }
        }
        return shops;
    }

    static boolean goodFor(Store store, JsonObject dg, String hairdresserId) {
        for (JsonObject h : hairdressersOf(store, dg)) {
            if (Store.s(h, "id").equals(hairdresserId)) {
                return true;
            }
        }
        return false;
    }

    /** A deal as DealGroupModel reads it; with a hairdresser the deal is good for, that one is embedded. */
    private JsonObject dealJson(JsonObject dg, String hairdresserId, JsonObject customer) {
        JsonObject o = Store.copyWithout(dg, "hairdresserIds", "shopIds", "categoryId", "dealItems", "dealIntro", "validDays");
        int status = dealStatus(dg);
        o.addProperty("dealStatus", status);
        List<JsonObject> shops = shopsOf(dg);
        boolean forHair = Store.i(dg, "scopeFlag") == 1;
        o.addProperty("scopeTagName", forHair ? "指定手艺人" : shops.size() == 1 ? "限" + Store.s(shops.get(0), "name") : shops.size() + "店通用");
        if (!forHair && !shops.isEmpty()) {
            o.add("shop", store.shopJson(shops.get(0)));
            o.addProperty("shopInfo", "查看全部" + shops.size() + "家适用门店");
        }
        JsonObject h = store.find("hairdressers", "id", hairdresserId);
        if (h != null && goodFor(store, dg, hairdresserId)) {
            o.add("hairdresser", store.hairdresserJson(h, customer));
        }
        JsonObject intro = new JsonObject();
        JsonArray items = new JsonArray();
        double total = 0;
        for (JsonElement e : dg.getAsJsonArray("dealItems")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("dealGroupId", Store.s(dg, "id"));
            item.addProperty("priceCopyWrite", "¥" + Store.s(item, "originPrice"));
            total += Store.d(item, "originPrice") * Store.i(item, "quantity");
            items.add(item);
        }
        intro.add("dealItems", items);
        intro.addProperty("dealIntro", Store.s(dg, "dealIntro"));
        intro.addProperty("totalItemPrice", total);
        o.add("intro", intro);
        JsonObject action = new JsonObject();
        action.addProperty("actionType", status == 2 ? 2 : 1);
        action.addProperty("actionName", new String[]{"即将开抢", "立即抢购", "已抢完", "已结束"}[status - 1]);
        o.add("actionBtn", action);
        return o;
    }

    /** GET /api/dealgroup/nav: data{list} = the categories [{key, value}], "全部" first. */
    private Reply categories(Req req) {
        return Reply.ok(store.wholeList(store.all("dealCategories")));
    }

    /**
     * GET /api/dealgroup/list {categoryId, hairdresserId, status, paging}: the deals of the selected
     * city; status 3 lists the sold-out and ended ones, otherwise those before or on sale.
     */
    private Reply dealList(Req req) {
        String categoryId = req.param("categoryId", "");
        String hairdresserId = req.param("hairdresserId", "");
        boolean ended = "3".equals(req.param("status", ""));
        JsonObject city = store.city(req);
        JsonObject customer = store.customer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject dg : store.all("dealGroups")) {
            boolean inCity = false;
            for (JsonObject shop : shopsOf(dg)) {
                inCity |= Store.i(shop, "cityId") == Store.i(city, "cityId");
            }
            boolean wanted = (categoryId.isEmpty() || categoryId.equals(Store.s(dg, "categoryId")))
                    && (hairdresserId.isEmpty() || goodFor(store, dg, hairdresserId)) && ended == dealStatus(dg) >= 3;
            if (inCity && wanted) {
                list.add(dealJson(dg, hairdresserId, customer));
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    private JsonObject requireDeal(Req req) {
        return store.require("dealGroups", "id", req.param("dealGroupId", ""), "套餐不存在");
    }

    /** GET /api/dealgroup/detail {dealGroupId, hairdresserId}: data = the deal. */
    private Reply dealDetail(Req req) {
        return Reply.ok(dealJson(requireDeal(req), req.param("hairdresserId", ""), store.customer(req)));
    }

    /** GET /api/dealgroup/shoplist {dealGroupId, paging}: the shops the deal is good in. */
    private Reply dealShops(Req req) {
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonObject shop : shopsOf(requireDeal(req))) {
            shops.add(store.shopJson(shop));
        }
        return Reply.ok(store.page(shops, req, store.pageSize()));
    }

    /**
     * GET /api/dealgroup/select {dealGroupId, districtId, paging}: data{shopList (each shop with the
     * deal's hairdressers there), districtList [{key, value}], "全部" first}.
     */
    private Reply dealSelect(Req req) {
        JsonObject dg = requireDeal(req);
        String districtId = req.param("districtId", "");
        JsonObject customer = store.customer(req);
        JsonArray districts = new JsonArray();
        districts.add(keyValue("", "全部"));
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonObject shop : shopsOf(dg)) {
            JsonObject district = store.find("districts", "id", Store.s(shop, "districtId"));
            JsonObject kv = keyValue(Store.s(district, "id"), Store.s(district, "name"));
            if (district != null && !districts.contains(kv)) {
                districts.add(kv);
            }
            if (!districtId.isEmpty() && !districtId.equals(Store.s(shop, "districtId"))) {
                continue;
            }
            JsonObject o = store.shopJson(shop);
            JsonArray hairdressers = new JsonArray();
            for (JsonObject h : hairdressersOf(store, dg)) {
                if (Store.s(shop, "id").equals(Store.s(h, "shopId"))) {
                    hairdressers.add(store.hairdresserJson(h, customer));
                }
            }
            o.add("hairdresserList", hairdressers);
            shops.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("shopList", store.page(shops, req, store.pageSize()));
        data.add("districtList", districts);
        return Reply.ok(data);
    }

    private static JsonObject keyValue(String key, String value) {
        JsonObject kv = new JsonObject();
        kv.addProperty("key", key);
        kv.addProperty("value", value);
        return kv;
    }

    /**
     * GET /api/dealgroup/order/preorder {dealGroupId, hairdresserId, saleBufferId, sourceType}: an
     * unpaid deal order with its vouchers, one unit of stock held; data{tradeNo, orderId} for the
     * cashier (bizOrderType 5).
     */
    private Reply preorder(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject dg = requireDeal(req);
        int status = dealStatus(dg);
        if (status != 2) {
            throw new Reply.Failure(400, status == 1 ? "套餐尚未开售" : status == 3 ? "套餐已抢完" : "套餐活动已结束");
        }
        String hairdresserId = req.param("hairdresserId", "");
        if (Store.i(dg, "scopeFlag") == 1 && !goodFor(store, dg, hairdresserId)) {
            throw new Reply.Failure(400, "请选择可用该套餐的手艺人");
        }
        dg.addProperty("stock", Store.i(dg, "stock") - 1);
        dg.addProperty("soldStock", Store.i(dg, "soldStock") + 1);
        JsonObject order = new JsonObject();
        order.addProperty("id", store.nextId("do"));
        order.addProperty("tradeNo", "5101" + System.currentTimeMillis() + store.nextId(""));
        order.addProperty("customerId", Store.s(customer, "id"));
        order.addProperty("dealGroupId", Store.s(dg, "id"));
        order.addProperty("hairdresserId", hairdresserId);
        order.addProperty("dealName", Store.s(dg, "name"));
        order.addProperty("price", Store.d(dg, "price"));
        order.addProperty("paymentStatus", 0);
        order.addProperty("refundStatus", 0);
        order.addProperty("refundPrice", 0);
        order.addProperty("saleBufferId", req.param("saleBufferId", ""));
        order.addProperty("sourceType", req.param("sourceType", "1"));
        order.addProperty("orderTime", now());
        Calendar expire = Calendar.getInstance();
        expire.add(Calendar.DAY_OF_MONTH, Store.i(dg, "validDays"));
        order.addProperty("expireTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expire.getTime()) + " 23:59:59");
        JsonArray vouchers = new JsonArray();
        for (JsonElement e : dg.getAsJsonArray("dealItems")) {
            for (int k = 0; k < Store.i(e.getAsJsonObject(), "quantity"); k++) {
                JsonObject voucher = new JsonObject();
                voucher.addProperty("id", store.nextId("dv"));
                voucher.addProperty("itemId", Store.s(e.getAsJsonObject(), "itemId"));
                voucher.addProperty("name", Store.s(e.getAsJsonObject(), "displayName"));
                voucher.addProperty("price", Store.d(e.getAsJsonObject(), "originPrice"));
                voucher.addProperty("status", 0);
                vouchers.add(voucher);
            }
        }
        order.add("coupons", vouchers);
        store.arr("dealOrders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("tradeNo", Store.s(order, "tradeNo"));
        data.addProperty("orderId", Store.s(order, "id"));
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ deal orders and vouchers

    private static List<JsonObject> vouchers(JsonObject order) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : order.getAsJsonArray("coupons")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static int unused(JsonObject order) {
        int n = 0;
        for (JsonObject v : vouchers(order)) {
            n += Store.i(v, "status") == 0 ? 1 : 0;
        }
        return n;
    }

    /** 1 usable, 2 used up, 3 expired with vouchers left, 4 refund under way, 5 refunded. */
    static int orderStatus(JsonObject order) {
        int refund = Store.i(order, "refundStatus");
        if (refund > 0) {
            return refund == 2 ? 5 : 4;
        }
        if (unused(order) == 0) {
            return 2;
        }
        return now().compareTo(Store.s(order, "expireTime")) > 0 ? 3 : 1;
    }

    /** A voucher's state: used, void when its order expired or is refunded, else usable. */
    private static int voucherStatus(JsonObject order, JsonObject voucher) {
        if (Store.i(voucher, "status") == 1) {
            return USED;
        }
        return orderStatus(order) == 1 ? USABLE : EXPIRED;
    }

    /** The customer's paid deal orders, newest first. */
    private List<JsonObject> paidOrdersOf(JsonObject customer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : store.all("dealOrders")) {
            if (Store.s(customer, "id").equals(Store.s(o, "customerId")) && Store.i(o, "paymentStatus") == 1) {
                list.add(0, o);
            }
        }
        return list;
    }

    private JsonObject dealOrderJson(JsonObject order) {
        int status = orderStatus(order);
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(order, "id"));
        o.addProperty("orderId", Store.s(order, "id"));
        for (String key : new String[]{"tradeNo", "dealName", "dealGroupId", "orderTime", "price", "refundPrice"}) {
            o.add(key, order.get(key));
        }
        o.addProperty("status", status);
        o.addProperty("statusName", new String[]{"可使用", "已用完", "已过期", "退款中", "已退款"}[status - 1]);
        o.addProperty("statusColor", status == 1 ? "#00c024" : status == 4 ? "#ff6a4d" : "#9b9b9b");
        o.addProperty("btnName", status <= 2 ? "查看套餐券" : status == 3 ? "申请退款" : "退款流程");
        o.addProperty("dealExpireTime", Store.s(order, "expireTime"));
        o.addProperty("vtimeTag", "有效期至" + Store.s(order, "expireTime").split(" ")[0]);
        JsonArray kv = new JsonArray();
        kv.add(keyValue("购买时间", Store.s(order, "orderTime")));
        kv.add(keyValue("有效期至", Store.s(order, "expireTime")));
        kv.add(keyValue("未使用", unused(order) + "张"));
        o.add("kvList", kv);
        return o;
    }

    /** GET /api/dealgroup/order/listv2 {status 0 all / 1 usable, paging}: the customer's paid deal orders. */
    private Reply dealOrders(Req req) {
        JsonObject customer = store.requireCustomer(req);
        boolean usableOnly = "1".equals(req.param("status", "0"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : paidOrdersOf(customer)) {
            if (!usableOnly || orderStatus(order) == 1) {
                list.add(dealOrderJson(order));
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    private JsonObject requireOrder(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject order = store.find("dealOrders", "id", req.param("orderId", ""));
        if (order == null || !Store.s(customer, "id").equals(Store.s(order, "customerId")) || Store.i(order, "paymentStatus") != 1) {
            throw new Reply.Failure(404, "订单不存在");
        }
        return order;
    }

    /** A voucher as CouponModel reads it; its id is what the hairdresser list filters by. */
    private JsonObject voucherJson(JsonObject order, JsonObject voucher) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(voucher, "id"));
        o.addProperty("customerCouponId", Store.s(voucher, "id"));
        o.addProperty("name", Store.s(order, "dealName") + " " + Store.s(voucher, "name"));
        o.addProperty("type", 1);
        o.addProperty("price", Store.d(voucher, "price"));
        o.addProperty("quantity", 1);
        o.addProperty("status", voucherStatus(order, voucher));
        o.addProperty("couponColor", "#c8a063");
        o.addProperty("startTime", Store.s(order, "orderTime").split(" ")[0]);
        o.addProperty("endTime", Store.s(order, "expireTime").split(" ")[0]);
        JsonArray rules = new JsonArray();
        rules.add("限" + Store.s(voucher, "name") + "项目使用，每次1张");
        o.add("couponRules", rules);
        o.addProperty("linkTitle", "查看适用手艺人");
        o.addProperty("linkColor", "#ff6a4d");
        return o;
    }

    /** GET /api/dealgroup/order/couponunuselist | couponusedlist {orderId, paging}: an order's vouchers. */
    private Reply vouchersOfOrder(Req req, boolean used) {
        JsonObject order = requireOrder(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject v : vouchers(order)) {
            if ((Store.i(v, "status") == 1) == used) {
                list.add(voucherJson(order, v));
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /** An order that can still be refunded: paid, not refunded, vouchers left. */
    private JsonObject refundable(Req req) {
        JsonObject order = requireOrder(req);
        int status = orderStatus(order);
        if (status != 1 && status != 3) {
            throw new Reply.Failure(400, status == 2 ? "套餐券已全部使用，无法退款" : "该订单已申请退款");
        }
        return order;
    }

    /** The unused part of the price: price × unused vouchers / all vouchers. */
    private static double refundPrice(JsonObject order) {
        return Math.round(Store.d(order, "price") * unused(order) * 100.0 / vouchers(order).size()) / 100.0;
    }

    private static JsonArray itemsOf(JsonObject order, boolean used) {
        Map<String, JsonObject> byName = new LinkedHashMap<String, JsonObject>();
        for (JsonObject v : vouchers(order)) {
            if ((Store.i(v, "status") == 1) != used) {
                continue;
            }
            JsonObject item = byName.get(Store.s(v, "name"));
            if (item == null) {
                item = new JsonObject();
                item.addProperty("dealGroupId", Store.s(order, "dealGroupId"));
                item.addProperty("displayName", Store.s(v, "name"));
                item.addProperty("originPrice", Store.d(v, "price"));
                item.addProperty("quantity", 0);
                byName.put(Store.s(v, "name"), item);
            }
            item.addProperty("quantity", Store.i(item, "quantity") + 1);
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : byName.values()) {
            items.add(item);
        }
        return items;
    }

    /** GET /api/dealgroup/order/refundapply?orderId=: what a refund would return (DealOrderRefundModel). */
    private Reply refundApply(Req req) {
        JsonObject order = refundable(req);
        JsonObject o = dealOrderJson(order);
        o.addProperty("refundPrice", refundPrice(order));
        o.add("usedItems", itemsOf(order, true));
        o.add("unuseItems", itemsOf(order, false));
        o.addProperty("notice", "退款将退还未使用套餐券的金额，1-3个工作日内原路退回支付账户");
        return Reply.ok(o);
    }

    /** GET /api/dealgroup/order/refundsubmit?orderId=: the refund is under way; the unused vouchers are void. */
    private Reply refundSubmit(Req req) {
        JsonObject order = refundable(req);
        order.addProperty("refundPrice", refundPrice(order));
        order.addProperty("refundStatus", 1);
        order.addProperty("refundApplyTime", now());
        return Reply.ok(null, "退款申请已提交");
    }

    /** The steps of a refund (RefundProgressModel): applied, being checked, money returned. */
    static JsonArray refundSteps(int refundStatus, String applyTime, String amount) {
        String[][] steps = {{"提交申请", "申请时间 " + applyTime, "退款金额 ¥" + amount}, {"审核中", "客服将在1个工作日内审核"}, {"退款完成", "款项原路退回支付账户"}};
        JsonArray list = new JsonArray();
        for (int k = 0; k < steps.length; k++) {
            JsonObject step = new JsonObject();
            step.addProperty("id", "step" + (k + 1));
            step.addProperty("step", k + 1);
            step.addProperty("stepName", steps[k][0]);
            step.addProperty("status", k < refundStatus + 1 ? 1 : 0);
            JsonArray descs = new JsonArray();
            for (int d = 1; d < steps[k].length; d++) {
                descs.add(steps[k][d]);
            }
            step.add("stepDescs", descs);
            list.add(step);
        }
        return list;
    }

    /** GET /api/dealgroup/order/refundflow {orderId, tradeNo}: the steps of the order's refund. */
    private Reply refundFlow(Req req) {
        JsonObject order = requireOrder(req);
        List<JsonObject> steps = new ArrayList<JsonObject>();
        if (Store.i(order, "refundStatus") > 0) {
            for (JsonElement e : refundSteps(Store.i(order, "refundStatus"), Store.s(order, "refundApplyTime"), Store.s(order, "refundPrice"))) {
                steps.add(e.getAsJsonObject());
            }
        }
        return Reply.ok(store.wholeList(steps));
    }

    // ------------------------------------------------------------------ my coupons

    /** A customer coupon's state: stored 0/1/2 (usable/used/expired), expired once past its end date. */
    private int couponStatus(JsonObject cc, JsonObject coupon) {
        int status = Store.i(cc, "status") + 1;
        String today = now().split(" ")[0];
        return status == USABLE && today.compareTo(Store.s(coupon, "endTime")) > 0 ? EXPIRED : status;
    }

    /** The customer's coupons (normal) or deal vouchers (deal) in a state, as CouponModel reads them. */
    private List<JsonObject> couponsOf(JsonObject customer, boolean deal, int status) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (deal) {
            for (JsonObject order : paidOrdersOf(customer)) {
                for (JsonObject v : vouchers(order)) {
                    if (voucherStatus(order, v) == status) {
                        list.add(voucherJson(order, v));
                    }
                }
            }
            return list;
        }
        for (JsonObject cc : store.all("customerCoupons")) {
            JsonObject coupon = store.find("coupons", "id", Store.s(cc, "couponId"));
            if (coupon == null || !Store.s(customer, "id").equals(Store.s(cc, "customerId")) || couponStatus(cc, coupon) != status) {
                continue;
            }
            JsonObject o = Store.copyWithout(coupon, "hairdresserIds");
            o.addProperty("id", Store.s(cc, "customerCouponId"));
            o.addProperty("customerCouponId", Store.s(cc, "customerCouponId"));
            o.addProperty("status", status);
            o.addProperty("quantity", 1);
            o.addProperty("linkTitle", "查看适用手艺人");
            o.addProperty("linkColor", "#ff6a4d");
            list.add(0, o);
        }
        return list;
    }

    /**
     * GET /api/coupon/pagelist {type 1 deal vouchers / 2 coupons, status 1 usable / 2 used / 3 expired,
     * paging}: a page plus the usable counts of both tabs (normalCouponCount, dgCouponCount).
     */
    private Reply myCoupons(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject page = store.page(couponsOf(customer, "1".equals(req.param("type", "")), req.intParam("status", USABLE)), req, store.pageSize());
        page.addProperty("normalCouponCount", couponsOf(customer, false, USABLE).size());
        page.addProperty("dgCouponCount", couponsOf(customer, true, USABLE).size());
        return Reply.ok(page);
    }

    /** GET /api/coupon/invalidList {isDealGroup, paging}: the expired deal vouchers (or coupons). */
    private Reply invalidCoupons(Req req) {
        JsonObject customer = store.requireCustomer(req);
        return Reply.ok(store.page(couponsOf(customer, "1".equals(req.param("isDealGroup", "1")), EXPIRED), req, store.pageSize()));
    }

    /** POST /api/customer/coupon/exchange {couponCode}: a code gives its coupon once, to the first customer. */
    Reply exchange(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String code = req.param("couponCode", "");
        JsonObject entry = null;
        for (JsonObject c : store.all("couponCodes")) {
            entry = Store.s(c, "code").equalsIgnoreCase(code) ? c : entry;
        }
        if (entry == null || store.find("coupons", "id", Store.s(entry, "couponId")) == null) {
            throw new Reply.Failure(400, "兑换码不存在，请核对后重新输入");
        }
        if (!Store.s(entry, "usedBy").isEmpty()) {
            throw new Reply.Failure(400, "该兑换码已被使用");
        }
        JsonObject cc = new JsonObject();
        cc.addProperty("customerCouponId", store.nextId("cc"));
        cc.addProperty("couponId", Store.s(entry, "couponId"));
        cc.addProperty("customerId", Store.s(customer, "id"));
        cc.addProperty("status", 0);
        store.arr("customerCoupons").add(cc);
        entry.addProperty("usedBy", Store.s(customer, "id"));
        return Reply.ok(null, "兑换成功");
    }

    /**
     * Whether a hairdresser takes the coupon the list is filtered by (the hairdresser list's couponId):
     * a coupon or customer coupon with hairdresserIds names them (none: every hairdresser); a deal
     * voucher is good for its deal's hairdressers; no couponId filters nothing.
     */
    static boolean couponFits(Store store, String couponId, JsonObject hairdresser) {
        if (couponId.isEmpty()) {
            return true;
        }
        JsonObject cc = store.find("customerCoupons", "customerCouponId", couponId);
        JsonObject coupon = store.find("coupons", "id", cc == null ? couponId : Store.s(cc, "couponId"));
        if (coupon != null) {
            return coupon.get("hairdresserIds") == null || Store.contains(coupon, "hairdresserIds", Store.s(hairdresser, "id"));
        }
        for (JsonObject order : store.all("dealOrders")) {
            for (JsonObject v : vouchers(order)) {
                if (couponId.equals(Store.s(v, "id"))) {
                    return goodFor(store, store.find("dealGroups", "id", Store.s(order, "dealGroupId")), Store.s(hairdresser, "id"));
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ cards

    /** 1 in use, 2 used up, 3 expired (past availableDate). */
    private static int cardStatus(JsonObject card) {
        return now().split(" ")[0].compareTo(Store.s(card, "availableDate")) > 0 ? 3 : Store.i(card, "cardStatus");
    }

    private List<JsonObject> cardsOf(JsonObject customer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject card : store.all("cards")) {
            if (Store.s(customer, "id").equals(Store.s(card, "customerId"))) {
                list.add(0, card);
            }
        }
        return list;
    }

    /** GET /api/customer/myCardList {cardType (1 period, 2 times; none: both), cardStatus, paging}. */
    private Reply myCards(Req req) {
        JsonObject customer = store.requireCustomer(req);
        int type = req.intParam("cardType", -1);
        int status = req.intParam("cardStatus", 1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject card : cardsOf(customer)) {
            if ((type == -1 || Store.i(card, "cardType") == type) && cardStatus(card) == status) {
                JsonObject o = Store.copyWithout(card, "customerId", "orderTime", "payPrice", "payStatus");
                o.addProperty("id", Store.s(card, "cardId"));
                o.addProperty("cardStatus", status);
                list.add(o);
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /** GET /api/customer/myCardOrderList {paging}: the purchases of the customer's cards (CardOrderModel). */
    private Reply myCardOrders(Req req) {
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject card : cardsOf(customer)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.s(card, "cardId"));
            o.addProperty("orderName", Store.s(card, "cardName"));
            o.addProperty("orderTime", Store.s(card, "orderTime"));
            o.addProperty("cardNo", Store.s(card, "cardNo"));
            o.addProperty("payPrice", Store.d(card, "payPrice"));
            o.addProperty("payStatus", Store.i(card, "payStatus"));
            o.addProperty("refundPrice", Store.d(card, "refundPrice"));
            list.add(o);
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }
}
