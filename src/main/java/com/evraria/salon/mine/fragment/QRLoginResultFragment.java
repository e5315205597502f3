/*
 * Confirms a login by QR code. Tapping login sends the scanned "code" argument to
 * /api/fast/scanlogin, then toasts the server message and closes whatever the status. A user who
 * is not logged in is sent to FastLoginFragment, both on creation and again on tapping login.
 */
package com.evraria.salon.mine.fragment;

import android.os.Bundle;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class QRLoginResultFragment extends BaseFragmentV2 implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!accountService().isLogined()) {
            startFragment(FastLoginFragment.class, null);
        }
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.qr_login_result_fragment;
    }

    private void qrLogin() {
        // Repeats the onCreate check because that check only opens the login screen on top of this
        // one. If the user comes back still logged out, no request is sent and login opens again.
        if(!accountService().isLogined()) {
            startFragment(FastLoginFragment.class, null);
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("code", getStringParam("code"));
        SalonLoading.getInstance().get(getActivity(), "/api/fast/scanlogin", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                SimpleModel model = ModelParser.parseModel(result, SimpleModel.class);
                ToastUtils.toast(model.getMsg());
                finish();
            }
        });
    }

    @Override
    @OnClick({R.id.back, R.id.quite_login, R.id.login})
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and quit both only close the screen, with no request.
            case R.id.back:
            case R.id.quite_login:
                finish();
                break;
            case R.id.login:
                qrLogin();
                break;

        }
    }
}
