package com.fenrenix.salon.app.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

/** Steps of the booking and order screens, and the stand-in's orders and wallets, shared by their tests. */
final class BookingFlow {

    private BookingFlow() {
    }

    /** The stand-in's item of the collection whose field has that value (a copy), or null. */
    static JsonObject find(String collection, String field, String value) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray(collection)) {
                if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject().deepCopy();
            }
            return null;
        }
    }

    /** Adds an item to a collection of the stand-in's state. */
    static void add(String collection, String json) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            if (!data.has(collection)) data.add(collection, new JsonArray());
            data.getAsJsonArray(collection).add(com.google.gson.JsonParser.parseString(json));
        }
    }

    /** Sets a field of the stand-in's item of the collection whose "id" (or other key field) has that value. */
    static void set(String collection, String keyField, String key, String field, String value) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray(collection)) {
                if (key.equals(e.getAsJsonObject().get(keyField).getAsString())) e.getAsJsonObject().addProperty(field, value);
            }
        }
    }

    /** A logged-in customer of its own with a mobile, a nick and a wallet balance. */
    static String customerWithWallet(String id, double balance) {
        Screens.logIn(id, 1);
        set("customers", "id", id, "mobile", "13700000000");
        add("wallets", "{\"customerId\":\"" + id + "\",\"balance\":" + balance + ",\"giftAmount\":0}");
        return id;
    }

    /** An order of the customer on the stand-in, on the day at the time; fields as "key":value pairs. */
    static void addOrder(String id, String customerId, String hairdresserId, String day, String time, String fields) {
        add("orders", "{\"id\":\"" + id + "\",\"tradeNo\":\"T" + id + "\",\"customerId\":\"" + customerId + "\",\"hairdresserId\":\""
                + hairdresserId + "\",\"shopId\":\"s1\",\"itemIds\":[\"i101\"],\"content\":\"洗剪吹\",\"price\":188,\"totalPrice\":188,"
                + "\"bizType\":1,\"type\":1,\"orderDay\":\"" + day + "\",\"orderTime\":\"" + time + "\",\"createTime\":\""
                + now() + "\","
                + "\"evaluationStatus\":0," + fields + "}");
    }

    /** The time now as the stand-in writes it (createTime). */
    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The first day from tomorrow on that is not the (ISO) weekday given. */
    static String dayOff(int offWeekday, int fromDays) {
        LocalDate day = LocalDate.now().plusDays(fromDays);
        while (day.getDayOfWeek().getValue() == offWeekday) day = day.plusDays(1);
        return day.toString();
    }

    /** Measures and lays out a view tall enough that every row of its lists is bound. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 8000);
    }

    /** The deepest shown view under root holding a TextView with exactly that text, or null. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString().trim())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The child of the group (a row of a list or table) that shows the text. */
    static View rowWithText(ViewGroup group, String text) {
        layout(group.getRootView());
        for (int i = 0; i < group.getChildCount(); i++) {
            if (withText(group.getChildAt(i), text) != null) return group.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + Screens.texts(group));
    }

    /** Taps the nearest view that reacts to taps around the shown text under root, and waits for its requests. */
    static void tap(View root, String text) {
        layout(root.getRootView());
        View view = withText(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + Screens.texts(root));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        Screens.awaitNetwork();
    }

    /** The screen's shown texts. */
    static java.util.List<String> texts(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** The confirm screen of the customer's booking, started as the booking screens start it. */
    static Activity openConfirm(String orderId) {
        com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage message = new com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage();
        message.orderid = orderId;
        return Screens.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.evraria.salon.order.activity.PrepayOrderActivity.class)
                .putExtra("prepay_order_model", com.evraria.salon.model.PrepayOrderModel.from(message)));
    }

    /** Taps the row (of a list: as an item click) that shows the text, and waits for its requests. */
    static void clickRow(ViewGroup group, String text) {
        View row = rowWithText(group, text);
        if (group instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) group;
            int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        Screens.awaitNetwork();
    }

    /** Picks a day of the time screen's day strip and a free time of that day, and confirms. */
    static void pickSlot(Activity selectTime, String day, String time) {
        int index = (int) (LocalDate.parse(day).toEpochDay() - LocalDate.now().toEpochDay());
        ViewGroup days = (ViewGroup) ((ViewGroup) selectTime.findViewById(R.id.horizontal_scrollview)).getChildAt(0);
        days.getChildAt(index).performClick();
        Screens.awaitNetwork();
        tap(selectTime.findViewById(R.id.act_time_select_am_list), time);
        selectTime.findViewById(R.id.nbespeak_bottom_bt_ok).performClick();
        Screens.awaitNetwork();
    }

    /** The times of the day on the time screen that it offers as free ("可选"). */
    static java.util.List<String> freeTimes(Activity selectTime, String day) {
        int index = (int) (LocalDate.parse(day).toEpochDay() - LocalDate.now().toEpochDay());
        ((ViewGroup) ((ViewGroup) selectTime.findViewById(R.id.horizontal_scrollview)).getChildAt(0)).getChildAt(index).performClick();
        Screens.awaitNetwork();
        layout(selectTime.getWindow().getDecorView());
        java.util.List<String> texts = Screens.texts(selectTime.findViewById(R.id.act_time_select_am_list));
        java.util.List<String> free = new java.util.ArrayList<>();
        String choose = selectTime.getString(R.string.list_item_selecttime_test_nochoose);
        for (int i = 1; i < texts.size(); i++) if (choose.equals(texts.get(i))) free.add(texts.get(i - 1));
        return free;
    }

    /** Clicks a button of the alert dialog shown last, and waits for its requests. */
    static void clickAlert(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        Screens.awaitNetwork();
    }

    static void confirmAlert() {
        clickAlert(DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks an entry of the menu (AlertMenuDialog, a pop-up window) shown last, and waits for its requests. */
    static void pickMenu(String label) {
        View root = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layout(root);
        ListView list = firstList(root);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), label) != null) {
                list.performItemClick(list.getChildAt(i), i, i);
                idleFor(500);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label + " in " + Screens.texts(root));
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last toast's text. */
    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static void idleFor(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        Screens.awaitNetwork();
    }
}
