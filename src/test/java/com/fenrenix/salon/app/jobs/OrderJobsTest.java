/*
 * Runs the customer order screens end to end under Robolectric against the test server. Each test
 * seeds a customer and orders through BookingFlow, then opens a screen by deep link or through
 * DSFragmentLoaderActivity. It taps rows and buttons and checks both the shown texts and the
 * stored records. openOrders and list share a tab index, and list asserts that the pager really
 * shows that tab before it reads the page. The ticket tests advance the main looper to fire the
 * screen's timed polls, and hold the server's data lock to delay a poll's answer across lifecycle
 * changes.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.coupon.CustomerEvaluateFragment;
import com.evraria.salon.booking.fragment.BookingTicketsFragment;
import com.evraria.salon.model.OrderModel;
import com.evraria.salon.order.activity.OrderConfirmActivity;
import com.evraria.salon.order.activity.OrderEvaluateConfirmActivity;
import com.evraria.salon.order.activity.RefundDetailActivity;
import com.evraria.salon.order.fragment.OrderEvaluateFragment;
import com.evraria.salon.order.fragment.QRBookingResultFragment;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.Log;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;

/** Order lists and actions, details, confirmation, reviews, refunds and booking tickets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class OrderJobsTest {

    /**
     * Prefix of an order's extra JSON fields for a paid order that is still to be used; it leaves
     * the cardNumber string open, so callers append the number and its closing quote, as in PAID +
     * "800000000001\"".
     */
    private static final String PAID = "\"status\":1,\"paymentStatus\":1,\"cardNumber\":\"";

    /** The customer's order list page as the Mine page's order link opens it, on that tab (0 all ... 3 refunds). */
    private static Activity openOrders(int tab) {
        // The tab number travels in the link, so this checks the same routing that the Mine page's
        // link uses rather than starting the activity directly.
        JumpUtils.jump2Activity(RuntimeEnvironment.getApplication(), "sharenanguache://page/schemepage=myorder&tab=" + tab);
        return Screens.startNext();
    }

    /** The list of the tab's page. */
    private static ViewGroup list(Activity orders, int tab) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.pager);
        // Fails early when the link's tab argument is lost, before any row search could give a
        // misleading miss.
        assertEquals("the link opens its tab", tab, pager.getCurrentItem());
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // Lays out the window before the list is read, since the row searches below look through
        // the list's child views.
        BookingFlow.layout(orders.getWindow().getDecorView());
        return (ViewGroup) page.getView().findViewById(R.id.list);
    }

    /**
     * Gives the date fromDays away as a string in the form the rows show, so day(5) + " 16:00"
     * matches a row's time line exactly.
     */
    private static String day(int fromDays) {
        return BookingFlow.dayOff(2, fromDays);
    }

    @Test
    public void aPaidBookingIsToUse_andConfirmingItMovesItToReview() {
        String customer = BookingFlow.customerWithWallet("od-f1", 0);
        BookingFlow.addOrder("od-f1-o", customer, "h1", day(5), "16:00", PAID + "800000000001\"");

        // Tab 1 is the to-use tab; the paid order seeded above must show its to-use label, its
        // slot and the confirm-service button.
        Activity orders = openOrders(1);
        List<String> row = Screens.texts(BookingFlow.rowWithText(list(orders, 1), "Tony 李"));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("待消费", day(5) + " 16:00", "确认服务")));
        BookingFlow.tap(list(orders, 1), "确认服务");
        BookingFlow.confirmAlert();
        // Confirming both starts the confirmation screen and, as asserted below, moves the stored
        // order from status 1 to 2.
        Intent done = Screens.nextStarted();

        assertEquals(OrderConfirmActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, BookingFlow.find("orders", "id", "od-f1-o").get("status").getAsInt());
        Screens.start(done);
        // With status 2 the same order now shows on tab 2, the to-review tab, with review and
        // book-again actions.
        List<String> toReview = Screens.texts(BookingFlow.rowWithText(list(openOrders(2), 2), "Tony 李"));
        assertTrue(toReview.toString(), toReview.containsAll(Arrays.asList("待评价", "去评价", "再次预约")));
    }

    @Test
    public void eachStateOffersItsRowActions() {
        String customer = BookingFlow.customerWithWallet("od-states", 0);
        // Six orders on one day, one per hour, so each row can be found by its time alone; each
        // carries a different mix of status, payment, review and refund fields.
        BookingFlow.addOrder("od-s1", customer, "h1", day(6), "10:00", "\"status\":1,\"paymentStatus\":0");
        BookingFlow.addOrder("od-s2", customer, "h1", day(6), "11:00", PAID + "800000000002\"");
        BookingFlow.addOrder("od-s3", customer, "h1", day(6), "12:00", "\"status\":2,\"paymentStatus\":1");
        BookingFlow.addOrder("od-s4", customer, "h1", day(6), "13:00", "\"status\":2,\"paymentStatus\":1,\"evaluationStatus\":1");
        BookingFlow.addOrder("od-s5", customer, "h1", day(6), "14:00", PAID + "800000000005\",\"refundStatus\":1");
        BookingFlow.addOrder("od-s6", customer, "h1", day(6), "15:00", "\"status\":-1,\"paymentStatus\":0");

        ViewGroup all = list(openOrders(0), 0);
        // Each entry is a time followed by the texts its row must show; subList(1, ...) drops the
        // time, so the 10:00 entry checks the unpaid row for pay and cancel buttons.
        String[][] expected = {{"10:00", "待支付", "去支付", "取消订单"}, {"11:00", "待消费", "确认服务"}, {"12:00", "待评价", "去评价", "再次预约"},
                {"13:00", "已完成", "查看评价", "再次预约"}, {"14:00", "退款中", "退款进度"}, {"15:00", "已取消", "再次预约", "删除订单"}};
        for (String[] state : expected) {
            List<String> row = Screens.texts(BookingFlow.rowWithText(all, day(6) + " " + state[0]));
            assertTrue(row.toString(), row.containsAll(Arrays.asList(state).subList(1, state.length)));
        }
        // The paid to-use row offers no refund button; the refund button shows on the order's
        // detail page instead, as the details test checks.
        assertFalse("a refund is asked for on the order's page", Screens.texts(BookingFlow.rowWithText(all, day(6) + " 11:00")).contains("申请退款"));
    }

    @Test
    public void anUnpaidBookingIsCancelled_thenDeleted() {
        String customer = BookingFlow.customerWithWallet("od-del", 0);
        BookingFlow.addOrder("od-del-o", customer, "h1", day(7), "17:00", "\"status\":1,\"paymentStatus\":0");

        Activity orders = openOrders(0);
        BookingFlow.tap(BookingFlow.rowWithText(list(orders, 0), "Tony 李"), "取消订单");
        BookingFlow.confirmAlert();
        // Cancelling an unpaid order stores status -1, and the cancelled row then offers a delete
        // button.
        assertEquals("订单已取消", BookingFlow.toast());
        assertEquals(-1, BookingFlow.find("orders", "id", "od-del-o").get("status").getAsInt());
        BookingFlow.tap(BookingFlow.rowWithText(list(orders, 0), "Tony 李"), "删除订单");
        BookingFlow.confirmAlert();

        assertEquals("订单已删除", BookingFlow.toast());
        // After the delete the row is gone, so the search returns null instead of a view.
        assertNull(BookingFlow.withText(list(orders, 0), "Tony 李"));
    }

    @Test
    public void detailsCallThroughAPrivacyNumber_andARefundMovesTheOrderToRefund() {
        String customer = BookingFlow.customerWithWallet("od-f2", 0);
        BookingFlow.addOrder("od-f2-o", customer, "h1", day(8), "18:00", PAID + "800000000007\"");

        BookingFlow.rowWithText(list(openOrders(1), 1), "Tony 李").performClick();
        Activity detail = Screens.startNext();
        List<String> texts = BookingFlow.texts(detail);
        // The detail page shows the trade number, which is "T" plus the order id, and the refund
        // button that the list row lacks.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("待消费", "Tony 李", "Tod-f2-o", "申请退款")));
        detail.findViewById(R.id.hairdresser_mobile).performClick();
        BookingFlow.pickMenu("给手艺人打电话");
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number must match tel:170 followed by eight digits.
        assertTrue(dial.getDataString(), dial.getDataString().matches("tel:170\\d{8}"));

        detail.findViewById(R.id.apply_refund).performClick();
        // Waits for the refund request to be answered before taking the refund screen that it
        // starts.
        Screens.awaitNetwork();
        Activity refund = Screens.startNext();
        BookingFlow.tap(refund.getWindow().getDecorView(), "提交");
        BookingFlow.confirmAlert();

        // Submitting the refund stores refundStatus 1, which puts the order on tab 3 with a
        // refund-progress button.
        assertEquals(1, BookingFlow.find("orders", "id", "od-f2-o").get("refundStatus").getAsInt());
        Activity refunds = openOrders(3);
        BookingFlow.tap(BookingFlow.rowWithText(list(refunds, 3), "Tony 李"), "退款进度");
        Activity flow = Screens.startNext();
        assertEquals(RefundDetailActivity.class, flow.getClass());
        assertTrue(BookingFlow.texts(flow).toString(), BookingFlow.texts(flow).containsAll(Arrays.asList("提交申请", "客服审核", "退款到账")));
    }

    @Test
    public void aQuickCutBookingIsCancelledThroughTheUrlTheCodeWritesOut() {
        String customer = BookingFlow.customerWithWallet("od-f3", 0);
        // Stored as a raw record rather than through addOrder, so that it gets its own shop, item,
        // price, bizType 6 and type 1.
        BookingFlow.add("orders", "{\"id\":\"od-f3-o\",\"tradeNo\":\"Tod-f3-o\",\"customerId\":\"" + customer + "\",\"hairdresserId\":\"h4\",\"shopId\":\"s3\","
                + "\"itemIds\":[\"i401\"],\"content\":\"快剪\",\"price\":38,\"status\":1,\"paymentStatus\":0,\"evaluationStatus\":0,\"bizType\":6,\"type\":1,"
                + "\"orderDay\":\"" + day(3) + "\",\"orderTime\":\"09:30\",\"createTime\":\"" + BookingFlow.now() + "\"}");

        BookingFlow.rowWithText(list(openOrders(0), 0), "张师傅").performClick();
        Activity detail = Screens.startNext();
        // This order is cancelled from its detail page, not from the list row.
        BookingFlow.tap(detail.getWindow().getDecorView(), "取消订单");
        BookingFlow.confirmAlert();

        assertEquals(-1, BookingFlow.find("orders", "id", "od-f3-o").get("status").getAsInt());
        assertEquals("订单已取消", BookingFlow.toast());
    }

    @Test
    public void aReviewWithTagsShowsInTheHairdressersReviews() {
        String customer = BookingFlow.customerWithWallet("od-f5", 0);
        BookingFlow.addOrder("od-f5-o", customer, "h2", day(-3), "12:00", "\"status\":2,\"paymentStatus\":1");

        Activity orders = openOrders(2);
        BookingFlow.tap(BookingFlow.rowWithText(list(orders, 2), "Kevin 王"), "去评价");
        Activity review = Screens.startNext();
        // Rates all three bars at five stars; the stored skillStar below reads back as 5.0.
        for (int id : new int[]{R.id.evaluate_skill_level, R.id.evaluate_service_level, R.id.evaluate_shampoo_level}) {
            ((RatingBar) review.findViewById(id)).setRating(5);
        }
        BookingFlow.tap(review.findViewById(R.id.evaluate_tag), "技术好");
        ((EditText) review.findViewById(R.id.evaluate_content)).setText("剪得很精神，下次还找他。");
        review.findViewById(R.id.sure_commit).performClick();
        Screens.awaitNetwork();
        assertEquals(OrderEvaluateConfirmActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        JsonObject stored = BookingFlow.find("reviews", "orderId", "od-f5-o");
        // Joins the stored hairdresser id, the JSON tag array and the skill stars into one string,
        // so the tapped tag must be stored as ["t1"] for order h2.
        assertEquals("h2 [\"t1\"] 5.0", stored.get("hairdresserId").getAsString() + " " + stored.get("tagIds") + " " + stored.get("skillStar").getAsDouble());
        // A stored review also sets the order's evaluationStatus to 1, which takes it off the
        // to-review tab and gives it a view-review button.
        assertEquals(1, BookingFlow.find("orders", "id", "od-f5-o").get("evaluationStatus").getAsInt());
        assertNull("the order left the to-review list", BookingFlow.withText(list(openOrders(2), 2), "Kevin 王"));
        BookingFlow.tap(BookingFlow.rowWithText(list(openOrders(0), 0), "Kevin 王"), "查看评价");
        List<String> mine = BookingFlow.texts(Screens.startNext());
        assertTrue(mine.toString(), mine.containsAll(Arrays.asList("剪得很精神，下次还找他。", "技术好")));

        Bundle hairdresser = new Bundle();
        // Opens the hairdresser's review list directly, keyed by the hairdresser id h2 under the
        // fragment's own argument name.
        hairdresser.putString(CustomerEvaluateFragment.HAIRDRESSER_ID, "h2");
        List<String> his = BookingFlow.texts(Screens.start(DSFragmentLoaderActivity.getFragmentInent(
                RuntimeEnvironment.getApplication(), CustomerEvaluateFragment.class.getName(), hairdresser)));
        assertTrue("the hairdresser's reviews show it: " + his, his.contains("剪得很精神，下次还找他。"));
    }

    @Test
    public void aReviewWithoutStarsIsRefused() {
        Activity review = reviewScreen("od-f5-nostar", "od-f5-n", "13:00");
        ((EditText) review.findViewById(R.id.evaluate_content)).setText("没有打星也想提交评价。");
        review.findViewById(R.id.sure_commit).performClick();

        // Submitting without any stars is refused with this toast, and no review record is stored.
        assertEquals("您还没有为星级打分哟～", BookingFlow.toast());
        assertNull(BookingFlow.find("reviews", "orderId", "od-f5-n"));
    }

    /** Three stars on each bar is no bad review: the normal tags and the satisfied hint show. */
    @Test
    public void threeStarsShowTheNormalTags() {
        Activity review = reviewScreen("od-f5-three", "od-f5-t", "14:00");
        for (int id : new int[]{R.id.evaluate_skill_level, R.id.evaluate_service_level, R.id.evaluate_shampoo_level}) {
            ((RatingBar) review.findViewById(id)).setRating(3);
        }
        List<String> tags = Screens.texts(review.findViewById(R.id.evaluate_tag));
        // Three stars bring up the normal tag set, which includes this tag and excludes one of the
        // complaint tags.
        assertTrue(tags.toString(), tags.contains("还可以") && !tags.contains("等待时间长"));
        assertEquals("此次服务哪里让你最满意?", ((EditText) review.findViewById(R.id.evaluate_content)).getHint().toString());
    }

    /** The review screen of a new customer's finished order with Kevin 王, two days ago at that time. */
    private static Activity reviewScreen(String customerId, String orderId, String time) {
        String customer = BookingFlow.customerWithWallet(customerId, 0);
        BookingFlow.addOrder(orderId, customer, "h2", day(-2), time, "\"status\":2,\"paymentStatus\":1");
        // Only the id is filled in; the fragment receives the order under the "orderentity" key,
        // and the test opens it without going through the list.
        OrderModel order = new OrderModel();
        order.id = orderId;
        Bundle args = new Bundle();
        args.putSerializable("orderentity", order);
        return Screens.start(DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), OrderEvaluateFragment.class.getName(), args));
    }

    @Test
    public void ticketsNoticeATicketTheShopHasUsed() {
        String customer = BookingFlow.customerWithWallet("od-f7", 0);
        BookingFlow.addOrder("od-f7-o", customer, "h1", day(9), "19:00", PAID + "800000000009\"");

        // The tickets screen takes no arguments and loads the customer's paid tickets itself.
        Activity tickets = Screens.start(DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), BookingTicketsFragment.class.getName(), null));
        assertTrue(BookingFlow.texts(tickets).toString(), BookingFlow.texts(tickets).containsAll(Arrays.asList("Tony 李", day(9) + " 19:00")));
        // Advances time so the screen polls at least once; while cardStatus is unset, no result
        // screen may start.
        BookingFlow.idleFor(5000);
        assertNull("an unused ticket is not reported", org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Marks the ticket as used on the server, so the next poll must open the booking result
        // fragment.
        BookingFlow.set("orders", "id", "od-f7-o", "cardStatus", "1");
        BookingFlow.idleFor(5000);

        assertEquals(QRBookingResultFragment.class.getName(), Screens.fragmentOf(Screens.nextStarted()));
    }

    /** A poll answered after the tickets screen has stopped polls no more until the screen resumes. */
    @Test
    public void ticketsPollOnlyWhileShown() {
        ActivityController<DSFragmentLoaderActivity> screen = openTicketsOf("od-f8", "18:00", "800000000010");
        // Holding the server's data lock keeps the poll's answer from being sent until the screen
        // has been paused and stopped.
        synchronized (TestSalon.server.data()) { // the poll's answer waits until the screen has stopped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            screen.pause().stop();
        }
        // Once the lock is released, the held answer arrives while the screen is stopped.
        Screens.awaitNetwork();
        synchronized (TestSalon.server.data()) { // a poll sent while stopped would wait here, running
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            Dispatcher dispatcher = OkHttpUtils.instance().okHttpClient().dispatcher();
            // Any poll sent while stopped would hang on the held lock and count as running, so
            // zero calls running or queued shows that none was sent.
            assertEquals(0, dispatcher.runningCallsCount() + dispatcher.queuedCallsCount());
        }

        // After restart and resume, polling starts again and finds the used ticket.
        screen.restart().resume();
        BookingFlow.set("orders", "id", "od-f8-o", "cardStatus", "1");
        BookingFlow.idleFor(5000);
        assertEquals(QRBookingResultFragment.class.getName(), Screens.fragmentOf(Screens.nextStarted()));
    }

    /** A used ticket that the poll reports after the tickets screen has closed opens nothing. */
    @Test
    public void ticketUsedAfterCloseOpensNothing() {
        ActivityController<DSFragmentLoaderActivity> screen = openTicketsOf("od-f9", "17:00", "800000000011");
        // The ticket is marked used before the poll fires, so the held answer reports it, but only
        // after the screen is destroyed.
        BookingFlow.set("orders", "id", "od-f9-o", "cardStatus", "1");
        synchronized (TestSalon.server.data()) { // the poll's answer waits until the screen has closed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            screen.pause().stop().destroy();
        }
        Screens.awaitNetwork();
        // The late answer starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The tickets screen of a new customer with one paid ticket (order id + "-o") at the time in nine days,
     * opened and loaded; its controller pauses, stops and closes it.
     */
    private static ActivityController<DSFragmentLoaderActivity> openTicketsOf(String id, String time, String cardNumber) {
        String customer = BookingFlow.customerWithWallet(id, 0);
        BookingFlow.addOrder(id + "-o", customer, "h1", day(9), time, PAID + cardNumber + "\"");
        // setup() takes the screen through create, start and resume, so the returned controller
        // can pause, stop and destroy it.
        ActivityController<DSFragmentLoaderActivity> screen = Robolectric.buildActivity(DSFragmentLoaderActivity.class,
                DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), BookingTicketsFragment.class.getName(), null)).setup();
        // Waits for the first load, so the callers start from a loaded list.
        Screens.awaitNetwork();
        return screen;
    }

    /** Going back to an order tab already opened reports that page as shown. */
    @Test
    public void switchingBackToATabReportsItsPage() {
        Screens.logIn("od-tabs", 1);
        JumpUtils.jump2Activity(RuntimeEnvironment.getApplication(), "sharenanguache://page/schemepage=dealbuyrecord");
        View decor = Screens.startNext().getWindow().getDecorView();
        // Page reports are logged at debug level, so the level is lowered for this test and
        // restored in the finally block, so later tests keep the original level.
        Log.LEVEL = 0; // the page reports are logged at debug level
        try {
            decor.findViewWithTag("myorder").performClick();
            Screens.awaitNetwork();
            // Clears the logs after the first switch, so only reports from going back to the
            // already opened tab count.
            ShadowLog.clear();
            decor.findViewWithTag("dealbuyrecord").performClick();
            Screens.awaitNetwork();
            // Going back must log a GAStatistics report naming the deal order tab page.
            assertTrue(ShadowLog.getLogsForTag("GAStatistics").stream().anyMatch(item -> item.msg.contains("/DealOrderTabFragment")));
        } finally {
            Log.LEVEL = Integer.MAX_VALUE;
        }
    }
}
