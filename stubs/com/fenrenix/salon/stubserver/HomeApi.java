// Stand-in for the salon's backend API (not the real server): start, city, home and shop endpoints.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unread badge, push token, app config, cities, advertisements and page buttons, the home page's
 * sections (last booking, ranking, categories, works feed, pop-ups) and the shop map and route.
 */
final class HomeApi {

    private final Store store;

    HomeApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/im/unReadCount", this::unreadCount);
        server.post("/salon/api/pushkeyinfo/remember", this::rememberPushToken);
        server.get("/salon/api/pageButton/appconfig", this::appConfig);
        server.get("/salon/api/city/list", this::cityList);
        server.get("/salon/api/city/detail", this::cityDetail);
        server.get("/salon/api/advertisement/list", this::advertisements);
        server.get("/salon/api/pageButton", this::pageButtons);
        server.get("/salon/api/customer/order/LastBuyNotify", this::lastBooking);
        server.get("/salon/api/ranking/index/listV2", this::ranking);
        server.get("/salon/api/productCategory/getrecommendhairtype", this::productCategories);
        server.get("/salon/api/productv2/mainList", this::works);
        server.get("/salon/api/shop/nearbyShopInfo", this::nearbyShopInfo);
        server.get("/salon/api/invoice/singInRemindMsg", this::reviewReminder);
        server.get("/salon/api/customer/top/notice", this::giftNotice);
        server.get("/salon/api/shop/listByCity", this::shopsOfCity);
        server.get("/salon/api/shop/wayInfo", this::wayInfo);
        server.get("/ngcmweb/ad/{id}", this::adPage);
    }

    /** GET /api/im/unReadCount: data = the customer's unread chat messages. */
    private Reply unreadCount(Req req) {
        JsonObject customer = store.requireCustomer(req);
        int unread = 0;
        for (JsonObject m : store.all("imMessages")) {
            if (Store.s(customer, "id").equals(Store.s(m, "customerId")) && !Store.b(m, "fromCustomer") && !Store.b(m, "read")) {
                unread++;
            }
        }
        return Reply.ok(unread, "");
    }

    /** POST /api/pushkeyinfo/remember {alias, system, mobile, deviceToken}: keeps the push device. */
    private Reply rememberPushToken(Req req) {
        String deviceToken = req.param("deviceToken", "");
        if (deviceToken.isEmpty()) {
            throw new Reply.Failure(400, "deviceToken不能为空");
        }
        JsonObject device = store.find("pushDevices", "deviceToken", deviceToken);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("deviceToken", deviceToken);
            store.arr("pushDevices").add(device);
        }
        JsonObject customer = store.customer(req);
        device.addProperty("alias", req.param("alias", ""));
        device.addProperty("system", req.param("system", ""));
        device.addProperty("mobile", req.param("mobile", ""));
        device.addProperty("customerId", customer == null ? "" : Store.s(customer, "id"));
        return Reply.ok(null, "");
    }

    /**
     * GET /api/pageButton/appconfig {nt}: data{appUpdate, c2cStatisEnable, splash}. appUpdate goes as
     * a JSON text, the form AppUpdateUtils reads back; splash is the selected city's, if it has one.
     */
    private Reply appConfig(Req req) {
        JsonObject config = store.obj("appConfig");
        JsonObject data = new JsonObject();
        data.addProperty("appUpdate", StubServer.GSON.toJson(config.get("appUpdate")));
        data.addProperty("c2cStatisEnable", Store.b(config, "c2cStatisEnable"));
        JsonObject city = store.city(req);
        JsonElement splash = city == null ? null : city.get("splash");
        if (splash != null) {
            data.add("splash", splash);
        }
        return Reply.ok(data);
    }

    private static JsonObject cityJson(JsonObject city) {
        return Store.copyWithout(city, "splash");
    }

    /** GET /api/city/list: data = every city, those open for service first. */
    private Reply cityList(Req req) {
        List<JsonObject> cities = store.all("cities");
        Collections.sort(cities, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.i(b, "isOpenService") - Store.i(a, "isOpenService");
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject city : cities) {
            data.add(cityJson(city));
        }
        return Reply.ok(data);
    }

    /** GET /api/city/detail {zoneCode, queryCityId}: data = the city. */
    private Reply cityDetail(Req req) {
        JsonObject city = store.find("cities", "zoneCode", req.param("zoneCode", ""));
        if (city == null) {
            city = store.find("cities", "cityId", req.param("queryCityId", ""));
        }
        if (city == null) {
            throw new Reply.Failure(404, "未找到该城市");
        }
        return Reply.ok(cityJson(city));
    }

    /** Items of a position for the selected city (no cityIds = every city), by sort. */
    private List<JsonObject> forPosition(String collection, String position, JsonObject city) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject item : store.all(collection)) {
            boolean inCity = item.get("cityIds") == null || Store.contains(item, "cityIds", Store.s(city, "cityId"));
            if (position.equals(Store.s(item, "position")) && inCity) {
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.i(a, "sort") - Store.i(b, "sort");
            }
        });
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            shown.add(Store.copyWithout(item, "position", "cityIds", "sort"));
        }
        return shown;
    }

    /**
     * GET /api/advertisement/list {position, nextIndex, preEndIndex}: data{list[ItemDataModel], isEnd,
     * nextIndex, prevEndIndex, totalPage}, paged (page sizes per position in settings).
     */
    private Reply advertisements(Req req) {
        String position = req.param("position", "");
        if (position.isEmpty()) {
            throw new Reply.Failure(400, "position不能为空");
        }
        int size = Store.i(store.setting().getAsJsonObject("adPageSizes"), position);
        List<JsonObject> ads = forPosition("advertisements", position, store.city(req));
        for (JsonObject ad : ads) {
            // An image that its screen loads as given (the middle banner) is a path on this server.
            if (Store.s(ad, "image").startsWith("/")) {
                ad.addProperty("image", req.baseUrl() + Store.s(ad, "image"));
            }
        }
        return Reply.ok(store.page(ads, req, size > 0 ? size : store.pageSize()));
    }

    /** GET /api/pageButton {position}: data = [ItemDataModel] (a bare array). */
    private Reply pageButtons(Req req) {
        JsonArray data = new JsonArray();
        for (JsonObject button : forPosition("pageButtons", req.param("position", ""), store.city(req))) {
            data.add(button);
        }
        return Reply.ok(data);
    }

    /** GET /api/customer/order/LastBuyNotify: data{notice, hairdresser} of the latest booking, or {}. */
    private Reply lastBooking(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject data = new JsonObject();
        for (JsonObject order : store.ordersOf(customer)) {
            JsonObject hairdresser = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
            if (Store.i(order, "status") == -1 || hairdresser == null || Store.i(hairdresser, "status") == -1) {
                continue;
            }
            data.addProperty("notice", "上次预约 " + Store.s(order, "orderDay") + " " + Store.s(order, "content") + "，再约一次？");
            data.add("hairdresser", store.hairdresserJson(hairdresser, customer));
            break;
        }
        return Reply.ok(data);
    }

    /**
     * GET /api/ranking/index/listV2: data{list[{menu{id,title,desc,name,icon}, dataList[hairdresser]}]}:
     * each ranking's top three hairdressers of the selected city by its sortBy field.
     */
    private Reply ranking(Req req) {
        JsonObject city = store.city(req);
        JsonObject customer = store.customer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject rank : store.all("rankings")) {
            final String sortBy = Store.s(rank, "sortBy");
            List<JsonObject> hairdressers = store.hairdressersOfCity(city);
            Collections.sort(hairdressers, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(Store.d(b, sortBy), Store.d(a, sortBy));
                }
            });
            JsonArray top = new JsonArray();
            for (int k = 0; k < Math.min(3, hairdressers.size()); k++) {
                top.add(store.hairdresserJson(hairdressers.get(k), customer));
            }
            if (top.size() == 0) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("menu", Store.copyWithout(rank, "sortBy"));
            item.add("dataList", top);
            list.add(item);
        }
        return Reply.ok(store.wholeList(list));
    }

    /**
     * GET /api/productCategory/getrecommendhairtype {sex}: data{list[{id,name,img,imgId}]}: the style
     * categories for that sex ("1" men, "2" women) and the ones for both (sex "0").
     */
    private Reply productCategories(Req req) {
        String sex = req.param("sex", "");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject category : store.all("productCategories")) {
            String own = Store.s(category, "sex");
            if (sex.isEmpty() || "0".equals(own) || own.equals(sex)) {
                list.add(Store.copyWithout(category, "sex"));
            }
        }
        return Reply.ok(store.wholeList(list));
    }

    /**
     * GET /api/productv2/mainList {nextIndex, preEndIndex}: the works of the selected city's
     * hairdressers, newest first, paged; each with its hairdresser and, given a position, distance.
     */
    private Reply works(Req req) {
        JsonObject city = store.city(req);
        JsonObject customer = store.customer(req);
        List<JsonObject> works = new ArrayList<JsonObject>();
        for (JsonObject product : store.all("products")) {
            JsonObject h = store.find("hairdressers", "id", Store.s(product, "hairdresserId"));
            JsonObject shop = h == null ? null : store.find("shops", "id", Store.s(h, "shopId"));
            if (Store.i(product, "status") == -1 || shop == null || Store.i(h, "status") == -1
                    || Store.i(shop, "cityId") != Store.i(city, "cityId")) {
                continue;
            }
            works.add(store.productJson(product, customer, req));
        }
        Store.newestFirst(works, "publishTime");
        return Reply.ok(store.page(works, req, store.pageSize()));
    }

    /**
     * GET /api/shop/nearbyShopInfo {zipcode, zonecode}: data{nearByMsg, showType}. showType 2 (open
     * the map at shop level) when the customer is located in the selected city with shops within
     * settings.nearbyKm; else 1 (district level).
     */
    private Reply nearbyShopInfo(Req req) {
        JsonObject city = store.city(req);
        List<JsonObject> shops = store.shopsOfCity(city);
        int nearby = 0;
        double nearest = Double.MAX_VALUE;
        boolean inCity = req.param("zonecode", "").equals(Store.s(city, "zoneCode"));
        if (inCity && Store.hasLocation(req)) {
            for (JsonObject shop : shops) {
                double km = Store.distanceKm(req.doubleParam("customerLat", 0), req.doubleParam("customerLng", 0),
                        Store.d(shop, "lat"), Store.d(shop, "lng"));
                nearest = Math.min(nearest, km);
                if (km <= Store.d(store.setting(), "nearbyKm")) {
                    nearby++;
                }
            }
        }
        JsonObject data = new JsonObject();
        if (nearby > 0) {
            data.addProperty("showType", 2);
            data.addProperty("nearByMsg", "附近" + nearby + "家 " + Store.distanceText(nearest));
        } else {
            data.addProperty("showType", 1);
            data.addProperty("nearByMsg", shops.isEmpty() ? "门店地图" : "全部" + shops.size() + "家门店");
        }
        return Reply.ok(data);
    }

    /**
     * GET /api/invoice/singInRemindMsg: data{type 1, url, img, count, orderId, notifyMsgs} while the
     * customer has served orders without a review; {} otherwise.
     */
    private Reply reviewReminder(Req req) {
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> waiting = new ArrayList<JsonObject>();
        for (JsonObject order : store.ordersOf(customer)) {
            if (Store.i(order, "status") == 2 && Store.i(order, "evaluationStatus") == 0) {
                waiting.add(order);
            }
        }
        JsonObject data = new JsonObject();
        if (!waiting.isEmpty()) {
            JsonObject order = waiting.get(0);
            JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
            JsonArray msgs = new JsonArray();
            msgs.add("您有" + waiting.size() + "个订单还未评价");
            msgs.add((h == null ? "" : Store.s(h, "name") + " ") + Store.s(order, "orderDay") + " " + Store.s(order, "content"));
            data.addProperty("type", 1);
            data.addProperty("orderId", Store.s(order, "id"));
            data.addProperty("count", waiting.size());
            data.addProperty("img", h == null ? "" : Store.s(h, "icon"));
            data.addProperty("url", "sharenanguache://page/schemepage=myorder");
            data.add("notifyMsgs", msgs);
        }
        return Reply.ok(data);
    }

    /**
     * GET /api/customer/top/notice: data{id, imgURL, url}: the newest gift notice for everyone or, when
     * logged in, addressed to the customer; {} when there is none.
     */
    private Reply giftNotice(Req req) {
        JsonObject customer = store.customer(req);
        JsonObject data = new JsonObject();
        for (JsonObject notice : store.all("giftNotices")) {
            boolean forAll = notice.get("customerIds") == null;
            if (forAll || customer != null && Store.contains(notice, "customerIds", Store.s(customer, "id"))) {
                data = Store.copyWithout(notice, "customerIds");
            }
        }
        return Reply.ok(data);
    }

    /**
     * GET /api/shop/listByCity {zipcode, zonecode}: data{list[ShopModel]} of the selected city, the
     * nearest first when the customer's position is known.
     */
    private Reply shopsOfCity(Req req) {
        final Req request = req;
        List<JsonObject> shops = store.shopsOfCity(store.city(req));
        if (Store.hasLocation(req)) {
            Collections.sort(shops, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(km(request, a), km(request, b));
                }
            });
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject shop : shops) {
            list.add(store.shopJson(shop));
        }
        return Reply.ok(store.wholeList(list));
    }

    private static double km(Req req, JsonObject shop) {
        return Store.distanceKm(req.doubleParam("customerLat", 0), req.doubleParam("customerLng", 0), Store.d(shop, "lat"), Store.d(shop, "lng"));
    }

    /** GET /api/shop/wayInfo {shopId}: data{ways[{id,title,desc,shopId,order,status}], phone}. */
    private Reply wayInfo(Req req) {
        String shopId = req.param("shopId", "");
        JsonObject shop = store.require("shops", "id", shopId, "门店不存在");
        List<JsonObject> ways = new ArrayList<JsonObject>();
        JsonElement own = shop.get("ways");
        if (own != null && own.isJsonArray()) {
            for (JsonElement way : own.getAsJsonArray()) {
                JsonObject o = way.getAsJsonObject().deepCopy();
                o.addProperty("shopId", shopId);
                o.addProperty("status", 1);
                ways.add(o);
            }
        }
        Collections.sort(ways, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.i(a, "order") - Store.i(b, "order");
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject way : ways) {
            list.add(way);
        }
        JsonObject data = new JsonObject();
        data.add("ways", list);
        data.addProperty("phone", Store.s(shop, "telephone"));
        return Reply.ok(data);
    }

    /** GET /ngcmweb/ad/{id}: the article page an advertisement links to (plain HTML). */
    private Reply adPage(Req req) {
        JsonObject ad = store.find("advertisements", "id", req.param("id", ""));
        if (ad == null) {
            return Reply.html(404, "<html><body><p>页面不存在</p></body></html>");
        }
        return Reply.html(200, "<html><head><meta charset=\"utf-8\"><title>" + escape(Store.s(ad, "displayName"))
                + "</title></head><body><h1>" + escape(Store.s(ad, "displayName")) + "</h1><p>"
                + escape(Store.s(ad, "adDesc")) + "</p></body></html>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
