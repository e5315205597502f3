package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs D1-D8 and E1-E3: booking, confirmation, payment, rescheduling and quick cut. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @Test
    public void d1_d7_bookingFromTheBookButtonIsPaidFromTheWallet() {
        String customer = BookingFlow.customerWithWallet("bk-d1", 500);
        String day = BookingFlow.dayOff(2, 1);

        Activity group = Screens.launch();
        group.findViewById(R.id.actg_iv_booking).performClick();
        Activity hub = Screens.startNext();
        assertTrue(Screens.texts(hub.getWindow().getDecorView()).toString(), Screens.texts(hub.getWindow().getDecorView()).contains("我的余额 ¥500"));
        hub.findViewById(R.id.time_booking_layout).performClick();
        BookingFlow.pickSlot(Screens.startNext(), day, "14:00");
        Activity stylists = Screens.startNext();
        BookingFlow.clickRow((ViewGroup) stylists.findViewById(R.id.list), "Tony 李");
        Screens.startNext().findViewById(R.id.btn_booking).performClick();
        Activity items = Screens.startNext();
        BookingFlow.clickRow((ViewGroup) items.findViewById(R.id.project_fst_adapterlayout), "洗剪吹");
        items.findViewById(R.id.select_project_bottom_bt_ok).performClick();
        Screens.awaitNetwork();
        Activity confirm = Screens.startNext();
        confirm.findViewById(R.id.btn_pay).performClick();
        BookingFlow.pickMenu("确认");
        Activity result = Screens.startNext();

        assertTrue(Screens.texts(result.getWindow().getDecorView()).toString(), Screens.texts(result.getWindow().getDecorView()).contains("支付成功"));
        JsonObject order = BookingFlow.find("orders", "customerId", customer);
        assertEquals(day + " 14:00 h1 1", order.get("orderDay").getAsString() + " " + order.get("orderTime").getAsString() + " "
                + order.get("hairdresserId").getAsString() + " " + order.get("paymentStatus").getAsInt());
        assertEquals(312, BookingFlow.find("wallets", "customerId", customer).get("balance").getAsDouble(), 0.001);
        assertEquals("consume 188.0", BookingFlow.find("walletRecords", "customerId", customer).get("type").getAsString() + " "
                + BookingFlow.find("walletRecords", "customerId", customer).get("amount").getAsDouble());
    }
}
