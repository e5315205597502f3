/*
 * Drives the customer app's deal, voucher, coupon and card screens under Robolectric against the
 * in-process test server. Each test seeds that server's JSON data, then checks both what the
 * screens show and what the server recorded. Helpers from the login and city tests open screens,
 * click by visible text and lay views out tall so every list row is built. They also start
 * whatever screen the app queued next. Every read and write of the server's data locks that one
 * shared JsonObject, and each test logs in its own customer, so orders and vouchers are told apart
 * by customer id.
 */
package com.fenrenix.salon.app.jobs;

import static com.fenrenix.salon.app.jobs.LoginJobsTest.nextScreen;
import static com.fenrenix.salon.app.jobs.LoginJobsTest.open;
import static com.fenrenix.salon.app.jobs.LoginJobsTest.tap;
import static com.fenrenix.salon.app.jobs.StartAndCityJobsTest.click;
import static com.fenrenix.salon.app.jobs.StartAndCityJobsTest.layOutTall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evraria.salon.base.ui.BaseWebFragment;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.card.MyCardTabFragment;
import com.evraria.salon.coupon.MyCouponAndDealCouponTabFragment;
import com.evraria.salon.hairdresser.fragment.CouponHairdresserListFragment;
import com.evraria.salon.deal.DealGroupDetailFragment;
import com.evraria.salon.deal.DealGroupListFragment;
import com.evraria.salon.deal.DealGroupSelectShopListFragment;
import com.evraria.salon.order.activity.PayOrderActivity;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Package deals, my deal orders and vouchers, my coupons, my cards. */
@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {

    /** A copy of the customer's deal orders on the stand-in. */
    private static JsonObject lastDealOrder(String customerId) {
        // Locks the shared data object so the scan doesn't interleave with other code holding the
        // same lock; the loop keeps overwriting last, so the result is the final matching order in
        // array order, or null if the customer has none.
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonObject last = null;
            for (JsonElement e : data.getAsJsonArray("dealOrders")) {
                // deepCopy detaches the result, so later changes the server makes to the stored
                // order don't alter what a test already read.
                if (customerId.equals(e.getAsJsonObject().get("customerId").getAsString())) last = e.getAsJsonObject().deepCopy();
            }
            return last;
        }
    }

    /**
     * A paid deal order of the customer as the cashier leaves it once the payment stand-in is set to
     * paid (test code only): three vouchers of dg1, the first "used" of them used.
     */
    private static void addPaidDealOrder(String customerId, String orderId, String expireTime, int used) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            // The order is built from a fixed template, then given its id, customer and expiry;
            // coupons starts empty and is filled below.
            JsonObject order = JsonParser.parseString("{\"tradeNo\": \"t-" + orderId + "\", \"dealGroupId\": \"dg1\", \"hairdresserId\": \"h1\","
                    + " \"dealName\": \"剪发3次卡\", \"price\": 398, \"paymentStatus\": 1, \"refundStatus\": 0, \"refundPrice\": 0,"
                    + " \"orderTime\": \"2024-05-10 12:00:00\", \"coupons\": []}").getAsJsonObject();
            order.addProperty("id", orderId);
            order.addProperty("customerId", customerId);
            order.addProperty("expireTime", expireTime);
            // Always three vouchers, ids orderId-v0 to orderId-v2; the first used of them get
            // status 1, the rest 0. With used = 1, v0 is 1 while v1 and v2 are 0, which is why the
            // order row shows 2张 left.
            for (int k = 0; k < 3; k++) {
                order.getAsJsonArray("coupons").add(JsonParser.parseString("{\"id\": \"" + orderId + "-v" + k
                        + "\", \"itemId\": \"i101\", \"name\": \"洗剪吹\", \"price\": 188, \"status\": " + (k < used ? 1 : 0) + "}"));
            }
            data.getAsJsonArray("dealOrders").add(order);
        }
    }

    /** My deal orders as the Mine page's link opens them: the orders page on its "套餐订单" tab. */
    private static Activity openMyDealOrders() {
        // Under Robolectric the jump only records a started intent; startNext then builds the
        // activity for it.
        JumpUtils.jump2Activity(RuntimeEnvironment.getApplication(), "sharenanguache://page/schemepage=dealbuyrecord");
        Activity orders = Screens.startNext();
        // Laying the window out tall lets the tabs and lists build all their rows before texts are
        // read.
        layOutTall(orders.getWindow().getDecorView());
        return orders;
    }

    /** Adds items to a collection of the stand-in's state, each given as JSON. */
    private static void addTo(String collection, String... items) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            // Each item is parsed on its own, so a malformed string throws after the earlier items
            // are already added.
            for (String item : items) data.getAsJsonArray(collection).add(JsonParser.parseString(item));
        }
    }

    /** My coupons as the Mine page's link opens them (the coupon tab first). */
    private static Activity openMyCoupons() {
        // Opened with no arguments, the tab page starts on its coupon tab, which the tests below
        // rely on.
        Activity coupons = open(MyCouponAndDealCouponTabFragment.class, null);
        layOutTall(coupons.getWindow().getDecorView());
        return coupons;
    }

    @Test
    public void dealListDetailPickHairdresserAndBuyOpensTheCashier() {
        // The returned id is what the server stores as customerId on orders this test creates,
        // which lastDealOrder searches by.
        String me = Screens.logIn("jg-g1", 1);
        Activity list = open(DealGroupListFragment.class, null);
        List<String> shown = layOutTall(list.findViewById(R.id.root_layer));
        // The active list shows the category tabs and both current deals but not 暑期洗护套餐, which the
        // next test finds among the ended ones.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("全部", "剪发", "烫染", "剪发3次卡", "烫染套餐")));
        assertFalse(shown.contains("暑期洗护套餐"));
        assertTrue(Screens.texts(list.getWindow().getDecorView()).contains("优惠套餐"));

        // Choosing the 剪发 tab must drop 烫染套餐 from the list.
        click(list, "剪发");
        shown = layOutTall(list.findViewById(R.id.root_layer));
        assertFalse(shown.toString(), shown.contains("烫染套餐"));
        click(list, "剪发3次卡");
        Intent detailIntent = nextScreen(DealGroupDetailFragment.class);
        Activity detail = Screens.start(detailIntent);
        shown = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("剪发3次卡", "洗剪吹", "x3", "立即抢购", "查看可选门店并选择手艺人")));

        // buying a deal for a chosen hairdresser asks for the hairdresser first
        tap(detail.findViewById(R.id.button));
        // The buy button doesn't create an order yet: it first opens the shop list where a
        // hairdresser is chosen.
        Intent pick = nextScreen(DealGroupSelectShopListFragment.class);
        Activity select = Screens.start(pick);
        shown = layOutTall(select.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.contains("选手艺人(2)"));
        click(select, "选手艺人(2)");
        // The hairdresser picker is a dialog, not a screen, so it is reached as Robolectric's
        // latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView hairs = (android.support.v7.widget.RecyclerView) dialog.findViewById(R.id.hair_recycler);
        assertTrue(layOutTall(hairs).contains("Kevin 王  资深设计师"));
        // Row 1 is the second hairdresser; after submit and the result going back to the detail
        // page, the order's hairdresserId is h2.
        tap(hairs.getChildAt(1));
        tap(dialog.findViewById(R.id.submit));
        // Hands the shop list's result back to the detail page, which then shows the change link
        // and goes on to create the order.
        LoginJobsTest.returnResult(select, pick, detail);

        // the pick shows on the page and the purchase goes on: an unpaid order for the cashier
        assertTrue(Screens.texts(detail.getWindow().getDecorView()).contains("去更换"));
        Intent cashier = Screens.nextStarted();
        assertEquals(PayOrderActivity.class.getName(), cashier.getComponent().getClassName());
        // Order type 5 is what the cashier receives for a deal order, in both purchase paths of
        // this file.
        assertEquals("5", cashier.getStringExtra("ordertype"));
        JsonObject order = lastDealOrder(me);
        // The cashier gets the trade number of the order just created; that order is unpaid (0)
        // and carries three vouchers.
        assertEquals(order.get("tradeNo").getAsString(), cashier.getStringExtra("tradeno"));
        assertEquals("h2", order.get("hairdresserId").getAsString());
        assertEquals(0, order.get("paymentStatus").getAsInt());
        assertEquals(3, order.getAsJsonArray("coupons").size());
    }

    @Test
    public void shopDealListsItsShopsEndedDealsStandApartAndTheWebPageBuysToo() {
        String me = Screens.logIn("jg-g1-web", 2);
        Activity list = open(DealGroupListFragment.class, null);
        layOutTall(list.findViewById(R.id.root_layer));
        // The ended deals open on their own screen: 暑期洗护套餐 is there marked 已结束, and the current
        // 剪发3次卡 is not.
        click(list, "已结束活动");
        List<String> ended = layOutTall(Screens.startNext().findViewById(R.id.recycler_view));
        assertTrue(ended.toString(), ended.contains("暑期洗护套餐") && ended.contains("已结束") && !ended.contains("剪发3次卡"));

        click(list, "烫染套餐");
        Activity detail = Screens.startNext();
        // 烫染套餐 applies to one shop only, so the shop list has 静安店 and not the other shop.
        click(detail, "查看全部1家适用门店");
        List<String> shops = layOutTall(Screens.startNext().findViewById(R.id.recycler_view));
        assertTrue(shops.toString(), shops.contains("静安店") && !shops.contains("徐汇旗舰店"));

        // a deal web page calls the app's preDealGroupOrder handler, which buys through the cashier
        Bundle page = new Bundle();
        page.putString("url", "http://www.salon.example/ngcmweb/ad/ad-rec-1");
        Activity web = open(BaseWebFragment.class, page);
        WebView webView = (WebView) web.findViewById(R.id.ds_webview);
        // The bridge call arrives as a URL load carrying the method name, the URL-encoded JSON
        // args and an empty callback; passing it to the WebView client's shouldOverrideUrlLoading
        // runs the handler, which starts the purchase of dg2.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "ngcjs://_?method=preDealGroupOrder&args=" + Uri.encode("{\"dealGroupId\":\"dg2\"}") + "&callback=");
        // The handler's order request is asynchronous, so the test waits for the network before
        // looking for the cashier.
        Screens.awaitNetwork();
        Intent cashier = Screens.nextStarted();
        assertEquals(PayOrderActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("5", cashier.getStringExtra("ordertype"));
        JsonObject order = lastDealOrder(me);
        assertEquals(order.get("tradeNo").getAsString(), cashier.getStringExtra("tradeno"));
        // An order placed from the web page records source type 2.
        assertEquals("2", order.get("sourceType").getAsString());
    }

    @Test
    public void myDealOrdersShowTheirUnusedAndUsedVouchers() {
        String me = Screens.logIn("jg-g2", 1);
        // A far-ahead expiry keeps the order usable; one of three vouchers is used, leaving the 2张
        // shown on the order row.
        addPaidDealOrder(me, "jg-g2-do1", "2030-12-31 23:59:59", 1);
        Activity orders = openMyDealOrders();
        List<String> shown = Screens.texts(orders.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("可使用", "全部", "剪发3次卡", "查看套餐券", "2张")));

        click(orders, "查看套餐券");
        Activity vouchers = Screens.startNext();
        List<String> unused = layOutTall(vouchers.findViewById(R.id.recycler_view));
        // Two of three vouchers are unused; each voucher row reads as the deal name and item name
        // joined by a space.
        assertEquals(unused.toString(), 2, java.util.Collections.frequency(unused, "剪发3次卡 洗剪吹"));
        click(vouchers, "查看已使用套餐券");
        List<String> used = layOutTall(Screens.startNext().findViewById(R.id.recycler_view));
        // The used list holds only v0.
        assertEquals(used.toString(), 1, java.util.Collections.frequency(used, "剪发3次卡 洗剪吹"));
    }

    @Test
    public void anExpiredOrderRefundsItsUnusedVouchersAndShowsTheRefundFlow() {
        String me = Screens.logIn("jg-g2-refund", 1);
        // This expiry has already passed, so the order counts as expired; with one voucher used,
        // two remain to refund.
        addPaidDealOrder(me, "jg-g2-do2", "2024-06-30 23:59:59", 1);
        Activity orders = openMyDealOrders();
        // The expired order's refund link is reached through the 全部 tab.
        click(orders, "全部");
        layOutTall(orders.getWindow().getDecorView());
        click(orders, "申请退款");
        Intent expiredIntent = Screens.nextStarted();
        Activity expired = Screens.start(expiredIntent);
        assertTrue(Screens.texts(expired.getWindow().getDecorView()).contains("已过期"));
        tap(expired.findViewById(R.id.btn));
        Activity refund = Screens.startNext();
        List<String> shown = Screens.texts(refund.getWindow().getDecorView());
        // The refundable total matches the two unused vouchers' share of the price: 398 × 2 / 3 =
        // 265.33.
        assertTrue(shown.toString(), shown.contains("可退总额￥265.33"));
        tap(refund.findViewById(R.id.btn));
        // Submitting closes the refund page and opens the progress list, and the server marks the
        // order refundStatus 1.
        assertTrue(refund.isFinishing());
        List<String> flow = layOutTall(Screens.startNext().findViewById(R.id.recycler_view));
        assertTrue(flow.toString(), flow.containsAll(java.util.Arrays.asList("提交申请", "审核中", "退款完成")));
        assertEquals(1, lastDealOrder(me).get("refundStatus").getAsInt());
    }

    @Test
    public void aRedeemedCodeShowsInMyCouponsOnceAndNamesItsHairdressers() {
        String me = Screens.logIn("jg-g3", 1);
        // usedBy starts empty, so the code can be redeemed once.
        addTo("couponCodes", "{\"code\": \"JG-G3-CODE\", \"couponId\": \"cp2\", \"usedBy\": \"\"}");
        Activity coupons = openMyCoupons();
        ProfileJobsTest.settle(); // a list's status row comes 100 ms after its page
        assertTrue(layOutTall(coupons.getWindow().getDecorView()).contains("您目前没有优惠券哦~"));

        ((EditText) coupons.findViewById(R.id.coupon_code)).setText("jg-g3-code");
        tap(coupons.findViewById(R.id.exchage_btn));
        assertEquals("兑换成功", LoginJobsTest.toast());
        List<String> shown = layOutTall(coupons.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("优惠券(1)", "染发8折券", "8折", "有效期至 2030-12-31", "限染发项目")));
        // A second redemption of the same code is refused.
        tap(coupons.findViewById(R.id.exchage_btn));
        assertEquals("该兑换码已被使用", LoginJobsTest.toast());

        click(coupons, "查看适用手艺人");
        Intent hairdressers = Screens.nextStarted();
        // The intent is checked by the fragment it names, since the activity class alone doesn't
        // tell which list opens.
        assertEquals(CouponHairdresserListFragment.class.getName(), Screens.fragmentOf(hairdressers));
        shown = layOutTall(Screens.start(hairdressers).getWindow().getDecorView());
        // Only hairdressers the coupon applies to are listed.
        assertTrue(shown.toString(), shown.contains("Amy 陈") && !shown.contains("Tony 李"));
    }

    @Test
    public void tabsCountUsableCouponsAndVouchers_usedAndExpiredListedApart() {
        String me = Screens.logIn("jg-g3-tabs", 1);
        // Three coupons of this customer with statuses 0, 1 and 2; the coupon tab counts one,
        // lists cp1's 新客立减20元 and leaves out cp2's 染发8折券.
        addTo("customerCoupons", "{\"customerCouponId\": \"jg-g3-cc1\", \"couponId\": \"cp1\", \"customerId\": \"jg-g3-tabs\", \"status\": 0}",
                "{\"customerCouponId\": \"jg-g3-cc2\", \"couponId\": \"cp2\", \"customerId\": \"jg-g3-tabs\", \"status\": 1}",
                "{\"customerCouponId\": \"jg-g3-cc3\", \"couponId\": \"cp1\", \"customerId\": \"jg-g3-tabs\", \"status\": 2}");
        // The usable order has 2 unused vouchers, giving the voucher tab's count of 2; the expired
        // order keeps all 3 unused, and those appear under 已失效.
        addPaidDealOrder(me, "jg-g3-do1", "2030-12-31 23:59:59", 1);
        addPaidDealOrder(me, "jg-g3-do2", "2024-06-30 23:59:59", 0);
        Activity coupons = openMyCoupons();
        List<String> shown = Screens.texts(coupons.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("优惠券(1)", "套餐券(2)", "新客立减20元")));
        assertFalse(shown.contains("染发8折券"));

        click(coupons, "已使用");
        Intent used = Screens.nextStarted();
        // The used list is a separate screen, told what to show by the couponstatus extra.
        assertEquals("2", used.getStringExtra("couponstatus"));
        assertTrue(layOutTall(Screens.start(used).findViewById(R.id.recycler_view)).contains("染发8折券"));
        // Switching to the voucher tab first makes the 已失效 link open expired deal vouchers rather
        // than coupons.
        click(coupons, "套餐券(2)");
        layOutTall(coupons.getWindow().getDecorView());
        click(coupons, "已失效");
        List<String> expired = layOutTall(Screens.startNext().findViewById(R.id.recycler_view));
        // Exactly the three vouchers of the expired order; none from the usable order.
        assertEquals(expired.toString(), 3, java.util.Collections.frequency(expired, "剪发3次卡 洗剪吹"));
    }

    @Test
    public void myCardsByTypeTheFailedOnesApartAndThePurchaseRecords() {
        String me = Screens.logIn("jg-g4", 1);
        // Shared prefix of all four cards: each is paid with payStatus 3, so the purchase records
        // later show 已付款 four times.
        String card = "{\"customerId\": \"jg-g4\", \"dealGroupId\": \"\", \"orderTime\": \"2024-05-10 12:00:00\", \"payPrice\": 398, \"payStatus\": 3, ";
        addTo("cards", card + "\"cardId\": \"jg-g4-1\", \"cardNo\": \"JG401\", \"cardName\": \"剪发3次卡\", \"cardType\": 2, \"cardStatus\": 1, \"availableDate\": \"2030-12-31\", \"cardItems\": [{\"itemName\": \"洗剪吹\", \"remainder\": \"剩2次\"}]}",
                card + "\"cardId\": \"jg-g4-2\", \"cardNo\": \"JG402\", \"cardName\": \"护理月卡\", \"cardType\": 1, \"cardStatus\": 1, \"availableDate\": \"2030-12-31\"}",
                card + "\"cardId\": \"jg-g4-3\", \"cardNo\": \"JG403\", \"cardName\": \"烫发2次卡\", \"cardType\": 2, \"cardStatus\": 2, \"availableDate\": \"2030-12-31\"}",
                card + "\"cardId\": \"jg-g4-4\", \"cardNo\": \"JG404\", \"cardName\": \"染发季卡\", \"cardType\": 1, \"cardStatus\": 1, \"availableDate\": \"2024-03-31\"}");
        // Cards with status 1 and a far-ahead availability date are listed by type; the status 2
        // card and the card past its date are not.
        Activity cards = open(MyCardTabFragment.class, null);
        List<String> shown = layOutTall(cards.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("我的卡", "次卡", "期效卡", "剪发3次卡", "JG401", "洗剪吹", "剩2次", "护理月卡")));
        assertFalse(shown.contains("烫发2次卡") || shown.contains("染发季卡"));

        // The failed-cards screen lists those two, one as 已使用 and one as 已过期.
        tap(cards.findViewById(R.id.overdue_card));
        Activity failed = Screens.startNext();
        shown = layOutTall(failed.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("失效卡", "已使用", "已过期", "烫发2次卡", "染发季卡")));
        assertFalse(shown.contains("剪发3次卡"));

        // Back on the cards page, the purchase records list every card whatever its state.
        click(cards, "购买记录");
        shown = layOutTall(Screens.startNext().getWindow().getDecorView());
        assertEquals(shown.toString(), 4, java.util.Collections.frequency(shown, "已付款"));
    }
}
