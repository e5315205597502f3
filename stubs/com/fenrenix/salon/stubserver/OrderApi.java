// Stand-in for the salon's backend API (not the real server): the customer's orders after booking.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order lists by state with their row actions, order details, service confirmation, reviews
 * (stored in the seed's "reviews", where the hairdresser's reviews read them), refunds and the
 * booking tickets with their check-in QR codes. An order's state follows from its fields: status
 * (1 booked, 2 served, -1 cancelled), paymentStatus, evaluationStatus, refundStatus (1 applied);
 * a ticket is used once the shop has scanned it (cardStatus 1) or the order is served.
 */
final class OrderApi {

    enum State { UNPAID, EXPIRED, CANCELLED, TO_USE, TO_REVIEW, DONE, REFUNDING }

    private final Store store;
    private final BookingApi booking;
    /** Privacy numbers handed out, by "customer|hairdresser mobile". */
    private final Map<String, String> privacyNumbers = new HashMap<String, String>();

    OrderApi(Store store) {
        this.store = store;
        this.booking = new BookingApi(store);
    }

    void register(StubServer server) {
        server.post("/salon/api/customer/orderList", this::orderList);
        server.delete("/salon/api/customer/order/{id}", this::cancelOrDelete);
        server.get("/salon/api/customer/abletopay", this::ableToPay);
        server.post("/salon/api/customer/order/confirm", this::confirm);
        server.get("/salon/api/customer/abletorefund", this::ableToRefund);
        server.get("/salon/api/customer/order/info", this::info);
        server.get("/salon/api/customer/sms/getBindMobile", this::privacyNumber);
        server.post("/salon/api/customer/order/confirmSuccess", req -> banners(req, "app_confirm_success"));
        server.post("/salon/api/customer/order/evaluationSuccess", req -> banners(req, "app_evaluate_success"));
        server.post("/salon/api/customer/order/eventPromo", this::eventPromo);
        server.post("/salon/api/event/shareSuccess", this::eventPromo);
        server.get("/salon/api/advertisement", this::advertisements);
        server.get("/salon/api/customer/evaluation/hairdresserTag", this::reviewTags);
        server.get("/salon/api/evaluation/newTag", this::newTag);
        server.post("/salon/api/evaluation/order/evaluation", this::review);
        server.post("/salon/api/evaluation/order/evaluationUpdate", this::review);
        server.get("/salon/api/customer/order/getEvaluation", this::myReview);
        server.get("/salon/api/evaluation/detail", this::reviewDetail);
        server.get("/salon/api/orderrefund/checkDealGroup", this::refundDealGroup);
        server.post("/salon/api/orderrefund/apply", this::applyRefund);
        server.get("/salon/api/customer/order/refundFlow", this::refundFlow);
        server.get("/salon/api/card/getCardList", this::tickets);
        server.post("/salon/api/card/isUseCard", this::usedTicket);
        server.get("/salon/api/card/shareinfo", this::ticketShareInfo);
    }

    // ------------------------------------------------------------------ states and JSON

    static State state(JsonObject order) {
        if (Store.i(order, "refundStatus") > 0) {
            return State.REFUNDING;
        }
        if (Store.i(order, "status") == -1) {
            return State.CANCELLED;
        }
        if (Store.i(order, "status") == 2) {
            return Store.i(order, "evaluationStatus") == 1 ? State.DONE : State.TO_REVIEW;
        }
        if (BookingApi.paid(order)) {
            return State.TO_USE;
        }
        return BookingApi.holdsSlot(order) ? State.UNPAID : State.EXPIRED;
    }

    private static final String[][] STAGES = {
            {"待支付", "#ff4c4a", "请在预约保留时间内完成支付"},
            {"已失效", "#999999", "订单超时未支付，预约时间已释放"},
            {"已取消", "#999999", "订单已取消"},
            {"待消费", "#ff4c4a", "请按预约时间到店，服务满意后再确认"},
            {"待评价", "#c8a063", "服务已完成，期待您的评价"},
            {"已完成", "#999999", "感谢您的评价"},
            {"退款中", "#ff4c4a", "客服将在1-3个工作日处理您的退款申请"},
    };

    /** The row actions (OrderModel.OrderEventAction values) the state offers. */
    static JsonArray actions(State state) {
        JsonArray list = new JsonArray();
        switch (state) {
            case UNPAID:
                action(list, 2, "去支付");
                action(list, 1, "取消订单");
                break;
            case EXPIRED:
            case CANCELLED:
                action(list, 8, "再次预约");
                action(list, 1, "删除订单");
                break;
            case TO_USE:
                action(list, 3, "确认服务");
                action(list, 7, "申请退款");
                break;
            case TO_REVIEW:
                action(list, 4, "去评价");
                action(list, 8, "再次预约");
                break;
            case DONE:
                action(list, 6, "查看评价");
                action(list, 8, "再次预约");
                break;
            default:
                action(list, 5, "退款进度");
        }
        return list;
    }

    private static void action(JsonArray list, int type, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("actionType", type);
        a.addProperty("actionName", name);
        list.add(a);
    }

    /** An order as OrderModel reads it (paymentStatus 2 is paid there). */
    JsonObject orderJson(JsonObject order) {
        State state = state(order);
        JsonObject customer = store.find("customers", "id", Store.s(order, "customerId"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "tradeNo", "orderMan", "orderManMobile", "content", "orderDay"}) {
            o.addProperty(key, Store.s(order, key));
        }
        for (String key : new String[]{"status", "bizType", "type", "evaluationStatus"}) {
            o.addProperty(key, Store.i(order, key));
        }
        o.addProperty("price", Store.d(order, "price"));
        o.addProperty("totalPrice", Store.d(order, "price"));
        o.addProperty("discount", Store.d(order, "couponCut"));
        o.addProperty("paymentStatus", BookingApi.paid(order) ? 2 : 0);
        o.addProperty("originalOrderId", Store.s(order, "id"));
        o.addProperty("productType", 2);
        o.addProperty("customerConfirmStatus", Store.i(order, "status") == 2 ? 1 : 0);
        o.addProperty("supportRefund", state == State.TO_USE);
        o.addProperty("createTimeStr", Store.s(order, "createTime"));
        o.addProperty("orderDayHM", Store.s(order, "orderDay") + " " + Store.s(order, "orderTime"));
        o.addProperty("stageName", STAGES[state.ordinal()][0]);
        o.addProperty("stageColor", STAGES[state.ordinal()][1]);
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        if (h != null) {
            o.add("hairdresser", store.hairdresserJson(h, customer));
        }
        o.addProperty("serviceAddress", Store.s(store.find("shops", "id", Store.s(order, "shopId")), "shopAddress"));
        JsonArray items = booking.itemList(order);
        JsonArray categories = new JsonArray();
        for (JsonElement item : items) {
            categories.add(item.getAsJsonObject().get("categoryDto"));
        }
        o.add("items", items);
        o.add("itemCategories", categories);
        o.add("actions", actions(state));
        return o;
    }

    static boolean ticketUsed(JsonObject order) {
        return Store.i(order, "cardStatus") == 1 || Store.i(order, "status") == 2;
    }

    /** The booking ticket (BookingTicketModel): 0 unused, 1 used, 2 expired, 3 invalid. */
    JsonObject ticketJson(JsonObject order) {
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        long start = BookingApi.parse("yyyy-MM-dd HH:mm", Store.s(order, "orderDay") + " " + Store.s(order, "orderTime"));
        State state = state(order);
        JsonObject t = new JsonObject();
        t.addProperty("cardNumber", Store.s(order, "cardNumber"));
        t.addProperty("qrCode", "QR" + Store.s(order, "cardNumber"));
        t.addProperty("orderId", Store.s(order, "id"));
        t.addProperty("tradeNo", Store.s(order, "tradeNo"));
        t.addProperty("orderStartTime", Store.s(order, "orderDay") + " " + Store.s(order, "orderTime"));
        t.addProperty("startTime", start);
        t.addProperty("endTime", start + 3600000L);
        t.addProperty("hairdresserName", Store.s(h, "name"));
        t.addProperty("hairdresserPhone", Store.s(h, "mobile"));
        t.addProperty("hairdresserType", Store.i(h, "type"));
        t.addProperty("message", "到店后请向手艺人出示此二维码");
        t.addProperty("status", ticketUsed(order) ? 1 : state == State.CANCELLED || state == State.REFUNDING ? 3
                : start + 3600000L < System.currentTimeMillis() ? 2 : 0);
        t.add("shop", store.shopJson(store.find("shops", "id", Store.s(order, "shopId"))));
        return t;
    }

    /** The order's detail (OrderDetailModel): the order, hold time, paid or unpaid amounts, ticket, status bar. */
    JsonObject detailJson(JsonObject order) {
        State state = state(order);
        JsonObject o = orderJson(order);
        o.addProperty("leftTime", BookingApi.leftSeconds(order));
        JsonObject amounts = new JsonObject();
        amounts.add("items", booking.itemList(order));
        amounts.addProperty("totalPrice", Store.d(order, "price"));
        amounts.addProperty("discount", Store.d(order, "couponCut"));
        amounts.addProperty("dealcardPrice", Store.d(order, "walletAmount"));
        o.add(BookingApi.paid(order) ? "paidItems" : "notPayItems", amounts);
        if (!Store.s(order, "cardNumber").isEmpty()) {
            o.add("card", ticketJson(order));
        }
        JsonObject bar = new JsonObject();
        bar.addProperty("statusName", STAGES[state.ordinal()][0]);
        bar.addProperty("bgColor", STAGES[state.ordinal()][1]);
        bar.addProperty("statusDesc", STAGES[state.ordinal()][2]);
        o.add("statusBar", bar);
        return o;
    }

    JsonObject own(Req req, String idKey) {
        return booking.ownOrder(store.requireCustomer(req), req.param(idKey, ""));
    }

    // ------------------------------------------------------------------ lists and row actions

    /**
     * POST /api/customer/orderList {queryFlag, nextIndex, prevEndIndex}: 0 all, 1 to use, 2 to review,
     * 3 refunds; newest first, paged. The envelope's flag carries the red points: 1 there are orders
     * to use, 2 orders to review.
     */
    private Reply orderList(Req req) {
        JsonObject customer = store.requireCustomer(req);
        int flag = req.intParam("queryFlag", 0);
        List<JsonObject> mine = new ArrayList<JsonObject>();
        int points = 0;
        for (JsonObject order : store.all("orders")) {
            if (!Store.s(customer, "id").equals(Store.s(order, "customerId")) || Store.b(order, "deleted")) {
                continue;
            }
            State state = state(order);
            points |= state == State.TO_USE ? 1 : state == State.TO_REVIEW ? 2 : 0;
            if (flag == 0 || flag == 1 && state == State.TO_USE || flag == 2 && state == State.TO_REVIEW
                    || flag == 3 && state == State.REFUNDING) {
                mine.add(order);
            }
        }
        Collections.sort(mine, (a, b) -> Store.s(b, "createTime").compareTo(Store.s(a, "createTime")));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : mine) {
            list.add(orderJson(order));
        }
        JsonObject body = new JsonObject();
        body.addProperty("flag", points);
        body.addProperty("bizCode", 0);
        body.addProperty("msg", "");
        body.add("data", store.page(list, req, store.pageSize()));
        return Reply.json(200, body);
    }

    /** DELETE /api/customer/order/{id}: cancels an unpaid booking (freeing its slot), or removes a cancelled one from the lists. */
    private Reply cancelOrDelete(Req req) {
        JsonObject order = own(req, "id");
        State state = state(order);
        if (state == State.UNPAID) {
            order.addProperty("status", -1);
            return Reply.ok(null, "订单已取消");
        }
        if (state == State.CANCELLED || state == State.EXPIRED) {
            order.addProperty("status", -1);
            order.addProperty("deleted", true);
            return Reply.ok(null, "订单已删除");
        }
        throw new Reply.Failure(400, "该订单不能取消，如需退款请申请退款");
    }

    /** GET /api/customer/abletopay {orderId}: data{continuePay}: true while the booking still holds its slot. */
    private Reply ableToPay(Req req) {
        State state = state(own(req, "orderId"));
        if (state != State.UNPAID && state != State.EXPIRED) {
            throw new Reply.Failure(400, state == State.CANCELLED ? "订单已取消" : "订单已支付");
        }
        JsonObject data = new JsonObject();
        data.addProperty("continuePay", state == State.UNPAID);
        return Reply.ok(data, state == State.UNPAID ? "" : "预约时间已释放，请重新选择时间");
    }

    /** POST /api/customer/order/confirm {originalOrderId}: the customer confirms the service; the order is served. */
    private Reply confirm(Req req) {
        JsonObject order = own(req, "originalOrderId");
        if (state(order) != State.TO_USE) {
            throw new Reply.Failure(400, "该订单不能确认");
        }
        order.addProperty("status", 2);
        order.addProperty("confirmTime", BookingApi.now());
        order.addProperty("cardNoticed", true);
        return Reply.ok(null, "确认成功");
    }

    /** GET /api/customer/abletorefund {orderId}: data{supportRefund, serviceTips}. */
    private Reply ableToRefund(Req req) {
        boolean can = state(own(req, "orderId")) == State.TO_USE;
        JsonObject data = new JsonObject();
        data.addProperty("supportRefund", can);
        data.addProperty("serviceTips", can ? "" : "该订单已服务或已退款，不能申请退款");
        return Reply.ok(data);
    }

    /** GET /api/customer/order/info {id}: data = the order's detail. */
    private Reply info(Req req) {
        return Reply.ok(detailJson(own(req, "id")));
    }

    /**
     * GET /api/customer/sms/getBindMobile {mobile}: data = a privacy number that connects the customer
     * with one of their hairdressers without showing either mobile.
     */
    private Reply privacyNumber(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String mobile = req.param("mobile", "");
        boolean theirs = false;
        for (JsonObject order : store.all("orders")) {
            JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
            theirs |= Store.s(customer, "id").equals(Store.s(order, "customerId")) && mobile.equals(Store.s(h, "mobile"));
        }
        if (!theirs) {
            throw new Reply.Failure(400, "暂时无法联系该手艺人");
        }
        String key = Store.s(customer, "id") + "|" + mobile;
        if (!privacyNumbers.containsKey(key)) {
            privacyNumbers.put(key, String.format("170%08d", store.random.nextInt(100000000)));
        }
        return Reply.ok(new JsonPrimitive(privacyNumbers.get(key)));
    }

    // ------------------------------------------------------------------ after the service

    private List<JsonObject> adsAt(String position) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject ad : store.all("advertisements")) {
            if (position.equals(Store.s(ad, "position"))) {
                list.add(Store.copyWithout(ad, "position", "cityIds", "sort"));
            }
        }
        return list;
    }

    /** POST confirmSuccess / evaluationSuccess {originalOrderId}: data{advList} of the page's position. */
    private Reply banners(Req req, String position) {
        own(req, "originalOrderId");
        JsonArray list = new JsonArray();
        for (JsonObject ad : adsAt(position)) {
            list.add(ad);
        }
        JsonObject data = new JsonObject();
        data.add("advList", list);
        return Reply.ok(data);
    }

    /** GET /api/advertisement {position}: the position's advertisements as a bare array (BannerEntity.getData). */
    private Reply advertisements(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject ad : adsAt(req.param("position", ""))) {
            list.add(ad);
        }
        return Reply.bare(list);
    }

    /** POST eventPromo / shareSuccess {orderId}: data{eventId, eventAttr}: no reward event runs on the stand-in. */
    private Reply eventPromo(Req req) {
        own(req, "orderId");
        JsonObject data = new JsonObject();
        data.addProperty("eventId", "");
        data.add("eventAttr", new JsonObject());
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ reviews

    /** GET /api/customer/evaluation/hairdresserTag: data{goodTags, normalTags, badTags, surveyOpts}: tags by level (none given: good). */
    private Reply reviewTags(Req req) {
        JsonObject data = new JsonObject();
        for (String level : new String[]{"good", "normal", "bad"}) {
            JsonArray tags = new JsonArray();
            for (JsonObject tag : store.all("evaluationTags")) {
                if (Store.s(tag, "level").isEmpty() ? "good".equals(level) : level.equals(Store.s(tag, "level"))) {
                    tags.add(tag);
                }
            }
            data.add(level + "Tags", tags);
        }
        data.add("surveyOpts", new JsonArray());
        return Reply.ok(data);
    }

    /** GET /api/evaluation/newTag {tagName}: an impression of one to eight characters may be added. */
    private Reply newTag(Req req) {
        String name = req.param("tagName", "");
        if (name.isEmpty() || name.length() > 8) {
            throw new Reply.Failure(400, "印象标签为1-8个字");
        }
        return Reply.ok(null, "");
    }

    /** The review's tags: the given ids that exist, and new impressions (made tags of their own, kept once). */
    private JsonArray reviewTagIds(Req req) {
        JsonArray ids = new JsonArray();
        for (String id : BookingApi.strings(req.json, "tagIds")) {
            if (store.find("evaluationTags", "id", id) != null) {
                ids.add(id);
            }
        }
        for (String name : BookingApi.strings(req.json, "newTags")) {
            JsonObject tag = store.find("evaluationTags", "name", name);
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("id", store.nextId("t"));
                tag.addProperty("name", name);
                tag.addProperty("level", "impression");
                store.arr("evaluationTags").add(tag);
            }
            ids.add(Store.s(tag, "id"));
        }
        return ids;
    }

    /**
     * POST /api/evaluation/order/evaluation (or evaluationUpdate) {orderId, skillStar, serviceStar,
     * shampooStar, content, tagIds, newTags, imgs}: stores the served order's review in "reviews".
     */
    private Reply review(Req req) {
        JsonObject order = own(req, "orderId");
        boolean update = req.path.endsWith("evaluationUpdate");
        State state = state(order);
        if (update ? state != State.DONE : state != State.TO_REVIEW) {
            throw new Reply.Failure(400, update ? "该订单还没有评价" : "该订单暂不能评价");
        }
        double skill = req.doubleParam("skillStar", 0);
        double service = req.doubleParam("serviceStar", 0);
        double shampoo = req.doubleParam("shampooStar", Store.i(order, "bizType") == 6 ? 5 : 0);
        if (Math.min(skill, Math.min(service, shampoo)) < 1 || Math.max(skill, Math.max(service, shampoo)) > 5) {
            throw new Reply.Failure(400, "您还没有为星级打分哟～");
        }
        if (req.param("content", "").length() < 10) {
            throw new Reply.Failure(400, "评价内容不能少于10个字哟～");
        }
        JsonObject review = update ? store.find("reviews", "orderId", Store.s(order, "id")) : new JsonObject();
        if (!update) {
            review.addProperty("id", store.nextId("e"));
            review.addProperty("orderId", Store.s(order, "id"));
            review.addProperty("hairdresserId", Store.s(order, "hairdresserId"));
            review.addProperty("customerId", Store.s(order, "customerId"));
            store.arr("reviews").add(review);
        }
        review.addProperty("content", req.param("content", ""));
        review.addProperty("skillStar", skill);
        review.addProperty("serviceStar", service);
        review.addProperty("shampooStar", shampoo);
        review.add("tagIds", reviewTagIds(req));
        JsonArray imgs = new JsonArray();
        for (String img : BookingApi.strings(req.json, "imgs")) {
            imgs.add(img);
        }
        review.add("imgs", imgs);
        review.addProperty("time", BookingApi.now());
        order.addProperty("evaluationStatus", 1);
        JsonObject h = store.find("hairdressers", "id", Store.s(order, "hairdresserId"));
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", "我给" + Store.s(h, "name") + "写了评价");
        share.addProperty("shareDesc", req.param("content", ""));
        share.addProperty("shareImg", Store.s(h, "icon"));
        share.addProperty("shareLink", "http://m.salon.example/hairdresser/" + Store.s(h, "id"));
        JsonObject data = new JsonObject();
        data.add("shareInfo", share);
        return Reply.ok(data, update ? "评价已修改" : "评价成功");
    }

    private JsonObject reviewOf(JsonObject order) {
        return store.require("reviews", "orderId", Store.s(order, "id"), "该订单还没有评价");
    }

    /** GET /api/customer/order/getEvaluation {orderId}: data = the review as EvaluationModel reads it, to edit it. */
    private Reply myReview(Req req) {
        JsonObject review = reviewOf(own(req, "orderId"));
        JsonObject data = review.deepCopy();
        data.addProperty("evaluationId", Store.s(review, "id"));
        data.add("imgUrls", review.get("imgs"));
        return Reply.ok(data);
    }

    /** GET /api/evaluation/detail {orderId}: data = the review as the list shows it, editable for 30 days. */
    private Reply reviewDetail(Req req) {
        JsonObject review = reviewOf(own(req, "orderId"));
        JsonObject data = booking.reviewJson(review);
        data.addProperty("edit", BookingApi.parse("yyyy-MM-dd HH:mm:ss", Store.s(review, "time")) + 30 * 86400000L > System.currentTimeMillis());
        return Reply.ok(data);
    }

    // ------------------------------------------------------------------ refunds

    /** GET /api/orderrefund/checkDealGroup {orderId}: data{title, refundAmount}: a booking holds no package voucher. */
    private Reply refundDealGroup(Req req) {
        own(req, "orderId");
        return Reply.ok(new JsonObject());
    }

    /** POST /api/orderrefund/apply {orderId, reason, type}: the paid, unserved booking goes to refund; its slot and ticket lapse. */
    private Reply applyRefund(Req req) {
        JsonObject order = own(req, "orderId");
        if (state(order) != State.TO_USE) {
            throw new Reply.Failure(400, "该订单不能申请退款");
        }
        order.addProperty("refundStatus", 1);
        order.addProperty("refundReason", req.param("reason", ""));
        order.addProperty("refundType", req.intParam("type", 1));
        order.addProperty("refundTime", BookingApi.now());
        return Reply.ok(null, "退款申请已提交");
    }

    /** GET /api/customer/order/refundFlow {orderId, tradeNo}: the steps (RefundProgressModel) as a bare array. */
    private Reply refundFlow(Req req) {
        JsonObject order = own(req, "orderId");
        if (Store.i(order, "refundStatus") == 0) {
            throw new Reply.Failure(400, "该订单没有退款申请");
        }
        double amount = Store.d(order, "price") - Store.d(order, "couponCut");
        String[][] steps = {
                {"提交申请", "1", Store.s(order, "refundTime"), "退款原因：" + Store.s(order, "refundReason")},
                {"客服审核", Store.i(order, "refundStatus") > 1 ? "1" : "0", "客服将在1-3个工作日内处理"},
                {"退款到账", Store.i(order, "refundStatus") > 2 ? "1" : "0", String.format("退款金额￥%.2f，原路退回", amount)},
        };
        JsonArray list = new JsonArray();
        for (int k = 0; k < steps.length; k++) {
            JsonObject step = new JsonObject();
            step.addProperty("step", k + 1);
            step.addProperty("stepName", steps[k][0]);
            step.addProperty("status", Integer.parseInt(steps[k][1]));
            JsonArray descs = new JsonArray();
            for (int d = 2; d < steps[k].length; d++) {
                descs.add(steps[k][d]);
            }
            step.add("stepDescs", descs);
            list.add(step);
        }
        return Reply.bare(list);
    }

    // ------------------------------------------------------------------ booking tickets

    private List<JsonObject> ticketOrders(JsonObject customer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : store.all("orders")) {
            if (Store.s(customer, "id").equals(Store.s(order, "customerId")) && !Store.s(order, "cardNumber").isEmpty()
                    && !Store.b(order, "deleted")) {
                list.add(order);
            }
        }
        Collections.sort(list, (a, b) -> Store.s(b, "createTime").compareTo(Store.s(a, "createTime")));
        return list;
    }

    /** GET /api/card/getCardList: data{list[BookingTicketModel]}: the tickets of the customer's paid bookings. */
    private Reply tickets(Req req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : ticketOrders(store.requireCustomer(req))) {
            list.add(ticketJson(order));
        }
        return Reply.ok(store.wholeList(list));
    }

    /**
     * POST /api/card/isUseCard {qrCodes[]}: data{qrCode, order} of a ticket among them that has been
     * used since the last answer (each use is told once), else {}.
     */
    private Reply usedTicket(Req req) {
        List<String> codes = BookingApi.strings(req.json, "qrCodes");
        JsonObject data = new JsonObject();
        for (JsonObject order : ticketOrders(store.requireCustomer(req))) {
            String code = "QR" + Store.s(order, "cardNumber");
            if (codes.contains(code) && ticketUsed(order) && !Store.b(order, "cardNoticed")) {
                order.addProperty("cardNoticed", true);
                data.addProperty("qrCode", code);
                data.add("order", orderJson(order));
                data.add("orderExtends", new JsonArray());
                break;
            }
        }
        return Reply.ok(data);
    }

    /** GET /api/card/shareinfo?cardNo=: data{list[{key, value}]}: the booking as text to share. */
    private Reply ticketShareInfo(Req req) {
        JsonObject order = null;
        for (JsonObject o : ticketOrders(store.requireCustomer(req))) {
            order = req.param("cardNo", "").equals(Store.s(o, "cardNumber")) ? o : order;
        }
        if (order == null) {
            throw new Reply.Failure(404, "预约凭证不存在");
        }
        JsonObject ticket = ticketJson(order);
        JsonObject shop = ticket.getAsJsonObject("shop");
        String[][] rows = {
                {"预约时间", Store.s(ticket, "orderStartTime")},
                {"手艺人", Store.s(ticket, "hairdresserName")},
                {"门店", Store.s(shop, "name") + " " + Store.s(shop, "shopAddress")},
                {"服务项目", Store.s(order, "content")},
                {"预约凭证", Store.s(order, "cardNumber")},
        };
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String[] row : rows) {
            JsonObject kv = new JsonObject();
            kv.addProperty("key", row[0]);
            kv.addProperty("value", row[1]);
            list.add(kv);
        }
        return Reply.ok(store.wholeList(list));
    }
}
