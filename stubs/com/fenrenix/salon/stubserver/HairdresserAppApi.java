// Stand-in for the salon's backend API (not the real server): the hairdresser program's endpoints.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older API the hairdresser program (HairLoginActivity → HMainActivity) speaks: a cookie session
 * (HSESSIONID, set by the login), bare JSON bodies (objects also carry flag/bizCode/msg, lists are
 * plain arrays) and plain-text error messages, which its screens show as they are. Its orders are the
 * shared `orders` (stored status 1 booked, 2 served, -1 cancelled; paymentStatus 0 unpaid, 1 paid),
 * shown with the program's codes (status 1 waiting, 2 in service, 3 done, 4 cancelled; paymentStatus
 * 1 unpaid, 2 paid); an order is in service once it has a startTime, and an add-on order names its
 * order in parentOrderId. Works are the seed's `products`, locked hours `restTimes`.
 */
final class HairdresserAppApi {

    private static final String COOKIE = "HSESSIONID";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;

    HairdresserAppApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.post("/salon/api/pub/hairdresser/login", Reply.asText(this::login));
        server.post("/salon/api/pub/hairdresser/resetpasswd", Reply.asText(this::resetPassword));
        server.post("/salon/api/pub/logout", Reply.asText(this::logout));
        server.get("/salon/api/hairdresser/me", Reply.asText(this::me));
        server.post("/salon/api/hairdresser/me", Reply.asText(this::updateMe));
        server.get("/salon/api/hairdresser/income", Reply.asText(this::income));
        server.get("/salon/api/hairdresser/order/recent", Reply.asText(this::recent));
        server.get("/salon/api/hairdresser/order/list", Reply.asText(this::orderList));
        server.get("/salon/api/hairdresser/order/{id}", Reply.asText(this::orderDetail));
        server.post("/salon/api/hairdresser/order/{id}/start", Reply.asText(this::start));
        server.post("/salon/api/hairdresser/order/{id}/finish", Reply.asText(this::finish));
        server.post("/salon/api/hairdresser/order/{id}/cancel", Reply.asText(this::cancel));
        server.post("/salon/api/hairdresser/order/{id}/time", Reply.asText(this::changeTime));
        server.post("/salon/api/hairdresser/order/{id}/append", Reply.asText(this::append));
        server.post("/salon/api/hairdresser/order/{id}/assistant", Reply.asText(this::setAssistant));
        server.get("/salon/api/hairdresser/assistant/list", Reply.asText(this::assistants));
        server.post("/salon/api/hairdresser/schedule", Reply.asText(this::schedule));
        server.get("/salon/api/hairdresser/customer/list", Reply.asText(this::customers));
        server.get("/salon/api/hairdresser/customer/{id}/order", Reply.asText(this::customerOrders));
        server.get("/salon/api/hairdresser/product/list", Reply.asText(this::works));
        server.get("/salon/api/hairdresser/{id}/item", Reply.asText(this::items));
        server.get("/salon/api/facetype/list", Reply.asText(this::faceTypes));
        server.post("/salon/api/hairdresser/product", Reply.asText(this::publish));
        server.delete("/salon/api/hairdresser/product/{id}", Reply.asText(this::deleteWork));
        server.get("/salon/api/product/{id}", Reply.asText(this::workDetail));
    }

    private static Reply list(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject o : items) {
            array.add(o);
        }
        return Reply.bare(array);
    }

    /** Page `page` (from 1) of `size` items. */
    private static Reply page(List<JsonObject> items, Req req) {
        int size = Math.max(1, req.intParam("size", 20));
        int from = Math.min(items.size(), (Math.max(1, req.intParam("page", 1)) - 1) * size);
        return list(items.subList(from, Math.min(items.size(), from + size)));
    }

    // ------------------------------------------------------------------ account

    /** A request of the hairdresser program, which sends its session cookie; the customer screens send none. */
    private static boolean fromHairdresser(Req req) {
        String cookie = req.headers.getFirst("Cookie");
        return cookie != null && cookie.contains(COOKIE + "=");
    }

    /** The hairdresser of the request's session cookie; 401 without one. */
    private JsonObject hairdresser(Req req) {
        String cookie = req.headers.getFirst("Cookie");
        for (String part : (cookie == null ? "" : cookie).split(";")) {
            String[] kv = part.trim().split("=", 2);
            JsonObject session = kv.length == 2 && COOKIE.equals(kv[0]) ? store.find("hairdresserSessions", "token", kv[1]) : null;
            if (session != null) {
                return store.find("hairdressers", "id", Store.s(session, "hairdresserId"));
            }
        }
        throw new Reply.Failure(401, "请您先登录！");
    }

    /** POST /api/pub/hairdresser/login {mobile, password}: the profile, and the session cookie. */
    private Reply login(Req req) {
        JsonObject h = store.find("hairdressers", "mobile", req.param("mobile", ""));
        JsonObject account = h == null ? null : store.find("hairdresserAccounts", "hairdresserId", Store.s(h, "id"));
        if (account == null || Store.i(h, "status") == -1 || !Store.s(account, "password").equals(req.param("password", ""))) {
            throw new Reply.Failure(400, "手机号或密码错误");
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", store.randomHex(16));
        session.addProperty("hairdresserId", Store.s(h, "id"));
        store.arr("hairdresserSessions").add(session);
        Reply reply = Reply.topLevel(profile(h), "登录成功");
        reply.headers.put("Set-Cookie", Collections.singletonList(COOKIE + "=" + Store.s(session, "token") + "; Path=/"));
        return reply;
    }

    /** POST /api/pub/hairdresser/resetpasswd {mobile, password}: a new password; the sessions end. */
    private Reply resetPassword(Req req) {
        JsonObject h = store.find("hairdressers", "mobile", req.param("mobile", ""));
        String password = req.param("password", "");
        if (h == null) {
            throw new Reply.Failure(400, "该手机号尚未注册");
        }
        if (password.length() < 6) {
            throw new Reply.Failure(400, "密码至少6位");
        }
        JsonObject account = store.find("hairdresserAccounts", "hairdresserId", Store.s(h, "id"));
        if (account == null) {
            account = new JsonObject();
            account.addProperty("hairdresserId", Store.s(h, "id"));
            store.arr("hairdresserAccounts").add(account);
        }
        account.addProperty("password", password);
        endSessions(Store.s(h, "id"));
        return Reply.topLevel(new JsonObject(), "密码修改成功");
    }

    /** POST /api/pub/logout: ends the session of the cookie. */
    private Reply logout(Req req) {
        if (!fromHairdresser(req)) {
            return null; // a customer's logout, for the customer routes
        }
        endSessions(Store.s(hairdresser(req), "id"));
        return Reply.topLevel(new JsonObject(), "已退出");
    }

    private void endSessions(String hairdresserId) {
        for (JsonObject session : store.all("hairdresserSessions")) {
            if (hairdresserId.equals(Store.s(session, "hairdresserId"))) {
                store.arr("hairdresserSessions").remove(session);
            }
        }
    }

    /** The hairdresser as HairdresserEntity reads it, with the shop and its address. */
    private JsonObject profile(JsonObject h) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "title", "intro", "feature", "awards", "icon", "mobile"}) {
            o.addProperty(key, Store.s(h, key));
        }
        o.addProperty("nick", Store.s(h, "nick").isEmpty() ? Store.s(h, "name") : Store.s(h, "nick"));
        o.addProperty("workYears", Store.i(h, "workYears"));
        o.addProperty("serviceStar", (int) Math.round(Store.d(h, "star")));
        o.addProperty("skillStar", (int) Math.round(Store.d(h, "star")));
        o.addProperty("grade", Store.i(h, "grade"));
        o.addProperty("numberOfOrders", Store.i(h, "orderNum"));
        o.add("shop", shop(h));
        return o;
    }

    /** The hairdresser's shop as both programs' ShopEntity read it: the address in location (and business). */
    private JsonObject shop(JsonObject h) {
        JsonObject shop = store.find("shops", "id", Store.s(h, "shopId"));
        JsonObject s = new JsonObject();
        s.addProperty("id", Store.s(shop, "id"));
        s.addProperty("name", Store.s(shop, "name"));
        s.addProperty("intro", Store.s(shop, "business"));
        s.addProperty("business", Store.s(shop, "shopAddress"));
        JsonObject location = new JsonObject();
        location.addProperty("name", Store.s(shop, "name"));
        location.addProperty("address", Store.s(shop, "shopAddress"));
        location.addProperty("city", Store.s(store.find("cities", "cityId", Store.s(shop, "cityId")), "cityName"));
        JsonObject geo = new JsonObject();
        geo.addProperty("x", Store.d(shop, "lng"));
        geo.addProperty("y", Store.d(shop, "lat"));
        location.add("geo", geo);
        s.add("location", location);
        return s;
    }

    /** GET /api/hairdresser/me. */
    private Reply me(Req req) {
        return Reply.topLevel(profile(hairdresser(req)), "");
    }

    /** POST /api/hairdresser/me {key: nick|workYears|intro|feature|awards|icon, val}. */
    private Reply updateMe(Req req) {
        JsonObject h = hairdresser(req);
        String key = req.param("key", "");
        String val = req.param("val", "");
        if ("workYears".equals(key)) {
            if (!val.matches("\\d{1,2}")) {
                throw new Reply.Failure(400, "请填写从业年限");
            }
            h.addProperty(key, Integer.parseInt(val));
        } else if ("nick".equals(key) || "icon".equals(key)) {
            if (val.isEmpty()) {
                throw new Reply.Failure(400, "内容不能为空");
            }
            h.addProperty(key, val);
        } else if ("intro".equals(key) || "feature".equals(key) || "awards".equals(key)) {
            h.addProperty(key, val);
        } else {
            throw new Reply.Failure(400, "不支持的修改项");
        }
        return Reply.topLevel(profile(h), "修改成功");
    }

    // ------------------------------------------------------------------ orders

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDate day(JsonObject order) {
        try {
            return LocalDate.parse(Store.s(order, "orderDay"), DAY);
        } catch (DateTimeParseException e) {
            return LocalDate.MIN;
        }
    }

    private static long timeMillis(JsonObject o, String key) {
        try {
            return millis(LocalDateTime.parse(Store.s(o, key), TIME));
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** The first booked hour: orderTime as "14:00", 14, 1400 or a list of those. */
    static int startHour(JsonObject order) {
        JsonElement t = order.get("orderTime");
        if (t != null && t.isJsonArray() && t.getAsJsonArray().size() > 0) {
            t = t.getAsJsonArray().get(0);
        }
        String v = t == null || !t.isJsonPrimitive() ? "" : t.getAsString();
        try {
            int n = Integer.parseInt((v.contains(":") ? v.substring(0, v.indexOf(':')) : v).trim());
            return n >= 100 ? n / 100 : n;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The order's items, from its hairdresser's items. */
    private List<JsonObject> items(JsonObject order) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        JsonElement ids = order.get("itemIds");
        if (h != null && h.get("items") != null && ids != null && ids.isJsonArray()) {
            for (JsonElement item : h.getAsJsonArray("items")) {
                if (Store.contains(order, "itemIds", Store.s(item.getAsJsonObject(), "id"))) {
                    items.add(item.getAsJsonObject());
                }
            }
        }
        return items;
    }

    /** Service hours: the items' minutes, rounded up, at least one. */
    private int serviceHours(JsonObject order) {
        int minutes = 0;
        for (JsonObject item : items(order)) {
            minutes += Store.i(item, "time");
        }
        return Math.max(1, (minutes + 59) / 60);
    }

    private static boolean started(JsonObject order) {
        return !Store.s(order, "startTime").isEmpty();
    }

    private static boolean paid(JsonObject order) {
        return Store.i(order, "paymentStatus") >= 1;
    }

    /** The program's status code of a stored order. */
    private static int status(JsonObject order) {
        int stored = Store.i(order, "status");
        return stored == 2 ? 3 : stored == -1 ? 4 : started(order) ? 2 : 1;
    }

    private List<JsonObject> ordersOf(JsonObject h, boolean addOns) {
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject order : store.all("orders")) {
            if (Store.s(h, "id").equals(Store.s(order, "hairdresserId")) && addOns != Store.s(order, "parentOrderId").isEmpty()) {
                orders.add(order);
            }
        }
        return orders;
    }

    private List<JsonObject> addOns(JsonObject order) {
        List<JsonObject> addOns = new ArrayList<JsonObject>();
        for (JsonObject o : store.all("orders")) {
            if (Store.s(order, "id").equals(Store.s(o, "parentOrderId"))) {
                addOns.add(o);
            }
        }
        return addOns;
    }

    /** A stored order as the program's OrderEntity reads it. */
    private JsonObject orderView(JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(order, "id"));
        o.addProperty("type", Store.s(order, "parentOrderId").isEmpty() ? 1 : 2);
        JsonObject product = store.find("products", "id", Store.s(order, "productId"));
        o.addProperty("productType", product == null ? 2 : 1);
        JsonObject p = new JsonObject();
        p.addProperty("id", Store.s(product, "id"));
        p.addProperty("name", product == null ? Store.s(order, "content") : workName(product));
        p.addProperty("img", workImage(product));
        o.add("product", p);
        JsonArray items = new JsonArray();
        for (JsonObject item : items(order)) {
            JsonObject i = Store.copyWithout(item, "desc", "categoryId", "marketPrice");
            i.addProperty("icon", "");
            items.add(i);
        }
        o.add("items", items);
        JsonObject customer = store.find("customers", "id", Store.s(order, "customerId"));
        String nick = Store.s(customer, "nick").isEmpty() ? Store.s(customer, "nickName") : Store.s(customer, "nick");
        JsonObject c = new JsonObject();
        c.addProperty("id", Store.s(customer, "id"));
        c.addProperty("name", nick);
        c.addProperty("nick", nick);
        c.addProperty("icon", Store.s(customer, "icon"));
        c.addProperty("mobile", Store.s(customer, "mobile"));
        o.add("customer", c);
        o.addProperty("orderMan", Store.s(order, "orderMan").isEmpty() ? nick : Store.s(order, "orderMan"));
        o.addProperty("orderManMobile", Store.s(order, "orderManMobile").isEmpty() ? Store.s(customer, "mobile") : Store.s(order, "orderManMobile"));
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        JsonObject hd = new JsonObject();
        for (String key : new String[]{"id", "name", "icon", "title"}) {
            hd.addProperty(key, Store.s(h, key));
        }
        hd.addProperty("grade", Store.i(h, "grade"));
        o.add("hairdresser", hd);
        LocalDateTime start = day(order).atTime(startHour(order), 0);
        int hours = serviceHours(order);
        o.addProperty("orderDay", millis(day(order).atStartOfDay()));
        JsonArray time = new JsonArray();
        for (int k = 0; k < hours; k++) {
            time.add(startHour(order) + k);
        }
        o.add("orderTime", time);
        o.addProperty("orderStartTime", millis(start));
        o.addProperty("orderEndTime", millis(start.plusHours(hours)));
        o.addProperty("serviceTime", hours);
        o.addProperty("price", Store.i(order, "price"));
        o.addProperty("status", status(order));
        o.addProperty("paymentStatus", paid(order) ? 2 : 1);
        o.addProperty("evaluationStatus", Store.i(order, "evaluationStatus"));
        o.addProperty("remark", Store.s(order, "remark"));
        o.addProperty("ct", timeMillis(order, "createTime"));
        o.addProperty("ut", Store.s(order, "updateTime").isEmpty() ? timeMillis(order, "createTime") : timeMillis(order, "updateTime"));
        for (String type : new String[]{"wash", "dye"}) {
            JsonObject assistant = store.find("assistants", "id", Store.s(order, type + "AssistantId"));
            if (assistant != null) {
                o.add(type + "Assistant", assistant);
            }
        }
        int total = Store.i(order, "totalPrice");
        JsonArray additional = new JsonArray();
        int relation = 0;
        for (JsonObject addOn : addOns(order)) {
            if (Store.i(addOn, "status") != -1) {
                additional.add(orderView(addOn));
                total += Store.i(addOn, "totalPrice");
                relation = paid(addOn) && relation != 1 ? 2 : 1;
            }
        }
        o.add("additionalOrders", additional);
        o.addProperty("relationOrderStatus", relation);
        o.addProperty("totalPrice", total);
        return o;
    }

    private JsonObject ownOrder(Req req) {
        JsonObject h = hairdresser(req);
        JsonObject order = store.find("orders", "id", req.param("id", ""));
        if (order == null || !Store.s(h, "id").equals(Store.s(order, "hairdresserId"))) {
            throw new Reply.Failure(404, "订单不存在");
        }
        return order;
    }

    /** The hairdresser's own booked order, started or not as asked; else the refusal. */
    private JsonObject bookedOrder(Req req, boolean inService, String refusal) {
        JsonObject order = ownOrder(req);
        if (Store.i(order, "status") != 1 || started(order) != inService) {
            throw new Reply.Failure(400, refusal);
        }
        return order;
    }

    private static void touch(JsonObject order) {
        order.addProperty("updateTime", LocalDateTime.now().format(TIME));
    }

    /** GET /api/hairdresser/order/recent: today's booked order in service, else the earliest; {} without one. */
    private Reply recent(Req req) {
        JsonObject next = null;
        for (JsonObject order : ordersOf(hairdresser(req), false)) {
            if (Store.i(order, "status") == 1 && day(order).equals(LocalDate.now())
                    && (next == null || started(order) && !started(next)
                    || started(order) == started(next) && startHour(order) < startHour(next))) {
                next = order;
            }
        }
        return Reply.topLevel(next == null ? new JsonObject() : orderView(next), "");
    }

    /** GET /api/hairdresser/order/list {status 1 waiting (and in service) | 3 done | 4 cancelled, page, size}. */
    private Reply orderList(Req req) {
        int status = req.intParam("status", 1);
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject order : ordersOf(hairdresser(req), false)) {
            int own = status(order);
            if (own == status || status == 1 && own == 2) {
                views.add(orderView(order));
            }
        }
        final String key = status == 1 ? "orderStartTime" : "ut";
        final int sign = status == 1 ? 1 : -1;
        Collections.sort(views, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return sign * Long.compare(a.get(key).getAsLong(), b.get(key).getAsLong());
            }
        });
        return page(views, req);
    }

    /** GET /api/hairdresser/order/{id}. */
    private Reply orderDetail(Req req) {
        return Reply.topLevel(orderView(ownOrder(req)), "");
    }

    /** POST /api/hairdresser/order/{id}/start: a paid booked order goes into service. */
    private Reply start(Req req) {
        JsonObject order = bookedOrder(req, false, "订单不是待服务状态");
        if (!paid(order)) {
            throw new Reply.Failure(400, "订单未支付，不能开始");
        }
        order.addProperty("startTime", LocalDateTime.now().format(TIME));
        touch(order);
        return Reply.topLevel(orderView(order), "服务已开始");
    }

    /** POST /api/hairdresser/order/{id}/finish: an order in service whose add-ons are paid is served. */
    private Reply finish(Req req) {
        JsonObject order = bookedOrder(req, true, "订单不在服务中");
        for (JsonObject addOn : addOns(order)) {
            if (Store.i(addOn, "status") != -1 && !paid(addOn)) {
                throw new Reply.Failure(400, "新增订单未支付成功！");
            }
            if (Store.i(addOn, "status") == 1) {
                addOn.addProperty("status", 2);
            }
        }
        order.addProperty("status", 2);
        touch(order);
        return Reply.topLevel(orderView(order), "服务已完成");
    }

    /** POST /api/hairdresser/order/{id}/cancel: an unpaid order (or add-on) not yet started. */
    private Reply cancel(Req req) {
        JsonObject order = bookedOrder(req, false, "订单不能取消");
        if (paid(order)) {
            throw new Reply.Failure(400, "订单已支付，不能取消");
        }
        order.addProperty("status", -1);
        touch(order);
        return Reply.topLevel(new JsonObject(), "订单已取消");
    }

    /** POST /api/hairdresser/order/{id}/time {orderDay, orderTime[]}: to free, unlocked hours. */
    private Reply changeTime(Req req) {
        JsonObject order = bookedOrder(req, false, "订单不能修改时间");
        LocalDate date;
        try {
            date = LocalDate.parse(req.param("orderDay", ""), DAY);
        } catch (DateTimeParseException e) {
            throw new Reply.Failure(400, "请选择日期");
        }
        JsonElement hours = req.json.get("orderTime");
        if (hours == null || !hours.isJsonArray() || hours.getAsJsonArray().size() == 0) {
            throw new Reply.Failure(400, "请选择时间");
        }
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        List<Integer> taken = busy(h, date, order);
        taken.addAll(locked(h, date));
        for (JsonElement hour : hours.getAsJsonArray()) {
            if (taken.contains(hour.getAsInt())) {
                throw new Reply.Failure(400, "所选时间已被预约");
            }
        }
        order.addProperty("orderDay", date.format(DAY));
        order.addProperty("orderTime", String.format("%02d:00", hours.getAsJsonArray().get(0).getAsInt()));
        touch(order);
        return Reply.topLevel(orderView(order), "时间已修改");
    }

    /** POST /api/hairdresser/order/{id}/append {items[]}: an unpaid add-on order for an order in service. */
    private Reply append(Req req) {
        JsonObject order = bookedOrder(req, true, "只有处于进行中的订单才可以添加新增项目！");
        JsonObject addOn = Store.copyWithout(order, "startTime", "washAssistantId", "dyeAssistantId", "productId", "evaluationStatus");
        addOn.addProperty("id", store.nextId("o"));
        addOn.addProperty("tradeNo", "2101" + System.currentTimeMillis());
        addOn.addProperty("parentOrderId", Store.s(order, "id"));
        addOn.addProperty("paymentStatus", 0);
        addOn.addProperty("evaluationStatus", 0);
        addOn.addProperty("createTime", LocalDateTime.now().format(TIME));
        addOn.add("itemIds", req.json.get("items") == null ? new JsonArray() : req.json.get("items"));
        List<JsonObject> items = items(addOn);
        if (items.isEmpty() || items.size() != addOn.getAsJsonArray("itemIds").size()) {
            throw new Reply.Failure(400, "请选择项目！");
        }
        int price = 0;
        StringBuilder content = new StringBuilder();
        for (JsonObject item : items) {
            price += Store.i(item, "price");
            content.append(content.length() == 0 ? "" : "/").append(Store.s(item, "name"));
        }
        addOn.addProperty("content", content.toString());
        addOn.addProperty("price", price);
        addOn.addProperty("totalPrice", price);
        touch(addOn);
        store.arr("orders").add(addOn);
        return Reply.topLevel(orderView(addOn), "添加新增项目成功！");
    }

    /** GET /api/hairdresser/assistant/list {type 1 wash, 2 dye}: the assistants of the hairdresser's shop. */
    private Reply assistants(Req req) {
        JsonObject h = hairdresser(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : store.all("assistants")) {
            if (Store.s(h, "shopId").equals(Store.s(a, "shopId")) && Store.i(a, "type") == req.intParam("type", 1)) {
                list.add(a);
            }
        }
        return list(list);
    }

    /** POST /api/hairdresser/order/{id}/assistant {type, assistantId}. */
    private Reply setAssistant(Req req) {
        JsonObject order = ownOrder(req);
        JsonObject assistant = store.find("assistants", "id", req.param("assistantId", ""));
        int type = req.intParam("type", 0);
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        if (assistant == null || Store.i(assistant, "type") != type || !Store.s(h, "shopId").equals(Store.s(assistant, "shopId"))) {
            throw new Reply.Failure(400, "请选择助理");
        }
        order.addProperty(type == 1 ? "washAssistantId" : "dyeAssistantId", Store.s(assistant, "id"));
        touch(order);
        return Reply.topLevel(orderView(order), "");
    }

    // ------------------------------------------------------------------ schedule

    /** Hours of the hairdresser's booked orders on the day, except one order. */
    private List<Integer> busy(JsonObject h, LocalDate date, JsonObject except) {
        List<Integer> hours = new ArrayList<Integer>();
        for (JsonObject order : ordersOf(h, false)) {
            if (order != except && Store.i(order, "status") == 1 && day(order).equals(date)) {
                for (int k = 0; k < serviceHours(order); k++) {
                    hours.add(startHour(order) + k);
                }
            }
        }
        return hours;
    }

    private List<Integer> locked(JsonObject h, LocalDate date) {
        List<Integer> hours = new ArrayList<Integer>();
        for (JsonObject lock : store.all("restTimes")) {
            if (Store.s(h, "id").equals(Store.s(lock, "hairdresserId")) && date.format(DAY).equals(Store.s(lock, "date"))) {
                hours.add(Store.i(lock, "hour"));
            }
        }
        return hours;
    }

    /** POST /api/hairdresser/schedule {date, time (hour), opt 2 lock | 3 free}. */
    private Reply schedule(Req req) {
        JsonObject h = hairdresser(req);
        LocalDate date;
        int hour = req.intParam("time", -1);
        try {
            date = LocalDate.parse(req.param("date", ""), DAY);
        } catch (DateTimeParseException e) {
            throw new Reply.Failure(400, "请选择日期");
        }
        if (hour < 0 || hour > 23 || date.isBefore(LocalDate.now())) {
            throw new Reply.Failure(400, "请选择时间");
        }
        List<Integer> locked = locked(h, date);
        if ("2".equals(req.param("opt", ""))) {
            if (busy(h, date, null).contains(hour)) {
                throw new Reply.Failure(400, "该时间已有预约，不能锁定");
            }
            if (!locked.contains(hour)) {
                JsonObject lock = new JsonObject();
                lock.addProperty("hairdresserId", Store.s(h, "id"));
                lock.addProperty("date", date.format(DAY));
                lock.addProperty("hour", hour);
                store.arr("restTimes").add(lock);
            }
        } else if ("3".equals(req.param("opt", ""))) {
            for (JsonObject lock : store.all("restTimes")) {
                if (Store.s(h, "id").equals(Store.s(lock, "hairdresserId")) && date.format(DAY).equals(Store.s(lock, "date")) && Store.i(lock, "hour") == hour) {
                    store.arr("restTimes").remove(lock);
                }
            }
        } else {
            throw new Reply.Failure(400, "请选择操作");
        }
        return Reply.topLevel(new JsonObject(), "保存成功");
    }

    // ------------------------------------------------------------------ income and customers

    /**
     * GET /api/hairdresser/income: this month's served orders: today's and the month's income, the
     * income from first-time customers, the order count and the returning customers, each ranked among
     * the hairdressers of the shop.
     */
    private Reply income(Req req) {
        JsonObject me = hairdresser(req);
        Map<String, int[]> figures = new LinkedHashMap<String, int[]>();
        for (JsonObject h : store.all("hairdressers")) {
            if (Store.s(me, "shopId").equals(Store.s(h, "shopId"))) {
                figures.put(Store.s(h, "id"), monthFigures(h));
            }
        }
        int[] mine = figures.get(Store.s(me, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("todayIncome", mine[0]);
        o.addProperty("totalIncome", mine[1]);
        o.addProperty("firstIncome", mine[2]);
        o.addProperty("orderCount", mine[3]);
        o.addProperty("oldCustomerCount", mine[4]);
        o.addProperty("priceRank", rank(figures, mine, 1));
        o.addProperty("orderRank", rank(figures, mine, 3));
        o.addProperty("oldCustomerRank", rank(figures, mine, 4));
        o.addProperty("month", LocalDate.now().getMonthValue());
        o.addProperty("day", LocalDate.now().getDayOfMonth());
        return Reply.topLevel(o, "");
    }

    /** today's income, month's income, first-time customers' income, order count, returning customers. */
    private int[] monthFigures(JsonObject h) {
        LocalDate today = LocalDate.now();
        LocalDate month = today.withDayOfMonth(1);
        Map<String, LocalDate> firstVisit = new LinkedHashMap<String, LocalDate>();
        List<JsonObject> served = new ArrayList<JsonObject>();
        for (JsonObject order : ordersOf(h, false)) {
            if (Store.i(order, "status") == 2) {
                served.add(order);
                LocalDate first = firstVisit.get(Store.s(order, "customerId"));
                if (first == null || day(order).isBefore(first)) {
                    firstVisit.put(Store.s(order, "customerId"), day(order));
                }
            }
        }
        int[] f = new int[5];
        List<String> returning = new ArrayList<String>();
        for (JsonObject order : served) {
            if (day(order).isBefore(month) || day(order).isAfter(today)) {
                continue;
            }
            int income = Store.i(order, "totalPrice");
            for (JsonObject addOn : addOns(order)) {
                income += Store.i(addOn, "status") == 2 ? Store.i(addOn, "totalPrice") : 0;
            }
            f[0] += day(order).equals(today) ? income : 0;
            f[1] += income;
            String customerId = Store.s(order, "customerId");
            f[2] += firstVisit.get(customerId).isBefore(month) ? 0 : income;
            f[3]++;
            if (firstVisit.get(customerId).isBefore(month) && !returning.contains(customerId)) {
                returning.add(customerId);
                f[4]++;
            }
        }
        return f;
    }

    private static int rank(Map<String, int[]> figures, int[] mine, int index) {
        int rank = 1;
        for (int[] other : figures.values()) {
            rank += other[index] > mine[index] ? 1 : 0;
        }
        return rank;
    }

    /** GET /api/hairdresser/customer/list {sort time|payCount, page, size}: who booked the hairdresser. */
    private Reply customers(Req req) {
        Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
        for (JsonObject order : ordersOf(hairdresser(req), false)) {
            if (Store.i(order, "status") == -1) {
                continue;
            }
            JsonObject row = rows.get(Store.s(order, "customerId"));
            if (row == null) {
                row = new JsonObject();
                row.add("customer", orderView(order).get("customer"));
                row.addProperty("payCount", 0);
                row.addProperty("price", 0);
                row.addProperty("lastDate", 0L);
                rows.put(Store.s(order, "customerId"), row);
            }
            if (Store.i(order, "status") == 2) {
                row.addProperty("payCount", Store.i(row, "payCount") + 1);
                row.addProperty("price", Store.i(row, "price") + Store.i(order, "totalPrice"));
            }
            row.addProperty("lastDate", Math.max(row.get("lastDate").getAsLong(), millis(day(order).atStartOfDay())));
        }
        final String sort = "payCount".equals(req.param("sort", "")) ? "payCount" : "lastDate";
        List<JsonObject> list = new ArrayList<JsonObject>(rows.values());
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(sort).getAsLong(), a.get(sort).getAsLong());
            }
        });
        return page(list, req);
    }

    /** GET /api/hairdresser/customer/{id}/order {page, size}: the customer's orders with the hairdresser, newest first. */
    private Reply customerOrders(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : ordersOf(hairdresser(req), false)) {
            if (req.param("id", "").equals(Store.s(order, "customerId"))) {
                list.add(orderView(order));
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("orderStartTime").getAsLong(), a.get("orderStartTime").getAsLong());
            }
        });
        return page(list, req);
    }

    // ------------------------------------------------------------------ works

    private static String workName(JsonObject product) {
        return Store.s(product, "name").isEmpty() ? Store.s(product, "intro") : Store.s(product, "name");
    }

    private static String workImage(JsonObject product) {
        JsonElement images = product == null ? null : product.get("productImages");
        return images == null || !images.isJsonArray() || images.getAsJsonArray().size() == 0 ? ""
                : Store.s(images.getAsJsonArray().get(0).getAsJsonObject(), "img");
    }

    /** A work as the program's ProductEntity reads it; its price is its items' (else the hairdresser's first item's). */
    private JsonObject workView(JsonObject product) {
        JsonObject h = store.find("hairdressers", "id", Store.s(product, "hairdresserId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(product, "id"));
        o.addProperty("name", workName(product));
        o.addProperty("img", workImage(product));
        o.addProperty("intro", Store.s(product, "intro"));
        JsonArray items = new JsonArray();
        int price = 0;
        for (JsonObject item : items(product)) {
            items.add(Store.copyWithout(item, "desc", "categoryId", "marketPrice"));
            price += Store.i(item, "price");
        }
        o.add("items", items);
        if (items.size() == 0 && h != null && h.getAsJsonArray("items").size() > 0) {
            price = Store.i(h.getAsJsonArray("items").get(0).getAsJsonObject(), "price");
        }
        o.addProperty("price", price);
        o.addProperty("status", Store.i(product, "status") == 1 ? 1 : 0);
        o.addProperty("auditStatus", Store.i(product, "auditStatus"));
        o.addProperty("star", Store.d(h, "star"));
        o.addProperty("popularity", Store.i(product, "click"));
        int likes = 0;
        for (JsonObject customer : store.all("customers")) {
            likes += Store.contains(customer, "favorProductIds", Store.s(product, "id")) ? 1 : 0;
        }
        o.addProperty("likeNum", likes);
        JsonArray faces = new JsonArray();
        for (JsonElement face : faceTypesOf(product)) {
            JsonObject f = new JsonObject();
            f.addProperty("id", Store.s(face.getAsJsonObject(), "key"));
            f.addProperty("name", Store.s(face.getAsJsonObject(), "value"));
            faces.add(f);
        }
        o.add("faceTypes", faces);
        JsonObject hd = Store.copyWithout(h, "items", "calendar", "shopId", "mobile");
        hd.add("shop", shop(h));
        o.add("hairdresser", hd);
        return o;
    }

    /** The work's face types: faceTypes [{key, value}] of a published work, else the seed's faceType. */
    private static JsonArray faceTypesOf(JsonObject product) {
        JsonElement faces = product.get("faceTypes");
        if (faces != null && faces.isJsonArray()) {
            return faces.getAsJsonArray();
        }
        JsonArray one = new JsonArray();
        if (product.get("faceType") != null && product.get("faceType").isJsonObject()) {
            one.add(product.get("faceType"));
        }
        return one;
    }

    /** GET /api/hairdresser/product/list {status 1 published | 0 not, page, size}: newest first. */
    private Reply works(Req req) {
        JsonObject h = hairdresser(req);
        boolean published = req.intParam("status", 1) == 1;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject product : store.all("products")) {
            if (Store.s(h, "id").equals(Store.s(product, "hairdresserId")) && published == (Store.i(product, "status") == 1)) {
                list.add(product);
            }
        }
        Store.newestFirst(list, "publishTime");
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject product : list) {
            views.add(workView(product));
        }
        return page(views, req);
    }

    /** GET /api/hairdresser/{id}/item {type 1 main | 2 add-on}: the hairdresser's items (any may be added on). */
    private Reply items(Req req) {
        JsonObject h = store.require("hairdressers", "id", req.param("id", ""), "美发师不存在");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement item : h.getAsJsonArray("items")) {
            JsonObject o = Store.copyWithout(item.getAsJsonObject(), "desc", "categoryId", "marketPrice");
            o.addProperty("icon", "");
            list.add(o);
        }
        return list(list);
    }

    /** GET /api/facetype/list: the face types of the customer options, as {id, name}. */
    private Reply faceTypes(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement option : store.obj("customerOptions").getAsJsonArray("faceType")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.s(option.getAsJsonObject(), "key"));
            o.addProperty("name", Store.s(option.getAsJsonObject(), "value"));
            list.add(o);
        }
        return list(list);
    }

    /** POST /api/hairdresser/product {name, faceTypes[], items[], intro, img}: a new published work. */
    private Reply publish(Req req) {
        JsonObject h = hairdresser(req);
        String img = req.param("img", "");
        if (img.isEmpty() || req.param("name", "").isEmpty() || req.param("intro", "").isEmpty()) {
            throw new Reply.Failure(400, "请填写作品信息");
        }
        JsonObject product = new JsonObject();
        product.addProperty("id", store.nextId("p"));
        product.addProperty("hairdresserId", Store.s(h, "id"));
        product.addProperty("name", req.param("name", ""));
        product.addProperty("intro", req.param("intro", ""));
        product.addProperty("notice", "");
        product.addProperty("publishTime", LocalDateTime.now().format(TIME));
        product.addProperty("status", 1);
        product.addProperty("click", 0);
        product.add("categoryIds", new JsonArray());
        product.add("tags", new JsonArray());
        product.add("itemIds", req.json.get("items") == null ? new JsonArray() : req.json.get("items"));
        if (items(product).isEmpty()) {
            throw new Reply.Failure(400, "请选择作品项目！");
        }
        JsonArray faces = new JsonArray();
        for (JsonElement id : req.json.get("faceTypes") == null ? new JsonArray() : req.json.getAsJsonArray("faceTypes")) {
            JsonObject face = store.option("faceType", id.getAsString());
            if (face == null) {
                throw new Reply.Failure(400, "请选择适合脸型！");
            }
            faces.add(face);
        }
        if (faces.size() == 0) {
            throw new Reply.Failure(400, "请选择适合脸型！");
        }
        product.add("faceTypes", faces);
        product.add("faceType", faces.get(0));
        JsonObject image = new JsonObject();
        image.addProperty("id", img);
        image.addProperty("img", img);
        image.addProperty("width", 640);
        image.addProperty("height", 640);
        JsonArray images = new JsonArray();
        images.add(image);
        product.add("productImages", images);
        product.addProperty("consultationTotal", 0);
        store.arr("products").add(product);
        return Reply.topLevel(workView(product), "提交作品成功！");
    }

    /** DELETE /api/hairdresser/product/{id}: removes the hairdresser's own work. */
    private Reply deleteWork(Req req) {
        JsonObject h = hairdresser(req);
        JsonObject product = store.find("products", "id", req.param("id", ""));
        if (product == null || !Store.s(h, "id").equals(Store.s(product, "hairdresserId"))) {
            throw new Reply.Failure(404, "作品不存在");
        }
        store.arr("products").remove(product);
        return Reply.topLevel(new JsonObject(), "删除作品成功！");
    }

    /** GET /api/product/{id}: one work, for the hairdresser program. */
    private Reply workDetail(Req req) {
        if (!fromHairdresser(req)) {
            return null; // the older customer screens' work page, for their route
        }
        JsonObject product = store.require("products", "id", req.param("id", ""), "作品不存在");
        return Reply.topLevel(workView(product), "");
    }
}
