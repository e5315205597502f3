/*
 * Runs the hairdresser side of the app under Robolectric against the in-process test server,
 * starting from its own launcher entry. It covers login, password reset, today's appointment, the
 * order lists, income, profile, schedule, works and customers. Most tests add their own
 * hairdresser and customers to the server's JSON data, log in as that hairdresser and drive
 * screens by view id. They then check toasts, views and the data left behind. Orders returned by
 * book are the very objects held in the server's data, so tests read server-side changes through
 * them under the data lock, and removeAdded deletes everything a test added after it ends.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.push.PushManager;
import com.fenrenix.salon.app.HairdresserStart;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.main.HMainActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HairLoginActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HairResetPwdActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The hairdresser program, from its own launcher entry, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HairdresserAppJobsTest {

    /**
     * Incremented before each use, so every hairdresser, customer and order made in one run gets a
     * new number, which also makes their names, mobiles and passwords distinct; seeding from the
     * clock varies the numbers between runs.
     */
    private static int counter = (int) (System.nanoTime() % 100000);
    /** Ids of what a test added to the stand-in; removed, with what refers to them, afterwards. */
    private final List<String> added = new ArrayList<String>();

    // ------------------------------------------------------------------ helpers

    private static JsonObject data() {
        // Every helper locks this same object, and so do the tests when they read orders the
        // server may change.
        return TestSalon.server.data();
    }

    /** A hairdresser of its own (h1's items and shop, no day off) with a password. */
    private JsonObject newHairdresser() {
        // Copying hairdresser 0 keeps its items and shop; the copy is then made distinct below.
        synchronized (data()) {
            JsonObject h = data().getAsJsonArray("hairdressers").get(0).getAsJsonObject().deepCopy();
            // With counter at 42 this gives id ht42, mobile 13900000042 (%07d pads to seven
            // digits) and password pwht42, the password main() logs in with.
            String id = "ht" + (++counter);
            h.addProperty("id", id);
            h.addProperty("name", "测试" + counter);
            h.addProperty("mobile", String.format("1390%07d", counter));
            // An empty offWeekdays list means no weekday is off, so today's booking and moves to
            // tomorrow fall on working days.
            h.getAsJsonObject("calendar").add("offWeekdays", new JsonArray());
            data().getAsJsonArray("hairdressers").add(h);
            JsonObject account = new JsonObject();
            account.addProperty("hairdresserId", id);
            account.addProperty("password", "pw" + id);
            data().getAsJsonArray("hairdresserAccounts").add(account);
            // Only the hairdresser id is recorded; removeAdded also drops its account, sessions,
            // works and rest times through their hairdresserId.
            added.add(id);
            return h;
        }
    }

    /** A booking of a customer of its own with the hairdresser, today at this hour, paid or not. */
    private JsonObject book(JsonObject h, boolean paid) {
        synchronized (data()) {
            JsonObject customer = new JsonObject();
            // Each booking gets its own customer, so nick() and the customer lists can tell
            // bookings apart.
            customer.addProperty("id", "ct" + (++counter));
            customer.addProperty("nick", "顾客" + counter);
            customer.addProperty("mobile", String.format("1380%07d", counter));
            customer.addProperty("icon", "img-ct" + counter);
            data().getAsJsonArray("customers").add(customer);
            // The order takes the hairdresser's first item: its id, its name as content, and its
            // price as both price and totalPrice, which the income test reads.
            JsonObject item = h.getAsJsonArray("items").get(0).getAsJsonObject();
            JsonObject order = new JsonObject();
            order.addProperty("id", "ot" + counter);
            order.addProperty("customerId", customer.get("id").getAsString());
            order.addProperty("hairdresserId", h.get("id").getAsString());
            order.addProperty("shopId", h.get("shopId").getAsString());
            JsonArray items = new JsonArray();
            items.add(item.get("id"));
            order.add("itemIds", items);
            order.add("content", item.get("name"));
            order.add("price", item.get("price"));
            order.add("totalPrice", item.get("price"));
            // Status 1 is a booked appointment; tests see it become 2 when finished and -1 when
            // cancelled.
            order.addProperty("status", 1);
            order.addProperty("paymentStatus", paid ? 1 : 0);
            order.addProperty("evaluationStatus", 0);
            order.addProperty("orderDay", LocalDate.now().toString());
            // The current hour in two digits, e.g. 09:00 at 9:35, so the appointment always falls
            // today and on the hour.
            order.addProperty("orderTime", String.format("%02d:00", LocalTime.now().getHour()));
            order.addProperty("createTime", LocalDate.now() + " 00:00:00");
            data().getAsJsonArray("orders").add(order);
            // The customer id, not the order id, is recorded: removeAdded finds the order through
            // its customerId.
            added.add(customer.get("id").getAsString());
            return order;
        }
    }

    @After
    public void removeAdded() {
        // Runs after each test and removes only rows that point at something this test added.
        synchronized (data()) {
            for (String list : new String[]{"hairdressers", "hairdresserAccounts", "hairdresserSessions", "customers", "orders", "products", "restTimes"}) {
                // A list missing from the data is treated as empty.
                JsonArray array = data().has(list) ? data().getAsJsonArray(list) : new JsonArray();
                // Walking from the end means remove(k) never shifts a row still to be checked.
                for (int k = array.size() - 1; k >= 0; k--) {
                    JsonObject o = array.get(k).getAsJsonObject();
                    // A row goes if any of these keys holds an added id: the hairdresser itself,
                    // its account, sessions, works and rest times, and the customers with their
                    // orders.
                    for (String key : new String[]{"id", "hairdresserId", "customerId"}) {
                        if (o.has(key) && added.contains(o.get(key).getAsString())) {
                            array.remove(k);
                            // break stops after one removal, so the same index is never removed
                            // twice.
                            break;
                        }
                    }
                }
            }
        }
    }

    private static String field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key gives null rather than an exception, so callers can compare the result.
        return e == null ? null : e.getAsString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        // Each click waits for network replies, so whatever the server sends back is on screen
        // before the test asserts.
        root.findViewById(id).performClick();
        Screens.awaitNetwork();
    }

    /** The login screen from the program's launcher entry, filled and sent. */
    private static Activity logIn(String mobile, String password) {
        // The hairdresser program's launcher intent, not the customer app's, opens this login
        // screen.
        Activity login = Screens.start(HairdresserStart.launcherEntry());
        type(login, R.id.et_hair_login_mobile, mobile);
        type(login, R.id.et_hair_login_pwd, password);
        click(login, R.id.tv_hair_login_btn);
        // The login screen is returned; the main screen it opens still has to be started with
        // startNext.
        return login;
    }

    /** Logged in: the main screen the login opened. */
    private static Activity main(JsonObject h) {
        logIn(field(h, "mobile"), "pw" + field(h, "id"));
        Activity main = Screens.startNext();
        // Idling the main looper runs work the main screen posted, which may send requests;
        // awaitNetwork then lets those replies arrive.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.awaitNetwork();
        return main;
    }

    /** A 1x1 picture, as the gallery and the crop screen hand it back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Hands the result of a screen the app started for a result back to the screen that asked. */
    private static void returnResult(Activity caller, Intent started, Activity child) {
        // Robolectric doesn't deliver results by itself: the child's recorded code and intent are
        // passed to the caller, and the requests this triggers are awaited.
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Screens.awaitNetwork();
    }

    /** The row of a list that shows the text, as its adapter makes it. */
    private static View row(Activity activity, int listId, String text) {
        ListView list = (ListView) activity.findViewById(listId);
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // Rows are built fresh through the adapter with no recycled view, so rows outside the
            // visible area are found too.
            View row = list.getAdapter().getView(k, null, list);
            if (Screens.texts(row).contains(text)) {
                return row;
            }
        }
        // A missing row fails the test rather than returning null.
        throw new AssertionError("no row shows " + text);
    }

    /** The first row of hours (10 to 13) of the schedule, as its adapter makes it. */
    private static View firstRow(Activity schedule) {
        ListView list = (ListView) schedule.findViewById(R.id.fra_work_time_arrange_list);
        // A list with headers counts the headers first in its adapter, so position
        // getHeaderViewsCount() is the first row of hours.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /** The gallery picks a picture and the crop screen crops it, for the screen that asked. */
    private static void pickPicture(Activity screen) throws Exception {
        // The gallery request is answered with the file URI of a picture written to the cache; the
        // app then starts the crop request.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        shadowOf(screen).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = Screens.nextStarted();
        // The picture is written to the crop request's EXTRA_OUTPUT path before answering OK with
        // an empty intent; the crop intent exists only after the gallery result, so this order of
        // steps matters.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Screens.awaitNetwork();
    }

    /** Opens a screen for a result, lets it act and hands its result back. */
    private static void forResult(Activity caller, int clickId, ChildAction action) throws Exception {
        // The click must start a screen for a result; nextStarted takes that intent and start
        // builds the screen for it.
        click(caller, clickId);
        Intent started = Screens.nextStarted();
        Activity child = Screens.start(started);
        action.on(child);
        returnResult(caller, started, child);
    }

    private interface ChildAction {
        void on(Activity child) throws Exception;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nick(JsonObject order) {
        synchronized (data()) {
            for (JsonElement c : data().getAsJsonArray("customers")) {
                // Matches the order's customerId against each customer; null if none matches.
                if (field(c.getAsJsonObject(), "id").equals(field(order, "customerId"))) {
                    return field(c.getAsJsonObject(), "nick");
                }
            }
        }
        return null;
    }

    /** The texts of a list's rows, as its adapter makes them. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> texts = new ArrayList<String>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            // Texts of all rows are joined into one list, so a check shows that some row has a
            // text, not which row.
            texts.addAll(Screens.texts(list.getAdapter().getView(k, null, list)));
        }
        return texts;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        return Screens.texts(root);
    }

    // ------------------------------------------------------------------ 1 log in, reset the password

    @Test
    public void aSeedHairdresserLogsInAndSeesTodaysAppointment() {
        JsonObject kevin;
        synchronized (data()) {
            // Seed hairdresser 1 is used as is, not copied; the fixed mobile and password below
            // log it in, and the booking made for it shows on its home screen.
            kevin = data().getAsJsonArray("hairdressers").get(1).getAsJsonObject();
        }
        JsonObject order = book(kevin, true);
        // logIn returns the login screen; the main screen comes from the next started intent.
        Activity main = logIn("13900000002", "kevin888");
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        main = Screens.startNext();
        Screens.awaitNetwork();
        assertEquals(HMainActivity.class, main.getClass());
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("订单：" + field(order, "id")));
        assertTrue(texts.contains("Kevin 王"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Activity login = logIn("13900000002", "wrong-password");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts no screen and leaves the login screen open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void thePasswordIsResetWithTheIssuedCodeOnly() {
        JsonObject h = newHairdresser();
        String mobile = field(h, "mobile");
        Activity login = Screens.start(HairdresserStart.launcherEntry());
        click(login, R.id.tv_hair_login_loss_pwd);
        Activity reset = Screens.startNext();
        assertEquals(HairResetPwdActivity.class, reset.getClass());
        type(reset, R.id.et_hair_mobile, mobile);
        click(reset, R.id.tv_hair_reset_verification);
        // The code issued for the mobile is read back from PushManager.
        String code = PushManager.lastCode(mobile);
        // A wrong code that can't collide with the issued one: 111111 if the issued code is
        // 000000, else 000000.
        type(reset, R.id.et_hair_code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_hair_pwd, "newpass1");
        type(reset, R.id.et_hair_confirm_pwd, "newpass1");
        click(reset, R.id.tv_hair_reset_btn);
        assertEquals("验证码输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.et_hair_code, code);
        click(reset, R.id.tv_hair_reset_btn);
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        // The new password works at once, and logging in starts the main screen.
        logIn(mobile, "newpass1");
        assertEquals(HMainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ 2, 3 today's appointment and the order lists

    @Test
    public void startingAndFinishingMovesTheAppointmentToTheDoneList() {
        JsonObject h = newHairdresser();
        // Paid, so the home screen offers to start the service.
        JsonObject order = book(h, true);
        Activity main = main(h);
        TextView action = (TextView) main.findViewById(R.id.fra_hhome_txt_order_state);
        assertEquals("开始服务", action.getText().toString());
        click(main, R.id.fra_hhome_txt_order_state);
        // order is the server's own object, read under the lock; starting the service gives it a
        // startTime.
        synchronized (data()) {
            assertTrue(order.has("startTime"));
        }
        assertEquals("进行中...", ((TextView) main.findViewById(R.id.fra_hhome_txt_state)).getText().toString());
        assertEquals("完成服务", action.getText().toString());
        click(main, R.id.fra_hhome_txt_order_state);
        // Finishing the paid order sets status 2, which the completed tab then lists.
        synchronized (data()) {
            assertEquals(2, order.get("status").getAsInt());
        }

        click(main, R.id.act_hmain_llayout_order);
        click(main, R.id.fra_horder_complete_rb);
        // The row is found by the customer's nickname, which book made unique; clicking the row's
        // item layout opens the order detail.
        click(row(main, R.id.fra_horder_list_xlv, "顾客：" + nick(order)), R.id.adapter_common_add_item_lay);
        Activity detail = Screens.startNext();
        assertEquals("已完成", text(detail, R.id.act_horder_detail_state));
        assertEquals("订单：" + field(order, "id"), text(detail, R.id.fra_hhome_txt_order_id));
    }

    @Test
    public void anOrderInServiceTakesAddOnItemsAndAnAssistantAndFinishesOnlyWhenTheyArePaid() {
        JsonObject h = newHairdresser();
        JsonObject order = book(h, true);
        Activity main = main(h);
        // The service is started before the add-item and assistant controls are used.
        click(main, R.id.fra_hhome_txt_order_state);

        click(main, R.id.fra_hhome_llayout_add_item);
        Intent addItem = Screens.nextStarted();
        Activity items = Screens.start(addItem);
        ListView list = (ListView) items.findViewById(R.id.act_add_item_lv);
        // Picks position 1, the hairdresser's second item; the back control then saves the add-on.
        list.performItemClick(null, 1, 1);
        click(items, R.id.common_title_layout_left);
        assertEquals("添加新增项目成功！", ShadowToast.getTextOfLatestToast());
        returnResult(main, addItem, items);
        // The price shown is that second item's price, so a price of 58 reads ￥58.
        assertEquals("￥" + h.getAsJsonArray("items").get(1).getAsJsonObject().get("price").getAsInt(),
                ((TextView) main.findViewById(R.id.act_horder_detail_conduct_add_price)).getText().toString());

        click(main, R.id.fra_hhome_llayout_choose_wash_worker);
        Intent choose = Screens.nextStarted();
        Activity assistants = Screens.start(choose);
        ((ListView) assistants.findViewById(R.id.act_choose_item_lv)).setItemChecked(0, true);
        // Assistant 0 is checked above and saved through the back control.
        click(assistants, R.id.common_title_layout_left);
        returnResult(main, choose, assistants);
        assertEquals("小美", ((TextView) main.findViewById(R.id.fra_hhome_txt_wash_worker)).getText().toString());

        // With the add-on unpaid, finishing is refused with a dialog; the order stays at status 1
        // but keeps the chosen assistant.
        click(main, R.id.fra_hhome_txt_order_state);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新增订单未支付成功！"));
        synchronized (data()) {
            assertEquals(1, order.get("status").getAsInt());
            assertEquals("as1", field(order, "washAssistantId"));
        }
    }

    @Test
    public void aCancelledAppointmentShowsInTheCancelledList() {
        JsonObject h = newHairdresser();
        // Unpaid, so the home screen offers a cancel control.
        JsonObject order = book(h, false);
        Activity main = main(h);
        click(main, R.id.fra_hhome_txt_order_cancel);
        // Confirms through the dialog's right button, after which the server has set status -1.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_llayout_right);
        synchronized (data()) {
            assertEquals(-1, order.get("status").getAsInt());
        }
        click(main, R.id.act_hmain_llayout_order);
        click(main, R.id.fra_horder_cancel_rb);
        assertTrue(rows(main, R.id.fra_horder_list_xlv).contains("顾客：" + nick(order)));
        Screens.firstShownRow(main, (ListView) main.findViewById(R.id.fra_horder_list_xlv));
    }

    @Test
    public void aBookingMovesToAFreeHourButNotToALockedOne() {
        JsonObject h = newHairdresser();
        JsonObject order = book(h, false);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Tomorrow's 10:00 is locked for this hairdresser before login, so the picker already
        // shows it.
        synchronized (data()) {
            JsonObject lock = new JsonObject();
            lock.addProperty("hairdresserId", field(h, "id"));
            lock.addProperty("date", tomorrow);
            lock.addProperty("hour", 10);
            data().getAsJsonArray("restTimes").add(lock);
        }
        Activity main = main(h);
        click(main, R.id.fra_hhome_llayout_update_time);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(picker, R.id.act_timepickdialog_nextday_ll);
        View hours = ((ViewGroup) picker.findViewById(R.id.act_timepickdialog_time_ll)).getChildAt(0);
        // The first cell of tomorrow's first row is 10:00 and shows as rest; choosing it and
        // confirming leaves the order on today.
        assertTrue(texts(hours.findViewById(R.id.item_times_llone)).contains("休息"));
        click(hours, R.id.item_times_llone);
        click(picker, R.id.act_timepickdialog_ensure_tv);
        assertEquals(LocalDate.now().toString(), field(order, "orderDay"));

        click(main, R.id.fra_hhome_llayout_update_time);
        picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(picker, R.id.act_timepickdialog_nextday_ll);
        // The second cell is 11:00; after the confirm dialog the order moves to tomorrow at 11:00.
        click(((ViewGroup) picker.findViewById(R.id.act_timepickdialog_time_ll)).getChildAt(0), R.id.item_times_lltwo);
        click(picker, R.id.act_timepickdialog_ensure_tv);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_llayout_right);
        synchronized (data()) {
            assertEquals(tomorrow, field(order, "orderDay"));
            assertEquals("11:00", field(order, "orderTime"));
        }
    }

    // ------------------------------------------------------------------ 4 income

    @Test
    public void incomeCountsTheMonthsServedOrdersAndReturningCustomers() {
        JsonObject h = newHairdresser();
        JsonObject first = book(h, true);
        JsonObject again = book(h, true);
        // Both orders count as done (status 2). earlier is a copy of again for the same customer
        // 40 days back, so that customer is returning and the other is new; 40 days back always
        // lies in an earlier month, so monthly totals leave it out.
        synchronized (data()) {
            first.addProperty("status", 2);
            again.addProperty("status", 2);
            JsonObject earlier = again.deepCopy();
            earlier.addProperty("id", field(again, "id") + "-earlier");
            earlier.addProperty("orderDay", LocalDate.now().minusDays(40).toString());
            data().getAsJsonArray("orders").add(earlier);
        }
        Activity main = main(h);
        click(main, R.id.act_hmain_llayout_income);
        // With a price of 100: today and month both 200, first-time income 100 from the new
        // customer, 2 orders and 1 returning customer.
        int price = first.get("totalPrice").getAsInt();
        assertEquals(String.valueOf(2 * price), text(main, R.id.fra_hincome_txt_today_income));
        assertEquals(String.valueOf(2 * price), text(main, R.id.fra_hincome_txt_month_income));
        assertEquals(String.valueOf(price), text(main, R.id.fra_hincome_txt_first_income));
        assertEquals("2", text(main, R.id.fra_hincome_txt_order_total_num));
        assertEquals("1", text(main, R.id.fra_hincome_txt_old_customer_num));
    }

    // ------------------------------------------------------------------ 5 profile, avatar, log out

    @Test
    public void theProfileIsEditedTheAvatarUploadedAndTheHairdresserLogsOut() throws Exception {
        JsonObject h = newHairdresser();
        Activity main = main(h);
        click(main, R.id.act_hmain_llayout_mine);
        assertTrue(texts(main).contains(field(h, "name")));
        click(main, R.id.ll_hair_my_info);
        Activity info = Screens.startNext();
        // The address comes from the shop copied over from hairdresser 0.
        assertEquals("上海市徐汇区漕溪北路88号2楼", text(info, R.id.act_hmyinfo_address_tv));

        click(info, R.id.act_hmyinfo_nick_ll);
        Intent edit = Screens.nextStarted();
        Activity nick = Screens.start(edit);
        type(nick, R.id.act_hmyinfo_edit_et, "阿新");
        // The right title control saves the edit; returning the result updates the nick both on
        // the info screen and on the server.
        click(nick, R.id.common_title_layout_right);
        returnResult(info, edit, nick);
        assertEquals("阿新", text(info, R.id.act_hmyinfo_nick_tv));

        click(info, R.id.act_hmyinfo_head_iv);
        // Choosing a photo starts the gallery request that pickPicture answers.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_camera_choosephoto_tv);
        pickPicture(info);
        assertEquals("上传成功,正在加载...", ShadowToast.getTextOfLatestToast());
        synchronized (data()) {
            assertEquals("阿新", field(h, "nick"));
            // An uploaded picture is stored under a name starting with up, which becomes the
            // hairdresser's icon.
            assertTrue(field(h, "icon").startsWith("up"));
        }

        // Logging out starts the hairdresser login screen and clears every session of this
        // hairdresser on the server.
        click(main, R.id.ll_hair_my_exit);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_llayout_right);
        assertEquals(HairLoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        synchronized (data()) {
            for (JsonElement session : data().getAsJsonArray("hairdresserSessions")) {
                assertTrue(!field(session.getAsJsonObject(), "hairdresserId").equals(field(h, "id")));
            }
        }
    }

    // ------------------------------------------------------------------ 6 work schedule

    @Test
    public void anHourLockedInTheScheduleStaysLocked() {
        JsonObject h = newHairdresser();
        Activity main = main(h);
        click(main, R.id.act_hmain_llayout_mine);
        click(main, R.id.ll_hair_job_time);
        Activity schedule = Screens.startNext();
        // Moves the schedule to tomorrow, whose date the header then shows.
        click(schedule, R.id.act_timepickdialog_nextday_ll);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(tomorrow, text(schedule, R.id.fra_work_time_arrange_date_txt));
        click(firstRow(schedule), R.id.item_times_llone);
        click(schedule, R.id.act_bespeak_bn);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        synchronized (data()) {
            // The saved lock is the last restTimes entry: this hairdresser, tomorrow, hour 10, the
            // first cell of the first row.
            JsonObject lock = data().getAsJsonArray("restTimes").get(data().getAsJsonArray("restTimes").size() - 1).getAsJsonObject();
            assertEquals(field(h, "id") + " " + tomorrow + " 10", field(lock, "hairdresserId") + " " + field(lock, "date") + " " + field(lock, "hour"));
        }
        click(schedule, R.id.act_timepickdialog_nextday_ll);
        assertTrue(texts(firstRow(schedule).findViewById(R.id.item_times_llone)).contains("已锁定"));
    }

    // ------------------------------------------------------------------ 7 works

    @Test
    public void aPublishedWorkShowsInThePortfolioAndDeletingItRemovesIt() throws Exception {
        JsonObject h = newHairdresser();
        Activity main = main(h);
        click(main, R.id.act_hmain_llayout_mine);
        click(main, R.id.ll_hair_my_page);
        Activity works = Screens.startNext();
        click(works, R.id.common_title_layout_right);
        Activity publish = Screens.startNext();
        // Choosing the album in the dialog starts the gallery request, and pickPicture supplies
        // the picture and its crop.
        click(publish, R.id.iv_publish_url);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cus_dialog_album);
        pickPicture(publish);
        // Each field is set on its own child screen and handed back: project and face shape by
        // list position 0, name and intro by typed text.
        forResult(publish, R.id.ll_publish_project, child -> {
            ((ListView) child.findViewById(R.id.lv_choose_page)).performItemClick(null, 0, 0);
            click(child, R.id.common_title_layout_left);
        });
        forResult(publish, R.id.ll_publish_name, child -> {
            type(child, R.id.act_hmyinfo_edit_et, "冬日短发");
            click(child, R.id.common_title_layout_right);
        });
        forResult(publish, R.id.ll_publish_intro, child -> {
            type(child, R.id.act_hmyinfo_edit_et, "轻盈有层次");
            click(child, R.id.common_title_layout_right);
        });
        forResult(publish, R.id.ll_publish_face, child -> {
            ((ListView) child.findViewById(R.id.lv_fit_face)).performItemClick(null, 0, 0);
            click(child, R.id.common_title_layout_left);
        });
        click(publish, R.id.common_title_layout_right);
        assertEquals("提交作品成功！", ShadowToast.getTextOfLatestToast());

        click(main, R.id.ll_hair_my_page);
        works = Screens.startNext();
        assertTrue(rows(works, R.id.fra_hmy_work_list).contains("冬日短发"));
        // Clicking the row's image opens the work in the publish screen for editing, where the
        // delete control is.
        click(row(works, R.id.fra_hmy_work_list, "冬日短发"), R.id.adapter_hmy_work_img_modeling);
        Activity edit = Screens.startNext();
        assertEquals("冬日短发", text(edit, R.id.tv_publish_name));
        click(edit, R.id.ll_publish_delete);
        assertEquals("删除作品成功！", ShadowToast.getTextOfLatestToast());
        click(main, R.id.ll_hair_my_page);
        assertTrue(!rows(Screens.startNext(), R.id.fra_hmy_work_list).contains("冬日短发"));
        // Deleting also removed the work from the server's products, not only from the list.
        synchronized (data()) {
            for (JsonElement work : data().getAsJsonArray("products")) {
                assertTrue(!field(h, "id").equals(field(work.getAsJsonObject(), "hairdresserId")));
            }
        }
    }

    // ------------------------------------------------------------------ 8 customers

    @Test
    public void myCustomersListWhoBookedAndTheirHistory() {
        JsonObject h = newHairdresser();
        JsonObject served = book(h, true);
        JsonObject booked = book(h, false);
        // Only served is done (status 2), so the customer list counts it as one visit and the
        // unpaid booking as none.
        synchronized (data()) {
            served.addProperty("status", 2);
        }
        Activity main = main(h);
        click(main, R.id.act_hmain_llayout_mine);
        click(main, R.id.ll_hair_my_cus);
        Activity customers = Screens.startNext();
        List<String> rows = rows(customers, R.id.lv_hair_my_cus);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(nick(served), "消费1次", nick(booked), "消费0次")));

        row(customers, R.id.lv_hair_my_cus, nick(served)).performClick();
        Activity history = Screens.startNext();
        assertTrue(texts(history).contains(nick(served) + "的历史订单"));
        assertTrue(rows(history, R.id.lv_my_cus_history).containsAll(Arrays.asList(field(served, "content"), "已完成")));
        // The history avatar's image request is kept as a view tag; its model must start with the
        // server's image path followed by the img-ct prefix book gave the icon.
        View head = row(history, R.id.lv_my_cus_history, "已完成").findViewById(R.id.iv_item_cus_history_head);
        assertTrue("the avatar comes from the stand-in", ReflectionHelpers.getField(head.getTag(R.id.image_request), "model").toString()
                .startsWith(TestSalon.server.baseUrl() + "/salon/api/pub/img/img-ct"));
    }

    // ------------------------------------------------------------------ the session

    @Test
    public void aHairdresserWhoseSessionEndedIsSentToTheHairdresserLogin() {
        JsonObject h = newHairdresser();
        Activity main = main(h);
        synchronized (data()) {
            // Removing every session of this hairdresser, from the end so no row is skipped, makes
            // the server treat its next request as logged out.
            JsonArray sessions = data().getAsJsonArray("hairdresserSessions");
            for (int k = sessions.size() - 1; k >= 0; k--) {
                if (field(sessions.get(k).getAsJsonObject(), "hairdresserId").equals(field(h, "id"))) {
                    sessions.remove(k);
                }
            }
        }
        click(main, R.id.act_hmain_llayout_mine);
        click(main, R.id.ll_hair_my_cus);
        // The customers screen starts and its request is refused, which sends the app to the
        // hairdresser login screen rather than the customer one.
        Screens.startNext();
        assertEquals(HairLoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
