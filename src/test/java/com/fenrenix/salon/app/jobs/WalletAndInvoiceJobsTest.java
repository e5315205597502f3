/*
 * Checks the wallet, statements, balance refund and invoicing screens against the JSON data behind
 * TestSalon.server. Each test adds its own customer, wallet and orders through addTo and reads the
 * results back through find. Screens are reached as a user reaches them, through the wallet link
 * or the More page's invoice entry, and each next screen is taken with Screens.startNext. Lists
 * are laid out tall with StartAndCityJobsTest.layOutTall so their server rows bind, while taps and
 * toasts come from LoginJobsTest and popups from ProfileJobsTest. Assertions compare the shown
 * texts and the records each action leaves on the server, such as a failed recharge order, a
 * wallet emptied by a refund, or a stored invoice.
 */
package com.fenrenix.salon.app.jobs;

import static com.fenrenix.salon.app.jobs.LoginJobsTest.tap;
import static com.fenrenix.salon.app.jobs.LoginJobsTest.toast;
import static com.fenrenix.salon.app.jobs.StartAndCityJobsTest.click;
import static com.fenrenix.salon.app.jobs.StartAndCityJobsTest.layOutTall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.invoice.fragment.InvoiceResultFragment;
import com.evraria.salon.invoice.fragment.TransparentShowPhotoFragment;
import com.evraria.salon.mine.fragment.UserMoreFragment;
import com.evraria.salon.user.activity.PayDealCardActivity;
import com.evraria.salon.user.activity.RechargeDescriptionActivity;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Wallet balance and top-up, statements and balance refund, invoices and their history. */
@RunWith(RobolectricTestRunner.class)
public class WalletAndInvoiceJobsTest {

    /** Adds items to a collection of the stand-in's state, each given as JSON. */
    private static void addTo(String collection, String... items) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            // Each string is parsed as JSON and appended under a lock on the data; the named
            // collection must already exist there as an array.
            for (String item : items) data.getAsJsonArray(collection).add(JsonParser.parseString(item));
        }
    }

    /** A copy of the first item of a collection whose field has the value, or null. */
    private static JsonObject find(String collection, String field, String value) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray(collection)) {
                JsonElement v = e.getAsJsonObject().get(field);
                // Items without the field are skipped; the match compares the field's string form,
                // and the returned copy cannot change the server's data.
                if (v != null && value.equals(v.getAsString())) return e.getAsJsonObject().deepCopy();
            }
            return null;
        }
    }

    /** A customer of its own whose wallet holds the balance (with that gift part). */
    private static String customerWithWallet(String id, double balance, double gift) {
        Screens.logIn(id, 1);
        // With 120 and a gift of 20, the balance page shows "120" and "含赠送金额¥20.00".
        addTo("wallets", "{\"customerId\": \"" + id + "\", \"balance\": " + balance + ", \"giftAmount\": " + gift + "}");
        return id;
    }

    /** My balance as the wallet link (mywallet) opens it from a page that shows the link. */
    private static Activity openMyBalance() {
        // A bare Robolectric activity is the page the link is followed from; jump2Activity starts
        // the balance page and startNext creates it.
        JumpUtils.jump2Activity(Robolectric.setupActivity(Activity.class), "sharenanguache://page/mywallet=1");
        Activity balance = Screens.startNext();
        // A tall layout binds the balance and offers loaded from the server.
        layOutTall(balance.getWindow().getDecorView());
        return balance;
    }

    @Test
    public void topUpGoesToThePaymentStandInWhichAnswersUnpaid_theBalanceStays() {
        String me = customerWithWallet("jg-g5", 120, 20);
        Activity balance = openMyBalance();
        List<String> shown = Screens.texts(balance.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("我的余额", "120", "含赠送金额¥20.00", "充300送50", "充500送100")));

        ListView offers = (ListView) balance.findViewById(R.id.list);
        // Position 1 is the second offer, 300 with 50 given, which the payment screen then shows.
        offers.performItemClick(offers.getChildAt(1), 1, 1);
        Intent payIntent = Screens.nextStarted();
        assertEquals(PayDealCardActivity.class.getName(), payIntent.getComponent().getClassName());
        Activity pay = Screens.start(payIntent);
        shown = Screens.texts(pay.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("充300送50", "￥300", "￥50")));

        tap(pay.findViewById(R.id.btn_pay)); // WeChat Pay is chosen first
        assertEquals("请先安装微信", toast());
        // Switching to Alipay lets the pay button go on to the payment step, which answers unpaid.
        tap(pay.findViewById(R.id.ali_pay));
        tap(pay.findViewById(R.id.btn_pay));
        assertEquals("支付已取消", toast());
        assertFalse(pay.isFinishing());
        // The recharge order is still created on the server, with notice FAIL, while the wallet
        // stays at 120.
        JsonObject trade = find("rechargeOrders", "customerId", me);
        assertEquals("FAIL", trade.get("notice").getAsString());
        assertEquals(120, find("wallets", "customerId", me).get("balance").getAsDouble(), 0);

        tap(balance.findViewById(R.id.tv_recharge_instructions));
        // The recharge instructions link opens its description screen.
        assertEquals(RechargeDescriptionActivity.class.getName(), Screens.startNext().getClass().getName());
    }

    @Test
    public void aWalletPaymentIsAStatementLine_aRefundMovesTheBalanceIntoTheRefundFlow() {
        String me = customerWithWallet("jg-g6", 120, 20);
        // One recharge line of 188 with 20 given, and one consume line of 68 tied to an order,
        // both for this customer.
        addTo("walletRecords", "{\"id\": \"jg-g6-r1\", \"customerId\": \"jg-g6\", \"type\": \"recharge\", \"amount\": 188, \"giftAmount\": 20,"
                        + " \"title\": \"充值 充168送20\", \"orderId\": \"\", \"time\": \"2024-06-01 10:00:00\"}",
                "{\"id\": \"jg-g6-r2\", \"customerId\": \"jg-g6\", \"type\": \"consume\", \"amount\": 68, \"title\": \"洗剪吹 Tony 李\","
                        + " \"orderId\": \"jg-g6-o1\", \"time\": \"2024-06-02 15:00:00\"}");
        Activity balance = openMyBalance();
        click(balance, "余额明细");
        Activity detail = Screens.startNext();
        // a device's TabHost selects its first tab when it is added; Robolectric's leaves that out
        ((TabHost) detail.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        List<String> lines = layOutTall(detail.getWindow().getDecorView());
        // Consumption shows as a negative amount and a recharge as a positive one, each with one
        // decimal, and the recharge's gift part appears on its own line.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("洗剪吹 Tony 李", "-68.0", "2024-06-02 15:00:00", "充值 充168送20", "+188.0", "含赠送¥20.00")));

        // The click listener is on the row holding the refund text, so the row is tapped.
        tap((android.view.View) balance.findViewById(R.id.tv_balance_detail_refund).getParent());
        Activity refund = Screens.startNext();
        List<String> shown = Screens.texts(refund.getWindow().getDecorView());
        // The refundable amount is the balance less the gift: 120 − 20 = 100, out of 120 in all.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("您的可退余额：¥100", "账户总余额：¥120", "提交后100元将退回支付渠道", "不想用了")));
        tap(refund.findViewById(R.id.tv_refund_commit));
        assertEquals("请选择退款原因。", toast());
        // Child 1 of the reason group is picked; committing with no reason only shows a toast.
        tap(((android.view.ViewGroup) refund.findViewById(R.id.al_reason)).getChildAt(1));
        tap(refund.findViewById(R.id.tv_refund_commit));
        assertEquals("退款申请已提交", toast());
        assertTrue(refund.isFinishing());
        // After the refund the server wallet's balance is 0, the whole 120, not only the
        // refundable 100.
        assertEquals(0, find("wallets", "customerId", me).get("balance").getAsDouble(), 0);

        // back on the balance page, which opens the refund tab of the statements
        Activity refunds = Screens.startNext();
        lines = layOutTall(refunds.getWindow().getDecorView());
        // The refund tab lists the 100 in progress, with a link to its flow.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("退款中", "¥100.00", "查看退款流程")));
        tap((android.view.View) refunds.findViewById(R.id.tv_balance_detail_refund).getParent());
        lines = layOutTall(Screens.startNext().getWindow().getDecorView());
        // The flow page shows its three steps and the refunded amount.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("提交申请", "审核中", "退款完成")) && lines.toString().contains("退款金额 ¥100.00"));
    }

    /** A paid booking of the customer, as the cashier leaves it (paymentStatus 1). */
    private static String paidOrder(String customerId, String orderId, String shopId, String content, int price, int paymentStatus) {
        // The status is fixed at 2 and the payment status is as given; the creation day digit is
        // price % 7, so 188 gives 6, 880 gives 5 and 720 gives 6.
        addTo("orders", "{\"id\": \"" + orderId + "\", \"tradeNo\": \"t-" + orderId + "\", \"customerId\": \"" + customerId + "\", \"hairdresserId\": \"h1\","
                + " \"shopId\": \"" + shopId + "\", \"content\": \"" + content + "\", \"price\": " + price + ", \"totalPrice\": " + price + ", \"status\": 2,"
                + " \"paymentStatus\": " + paymentStatus + ", \"evaluationStatus\": 0, \"bizType\": 1, \"createTime\": \"2024-06-0" + price % 7 + " 10:00:00\"}");
        return orderId;
    }

    /** The invoice page as More's "invoice" entry opens it. */
    private static Activity openInvoices() {
        // LoginJobsTest.open shows the More fragment, and its invoice entry is tapped.
        tap(LoginJobsTest.open(UserMoreFragment.class, null).findViewById(R.id.invoice));
        return Screens.startNext();
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void invoiceForPaidOrders_companyNeedsTaxNumber_ordersInvoicedOnce() {
        String me = Screens.logIn("jg-g7", 1);
        paidOrder(me, "jg-g7-o1", "s1", "洗剪吹", 188, 1);
        paidOrder(me, "jg-g7-o2", "s2", "空气烫", 880, 1);
        // The 720 order has paymentStatus 0, so it is not offered for an invoice.
        paidOrder(me, "jg-g7-o3", "s2", "染发", 720, 0);
        Activity invoices = openInvoices();
        tap(invoices.findViewById(R.id.hair_project));
        Activity orders = Screens.startNext();
        List<String> shown = layOutTall(orders.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("美发项目", "洗剪吹", "空气烫")) && !shown.contains("染发"));
        tap(orders.findViewById(R.id.all_choose));
        shown = Screens.texts(orders.getWindow().getDecorView());
        // Choosing all sums the two paid orders: 188 + 880 = 1068, in 2 orders.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("共1068元", "2个订单")));
        tap(orders.findViewById(R.id.next_btn));

        Activity form = Screens.startNext();
        assertTrue(Screens.texts(form.getWindow().getDecorView()).contains("*美发服务费"));
        type(form, R.id.invoice_title_name, "上海某某科技有限公司");
        type(form, R.id.name, "林小姐");
        type(form, R.id.mobile, "13800000007");
        type(form, R.id.address, "漕溪北路88号");
        tap(form.findViewById(R.id.city));
        // The location popup's confirm keeps its default pick, and settle lets that pick reach the
        // form.
        tap(ProfileJobsTest.latestPopup().getContentView().findViewById(R.id.confirm_txt));
        ProfileJobsTest.settle();
        assertTrue(Screens.texts(form.getWindow().getDecorView()).contains("上海市/上海市/徐汇区"));
        tap(form.findViewById(R.id.commit));
        // With a company title the tax number is required, so the first commit only shows a toast.
        assertEquals("请输入发票税号", toast());

        type(form, R.id.invoice_number, "91310000MA1FL0XX1X");
        tap(form.findViewById(R.id.more_info)); // the optional remarks, with a sample invoice to look at
        View more = ProfileJobsTest.latestPopup().getContentView();
        tap(more.findViewById(R.id.example));
        Intent photo = Screens.nextStarted();
        assertEquals(TransparentShowPhotoFragment.class.getName(), Screens.fragmentOf(photo));
        // The sample image's link ends with the invoice sample image path.
        assertTrue(photo.getStringArrayListExtra("image_urls").get(0).endsWith("/salon/api/pub/img/img-invoice-sample"));
        // The photo screen is started to check that it opens; the test then goes on with the
        // remarks popup it still holds.
        Screens.start(photo);
        ((EditText) more.findViewById(R.id.sub_edit)).setText("请开在6月");
        tap(more.findViewById(R.id.commit));
        // Committing the form opens a confirm popup, whose own commit submits the invoice.
        tap(form.findViewById(R.id.commit));
        tap(ProfileJobsTest.latestPopup().getContentView().findViewById(R.id.commit));
        JsonObject invoice = find("invoices", "customerId", me);
        // Both orders are stored, o2 before o1, with a total of 1068, the tax number and the
        // remarks typed in the popup.
        assertEquals("[\"jg-g7-o2\",\"jg-g7-o1\"]", invoice.get("orderIds").toString());
        assertEquals(1068, invoice.get("invoiceTotalAmount").getAsDouble(), 0);
        assertEquals("91310000MA1FL0XX1X", invoice.get("taxNumber").getAsString());
        assertEquals("请开在6月", invoice.get("invoiceRemarks").getAsString());
        assertEquals(InvoiceResultFragment.class.getName(), Screens.fragmentOf(Screens.nextStarted()));

        // the invoiced orders are offered no more; the invoice is in the history
        tap(invoices.findViewById(R.id.hair_project));
        Activity again = Screens.startNext();
        ProfileJobsTest.settle();
        // With both paid orders invoiced, the project list is empty and shows its empty message.
        assertTrue(layOutTall(again.getWindow().getDecorView()).contains("您目前没有可开票项目哦～"));
        tap(invoices.findViewById(R.id.invoice_history));
        shown = layOutTall(Screens.startNext().getWindow().getDecorView());
        // The new invoice is listed as in progress with its 1068 total.
        assertTrue(shown.toString(), shown.toString().contains("开票中") && shown.toString().contains("1068"));
    }

    @Test
    public void anInvoiceInTheHistoryShowsItsDetailsAndItsOrdersByShop() {
        String me = Screens.logIn("jg-g8", 1);
        paidOrder(me, "jg-g8-o1", "s1", "洗剪吹", 188, 1);
        paidOrder(me, "jg-g8-o2", "s2", "空气烫", 880, 1);
        // The invoice is added as already sent, covering both paid orders.
        addTo("invoices", "{\"id\": \"jg-g8-i1\", \"invoiceId\": \"jg-g8-i1\", \"customerId\": \"jg-g8\", \"orderIds\": [\"jg-g8-o1\", \"jg-g8-o2\"],"
                + " \"invoiceType\": \"普通发票\", \"titleType\": \"1\", \"invoiceTitleName\": \"上海某某科技有限公司\", \"taxNumber\": \"91310000MA1FL0XX1X\","
                + " \"invoiceContent\": \"美发服务费\", \"addressee\": \"林小姐\", \"tel\": \"13800000007\", \"location\": \"上海市/上海市/徐汇区\","
                + " \"address\": \"漕溪北路88号\", \"invoiceTotalAmount\": 1068, \"status\": \"已寄出\", \"statusFontColor\": \"#00c024\","
                + " \"courierNumber\": \"SF1234567890\", \"createDate\": \"2024-06-10 10:00:00\"}");
        Activity invoices = openInvoices();
        tap(invoices.findViewById(R.id.invoice_history));
        Activity history = Screens.startNext();
        layOutTall(history.getWindow().getDecorView());
        // The first history row is this customer's only invoice.
        tap(((android.view.ViewGroup) history.findViewById(R.id.recycler_view)).getChildAt(0));
        Activity detail = Screens.startNext();
        List<String> shown = Screens.texts(detail.getWindow().getDecorView());
        // The address shows as location and street joined by a space, and the order count as
        // "共2个订单".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("发票详情", "已寄出", "普通发票", "上海某某科技有限公司", "91310000MA1FL0XX1X",
                "美发服务费", "SF1234567890", "上海市/上海市/徐汇区 漕溪北路88号", "共2个订单", "2024-06-10 10:00:00")));

        tap(detail.findViewById(R.id.project_detail_btn));
        shown = layOutTall(Screens.startNext().getWindow().getDecorView());
        // The order list shows the shop names for s1 and s2 next to their services.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("徐汇旗舰店", "洗剪吹", "静安店", "空气烫")));
    }
}
