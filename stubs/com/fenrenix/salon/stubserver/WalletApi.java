// Stand-in for the salon's backend API (not the real server): wallet, top-up, statements, balance refund and invoices.
package com.fenrenix.salon.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The wallet of a customer is its wallets entry {balance, giftAmount} and its walletRecords lines
 * (consume / recharge / refund). A top-up is a rechargeOrders entry handed to the payment stand-in,
 * which answers unpaid: only a trade that test code marked "paid" is credited. Invoices are drawn
 * for paid orders (paymentStatus 1) that no invoice holds yet.
 */
final class WalletApi {

    private final Store store;

    WalletApi(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.get("/salon/api/dealcard/mywallet", this::myWallet);
        server.get("/salon/api/dealcard/recommendlist", this::topUpOffers);
        server.post("/salon/api/dealcard/prepay", this::prepay);
        server.post("/salon/api/dealcard/paynotify", this::payNotify);
        server.get("/salon/api/dealcard/tradeaccount", req -> records(req, false));
        server.get("/salon/api/dealcard/refundaccount", req -> records(req, true));
        server.get("/salon/api/dealcard/refundapply", this::refundApply);
        server.post("/salon/api/dealcard/refundsubmit", this::refundSubmit);
        server.get("/salon/api/dealcard/refundflow", this::refundFlow);
        server.get("/salon/api/invoice/queryInvoiceOrder", this::invoiceableOrders);
        server.get("/salon/api/invoice/allPlaceJson", this::places);
        server.post("/salon/api/invoice/drawInvoice", this::drawInvoice);
        server.get("/salon/api/invoice/history", this::history);
        server.get("/salon/api/invoice/invoiceDetails", this::invoiceDetails);
        server.get("/salon/api/invoice/invoiceItems", this::invoiceItems);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    // ------------------------------------------------------------------ wallet

    /** The customer's wallets entry; an empty one (kept only once money comes in) when there is none. */
    private JsonObject wallet(JsonObject customer) {
        JsonObject wallet = store.find("wallets", "customerId", Store.s(customer, "id"));
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("customerId", Store.s(customer, "id"));
            wallet.addProperty("balance", 0);
            wallet.addProperty("giftAmount", 0);
        }
        return wallet;
    }

    /** The customer's wallet lines, newest first. */
    private List<JsonObject> recordsOf(JsonObject customer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : store.all("walletRecords")) {
            if (Store.s(customer, "id").equals(Store.s(r, "customerId"))) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** The version changes with every wallet line, so a refund of a balance that moved is refused. */
    private String walletVersion(JsonObject customer) {
        return "V" + recordsOf(customer).size();
    }

    /** The wallet as WalletModel reads it: gross = balance, gift part, corpus = the rest. */
    private JsonObject walletJson(JsonObject customer) {
        JsonObject wallet = wallet(customer);
        double balance = Store.d(wallet, "balance");
        double gift = Math.min(balance, Store.d(wallet, "giftAmount"));
        JsonObject o = new JsonObject();
        o.addProperty("grossAmount", balance);
        o.addProperty("corpusAmount", balance - gift);
        o.addProperty("giftAmount", gift);
        o.addProperty("giftAmountDesc", "含赠送金额¥" + money(gift));
        o.addProperty("walletId", "w-" + Store.s(customer, "id"));
        o.addProperty("walletVersion", walletVersion(customer));
        o.addProperty("canUse", balance > 0);
        return o;
    }

    /** GET /api/dealcard/mywallet: the wallet (an empty one before sign-in). */
    private Reply myWallet(Req req) {
        if (req.token().isEmpty()) {
            JsonObject nobody = new JsonObject();
            nobody.addProperty("id", "");
            return Reply.ok(Store.copyWithout(walletJson(nobody), "walletId"));
        }
        return Reply.ok(walletJson(store.requireCustomer(req)));
    }

    /** GET /api/dealcard/recommendlist: the top-up offers (DealCardModel). */
    private Reply topUpOffers(Req req) {
        return Reply.ok(store.wholeList(store.all("dealCards")));
    }

    /**
     * POST /api/dealcard/prepay {dealCardId, payment 1 Alipay / 2 WeChat}: a top-up trade for the
     * payment stand-in (ThirdPayOrderModel: tradeNo, paymentType, prepaySign); nothing is credited yet.
     */
    private Reply prepay(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject offer = store.require("dealCards", "dealCardId", req.param("dealCardId", ""), "充值卡不存在");
        int payment = req.intParam("payment", 0);
        if (payment != 1 && payment != 2) {
            throw new Reply.Failure(400, "请选择支付方式");
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("tradeNo", "6101" + System.currentTimeMillis() + store.nextId(""));
        trade.addProperty("customerId", Store.s(customer, "id"));
        trade.addProperty("dealCardId", Store.s(offer, "dealCardId"));
        trade.addProperty("name", Store.s(offer, "name"));
        trade.addProperty("amount", Store.d(offer, "corpusAmount"));
        trade.addProperty("giftAmount", Store.d(offer, "giftAmount"));
        trade.addProperty("paymentType", payment);
        trade.addProperty("paid", false);
        trade.addProperty("credited", false);
        trade.addProperty("notice", "");
        store.arr("rechargeOrders").add(trade);
        return Reply.ok(BookingApi.thirdPartyOrder(store, Store.s(trade, "tradeNo"), payment, Store.d(offer, "corpusAmount")));
    }

    /**
     * POST /api/dealcard/paynotify {payResult, tradeNo, paymentType}: the app's report is kept; the
     * wallet is credited (once) only when the payment stand-in holds the trade as paid.
     */
    private Reply payNotify(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject trade = store.find("rechargeOrders", "tradeNo", req.param("tradeNo", ""));
        if (trade == null || !Store.s(customer, "id").equals(Store.s(trade, "customerId"))) {
            throw new Reply.Failure(404, "充值订单不存在");
        }
        trade.addProperty("notice", req.param("payResult", ""));
        if (!Store.b(trade, "paid")) {
            return Reply.ok(null, "未支付");
        }
        if (!Store.b(trade, "credited")) {
            JsonObject wallet = wallet(customer);
            if (store.find("wallets", "customerId", Store.s(customer, "id")) == null) {
                store.arr("wallets").add(wallet);
            }
            double credit = Store.d(trade, "amount") + Store.d(trade, "giftAmount");
            wallet.addProperty("balance", Store.d(wallet, "balance") + credit);
            wallet.addProperty("giftAmount", Store.d(wallet, "giftAmount") + Store.d(trade, "giftAmount"));
            JsonObject record = newRecord(customer, "recharge", credit, "充值 " + Store.s(trade, "name"));
            record.addProperty("giftAmount", Store.d(trade, "giftAmount"));
            record.addProperty("orderId", Store.s(trade, "tradeNo"));
            trade.addProperty("credited", true);
        }
        return Reply.ok(null, "充值成功");
    }

    private JsonObject newRecord(JsonObject customer, String type, double amount, String title) {
        JsonObject record = new JsonObject();
        record.addProperty("id", store.nextId("wr"));
        record.addProperty("customerId", Store.s(customer, "id"));
        record.addProperty("type", type);
        record.addProperty("amount", amount);
        record.addProperty("title", title);
        record.addProperty("orderId", "");
        record.addProperty("time", DealApi.now());
        store.arr("walletRecords").add(record);
        return record;
    }

    /**
     * GET /api/dealcard/tradeaccount | refundaccount {paging}: consume and recharge lines
     * (ConsumptionRechargeDetailModel, accountType 1 = paid out) or the refund lines
     * (BalanceRefundDetailModel), newest first.
     */
    private Reply records(Req req, boolean refunds) {
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : recordsOf(customer)) {
            boolean refund = "refund".equals(Store.s(r, "type"));
            if (refund != refunds) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.s(r, "id"));
            if (refunds) {
                o.addProperty("refundAmount", money(Store.d(r, "amount")));
                o.addProperty("refundStatus", Store.i(r, "refundStatus") == 2 ? "已退款" : "退款中");
                o.addProperty("applyTime", Store.s(r, "time"));
            } else {
                o.addProperty("accountType", "consume".equals(Store.s(r, "type")) ? 1 : 2);
                o.addProperty("consumeAmount", Store.d(r, "amount"));
                o.addProperty("consumeGiftAmount", Store.d(r, "giftAmount"));
                o.addProperty("consumeComment", Store.d(r, "giftAmount") > 0 ? "含赠送¥" + money(Store.d(r, "giftAmount")) : "");
                o.addProperty("consumeTime", Store.s(r, "time"));
                o.addProperty("title", Store.s(r, "title"));
            }
            list.add(o);
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /** The customer's refund still under way, or null. */
    private JsonObject pendingRefund(JsonObject customer) {
        for (JsonObject r : recordsOf(customer)) {
            if ("refund".equals(Store.s(r, "type")) && Store.i(r, "refundStatus") != 2) {
                return r;
            }
        }
        return null;
    }

    /** GET /api/dealcard/refundapply: data{myWallet, refundReason[{status, content}]} (ApplyRefundModel). */
    private Reply refundApply(Req req) {
        JsonObject customer = store.requireCustomer(req);
        if (pendingRefund(customer) != null) {
            throw new Reply.Failure(400, "您有一笔余额退款正在处理中");
        }
        JsonObject data = new JsonObject();
        data.add("myWallet", walletJson(customer));
        JsonArray reasons = new JsonArray();
        for (JsonObject reason : store.all("walletRefundReasons")) {
            reasons.add(reason);
        }
        data.add("refundReason", reasons);
        return Reply.ok(data);
    }

    /**
     * POST /api/dealcard/refundsubmit {walletId, grossAmount, walletVersion, refundReason}: the paid-in
     * part goes into a refund under way, the gift part lapses, the balance is then 0. A wallet that
     * changed since the application was shown is refused.
     */
    private Reply refundSubmit(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject now = walletJson(customer);
        if (!Store.s(now, "walletId").equals(req.param("walletId", "")) || !Store.s(now, "walletVersion").equals(req.param("walletVersion", ""))
                || Store.d(now, "grossAmount") != req.doubleParam("grossAmount", -1)) {
            throw new Reply.Failure(400, "余额已变动，请重新申请");
        }
        if (Store.d(now, "grossAmount") <= 0) {
            throw new Reply.Failure(400, "暂时没有可退的余额！");
        }
        if (pendingRefund(customer) != null) {
            throw new Reply.Failure(400, "您有一笔余额退款正在处理中");
        }
        JsonObject record = newRecord(customer, "refund", Store.d(now, "corpusAmount"), "余额退款");
        record.addProperty("giftAmount", Store.d(now, "giftAmount"));
        record.addProperty("refundStatus", 1);
        record.addProperty("refundReason", req.param("refundReason", ""));
        JsonObject wallet = wallet(customer);
        wallet.addProperty("balance", 0);
        wallet.addProperty("giftAmount", 0);
        return Reply.ok(null, "退款申请已提交");
    }

    /** GET /api/dealcard/refundflow: the steps of the latest balance refund (RefundProgressModel). */
    private Reply refundFlow(Req req) {
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> steps = new ArrayList<JsonObject>();
        for (JsonObject r : recordsOf(customer)) {
            if ("refund".equals(Store.s(r, "type"))) {
                for (JsonElement e : DealApi.refundSteps(Math.max(1, Store.i(r, "refundStatus")), Store.s(r, "time"), money(Store.d(r, "amount")))) {
                    steps.add(e.getAsJsonObject());
                }
                break;
            }
        }
        return Reply.ok(store.wholeList(steps));
    }

    // ------------------------------------------------------------------ invoices

    private List<JsonObject> invoicesOf(JsonObject customer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject invoice : store.all("invoices")) {
            if (Store.s(customer, "id").equals(Store.s(invoice, "customerId"))) {
                list.add(0, invoice);
            }
        }
        return list;
    }

    private boolean invoiced(JsonObject customer, String orderId) {
        for (JsonObject invoice : invoicesOf(customer)) {
            if (Store.contains(invoice, "orderIds", orderId)) {
                return true;
            }
        }
        return false;
    }

    /** Invoice type of an order: 1 hair services (bookings, bizType 1 or none), 2 other services. */
    private static int invoiceType(JsonObject order) {
        int bizType = Store.i(order, "bizType");
        return bizType == 0 || bizType == 1 ? 1 : 2;
    }

    /** An order as InvoiceModel reads it. */
    private JsonObject invoiceOrderJson(JsonObject order) {
        JsonObject shop = store.find("shops", "id", Store.s(order, "shopId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(order, "id"));
        o.addProperty("orderId", Store.s(order, "id"));
        o.addProperty("name", Store.s(order, "content"));
        o.addProperty("shopName", Store.s(shop, "name"));
        o.addProperty("realPayAmount", paidAmount(order));
        o.addProperty("buyTime", Store.s(order, "createTime"));
        return o;
    }

    private static double paidAmount(JsonObject order) {
        for (String key : new String[]{"realPayAmount", "payAmount", "totalPrice"}) {
            if (order.get(key) != null) {
                return Store.d(order, key);
            }
        }
        return Store.d(order, "price");
    }

    /** The customer's paid orders of an invoice type that no invoice holds yet, newest first. */
    private List<JsonObject> invoiceable(JsonObject customer, int type) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : store.all("orders")) {
            if (Store.s(customer, "id").equals(Store.s(order, "customerId")) && Store.i(order, "paymentStatus") == 1
                    && Store.i(order, "status") != -1 && invoiceType(order) == type && !invoiced(customer, Store.s(order, "id"))) {
                list.add(0, order);
            }
        }
        return list;
    }

    /** GET /api/invoice/queryInvoiceOrder {type 1 hair / 2 other / 3 products, paging}. */
    private Reply invoiceableOrders(Req req) {
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject order : invoiceable(customer, req.intParam("type", 1))) {
            list.add(invoiceOrderJson(order));
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    /** GET /api/invoice/allPlaceJson {type}: data{invoiceContent, invoiceImg, provinceList} (InvoiceCityModel). */
    private Reply places(Req req) {
        store.requireCustomer(req);
        JsonObject content = store.find("invoiceContents", "type", req.param("type", "1"));
        JsonObject data = new JsonObject();
        data.addProperty("invoiceContent", Store.s(content, "content"));
        data.addProperty("invoiceImg", Store.s(content, "invoiceImg"));
        JsonArray provinces = new JsonArray();
        for (JsonObject p : store.all("invoicePlaces")) {
            provinces.add(p);
        }
        data.add("provinceList", provinces);
        return Reply.ok(data);
    }

    private static void require(boolean ok, String msg) {
        if (!ok) {
            throw new Reply.Failure(400, msg);
        }
    }

    /**
     * POST /api/invoice/drawInvoice {orderIds "a,b", invoiceType 1 normal / 2 VAT, titleType 1 company
     * / 2 person, invoiceTitleName, taxNumber, invoiceContent, invoiceTotalAmount, addressee, tel,
     * location, address, addressAndTel, bankAndAccount, invoiceRemarks}: the orders must be the
     * customer's, paid, not invoiced, and add up to the amount.
     */
    private Reply drawInvoice(Req req) {
        JsonObject customer = store.requireCustomer(req);
        String titleType = req.param("titleType", "2");
        String invoiceType = req.param("invoiceType", "1");
        require(!req.param("invoiceTitleName", "").isEmpty(), "请输入发票抬头");
        require(!"1".equals(titleType) || !req.param("taxNumber", "").isEmpty(), "请输入发票税号");
        require(!"2".equals(invoiceType) || !req.param("invoiceRemarks", "").isEmpty() && !req.param("addressAndTel", "").isEmpty()
                && !req.param("bankAndAccount", "").isEmpty(), "增值税发票须填写备注、地址电话和开户行账号");
        for (String field : new String[]{"addressee", "tel", "location", "address"}) {
            require(!req.param(field, "").isEmpty(), "请填写邮寄信息");
        }
        JsonArray orderIds = new JsonArray();
        double total = 0;
        for (String orderId : req.param("orderIds", "").split(",")) {
            JsonObject order = store.find("orders", "id", orderId.trim());
            require(order != null && Store.s(customer, "id").equals(Store.s(order, "customerId")) && Store.i(order, "paymentStatus") == 1,
                    "订单不存在或未支付");
            require(!invoiced(customer, orderId.trim()) && !orderIds.contains(order.get("id")), "订单已开过发票");
            orderIds.add(orderId.trim());
            total += paidAmount(order);
        }
        require(Math.abs(total - req.doubleParam("invoiceTotalAmount", -1)) < 0.005, "发票金额与订单金额不符");
        JsonObject invoice = new JsonObject();
        String id = store.nextId("inv");
        invoice.addProperty("id", id);
        invoice.addProperty("invoiceId", id);
        invoice.addProperty("customerId", Store.s(customer, "id"));
        invoice.add("orderIds", orderIds);
        invoice.addProperty("invoiceType", "2".equals(invoiceType) ? "增值税发票" : "普通发票");
        invoice.addProperty("titleType", titleType);
        for (String field : new String[]{"invoiceTitleName", "taxNumber", "invoiceContent", "addressee", "tel", "location", "address",
                "addressAndTel", "bankAndAccount", "invoiceRemarks"}) {
            invoice.addProperty(field, req.param(field, ""));
        }
        invoice.addProperty("invoiceTotalAmount", total);
        invoice.addProperty("status", "开票中");
        invoice.addProperty("statusFontColor", "#ff6a4d");
        invoice.addProperty("courierNumber", "");
        invoice.addProperty("createDate", DealApi.now());
        store.arr("invoices").add(invoice);
        return Reply.ok(null, "发票申请已提交");
    }

    /** GET /api/invoice/history {paging}: the customer's invoices, newest first (InvoiceHistoryModel). */
    private Reply history(Req req) {
        JsonObject customer = store.requireCustomer(req);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject invoice : invoicesOf(customer)) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"id", "invoiceId", "invoiceTotalAmount", "status", "statusFontColor", "invoiceType"}) {
                o.add(key, invoice.get(key));
            }
            o.addProperty("billingDate", Store.s(invoice, "createDate"));
            list.add(o);
        }
        return Reply.ok(store.page(list, req, store.pageSize()));
    }

    private JsonObject requireInvoice(Req req) {
        JsonObject customer = store.requireCustomer(req);
        JsonObject invoice = store.find("invoices", "invoiceId", req.param("invoiceId", ""));
        if (invoice == null || !Store.s(customer, "id").equals(Store.s(invoice, "customerId"))) {
            throw new Reply.Failure(404, "发票不存在");
        }
        return invoice;
    }

    /** GET /api/invoice/invoiceDetails {invoiceId}: data = InvoiceDetailModel. */
    private Reply invoiceDetails(Req req) {
        JsonObject invoice = requireInvoice(req);
        JsonObject o = Store.copyWithout(invoice, "customerId", "orderIds", "location", "address");
        o.addProperty("address", Store.s(invoice, "location") + " " + Store.s(invoice, "address"));
        o.addProperty("itemInformation", "共" + invoice.getAsJsonArray("orderIds").size() + "个订单");
        return Reply.ok(o);
    }

    /** GET /api/invoice/invoiceItems {invoiceId, paging}: the invoice's orders by shop (InvoiceProjectDetailModel). */
    private Reply invoiceItems(Req req) {
        JsonObject invoice = requireInvoice(req);
        Map<String, JsonObject> byShop = new LinkedHashMap<String, JsonObject>();
        for (JsonElement orderId : invoice.getAsJsonArray("orderIds")) {
            JsonObject item = invoiceOrderJson(store.find("orders", "id", orderId.getAsString()));
            JsonObject group = byShop.get(Store.s(item, "shopName"));
            if (group == null) {
                group = new JsonObject();
                group.addProperty("id", "shop-" + byShop.size());
                group.addProperty("companyName", Store.s(item, "shopName"));
                group.add("items", new JsonArray());
                byShop.put(Store.s(item, "shopName"), group);
            }
            group.getAsJsonArray("items").add(item);
        }
        return Reply.ok(store.page(new ArrayList<JsonObject>(byShop.values()), req, store.pageSize()));
    }
}
