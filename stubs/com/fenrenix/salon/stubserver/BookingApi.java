// Stand-in for the salon's backend API (not the real server): booking and payment endpoints.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Booking hub (wallet, top-up offers), a hairdresser's items, promotions and calendar, the booking
 * (pre-order) that is stored in the seed's "orders" and then confirmed, paid from the wallet or
 * handed to the cashier, the payment result, rescheduling, and the quick-cut shops with their slots.
 * A booking holds its slot while it is paid, or for HOLD_MINUTES while it is not; a hairdresser
 * works at his calendar's workTimes except on his offWeekdays (1 Monday ... 7 Sunday).
 * Alipay and WeChat Pay are billing services: nothing here marks an order paid by them.
 */
final class BookingApi {

    /** Minutes an unpaid booking holds its slot. */
    static final int HOLD_MINUTES = 15;
    /** A wallet payment for an order above this price needs the order man's SMS code. */
    static final double VERIFY_ABOVE = 500;
    /** The one-hour slots the booking calendar shows (mode 0: 10:00 ... 21:00). */
    static final int FIRST_HOUR = 10;
    static final int LAST_HOUR = 21;

    private final Store store;
    /** Customers who passed the order man's code check. */
    private final Set<String> verified = new HashSet<String>();

    BookingApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/hairdresser/{id}", this::hairdresserById);
        server.get("/salon/api/hairdresser/{id}/myItemList", this::items);
        server.get("/salon/api/hairdresser/itemTag", this::itemTags);
        server.get("/salon/api/hairdresser/calendar", this::cityCalendar);
        server.get("/salon/api/hairdresser/{id}/calendar", this::calendar);
        server.post("/salon/api/customer/preorder", Reply.asText(this::preorder)); // its screens show a failure's body
        server.get("/salon/api/customer/orderconfirminfoV2", this::confirmInfo);
        server.post("/salon/api/coupon/usecoupon", this::couponsForOrder);
        server.post("/salon/api/customer/order/couponcut", this::couponCut);
        server.get("/salon/api/dealcard/getverifycode", this::verifyCode);
        server.get("/salon/api/dealcard/verifycustomer", this::verifyCustomer);
        server.post("/salon/api/customer/prepay", this::walletPay);
        server.get("/salon/api/customer/order/paysuccessusedeal", this::walletPaid);
        server.post("/salon/api/customer/submitorder", this::submit);
        server.post("/salon/api/customer/order/freecalendar", this::freeCalendar);
        server.post("/salon/api/pay/cashier", this::cashier);
        server.post("/salon/api/pay/checkout", this::checkout);
        server.post("/salon/api/pay/orderquery", this::orderQuery);
        server.get("/salon/api/customer/order/payresult", this::payResult);
        server.get("/salon/api/customer/order/time/canupdateordertime", this::canReschedule);
        server.post("/salon/api/customer/order/updateordertime", this::reschedule);
        server.get("/salon/api/quickcut/shop/list", this::qcShops);
        server.get("/salon/api/quickcut/shop/detail", this::qcShop);
        server.get("/salon/api/quickcut/item/detail", this::qcItem);
        server.get("/salon/api/quickcut/evaluation/compositeStar", this::qcScores);
        server.get("/salon/api/quickcut/evaluation/list", this::qcReviews);
        server.get("/salon/api/quickcut/reserve/calendarx", this::qcCalendar);
        server.post("/salon/api/quickcut/order/preorder", this::qcPreorder);
    }

    // ------------------------------------------------------------------ days, times and slots

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    /** "14:00" from the app's orderTime: an hour (14), HHMM (1430), a time or a quick-cut unit ("09:15-09:30"). */
    static String timeText(String orderTime) {
        String t = orderTime == null ? "" : orderTime.trim();
        if (t.matches("\\d{1,2}")) {
            return String.format(Locale.US, "%02d:00", Integer.parseInt(t));
        }
        if (t.matches("\\d{3,4}")) {
            int v = Integer.parseInt(t);
            return String.format(Locale.US, "%02d:%02d", v / 100, v % 100);
        }
        return t.length() >= 5 ? t.substring(0, 5) : t;
    }

    static boolean restDay(JsonObject h, String day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parse("yyyy-MM-dd", day));
        int iso = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        return Store.contains(h.getAsJsonObject("calendar"), "offWeekdays", String.valueOf(iso));
    }

    static boolean works(JsonObject h, String time) {
        return Store.contains(h.getAsJsonObject("calendar"), "workTimes", time);
    }

    static boolean past(String day, String time) {
        return parse("yyyy-MM-dd HH:mm", day + " " + time) <= System.currentTimeMillis();
    }

    static boolean paid(JsonObject order) {
        return Store.i(order, "paymentStatus") != 0;
    }

    /** Booked and paid, or booked and unpaid within its hold. */
    static boolean holdsSlot(JsonObject order) {
        return Store.i(order, "status") == 1 && Store.i(order, "refundStatus") == 0 && (paid(order)
                || parse("yyyy-MM-dd HH:mm:ss", Store.s(order, "createTime")) + HOLD_MINUTES * 60000L > System.currentTimeMillis());
    }

    /** The times taken on the day by the hairdresser's bookings that hold their slot, but that order's. */
    static Set<String> taken(Store store, String hairdresserId, String day, String exceptOrderId) {
        Set<String> times = new HashSet<String>();
        for (JsonObject o : store.all("orders")) {
            if (hairdresserId.equals(Store.s(o, "hairdresserId")) && day.equals(Store.s(o, "orderDay"))
                    && !Store.s(o, "id").equals(exceptOrderId) && holdsSlot(o)) {
                times.add(Store.s(o, "orderTime"));
            }
        }
        return times;
    }

    /** An hour the hairdresser has locked in the work schedule (restTimes {hairdresserId, date, hour}). */
    static boolean locked(Store store, JsonObject h, String day, String time) {
        for (JsonObject lock : store.all("restTimes")) {
            if (Store.s(h, "id").equals(Store.s(lock, "hairdresserId")) && day.equals(Store.s(lock, "date"))
                    && time.equals(String.format(Locale.US, "%02d:00", Store.i(lock, "hour")))) {
                return true;
            }
        }
        return false;
    }

    /** The hairdresser works then, it is not past or locked and no other booking holds it. */
    static boolean isFree(Store store, JsonObject h, String day, String time, String exceptOrderId) {
        return !restDay(h, day) && works(h, time) && !past(day, time) && !locked(store, h, day, time)
                && !taken(store, Store.s(h, "id"), day, exceptOrderId).contains(time);
    }

    /** No time asked for (orderDay, orderTime), or a hairdresser (not a quick-cut one) free then. */
    static boolean freeAt(Store store, JsonObject h, Req req) {
        String day = req.param("orderDay", "");
        return day.isEmpty() || Store.i(h, "type") != 3 && isFree(store, h, day, timeText(req.param("orderTime", "")), "");
    }

    /** The day of the 14-day calendar: busy and rest hours of the hairdresser (or, for null, of every hairdresser of the city). */
    private JsonObject calendarDay(List<JsonObject> hairdressers, String day, String exceptOrderId) {
        JsonArray busy = new JsonArray();
        JsonArray rest = new JsonArray();
        int free = 0;
        boolean anyWorks = false;
        for (int hour = FIRST_HOUR; hour <= LAST_HOUR; hour++) {
            String time = String.format(Locale.US, "%02d:00", hour);
            boolean works = false;
            boolean open = false;
            for (JsonObject h : hairdressers) {
                works |= !restDay(h, day) && works(h, time) && !locked(store, h, day, time);
                open |= isFree(store, h, day, time, exceptOrderId);
            }
            anyWorks |= works;
            if (!works || past(day, time)) {
                rest.add(hour);
            } else if (!open) {
                busy.add(hour);
            } else {
                free++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("date", day);
        d.addProperty("mode", 0);
        d.addProperty("restDay", !anyWorks);
        d.addProperty("isRestDay", !anyWorks);
        d.add("busyTime", busy);
        d.add("restTime", rest);
        d.addProperty("statusCode", !anyWorks ? 2 : free == 0 ? 1 : 0);
        return d;
    }

    private Reply calendarOf(List<JsonObject> hairdressers, Req req, String exceptOrderId) {
        long start = parse("yyyy-MM-dd", req.param("date", format("yyyy-MM-dd", System.currentTimeMillis())));
        int days = Math.min(14, req.intParam("day", 14));
        JsonArray list = new JsonArray();
        for (int k = 0; k < days; k++) {
            list.add(calendarDay(hairdressers, format("yyyy-MM-dd", start + k * 86400000L), exceptOrderId));
        }
        // HairdresserCalendarsEntity.getListData reads the body as a bare array.
        return Reply.bare(list);
    }

    /** GET /api/hairdresser/calendar {date, day}: when any hairdresser of the city is free (time first). */
    private Reply cityCalendar(Req req) {
        List<JsonObject> hairdressers = new ArrayList<JsonObject>();
        for (JsonObject h : store.all("hairdressers")) {
            JsonObject shop = store.find("shops", "id", Store.s(h, "shopId"));
            if (shop != null && Store.i(shop, "cityId") == Store.i(store.city(req), "cityId") && Store.i(h, "status") != -1
                    && Store.i(h, "type") != 3) {
                hairdressers.add(h);
            }
        }
        return calendarOf(hairdressers, req, "");
    }

    /** GET /api/hairdresser/{id}/calendar {date, day, orderid}: the hairdresser's days; the order being rescheduled does not count. */
    private Reply calendar(Req req) {
        List<JsonObject> one = new ArrayList<JsonObject>();
        one.add(hairdresser(req.param("id", "")));
        return calendarOf(one, req, req.param("orderid", ""));
    }

    // ------------------------------------------------------------------ hub, items, promotions

    JsonObject hairdresser(String id) {
        JsonObject h = store.find("hairdressers", "id", id);
        if (h == null || Store.i(h, "status") == -1) {
            throw new Reply.Failure(404, "手艺人不存在");
        }
        return h;
    }

    /**
     * GET /api/hairdresser/{id}: the hairdresser, as the time screen keeps it for the booking; a bare
     * body, which the older detail screen reads as it is and ModelParser reads too.
     */
    private Reply hairdresserById(Req req) {
        return Reply.bare(store.hairdresserJson(hairdresser(req.param("id", "")), store.customer(req)));
    }

    static JsonObject wallet(Store store, JsonObject customer) {
        return store.find("wallets", "customerId", Store.s(customer, "id"));
    }

    JsonObject promoOf(String itemId) {
        return store.find("itemPromos", "itemId", itemId);
    }

    /** An item as ServiceItemModel reads it; its price is the promotion's where there is one. */
    JsonObject itemJson(JsonObject item) {
        JsonObject o = Store.copyWithout(item, "categoryId");
        JsonObject category = store.find("itemCategories", "id", Store.s(item, "categoryId"));
        o.addProperty("intro", Store.s(item, "desc"));
        o.addProperty("fullName", Store.s(category, "name") + " " + Store.s(item, "name"));
        o.addProperty("basePrice", Store.d(item, "price"));
        JsonObject promo = promoOf(Store.s(item, "id"));
        if (promo != null) {
            o.addProperty("price", Store.d(promo, "promoPrice"));
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("id", Store.s(category, "id"));
        dto.addProperty("type", Store.i(item, "type"));
        dto.addProperty("name", Store.s(category, "name"));
        o.add("categoryDto", dto);
        return o;
    }

    static List<JsonObject> itemsOf(JsonObject h) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        JsonElement all = h.get("items");
        if (all != null && all.isJsonArray()) {
            for (JsonElement e : all.getAsJsonArray()) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    /**
     * GET /api/hairdresser/{id}/myItemList: data{baseItemList, multiItemList}: the cuts to choose one
     * of, and per other category a group whose sub items (the hairdresser's items) hold the item.
     */
    private Reply items(Req req) {
        JsonObject h = hairdresser(req.param("id", ""));
        JsonArray base = new JsonArray();
        JsonArray multi = new JsonArray();
        for (JsonObject item : itemsOf(h)) {
            if ("cat-cut".equals(Store.s(item, "categoryId"))) {
                JsonObject cut = itemJson(item);
                cut.addProperty("category", 1); // the older booking screen's category of cuts
                base.add(cut);
                continue;
            }
            JsonObject group = null;
            for (JsonElement g : multi) {
                if (Store.s(item, "categoryId").equals(Store.s(g.getAsJsonObject(), "id"))) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("id", Store.s(item, "categoryId"));
                group.addProperty("name", Store.s(store.find("itemCategories", "id", Store.s(item, "categoryId")), "name"));
                group.addProperty("category", Store.i(item, "type") + 1);
                group.add("subItems", new JsonArray());
                multi.add(group);
            }
            JsonObject sub = itemJson(item);
            JsonArray leaf = new JsonArray();
            leaf.add(itemJson(item));
            sub.add("subItems", leaf);
            group.getAsJsonArray("subItems").add(sub);
        }
        JsonObject data = new JsonObject();
        data.add("baseItemList", base);
        data.add("multiItemList", multi);
        return Reply.ok(data);
    }

    /** GET /api/hairdresser/itemTag?hairdresserId=: data{list[ServiceItemTagModel]}: the promotions on the hairdresser's items. */
    private Reply itemTags(Req req) {
        List<JsonObject> tags = new ArrayList<JsonObject>();
        for (JsonObject item : itemsOf(hairdresser(req.param("hairdresserId", "")))) {
            JsonObject promo = promoOf(Store.s(item, "id"));
            if (promo != null) {
                tags.add(Store.copyWithout(promo, "id"));
            }
        }
        return Reply.ok(store.wholeList(tags));
    }

    // ------------------------------------------------------------------ booking and confirmation

    JsonObject ownOrder(JsonObject customer, String orderId) {
        JsonObject order = store.find("orders", "id", orderId);
        if (order == null || !Store.s(customer, "id").equals(Store.s(order, "customerId"))) {
            throw new Reply.Failure(404, "订单不存在");
        }
        return order;
    }

    /** The customer's order of the trade: a booking, or for bizOrderType 5 a package (deal) order. */
    JsonObject orderByTradeNo(Req req) {
        String collection = "5".equals(req.param("bizOrderType", "")) ? "dealOrders" : "orders";
        JsonObject order = store.find(collection, "tradeNo", req.param("tradeNo", ""));
        if (order == null || !Store.s(store.requireCustomer(req), "id").equals(Store.s(order, "customerId"))) {
            throw new Reply.Failure(404, "订单不存在");
        }
        return order;
    }

    /** The customer's unpaid booking to book again (originalOrderId), else a new order, which book() stores. */
    private JsonObject bookingFor(JsonObject customer, String originalOrderId) {
        JsonObject order = originalOrderId.isEmpty() ? null : store.find("orders", "id", originalOrderId);
        if (order != null && Store.s(customer, "id").equals(Store.s(order, "customerId")) && !paid(order)) {
            return order;
        }
        order = new JsonObject();
        order.addProperty("id", store.nextId("o"));
        order.addProperty("tradeNo", format("yyyyMMddHHmm", System.currentTimeMillis()) + store.nextId(""));
        order.addProperty("customerId", Store.s(customer, "id"));
        return order;
    }

    /** Fills the booking's hairdresser, items (at their promotion price), slot and states; stores a new one. */
    private void book(JsonObject order, JsonObject h, List<String> itemIds, String day, String time, int bizType) {
        JsonArray ids = new JsonArray();
        StringBuilder content = new StringBuilder();
        double price = 0;
        for (String itemId : itemIds) {
            JsonObject item = null;
            for (JsonObject i : itemsOf(h)) {
                item = itemId.equals(Store.s(i, "id")) ? i : item;
            }
            if (item == null) {
                throw new Reply.Failure(400, "该手艺人没有此项目");
            }
            ids.add(itemId);
            content.append(content.length() == 0 ? "" : "、").append(Store.s(item, "name"));
            price += Store.d(itemJson(item), "price");
        }
        order.addProperty("hairdresserId", Store.s(h, "id"));
        order.addProperty("shopId", Store.s(h, "shopId"));
        order.add("itemIds", ids);
        order.addProperty("content", content.toString());
        order.addProperty("price", price);
        order.addProperty("totalPrice", price);
        order.addProperty("status", 1);
        order.addProperty("paymentStatus", 0);
        order.addProperty("evaluationStatus", 0);
        order.addProperty("bizType", bizType);
        order.addProperty("type", 1);
        order.addProperty("orderDay", day);
        order.addProperty("orderTime", time);
        order.addProperty("createTime", now());
        if (store.find("orders", "id", Store.s(order, "id")) == null) {
            store.arr("orders").add(order);
        }
    }

    static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<String>();
        JsonElement e = json.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsString());
            }
        }
        return list;
    }

    /**
     * POST /api/customer/preorder {hairdresser, orderDay, orderTime[], items[], originalOrderId}: books
     * the slot when the hairdresser is free then; {orderid} at the top level (PreorderEntity).
     */
    private Reply preorder(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject h = hairdresser(req.param("hairdresser", ""));
        List<String> times = strings(req.json, "orderTime");
        List<String> itemIds = strings(req.json, "items");
        if (itemIds.isEmpty()) {
            throw new Reply.Failure(400, "请选择美发师项目！");
        }
        String day = req.param("orderDay", "");
        String time = timeText(times.isEmpty() ? "" : times.get(0));
        JsonObject order = bookingFor(customer, req.param("originalOrderId", ""));
        if (!isFree(store, h, day, time, Store.s(order, "id"))) {
            throw new Reply.Failure(400, "该时间已被预约，请重新选择");
        }
        book(order, h, itemIds, day, time, 1);
        JsonObject fields = new JsonObject();
        fields.addProperty("orderid", Store.s(order, "id"));
        return Reply.topLevel(fields, "");
    }

    /** The order man of the order, else of the customer's last booking, else the customer. */
    private JsonObject orderMan(JsonObject customer, JsonObject order) {
        JsonObject source = order.has("orderMan") ? order : null;
        for (JsonObject o : store.all("orders")) {
            if (source == null && Store.s(customer, "id").equals(Store.s(o, "customerId")) && o.has("orderMan")) {
                source = o;
            }
        }
        JsonObject man = new JsonObject();
        man.addProperty("name", source == null ? Store.s(customer, "nick") : Store.s(source, "orderMan"));
        man.addProperty("mobile", source == null ? Store.s(customer, "mobile") : Store.s(source, "orderManMobile"));
        man.addProperty("sex", source == null ? Store.i(customer, "sex") : Store.i(source, "orderManSex"));
        return man;
    }

    JsonArray itemList(JsonObject order) {
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        JsonArray list = new JsonArray();
        for (JsonObject item : h == null ? new ArrayList<JsonObject>() : itemsOf(h)) {
            if (Store.contains(order, "itemIds", Store.s(item, "id"))) {
                list.add(itemJson(item));
            }
        }
        return list;
    }

    static long leftSeconds(JsonObject order) {
        long end = parse("yyyy-MM-dd HH:mm:ss", Store.s(order, "createTime")) + HOLD_MINUTES * 60000L;
        return paid(order) || Store.i(order, "status") != 1 ? 0 : Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    /**
     * GET /api/customer/orderconfirminfoV2 {orderId, customerCouponId}: the booking, its items, the
     * chosen coupon and its cut, the wallet, the order man and the hold's seconds left.
     */
    private Reply confirmInfo(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject order = ownOrder(customer, req.param("orderId", ""));
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        JsonObject shop = store.find("shops", "id", Store.s(order, "shopId"));
        JsonObject data = new JsonObject();
        data.addProperty("orderId", Store.s(order, "id"));
        data.addProperty("tradeNo", Store.s(order, "tradeNo"));
        data.addProperty("orderTime", Store.s(order, "orderDay") + " " + Store.s(order, "orderTime"));
        data.addProperty("leftTime", leftSeconds(order));
        data.addProperty("serviceAddr", Store.s(shop, "shopAddress"));
        JsonObject man = orderMan(customer, order);
        data.add("orderMan", man);
        data.addProperty("orderManMobile", Store.s(man, "mobile"));
        data.add("itemList", itemList(order));
        data.addProperty("orderPrice", Store.d(order, "price"));
        String couponId = req.param("customerCouponId", "");
        int usable = usableCoupons(customer, order).size();
        if (!couponId.isEmpty()) {
            JsonObject cc = customerCoupon(customer, order, couponId);
            data.add("coupon", couponJson(cc, order));
            data.addProperty("couponCut", cut(order, cc));
        }
        data.addProperty("couponCount", usable);
        data.addProperty("couponMsg", usable > 0 ? usable + "张可用" : "无可用优惠券");
        data.addProperty("canUseEventPromo", false);
        JsonObject w = new JsonObject();
        w.addProperty("grossAmount", Store.d(wallet(store, customer), "balance"));
        data.add("myWallet", w);
        data.addProperty("canUseDealCard", Store.b(h, "supportWallet"));
        data.addProperty("canShowDealCard", true);
        data.addProperty("dealCardPromoInfo", Store.b(h, "supportWallet") ? "" : "该手艺人暂不支持余额支付");
        data.addProperty("needVerifyOrderMan", Store.d(order, "price") > VERIFY_ABOVE && !verified.contains(Store.s(customer, "id")));
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ coupons

    /**
     * The customer's unused coupons (customerCoupons status 0) whose dates hold the booking day and whose
     * limits, as the coupon lists show them, the booking meets: its hairdresser (the list of hairdressers the
     * coupon's link opens) and a rule "限…项目" that names an item category.
     */
    private List<JsonObject> usableCoupons(JsonObject customer, JsonObject order) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        for (JsonObject cc : store.all("customerCoupons")) {
            JsonObject coupon = store.find("coupons", "id", Store.s(cc, "couponId"));
            String day = Store.s(order, "orderDay");
            if (Store.s(customer, "id").equals(Store.s(cc, "customerId")) && Store.i(cc, "status") == 0 && coupon != null
                    && Store.s(coupon, "startTime").compareTo(day) <= 0 && Store.s(coupon, "endTime").compareTo(day) >= 0
                    && DealApi.couponFits(store, Store.s(cc, "customerCouponId"), h) && itemsFit(coupon, order, h)) {
                list.add(cc);
            }
        }
        return list;
    }

    /** Each rule "限<category>项目" of the coupon asks for an item of that category in the booking. */
    private boolean itemsFit(JsonObject coupon, JsonObject order, JsonObject h) {
        for (String rule : strings(coupon, "couponRules")) {
            JsonObject category = store.find("itemCategories", "name", rule.replaceAll("^限(.+)项目$", "$1"));
            boolean held = category == null;
            for (JsonObject item : itemsOf(h)) {
                held |= Store.contains(order, "itemIds", Store.s(item, "id")) && Store.s(category, "id").equals(Store.s(item, "categoryId"));
            }
            if (!held) {
                return false;
            }
        }
        return true;
    }

    private JsonObject customerCoupon(JsonObject customer, JsonObject order, String customerCouponId) {
        for (JsonObject cc : usableCoupons(customer, order)) {
            if (customerCouponId.equals(Store.s(cc, "customerCouponId"))) {
                return cc;
            }
        }
        throw new Reply.Failure(400, "当前券不可用");
    }

    /** A cash coupon (type 1) takes its price off, a discount coupon (type 2) leaves discount tenths. */
    double cut(JsonObject order, JsonObject customerCoupon) {
        JsonObject coupon = store.find("coupons", "id", Store.s(customerCoupon, "couponId"));
        double total = Store.d(order, "price");
        double cut = Store.i(coupon, "type") == 1 ? Store.d(coupon, "price")
                : total * (10 - Store.d(coupon, "discount")) / 10;
        return Math.round(Math.min(cut, total) * 100) / 100.0;
    }

    private JsonObject couponJson(JsonObject customerCoupon, JsonObject order) {
        JsonObject o = Store.copyWithout(store.find("coupons", "id", Store.s(customerCoupon, "couponId")));
        o.addProperty("customerCouponId", Store.s(customerCoupon, "customerCouponId"));
        o.addProperty("status", Store.i(customerCoupon, "status"));
        o.addProperty("isMatch", cut(order, customerCoupon) > 0 ? 1 : 0);
        return o;
    }

    /** POST /api/coupon/usecoupon {orderId}: data{list[CouponModel]}: the coupons the booking can use. */
    private Reply couponsForOrder(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject order = ownOrder(customer, req.param("orderId", ""));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject cc : usableCoupons(customer, order)) {
            list.add(couponJson(cc, order));
        }
        return Reply.ok(store.wholeList(list));
    }

    /** POST /api/customer/order/couponcut {orderId, customerCouponId}: data{couponCut}. */
    private Reply couponCut(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject order = ownOrder(customer, req.param("orderId", ""));
        JsonObject data = new JsonObject();
        data.addProperty("couponCut", cut(order, customerCoupon(customer, order, req.param("customerCouponId", ""))));
        return Reply.ok(data, "已选用优惠券");
    }

    // ------------------------------------------------------------------ payment

    /** GET /api/dealcard/getverifycode: sends the customer's mobile a code (printed on the log). */
    private Reply verifyCode(Req req) {
        JsonObject customer = store.requireCustomer(req);
        store.issueCode(Store.s(customer, "mobile"), "wallet", "SMS", false);
        return Reply.ok(null, "验证码已发送");
    }

    /** GET /api/dealcard/verifycustomer {vCode, orderManMobile}: checks the code. */
    private Reply verifyCustomer(Req req) {
        JsonObject customer = store.requireCustomer(req);
        store.checkCode(Store.s(customer, "mobile"), "wallet", req.param("vCode", ""));
        verified.add(Store.s(customer, "id"));
        return Reply.ok(null, "验证成功");
    }

    /** Keeps the order man, the coupon and the wallet choice sent with a payment; returns the coupon's cut. */
    private double takePayment(JsonObject customer, JsonObject order, Req req) {
        if (paid(order) || !holdsSlot(order)) {
            throw new Reply.Failure(400, paid(order) ? "订单已支付" : "订单已过期，请重新预约");
        }
        if (req.param("orderMan", "").isEmpty()) {
            throw new Reply.Failure(400, "请输入姓名");
        }
        order.addProperty("orderMan", req.param("orderMan", ""));
        order.addProperty("orderManMobile", req.param("orderManMobile", ""));
        order.addProperty("orderManSex", req.intParam("orderManSex", 0));
        order.addProperty("useWalletPay", req.intParam("useWalletPay", 0));
        String couponId = req.param("customerCouponId", "");
        order.addProperty("customerCouponId", couponId);
        return couponId.isEmpty() ? 0 : cut(order, customerCoupon(customer, order, couponId));
    }

    /**
     * POST /api/customer/prepay {orderId, useWalletPay, customerCouponId, orderMan...}: pays the booking
     * from the wallet when the wallet (after the coupon) covers it all: the balance goes down by the
     * amount, a "consume" walletRecords line is added and the coupon is used. data{tradeNo}.
     */
    private Reply walletPay(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject order = ownOrder(customer, req.param("orderId", ""));
        double cut = takePayment(customer, order, req);
        JsonObject w = wallet(store, customer);
        double due = Math.round((Store.d(order, "price") - cut) * 100) / 100.0;
        double fromWallet = req.intParam("useWalletPay", 0) == 1 ? Math.min(due, Store.d(w, "balance")) : 0;
        if (due - fromWallet > 0.001) {
            throw new Reply.Failure(400, "余额不足，请选择其他支付方式");
        }
        if (fromWallet > 0 && Store.d(order, "price") > VERIFY_ABOVE && !verified.contains(Store.s(customer, "id"))) {
            throw new Reply.Failure(400, "要验证过后才能付款哟");
        }
        if (fromWallet > 0) {
            w.addProperty("balance", Math.round((Store.d(w, "balance") - fromWallet) * 100) / 100.0);
            JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
            JsonObject record = new JsonObject();
            record.addProperty("id", store.nextId("wr"));
            record.addProperty("customerId", Store.s(customer, "id"));
            record.addProperty("type", "consume");
            record.addProperty("amount", fromWallet);
            record.addProperty("title", "预约 " + Store.s(h, "name") + " " + Store.s(order, "content"));
            record.addProperty("orderId", Store.s(order, "id"));
            record.addProperty("time", now());
            store.arr("walletRecords").add(record);
        }
        markPaid(order, cut, fromWallet, 0);
        JsonObject data = new JsonObject();
        data.addProperty("tradeNo", Store.s(order, "tradeNo"));
        data.addProperty("paymentType", 3);
        return Reply.ok(data, "支付成功");
    }

    /** The order is paid: amounts, the coupon used, and a booking ticket (card) with its QR code. */
    void markPaid(JsonObject order, double cut, double fromWallet, double thirdParty) {
        order.addProperty("paymentStatus", 1);
        order.addProperty("couponCut", cut);
        order.addProperty("walletAmount", fromWallet);
        order.addProperty("thirdPayAmount", thirdParty);
        order.addProperty("payTime", now());
        order.addProperty("cardNumber", String.format(Locale.US, "8%011d", (store.random.nextLong() & Long.MAX_VALUE) % 100000000000L));
        order.addProperty("cardStatus", 0);
        JsonObject cc = store.find("customerCoupons", "customerCouponId", Store.s(order, "customerCouponId"));
        if (cc != null) {
            cc.addProperty("status", 1);
            cc.addProperty("orderId", Store.s(order, "id"));
        }
    }

    /** GET /api/customer/order/paysuccessusedeal {orderId, tradeNo}: the wallet payment went through. */
    private Reply walletPaid(Req req) {
        JsonObject order = ownOrder(store.requireCustomer(req), req.param("orderId", ""));
        if (!paid(order)) {
            throw new Reply.Failure(400, "订单未支付");
        }
        return Reply.ok(null, "支付成功");
    }

    /** What the third-party payment must bring: the price less the coupon and what the wallet covers. */
    double thirdPartyDue(JsonObject order, JsonObject customer) {
        double due = Store.d(order, "price") - Store.d(order, "couponCut");
        if (Store.i(order, "useWalletPay") == 1 && Store.b(store.find("hairdressers", "id", Store.s(order, "hairdresserId")), "supportWallet")) {
            due -= Math.min(due, Store.d(wallet(store, customer), "balance"));
        }
        return Math.round(due * 100) / 100.0;
    }

    /** POST /api/customer/submitorder {orderId, bizOrderType, ...}: keeps the payment choice for the cashier; data{tradeNo}. */
    private Reply submit(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject order = ownOrder(customer, req.param("orderId", ""));
        order.addProperty("couponCut", takePayment(customer, order, req));
        JsonObject data = new JsonObject();
        data.addProperty("tradeNo", Store.s(order, "tradeNo"));
        return Reply.ok(data);
    }

    /** POST /api/customer/order/freecalendar {originalOrderId}: gives up an unpaid booking and its slot. */
    private Reply freeCalendar(Req req) {
        JsonObject order = ownOrder(store.requireCustomer(req), req.param("originalOrderId", ""));
        if (!paid(order) && Store.i(order, "status") == 1) {
            order.addProperty("status", -1);
        }
        return Reply.ok(null, "");
    }

    /** POST /api/pay/cashier {bizOrderType, tradeNo}: data{title, price, desc, leftTime} of a booking or a package order. */
    private Reply cashier(Req req) {
        JsonObject order = orderByTradeNo(req);
        boolean deal = order.has("dealGroupId");
        if (paid(order) || !deal && !holdsSlot(order)) {
            throw new Reply.Failure(400, paid(order) ? "订单已支付" : "订单已过期，请重新预约");
        }
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        JsonObject data = new JsonObject();
        data.addProperty("title", deal ? Store.s(order, "dealName") : "预约" + Store.s(h, "name"));
        data.addProperty("price", thirdPartyDue(order, store.requireCustomer(req)));
        data.addProperty("desc", deal ? "" : Store.s(order, "orderDay") + " " + Store.s(order, "orderTime") + " " + Store.s(order, "content"));
        data.addProperty("leftTime", deal ? 0 : leftSeconds(order));
        return Reply.ok(data);
    }

    /** POST /api/pay/checkout {tradeNo, thirdPayment}: the signed request for the Alipay (1) or WeChat Pay (2) SDK. */
    private Reply checkout(Req req) {
        JsonObject order = orderByTradeNo(req);
        int type = req.intParam("thirdPayment", 0);
        if (type != 1 && type != 2) {
            throw new Reply.Failure(400, "不支持的支付方式");
        }
        order.addProperty("thirdPayment", type);
        return Reply.ok(thirdPartyOrder(store, Store.s(order, "tradeNo"), type, thirdPartyDue(order, store.requireCustomer(req))));
    }

    /**
     * The signed request for the payment stand-ins (ThirdPayOrderModel: tradeNo, paymentType and
     * prepaySign, the Alipay (1) order text or the WeChat Pay (2) fields).
     */
    static JsonObject thirdPartyOrder(Store store, String tradeNo, int type, double due) {
        String amount = String.format(Locale.US, "%.2f", due);
        JsonObject sign = new JsonObject();
        if (type == 1) {
            sign.addProperty("orderInfo", "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&sign=" + store.randomHex(16));
        } else {
            sign.addProperty("appid", "wx-stand-in");
            sign.addProperty("partnerid", "stand-in");
            sign.addProperty("prepayid", "wx" + tradeNo);
            sign.addProperty("noncestr", store.randomHex(8));
            sign.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            sign.addProperty("package", "Sign=WXPay");
            sign.addProperty("sign", store.randomHex(16));
        }
        JsonObject data = new JsonObject();
        data.addProperty("tradeNo", tradeNo);
        data.addProperty("paymentType", type);
        data.add("prepaySign", sign);
        return data;
    }

    /** POST /api/pay/orderquery {tradeNo, paymentType}: data{tradeState} "PAID" or "NOTPAY". */
    private Reply orderQuery(Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("tradeState", paid(orderByTradeNo(req)) ? "PAID" : "NOTPAY");
        return Reply.ok(data);
    }

    /**
     * GET /api/customer/order/payresult {tradeNo, bizOrderType}: data{payStatus (2 paid, 1 in
     * progress), orderId, hairdresserName, shop, orderStartTime, orderEndTime, cardNumber, actionBtn}.
     */
    private Reply payResult(Req req) {
        JsonObject order = orderByTradeNo(req);
        boolean deal = order.has("dealGroupId");
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        long start = parse("yyyy-MM-dd HH:mm", Store.s(order, "orderDay") + " " + Store.s(order, "orderTime"));
        int minutes = 0;
        for (JsonElement item : itemList(order)) {
            minutes += Store.i(item.getAsJsonObject(), "time");
        }
        JsonObject data = new JsonObject();
        data.addProperty("payStatus", paid(order) ? 2 : 1);
        data.addProperty("orderId", Store.s(order, "id"));
        data.addProperty("orderType", deal ? 5 : Store.i(order, "bizType"));
        data.addProperty("hairdresserName", Store.s(h, "name"));
        data.add("shop", store.shopJson(store.find("shops", "id", Store.s(order, "shopId"))));
        data.addProperty("orderStartTime", start);
        data.addProperty("orderEndTime", start + minutes * 60000L);
        data.addProperty("cardNumber", Store.s(order, "cardNumber"));
        JsonObject action = new JsonObject();
        action.addProperty("name", deal ? "查看套餐订单" : "查看预约凭证");
        action.addProperty("url", "sharenanguache://page/schemepage=" + (deal ? "dealbuyrecord" : "bookingticket"));
        data.add("actionBtn", action);
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ rescheduling

    /** A paid booking not yet served or refunded, rescheduled at most once. */
    private JsonObject reschedulable(Req req, String idKey) {
        JsonObject order = ownOrder(store.requireCustomer(req), req.param(idKey, req.param("orderId", "")));
        if (!paid(order) || Store.i(order, "status") != 1 || Store.i(order, "refundStatus") != 0) {
            throw new Reply.Failure(400, "该订单不能修改预约时间");
        }
        if (Store.i(order, "rescheduled") > 0) {
            throw new Reply.Failure(400, "每个订单只能修改一次预约时间");
        }
        return order;
    }

    /** GET /api/customer/order/time/canupdateordertime {id}: the notice the app asks the customer to accept. */
    private Reply canReschedule(Req req) {
        reschedulable(req, "id");
        return Reply.ok(null, "每个订单只能修改一次预约时间，确定要修改吗？");
    }

    /**
     * POST /api/customer/order/updateordertime {id, orderDay, orderTime}: moves the booking to a free
     * slot of its hairdresser (a quick-cut booking: of any quick-cut hairdresser of its shop).
     */
    private Reply reschedule(Req req) {
        JsonObject order = reschedulable(req, "id");
        String day = req.param("orderDay", "");
        String time = timeText(req.param("orderTime", ""));
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        if (Store.i(order, "bizType") == 6) {
            h = freeQuickCutHairdresser(Store.s(order, "shopId"), day, time, Store.s(order, "id"));
        }
        if (h == null || !isFree(store, h, day, time, Store.s(order, "id"))) {
            throw new Reply.Failure(400, "该时间已被预约，请重新选择");
        }
        order.addProperty("hairdresserId", Store.s(h, "id"));
        order.addProperty("orderDay", day);
        order.addProperty("orderTime", time);
        order.addProperty("rescheduled", 1);
        return Reply.ok(null, "预约时间已修改");
    }

    // ------------------------------------------------------------------ quick cut

    List<JsonObject> quickCutHairdressers(String shopId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject h : store.all("hairdressers")) {
            if (shopId.equals(Store.s(h, "shopId")) && Store.i(h, "type") == 3 && Store.i(h, "status") != -1) {
                list.add(h);
            }
        }
        return list;
    }

    private JsonObject freeQuickCutHairdresser(String shopId, String day, String time, String exceptOrderId) {
        for (JsonObject h : quickCutHairdressers(shopId)) {
            if (isFree(store, h, day, time, exceptOrderId)) {
                return h;
            }
        }
        return null;
    }

    private JsonObject quickCutShop(String shopId) {
        JsonObject shop = store.find("shops", "id", shopId);
        if (shop == null || quickCutHairdressers(shopId).isEmpty()) {
            throw new Reply.Failure(404, "门店不存在");
        }
        JsonObject o = store.shopJson(shop);
        o.addProperty("servicePhoneNbr", Store.s(shop, "telephone"));
        return o;
    }

    /** GET /api/quickcut/shop/list {nextIndex, preEndIndex}: the selected city's shops with quick-cut hairdressers, paged. */
    private Reply qcShops(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject shop : store.shopsOfCity(store.city(req))) {
            if (!quickCutHairdressers(Store.s(shop, "id")).isEmpty()) {
                list.add(quickCutShop(Store.s(shop, "id")));
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    private List<JsonObject> qcItems(String shopId) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject h : quickCutHairdressers(shopId)) {
            for (JsonObject item : itemsOf(h)) {
                JsonObject o = itemJson(item);
                boolean seen = false;
                for (JsonObject i : items) {
                    seen |= Store.s(i, "id").equals(Store.s(o, "id"));
                }
                if (!seen) {
                    items.add(o);
                }
            }
        }
        return items;
    }

    /** The reviews of the shop's quick-cut hairdressers, newest first. */
    private List<JsonObject> qcReviewsOf(String shopId, int level) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject h : quickCutHairdressers(shopId)) {
            for (JsonObject r : store.all("reviews")) {
                double star = star(r);
                boolean inLevel = level == 0 || level == 1 && star >= 4 || level == 2 && star >= 3 && star < 4 || level == 3 && star < 3;
                if (Store.s(h, "id").equals(Store.s(r, "hairdresserId")) && inLevel) {
                    list.add(r);
                }
            }
        }
        java.util.Collections.sort(list, (a, b) -> Store.s(b, "time").compareTo(Store.s(a, "time")));
        return list;
    }

    static double star(JsonObject review) {
        return (Store.d(review, "skillStar") + Store.d(review, "serviceStar")) / 2;
    }

    /** A review as EvaluateModel reads it: star, time, content, tags, image URLs and the customer. */
    JsonObject reviewJson(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(r, "id"));
        o.addProperty("star", star(r));
        o.addProperty("evaluationTime", Store.s(r, "time"));
        o.addProperty("content", Store.s(r, "content"));
        JsonArray tags = new JsonArray();
        for (String tagId : strings(r, "tagIds")) {
            JsonObject tag = store.find("evaluationTags", "id", tagId);
            if (tag != null) {
                tags.add(tag);
            }
        }
        o.add("tag", tags);
        o.add("imgs", r.get("imgs") == null ? new JsonArray() : r.get("imgs"));
        JsonObject customer = store.find("customers", "id", Store.s(r, "customerId"));
        JsonObject c = new JsonObject();
        c.addProperty("id", Store.s(customer, "id"));
        c.addProperty("nick", Store.s(customer, "nick"));
        c.addProperty("icon", Store.s(customer, "icon"));
        o.add("customer", c);
        return o;
    }

    private void addScores(JsonObject data, List<JsonObject> reviews) {
        double skill = 0;
        double service = 0;
        for (JsonObject r : reviews) {
            skill += Store.d(r, "skillStar");
            service += Store.d(r, "serviceStar");
        }
        int n = Math.max(1, reviews.size());
        data.addProperty("totalEvaCount", reviews.size());
        data.addProperty("skillScore", Math.round(skill / n * 10) / 10.0);
        data.addProperty("serviceScore", Math.round(service / n * 10) / 10.0);
        data.addProperty("totalScore", Math.round((skill + service) / 2 / n * 10) / 10.0);
    }

    /** GET /api/quickcut/shop/detail?id=: data{shop, items, scores, evaluations (the newest three)}. */
    private Reply qcShop(Req req) {
        String shopId = req.param("id", "");
        JsonObject data = new JsonObject();
        data.add("shop", quickCutShop(shopId));
        JsonArray items = new JsonArray();
        for (JsonObject item : qcItems(shopId)) {
            items.add(item);
        }
        data.add("items", items);
        List<JsonObject> reviews = qcReviewsOf(shopId, 0);
        addScores(data, reviews);
        JsonArray top = new JsonArray();
        for (int k = 0; k < Math.min(3, reviews.size()); k++) {
            top.add(reviewJson(reviews.get(k)));
        }
        data.add("evaluations", top);
        return Reply.ok(data);
    }

    /** GET /api/quickcut/item/detail {shopId, itemId}: data = the item, with its introduction. */
    private Reply qcItem(Req req) {
        for (JsonObject item : qcItems(req.param("shopId", ""))) {
            if (Store.s(item, "id").equals(req.param("itemId", ""))) {
                JsonArray intro = new JsonArray();
                JsonObject text = new JsonObject();
                text.addProperty("type", 2);
                text.addProperty("value", Store.s(item, "desc"));
                intro.add(text);
                item.add("introList", intro);
                return Reply.ok(item);
            }
        }
        throw new Reply.Failure(404, "服务不存在");
    }

    /** GET /api/quickcut/evaluation/compositeStar {shopId}: data{scores, counts by level}. */
    private Reply qcScores(Req req) {
        String shopId = req.param("shopId", "");
        JsonObject data = new JsonObject();
        addScores(data, qcReviewsOf(shopId, 0));
        data.addProperty("gladEvaCount", qcReviewsOf(shopId, 1).size());
        data.addProperty("normalEvaCount", qcReviewsOf(shopId, 2).size());
        data.addProperty("badEvaCount", qcReviewsOf(shopId, 3).size());
        return Reply.ok(data);
    }

    /** GET /api/quickcut/evaluation/list {shopId, level, imgDisplayOnly, nextIndex, prevEndIndex}: reviews, paged. */
    private Reply qcReviews(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : qcReviewsOf(req.param("shopId", ""), req.intParam("level", 0))) {
            if (!"1".equals(req.param("imgDisplayOnly", "")) || !strings(r, "imgs").isEmpty()) {
                list.add(reviewJson(r));
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /**
     * GET /api/quickcut/reserve/calendarx?shopId=: data{list[QCShopCalendarModel]} for seven days:
     * per working time of the shop's quick-cut hairdressers a unit ("09:15-09:30", status 1 free,
     * 0 booked or past).
     */
    private Reply qcCalendar(Req req) {
        String shopId = req.param("shopId", "");
        quickCutShop(shopId);
        List<String> times = new ArrayList<String>();
        for (JsonObject h : quickCutHairdressers(shopId)) {
            for (String t : strings(h.getAsJsonObject("calendar"), "workTimes")) {
                if (!times.contains(t)) {
                    times.add(t);
                }
            }
        }
        java.util.Collections.sort(times);
        List<JsonObject> days = new ArrayList<JsonObject>();
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        for (int k = 0; k < 7; k++) {
            long millis = System.currentTimeMillis() + k * 86400000L;
            String day = format("yyyy-MM-dd", millis);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            JsonArray units = new JsonArray();
            boolean full = true;
            for (int t = 0; t < times.size(); t++) {
                String end = t + 1 < times.size() ? times.get(t + 1)
                        : format("HH:mm", parse("HH:mm", times.get(t)) + 15 * 60000L);
                JsonObject unit = new JsonObject();
                boolean free = freeQuickCutHairdresser(shopId, day, times.get(t), "") != null;
                full &= !free;
                unit.addProperty("status", free ? 1 : 0);
                unit.addProperty("unit", times.get(t) + "-" + end);
                units.add(unit);
            }
            JsonObject d = new JsonObject();
            d.addProperty("date", day);
            d.addProperty("viewDate", format("MM月dd日", millis));
            d.addProperty("weekDate", k == 0 ? "今天" : k == 1 ? "明天" : weeks[c.get(Calendar.DAY_OF_WEEK) - 1]);
            d.addProperty("mode", 0);
            d.addProperty("fullFlag", full ? 1 : 0);
            d.add("times", units);
            days.add(d);
        }
        return Reply.ok(store.wholeList(days));
    }

    /**
     * POST /api/quickcut/order/preorder {shopId, date, time (a unit), itemIds[]}: books the unit with a
     * free quick-cut hairdresser of the shop; data{orderid, hairdresser}.
     */
    private Reply qcPreorder(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String shopId = req.param("shopId", "");
        quickCutShop(shopId);
        String day = req.param("date", "");
        String time = timeText(req.param("time", ""));
        JsonObject h = freeQuickCutHairdresser(shopId, day, time, "");
        if (h == null) {
            throw new Reply.Failure(400, "该时间已被预约，请重新选择");
        }
        List<String> itemIds = strings(req.json, "itemIds");
        if (itemIds.isEmpty()) {
            throw new Reply.Failure(400, "请选择服务项目");
        }
        JsonObject order = bookingFor(customer, "");
        book(order, h, itemIds, day, time, 6);
        JsonObject data = new JsonObject();
        data.addProperty("orderid", Store.s(order, "id"));
        data.add("hairdresser", store.hairdresserJson(h, customer));
        return Reply.ok(data);
    }
}
