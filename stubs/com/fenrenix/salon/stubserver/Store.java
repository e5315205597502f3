// Stand-in for the salon's backend API (not the real server): its in-memory state.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The state: the seed data file as a JSON tree that the handlers read and change, plus the sign-in
 * service's codes and captchas. Every request runs while holding the lock of {@link #data}.
 */
final class Store {

    static final String SEED = "/com/fenrenix/salon/stubserver/seed.json";

    final JsonObject data;
    final SecureRandom random = new SecureRandom();
    private int idCounter = 100000;

    /** Sign-in codes by "mobile|type", the last code per mobile, captchas and passed captchas. */
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<String, Integer> sendCounts = new HashMap<String, Integer>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Set<String> captchaPassed = new HashSet<String>();
    /** Uploaded images by id: content type and bytes. */
    final Map<String, Object[]> uploads = new HashMap<String, Object[]>();

    private static final class Code {
        final String code;
        final long expiresAt;
        int wrongTries;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    Store(JsonObject data) {
        this.data = data;
    }

    static Store fromSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IOException("seed data not on the class path: " + SEED);
        }
        try {
            String text = new String(Req.readAll(in), Reply.UTF8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ JSON access

    JsonArray arr(String name) {
        JsonElement element = data.get(name);
        if (element == null || !element.isJsonArray()) {
            element = new JsonArray();
            data.add(name, element);
        }
        return element.getAsJsonArray();
    }

    JsonObject obj(String name) {
        JsonElement element = data.get(name);
        if (element == null || !element.isJsonObject()) {
            element = new JsonObject();
            data.add(name, element);
        }
        return element.getAsJsonObject();
    }

    List<JsonObject> all(String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement element : arr(name)) {
            if (element.isJsonObject()) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject find(String name, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : all(name)) {
            if (value.equals(s(o, field))) {
                return o;
            }
        }
        return null;
    }

    JsonObject setting() {
        return obj("settings");
    }

    String nextId(String prefix) {
        idCounter++;
        return prefix + idCounter;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || !e.isJsonPrimitive() ? 0 : e.getAsInt();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static double d(JsonObject o, String key) {
        try {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()));
    }

    static boolean contains(JsonObject o, String key, String value) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonArray()) {
            return false;
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.isJsonPrimitive() && x.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the value to the object's array field (made when missing) unless it is there already. */
    static void addToList(JsonObject o, String key, String value) {
        if (o.get(key) == null || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        if (!contains(o, key, value)) {
            o.getAsJsonArray(key).add(value);
        }
    }

    /** Removes the value from the object's array field, if it has one. */
    static void removeFromList(JsonObject o, String key, String value) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().remove(new JsonPrimitive(value));
        }
    }

    static JsonObject copyWithout(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    // ------------------------------------------------------------------ customers and sessions

    /** The customer of the request's token, or null when there is none or it is unknown. */
    JsonObject customer(Req req) {
        String token = req.token();
        if (token.isEmpty()) {
            return null;
        }
        JsonObject session = find("sessions", "token", token);
        return session == null ? null : find("customers", "id", s(session, "customerId"));
    }

    /** The record of the list whose field holds the value; a 404 with the message when there is none. */
    JsonObject require(String name, String field, String value, String missing) {
        JsonObject o = find(name, field, value);
        if (o == null) {
            throw new Reply.Failure(404, missing);
        }
        return o;
    }

    JsonObject requireCustomer(Req req) {
        JsonObject customer = customer(req);
        if (customer == null) {
            throw new Reply.Failure(401, "帐号登录失效，请重新登录");
        }
        return customer;
    }

    JsonObject newSession(JsonObject customer) {
        JsonObject session = new JsonObject();
        session.addProperty("token", randomHex(16));
        session.addProperty("secretkey", randomHex(8));
        session.addProperty("customerId", s(customer, "id"));
        arr("sessions").add(session);
        return session;
    }

    void revokeSessions(String customerId) {
        JsonArray sessions = arr("sessions");
        for (int k = sessions.size() - 1; k >= 0; k--) {
            if (customerId.equals(s(sessions.get(k).getAsJsonObject(), "customerId"))) {
                sessions.remove(k);
            }
        }
    }

    /** The profile as the app stores it (AccountService keys), without session fields. */
    JsonObject profileJson(JsonObject customer) {
        JsonObject o = copyWithout(customer, "password", "wxOpenId", "likeHairdresserIds", "favorProductIds", "likeProductIds");
        o.addProperty("improve", !isProfileComplete(customer));
        return o;
    }

    /** The account the app stores after a login: the profile plus token and secretkey. */
    JsonObject accountJson(JsonObject customer, JsonObject session) {
        JsonObject o = profileJson(customer);
        o.addProperty("token", s(session, "token"));
        o.addProperty("secretkey", s(session, "secretkey"));
        return o;
    }

    /** Sex, birthday and hair length set: the rule of CustomerDetailModel.isCompleteInfo. */
    static boolean isProfileComplete(JsonObject customer) {
        int sex = i(customer, "sex");
        JsonElement hair = customer.get("hairLength");
        boolean hasHair = hair != null && hair.isJsonObject() && !s(hair.getAsJsonObject(), "key").isEmpty();
        boolean hasBirthday = i(customer, "birthYear") > 0 && i(customer, "birthMonth") > 0 && i(customer, "birthDay") > 0;
        return (sex == 1 || sex == 2) && hasHair && hasBirthday;
    }

    JsonObject createCustomer(String mobile) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId("c"));
        c.addProperty("mobile", mobile);
        c.addProperty("password", "");
        c.addProperty("nick", "");
        c.addProperty("nickName", "");
        c.addProperty("icon", "");
        c.addProperty("iconUrl", "");
        c.addProperty("sex", 0);
        c.addProperty("promoteCode", randomHex(3).toUpperCase(Locale.US));
        c.addProperty("referralCode", "");
        c.add("likeHairdresserIds", new JsonArray());
        arr("customers").add(c);
        return c;
    }

    /** The option {key, value} of a baseInfo list (sexType, hairLengthType, faceType, careerType). */
    JsonObject option(String list, String key) {
        JsonElement options = obj("customerOptions").get(list);
        if (options == null || !options.isJsonArray() || key == null) {
            return null;
        }
        for (JsonElement e : options.getAsJsonArray()) {
            if (key.equals(s(e.getAsJsonObject(), "key"))) {
                JsonObject kv = new JsonObject();
                kv.addProperty("key", key);
                kv.addProperty("value", s(e.getAsJsonObject(), "value"));
                return kv;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ sign-in codes

    static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Reply.Failure(400, "请填写正确的手机号码");
        }
    }

    int sendCount(String mobile) {
        Integer n = sendCounts.get(mobile);
        return n == null ? 0 : n;
    }

    /** Issues a new code (or, for a voice call, repeats the still valid one) and logs it. */
    String issueCode(String mobile, String type, String channel, boolean reuseValid) {
        Code current = codes.get(mobile + "|" + type);
        String code;
        if (reuseValid && current != null && current.expiresAt > System.currentTimeMillis()) {
            code = current.code;
        } else {
            code = String.format("%06d", random.nextInt(1000000));
            long ttl = i(setting(), "codeTtlSeconds") * 1000L;
            codes.put(mobile + "|" + type, new Code(code, System.currentTimeMillis() + ttl));
            sendCounts.put(mobile, sendCount(mobile) + 1);
        }
        lastCodes.put(mobile, code);
        System.out.println("[salon stand-in API] " + channel + " code for " + mobile + " (type " + type + "): " + code);
        return code;
    }

    /** Checks and, when right, uses up the code; five wrong tries also void it. */
    void checkCode(String mobile, String type, String input) {
        Code current = codes.get(mobile + "|" + type);
        if (current == null || current.expiresAt < System.currentTimeMillis()) {
            codes.remove(mobile + "|" + type);
            throw new Reply.Failure(400, "验证码已失效，请重新获取");
        }
        if (!current.code.equals(input == null ? "" : input.trim())) {
            current.wrongTries++;
            if (current.wrongTries >= 5) {
                codes.remove(mobile + "|" + type);
            }
            throw new Reply.Failure(400, "验证码错误");
        }
        codes.remove(mobile + "|" + type);
    }

    String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ------------------------------------------------------------------ cities, shops, hairdressers

    /**
     * The city the app has selected (common parameter cityid; null when it is unknown), or the first
     * open city when no cityid is sent.
     */
    JsonObject city(Req req) {
        String cityId = req.param("cityid", "");
        if (!cityId.isEmpty()) {
            return find("cities", "cityId", cityId);
        }
        for (JsonObject c : all("cities")) {
            if (i(c, "isOpenService") == 1) {
                return c;
            }
        }
        return null;
    }

    List<JsonObject> shopsOfCity(JsonObject city) {
        List<JsonObject> shops = new ArrayList<JsonObject>();
        for (JsonObject shop : all("shops")) {
            if (i(shop, "cityId") == i(city, "cityId") && i(shop, "status") != -1) {
                shops.add(shop);
            }
        }
        return shops;
    }

    int hairdresserCount(String shopId) {
        int n = 0;
        for (JsonObject h : all("hairdressers")) {
            if (shopId.equals(s(h, "shopId")) && i(h, "status") != -1) {
                n++;
            }
        }
        return n;
    }

    /** A shop as ShopModel reads it: district{id,name,location{geoLat,geoLon}}, hairdresserCount. */
    JsonObject shopJson(JsonObject shop) {
        JsonObject o = copyWithout(shop, "ways", "districtId", "cityId");
        JsonObject district = find("districts", "id", s(shop, "districtId"));
        if (district != null) {
            JsonObject d = new JsonObject();
            d.addProperty("id", s(district, "id"));
            d.addProperty("name", s(district, "name"));
            JsonObject location = new JsonObject();
            location.addProperty("geoLat", d(district, "lat"));
            location.addProperty("geoLon", d(district, "lng"));
            d.add("location", location);
            o.add("district", d);
        }
        o.addProperty("hairdresserCount", hairdresserCount(s(shop, "id")));
        return o;
    }

    /** A hairdresser as HairdresserModel reads it, with the shop embedded and the liked flag. */
    JsonObject hairdresserJson(JsonObject h, JsonObject customer) {
        JsonObject o = copyWithout(h, "items", "calendar", "shopId");
        JsonObject shop = find("shops", "id", s(h, "shopId"));
        if (shop != null) {
            o.add("shop", shopJson(shop));
        }
        int reviews = 0;
        for (JsonObject e : all("reviews")) {
            if (s(h, "id").equals(s(e, "hairdresserId"))) {
                reviews++;
            }
        }
        o.addProperty("evaluationCount", reviews);
        JsonElement items = h.get("items");
        if (items != null && items.isJsonArray() && items.getAsJsonArray().size() > 0) {
            JsonObject first = items.getAsJsonArray().get(0).getAsJsonObject();
            JsonObject baseItem = new JsonObject();
            baseItem.addProperty("itemId", s(first, "id"));
            baseItem.addProperty("name", s(first, "name"));
            baseItem.addProperty("price", s(first, "price"));
            baseItem.addProperty("originPrice", s(first, "marketPrice"));
            o.add("baseItem", baseItem);
        }
        o.addProperty("customerLikedFlag", contains(customer, "likeHairdresserIds", s(h, "id")) ? 1 : 0);
        o.addProperty("like", contains(customer, "likeHairdresserIds", s(h, "id"))); // the older screens' flag
        return o;
    }

    /** The online hairdressers of the city's shops, in seed order. */
    List<JsonObject> hairdressersOfCity(JsonObject city) {
        List<JsonObject> hairdressers = new ArrayList<JsonObject>();
        for (JsonObject h : all("hairdressers")) {
            JsonObject shop = find("shops", "id", s(h, "shopId"));
            if (shop != null && i(shop, "cityId") == i(city, "cityId") && i(h, "status") != -1) {
                hairdressers.add(h);
            }
        }
        return hairdressers;
    }

    /**
     * A work as ProductV2Model reads it: the product with its hairdresser embedded and, given the
     * customer's position, the distance to the hairdresser's shop.
     */
    JsonObject productJson(JsonObject product, JsonObject customer, Req req) {
        JsonObject h = find("hairdressers", "id", s(product, "hairdresserId"));
        JsonObject shop = h == null ? null : find("shops", "id", s(h, "shopId"));
        JsonObject o = copyWithout(product, "hairdresserId", "categoryIds");
        if (h != null) {
            o.add("hairdresser", hairdresserJson(h, customer));
        }
        if (shop != null && hasLocation(req)) {
            o.addProperty("distance", distanceText(distanceKm(req.doubleParam("customerLat", 0),
                    req.doubleParam("customerLng", 0), d(shop, "lat"), d(shop, "lng"))));
        }
        return o;
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static String distanceText(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
    }

    /** True when the request carries the customer's position (common params customerLat/customerLng). */
    static boolean hasLocation(Req req) {
        return req.doubleParam("customerLat", 0) != 0 && req.doubleParam("customerLng", 0) != 0;
    }

    /** Sorts the list by a date-time text field, the latest first. */
    static void newestFirst(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.s(b, key).compareTo(Store.s(a, key));
            }
        });
    }

    /** The customer's orders, newest first. */
    List<JsonObject> ordersOf(JsonObject customer) {
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject order : all("orders")) {
            if (Store.s(customer, "id").equals(Store.s(order, "customerId"))) {
                orders.add(order);
            }
        }
        newestFirst(orders, "createTime");
        return orders;
    }

    /** The hairdresser's reviews, newest first. */
    List<JsonObject> reviewsOf(String hairdresserId) {
        List<JsonObject> reviews = new ArrayList<JsonObject>();
        for (JsonObject review : all("reviews")) {
            if (hairdresserId.equals(s(review, "hairdresserId"))) {
                reviews.add(review);
            }
        }
        Collections.sort(reviews, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "time").compareTo(s(a, "time"));
            }
        });
        return reviews;
    }

    // ------------------------------------------------------------------ paging

    /**
     * One page of items as BaseListModel reads it: data{list, isEnd, nextIndex, prevEndIndex, totalPage}.
     * The page starts after the item whose id is the request's prevEndIndex (or preEndIndex) when
     * that item is still there, else at the request's nextIndex.
     */
    JsonObject page(List<JsonObject> items, Req req, int pageSize) {
        int start = Math.max(0, req.intParam("nextIndex", 0));
        String cursor = req.param("prevEndIndex", req.param("preEndIndex", ""));
        if (start > 0 && !cursor.isEmpty()) {
            for (int k = 0; k < items.size(); k++) {
                if (cursor.equals(s(items.get(k), "id"))) {
                    start = k + 1;
                    break;
                }
            }
        }
        int end = Math.min(items.size(), start + pageSize);
        JsonArray list = new JsonArray();
        for (int k = start; k < end; k++) {
            list.add(items.get(k));
        }
        boolean more = end < items.size();
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("isEnd", !more);
        page.addProperty("nextIndex", more ? end : 0);
        page.addProperty("prevEndIndex", end > start ? s(items.get(end - 1), "id") : "");
        page.addProperty("totalPage", (items.size() + pageSize - 1) / pageSize);
        return page;
    }

    JsonObject wholeList(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) {
            list.add(o);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("isEnd", true);
        page.addProperty("nextIndex", 0);
        page.addProperty("prevEndIndex", items.isEmpty() ? "" : s(items.get(items.size() - 1), "id"));
        page.addProperty("totalPage", items.isEmpty() ? 0 : 1);
        return page;
    }

    int pageSize() {
        int size = i(setting(), "pageSize");
        return size > 0 ? size : 10;
    }
}
