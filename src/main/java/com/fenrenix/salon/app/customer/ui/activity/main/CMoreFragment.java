/*
 * Shows the customer's More screen, with rows that open the recruit, address and about screens and
 * a row for logout. On each resume, initData checks login status and shows the logout row and its
 * two divider lines only when the user is logged in. Logout asks for confirmation and calls the
 * server. On a reply with a body and no exception, it clears the stored token and opens the fast
 * login screen.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.ui.activity.mine.CusRecruitActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.customer.ui.activity.more.CusAboutActivity;
import com.fenrenix.salon.app.customer.ui.activity.more.CusAdressActivity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

public class CMoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the fragment most recently built by getInstance; each call replaces it with a new one.
     */
    public static CMoreFragment instance;

    public static CMoreFragment getInstance() {
        instance = new CMoreFragment();
        return instance;
    }

    private LinearLayout ll_cus_more_recruit, ll_cus_more_address, ll_cus_more_about, ll_cus_more_exit;

    private View v_exit_bottom_line, v_exit_up_line;

    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.act_cus_more, null);
    }

    @Override
    public void initWidget(View view) {
        setTitleBg(view, R.color.fra_order_title_bg_color);
        showTitle(view, R.string.act_cmain_txt_more);

        ll_cus_more_recruit = (LinearLayout) view.findViewById(R.id.ll_cus_more_recruit);
        ll_cus_more_address = (LinearLayout) view.findViewById(R.id.ll_cus_more_address);
        ll_cus_more_about = (LinearLayout) view.findViewById(R.id.ll_cus_more_about);
        ll_cus_more_exit = (LinearLayout) view.findViewById(R.id.ll_cus_more_exit);

        v_exit_bottom_line = view.findViewById(R.id.v_exit_bottom_line);
        v_exit_up_line = view.findViewById(R.id.v_exit_up_line);

    }

    @Override
    public void addListener() {
        ll_cus_more_recruit.setOnClickListener(this);
        ll_cus_more_address.setOnClickListener(this);
        ll_cus_more_about.setOnClickListener(this);
        ll_cus_more_exit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks login on every return to this screen, so the logout row reflects a login or
        // logout made elsewhere.
        initData();
    }

    @Override
    public void initData() {
        // The logout row and the lines above and below it are always hidden or shown together.
        if (!SalonLoading.getInstance().token.checkLoginStatus()) {
            ll_cus_more_exit.setVisibility(View.GONE);
            v_exit_bottom_line.setVisibility(View.GONE);
            v_exit_up_line.setVisibility(View.GONE);

        } else {
            ll_cus_more_exit.setVisibility(View.VISIBLE);
            v_exit_bottom_line.setVisibility(View.VISIBLE);
            v_exit_up_line.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cus_more_recruit:
                toRecruit();
                break;

            case R.id.ll_cus_more_address:
                toAddress();
                break;

            case R.id.ll_cus_more_about:
                toAbout();
                break;

            case R.id.ll_cus_more_exit:
                toExit();
                break;

            default:
                break;
        }
    }

    private void toExit() {
        // Confirm sends the logout request; cancel does nothing here.
        DialogUtil.getInstance().showCommonDialog(getActivity(), new DialogInfoEntity("退出登录", "你确认要退出登录？", "否", "是"), new DialogUtil.CommonDialogListener() {
            @Override
            public void clickConfirm() {
                SalonLoading.getInstance().logout(getActivity(), false, new SalonRequest.SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                        Log.d("logout_cp:", result + "-->e:" + e);
                        // The token is cleared only when the server replies with a body and no
                        // exception. Otherwise the user stays logged in and no message appears.
                        if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                            ToastUtil.toast("已成功退出！");
                            SalonLoading.getInstance().token.cleanToken();

                            // Opens the fast login screen; this code does not finish the hosting
                            // activity.
                            Intent intentLogin = new Intent(getActivity(), FastLoginActivity.class);
                            startActivity(intentLogin);
                        }
                    }
                });
            }

            @Override
            public void clickCancel() {

            }
        });
    }

    private void toAbout() {
        Intent intent_about = new Intent(getActivity(), CusAboutActivity.class);
        startActivity(intent_about);
    }

    private void toAddress() {
        Intent intent_adrress = new Intent(getActivity(), CusAdressActivity.class);
        startActivity(intent_adrress);
    }

    private void toRecruit() {
        Intent intent_recruit = new Intent(getActivity(), CusRecruitActivity.class);
        startActivity(intent_recruit);
    }
}
