/*
 * Drives the salon app's booking screens end to end under Robolectric. Each test seeds customers,
 * wallets, coupons and orders through BookingFlow, then clicks through activities with Screens,
 * then checks both the shown texts and the rows left in the server's data. Screens.startNext moves
 * the test onto the activity the previous click started. Screens.awaitNetwork follows each step
 * that sends a request, so the next screen or assertion sees the handled reply. Each test seeds
 * rows under its own customer and order ids, and every lookup goes by those ids.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.order.activity.OrderDetailActivity;
import com.evraria.salon.order.activity.PayOrderActivity;
import com.evraria.salon.quickcut.QCShopListFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.widget.BasicItem;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Booking, confirmation, payment, rescheduling and quick cut. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @Test
    public void bookingFromTheBookButtonIsPaidFromTheWallet() {
        // The wallet starts at 500 so the later balance check shows the exact amount taken: 500 -
        // 312 = 188, the same amount the wallet record reports.
        String customer = BookingFlow.customerWithWallet("bk-d1", 500);
        // The same day string is used to pick the slot and to compare with the stored orderDay.
        String day = BookingFlow.dayOff(2, 1);

        // Starts from the main group's bottom-bar booking button, and the hub it opens must show
        // the seeded 500 balance.
        Activity group = Screens.launch();
        group.findViewById(R.id.actg_iv_booking).performClick();
        Activity hub = Screens.startNext();
        assertTrue(Screens.texts(hub.getWindow().getDecorView()).toString(), Screens.texts(hub.getWindow().getDecorView()).contains("我的余额 ¥500"));
        // Time is chosen first here, then the stylist, then the stylist page's book button, then
        // the items.
        hub.findViewById(R.id.time_booking_layout).performClick();
        BookingFlow.pickSlot(Screens.startNext(), day, "14:00");
        Activity stylists = Screens.startNext();
        BookingFlow.clickRow((ViewGroup) stylists.findViewById(R.id.list), "Tony 李");
        Screens.startNext().findViewById(R.id.btn_booking).performClick();
        Activity items = Screens.startNext();
        BookingFlow.clickRow((ViewGroup) items.findViewById(R.id.project_fst_adapterlayout), "洗剪吹");
        items.findViewById(R.id.select_project_bottom_bt_ok).performClick();
        // The OK button's request creates the order, and the confirm screen is started from its
        // reply, so the reply must be handled before startNext.
        Screens.awaitNetwork();
        Activity confirm = Screens.startNext();
        confirm.findViewById(R.id.btn_pay).performClick();
        // Confirms paying from the wallet in the menu the pay button raises.
        BookingFlow.pickMenu("确认");
        Activity result = Screens.startNext();

        List<String> shown = Screens.texts(result.getWindow().getDecorView());
        // The result screen must carry both the success text and the notice about how long the
        // slot is held.
        assertTrue(shown.toString(), shown.contains("支付成功") && shown.contains("1.预约时间保留15分钟，请尽量准时到店避免等位"));
        assertEquals("the calendar reminder is offered", View.VISIBLE, result.findViewById(R.id.add_remind).getVisibility());
        JsonObject order = BookingFlow.find("orders", "customerId", customer);
        // Day, time, hairdresser id and paymentStatus are joined into one string, so a failure
        // shows every field at once; 1 here is the paid state that the unpaid-order tests compare
        // against 0.
        assertEquals(day + " 14:00 h1 1", order.get("orderDay").getAsString() + " " + order.get("orderTime").getAsString() + " "
                + order.get("hairdresserId").getAsString() + " " + order.get("paymentStatus").getAsInt());
        // 500 seeded minus 188 paid leaves 312; the 0.001 delta absorbs double rounding.
        assertEquals(312, BookingFlow.find("wallets", "customerId", customer).get("balance").getAsDouble(), 0.001);
        assertEquals("consume 188.0", BookingFlow.find("walletRecords", "customerId", customer).get("type").getAsString() + " "
                + BookingFlow.find("walletRecords", "customerId", customer).get("amount").getAsDouble());
    }

    @Test
    public void aTakenSlotIsNotOfferedAgain() {
        // A zero balance is enough because this booking is refused before any payment.
        String customer = BookingFlow.customerWithWallet("bk-d4", 0);
        String day = BookingFlow.dayOff(3, 2);
        // Another customer's paid order holds stylist h2 at 16:00 on that day. The three checks
        // below probe that slot from three different screens.
        BookingFlow.addOrder("bk-d4-taken", "bk-d4-other", "h2", day, "16:00", "\"status\":1,\"paymentStatus\":1");

        PayMessage withKevin = new PayMessage();
        withKevin.hairdresser().id = "h2";
        // With stylist h2 already fixed, the time screen still offers 15:00 but not the taken
        // 16:00.
        List<String> free = BookingFlow.freeTimes(Screens.start(new Intent(app(), SelectTimeActivity.class).putExtra("paymessage", withKevin)), day);
        assertTrue(free.toString(), free.contains("15:00") && !free.contains("16:00"));

        PayMessage timeFirst = new PayMessage();
        timeFirst.hairdresser().id = "";
        // Picking 16:00 first, the stylist list that follows must leave out the stylist booked
        // then while still offering others.
        BookingFlow.pickSlot(Screens.start(new Intent(app(), SelectTimeActivity.class).putExtra("paymessage", timeFirst)), day, "16:00");
        List<String> stylists = BookingFlow.texts(Screens.startNext());
        assertTrue(stylists.toString(), stylists.contains("Amy 陈") || stylists.contains("Tony 李"));
        assertFalse("Kevin is busy then", stylists.contains("Kevin 王"));

        // Going straight to item selection with h2 at hour 16 skips both slot screens, so the
        // refusal can only come from the order request itself.
        PayMessage atSixteen = new PayMessage();
        atSixteen.hairdresser().id = "h2";
        atSixteen.orderDay = day;
        atSixteen.orderTime = 16;
        Activity items = Screens.start(new Intent(app(), SelectProjectActivity.class).putExtra("paymessage", atSixteen));
        BookingFlow.clickRow((ViewGroup) items.findViewById(R.id.project_fst_adapterlayout), "男士精剪");
        items.findViewById(R.id.select_project_bottom_bt_ok).performClick();
        Screens.awaitNetwork();
        assertTrue("the screen shows the stand-in's answer as it is", BookingFlow.toast().contains("该时间已被预约，请重新选择"));
        // The only seeded order belongs to the other customer, so no order may exist under this
        // one.
        assertNull("the refused booking leaves no order", BookingFlow.find("orders", "customerId", customer));
    }

    @Test
    public void aCouponCutsThePriceAndIsUsedWhenPaid() {
        String customer = BookingFlow.customerWithWallet("bk-d5-coupon", 500);
        // Three coupons are owned: only the cp1 one is expected in the picker, while the cp4 one
        // and the one limited to hairdresser bk-d5-h must be hidden for this h1 order.
        BookingFlow.add("customerCoupons", "{\"customerCouponId\":\"bk-d5-cc\",\"couponId\":\"cp1\",\"customerId\":\"" + customer + "\",\"status\":0}");
        BookingFlow.add("customerCoupons", "{\"customerCouponId\":\"bk-d5-perm\",\"couponId\":\"cp4\",\"customerId\":\"" + customer + "\",\"status\":0}");
        BookingFlow.add("coupons", "{\"id\":\"bk-d5-other\",\"name\":\"别家剪发立减10元\",\"type\":1,\"price\":10,\"couponRules\":[\"限剪发项目\"],"
                + "\"startTime\":\"2024-01-01\",\"endTime\":\"2030-12-31\",\"hairdresserIds\":[\"bk-d5-h\"]}");
        BookingFlow.add("customerCoupons", "{\"customerCouponId\":\"bk-d5-oc\",\"couponId\":\"bk-d5-other\",\"customerId\":\"" + customer + "\",\"status\":0}");
        // An unpaid order (paymentStatus 0) for h1; the confirm screen is opened for it directly,
        // without going through booking.
        BookingFlow.addOrder("bk-d5-o1", customer, "h1", BookingFlow.dayOff(2, 4), "10:00", "\"status\":1,\"paymentStatus\":0");

        Activity confirm = BookingFlow.openConfirm("bk-d5-o1");
        confirm.findViewById(R.id.coupon).performClick();
        Activity coupons = Screens.startNext();
        List<String> offered = BookingFlow.texts(coupons);
        assertTrue(offered.toString(), offered.contains("新客立减20元") && !offered.contains("烫发立减100元") && !offered.contains("别家剪发立减10元"));
        BookingFlow.tap(coupons.getWindow().getDecorView(), "新客立减20元");
        // 188 less the 20 coupon leaves 168 to take from the wallet.
        assertTrue(BookingFlow.texts(confirm).toString(), BookingFlow.texts(confirm).contains("选用余额支付￥168"));
        confirm.findViewById(R.id.btn_pay).performClick();
        BookingFlow.pickMenu("确认");

        // 500 - 168 = 332; the chosen coupon's status goes from 0 to 1, and the order becomes
        // paid.
        assertEquals(332, BookingFlow.find("wallets", "customerId", customer).get("balance").getAsDouble(), 0.001);
        assertEquals(1, BookingFlow.find("customerCoupons", "customerCouponId", "bk-d5-cc").get("status").getAsInt());
        assertEquals(1, BookingFlow.find("orders", "id", "bk-d5-o1").get("paymentStatus").getAsInt());
    }

    @Test
    public void aBalanceTooSmallLeavesTheRestToTheCashier() {
        // A 50 balance against the 188 price: the confirm screen shows 188 - 50 = 138 still owed.
        String customer = BookingFlow.customerWithWallet("bk-d5-small", 50);
        BookingFlow.addOrder("bk-d5-o2", customer, "h1", BookingFlow.dayOff(2, 4), "11:00", "\"status\":1,\"paymentStatus\":0");

        Activity confirm = BookingFlow.openConfirm("bk-d5-o2");
        assertTrue(BookingFlow.texts(confirm).toString(), BookingFlow.texts(confirm).contains("还需付款:￥138"));
        confirm.findViewById(R.id.btn_pay).performClick();
        Screens.awaitNetwork();
        Activity cashier = Screens.startNext();

        // Pay leads to the cashier activity instead of a result screen, and nothing is taken yet:
        // the wallet still holds 50 and the order stays at paymentStatus 0.
        assertEquals(PayOrderActivity.class, cashier.getClass());
        assertTrue(BookingFlow.texts(cashier).toString(), BookingFlow.texts(cashier).contains("需付款:￥138"));
        assertEquals(50, BookingFlow.find("wallets", "customerId", customer).get("balance").getAsDouble(), 0.001);
        assertEquals(0, BookingFlow.find("orders", "id", "bk-d5-o2").get("paymentStatus").getAsInt());
    }

    @Test
    public void anEmptyOrderManNameIsRefused() {
        String customer = BookingFlow.customerWithWallet("bk-d5-man", 500);
        // With the customer's nick cleared, paying must stop at a toast before any request changes
        // the order.
        BookingFlow.set("customers", "id", customer, "nick", "");
        BookingFlow.addOrder("bk-d5-o3", customer, "h1", BookingFlow.dayOff(2, 4), "12:00", "\"status\":1,\"paymentStatus\":0");

        BookingFlow.openConfirm("bk-d5-o3").findViewById(R.id.btn_pay).performClick();

        assertEquals("请输入姓名", BookingFlow.toast());
        assertEquals(0, BookingFlow.find("orders", "id", "bk-d5-o3").get("paymentStatus").getAsInt());
    }

    @Test
    public void aThirdPartyPaymentStaysUnpaid() throws Exception {
        // A zero balance sends the full 188 to the cashier.
        String customer = BookingFlow.customerWithWallet("bk-d6", 0);
        BookingFlow.addOrder("bk-d6-o", customer, "h1", BookingFlow.dayOff(2, 4), "13:00", "\"status\":1,\"paymentStatus\":0");
        BookingFlow.openConfirm("bk-d6-o").findViewById(R.id.btn_pay).performClick();
        Screens.awaitNetwork();
        Activity cashier = Screens.startNext();
        assertTrue(BookingFlow.texts(cashier).toString(), BookingFlow.texts(cashier).contains("需付款:￥188"));

        // Alipay is tried first; the attempt ends in the cancelled toast checked below.
        cashier.findViewById(R.id.ali_pay).performClick();
        cashier.findViewById(R.id.btn_pay).performClick();
        Screens.awaitNetwork();
        // Running the looper, pausing, then running it again lets results that arrive after the
        // first run still be handled before the toast is read.
        Thread.sleep(300);
        Screens.awaitNetwork();
        assertEquals("支付已取消", BookingFlow.toast());
        // WeChat is tried next, and the asserted toast asks for WeChat to be installed.
        cashier.findViewById(R.id.weixin_pay).performClick();
        cashier.findViewById(R.id.btn_pay).performClick();
        Screens.awaitNetwork();
        assertEquals("请先安装微信", BookingFlow.toast());

        // Neither attempt starts a further screen, and the order stays at paymentStatus 0.
        assertNull("no payment result", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, BookingFlow.find("orders", "id", "bk-d6-o").get("paymentStatus").getAsInt());
    }

    @Test
    public void aRescheduledBookingMovesItsSlot() {
        String customer = BookingFlow.customerWithWallet("bk-d8", 0);
        String day = BookingFlow.dayOff(1, 3);
        String newDay = BookingFlow.dayOff(1, 5);
        // A paid h3 order at 11:00 on one day is moved to 15:00 on another; both day strings are
        // kept so both slots can be checked afterwards.
        BookingFlow.addOrder("bk-d8-o", customer, "h3", day, "11:00", "\"status\":1,\"paymentStatus\":1,\"cardNumber\":\"800000000010\"");

        // The booking time row's subtitle starts rescheduling. An alert is confirmed before the
        // time picker opens and again after the new slot is picked.
        Activity detail = Screens.start(new Intent(app(), OrderDetailActivity.class).putExtra("id", "bk-d8-o"));
        ((BasicItem) detail.findViewById(R.id.booking_time)).getSubTitleView().performClick();
        Screens.awaitNetwork();
        BookingFlow.confirmAlert();
        BookingFlow.pickSlot(Screens.startNext(), newDay, "15:00");
        BookingFlow.confirmAlert();

        assertEquals("预约时间已修改", BookingFlow.toast());
        JsonObject order = BookingFlow.find("orders", "id", "bk-d8-o");
        // The stored order now carries the new day and 15:00.
        assertEquals(newDay + " 15:00", order.get("orderDay").getAsString() + " " + order.get("orderTime").getAsString());
        PayMessage withAmy = new PayMessage();
        withAmy.hairdresser().id = "h3";
        // One time screen for h3 is read for both days: the old slot is offered again, and the new
        // one is not.
        Activity times = Screens.start(new Intent(app(), SelectTimeActivity.class).putExtra("paymessage", withAmy));
        assertTrue("the old slot is free again", BookingFlow.freeTimes(times, day).contains("11:00"));
        assertFalse("the new one is taken", BookingFlow.freeTimes(times, newDay).contains("15:00"));
    }

    @Test
    public void aQuickCutBookingTakesTheShopsSlot() {
        // A zero wallet, since the quick-cut order is only created here, never paid.
        String customer = BookingFlow.customerWithWallet("bk-e", 0);
        // The shop list is a fragment, so it is hosted in DSFragmentLoaderActivity through the
        // intent that class builds.
        Activity shops = Screens.start(DSFragmentLoaderActivity.getFragmentInent(app(), QCShopListFragment.class.getName(), null));
        BookingFlow.tap(shops.getWindow().getDecorView(), "徐家汇快剪店");
        Activity shop = Screens.startNext();
        assertTrue(BookingFlow.texts(shop).toString(), BookingFlow.texts(shop).containsAll(Arrays.asList("上海市徐汇区虹桥路1号B1", "快剪")));
        BookingFlow.tap(shop.getWindow().getDecorView(), "快剪");
        Screens.startNext().findViewById(R.id.btn_booking).performClick();
        // The calendar's intent is taken without starting it automatically, and kept so the same
        // screen can be opened a second time below.
        Intent calendarIntent = Screens.nextStarted();
        Activity calendar = Screens.start(calendarIntent);
        // Rows are tapped by their visible text: tomorrow's tab, then the first quarter-hour unit.
        BookingFlow.tap(calendar.getWindow().getDecorView(), "明天");
        BookingFlow.tap(calendar.getWindow().getDecorView(), "10:00-10:15");
        calendar.findViewById(R.id.submit).performClick();
        Screens.awaitNetwork();
        Activity confirm = Screens.startNext();

        assertTrue(BookingFlow.texts(confirm).toString(), BookingFlow.texts(confirm).contains("还需付款:￥38"));
        JsonObject order = BookingFlow.find("orders", "customerId", customer);
        // The stored order must be for tomorrow at 10:00 with hairdresser h4 and bizType 6. The
        // expected date comes from LocalDate.now().plusDays(1), which matches the 明天 tab tapped
        // above.
        assertEquals("6 h4 " + java.time.LocalDate.now().plusDays(1) + " 10:00", order.get("bizType").getAsInt() + " " + order.get("hairdresserId").getAsString()
                + " " + order.get("orderDay").getAsString() + " " + order.get("orderTime").getAsString());
        Activity again = Screens.start(calendarIntent);
        BookingFlow.tap(again.getWindow().getDecorView(), "明天");
        List<String> units = BookingFlow.texts(again);
        // In the texts list a unit's status label follows right after its time range, so the entry
        // after 10:00-10:15 is that unit's state.
        assertEquals("the shop's one quick-cut hairdresser is booked then", "已预约", units.get(units.indexOf("10:00-10:15") + 1));
    }

    /**
     * The Robolectric application, used as the context for intents that open screens directly.
     */
    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
