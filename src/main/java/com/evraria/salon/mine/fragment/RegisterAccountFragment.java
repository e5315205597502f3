/*
 * Drives phone-number sign-up. Three text watchers enable the register button only when the
 * mobile, SMS code and password fields are all non-empty, and onClick sends each tap to the
 * SMS-code, voice-code, registration or invite-code path. Requesting an SMS code may first go
 * through an image-code screen, whose OK result runs getCode again. The invite-code screen's
 * result is kept in inviteCode and later added to the registration body. Two countdown views share
 * the layout: the SMS countdown reveals the voice-code row, and the voice countdown shows the
 * voice link again when it ends.
 */
package com.evraria.salon.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.umeng.UMsgHelper;
import com.evraria.salon.user.ImageValidCodeFragment;
import com.evraria.salon.user.fragment.CustomerCompleteInfoFragment;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.BasicEditPasswordItem;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.HashMap;
import java.util.Map;

public class RegisterAccountFragment extends BaseFragmentV2 implements View.OnClickListener {

    @InjectView(R.id.register_mobile)
    private BasicEditItem registerMobile;

    @InjectView(R.id.register_pwd)
    private BasicEditPasswordItem registerPwd;

    @InjectView(R.id.register_code)
    private BasicEditItem registerCode;

    @InjectView(R.id.register_get_code)
    private CountDownTextView registerGetCode;

    @InjectView(R.id.register_language)
    private TextView registerLanguage;

    @InjectView(R.id.register_layout)
    LinearLayout languageLayout;

    @InjectView(R.id.register_language_time)
    private CountDownTextView registerLanguageTime;

    @InjectView(R.id.register)
    private Button register;

    @InjectView(R.id.main)
    private LinearLayout main;

    /**
     * Each flag records whether its field is non-empty. The watchers in setTextWatcher write them,
     * and only changeButtonColor reads them.
     */
    private boolean hasMobile;
    private boolean hasPwd;
    private boolean hasCode;

    /**
     * Each request code is drawn from UniqueIdGenerator just as its screen is launched, so
     * onActivityResult can tell the image-code and invite-code results apart. Both fields hold 0
     * until then.
     */
    private int request_code_for_image_validate_code;
    private int request_code_for_invite_code;
    /**
     * Holds null until InviteCodeFragment returns OK. It is also handed back to that screen when
     * the screen is reopened.
     */
    private String inviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(false);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.register_account_fragment, container, false);
    }

    @Override
    public void setupView() {
        super.setupView();
        // Starts disabled; only changeButtonColor enables it, once all three fields have text.
        register.setEnabled(false);
        registerMobile.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        setTextWatcher();
        registerGetCode.setFormat("获取验证码", "%s").setTimeFormatPattern("sss");
        // When the SMS countdown reports remain 50, the voice-code row becomes visible, so that
        // fallback appears only partway through the wait. The failure branch of getCode shows the
        // row at once instead.
        registerGetCode.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                super.onRun(duration, interval, remain, isCancel);
                if (remain == 50) {
                    languageLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        registerLanguageTime.setFormat("收不到验证码？试试", "电话拨打中...%s后可重新获取").setTimeFormatPattern("sss");
        // When the voice countdown reaches 0, the voice link that getLanguageCode hid is shown
        // again, so another voice call can be requested.
        registerLanguageTime.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                super.onRun(duration, interval, remain, isCancel);
                if (remain == 0) {
                    registerLanguage.setVisibility(View.VISIBLE);
                }

            }
        });

        AndroidUtils.controlKeyboardLayout(main, register);
    }

    void setTextWatcher() {

        this.registerMobile.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasMobile = true;
                } else {
                    hasMobile = false;
                }
                // Caps input at 11 characters. Deleting from the Editable re-enters this watcher,
                // which then sees 11 characters and only recomputes the flags. For example,
                // pasting 13 digits keeps the first 11.
                if (s.length() > 11) {
                    s.delete(11, s.length());
                }
                changeButtonColor();
            }
        });

        this.registerCode.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code counts; its length is not checked here or in registerAccount.
                if (s.length() > 0) {
                    hasCode = true;
                } else {
                    hasCode = false;
                }
                changeButtonColor();
            }
        });

        this.registerPwd.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasPwd = true;
                } else {
                    hasPwd = false;
                }
                // Caps the password at 20 characters, the upper end of the 6–20 range whose lower
                // bound registerAccount enforces.
                if (s.length() > 20) {
                    s.delete(20, s.length());
                }
                changeButtonColor();
            }
        });

    }

    void changeButtonColor() {
        if (hasMobile && hasCode && hasPwd) {
            register.setEnabled(true);
        } else {
            register.setEnabled(false);
        }
    }

    void getCode() {
        // The number is read once and reused in the callback. The image-code screen therefore gets
        // the number the request was made for, even if the field changes while the request is in
        // flight.
        final String phoneNum = registerMobile.getEditString();
        SalonLoading.getInstance().getSmsValidCode(getNGCActivity(), phoneNum, "4", new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                SimpleModel model = ModelParser.parseModel(json, SimpleModel.class);
                // A 200 with a true data flag means no code was sent yet: the image-code screen
                // opens, and its OK result calls getCode again. Otherwise a countdown from 59
                // starts on the get-code view and the server message is shown.
                if (stateCode == 200) {
                    // 需先通过图形验证码
                    if (model.getOriginalValue("data", false)) {
                        Bundle bundleParam = new Bundle();
                        bundleParam.putString("phone", phoneNum);
                        startFragmentForResult(ImageValidCodeFragment.class, bundleParam,
                                request_code_for_image_validate_code = UniqueIdGenerator.getRequestCode());
                    } else {
                        registerGetCode.start(59);
                        ToastUtils.toast(model.getMsg());
                    }
                } else {
                    // 发送验证码失败
                    languageLayout.setVisibility(View.VISIBLE);
                    // Any non-200 status shows the voice-code row at once as a fallback.
                    ToastUtils.toast(model.getMsg());
                }
            }
        });

    }

    void registerAccount() {
        // Two checks run in order: this minimum length, then DSUtils.checkPassWord. Either failing
        // stops before any request; the second returns without a toast of its own here.
        if (registerPwd.getEditString().length() < 6) {
            ToastUtils.toast("请输入6-20位密码");
            return;
        }

        if (!DSUtils.checkPassWord(registerPwd.getEditString())) {
            return;
        }

        JsonObject params = new JsonObject();
        params.addProperty("mobile", registerMobile.getEditString());
        params.addProperty("password", registerPwd.getEditString());
        params.addProperty("validcode", registerCode.getEditString());
        // referralCode is sent only when InviteCodeFragment has returned a non-empty code.
        if (!TextUtils.isEmpty(inviteCode)) {
            params.addProperty("referralCode", inviteCode);
        }
        SalonLoading.getInstance().post(getActivity(), "/api/register/registerLogin", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                // Parsed before the status check because the message is toasted on every outcome.
                SalonHttpResponse response = ModelParser.parseNewModel(json);
                if (stateCode == 200) {
                    // Account data is stored first, so that accountService() reads the new
                    // account's improve flag and id below.
                    Salon.instance().accountService().update(response.getData());
                    UMsgHelper.updateDeviceToken(getActivity(), true);
                    // 完善资料
                    if (accountService().getValue("improve", false)) {
                        startFragment(CustomerCompleteInfoFragment.class, null);
                    }
                    // TD统计
                    TalkingDataAppCpa.onRegister(accountService().id());

                    // finish runs whether or not the complete-info screen was started.
                    finish();
                }
                // Runs for success and failure alike; on success it comes after finish.
                ToastUtils.toast(response.getMsg());
            }
        });
    }

    public void getLanguageCode() {
        // Stricter than the check in the get-code click, which tests only length: here the number
        // also needs a leading 1. With the 11-character cap, only exactly 11 characters pass.
        if (registerMobile.getEditString().length() < 11 || !registerMobile.getEditString().startsWith("1")) {
            ToastUtils.toast("请填写正确的手机号码");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", registerMobile.getEditString());
        params.put("type", "4");
        SalonLoading.getInstance().get(getActivity(), "/api/fast/voiceValidCode", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                SimpleModel model = ModelParser.parseModel(json, SimpleModel.class);
                if (stateCode == 200) {
                    // On success the voice link is hidden and its countdown runs from 59; the
                    // countdown's listener shows the link again at 0.
                    registerLanguage.setVisibility(View.GONE);
                    registerLanguageTime.start(59);
                }
                ToastUtils.toast(model.getMsg());
            }
        });
    }

    @Override
    @OnClick({R.id.back, R.id.register_get_code, R.id.register, R.id.register_language, R.id.link_text, R.id.invite_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.register_get_code:
                GAStatistics.event(getActivity(), "SignUpPageGetMessageCodeClick");
                if (registerMobile.getEditString().length() < 11) {
                    ToastUtils.toast("请填写正确的手机号码");
                    return;
                }
                getCode();
                break;
            case R.id.register:
                GAStatistics.event(getActivity(), "SignUpPageSignUpClick");
                registerAccount();
                break;
            case R.id.register_language:
                GAStatistics.event(getActivity(), "SignUpPageGetVoiceCodeClick");
                getLanguageCode();
                break;
            case R.id.link_text:
                JumpUtils.jump2Activity(getActivity(), "http://www.salon-web.example/static/doc/reg-protocol-20160518.html?from=singlemessage&isappinstalled=0");
                break;
            case R.id.invite_code:
                // 邀请码
                Bundle bundle = new Bundle();
                // Passing the current inviteCode lets the invite screen show the earlier value.
                bundle.putString("code", inviteCode);
                startFragmentForResult(InviteCodeFragment.class, bundle,
                        request_code_for_invite_code = UniqueIdGenerator.getRequestCode());
                break;
        }
    }

    @Override
    public boolean canBack() {
        AndroidUtils.hideKeyboard(registerMobile);
        return super.canBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before super.onActivityResult, so the base class only receives OK
        // results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The two checks are independent ifs, each comparing against the code stored when its
        // screen was launched.
        if (requestCode == request_code_for_image_validate_code) {
            getCode();
        }
        if (requestCode == request_code_for_invite_code) {
            inviteCode = data.getStringExtra("invitecode");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
