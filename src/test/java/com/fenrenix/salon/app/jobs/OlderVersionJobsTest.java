package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.push.PushManager;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.broadcast.PushMessageReceiver;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.customer.entity.bespeak.BespeakDialogEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakTimeAdapter;
import com.fenrenix.salon.app.customer.ui.activity.home.MoreCateoryActivity;
import com.fenrenix.salon.app.customer.ui.activity.main.CHomeActivity;
import com.fenrenix.salon.app.customer.ui.activity.main.CMainActivity;
import com.fenrenix.salon.app.customer.ui.activity.main.CMyCenterActivity;
import com.fenrenix.salon.app.customer.ui.activity.more.CusAdressActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.HairCouponListActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.Token;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The older customer version where the program reaches it: a push message's notification opens
 * CMainActivity, and the jobs of its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionJobsTest {

    // ------------------------------------------------------------------ helpers

    /** A customer of its own with a session on the stand-in, logged in as the older login screens store it. */
    private static String logIn(String id, String mobile) {
        JsonObject customer = new JsonObject();
        customer.addProperty("id", id);
        customer.addProperty("nick", "顾客" + id);
        customer.addProperty("mobile", mobile);
        customer.addProperty("password", "pw" + id);
        customer.add("likeHairdresserIds", new com.google.gson.JsonArray());
        Screens.addCustomer(customer);
        SalonLoading.getInstance(); // its token is made before any other
        Token token = Token.getObjectData("{\"id\":\"" + id + "\",\"token\":\"token-" + id + "\",\"secretkey\":\"secret-" + id
                + "\",\"mobile\":\"" + mobile + "\",\"nick\":\"顾客" + id + "\"}");
        token.saveToken();
        SalonLoading.token.ReadToken();
        return id;
    }

    /** An order of the customer on the stand-in, in the seed's fields. */
    private static void addOrder(String customerId, String orderId, String hairdresserId, String itemId, String content,
                                 int status, int paymentStatus, String orderDay) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonObject order = new JsonObject();
            order.addProperty("id", orderId);
            order.addProperty("tradeNo", "T" + orderId);
            order.addProperty("customerId", customerId);
            order.addProperty("hairdresserId", hairdresserId);
            order.addProperty("shopId", "s1");
            com.google.gson.JsonArray items = new com.google.gson.JsonArray();
            items.add(itemId);
            order.add("itemIds", items);
            order.addProperty("content", content);
            order.addProperty("price", 188);
            order.addProperty("totalPrice", 188);
            order.addProperty("status", status);
            order.addProperty("paymentStatus", paymentStatus);
            order.addProperty("evaluationStatus", 0);
            order.addProperty("bizType", 1);
            order.addProperty("orderDay", orderDay);
            order.addProperty("orderTime", "14:00");
            order.addProperty("createTime", orderDay + " 09:00:00");
            data.getAsJsonArray("orders").add(order);
        }
    }

    /** Delivers a push message as the push service does; returns the notification it shows, or null. */
    private static Notification push(String message) throws Exception {
        PushManager.deliver(RuntimeEnvironment.getApplication(), message);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver keeps the first NotificationManager it got in a static field.
        Field field = PushMessageReceiver.class.getDeclaredField("nm");
        field.setAccessible(true);
        NotificationManager nm = (NotificationManager) field.get(null);
        if (nm == null) return null;
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        Notification n = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        nm.cancelAll();
        return n;
    }

    /** The screen a push message about an order opens when its notification is tapped. */
    private static Activity openFromPush() throws Exception {
        return openMainFromPush().get();
    }

    private static org.robolectric.android.controller.ActivityController<CMainActivity> openMainFromPush() throws Exception {
        Notification n = push("{\"title\":\"预约提醒\",\"content\":\"您的预约即将开始\",\"ex\":{\"type\":2,\"order\":\"o1\"}}");
        assertNotNull(n);
        assertNotNull(n.contentIntent);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CMainActivity.class.getName(), tap.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<CMainActivity> main = org.robolectric.Robolectric.buildActivity(CMainActivity.class, tap).setup();
        Screens.awaitNetwork();
        return main;
    }

    /** The texts of a list's rows. */
    private static List<String> listTexts(ListView list) {
        List<String> texts = new java.util.ArrayList<>();
        for (View row : Screens.rows(list)) texts.addAll(Screens.texts(row));
        return texts;
    }

    // ------------------------------------------------------------------ the push path

    /** The push path: the notification's tap opens CMainActivity on its order page, listing the customer's orders. */
    @Test
    public void pushOpensTheOrderPageWithTheCustomersOrders() throws Exception {
        String id = logIn("c19001", "13819000001");
        addOrder(id, "o19001", "h1", "i101", "洗剪吹", 1, 1, "2030-01-02");
        Activity main = openFromPush();
        assertTrue(main instanceof CMainActivity);
        assertEquals(CMainActivity.PAGE_ORDER, ((ViewPager) main.findViewById(R.id.act_cmain_vp)).getCurrentItem());
        ListView list = (ListView) main.findViewById(R.id.fra_order_obligation_list);
        assertNotNull(list);
        assertTrue(Screens.texts(Screens.firstShownRow(main, list)).contains("Tony 李"));
    }

    // ------------------------------------------------------------------ home, stylists, booking

    /** A tap on a shown view, then the answers it brings. */
    private static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        Screens.awaitNetwork();
    }

    /** The first row of the list showing that text. */
    private static View row(ListView list, String text) {
        for (View row : Screens.rows(list)) {
            if (Screens.texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row " + text + " in " + listTexts(list));
    }

    /** A screen opened for a result closes: its result goes back to the screen that opened it. */
    private static void returnResult(Activity child, Intent request, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Screens.awaitNetwork();
    }

    /** Job: the home page lists the online works; its stylists-and-works page lists the seed's stylists; its price list is served. */
    @Test
    public void homePageListsTheWorksAndTheStylists() throws Exception {
        logIn("c19002", "13819000002");
        Activity main = openFromPush();
        tap(main.findViewById(R.id.act_cmain_llayout_home));
        assertEquals(CMainActivity.PAGE_HOME, ((ViewPager) main.findViewById(R.id.act_cmain_vp)).getCurrentItem());
        List<String> works = listTexts((ListView) main.findViewById(R.id.fra_chome_xlv_works));
        assertEquals(4, java.util.Collections.frequency(works.toString().replaceAll("[^过]", "").chars().boxed().collect(java.util.stream.Collectors.toList()), (int) '过'));
        tap(main.findViewById(R.id.fra_home_header_llayout_hairdresser_works));
        Activity stylists = Screens.startNext();
        List<String> names = listTexts((ListView) stylists.findViewById(R.id.act_hw_xlv_hairdresser));
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Tony 李", "Kevin 王", "Amy 陈", "张师傅")));
        tap(main.findViewById(R.id.fra_home_header_llayout_price_list));
        assertTrue(MineAndLinksJobsTest.page(Screens.startNext()).contains("<h1>美发价目表</h1>"));
    }

    /** Job: a city chosen from the home page is the city of the home page and of the app's requests. */
    @Test
    public void cityChosenFromTheHomePageIsTheAppsCity() throws Exception {
        logIn("c19004", "13819000004");
        org.robolectric.android.controller.ActivityController<CMainActivity> controller = openMainFromPush();
        Activity main = controller.get();
        tap(main.findViewById(R.id.act_cmain_llayout_home));
        View home = com.fenrenix.salon.app.customer.ui.activity.main.CHomeFragment.instance.getView();
        tap(home.findViewById(R.id.common_title_layout_left));
        Activity cities = Screens.startNext();
        ListView list = (ListView) cities.findViewById(R.id.act_city_choose_xlv_city);
        View hangzhou = row(list, "杭州");
        list.performItemClick(hangzhou, list.getPositionForView(hangzhou), 0);
        assertTrue(cities.isFinishing());
        assertEquals(2, com.fenrenix.salon.app.base.Salon.instance().cityService().cityId());
        controller.pause().resume();
        assertEquals("杭州", ((android.widget.TextView) home.findViewById(R.id.common_title_txt_left)).getText().toString());
    }

    /** Job: a booking from the booking page is the stored, unpaid order of the customer. */
    @Test
    public void bookingFromTheBookingPageIsStored() throws Exception {
        String id = logIn("c19003", "13819000003");
        Activity main = openFromPush();
        tap(main.findViewById(R.id.act_cmain_llayout_bespeak));
        tap(main.findViewById(R.id.act_bespeak_hairdresser_lay));
        Intent listRequest = Screens.nextStarted();
        Activity list = Screens.start(listRequest);
        // Kevin 王 rests on Wednesdays, Tony 李 on Tuesdays: one of them works tomorrow (today's times may all be past).
        boolean tuesday = java.time.LocalDate.now().plusDays(1).getDayOfWeek() == java.time.DayOfWeek.TUESDAY;
        String name = tuesday ? "Kevin 王" : "Tony 李";
        tap(row((ListView) list.findViewById(R.id.act_bespeak_hairdresser_list), name).findViewById(R.id.id_works_details_to_select_data));
        returnResult(list, listRequest, main);
        Intent bookRequest = Screens.nextStarted();
        Activity book = Screens.start(bookRequest);
        tap(book.findViewById(R.id.id_radio_cutblow_layout));
        tap(book.findViewById(R.id.nbespeak_bottom_bt_ok));
        Activity time = showTomorrow(Screens.startNext());
        View slot = firstFreeSlot((ListView) time.findViewById(R.id.act_time_select_am_list));
        String slotTime = Screens.texts(slot).get(0);
        tap(slot.findViewById(R.id.list_item_selecttime_layout));
        tap(time.findViewById(R.id.nbespeak_bottom_bt_ok));
        assertEquals(com.evraria.salon.order.activity.PrepayOrderActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonObject order = null;
            for (com.google.gson.JsonElement e : data.getAsJsonArray("orders")) {
                if (id.equals(e.getAsJsonObject().get("customerId").getAsString())) order = e.getAsJsonObject();
            }
            assertNotNull(order);
            assertEquals(tuesday ? "h2" : "h1", order.get("hairdresserId").getAsString());
            assertEquals(tuesday ? "i201" : "i101", order.getAsJsonArray("itemIds").get(0).getAsString());
            assertEquals(java.time.LocalDate.now().plusDays(1).toString(), order.get("orderDay").getAsString());
            assertEquals(slotTime, order.get("orderTime").getAsString());
            assertEquals(1, order.get("status").getAsInt());
            assertEquals(0, order.get("paymentStatus").getAsInt());
        }
    }

    /** Taps tomorrow in the time page's day strip and lets the page show its times. */
    private static Activity showTomorrow(Activity time) {
        tap(((android.view.ViewGroup) ((android.view.ViewGroup) time.findViewById(R.id.horizontal_scrollview)).getChildAt(0)).getChildAt(1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return time;
    }

    /** The first time of the time list that can be booked: the cell with its time and state. */
    private static View firstFreeSlot(ListView list) {
        String free = RuntimeEnvironment.getApplication().getString(R.string.list_item_selecttime_test_nochoose);
        int[] cells = {R.id.act_bespeak_selecttime0, R.id.act_bespeak_selecttime1, R.id.act_bespeak_selecttime2, R.id.act_bespeak_selecttime3};
        for (View row : Screens.rows(list)) {
            for (int cell : cells) {
                View slot = row.findViewById(cell);
                if (slot != null && Screens.texts(slot).contains(free)) return slot;
            }
        }
        throw new AssertionError("no free time in " + listTexts(list));
    }

    /** Rules of the receiver: a message without a type shows no tap action; one without "ex" shows nothing. */
    @Test
    public void aMessageWithoutTypeOrExShowsNoTapAction() throws Exception {
        Notification typed = push("{\"title\":\"预约提醒\",\"content\":\"您的预约即将开始\",\"ex\":{\"type\":3,\"order\":\"o1\"}}");
        assertEquals("预约提醒：您的预约即将开始", typed.tickerText.toString());
        assertNotNull(typed.contentIntent);
        Notification untyped = push("{\"title\":\"新店开业\",\"content\":\"静安店全场8折\",\"ex\":{\"order\":\"\"}}");
        assertEquals("新店开业：静安店全场8折", untyped.tickerText.toString());
        assertNull(untyped.contentIntent);
        assertNull(push("{\"title\":\"新店开业\",\"content\":\"静安店全场8折\"}"));
    }

    /** Job: 去支付 on an unpaid order (through the time page) and on its add-on opens the pay screen with that order's amount. */
    @Test
    public void payingAnUnpaidOrderOpensThePayScreen() throws Exception {
        String id = logIn("c25001", "13825000001");
        boolean tuesday = java.time.LocalDate.now().plusDays(1).getDayOfWeek() == java.time.DayOfWeek.TUESDAY; // Tony 李 rests
        addOrder(id, "o25001", tuesday ? "h2" : "h1", tuesday ? "i201" : "i101", "洗剪吹", 1, 0, "2030-01-07");
        addOrder(id, "o25002", tuesday ? "h2" : "h1", tuesday ? "i202" : "i102", "烫发", 1, 0, "2030-01-07");
        BookingFlow.set("orders", "id", "o25002", "parentOrderId", "o25001");
        View row = row((ListView) openFromPush().findViewById(R.id.fra_order_obligation_list), tuesday ? "Kevin 王" : "Tony 李");
        tap(row.findViewById(R.id.adapter_order_obligation_go_payment));
        Activity time = showTomorrow(Screens.startNext());
        tap(firstFreeSlot((ListView) time.findViewById(R.id.act_time_select_am_list)).findViewById(R.id.list_item_selecttime_layout));
        tap(time.findViewById(R.id.nbespeak_bottom_bt_ok));
        assertTrue(BookingFlow.texts(Screens.startNext()).contains("还需付款:￥" + (tuesday ? 128 : 188)));
        android.view.ViewGroup projects = (android.view.ViewGroup) row.findViewById(R.id.adapter_order_add_project_list);
        Screens.tapText(projects.getChildAt(projects.getChildCount() - 1), "去支付");
        assertTrue(BookingFlow.texts(Screens.startNext()).contains("还需付款:￥" + (tuesday ? 398 : 680)));
        assertEquals(0, BookingFlow.find("orders", "id", "o25001").get("paymentStatus").getAsInt());
    }

    // ------------------------------------------------------------------ account, mine, orders, coupons

    private static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logged out, the push opens the older login screens; returns the password login screen. */
    private static Activity openPasswordLoginFromPush() throws Exception {
        SalonLoading.getInstance();
        SalonLoading.token.ReadToken();
        openFromPush();
        Activity quick = Screens.startNext();
        tap(quick.findViewById(R.id.tv_cus_login));
        return Screens.startNext();
    }

    /** Job: a login on the older screens (an account of the current app) shows the customer on the Mine page. */
    @Test
    public void olderLoginShowsTheCustomerOnTheMinePage() throws Exception {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonObject customer = new JsonObject();
            customer.addProperty("id", "c20001");
            customer.addProperty("mobile", "13820000001");
            customer.addProperty("password", "secret20");
            customer.addProperty("nick", "老用户");
            data.getAsJsonArray("customers").add(customer);
        }
        Activity login = openPasswordLoginFromPush();
        type(login, R.id.activity_fast_login_number, "13820000001");
        type(login, R.id.activity_fast_login_pass, "secret20");
        tap(login.findViewById(R.id.activity_fast_login_btn));
        assertTrue(login.isFinishing());
        assertEquals("c20001", com.fenrenix.salon.app.base.Salon.instance().accountService().id());
        Activity main = openFromPush();
        tap(main.findViewById(R.id.act_cmain_llayout_mine));
        assertEquals(CMainActivity.PAGE_MINE, ((ViewPager) main.findViewById(R.id.act_cmain_vp)).getCurrentItem());
        assertEquals("老用户", ((android.widget.TextView) main.findViewById(R.id.tv_my_center_nick)).getText().toString());
    }

    /** Rule: a wrong password is refused, with the server's message, and logs no one in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity login = openPasswordLoginFromPush();
        type(login, R.id.activity_fast_login_number, "13800000001");
        type(login, R.id.activity_fast_login_pass, "wrong-password");
        tap(login.findViewById(R.id.activity_fast_login_btn));
        assertEquals("手机号或密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        assertTrue(!SalonLoading.token.checkLoginStatus());
    }

    /** Job: a register on the older screens stores the name and the sex put in. */
    @Test
    public void olderRegisterStoresNameAndSex() throws Exception {
        Activity login = openPasswordLoginFromPush();
        tap(login.findViewById(R.id.tv_cus_login_to_reg));
        Activity register = Screens.startNext();
        type(register, R.id.et_cus_reset_mobile, "13825000005");
        tap(register.findViewById(R.id.tv_cus_reg_verification));
        type(register, R.id.et_cus_reg_code, TestSalon.server.lastCode("13825000005"));
        type(register, R.id.et_cus_reg_real_name, "林小姐");
        type(register, R.id.et_cus_reg_pwd, "secret25");
        tap(register.findViewById(R.id.radioButton2));
        tap(register.findViewById(R.id.tv_cus_reg_btn));
        assertTrue(register.isFinishing());
        JsonObject customer = BookingFlow.find("customers", "id", com.fenrenix.salon.app.base.Salon.instance().accountService().id());
        assertEquals("林小姐", customer.get("nick").getAsString());
        assertEquals(2, customer.get("sex").getAsInt());
    }

    /** A customer of its own with one paid order, on the order page the push opens: the order's row. */
    private static View orderRowFromPush(String customerId, String orderId, String hairdresserId, String itemId, String content,
                                         int status, String orderDay) throws Exception {
        logIn(customerId, "138" + customerId.substring(1) + "00");
        addOrder(customerId, orderId, hairdresserId, itemId, content, status, 1, orderDay);
        return row((ListView) openFromPush().findViewById(R.id.fra_order_obligation_list), content);
    }

    /** The review screen of the customer's served order, from the order page, with its stars and text filled in. */
    private static Activity reviewScreen(String customerId, String orderId, String text) throws Exception {
        tap(orderRowFromPush(customerId, orderId, "h3", "i301", "洗剪吹", 2, "2024-06-01").findViewById(R.id.adapter_order_obligation_go_payment));
        Activity review = Screens.startNext();
        ((android.widget.RatingBar) review.findViewById(R.id.act_order_evaluate_service_ratingBar)).setRating(5);
        ((android.widget.RatingBar) review.findViewById(R.id.act_order_evaluate_skill_ratingBar)).setRating(4);
        type(review, R.id.act_order_evaluate_edit, text);
        return review;
    }

    /** Job: a review written from the order page is stored in reviews for the order's hairdresser. */
    @Test
    public void reviewFromTheOrderPageIsStoredForTheHairdresser() throws Exception {
        String id = "c20003";
        Activity review = reviewScreen(id, "o20003", "卷度很自然");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        tap(review.findViewById(R.id.act_order_evaluate_phone_one));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cus_dialog_album));
        Intent album = Screens.nextStarted();
        shadowOf(review).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = Screens.nextStarted();
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new java.io.File(output.getPath()));
        shadowOf(review).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Screens.awaitNetwork();
        tap(review.findViewById(R.id.btn_commitonly));
        synchronized (TestSalon.server.data()) {
            JsonObject stored = null;
            for (com.google.gson.JsonElement e : TestSalon.server.data().getAsJsonArray("reviews")) {
                if ("o20003".equals(e.getAsJsonObject().get("orderId").getAsString())) stored = e.getAsJsonObject();
            }
            assertNotNull(stored);
            assertEquals("h3", stored.get("hairdresserId").getAsString());
            assertEquals(id, stored.get("customerId").getAsString());
            assertEquals("卷度很自然", stored.get("content").getAsString());
            assertEquals(5, stored.get("serviceStar").getAsInt());
            assertEquals(1, stored.getAsJsonArray("imgs").size());
        }
    }

    /** Rule: a review without photos is sent too, with an empty picture list. */
    @Test
    public void reviewWithoutPhotosIsStored() throws Exception {
        tap(reviewScreen("c25003", "o25003", "很满意").findViewById(R.id.btn_commitonly));
        assertEquals(0, BookingFlow.find("reviews", "orderId", "o25003").getAsJsonArray("imgs").size());
    }

    /** Job: 收藏 on the stylist page of an order follows the stylist and shows it; a second tap unfollows. */
    @Test
    public void followOnTheStylistPageShowsAndUnfollows() throws Exception {
        tap(orderRowFromPush("c25002", "o25004", "h3", "i301", "洗剪吹", 1, "2030-01-08").findViewById(R.id.adapter_order_obligation_hairsresser_layout));
        Activity stylist = Screens.startNext();
        tap(stylist.findViewById(R.id.commont_title_right_llayout_btn1));
        assertTrue(stylist.findViewById(R.id.common_title_right_v_img1).isSelected());
        assertEquals("[\"h3\"]", BookingFlow.find("customers", "id", "c25002").get("likeHairdresserIds").toString());
        tap(stylist.findViewById(R.id.commont_title_right_llayout_btn1));
        assertTrue(!stylist.findViewById(R.id.common_title_right_v_img1).isSelected());
        assertEquals("[]", BookingFlow.find("customers", "id", "c25002").get("likeHairdresserIds").toString());
    }

    /** Job: a coupon the order's hairdresser hands out, claimed from the hairdresser's page, is the customer's once. */
    @Test
    public void hairdressersCouponClaimedOnce() throws Exception {
        String id = "c20007";
        tap(orderRowFromPush(id, "o20007", "h3", "i301", "洗剪吹", 1, "2030-01-05").findViewById(R.id.adapter_order_obligation_hairsresser_layout));
        Activity stylist = Screens.startNext();
        tap(stylist.findViewById(R.id.adapter_bespeak_hairdresser_coupon));
        Activity coupons = Screens.startNext();
        ListView list = (ListView) coupons.findViewById(R.id.lv_cus_coupon);
        tap(row(list, "烫发立减100元").findViewById(R.id.button_coupon_ok));
        assertTrue(listTexts(list).contains("已领取"));
        int owned = 0;
        synchronized (TestSalon.server.data()) {
            for (com.google.gson.JsonElement e : TestSalon.server.data().getAsJsonArray("customerCoupons")) {
                JsonObject cc = e.getAsJsonObject();
                if (id.equals(cc.get("customerId").getAsString()) && "cp4".equals(cc.get("couponId").getAsString())) owned++;
            }
        }
        assertEquals(1, owned);
    }

    /** Job: the older shop list shows each shop with its address. */
    @Test
    public void shopListShowsTheAddresses() throws Exception {
        Activity shops = Screens.start(new Intent(RuntimeEnvironment.getApplication(), CusAdressActivity.class));
        List<String> texts = listTexts((ListView) shops.findViewById(R.id.lv_cus_address));
        assertTrue(texts.toString(), texts.contains("上海市徐汇区漕溪北路88号2楼"));
    }

    /** Rule: a logged-out customer on a hairdresser's coupons logs in first, with the list waiting, and then sees each coupon once. */
    @Test
    public void hairdressersCouponsWaitForTheLogin() throws Exception {
        SalonLoading.getInstance();
        SalonLoading.token.ReadToken(); // this test's preferences hold no login: the last test's token goes
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HairCouponListActivity.class)
                .putExtra(HairCouponListActivity.HAIRDRESS_ID, "h3").putExtra(HairCouponListActivity.HAIRDRESS_NAME, "Amy 陈");
        org.robolectric.android.controller.ActivityController<HairCouponListActivity> coupons =
                org.robolectric.Robolectric.buildActivity(HairCouponListActivity.class, open).setup();
        assertTrue(!coupons.get().isFinishing());
        Intent request = Screens.nextStarted();
        Activity login = Screens.start(request);
        coupons.pause();
        String mobile = "13820000010";
        type(login, R.id.activity_fast_login_number, mobile);
        tap(login.findViewById(R.id.et_cus_fast_code_v));
        type(login, R.id.et_cus_fast_code, TestSalon.server.lastCode(mobile));
        tap(login.findViewById(R.id.activity_fast_login_btn));
        assertTrue(login.isFinishing());
        // As on a device, onResume follows the result before any reply comes back.
        shadowOf(coupons.get()).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        coupons.resume();
        Screens.awaitNetwork();
        assertTrue(!coupons.get().isFinishing());
        List<String> texts = listTexts((ListView) coupons.get().findViewById(R.id.lv_cus_coupon));
        assertEquals(1, java.util.Collections.frequency(texts, "烫发立减100元"));
    }

    /** Job: a refund asked for from the order page is the order's refund, shown on the order page. */
    @Test
    public void refundAskedForFromTheOrderPage() throws Exception {
        tap(orderRowFromPush("c20008", "o20008", "h1", "i102", "烫发", 1, "2030-01-06").findViewById(R.id.adapter_order_obligation_cancel_order));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_call_txt_call));
        Activity refund = Screens.startNext();
        tap(refund.findViewById(R.id.act_refund_order_cause));
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(refund, R.id.act_refund_order_explain, "临时出差");
        tap(refund.findViewById(R.id.act_refund_order_commit));
        assertTrue(refund.isFinishing());
        synchronized (TestSalon.server.data()) {
            for (com.google.gson.JsonElement e : TestSalon.server.data().getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if ("o20008".equals(order.get("id").getAsString())) {
                    assertEquals(1, order.get("refundStatus").getAsInt());
                    assertEquals("计划有变，没时间去了", order.get("refundReason").getAsString());
                }
            }
        }
        Activity again = openFromPush();
        assertTrue(listTexts((ListView) again.findViewById(R.id.fra_order_obligation_list)).contains("退款中"));
    }

    /** A code of the stand-in that gives the "新客立减20元" coupon. */
    private static void addCouponCode(String code) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("couponId", "cp1");
            o.addProperty("usedBy", "");
            data.getAsJsonArray("couponCodes").add(o);
        }
    }

    /** The coupon list of the Mine page, with the code typed and sent. */
    private static Activity exchange(Activity coupons, String code) {
        type(coupons, R.id.act_coupon_code, code);
        tap(coupons.findViewById(R.id.nbespeak_bottom_bt_ok));
        return coupons;
    }

    private static Activity openCouponsFromPush() throws Exception {
        Activity main = openFromPush();
        tap(main.findViewById(R.id.act_cmain_llayout_mine));
        tap(main.findViewById(R.id.ll_cus_coupon));
        return Screens.startNext();
    }

    /** Job: a code exchanged on the Mine page's coupon list shows there as the customer's coupon. */
    @Test
    public void exchangedCodeShowsInTheCouponList() throws Exception {
        logIn("c20004", "13820000004");
        addCouponCode("OLD20-A");
        Activity coupons = exchange(openCouponsFromPush(), "OLD20-A");
        assertTrue(listTexts((ListView) coupons.findViewById(R.id.lv_cus_coupon)).toString().contains("新客立减20元"));
    }

    /** Rule: a code exchanged once is refused the second time, for every customer. */
    @Test
    public void codeExchangedTwiceIsRefused() throws Exception {
        addCouponCode("OLD20-B");
        logIn("c20005", "13820000005");
        exchange(openCouponsFromPush(), "OLD20-B");
        String second = logIn("c20006", "13820000006");
        Activity coupons = exchange(openCouponsFromPush(), "OLD20-B");
        assertEquals("该兑换码已被使用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!listTexts((ListView) coupons.findViewById(R.id.lv_cus_coupon)).toString().contains("新客立减20元"));
        synchronized (TestSalon.server.data()) {
            for (com.google.gson.JsonElement e : TestSalon.server.data().getAsJsonArray("customerCoupons")) {
                assertTrue(!second.equals(e.getAsJsonObject().get("customerId").getAsString()));
            }
        }
    }

    /** The older home screen's category "more" button opens the category list for the home screen's city. */
    @Test
    public void categoryMoreOpensTheCategoryList() throws Exception {
        CHomeActivity home = Robolectric.buildActivity(CHomeActivity.class).setup().get();
        Screens.awaitNetwork();
        Screens.rows((ListView) home.findViewById(R.id.fra_chome_xlv_works));
        tap(home.findViewById(R.id.act_chome_cateory_more_btn));
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreCateoryActivity.class.getName(), more.getComponent().getClassName());
        CityEntity city = (CityEntity) more.getBundleExtra(MoreCateoryActivity.VALUE).getSerializable(MoreCateoryActivity.CITY);
        assertEquals(home.selectCity.cityName, city.cityName);
    }

    /** The older Mine page's style count hides again once the customer has no style left. */
    @Test
    public void styleCountHidesAtZero() throws Exception {
        String id = logIn("c37001", "13837000001");
        JsonObject photo = new JsonObject();
        photo.addProperty("id", "p37001");
        photo.addProperty("customerId", id);
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            data.getAsJsonArray("customerPhotos").add(photo);
        }
        org.robolectric.android.controller.ActivityController<CMyCenterActivity> mine = Robolectric.buildActivity(CMyCenterActivity.class).setup();
        Screens.awaitNetwork();
        TextView count = (TextView) mine.get().findViewById(R.id.tv_cus_my_hair_num);
        assertEquals("1", count.getText().toString());
        synchronized (data) {
            data.getAsJsonArray("customerPhotos").remove(photo);
        }
        mine.pause().resume();
        Screens.awaitNetwork();
        assertEquals(View.INVISIBLE, count.getVisibility());
    }

    /** A row of the older time list shows the choice's name on its radio button and its level as the title. */
    @Test
    public void timeRowShowsNameAndLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NBespeakTimeAdapter adapter = new NBespeakTimeAdapter(activity, null);
        adapter.resetData(Arrays.asList(new BespeakDialogEntity("上午", "总监")));
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("上午", ((TextView) row.findViewById(R.id.radiobutton_list_item)).getText().toString());
        assertEquals("总监", ((TextView) row.findViewById(R.id.act_bespeak_dialog_title_txt)).getText().toString());
    }
}
