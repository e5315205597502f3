// Stand-in for the salon's backend API (not the real server): the endpoints of the older customer screens (com.fenrenix.salon.app.customer.*).
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The paths of SalonLoading's older request methods, answered from the same state as the current
 * app's endpoints, in the shapes the older screens read (com.fenrenix.salon.app.customer.entity.*:
 * bare JSON, lists paged by page/size). Where the current app calls a path in another form, a
 * handler here is tried first, answers only the older screens' form and returns null for the rest;
 * where it calls it in the same form, the handler here comes after the current area's, answering
 * only when that area has none. Registered last in StubServer.
 */
final class OldCustomerApi {

    private final Store store;

    OldCustomerApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        // Paths the current app calls as well: only the older screens' form of the request.
        server.first("GET", "/salon/api/advertisement/list", Reply.asText(this::banners));
        server.first("GET", "/salon/api/customer/v2/hairdresser/like", Reply.asText(this::likedHairdressers));
        server.first("GET", "/salon/api/coupon/pagelist", Reply.asText(this::coupons));
        server.first("GET", "/salon/api/coupon/hairdresserCouponList", Reply.asText(this::hairdresserCoupons));
        server.first("GET", "/salon/api/evaluation/list", Reply.asText(this::reviews));
        server.first("POST", "/salon/api/evaluation/order/evaluation", Reply.asText(this::review));
        server.first("POST", "/salon/api/evaluation/order/evaluationUpdate", Reply.asText(this::updateReview));
        server.first("POST", "/salon/api/customer/me", Reply.asText(this::setIcon));
        // Paths of the older screens alone.
        server.get("/salon/api/product/list", Reply.asText(this::works));
        server.get("/salon/api/product/{id}", Reply.asText(this::work));
        server.get("/salon/api/product/{id}/evaluation", Reply.asText(this::workReview));
        server.post("/salon/api/product/{id}/favor", Reply.asText(this::favor));
        server.delete("/salon/api/product/{id}/favor", Reply.asText(this::favor));
        server.post("/salon/api/product/{id}/like", Reply.asText(this::likeWork));
        server.delete("/salon/api/product/{id}/like", Reply.asText(this::likeWork));
        server.get("/salon/api/hairdresser/{id}/product", Reply.asText(this::worksOfHairdresser));
        server.get("/salon/api/hairdresser/list", Reply.asText(this::hairdressers));
        server.get("/salon/api/district/list", Reply.asText(this::districts));
        server.get("/salon/api/hairdresser/filter/list", Reply.asText(this::filters));
        server.get("/salon/api/customer/lastHairdresser", Reply.asText(this::lastHairdresser));
        server.get("/salon/api/customer/order/list", Reply.asText(this::orders));
        server.get("/salon/api/customer/order/refundReason", Reply.asText(this::refundReasons));
        server.post("/salon/api/customer/order/{id}/refund", Reply.asText(this::refund));
        server.post("/salon/api/customer/order/{id}/paySubOrder", Reply.asText(this::paySubOrder));
        server.get("/salon/api/customer/favor", Reply.asText(this::favorites));
        server.get("/salon/api/customer/hair", Reply.asText(this::photos));
        server.post("/salon/api/customer/hair", Reply.asText(this::addPhoto));
        server.delete("/salon/api/customer/hair/{id}", Reply.asText(this::deletePhoto));
        server.get("/salon/api/shop/list", Reply.asText(this::shops));
        server.post("/salon/api/customer/recruitment", Reply.asText(this::recruit));
        server.post("/salon/api/coupon/exchange", this::exchange);
        server.post("/salon/api/pub/sms/resetcode", Reply.asText(this::resetCode));
        server.post("/salon/api/pub/logout", Reply.asText(this::logout));
    }

    // ------------------------------------------------------------------ shapes

    static JsonArray array(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) {
            list.add(o);
        }
        return list;
    }

    /** Page {page (from 1), size} of the items. */
    static List<JsonObject> page(List<JsonObject> items, Req req, int defaultSize) {
        int size = Math.max(1, req.intParam("size", defaultSize));
        int from = Math.max(0, req.intParam("page", 1) - 1) * size;
        return from >= items.size() ? new ArrayList<JsonObject>() : items.subList(from, Math.min(items.size(), from + size));
    }

    /** yyyy-MM-dd[ HH:mm[:ss]] as epoch milliseconds, 0 when empty. */
    static long millis(String time) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                if (time.length() == pattern.length()) {
                    return new SimpleDateFormat(pattern).parse(time).getTime();
                }
            } catch (ParseException e) {
                return 0;
            }
        }
        return 0;
    }

    /** "HH:mm" as the HHmm number the older screens use (14:30 is 1430). */
    static int hhmm(String time) {
        return time.isEmpty() ? 0 : Integer.parseInt(time.replace(":", ""));
    }

    /** A shop as ShopEntity reads it: location{name, address, city, geo{coordinates, x lng, y lat}}. */
    JsonObject shop(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "brandName", "shopAddress", "business", "telephone", "typecode"}) {
            o.add(key, s.get(key));
        }
        o.addProperty("type", Store.i(s, "typecode") == 2 ? "快剪" : "官方");
        o.addProperty("mapUrl", "");
        JsonObject geo = new JsonObject();
        geo.addProperty("type", "Point");
        JsonArray coordinates = new JsonArray();
        coordinates.add(Store.d(s, "lng"));
        coordinates.add(Store.d(s, "lat"));
        geo.add("coordinates", coordinates);
        geo.addProperty("x", Store.d(s, "lng"));
        geo.addProperty("y", Store.d(s, "lat"));
        JsonObject location = new JsonObject();
        location.addProperty("name", Store.s(s, "name"));
        location.addProperty("address", Store.s(s, "shopAddress"));
        JsonObject city = store.find("cities", "cityId", Store.s(s, "cityId"));
        location.addProperty("city", Store.s(city, "cityName"));
        location.add("geo", geo);
        o.add("location", location);
        return o;
    }

    /** A hairdresser as BespeakHairdresserEntity reads it, with the customer's liked flag. */
    JsonObject hairdresser(JsonObject h, JsonObject customer) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "title", "icon", "bigIcon", "star", "workYears", "orderNum", "intro", "mobile", "supportWallet"}) {
            o.add(key, h.get(key));
        }
        o.addProperty("rating", Store.d(h, "star"));
        o.addProperty("numberOfOrders", Store.i(h, "orderNum"));
        o.addProperty("popularity", Store.i(h, "monthOrderCount"));
        o.addProperty("grade", Store.i(h, "hot") == 1 ? 1 : 2);
        o.addProperty("like", Store.contains(customer, "likeHairdresserIds", Store.s(h, "id")));
        o.addProperty("shareUrl", "");
        List<JsonObject> coupons = couponsOf(h);
        if (!coupons.isEmpty()) {
            JsonObject couponInfo = new JsonObject();
            couponInfo.addProperty("title", Store.s(coupons.get(0), "name"));
            couponInfo.addProperty("couponCount", coupons.size());
            o.add("couponInfo", couponInfo);
        }
        JsonObject shop = store.find("shops", "id", Store.s(h, "shopId"));
        if (shop != null) {
            o.add("shop", shop(shop));
            o.addProperty("address", Store.s(shop, "shopAddress"));
        }
        JsonElement items = h.get("items");
        if (items != null && items.isJsonArray() && items.getAsJsonArray().size() > 0) {
            JsonObject first = items.getAsJsonArray().get(0).getAsJsonObject();
            JsonObject baseItem = new JsonObject();
            baseItem.addProperty("itemId", Store.s(first, "id"));
            baseItem.addProperty("name", Store.s(first, "name"));
            baseItem.addProperty("price", Store.s(first, "price"));
            baseItem.addProperty("originPrice", Store.s(first, "marketPrice"));
            o.add("baseItem", baseItem);
            o.addProperty("price", Store.s(first, "price"));
        }
        return o;
    }

    /** The hairdresser's item of that id, or null. */
    static JsonObject item(JsonObject h, String itemId) {
        JsonElement items = h == null ? null : h.get("items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                if (itemId.equals(Store.s(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ orders

    /**
     * paymentStatus as OrderEntity reads it: 1 unpaid, 2 paid, 3 refund asked for, 4 refunded (the
     * order's refundStatus 1 or 2).
     */
    static int oldPaymentStatus(JsonObject order) {
        int refund = Store.i(order, "refundStatus");
        if (refund > 0) {
            return refund + 2;
        }
        return Store.i(order, "paymentStatus") > 0 ? 2 : 1;
    }

    /**
     * An order as OrderEntity reads it (status 1 booked, 2 served, 4 cancelled; relationOrderStatus
     * 1 the plain flow, 2 a refund asked for).
     */
    JsonObject order(JsonObject order, JsonObject customer) {
        JsonObject o = new JsonObject();
        int status = Store.i(order, "status");
        o.addProperty("id", Store.s(order, "id"));
        o.addProperty("tradeNo", Store.s(order, "tradeNo"));
        o.addProperty("status", status == -1 ? 4 : status);
        o.addProperty("paymentStatus", oldPaymentStatus(order));
        o.addProperty("relationOrderStatus", Store.i(order, "refundStatus") > 0 ? 2 : 1);
        o.addProperty("customerConfirmStatus", status == 2 ? 1 : 0);
        o.addProperty("evaluationStatus", Store.i(order, "evaluationStatus"));
        o.addProperty("productType", 2);
        o.addProperty("type", Store.i(order, "bizType"));
        o.addProperty("price", Store.d(order, "price"));
        o.addProperty("totalPrice", Store.d(order, "totalPrice"));
        o.addProperty("originPrice", Store.d(order, "totalPrice"));
        o.addProperty("orderDay", millis(Store.s(order, "orderDay")));
        o.addProperty("orderStartTime", millis(Store.s(order, "orderDay") + " " + Store.s(order, "orderTime")));
        JsonArray orderTime = new JsonArray();
        orderTime.add(hhmm(Store.s(order, "orderTime")));
        o.add("orderTime", orderTime);
        o.addProperty("ct", millis(Store.s(order, "createTime")));
        o.addProperty("ut", millis(Store.s(order, "createTime")));
        String orderMan = Store.s(order, "orderMan");
        o.addProperty("orderMan", orderMan.isEmpty() ? Store.s(customer, "nick") : orderMan);
        String orderManMobile = Store.s(order, "orderManMobile");
        o.addProperty("orderManMobile", orderManMobile.isEmpty() ? Store.s(customer, "mobile") : orderManMobile);
        JsonObject cus = new JsonObject();
        cus.addProperty("id", Store.s(customer, "id"));
        cus.addProperty("nick", Store.s(customer, "nick"));
        cus.addProperty("mobile", Store.s(customer, "mobile"));
        o.add("customer", cus);
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        if (h != null) {
            o.add("hairdresser", hairdresser(h, customer));
        }
        JsonArray items = new JsonArray();
        JsonElement ids = order.get("itemIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject it = item(h, id.getAsString());
                if (it != null) {
                    JsonObject i = new JsonObject();
                    i.addProperty("id", Store.s(it, "id"));
                    i.addProperty("name", Store.s(it, "name"));
                    i.addProperty("price", Store.d(it, "price"));
                    i.addProperty("marketPrice", Store.d(it, "marketPrice"));
                    i.addProperty("time", Store.i(it, "time"));
                    i.addProperty("type", Store.i(it, "type"));
                    items.add(i);
                }
            }
        }
        o.add("items", items);
        JsonArray additional = new JsonArray();
        for (JsonObject addOn : store.all("orders")) {
            if (Store.s(order, "id").equals(Store.s(addOn, "parentOrderId")) && Store.i(addOn, "status") != -1) {
                additional.add(order(addOn, customer));
            }
        }
        o.add("additionalOrders", additional);
        return o;
    }

    /**
     * GET /api/customer/order/list {status, page, size}: [OrderEntity] of the customer, newest
     * first; status -1 every order, 0 those paid (and refunds); add-on orders (parentOrderId) within
     * their order's additionalOrders.
     */
    private Reply orders(Req req) {
        JsonObject customer = store.requireCustomer(req);
        int status = req.intParam("status", -1);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : store.ordersOf(customer)) {
            if ((status == -1 || oldPaymentStatus(order) != 1) && Store.s(order, "parentOrderId").isEmpty()) {
                list.add(order(order, customer));
            }
        }
        return Reply.bare(array(page(list, req, 20)));
    }

    // ------------------------------------------------------------------ home, works

    /**
     * GET /api/advertisement/list {position app_index_banner | app_evaluate_submit}: [BannerEntity]
     * of the selected city; type 0 opens the link in the app's web page, 1 hands it to the system.
     */
    private Reply banners(Req req) {
        String position = req.param("position", "");
        if (!"app_index_banner".equals(position) && !"app_evaluate_submit".equals(position)) {
            return null;
        }
        JsonObject city = store.city(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject ad : store.all("advertisements")) {
            boolean inCity = ad.get("cityIds") == null || Store.contains(ad, "cityIds", Store.s(city, "cityId"));
            if (position.equals(Store.s(ad, "position")) && inCity) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.s(ad, "id"));
                o.addProperty("type", Store.s(ad, "linkUrl").startsWith("http") ? 0 : 1);
                o.addProperty("url", Store.s(ad, "linkUrl"));
                o.addProperty("linkUrl", Store.s(ad, "linkUrl"));
                o.addProperty("title", Store.s(ad, "linkUrlTitle"));
                o.addProperty("linkUrlTitle", Store.s(ad, "linkUrlTitle"));
                o.addProperty("subtitle", Store.s(ad, "displayName"));
                o.addProperty("image", Store.s(ad, "image"));
                o.addProperty("img", Store.s(ad, "image"));
                o.addProperty("priority", Store.s(ad, "sort"));
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.i(a, "priority") - Store.i(b, "priority");
            }
        });
        return Reply.bare(array(list));
    }

    /** The work's hairdresser when both are online, else null. */
    private JsonObject hairdresserOf(JsonObject product) {
        JsonObject h = store.find("hairdressers", "id", Store.s(product, "hairdresserId"));
        return Store.i(product, "status") == -1 || h == null || Store.i(h, "status") == -1 ? null : h;
    }

    /** A work as ProductEntity reads it, with the customer's favourite and like flags. */
    JsonObject work(JsonObject p, JsonObject customer) {
        JsonObject h = store.find("hairdressers", "id", Store.s(p, "hairdresserId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(p, "id"));
        o.addProperty("productID", Store.s(p, "id"));
        o.addProperty("name", Store.s(p, "intro"));
        o.addProperty("title", Store.s(p, "intro"));
        o.addProperty("intro", Store.s(p, "intro"));
        JsonElement images = p.get("productImages");
        if (images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0) {
            o.addProperty("img", Store.s(images.getAsJsonArray().get(0).getAsJsonObject(), "img"));
        }
        JsonObject base = h == null ? null : hairdresser(h, customer).getAsJsonObject("baseItem");
        o.addProperty("price", base == null ? 0 : Double.parseDouble(Store.s(base, "price")));
        o.addProperty("shopPrice", base == null ? 0 : Double.parseDouble(Store.s(base, "originPrice")));
        o.addProperty("status", 1);
        o.addProperty("type", 1);
        o.addProperty("popularity", Store.i(p, "click"));
        o.addProperty("composite", Store.i(p, "click") + 10 * Store.d(h, "star"));
        o.addProperty("star", Store.d(h, "star"));
        o.addProperty("evaluationNum", store.reviewsOf(Store.s(h, "id")).size());
        o.addProperty("favor", Store.contains(customer, "favorProductIds", Store.s(p, "id")));
        o.addProperty("like", Store.contains(customer, "likeProductIds", Store.s(p, "id")));
        int likes = 0;
        for (JsonObject c : store.all("customers")) {
            likes += Store.contains(c, "likeProductIds", Store.s(p, "id")) ? 1 : 0;
        }
        o.addProperty("likeNum", likes);
        o.addProperty("shareUrl", "");
        JsonArray faceTypes = new JsonArray();
        JsonElement face = p.get("faceType");
        if (face != null && face.isJsonObject()) {
            JsonObject f = new JsonObject();
            f.addProperty("id", Store.s(face.getAsJsonObject(), "key"));
            f.addProperty("name", Store.s(face.getAsJsonObject(), "value"));
            faceTypes.add(f);
        }
        o.add("faceTypes", faceTypes);
        if (h != null) {
            o.add("hairdresser", hairdresser(h, customer));
        }
        return o;
    }

    /** Sorts by the older screens' sort (composite, popularity, price, distance) and order (asc, desc). */
    private static void sort(List<JsonObject> list, final String field, String order) {
        final int sign = "asc".equals(order) ? 1 : -1;
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return sign * Double.compare(Store.d(a, field), Store.d(b, field));
            }
        });
    }

    private List<JsonObject> works(JsonObject customer, String hairdresserId, JsonObject city, Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        String categoryId = req.param("categoryId", "");
        for (JsonObject p : store.all("products")) {
            JsonObject h = hairdresserOf(p);
            JsonObject shop = h == null ? null : store.find("shops", "id", Store.s(h, "shopId"));
            boolean inCity = city == null || shop != null && Store.i(shop, "cityId") == Store.i(city, "cityId");
            boolean ofHairdresser = hairdresserId == null || hairdresserId.equals(Store.s(h, "id"));
            if (h != null && inCity && ofHairdresser && (categoryId.isEmpty() || Store.contains(p, "categoryIds", categoryId))) {
                list.add(work(p, customer));
            }
        }
        sort(list, req.param("sort", "composite"), req.param("order", "desc"));
        return page(list, req, 20);
    }

    /** GET /api/product/list {sort, order, categoryId, page, size}: [ProductEntity] of the selected city. */
    private Reply works(Req req) {
        return Reply.bare(array(works(store.customer(req), null, store.city(req), req)));
    }

    /** GET /api/hairdresser/{id}/product {sort, order, page, size}: [ProductEntity] of the hairdresser. */
    private Reply worksOfHairdresser(Req req) {
        JsonObject h = store.find("hairdressers", "id", req.param("id"));
        return h == null ? null : Reply.bare(array(works(store.customer(req), Store.s(h, "id"), null, req)));
    }

    /** GET /api/product/{id}: ProductEntity. */
    private Reply work(Req req) {
        JsonObject p = store.find("products", "id", req.param("id"));
        if (p == null) {
            return null;
        }
        if (hairdresserOf(p) == null) {
            throw new Reply.Failure(404, "该作品已下线");
        }
        return Reply.bare(work(p, store.customer(req)));
    }

    /** Adds or (DELETE) removes the value in the customer's list field. */
    private void toggle(Req req, JsonObject customer, String field, String value) {
        JsonArray ids = customer.getAsJsonArray(field);
        if (ids == null) {
            ids = new JsonArray();
            customer.add(field, ids);
        }
        for (int k = ids.size() - 1; k >= 0; k--) {
            if (value.equals(ids.get(k).getAsString())) {
                ids.remove(k);
            }
        }
        if ("POST".equals(req.method)) {
            ids.add(value);
        }
    }

    /** POST / DELETE /api/product/{id}/favor: the work in or out of the customer's favorProductIds. */
    private Reply favor(Req req) {
        JsonObject p = store.find("products", "id", req.param("id"));
        if (p == null) {
            return null;
        }
        toggle(req, store.requireCustomer(req), "favorProductIds", Store.s(p, "id"));
        return Reply.bare(new com.google.gson.JsonPrimitive(true));
    }

    /** POST / DELETE /api/product/{id}/like: the work in or out of the customer's likeProductIds. */
    private Reply likeWork(Req req) {
        JsonObject p = store.find("products", "id", req.param("id"));
        if (p == null) {
            return null;
        }
        toggle(req, store.requireCustomer(req), "likeProductIds", Store.s(p, "id"));
        return Reply.bare(new com.google.gson.JsonPrimitive(true));
    }

    /** GET /api/customer/favor {page, size}: [ProductEntity] the customer keeps as favourites. */
    private Reply favorites(Req req) {
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray ids = customer.getAsJsonArray("favorProductIds");
        for (int k = ids == null ? -1 : ids.size() - 1; k >= 0; k--) {
            JsonObject p = store.find("products", "id", ids.get(k).getAsString());
            if (p != null && hairdresserOf(p) != null) {
                list.add(work(p, customer));
            }
        }
        return Reply.bare(array(page(list, req, 20)));
    }

    // ------------------------------------------------------------------ hairdressers

    /** The hairdresser's coupons a customer can claim (coupons with hairdresserIds holding it). */
    List<JsonObject> couponsOf(JsonObject h) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject coupon : store.all("coupons")) {
            if (Store.contains(coupon, "hairdresserIds", Store.s(h, "id"))) {
                list.add(coupon);
            }
        }
        return list;
    }

    /** Orders booked (status 1) with the hairdresser at that day and HH:mm, leaving out one order. */
    private boolean booked(JsonObject h, String day, String time, String exceptOrderId) {
        for (JsonObject order : store.all("orders")) {
            if (Store.s(h, "id").equals(Store.s(order, "hairdresserId")) && Store.i(order, "status") == 1
                    && day.equals(Store.s(order, "orderDay")) && time.equals(Store.s(order, "orderTime"))
                    && !Store.s(order, "id").equals(exceptOrderId)) {
                return true;
            }
        }
        return false;
    }

    /** The day is one of the hairdresser's off weekdays (1 Monday .. 7 Sunday). */
    private static boolean offDay(JsonObject h, String day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis(day));
        int weekday = (c.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        JsonElement off = h.getAsJsonObject("calendar").get("offWeekdays");
        for (JsonElement e : off.getAsJsonArray()) {
            if (e.getAsInt() == weekday) {
                return true;
            }
        }
        return false;
    }

    private static boolean working(JsonObject h, String time) {
        return Store.contains(h.getAsJsonObject("calendar"), "workTimes", time);
    }

    /** HH:mm of a time of the booking screens: HHmm, or (the hourly calendar's whole hours) the bare hour. */
    private static String time(int hhmm) {
        int t = hhmm < 100 ? hhmm * 100 : hhmm;
        return String.format("%02d:%02d", t / 100, t % 100);
    }

    /**
     * GET /api/hairdresser/list {sort, order, page, size, districtId, shopId, eventIds, orderDay,
     * orderTime}: [BespeakHairdresserEntity] of the selected city; with orderDay and orderTime
     * only those free then; eventIds (filter/list) those with a work of each chosen kind.
     */
    private Reply hairdressers(Req req) {
        JsonObject customer = store.customer(req);
        JsonObject city = store.city(req);
        String districtId = req.param("districtId", "");
        String shopId = req.param("shopId", "");
        String day = req.param("orderDay", "");
        int orderTime = req.intParam("orderTime", -1);
        String[] events = req.param("eventIds", "").isEmpty() ? new String[0] : req.param("eventIds", "").split(",");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject h : store.all("hairdressers")) {
            JsonObject shop = store.find("shops", "id", Store.s(h, "shopId"));
            if (Store.i(h, "status") == -1 || shop == null || Store.i(shop, "cityId") != Store.i(city, "cityId")
                    || !districtId.isEmpty() && !districtId.equals(Store.s(shop, "districtId"))
                    || !shopId.isEmpty() && !shopId.equals(Store.s(shop, "id"))
                    || !day.isEmpty() && orderTime >= 0 && (offDay(h, day) || !working(h, time(orderTime)) || booked(h, day, time(orderTime), ""))
                    || !hasWorksOf(h, events)) {
                continue;
            }
            JsonObject o = hairdresser(h, customer);
            o.addProperty("composite", Store.d(h, "star") * 100 + Store.i(h, "orderNum"));
            o.addProperty("distance", Store.hasLocation(req) ? Store.distanceKm(req.doubleParam("customerLat", 0),
                    req.doubleParam("customerLng", 0), Store.d(shop, "lat"), Store.d(shop, "lng")) : 0);
            list.add(o);
        }
        String sort = req.param("sort", "composite");
        sort(list, "distance".equals(sort) ? "distance" : sort, "distance".equals(sort) ? "asc" : req.param("order", "desc"));
        return Reply.bare(array(page(list, req, 20)));
    }

    /** Every chosen event (hairLength-KEY or faceType-KEY) is the kind of one of the hairdresser's works. */
    private boolean hasWorksOf(JsonObject h, String[] events) {
        for (String event : events) {
            boolean found = false;
            for (JsonObject p : store.all("products")) {
                String[] kind = event.split("-", 2);
                JsonElement value = kind.length < 2 ? null : p.get("hairLength".equals(kind[0]) ? "hairLenType" : kind[0]);
                found |= Store.s(h, "id").equals(Store.s(p, "hairdresserId")) && Store.i(p, "status") != -1
                        && value != null && value.isJsonObject() && kind[1].equals(Store.s(value.getAsJsonObject(), "key"));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * GET /api/hairdresser/filter/list: FilterListEntity {list[{displayName, eventList[{eventId,
     * name}]}]}: the hair lengths and face types the works are made for.
     */
    private Reply filters(Req req) {
        JsonArray list = new JsonArray();
        String[][] groups = {{"hairLengthType", "hairLength", "发型"}, {"faceType", "faceType", "脸型"}};
        for (String[] group : groups) {
            JsonArray events = new JsonArray();
            for (JsonElement option : store.obj("customerOptions").getAsJsonArray(group[0])) {
                JsonObject event = new JsonObject();
                event.addProperty("eventId", group[1] + "-" + Store.s(option.getAsJsonObject(), "key"));
                event.addProperty("name", Store.s(option.getAsJsonObject(), "value"));
                events.add(event);
            }
            JsonObject o = new JsonObject();
            o.addProperty("displayName", group[2]);
            o.add("eventList", events);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", 200);
        data.add("list", list);
        return Reply.bare(data);
    }

    private JsonObject all(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("brandName", "");
        return o;
    }

    /**
     * GET /api/district/list: [DistrictEntity{id, name, shops}] of the selected city, led by the
     * whole city; each list of shops led by "全部" (the whole district).
     */
    private Reply districts(Req req) {
        JsonObject city = store.city(req);
        JsonArray list = new JsonArray();
        JsonObject whole = all("", "全部商圈");
        JsonArray wholeShops = new JsonArray();
        wholeShops.add(all("", "全部"));
        whole.add("shops", wholeShops);
        list.add(whole);
        for (JsonObject d : store.all("districts")) {
            if (Store.i(d, "cityId") != Store.i(city, "cityId")) {
                continue;
            }
            JsonObject o = all(Store.s(d, "id"), Store.s(d, "name"));
            JsonArray shops = new JsonArray();
            shops.add(all("", "全部"));
            for (JsonObject shop : store.shopsOfCity(city)) {
                if (Store.s(d, "id").equals(Store.s(shop, "districtId"))) {
                    shops.add(shop(shop));
                    wholeShops.add(shop(shop));
                }
            }
            o.addProperty("status", 1);
            o.add("shops", shops);
            list.add(o);
        }
        return Reply.bare(list);
    }

    /** GET /api/shop/list {page, size}: [ShopEntity] of the selected city. */
    private Reply shops(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject shop : store.shopsOfCity(store.city(req))) {
            list.add(shop(shop));
        }
        return Reply.bare(array(page(list, req, 20)));
    }

    /**
     * GET /api/customer/lastHairdresser {orderDay, orderTime}: BespeakHairdresserEntity of the
     * customer's latest booking ({} when none, or when not free at the time asked for).
     */
    private Reply lastHairdresser(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String day = req.param("orderDay", "");
        int orderTime = req.intParam("orderTime", -1);
        for (JsonObject order : store.ordersOf(customer)) {
            JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
            if (Store.i(order, "status") == -1 || h == null || Store.i(h, "status") == -1) {
                continue;
            }
            if (!day.isEmpty() && orderTime >= 0 && (offDay(h, day) || !working(h, time(orderTime)) || booked(h, day, time(orderTime), ""))) {
                break;
            }
            return Reply.bare(hairdresser(h, customer));
        }
        return Reply.bare(new JsonObject());
    }

    /** GET /api/customer/v2/hairdresser/like {page, size}: [BespeakHairdresserEntity] the customer likes. */
    private Reply likedHairdressers(Req req) {
        if (req.param("page") == null) {
            return null;
        }
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray ids = customer.getAsJsonArray("likeHairdresserIds");
        for (int k = ids == null ? -1 : ids.size() - 1; k >= 0; k--) {
            JsonObject h = store.find("hairdressers", "id", ids.get(k).getAsString());
            if (h != null && Store.i(h, "status") != -1) {
                list.add(hairdresser(h, customer));
            }
        }
        return Reply.bare(array(page(list, req, 20)));
    }

    // ------------------------------------------------------------------ reviews

    /** The stars of a review as the older screens show them: skill and service, rounded. */
    static int stars(JsonObject e) {
        return (int) Math.round((Store.d(e, "skillStar") + Store.d(e, "serviceStar")) / 2);
    }

    /** A review as EvaluationEntity reads it (in a list and as the hot review). */
    JsonObject review(JsonObject e) {
        JsonObject c = store.find("customers", "id", Store.s(e, "customerId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(e, "id"));
        o.addProperty("orderId", Store.s(e, "orderId"));
        o.addProperty("content", Store.s(e, "content"));
        o.addProperty("evaluationContent", Store.s(e, "content"));
        o.addProperty("star", stars(e));
        o.addProperty("evaluationStar", stars(e));
        o.addProperty("skillStar", Store.i(e, "skillStar"));
        o.addProperty("serviceStar", Store.i(e, "serviceStar"));
        o.addProperty("ct", millis(Store.s(e, "time")));
        o.add("img", e.get("imgs"));
        o.add("imgs", e.get("imgs"));
        o.add("evaluationImgUrl", e.get("imgs"));
        JsonObject customer = new JsonObject();
        customer.addProperty("id", Store.s(c, "id"));
        customer.addProperty("nick", Store.s(c, "nick"));
        customer.addProperty("mobile", Store.s(c, "mobile"));
        customer.addProperty("icon", Store.s(c, "icon"));
        o.add("customer", customer);
        o.addProperty("customerId", Store.s(c, "id"));
        o.addProperty("customerNick", Store.s(c, "nick"));
        o.addProperty("customerName", Store.s(c, "nick"));
        o.addProperty("customerIconUrl", Store.s(c, "icon"));
        return o;
    }

    /**
     * GET /api/evaluation/list {hairdresserId | productId, level (stars 1-5), since, until, size}:
     * [EvaluationEntity] of the hairdresser (of the work) with those stars, newest first, newer
     * than since, no newer than until.
     */
    private Reply reviews(Req req) {
        if (req.param("since") == null) {
            return null;
        }
        String hairdresserId = req.param("hairdresserId", "");
        JsonObject p = store.find("products", "id", req.param("productId", ""));
        if (p != null) {
            hairdresserId = Store.s(p, "hairdresserId");
        }
        int level = req.intParam("level", 0);
        long since = Long.parseLong(req.param("since", "0"));
        long until = Long.parseLong(req.param("until", "0"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject e : store.reviewsOf(hairdresserId)) {
            long ct = millis(Store.s(e, "time"));
            if ((level < 1 || level > 5 || stars(e) == level) && ct > since && (until <= 0 || ct <= until)) {
                list.add(review(e));
            }
        }
        int size = req.intParam("size", 20);
        return Reply.bare(array(list.subList(0, Math.min(size, list.size()))));
    }

    /** The hot review: the newest review, with the hairdresser's review count and scores. */
    private JsonObject hot(JsonObject h) {
        List<JsonObject> all = store.reviewsOf(Store.s(h, "id"));
        JsonObject o = all.isEmpty() ? new JsonObject() : review(all.get(0));
        o.addProperty("hairdresserEvaluationNum", all.size());
        double skill = 0;
        double service = 0;
        int glad = 0;
        JsonArray top = new JsonArray();
        for (JsonObject e : all) {
            skill += Store.d(e, "skillStar") / all.size();
            service += Store.d(e, "serviceStar") / all.size();
            glad += stars(e) >= 4 ? 1 : 0;
            if (top.size() < 3) {
                JsonObject t = new JsonObject();
                t.addProperty("id", Store.s(e, "id"));
                t.addProperty("star", stars(e));
                t.addProperty("evaluationTime", Store.s(e, "time"));
                t.addProperty("content", Store.s(e, "content"));
                top.add(t);
            }
        }
        o.addProperty("skillScore", skill);
        o.addProperty("serviceScore", service);
        o.addProperty("totalScore", (skill + service) / 2);
        o.addProperty("totalEvaCount", all.size());
        o.addProperty("gladEvaCount", glad);
        o.add("topHotEvas", top);
        return o;
    }

    /** GET /api/product/{id}/evaluation: the hot review of the work's hairdresser. */
    private Reply workReview(Req req) {
        JsonObject p = store.find("products", "id", req.param("id"));
        return p == null ? null : Reply.bare(hot(store.find("hairdressers", "id", Store.s(p, "hairdresserId"))));
    }

    /** The customer's order of that id, or a failure. */
    private JsonObject orderOf(JsonObject customer, String orderId) {
        JsonObject order = store.find("orders", "id", orderId);
        if (order == null || !Store.s(customer, "id").equals(Store.s(order, "customerId"))) {
            throw new Reply.Failure(404, "订单不存在");
        }
        return order;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The review's fields from the older screens' request {serviceStar, skillStar, content, imgs}. */
    private static void fill(JsonObject e, Req req) {
        int skill = req.intParam("skillStar", 0);
        int service = req.intParam("serviceStar", 0);
        if (skill < 1 || skill > 5 || service < 1 || service > 5) {
            throw new Reply.Failure(400, "请为美发师打分");
        }
        e.addProperty("content", req.param("content", ""));
        e.addProperty("skillStar", skill);
        e.addProperty("serviceStar", service);
        JsonElement imgs = req.json.get("imgs");
        e.add("imgs", imgs != null && imgs.isJsonArray() ? imgs : new JsonArray());
        e.addProperty("time", now());
    }

    /**
     * POST /api/evaluation/order/evaluation {orderId, serviceStar, skillStar, content, imgs} (the
     * older form, without shampooStar): the served order's review, kept in reviews; answers the
     * review's share link as a bare string.
     */
    private Reply review(Req req) {
        if (req.json.has("shampooStar")) {
            return null;
        }
        JsonObject customer = store.requireCustomer(req);
        JsonObject order = orderOf(customer, req.param("orderId", ""));
        if (Store.i(order, "status") != 2) {
            throw new Reply.Failure(400, "服务完成后才能评价");
        }
        if (Store.i(order, "evaluationStatus") == 1) {
            throw new Reply.Failure(400, "该订单已评价");
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", store.nextId("e"));
        e.addProperty("orderId", Store.s(order, "id"));
        e.addProperty("hairdresserId", Store.s(order, "hairdresserId"));
        e.addProperty("customerId", Store.s(customer, "id"));
        e.addProperty("shampooStar", 0);
        e.add("tagIds", new JsonArray());
        fill(e, req);
        store.arr("reviews").add(e);
        order.addProperty("evaluationStatus", 1);
        return Reply.bare(new com.google.gson.JsonPrimitive(shareUrl(e)));
    }

    /**
     * The share link is built on a host under the reserved example domain, which never resolves,
     * so the link handed back here cannot be opened, unlike the working share pages a live service
     * gives; only the review's id in it varies.
     */
    private static String shareUrl(JsonObject e) {
        return "http://www.salon.example/ngcmweb/evaluation/" + Store.s(e, "id");
    }

    /** POST /api/evaluation/order/evaluationUpdate {orderId, evaluationId, ...} (older form): ResultMsg {code, msg}. */
    private Reply updateReview(Req req) {
        if (req.json.has("shampooStar")) {
            return null;
        }
        JsonObject customer = store.requireCustomer(req);
        JsonObject e = store.find("reviews", "id", req.param("evaluationId", ""));
        if (e == null || !Store.s(customer, "id").equals(Store.s(e, "customerId"))) {
            throw new Reply.Failure(404, "评价不存在");
        }
        fill(e, req);
        JsonObject msg = new JsonObject();
        msg.addProperty("code", 200);
        msg.addProperty("msg", "修改成功");
        return Reply.bare(msg);
    }

    // ------------------------------------------------------------------ orders after booking

    /** GET /api/customer/order/refundReason: [RefundReasonEntity{id, msg}]. */
    private Reply refundReasons(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject reason : store.all("refundReasons")) {
            list.add(reason);
        }
        return Reply.bare(list);
    }

    /**
     * POST /api/customer/order/{id}/refund {refundReason (an id of refundReasons), desc}: asks for
     * the refund of a paid booking not yet served (refundStatus 1); the answer is the message text.
     */
    private Reply refund(Req req) {
        JsonObject order = store.find("orders", "id", req.param("id"));
        if (order == null) {
            return null;
        }
        orderOf(store.requireCustomer(req), Store.s(order, "id"));
        JsonObject reason = store.find("refundReasons", "id", req.param("refundReason", ""));
        if (reason == null) {
            throw new Reply.Failure(400, "请选择退款原因");
        }
        if (Store.i(order, "status") != 1 || Store.i(order, "paymentStatus") == 0 || Store.i(order, "refundStatus") > 0) {
            throw new Reply.Failure(400, "该订单不能申请退款");
        }
        order.addProperty("refundStatus", 1);
        order.addProperty("refundReason", Store.s(reason, "msg"));
        order.addProperty("refundDesc", req.param("desc", ""));
        return new Reply(200, "text/plain; charset=utf-8", "退款申请已提交".getBytes(Reply.UTF8));
    }

    /**
     * POST /api/customer/order/{id}/paySubOrder: ResultMsg {code, msg}, code 200 when the customer's
     * (add-on) order is booked and unpaid, so that its pay screen opens.
     */
    private Reply paySubOrder(Req req) {
        JsonObject order = orderOf(store.requireCustomer(req), req.param("id"));
        boolean payable = Store.i(order, "status") == 1 && Store.i(order, "paymentStatus") == 0;
        JsonObject msg = new JsonObject();
        msg.addProperty("code", payable ? 200 : 400);
        msg.addProperty("msg", payable ? "" : "该订单不能支付");
        return Reply.bare(msg);
    }

    // ------------------------------------------------------------------ coupons

    /**
     * POST /api/coupon/exchange {couponCode}: the code redeemed as /api/customer/coupon/exchange does;
     * a refusal is HTTP 200 with flag 0 and its msg, as the older coupon page reads it.
     */
    private Reply exchange(Req req) {
        try {
            return new DealApi(store).exchange(req);
        } catch (Reply.Failure e) {
            if (e.status == 401) {
                throw e;
            }
            return Reply.fail(200, e.bizCode, e.getMessage());
        }
    }

    /** A customer's coupon (or a coupon definition) as CouponEntity reads it. */
    JsonObject coupon(JsonObject coupon, JsonObject owned, int isSend) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(coupon, "id"));
        o.addProperty("couponid", Store.s(coupon, "id"));
        o.addProperty("name", Store.s(coupon, "name"));
        o.addProperty("couponDesc", Store.s(coupon, "name"));
        o.addProperty("type", Store.i(coupon, "type"));
        o.addProperty("price", Store.d(coupon, "price"));
        o.addProperty("couponColor", Store.s(coupon, "couponColor"));
        o.addProperty("startTime", Store.s(coupon, "startTime"));
        o.addProperty("endTime", Store.s(coupon, "endTime"));
        o.addProperty("globalCoupon", coupon.get("hairdresserIds") == null ? 1 : 0);
        o.addProperty("isSend", isSend);
        JsonObject rules = new JsonObject();
        rules.add("ruleItem", coupon.get("couponRules"));
        rules.add("shop", new JsonArray());
        rules.add("usertype", new JsonArray());
        o.add("couponRules", rules);
        o.add("descItems", coupon.get("couponRules"));
        if (owned != null) {
            int status = Store.i(owned, "status");
            o.addProperty("customerCouponId", Store.s(owned, "customerCouponId"));
            o.addProperty("status", status == 1 ? 3 : status == 2 ? 4 : 1);
        } else {
            o.addProperty("status", 1);
        }
        return o;
    }

    /** The customer's customerCoupons item of that coupon, or null. */
    private JsonObject owned(JsonObject customer, String couponId) {
        for (JsonObject cc : store.all("customerCoupons")) {
            if (Store.s(customer, "id").equals(Store.s(cc, "customerId")) && couponId.equals(Store.s(cc, "couponId"))) {
                return cc;
            }
        }
        return null;
    }

    /** GET /api/coupon/pagelist {page, size, status}: [CouponEntity] of the customer, the usable ones first, newest first. */
    private Reply coupons(Req req) {
        if (req.param("page") == null) {
            return null;
        }
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        List<JsonObject> all = store.all("customerCoupons");
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject cc = all.get(k);
            JsonObject coupon = store.find("coupons", "id", Store.s(cc, "couponId"));
            if (coupon != null && Store.s(customer, "id").equals(Store.s(cc, "customerId"))) {
                list.add(coupon(coupon, cc, 2));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.i(a, "status") - Store.i(b, "status");
            }
        });
        return Reply.bare(array(page(list, req, 20)));
    }

    /**
     * GET /api/coupon/hairdresserCouponList {id, page, size}: [CouponEntity] the hairdresser hands
     * out; isSend 1 while the customer has not claimed it, 2 after.
     */
    private Reply hairdresserCoupons(Req req) {
        if (req.param("page") == null) {
            return null;
        }
        JsonObject customer = store.requireCustomer(req);
        JsonObject h = store.require("hairdressers", "id", req.param("id", ""), "美发师不存在");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject coupon : couponsOf(h)) {
            list.add(coupon(coupon, null, owned(customer, Store.s(coupon, "id")) == null ? 1 : 2));
        }
        return Reply.bare(array(page(list, req, 20)));
    }

    // ------------------------------------------------------------------ mine, more, account

    /** The older Mine page's counts, added to the customer as GET /api/customer/me answers it. */
    static void mineCounts(Store store, JsonObject customer, JsonObject into) {
        JsonArray favor = customer.getAsJsonArray("favorProductIds");
        JsonArray liked = customer.getAsJsonArray("likeHairdresserIds");
        into.addProperty("favorProductsNum", favor == null ? 0 : favor.size());
        into.addProperty("likeHairdresserNum", liked == null ? 0 : liked.size());
        int photos = 0;
        for (JsonObject photo : store.all("customerPhotos")) {
            photos += Store.s(customer, "id").equals(Store.s(photo, "customerId")) ? 1 : 0;
        }
        into.addProperty("myHairNum", photos);
        int coupons = 0;
        for (JsonObject cc : store.all("customerCoupons")) {
            coupons += Store.s(customer, "id").equals(Store.s(cc, "customerId")) && Store.i(cc, "status") == 0 ? 1 : 0;
        }
        into.addProperty("unusedCouponNum", coupons);
        int unpaid = 0;
        for (JsonObject order : store.all("orders")) {
            unpaid += Store.s(customer, "id").equals(Store.s(order, "customerId")) && Store.i(order, "status") == 1
                    && Store.i(order, "paymentStatus") == 0 ? 1 : 0;
        }
        into.addProperty("notPayOrderNum", unpaid);
    }

    /** POST /api/customer/me {key "icon", val (an uploaded image id)}: the customer's head picture. */
    private Reply setIcon(Req req) {
        if (!"icon".equals(req.param("key", ""))) {
            return null;
        }
        JsonObject customer = store.requireCustomer(req);
        String id = req.param("val", "");
        if (!store.uploads.containsKey(id)) {
            throw new Reply.Failure(400, "图片不存在");
        }
        customer.addProperty("icon", id);
        return Reply.ok(null, "修改成功");
    }

    /** GET /api/customer/hair {since, until, size}: [CustomerHairEntity{id, img, ct}] of the customer, newest first. */
    private Reply photos(Req req) {
        JsonObject customer = store.requireCustomer(req);
        long since = Long.parseLong(req.param("since", "0"));
        long until = Long.parseLong(req.param("until", "0"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        List<JsonObject> all = store.all("customerPhotos");
        for (int k = all.size() - 1; k >= 0 && list.size() < req.intParam("size", 20); k--) {
            JsonObject photo = all.get(k);
            long ct = photo.get("ct").getAsLong();
            if (Store.s(customer, "id").equals(Store.s(photo, "customerId")) && ct > since && (until <= 0 || ct <= until)) {
                list.add(Store.copyWithout(photo, "customerId"));
            }
        }
        return Reply.bare(array(list));
    }

    /** POST /api/customer/hair {img (an uploaded image id)}: keeps the customer's photo. */
    private Reply addPhoto(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String img = req.param("img", "");
        if (!store.uploads.containsKey(img)) {
            throw new Reply.Failure(400, "图片不存在");
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("id", store.nextId("ph"));
        photo.addProperty("customerId", Store.s(customer, "id"));
        photo.addProperty("img", img);
        photo.addProperty("ct", System.currentTimeMillis());
        store.arr("customerPhotos").add(photo);
        return Reply.bare(Store.copyWithout(photo, "customerId"));
    }

    /** DELETE /api/customer/hair/{id}: removes the customer's photo. */
    private Reply deletePhoto(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonArray photos = store.arr("customerPhotos");
        for (int k = 0; k < photos.size(); k++) {
            JsonObject photo = photos.get(k).getAsJsonObject();
            if (req.param("id").equals(Store.s(photo, "id")) && Store.s(customer, "id").equals(Store.s(photo, "customerId"))) {
                photos.remove(k);
                return Reply.ok(null, "已删除");
            }
        }
        return null;
    }

    /** POST /api/customer/recruitment {name, mobile, wage, evaluate}: keeps a job application. */
    private Reply recruit(Req req) {
        String name = req.param("name", "");
        String mobile = req.param("mobile", "");
        if (name.isEmpty()) {
            throw new Reply.Failure(400, "请填写姓名");
        }
        Store.checkMobile(mobile);
        JsonObject customer = store.customer(req);
        JsonObject application = new JsonObject();
        application.addProperty("id", store.nextId("rc"));
        application.addProperty("customerId", customer == null ? "" : Store.s(customer, "id"));
        application.addProperty("name", name);
        application.addProperty("mobile", mobile);
        application.addProperty("wage", req.intParam("wage", 0));
        application.addProperty("evaluate", req.param("evaluate", ""));
        application.addProperty("time", now());
        store.arr("recruitments").add(application);
        return Reply.ok(null, "提交成功");
    }

    /** POST /api/pub/sms/resetcode {mobile}: the reset code (type 2) of a registered number, on the log. */
    private Reply resetCode(Req req) {
        String mobile = req.param("mobile", "");
        Store.checkMobile(mobile);
        if (store.find("customers", "mobile", mobile) == null) {
            throw new Reply.Failure(400, "该手机号尚未注册");
        }
        store.issueCode(mobile, "2", "SMS", false);
        return Reply.ok(null, "验证码已发送，请注意查收");
    }

    /** POST /api/pub/logout: ends the request's session. */
    private Reply logout(Req req) {
        JsonArray sessions = store.arr("sessions");
        for (int k = sessions.size() - 1; k >= 0; k--) {
            if (req.token().equals(Store.s(sessions.get(k).getAsJsonObject(), "token"))) {
                sessions.remove(k);
            }
        }
        return Reply.ok(null, "已退出登录");
    }
}
