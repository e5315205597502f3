/*
 * Runs the password login screen: the login button stays disabled until both fields hold text, and
 * the last saved mobile number is filled in. On tap, the trimmed number must be 11 characters
 * before it and the password are posted to the customer login API. A 200 reply stores the returned
 * account, refreshes the push device token, saves the number for next time, opens the
 * complete-info page if the account asks for it, reports the login and closes this page. Any other
 * status shows the server's message.
 */
package com.evraria.salon.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.umeng.UMsgHelper;
import com.evraria.salon.user.activity.ForgetPassWordActivity;
import com.evraria.salon.user.fragment.CustomerCompleteInfoFragment;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.PreferencesUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.BasicEditPasswordItem;
import com.tendcloud.appcpa.TalkingDataAppCpa;

/**
 * Login with mobile number and password. Quick login (SMS code) and sign-up are one tap away, as
 * on FastLoginFragment.
 */
public class CustomerLoginFragment extends BaseFragmentV2 implements View.OnClickListener {

    /**
     * main is only used to move the layout with the keyboard, together with the login button.
     */
    @InjectView(R.id.main)
    private LinearLayout main;
    @InjectView(R.id.login_mobile)
    private BasicEditItem loginMobile;
    @InjectView(R.id.login_pwd)
    private BasicEditPasswordItem loginPwd;
    @InjectView(R.id.login)
    private Button login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(false);
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.customer_login_fragment;
    }

    @Override
    public void setupView() {
        super.setupView();
        // Enabled once both fields hold text.
        login.setEnabled(false);
        // The number input type limits the keyboard, but login() still checks only the length of
        // what was entered.
        loginMobile.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // One watcher is shared by both fields, so a change in either one checks both.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces count here, so a mobile field holding only spaces enables the button;
                // login() then trims it and rejects it.
                login.setEnabled(loginMobile.getEditString().length() > 0 && loginPwd.getEditString().length() > 0);
            }
        };
        loginMobile.getEditText().addTextChangedListener(watcher);
        loginPwd.getEditText().addTextChangedListener(watcher);
        // The number of the last quick login, as FastLoginFragment fills it in.
        loginMobile.getEditText().setText(PreferencesUtils.getString(getActivity(), "loginphone", ""));
        AndroidUtils.controlKeyboardLayout(main, login);
    }

    @Override
    @OnClick({R.id.login_cancel, R.id.login, R.id.fast_login, R.id.register_new_account, R.id.forget_password})
    public void onClick(View v) {
        // Quick login and sign-up finish this page after starting theirs, so Back does not return
        // here. The password reset leaves this page open underneath.
        switch (v.getId()) {
            case R.id.login_cancel:
                finish();
                break;
            case R.id.login:
                login();
                break;
            case R.id.fast_login:
                startFragment(FastLoginFragment.class, null);
                finish();
                break;
            case R.id.register_new_account:
                startFragment(RegisterAccountFragment.class, null);
                finish();
                break;
            case R.id.forget_password:
                // A logged-out user resets the password from the number, as ForgetPassWordActivity asks for it.
                startActivity(new Intent(getActivity(), ForgetPassWordActivity.class));
                break;
        }
    }

    void login() {
        final String mobile = loginMobile.getEditString().trim();
        // Only the length is checked: "13800138000" (11) passes, while 10 or 12 characters show
        // the toast and send nothing.
        if (mobile.length() != 11) {
            ToastUtils.toast("请填写正确的手机号码");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        // The password is sent untrimmed, unlike the mobile number.
        params.addProperty("password", loginPwd.getEditString());
        SalonLoading.getInstance().post(getActivity(), "/api/pub/customer/login", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                // The reply is parsed before the status check so that the failure branch can show
                // its message.
                SalonHttpResponse response = ModelParser.parseNewModel(json);
                if (stateCode == 200) {
                    // The reply's data is the account, stored before anything reads it.
                    Salon.instance().accountService().update(response.getData());
                    UMsgHelper.updateDeviceToken(getActivity(), true);
                    // The number is saved only after a successful login; setupView reads it back
                    // next time.
                    PreferencesUtils.putString(getActivity(), "loginphone", mobile);
                    // The improve flag is read from the account just stored. The complete-info
                    // page is started before finish(), so it opens in place of this one.
                    if (accountService().getValue("improve", false)) {
                        startFragment(CustomerCompleteInfoFragment.class, null);
                    }
                    // The id is read after update(), so it belongs to the account that just logged
                    // in.
                    TalkingDataAppCpa.onLogin(accountService().id());
                    finish();
                } else {
                    ToastUtils.toast(response.getMsg());
                }
            }
        });
    }

    @Override
    public boolean canBack() {
        // Hides the keyboard before the base class decides whether Back may close the page.
        AndroidUtils.hideKeyboard(loginMobile);
        return super.canBack();
    }
}
