/*
 * Moves an existing booking to the day and time already chosen in the inherited time picker. After
 * a confirmation dialog it posts the order id, day and time to the server, and on an HTTP 200
 * reply it reports success to the calling screen and closes.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.view.View;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.ToastUtils;

public class UpdateOrderTimeActivity extends SelectTimeActivity {
    @Override
    public boolean updateOrderTime() {
        // The dialog shows the chosen day with every hyphen turned into a slash. The update
        // request is sent only from this confirm listener.
        DialogUtils.showCenterAlert(this, "您的预约时间将调整为\n" + payMessage.showOrderDay.replace("-", "/"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject param = new JsonObject();
                param.addProperty("id", payMessage.orderid);
                param.addProperty("orderDay", payMessage.orderDay);
                param.addProperty("orderTime", payMessage.orderTime);
                SalonLoading.getInstance().post(UpdateOrderTimeActivity.this, "/api/customer/order/updateordertime", param, true, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String res, boolean isCache) {
                        SimpleMessageModel smm = ModelParser.parseModel(res, SimpleMessageModel.class);
                        // Only status 200 counts as success: the caller receives RESULT_OK and
                        // this screen closes. Any other status leaves the screen open so the user
                        // can pick again.
                        if (statusCode == 200) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        // The server's message is toasted whether or not the update succeeded.
                        ToastUtils.toast(smm.getMsg());
                    }
                });
            }
        });
        // Returns true as soon as the dialog is shown, before the user confirms or the request
        // completes.
        return true;
    }
}
