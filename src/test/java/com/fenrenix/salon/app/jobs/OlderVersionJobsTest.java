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
import android.widget.ListView;

import com.fenrenix.push.PushManager;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.broadcast.PushMessageReceiver;
import com.fenrenix.salon.app.customer.ui.activity.main.CMainActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.Token;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The older customer version where the program reaches it: a push message's notification opens
 * CMainActivity, and the jobs of its pages (issues 19 and 20).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionJobsTest {

    // ------------------------------------------------------------------ helpers

    /** A customer of its own with a session on the stand-in, logged in as the older login screens store it. */
    private static String logIn(String id, String mobile) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonObject customer = new JsonObject();
            customer.addProperty("id", id);
            customer.addProperty("nick", "顾客" + id);
            customer.addProperty("mobile", mobile);
            customer.addProperty("password", "pw" + id);
            customer.add("likeHairdresserIds", new com.google.gson.JsonArray());
            data.getAsJsonArray("customers").add(customer);
            JsonObject session = new JsonObject();
            session.addProperty("token", "token-" + id);
            session.addProperty("secretkey", "secret-" + id);
            session.addProperty("customerId", id);
            data.getAsJsonArray("sessions").add(session);
        }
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
        Notification n = push("{\"title\":\"预约提醒\",\"content\":\"您的预约即将开始\",\"ex\":{\"type\":2,\"order\":\"o1\"}}");
        assertNotNull(n);
        assertNotNull(n.contentIntent);
        return Screens.start(shadowOf(n.contentIntent).getSavedIntent());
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
        assertTrue(listTexts(list).contains("Tony 李"));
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

    /** Job: the home page lists the online works; its stylists-and-works page lists the seed's stylists. */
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
        // Kevin 王 rests on Wednesdays, Tony 李 on Tuesdays: one of them works today.
        boolean tuesday = java.time.LocalDate.now().getDayOfWeek() == java.time.DayOfWeek.TUESDAY;
        String name = tuesday ? "Kevin 王" : "Tony 李";
        tap(row((ListView) list.findViewById(R.id.act_bespeak_hairdresser_list), name).findViewById(R.id.id_works_details_to_select_data));
        returnResult(list, listRequest, main);
        Intent bookRequest = Screens.nextStarted();
        Activity book = Screens.start(bookRequest);
        tap(book.findViewById(R.id.id_radio_cutblow_layout));
        tap(book.findViewById(R.id.nbespeak_bottom_bt_ok));
        Activity time = Screens.startNext();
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
            assertEquals(java.time.LocalDate.now().toString(), order.get("orderDay").getAsString());
            assertEquals(slotTime, order.get("orderTime").getAsString());
            assertEquals(1, order.get("status").getAsInt());
            assertEquals(0, order.get("paymentStatus").getAsInt());
        }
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
}
