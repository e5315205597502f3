// Stand-in for the salon's backend API (not the real server): the Mine page, about, feedback and the seed's web pages.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Mine page built from the seed's mePage entries, whose texts name the customer's counts as
 * {balance}, {coupons}, {cards}, {toUse} (booked orders) and {toReview} (served, not reviewed);
 * the about texts; saved feedback; the plain HTML web pages that the seed links to.
 */
final class MineApi {

    private final Store store;

    MineApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/customer/mePage", this::mePage);
        server.get("/salon/api/pub/about", this::about);
        server.post("/salon/api/v2/feedback/save", this::saveFeedback);
        for (final JsonObject page : store.all("webPages")) {
            server.get(Store.s(page, "path"), req -> Reply.html(200, "<html><head><meta charset=\"utf-8\"><title>"
                    + HomeApi.escape(Store.s(page, "title")) + "</title></head><body><h1>" + HomeApi.escape(Store.s(page, "title"))
                    + "</h1>" + Store.s(page, "body") + "</body></html>"));
        }
    }

    /** The customer's counts by the names the page's texts use. */
    private Map<String, String> counts(JsonObject customer) {
        String id = Store.s(customer, "id");
        int coupons = 0;
        int cards = 0;
        int toUse = 0;
        int toReview = 0;
        double balance = 0;
        for (JsonObject c : store.all("customerCoupons")) {
            if (id.equals(Store.s(c, "customerId")) && Store.i(c, "status") == 0) {
                coupons++;
            }
        }
        for (JsonObject c : store.all("cards")) {
            if (id.equals(Store.s(c, "customerId")) && Store.i(c, "cardStatus") == 1) {
                cards++;
            }
        }
        for (JsonObject o : store.all("orders")) {
            if (id.equals(Store.s(o, "customerId")) && Store.i(o, "status") == 1) {
                toUse++;
            } else if (id.equals(Store.s(o, "customerId")) && Store.i(o, "status") == 2 && Store.i(o, "evaluationStatus") == 0) {
                toReview++;
            }
        }
        JsonObject wallet = store.find("wallets", "customerId", id);
        if (wallet != null) {
            balance = Store.d(wallet, "balance"); // the gift amount is part of the balance
        }
        Map<String, String> counts = new HashMap<String, String>();
        counts.put("balance", String.format(Locale.US, "%.2f", balance));
        counts.put("coupons", String.valueOf(coupons));
        counts.put("cards", String.valueOf(cards));
        counts.put("toUse", String.valueOf(toUse));
        counts.put("toReview", String.valueOf(toReview));
        return counts;
    }

    /** The entry with its {name} texts filled in; logged out (no counts) such a text is left empty. */
    private static JsonObject entry(JsonObject template, Map<String, String> counts) {
        JsonObject o = template.deepCopy();
        for (String key : new String[]{"title", "desc", "tackMsg"}) {
            String text = Store.s(o, key);
            for (Map.Entry<String, String> count : counts.entrySet()) {
                text = text.replace("{" + count.getKey() + "}", count.getValue());
            }
            o.addProperty(key, text.contains("{") ? "" : text);
        }
        return o;
    }

    private static JsonArray entries(JsonElement templates, Map<String, String> counts) {
        JsonArray list = new JsonArray();
        for (JsonElement e : templates == null ? new JsonArray() : templates.getAsJsonArray()) {
            list.add(entry(e.getAsJsonObject(), counts));
        }
        return list;
    }

    /**
     * GET /api/customer/mePage: customerBaseInfo {nick, iconUrl, mobile} of the logged-in customer
     * (none logged out), and the seed's assets, cardPort, orderAbout and syncGroups [{groupBtn}]
     * with the customer's counts.
     */
    private Reply mePage(Req req) {
        JsonObject page = new JsonObject();
        JsonObject customer = store.customer(req);
        Map<String, String> counts = new HashMap<String, String>();
        if (customer != null) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"nick", "iconUrl", "mobile"}) {
                info.add(key, customer.get(key));
            }
            page.add("customerBaseInfo", info);
            counts = counts(customer);
        }
        JsonObject seed = store.obj("mePage");
        for (String part : new String[]{"assets", "cardPort", "orderAbout"}) {
            page.add(part, entries(seed.get(part), counts));
        }
        JsonArray groups = new JsonArray();
        for (JsonElement group : seed.getAsJsonArray("syncGroups")) {
            JsonObject g = new JsonObject();
            g.add("groupBtn", entries(group.getAsJsonObject().get("groupBtn"), counts));
            groups.add(g);
        }
        page.add("syncGroups", groups);
        return Reply.ok(page);
    }

    /** GET /api/pub/about: {phone, copyright1, copyright2}. */
    private Reply about(Req req) {
        return Reply.ok(store.obj("about"));
    }

    /** POST /api/v2/feedback/save {content, imgs[]}: keeps the logged-in customer's feedback. */
    private Reply saveFeedback(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String content = req.param("content", "");
        if (content.isEmpty()) {
            throw new Reply.Failure(400, "说点什么吧~");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", store.nextId("fb"));
        feedback.addProperty("customerId", Store.s(customer, "id"));
        feedback.addProperty("content", content);
        feedback.add("imgs", req.json.has("imgs") ? req.json.get("imgs") : new JsonArray());
        feedback.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        store.arr("feedbacks").add(feedback);
        return Reply.ok(null, "感谢您的反馈");
    }
}
