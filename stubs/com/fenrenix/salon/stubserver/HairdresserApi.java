// Stand-in for the salon's backend API (not the real server): finding hairdressers.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The hairdresser list with its filters, hot searches, the rankings, a hairdresser's profile, hot
 * reviews and follow, the nearby list of an offline hairdresser, reviews, a hairdresser's coupons
 * and the price list.
 */
final class HairdresserApi {

    private final Store store;

    HairdresserApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/v3/hairdresser/list", this::list);
        server.get("/salon/api/v3/hairdresser/nearbylist", this::nearbyList);
        server.get("/salon/api/hairdresser/hot/search", this::hotSearch);
        server.get("/salon/api/ranking/filterInfos", this::rankingFilters);
        server.get("/salon/api/ranking/list", this::rankingList);
        server.get("/salon/api/hairdresser/detail", this::detail);
        server.get("/salon/api/hairdresser/hotEvaluation", this::hotEvaluation);
        server.post("/salon/api/hairdresser/{id}/like", this::like);
        server.delete("/salon/api/hairdresser/{id}/like", this::unlike);
        server.get("/salon/api/evaluation/compositeStarV2", this::scores);
        server.get("/salon/api/evaluation/list", this::reviews);
        server.get("/salon/api/coupon/hairdresserCouponList", this::coupons);
        server.post("/salon/api/hairdresser/sendCoupon", this::sendCoupon);
        server.get("/salon/api/priceinfo/titles", this::priceTitles);
        server.get("/salon/api/priceinfo/list", this::priceList);
    }

    private int pageSize(String list) {
        int size = Store.i(store.setting().getAsJsonObject("listPageSizes"), list);
        return size > 0 ? size : store.pageSize();
    }

    private JsonObject hairdresser(String id) {
        return store.require("hairdressers", "id", id, "手艺人不存在");
    }

    private JsonObject shopOf(JsonObject h) {
        return store.find("shops", "id", Store.s(h, "shopId"));
    }

    private static double km(Req req, JsonObject shop) {
        return Store.distanceKm(req.doubleParam("customerLat", 0), req.doubleParam("customerLng", 0), Store.d(shop, "lat"), Store.d(shop, "lng"));
    }

    /** The price of the hairdresser's first item, the one the list shows. */
    private static double basePrice(JsonObject h) {
        JsonElement items = h.get("items");
        return items != null && items.isJsonArray() && items.getAsJsonArray().size() > 0
                ? Store.d(items.getAsJsonArray().get(0).getAsJsonObject(), "price") : 0;
    }

    private static boolean hasItem(JsonObject h, String categoryId, double min, double max) {
        for (JsonElement e : h.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            double price = Store.d(item, "price");
            if (categoryId.equals(Store.s(item, "categoryId")) && price >= min && price <= max) {
                return true;
            }
        }
        return false;
    }

    /** The hairdresser's coupons: those whose hairdresserIds name them. */
    private List<JsonObject> couponsOf(JsonObject h) {
        List<JsonObject> coupons = new ArrayList<JsonObject>();
        for (JsonObject coupon : store.all("coupons")) {
            if (Store.contains(coupon, "hairdresserIds", Store.s(h, "id"))) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /** A list row: the hairdresser with the names of the coupons it hands out. */
    private JsonObject rowJson(JsonObject h, JsonObject customer) {
        JsonObject o = store.hairdresserJson(h, customer);
        List<String> names = new ArrayList<String>();
        for (JsonObject coupon : couponsOf(h)) {
            names.add(Store.s(coupon, "name"));
        }
        if (!names.isEmpty()) {
            o.addProperty("couponinfos", String.join("；", names));
        }
        return o;
    }

    // ------------------------------------------------------------------ the list and search

    /**
     * GET /api/v3/hairdresser/list {districtId, shopId, distance, sort, eventIds, priceId, priceType,
     * cardId, couponId, keywords, orderDay, orderTime, searchRecommType, searchRecommId, nextIndex,
     * preEndIndex}: data{hairdresserList, queryFilter, recommendSearchList, notice}. The selected
     * city's online hairdressers that pass every filter given, sorted, paged.
     */
    private Reply list(Req req) throws Exception {
        JsonObject city = store.city(req);
        JsonObject customer = store.customer(req);
        // The app URL-encodes the keywords itself before the query is encoded.
        String keywords = URLDecoder.decode(req.param("keywords", ""), "UTF-8");
        String recommendId = req.param("searchRecommId", "");
        List<String> eventIds = Arrays.asList(req.param("eventIds", "").split(","));
        JsonObject priceRow = priceFilter(req.param("priceId", ""), req.param("priceType", ""));
        List<JsonObject> matches = new ArrayList<JsonObject>();
        for (JsonObject h : store.hairdressersOfCity(city)) {
            JsonObject shop = shopOf(h);
            boolean ok = inPlace(req, shop, req.param("districtId", ""), req.param("shopId", ""))
                    && inEvents(h, eventIds)
                    && (priceRow == null || hasItem(h, Store.s(priceRow, "categoryId"), Store.d(priceRow, "min"), Store.d(priceRow, "max")))
                    && forCard(h, req.param("cardId", "")) && DealApi.couponFits(store, req.param("couponId", ""), h)
                    && (recommendId.isEmpty() ? named(h, shop, keywords) : recommendId.equals(
                            "1".equals(req.param("searchRecommType", "")) ? Store.s(shop, "id") : Store.s(shop, "districtId")))
                    && BookingApi.freeAt(store, h, req);
            if (ok) {
                matches.add(h);
            }
        }
        sort(matches, req.intParam("sort", 1), req);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject h : matches) {
            rows.add(rowJson(h, customer));
        }
        JsonObject data = new JsonObject();
        data.add("hairdresserList", store.page(rows, req, pageSize("hairdressers")));
        data.add("queryFilter", queryFilter(city));
        data.add("recommendSearchList", recommendations(city, recommendId.isEmpty() ? keywords : ""));
        if (priceRow != null) {
            data.addProperty("notice", ("以下为" + Store.s(priceRow, "name") + " " + Store.s(priceRow, "price")).trim() + "的手艺人");
        }
        return Reply.ok(data);
    }

    /** District, shop and (given the customer's position) distance from the shop. */
    private static boolean inPlace(Req req, JsonObject shop, String districtId, String shopId) {
        double distance = req.doubleParam("distance", 0);
        return (districtId.isEmpty() || districtId.equals(Store.s(shop, "districtId")))
                && (shopId.isEmpty() || shopId.equals(Store.s(shop, "id")))
                && (distance <= 0 || !Store.hasLocation(req) || km(req, shop) <= distance);
    }

    /** Events of different groups must all hold; unknown ids are ignored. */
    private boolean inEvents(JsonObject h, List<String> eventIds) {
        for (JsonObject event : store.all("hairdresserEvents")) {
            if (eventIds.contains(Store.s(event, "eventId")) && !Store.contains(event, "hairdresserIds", Store.s(h, "id"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The price row a price list entry stands for, with the category of its title: type "2" names a
     * whole title (any price), other types a row with its price range. Null when none is asked for.
     */
    private JsonObject priceFilter(String priceId, String priceType) {
        if (priceId.isEmpty()) {
            return null;
        }
        for (JsonObject title : store.all("priceMenus")) {
            if ("2".equals(priceType) && priceId.equals(Store.s(title, "id"))) {
                JsonObject all = new JsonObject();
                all.addProperty("categoryId", Store.s(title, "categoryId"));
                all.addProperty("name", Store.s(title, "title"));
                all.addProperty("min", 0);
                all.addProperty("max", Double.MAX_VALUE);
                return all;
            }
            for (JsonElement e : title.getAsJsonArray("rows")) {
                if (priceId.equals(Store.s(e.getAsJsonObject(), "id"))) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("categoryId", Store.s(title, "categoryId"));
                    return row;
                }
            }
        }
        throw new Reply.Failure(400, "价目不存在");
    }

    /** A card is used with the hairdresser of its package deal. */
    private boolean forCard(JsonObject h, String cardId) {
        if (cardId.isEmpty()) {
            return true;
        }
        JsonObject card = store.find("cards", "cardId", cardId);
        JsonObject deal = card == null ? null : store.find("dealGroups", "id", Store.s(card, "dealGroupId"));
        return deal != null && DealApi.goodFor(store, deal, Store.s(h, "id"));
    }

    /** The keywords in the name, title, item names, shop or district of the hairdresser. */
    private boolean named(JsonObject h, JsonObject shop, String keywords) {
        if (keywords.isEmpty()) {
            return true;
        }
        StringBuilder text = new StringBuilder(Store.s(h, "name") + " " + Store.s(h, "title") + " " + Store.s(shop, "name"));
        text.append(" ").append(Store.s(store.find("districts", "id", Store.s(shop, "districtId")), "name"));
        for (JsonElement item : h.getAsJsonArray("items")) {
            text.append(" ").append(Store.s(item.getAsJsonObject(), "name"));
        }
        return text.toString().toLowerCase().contains(keywords.toLowerCase());
    }

    /** Sort 2 nearest (given a position), 3 best rated, 4 most booked, 5 cheapest; else seed order. */
    private void sort(List<JsonObject> hairdressers, final int sort, final Req req) {
        if (sort == 2 && !Store.hasLocation(req) || sort < 2 || sort > 5) {
            return;
        }
        Collections.sort(hairdressers, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (sort) {
                    case 2:
                        return Double.compare(km(req, shopOf(a)), km(req, shopOf(b)));
                    case 3:
                        return Double.compare(Store.d(b, "star"), Store.d(a, "star"));
                    case 4:
                        return Store.i(b, "monthOrderCount") - Store.i(a, "monthOrderCount");
                    default:
                        return Double.compare(basePrice(a), basePrice(b));
                }
            }
        });
    }

    /** The filter lists: districts with their shops, distances, sorts and event groups. */
    private JsonObject queryFilter(JsonObject city) {
        JsonArray districts = new JsonArray();
        districts.add(district("", "全部区域"));
        for (JsonObject d : store.all("districts")) {
            if (Store.i(d, "cityId") != Store.i(city, "cityId")) {
                continue;
            }
            JsonObject district = district(Store.s(d, "id"), Store.s(d, "name"));
            JsonArray shops = district.getAsJsonArray("shopList");
            JsonObject allShops = new JsonObject();
            allShops.addProperty("id", "");
            allShops.addProperty("name", "全部" + Store.s(d, "name"));
            shops.add(allShops);
            for (JsonObject shop : store.shopsOfCity(city)) {
                if (Store.s(d, "id").equals(Store.s(shop, "districtId"))) {
                    shops.add(store.shopJson(shop));
                }
            }
            districts.add(district);
        }
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonObject event : store.all("hairdresserEvents")) {
            if (!groups.containsKey(Store.s(event, "group"))) {
                groups.put(Store.s(event, "group"), new JsonArray());
            }
            groups.get(Store.s(event, "group")).add(Store.copyWithout(event, "group", "hairdresserIds"));
        }
        JsonArray events = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("displayName", group.getKey());
            o.add("events", group.getValue());
            events.add(o);
        }
        JsonObject filter = new JsonObject();
        filter.add("districtList", districts);
        filter.add("distanceList", store.arr("hairdresserDistances"));
        filter.add("sortList", store.arr("hairdresserSorts"));
        filter.add("eventList", events);
        return filter;
    }

    private static JsonObject district(String id, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("districtId", id);
        d.addProperty("districtName", name);
        d.add("shopList", new JsonArray());
        return d;
    }

    /** The shops (type 1) and districts (type 2) of the city whose names hold the keywords. */
    private JsonArray recommendations(JsonObject city, String keywords) {
        JsonArray list = new JsonArray();
        if (keywords.isEmpty()) {
            return list;
        }
        for (JsonObject d : store.all("districts")) {
            if (Store.i(d, "cityId") == Store.i(city, "cityId") && Store.s(d, "name").contains(keywords)) {
                list.add(recommendation(Store.s(d, "name"), 2, Store.s(d, "id")));
            }
        }
        for (JsonObject shop : store.shopsOfCity(city)) {
            if (Store.s(shop, "name").contains(keywords)) {
                list.add(recommendation(Store.s(shop, "name"), 1, Store.s(shop, "id")));
            }
        }
        return list;
    }

    private static JsonObject recommendation(String title, int type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.addProperty("id", id);
        return o;
    }

    /** GET /api/hairdresser/hot/search: data{list[{title, id, searchType, filterType}]}. */
    private Reply hotSearch(Req req) {
        return Reply.ok(store.wholeList(store.all("hotSearches")));
    }

    /**
     * GET /api/v3/hairdresser/nearbylist {hairdresserId, nextIndex, prevEndIndex}: the online
     * hairdressers of the city nearest to the (offline) hairdresser's shop, paged.
     */
    private Reply nearbyList(Req req) {
        final JsonObject own = shopOf(hairdresser(req.param("hairdresserId", "")));
        JsonObject customer = store.customer(req);
        List<JsonObject> hairdressers = store.hairdressersOfCity(store.city(req));
        Collections.sort(hairdressers, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(fromShop(own, shopOf(a)), fromShop(own, shopOf(b)));
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject h : hairdressers) {
            rows.add(rowJson(h, customer));
        }
        return Reply.ok(store.page(rows, req, pageSize("hairdressers")));
    }

    private static double fromShop(JsonObject a, JsonObject b) {
        return Store.distanceKm(Store.d(a, "lat"), Store.d(a, "lng"), Store.d(b, "lat"), Store.d(b, "lng"));
    }

    // ------------------------------------------------------------------ ranking

    /** GET /api/ranking/filterInfos: data{menuList[ranking], priceList, districtList}. */
    private Reply rankingFilters(Req req) {
        JsonObject city = store.city(req);
        JsonArray menus = new JsonArray();
        for (JsonObject rank : store.all("rankings")) {
            menus.add(Store.copyWithout(rank, "sortBy"));
        }
        JsonArray prices = new JsonArray();
        for (JsonObject price : store.all("rankPrices")) {
            prices.add(Store.copyWithout(price, "min", "max"));
        }
        JsonArray districts = new JsonArray();
        districts.add(district("", "全部区域"));
        for (JsonObject d : store.all("districts")) {
            if (Store.i(d, "cityId") == Store.i(city, "cityId")) {
                districts.add(district(Store.s(d, "id"), Store.s(d, "name")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("menuList", menus);
        data.add("priceList", prices);
        data.add("districtList", districts);
        return Reply.ok(data);
    }

    /**
     * GET /api/ranking/list {rankingId, districtId, priceType (types joined by ","), nextIndex,
     * preEndIndex}: the city's hairdressers of the district whose list price is in one of the price
     * ranges, best first by the ranking's field, paged.
     */
    private Reply rankingList(Req req) {
        JsonObject rank = store.require("rankings", "id", req.param("rankingId", ""), "排行榜不存在");
        final String sortBy = Store.s(rank, "sortBy");
        String districtId = req.param("districtId", "");
        List<String> priceTypes = Arrays.asList(req.param("priceType", "").split(","));
        List<JsonObject> hairdressers = new ArrayList<JsonObject>();
        for (JsonObject h : store.hairdressersOfCity(store.city(req))) {
            boolean inPrice = req.param("priceType", "").isEmpty();
            for (JsonObject price : store.all("rankPrices")) {
                inPrice |= priceTypes.contains(Store.s(price, "type")) && basePrice(h) >= Store.d(price, "min") && basePrice(h) <= Store.d(price, "max");
            }
            if (inPrice && (districtId.isEmpty() || districtId.equals(Store.s(shopOf(h), "districtId")))) {
                hairdressers.add(h);
            }
        }
        Collections.sort(hairdressers, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(Store.d(b, sortBy), Store.d(a, sortBy));
            }
        });
        JsonObject customer = store.customer(req);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject h : hairdressers) {
            rows.add(rowJson(h, customer));
        }
        return Reply.ok(store.page(rows, req, pageSize("hairdressers")));
    }

    // ------------------------------------------------------------------ profile and follow

    /**
     * GET /api/hairdresser/detail {hairdresserId}: the hairdresser as HairdresserDetailModel reads
     * it (offline ones too, status -1): services by category, free times today and tomorrow, coupons,
     * package deals, the latest questions, review tags, shop and share.
     */
    private Reply detail(Req req) {
        JsonObject h = hairdresser(req.param("hairdresserId", ""));
        JsonObject o = store.hairdresserJson(h, store.customer(req));
        Map<String, List<Double>> prices = new LinkedHashMap<String, List<Double>>();
        for (JsonElement e : h.getAsJsonArray("items")) {
            String category = Store.s(e.getAsJsonObject(), "categoryId");
            if (!prices.containsKey(category)) {
                prices.put(category, new ArrayList<Double>());
            }
            prices.get(category).add(Store.d(e.getAsJsonObject(), "price"));
        }
        JsonArray services = new JsonArray();
        for (Map.Entry<String, List<Double>> category : prices.entrySet()) {
            JsonObject menu = new JsonObject();
            menu.addProperty("name", Store.s(store.find("itemCategories", "id", category.getKey()), "name"));
            long min = Math.round(Collections.min(category.getValue()));
            long max = Math.round(Collections.max(category.getValue()));
            menu.addProperty("priceRange", min == max ? "¥" + min : "¥" + min + "-" + max);
            services.add(menu);
        }
        o.add("serviceMenu", services);
        o.add("todayOrder", freeTimes(h, LocalDate.now()));
        o.add("tomorrowOrder", freeTimes(h, LocalDate.now().plusDays(1)));
        JsonArray topCoupons = new JsonArray();
        for (JsonObject coupon : couponsOf(h)) {
            JsonObject tag = new JsonObject();
            tag.addProperty("title", Store.s(coupon, "name"));
            tag.addProperty("price", Store.d(coupon, "price"));
            tag.addProperty("type", Store.i(coupon, "type"));
            topCoupons.add(tag);
        }
        o.add("topCoupons", topCoupons);
        JsonArray deals = new JsonArray();
        for (JsonObject deal : store.all("dealGroups")) {
            if (DealApi.goodFor(store, deal, Store.s(h, "id"))) {
                JsonObject menu = new JsonObject();
                menu.addProperty("id", Store.s(deal, "id"));
                menu.addProperty("iconUrl", Store.s(deal, "imgUrl"));
                menu.addProperty("title", Store.s(deal, "name"));
                menu.addProperty("price", Store.d(deal, "price"));
                menu.addProperty("originPrice", Store.d(deal, "originPrice"));
                deals.add(menu);
            }
        }
        o.add("dealGroupMenuList", deals);
        JsonArray questions = new JsonArray();
        int total = 0;
        for (JsonObject q : WorksApi.questions(store, Store.s(h, "id"), "")) {
            if (total++ < 2) {
                questions.add(Store.s(q, "content"));
            }
        }
        o.add("consultationList", questions);
        o.addProperty("consultationTotal", total);
        JsonArray tags = new JsonArray();
        for (JsonObject tag : store.all("evaluationTags")) {
            for (JsonObject review : store.reviewsOf(Store.s(h, "id"))) {
                if (Store.contains(review, "tagIds", Store.s(tag, "id"))) {
                    tags.add(Store.copyWithout(tag));
                    break;
                }
            }
        }
        o.add("evaluationTagDtos", tags);
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", Store.s(h, "name") + " " + Store.s(h, "title"));
        share.addProperty("shareDesc", Store.s(h, "intro"));
        share.addProperty("shareImg", Store.s(h, "icon"));
        share.addProperty("shareLink", "http://m.salon.example/hairdresser/" + Store.s(h, "id"));
        o.add("share", share);
        return Reply.ok(o);
    }

    /** The free work times of the day, at most five. */
    private JsonArray freeTimes(JsonObject h, LocalDate day) {
        JsonArray times = new JsonArray();
        JsonElement workTimes = h.getAsJsonObject("calendar").get("workTimes");
        for (JsonElement t : workTimes.getAsJsonArray()) {
            if (times.size() < 5 && BookingApi.isFree(store, h, day.toString(), t.getAsString(), "")) {
                times.add(t.getAsString());
            }
        }
        return times;
    }

    /** POST /api/hairdresser/{id}/like: the hairdresser goes into the customer's likeHairdresserIds. */
    private Reply like(Req req) {
        JsonObject customer = store.requireCustomer(req);
        Store.addToList(customer, "likeHairdresserIds", Store.s(hairdresser(req.param("id", "")), "id"));
        return Reply.ok(null, "收藏成功");
    }

    /** DELETE /api/hairdresser/{id}/like: the hairdresser leaves the customer's likeHairdresserIds. */
    private Reply unlike(Req req) {
        Store.removeFromList(store.requireCustomer(req), "likeHairdresserIds", req.param("id", ""));
        return Reply.ok(null, "取消收藏");
    }

    // ------------------------------------------------------------------ reviews

    /** A review's star: the mean of its three scores. */
    private static double star(JsonObject review) {
        return (Store.d(review, "skillStar") + Store.d(review, "serviceStar") + Store.d(review, "shampooStar")) / 3;
    }

    /** Level 1 satisfied (4 stars or more), 2 so-so (3 to 4), 3 not satisfied (under 3). */
    private static int level(JsonObject review) {
        double star = star(review);
        return star >= 4 ? 1 : star >= 3 ? 2 : 3;
    }

    /** The scores of the hairdresser's reviews as EvaluateScoreModel reads them. */
    private JsonObject scoreJson(String hairdresserId) {
        List<JsonObject> reviews = store.reviewsOf(hairdresserId);
        int[] levels = new int[4];
        double[] sums = new double[3];
        String[] fields = {"skillStar", "serviceStar", "shampooStar"};
        for (JsonObject review : reviews) {
            levels[level(review)]++;
            for (int k = 0; k < fields.length; k++) {
                sums[k] += Store.d(review, fields[k]);
            }
        }
        int n = Math.max(1, reviews.size());
        String[] names = {"技术", "服务", "洗护"};
        JsonArray detail = new JsonArray();
        for (int k = 0; k < names.length; k++) {
            JsonObject score = new JsonObject();
            score.addProperty("name", names[k]);
            score.addProperty("score", Math.round(sums[k] / n * 10) / 10.0);
            detail.add(score);
        }
        JsonObject o = new JsonObject();
        o.addProperty("skillScore", Math.round(sums[0] / n * 10) / 10.0);
        o.addProperty("serviceScore", Math.round(sums[1] / n * 10) / 10.0);
        o.addProperty("totalScore", Math.round((sums[0] + sums[1] + sums[2]) / 3 / n * 10) / 10.0);
        o.addProperty("totalEvaCount", reviews.size());
        o.addProperty("gladEvaCount", levels[1]);
        o.addProperty("normalEvaCount", levels[2]);
        o.addProperty("badEvaCount", levels[3]);
        o.add("scoreDetail", detail);
        return o;
    }

    /** A review as EvaluateModel reads it: star, tags, images and the customer's nick. */
    private JsonObject reviewJson(JsonObject review) {
        JsonObject o = Store.copyWithout(review, "customerId", "tagIds", "time", "hairdresserId");
        o.addProperty("star", Math.round(star(review) * 10) / 10.0);
        o.addProperty("evaluationTime", Store.s(review, "time"));
        JsonArray tags = new JsonArray();
        for (JsonObject tag : store.all("evaluationTags")) {
            if (Store.contains(review, "tagIds", Store.s(tag, "id"))) {
                tags.add(tag.deepCopy());
            }
        }
        o.add("tag", tags);
        JsonObject customer = store.find("customers", "id", Store.s(review, "customerId"));
        JsonObject c = new JsonObject();
        c.addProperty("nick", Store.s(customer, "nick"));
        c.addProperty("icon", Store.s(customer, "icon"));
        o.add("customer", c);
        return o;
    }

    /** GET /api/hairdresser/hotEvaluation?hairdresserId=: the scores and the three newest reviews. */
    private Reply hotEvaluation(Req req) {
        String id = Store.s(hairdresser(req.param("hairdresserId", "")), "id");
        JsonObject o = scoreJson(id);
        JsonArray top = new JsonArray();
        for (JsonObject review : store.reviewsOf(id)) {
            if (top.size() < 3) {
                top.add(reviewJson(review));
            }
        }
        o.add("topHotEvas", top);
        // The older detail screen reads a bare body, with the newest review's own fields at its top.
        List<JsonObject> all = store.reviewsOf(id);
        if (!all.isEmpty()) {
            JsonObject newest = new OldCustomerApi(store).review(all.get(0));
            for (String key : newest.keySet()) {
                if (!o.has(key)) {
                    o.add(key, newest.get(key));
                }
            }
        }
        o.addProperty("hairdresserEvaluationNum", all.size());
        return Reply.bare(o);
    }

    /** GET /api/evaluation/compositeStarV2 {hairdresserId}: the scores and the counts per level. */
    private Reply scores(Req req) {
        return Reply.ok(scoreJson(Store.s(hairdresser(req.param("hairdresserId", "")), "id")));
    }

    /**
     * GET /api/evaluation/list {hairdresserId, level (0 all), imgDisplayOnly (1 with photos only),
     * nextIndex, prevEndIndex}: the hairdresser's reviews, newest first, paged.
     */
    private Reply reviews(Req req) {
        int level = req.intParam("level", 0);
        boolean photosOnly = req.intParam("imgDisplayOnly", 0) == 1;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject review : store.reviewsOf(req.param("hairdresserId", ""))) {
            JsonElement imgs = review.get("imgs");
            boolean hasPhotos = imgs != null && imgs.isJsonArray() && imgs.getAsJsonArray().size() > 0;
            if ((level == 0 || level(review) == level) && (!photosOnly || hasPhotos)) {
                list.add(reviewJson(review));
            }
        }
        return Reply.ok(store.page(list, req, pageSize("reviews")));
    }

    // ------------------------------------------------------------------ coupons

    private boolean hasCoupon(JsonObject customer, String couponId) {
        for (JsonObject cc : store.all("customerCoupons")) {
            if (couponId.equals(Store.s(cc, "couponId")) && Store.s(customer, "id").equals(Store.s(cc, "customerId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * GET /api/coupon/hairdresserCouponList {id}: data{list[coupon]} of the hairdresser's coupons,
     * isSend 1 while the customer can still claim it, 2 once claimed.
     */
    private Reply coupons(Req req) {
        JsonObject customer = store.customer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject coupon : couponsOf(hairdresser(req.param("id", "")))) {
            JsonObject o = Store.copyWithout(coupon, "hairdresserIds");
            o.addProperty("isSend", customer != null && hasCoupon(customer, Store.s(coupon, "id")) ? 2 : 1);
            list.add(o);
        }
        return Reply.ok(store.wholeList(list));
    }

    /**
     * POST /api/hairdresser/sendCoupon {couponId, hairdresserId}: a coupon of the hairdresser goes
     * into the customer's coupons (customerCoupons, status 0 usable); a second claim is refused.
     */
    private Reply sendCoupon(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String couponId = req.param("couponId", "");
        boolean offered = false;
        for (JsonObject coupon : couponsOf(hairdresser(req.param("hairdresserId", "")))) {
            offered |= couponId.equals(Store.s(coupon, "id"));
        }
        if (!offered) {
            throw new Reply.Failure(404, "该优惠券不存在");
        }
        if (hasCoupon(customer, couponId)) {
            throw new Reply.Failure(400, "您已领取过该优惠券");
        }
        JsonObject cc = new JsonObject();
        cc.addProperty("customerCouponId", store.nextId("cc"));
        cc.addProperty("couponId", couponId);
        cc.addProperty("customerId", Store.s(customer, "id"));
        cc.addProperty("status", 0);
        store.arr("customerCoupons").add(cc);
        return Reply.ok(null, "领取成功");
    }

    // ------------------------------------------------------------------ price list

    /** GET /api/priceinfo/titles: data{list[{id, type, title, icon, intro, desc}]}. */
    private Reply priceTitles(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject title : store.all("priceMenus")) {
            list.add(Store.copyWithout(title, "categoryId", "columns", "rows"));
        }
        return Reply.ok(store.wholeList(list));
    }

    /**
     * GET /api/priceinfo/list {titleId, type}: data{type, title (column names joined by ","),
     * content ["rowId,name,price"]}.
     */
    private Reply priceList(Req req) {
        JsonObject title = store.require("priceMenus", "id", req.param("titleId", ""), "价目不存在");
        JsonArray content = new JsonArray();
        for (JsonElement e : title.getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            content.add(Store.s(row, "id") + "," + Store.s(row, "name") + "," + Store.s(row, "price"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", Store.s(title, "type"));
        data.addProperty("title", Store.s(title, "columns"));
        data.add("content", content);
        return Reply.ok(data);
    }
}
