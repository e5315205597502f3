// Stand-in for the salon's backend API (not the real server): hairdressers' works and questions.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Works by hairdresser, category and tag with their filters, a work's page (views, favourites,
 * recommended works), and the questions customers ask a hairdresser with the answers.
 */
final class WorksApi {

    private final Store store;

    WorksApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/productv2/hd", this::imagesOfHairdresser);
        server.get("/salon/api/productv2/getcategorytag", this::filterGroups);
        server.post("/salon/api/productv2/searchlist", this::search);
        server.get("/salon/api/hairdresser/productv2/detail", this::detail);
        server.get("/salon/api/productv2/click", this::click);
        server.get("/salon/api/productv2/isfavor", this::isFavor);
        server.get("/salon/api/productv2/favor", this::favor);
        server.get("/salon/api/productv2/unfavor", this::unfavor);
        server.get("/salon/api/productv2/recommend", this::recommend);
        server.post("/salon/api/consulation/create", this::ask);
        server.get("/salon/api/consulation/list", this::questionList);
        server.get("/salon/api/consulation/detail", this::questionDetail);
        server.get("/salon/api/consulation/useful", this::useful);
        server.get("/salon/api/consulation/unuseful", this::unuseful);
        server.get("/salon/api/consulation/my", this::myQuestions);
    }

    private int pageSize() {
        int size = Store.i(store.setting().getAsJsonObject("listPageSizes"), "works");
        return size > 0 ? size : store.pageSize();
    }

    /** The online works of online hairdressers of the selected city, in seed order. */
    private List<JsonObject> worksOfCity(Req req) {
        List<String> hairdressers = new ArrayList<String>();
        for (JsonObject h : store.hairdressersOfCity(store.city(req))) {
            hairdressers.add(Store.s(h, "id"));
        }
        List<JsonObject> works = new ArrayList<JsonObject>();
        for (JsonObject product : store.all("products")) {
            if (Store.i(product, "status") != -1 && hairdressers.contains(Store.s(product, "hairdresserId"))) {
                works.add(product);
            }
        }
        return works;
    }

    private JsonObject product(String id) {
        return store.require("products", "id", id, "作品不存在");
    }

    /** A work with its hairdresser and its question count and newest questions. */
    private JsonObject workJson(JsonObject product, JsonObject customer, Req req) {
        JsonObject o = store.productJson(product, customer, req);
        JsonArray latest = new JsonArray();
        List<JsonObject> questions = questions(store, Store.s(product, "hairdresserId"), Store.s(product, "id"));
        for (JsonObject q : questions) {
            if (latest.size() < 2) {
                latest.add(Store.s(q, "content"));
            }
        }
        o.add("consultationList", latest);
        o.addProperty("consultationTotal", questions.size());
        return o;
    }

    private Reply pageOf(List<JsonObject> works, Req req) {
        JsonObject customer = store.customer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject product : works) {
            list.add(workJson(product, customer, req));
        }
        return Reply.ok(store.page(list, req, pageSize()));
    }

    // ------------------------------------------------------------------ works by category and tag

    /** GET /api/productv2/hd?hairdresserId=: data = the first image of each of the hairdresser's works. */
    private Reply imagesOfHairdresser(Req req) {
        JsonArray images = new JsonArray();
        for (JsonObject product : store.all("products")) {
            JsonArray own = product.getAsJsonArray("productImages");
            if (req.param("hairdresserId", "").equals(Store.s(product, "hairdresserId")) && Store.i(product, "status") != -1 && own.size() > 0) {
                images.add(Store.s(own.get(0).getAsJsonObject(), "img"));
            }
        }
        return Reply.ok(images);
    }

    /**
     * GET /api/productv2/getcategorytag: data = the filter groups [{gkey, displayName, kvs[{key,
     * value}]}]: hair length, face shape and style tag; each gkey is a searchlist parameter.
     */
    private Reply filterGroups(Req req) {
        JsonObject options = store.obj("customerOptions");
        JsonArray groups = new JsonArray();
        groups.add(group("hairLenType", "长度", options.getAsJsonArray("hairLengthType")));
        groups.add(group("faceType", "脸型", options.getAsJsonArray("faceType")));
        groups.add(group("styleTag", "风格", store.arr("productTags")));
        return Reply.ok(groups);
    }

    private static JsonObject group(String gkey, String displayName, JsonArray options) {
        JsonArray kvs = new JsonArray();
        for (JsonElement e : options) {
            JsonObject kv = new JsonObject();
            kv.addProperty("key", Store.s(e.getAsJsonObject(), "key"));
            kv.addProperty("value", Store.s(e.getAsJsonObject(), "value"));
            kvs.add(kv);
        }
        JsonObject o = new JsonObject();
        o.addProperty("gkey", gkey);
        o.addProperty("displayName", displayName);
        o.add("kvs", kvs);
        return o;
    }

    private static String key(JsonObject product, String field) {
        JsonElement e = product.get(field);
        return e != null && e.isJsonObject() ? Store.s(e.getAsJsonObject(), "key") : "";
    }

    private static boolean tagged(JsonObject product, String tag) {
        for (JsonElement e : product.getAsJsonArray("tags")) {
            if (tag.equals(Store.s(e.getAsJsonObject(), "key"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * POST /api/productv2/searchlist {hairdresserId, tag or cateid (a category or style tag), sex
     * (1 men, 2 women; not for one hairdresser's works), hairLenType, faceType, styleTag, sorttype
     * (1 nearest, 2 newest, 3 most viewed), nextIndex, prevEndIndex}: the city's works, paged.
     */
    private Reply search(final Req req) {
        String hairdresserId = req.param("hairdresserId", "");
        String tag = req.param("tag", req.param("cateid", ""));
        String sex = hairdresserId.isEmpty() ? req.param("sex", "") : "";
        List<JsonObject> works = new ArrayList<JsonObject>();
        for (JsonObject p : worksOfCity(req)) {
            boolean ok = (hairdresserId.isEmpty() || hairdresserId.equals(Store.s(p, "hairdresserId")))
                    && (tag.isEmpty() || Store.contains(p, "categoryIds", tag) || tagged(p, tag))
                    && (sex.isEmpty() || sex.equals(key(p, "sex")))
                    && (req.param("hairLenType", "").isEmpty() || req.param("hairLenType", "").equals(key(p, "hairLenType")))
                    && (req.param("faceType", "").isEmpty() || req.param("faceType", "").equals(key(p, "faceType")))
                    && (req.param("styleTag", "").isEmpty() || tagged(p, req.param("styleTag", "")));
            if (ok) {
                works.add(p);
            }
        }
        final int sort = req.intParam("sorttype", 3);
        Collections.sort(works, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (sort == 1 && Store.hasLocation(req)) {
                    return Double.compare(km(req, a), km(req, b));
                }
                return sort == 2 ? Store.s(b, "publishTime").compareTo(Store.s(a, "publishTime")) : Store.i(b, "click") - Store.i(a, "click");
            }
        });
        return pageOf(works, req);
    }

    private double km(Req req, JsonObject product) {
        JsonObject shop = store.find("shops", "id", Store.s(store.find("hairdressers", "id", Store.s(product, "hairdresserId")), "shopId"));
        return Store.distanceKm(req.doubleParam("customerLat", 0), req.doubleParam("customerLng", 0), Store.d(shop, "lat"), Store.d(shop, "lng"));
    }

    // ------------------------------------------------------------------ a work's page

    /** GET /api/hairdresser/productv2/detail?id=: the work (offline ones too, status -1), share included. */
    private Reply detail(Req req) {
        JsonObject product = product(req.param("id", ""));
        JsonObject o = workJson(product, store.customer(req), req);
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", Store.s(product, "intro"));
        share.addProperty("shareDesc", Store.s(product, "notice"));
        share.addProperty("shareLink", "http://m.salon.example/product/" + Store.s(product, "id"));
        o.add("share", share);
        return Reply.ok(o);
    }

    /** GET /api/productv2/click?id=: one more view. */
    private Reply click(Req req) {
        JsonObject product = product(req.param("id", ""));
        product.addProperty("click", Store.i(product, "click") + 1);
        return Reply.ok(null, "");
    }

    /** GET /api/productv2/isfavor?id=: data true when the customer keeps the work (logged out: false). */
    private Reply isFavor(Req req) {
        JsonObject customer = store.customer(req);
        return Reply.ok(Store.contains(customer, "favorProductIds", Store.s(product(req.param("id", "")), "id")), "");
    }

    /** GET /api/productv2/favor?id=: the work goes into the customer's favorProductIds. */
    private Reply favor(Req req) {
        JsonObject customer = store.requireCustomer(req);
        Store.addToList(customer, "favorProductIds", Store.s(product(req.param("id", "")), "id"));
        return Reply.ok(null, "收藏成功");
    }

    /** GET /api/productv2/unfavor?id=: the work leaves the customer's favorProductIds. */
    private Reply unfavor(Req req) {
        Store.removeFromList(store.requireCustomer(req), "favorProductIds", req.param("id", ""));
        return Reply.ok(null, "已取消收藏");
    }

    /**
     * GET /api/productv2/recommend {productId, hairdresserId, nextIndex, preEndIndex}: the city's
     * other works, those of the same hairdresser first, then those sharing a category, then the rest.
     */
    private Reply recommend(Req req) {
        final JsonObject own = product(req.param("productId", ""));
        final String hairdresserId = req.param("hairdresserId", Store.s(own, "hairdresserId"));
        List<JsonObject> works = worksOfCity(req);
        works.remove(own);
        Collections.sort(works, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return rank(b) - rank(a);
            }

            private int rank(JsonObject p) {
                int shared = 0;
                for (JsonElement c : own.getAsJsonArray("categoryIds")) {
                    shared += Store.contains(p, "categoryIds", c.getAsString()) ? 1 : 0;
                }
                return (hairdresserId.equals(Store.s(p, "hairdresserId")) ? 2 : 0) + Math.min(shared, 1);
            }
        });
        return pageOf(works, req);
    }

    // ------------------------------------------------------------------ questions

    /**
     * The questions shown under a hairdresser (and, given one, a work), newest first; those the salon
     * has hidden (status 3) are left out.
     */
    static List<JsonObject> questions(Store store, String hairdresserId, String productId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject q : store.all("consultations")) {
            if (hairdresserId.equals(Store.s(q, "hairdresserId")) && (productId.isEmpty() || productId.equals(Store.s(q, "productId")))
                    && Store.i(q, "status") != 3) {
                list.add(q);
            }
        }
        Store.newestFirst(list, "time");
        return list;
    }

    /** A question as ConsulationModel reads it: the asker's nick and icon, images, answered flag. */
    private JsonObject questionJson(JsonObject q) {
        JsonObject o = Store.copyWithout(q, "customerId", "hairdresserId", "productId", "replies");
        JsonObject asker = store.find("customers", "id", Store.s(q, "customerId"));
        o.addProperty("name", Store.s(asker, "nick").isEmpty() ? "顾客" : Store.s(asker, "nick"));
        o.addProperty("headImg", Store.s(asker, "icon"));
        o.add("smallImgs", q.get("imgs").deepCopy());
        o.addProperty("hasReply", q.getAsJsonArray("replies").size() > 0);
        return o;
    }

    /** POST /api/consulation/create {hairdresserId, productId, content, imgs[]}: a new question. */
    private Reply ask(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject h = store.find("hairdressers", "id", req.param("hairdresserId", ""));
        String content = req.param("content", "");
        if (h == null) {
            throw new Reply.Failure(404, "手艺人不存在");
        }
        if (content.length() < 5) {
            throw new Reply.Failure(400, "问题不能少于5个字哦");
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", store.nextId("q"));
        q.addProperty("hairdresserId", Store.s(h, "id"));
        q.addProperty("productId", req.param("productId", ""));
        q.addProperty("customerId", Store.s(customer, "id"));
        q.addProperty("content", content);
        JsonElement imgs = req.json.get("imgs");
        q.add("imgs", imgs != null && imgs.isJsonArray() ? imgs.deepCopy() : new JsonArray());
        q.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        q.addProperty("status", 1);
        q.addProperty("rejectReason", "");
        q.add("replies", new JsonArray());
        store.arr("consultations").add(q);
        return Reply.ok(null, "提问成功");
    }

    /** GET /api/consulation/list {hairdresserId, productId, nextIndex, prevEndIndex}: questions, paged. */
    private Reply questionList(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject q : questions(store, req.param("hairdresserId", ""), req.param("productId", ""))) {
            list.add(questionJson(q));
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /**
     * GET /api/consulation/detail {id}: the question with its work's images and the answers
     * (replyList: the hairdresser's name and icon, usefulCount, useful for this customer).
     */
    private Reply questionDetail(Req req) {
        JsonObject q = store.require("consultations", "id", req.param("id", ""), "提问不存在");
        JsonObject customer = store.customer(req);
        JsonObject h = store.find("hairdressers", "id", Store.s(q, "hairdresserId"));
        JsonObject o = questionJson(q);
        JsonArray productImgs = new JsonArray();
        JsonObject product = store.find("products", "id", Store.s(q, "productId"));
        if (product != null) {
            for (JsonElement img : product.getAsJsonArray("productImages")) {
                productImgs.add(Store.s(img.getAsJsonObject(), "img"));
            }
        }
        o.add("productImgs", productImgs);
        JsonArray replies = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("replies")) {
            JsonObject reply = Store.copyWithout(e.getAsJsonObject(), "usefulCustomerIds");
            reply.addProperty("name", Store.s(h, "name"));
            reply.addProperty("headImg", Store.s(h, "icon"));
            reply.addProperty("usefulCount", e.getAsJsonObject().getAsJsonArray("usefulCustomerIds").size());
            reply.addProperty("useful", Store.contains(e.getAsJsonObject(), "usefulCustomerIds", Store.s(customer, "id")));
            replies.add(reply);
        }
        o.add("replyList", replies);
        return Reply.ok(o);
    }

    /** The answer of that id (its usefulCustomerIds list the customers who found it useful). */
    private JsonObject answer(String replyId) {
        for (JsonObject q : store.all("consultations")) {
            for (JsonElement reply : q.getAsJsonArray("replies")) {
                if (replyId.equals(Store.s(reply.getAsJsonObject(), "id"))) {
                    return reply.getAsJsonObject();
                }
            }
        }
        throw new Reply.Failure(404, "回答不存在");
    }

    /** GET /api/consulation/useful {id}: the customer finds the answer useful; data true. */
    private Reply useful(Req req) {
        String customerId = Store.s(store.requireCustomer(req), "id");
        Store.addToList(answer(req.param("id", "")), "usefulCustomerIds", customerId);
        return Reply.ok(true, "");
    }

    /** GET /api/consulation/unuseful {id}: takes the customer's "useful" back; data true. */
    private Reply unuseful(Req req) {
        String customerId = Store.s(store.requireCustomer(req), "id");
        Store.removeFromList(answer(req.param("id", "")), "usefulCustomerIds", customerId);
        return Reply.ok(true, "");
    }

    /** GET /api/consulation/my {nextIndex, prevEndIndex}: the customer's own questions, newest first. */
    private Reply myQuestions(Req req) {
        String customerId = Store.s(store.requireCustomer(req), "id");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject q : store.all("consultations")) {
            if (customerId.equals(Store.s(q, "customerId"))) {
                list.add(0, questionJson(q));
            }
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }
}
