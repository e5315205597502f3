/*
 * The two input fields enable the confirm button together. The code button checks the number and
 * asks for an SMS code; the server may first require an image code from ImageValidCodeFragment,
 * and the SMS request repeats when that screen returns OK. Confirm goes to the WeChat bind
 * endpoint when handleArgs found an openid, and to the rebind endpoint otherwise. The WeChat path
 * stores the returned account as a login; the rebind path updates the cached mobile and then
 * broadcasts it.
 */
package com.evraria.salon.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.umeng.UMsgHelper;
import com.evraria.salon.user.ImageValidCodeFragment;
import com.evraria.salon.user.fragment.CustomerCompleteInfoFragment;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import de.greenrobot.event.EventBus;

/**
 * Binds a mobile number, checked with an SMS code (type "3", as for the quick login). Opened from
 * the WeChat login with "openid" and "wxtoken" for a WeChat account that has no number yet: the
 * number's account gets the WeChat account and is logged in. Opened without them from the profile
 * screen: the logged-in account moves to the new number.
 */
public class BindMobileFragment extends BaseFragmentV2 implements View.OnClickListener {

    /**
     * Posted after the logged-in account moved to a new number.
     */
    public static final String MESSAGE_WHAT_MOBILE_CHANGE = "mesSage_whAt_mobile_ChAnge";

    @InjectView(R.id.bind_mobile)
    BasicEditItem mobileItem;
    @InjectView(R.id.bind_code)
    BasicEditItem codeItem;
    @InjectView(R.id.bind_get_code)
    CountDownTextView getCodeText;
    @InjectView(R.id.sure_btn)
    TextView sureBtn;

    /**
     * A non-empty value selects the WeChat mode; it is read in handleArgs, so isWxBinding and the
     * title depend on that having run.
     */
    private String openid;
    private String wxToken;
    /**
     * Set each time the image-code screen is opened, so onActivityResult can tell that screen's
     * result apart.
     */
    private int request_code_for_image_validate_code;

    @Override
    public void handleArgs() {
        super.handleArgs();
        openid = getStringParam("openid");
        wxToken = getStringParam("wxtoken");
    }

    private boolean isWxBinding() {
        return !TextUtils.isEmpty(openid);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle(isWxBinding() ? "绑定手机号" : "更换手机号");
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.bind_mobile_fragment;
    }

    @Override
    public void setupView() {
        super.setupView();
        // Starts disabled; the watcher below enables it once both fields have text.
        sureBtn.setEnabled(false);
        mobileItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        codeItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        getCodeText.setFormat("获取验证码", "%s").setTimeFormatPattern("sss");
        // One watcher serves both fields and checks both on every edit, so typing in either one
        // updates the button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only checks that the fields are non-empty; the number's format is checked on
                // click.
                sureBtn.setEnabled(mobileItem.getEditString().length() > 0 && codeItem.getEditString().length() > 0);
            }
        };
        mobileItem.getEditText().addTextChangedListener(watcher);
        codeItem.getEditText().addTextChangedListener(watcher);
    }

    @Override
    @OnClick({R.id.bind_get_code, R.id.sure_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_get_code:
                // No request is sent for a malformed number.
                if (!isMobile(mobileItem.getEditString())) {
                    ToastUtils.toast("请填写正确的手机号码");
                    return;
                }
                getCode();
                break;
            case R.id.sure_btn:
                // The code field is not checked here: the button is enabled only while it has
                // text.
                if (!isMobile(mobileItem.getEditString())) {
                    ToastUtils.toast("请填写正确的手机号码");
                    return;
                }
                if (isWxBinding()) {
                    bindWxMobile();
                } else {
                    rebindMobile();
                }
                break;
        }
    }

    /**
     * Only the length and the leading digit are checked; e.g. 12345678901 passes, while 1234567890
     * (10 chars) and 22345678901 fail.
     */
    private static boolean isMobile(String mobile) {
        return mobile.length() == 11 && mobile.startsWith("1");
    }

    /**
     * A 200 reply with data true asks for the image code first; the request is repeated from
     * onActivityResult.
     */
    void getCode() {
        // Captured once, so the image-code screen gets the number the request was made for even if
        // the field changes.
        final String phoneNum = mobileItem.getEditString();
        SalonLoading.getInstance().getSmsValidCode(getNGCActivity(), phoneNum, "3", new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                SimpleModel model = ModelParser.parseModel(json, SimpleModel.class);
                // getOriginalValue returns the false default when data is missing, so only an
                // explicit true asks for the image code.
                if (stateCode == 200 && model.getOriginalValue("data", false)) {
                    Bundle bundleParam = new Bundle();
                    bundleParam.putString("phone", phoneNum);
                    // The request code is stored in the same call, so onActivityResult can match
                    // it. The method returns here without a countdown or toast.
                    startFragmentForResult(ImageValidCodeFragment.class, bundleParam,
                            request_code_for_image_validate_code = UniqueIdGenerator.getRequestCode());
                    return;
                }
                if (stateCode == 200) {
                    // The 59-second countdown starts only on success; the server message is shown
                    // in every case.
                    getCodeText.start(59);
                }
                ToastUtils.toast(model.getMsg());
            }
        });
    }

    /**
     * The reply's data is the account, stored like after a login.
     */
    void bindWxMobile() {
        // The WeChat identity from the login screen goes with the number and the SMS code the user
        // typed.
        JsonObject params = new JsonObject();
        params.addProperty("openId", openid);
        params.addProperty("accessToken", wxToken);
        params.addProperty("mobile", mobileItem.getEditString());
        params.addProperty("validcode", codeItem.getEditString());
        SalonLoading.getInstance().post(getActivity(), "/api/third/wxBind", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                SalonHttpResponse response = ModelParser.parseNewModel(json);
                if (stateCode == 200) {
                    // The reply's account is stored before the checks below, which read it through
                    // accountService().
                    Salon.instance().accountService().update(response.getData());
                    UMsgHelper.updateDeviceToken(getActivity(), true);
                    // The improve flag comes from the account just stored; when it is set, the
                    // profile-completion screen opens before this one closes.
                    if (accountService().getValue("improve", false)) {
                        startFragment(CustomerCompleteInfoFragment.class, null);
                    }
                    TalkingDataAppCpa.onLogin(accountService().id());
                    finish();
                }
                // Shown on success and on failure alike; on failure the screen stays open for
                // another try.
                ToastUtils.toast(response.getMsg());
            }
        });
    }

    void rebindMobile() {
        // Captured so the cache receives the number that was sent, not the field's text when the
        // reply arrives.
        final String mobile = mobileItem.getEditString();
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        params.addProperty("validcode", codeItem.getEditString());
        SalonLoading.getInstance().post(getActivity(), "/api/customer/me/mobileRebind", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                if (stateCode == 200) {
                    // The cache is updated before the broadcast, so receivers that reload from the
                    // cache (CustomerInfoFragment calls setData(null)) show the new number.
                    accountService().putValue("mobile", mobile);
                    BroadcastMessage message = BroadcastMessage.obtain();
                    message.what = MESSAGE_WHAT_MOBILE_CHANGE;
                    EventBus.getDefault().post(message);
                    finish();
                }
                ToastUtils.toast(ModelParser.parseModel(json, SimpleModel.class).getMsg());
            }
        });
    }

    @Override
    public boolean canBack() {
        // The keyboard is hidden before the screen closes.
        AndroidUtils.hideKeyboard(mobileItem);
        return super.canBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled image-code screen sends nothing; the user can tap the code button again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Repeats the SMS request with the number now in the field, after the image code was
        // accepted.
        if (requestCode == request_code_for_image_validate_code) {
            getCode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
