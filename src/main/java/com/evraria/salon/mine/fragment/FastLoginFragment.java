/*
 * A phone-number quick-login screen. The user enters a mobile number and an SMS code, and the
 * login button is enabled only while both fields hold text, tracked by two text watchers through
 * hasMobile and hasCode. Asking for an SMS code can first open ImageValidCodeFragment; an OK
 * result from it comes back through onActivityResult and calls getCode again. A voice-code row
 * appears partway through the SMS countdown, or right away when the SMS request fails. Other
 * routes lead to password login, registration, or WeChat OAuth, whose token and openid are checked
 * by checkWxLogin, and a successful login updates the account service and closes the screen.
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
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.umeng.UMsgHelper;
import com.evraria.salon.user.ImageValidCodeFragment;
import com.evraria.salon.user.fragment.CustomerCompleteInfoFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.PreferencesUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FastLoginFragment extends BaseFragmentV2 implements View.OnClickListener, UMAuthListener {
    /**
     * The text watchers set these from whether each field is non-empty, and changeButtonColor
     * reads both to enable or disable login.
     */
    private boolean hasMobile;
    private boolean hasCode;
    /**
     * Holds the request code of the latest image-check launch, so onActivityResult can tell that
     * launch's result apart. It stays 0 until getCode first opens the image check.
     */
    private int request_code_for_image_validate_code;
    /**
     * Obtained in setupView, so the WeChat branch of onClick depends on setupView having run.
     */
    private UMShareAPI mShareAPI;

    @InjectView(R.id.main)
    private LinearLayout main;
    @InjectView(R.id.login)
    private Button login;
    @InjectView(R.id.login_mobile)
    private BasicEditItem loginMobile;
    @InjectView(R.id.login_code)
    private BasicEditItem loginCode;
    @InjectView(R.id.login_get_code)
    private CountDownTextView loginGetCode;
    @InjectView(R.id.login_language)
    private TextView loginLanguage;
    @InjectView(R.id.login_language_time)
    private CountDownTextView loginLanguageTime;
    @InjectView(R.id.language_layout)
    LinearLayout languageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(false);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fast_login_fragment, container, false);
    }

    @Override
    public void setupView() {
        super.setupView();
        mShareAPI = UMShareAPI.get(getActivity());
        login.setEnabled(false);
        loginMobile.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The watchers are attached before the saved number is filled in, so restoring the number
        // saved by fastLogin also sets hasMobile through afterTextChanged.
        setTextWatcher();
        loginMobile.getEditText().setText(PreferencesUtils.getString(getActivity(), "loginphone", ""));
        loginGetCode.setFormat("获取验证码", "%s")
                .setTimeFormatPattern("sss");
        loginGetCode.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                super.onRun(duration, interval, remain, isCancel);
                // getCode starts this countdown at 59, so the voice-code row is revealed once the
                // remaining value falls to 50, while the SMS wait goes on.
                if (remain == 50) {
                    languageLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        loginLanguageTime.setFormat("收不到验证码？试试", "电话拨打中...%s后可重新获取").
                setTimeFormatPattern("sss");
        loginLanguageTime.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onRun(long duration, long interval, long remain, boolean isCancel) {
                super.onRun(duration, interval, remain, isCancel);
                // When the voice countdown ends, the voice link that getLanguageCode hid on
                // success is shown again, so another voice code can be asked for.
                if (remain == 0) {
                    loginLanguage.setVisibility(View.VISIBLE);
                }
            }
        });
        AndroidUtils.controlKeyboardLayout(main, login);
    }

    void setTextWatcher() {
        loginMobile.getEditText().addTextChangedListener(new TextWatcher() {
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
                // Text longer than 11 characters is cut back to 11. The delete re-enters this
                // method with the trimmed text, which then passes unchanged, so pasting 13 digits
                // keeps the first 11.
                if (s.length() > 11) {
                    s.delete(11, s.length());
                }
                changeButtonColor();

            }
        });
        loginCode.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasCode = true;
                } else {
                    hasCode = false;
                }
                changeButtonColor();

            }
        });

    }

    /**
     * Requires only that both fields are non-empty; the length check on the number happens later,
     * in fastLogin.
     */
    void changeButtonColor() {
        if (hasMobile && hasCode) {
            login.setEnabled(true);
        } else {
            login.setEnabled(false);
        }
    }

    @OnClick({R.id.login_cancel, R.id.wx_login, R.id.register_new_account, R.id.pwd_login, R.id.login,
            R.id.login_get_code, R.id.link_text, R.id.login_language
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_cancel:
                finish();
                break;
            case R.id.register_new_account:
                GAStatistics.event(getActivity(), "QuickLoginPageSignUpClick");
                // Register and password login open the new screen and then finish this one, so
                // going back does not return here.
                startFragment(RegisterAccountFragment.class, null);
                finish();
                break;
            case R.id.pwd_login:
                GAStatistics.event(getActivity(), "QuickLoginPagePasswordLoginClick");
                startFragment(CustomerLoginFragment.class, null);
                finish();
                break;
            case R.id.wx_login:
                GAStatistics.event(getActivity(), "QuickLoginPageWeChatLoginClick");
                // The outcome arrives later through this class's onComplete, onError or onCancel.
                mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.login:
                GAStatistics.event(getActivity(), "QuickLoginPageLoginClick");
                fastLogin();
                break;
            case R.id.login_get_code:
                GAStatistics.event(getActivity(), "QuickLoginPageGetMessageCodeClick");
                // The watcher caps the number at 11 characters, so this check passes only when it
                // is exactly 11 long.
                if (loginMobile.getEditString().length() < 11) {
                    ToastUtils.toast("请填写正确的手机号码");
                    return;
                }
                getCode();
                break;
            case R.id.link_text:
                JumpUtils.jump2Activity(getActivity(), "http://www.salon-app.example/static/doc/reg-protocol-20160518.html?from=singlemessage&isappinstalled=0");
                break;
            case R.id.login_language:
                GAStatistics.event(getActivity(), "QuickLoginPageGetVoiceCodeClick");
                getLanguageCode();
                break;
        }
    }

    /**
     * Requests an SMS code for the entered number with type "3", the same type the voice request
     * sends. If the status is 200 and data is true, the image check opens with the phone, and its
     * OK result calls this method again. If the status is 200 and data is false, the 59 countdown
     * starts and the server message is shown. Any other status reveals the voice-code row at once
     * and shows the message.
     */
    private void getCode() {
        SalonLoading.getInstance().getSmsValidCode(getNGCActivity(), loginMobile.getEditString(), "3", new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String responseString, boolean isCache) {
                SimpleModel simpleModel = ModelParser.parseModel(responseString, SimpleModel.class);
                if (status == 200) {
                    boolean isValid = simpleModel.getOriginalValue("data", false);
                    if (isValid) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", loginMobile.getEditString());
                        request_code_for_image_validate_code = UniqueIdGenerator.getRequestCode();
                        startFragmentForResult(ImageValidCodeFragment.class, bundle,
                                request_code_for_image_validate_code);
                    } else {
                        loginGetCode.start(59);
                        ToastUtils.toast(simpleModel.getMsg());
                    }
                } else {
                    languageLayout.setVisibility(View.VISIBLE);
                    ToastUtils.toast(simpleModel.getMsg());
                }
            }
        });
    }

    /**
     * Posts mobile and validcode to /api/fast/login. On 200 the whole response body is passed to
     * accountService().update and the push device token is refreshed. The number is then saved
     * under loginphone for setupView to prefill. An improve flag opens profile completion;
     * otherwise, when opened from SelectTimeActivity, a login BroadcastMessage goes out on the
     * EventBus. Any other status toasts the raw response body and stays open.
     */
    void fastLogin() {
        if (loginMobile.getEditString().length() < 11) {
            ToastUtils.toast("请填写正确的手机号码");
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("mobile", loginMobile.getEditString());
        params.addProperty("validcode", loginCode.getEditString());
        SalonLoading.getInstance().post(getActivity(), "/api/fast/login", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String responseString, boolean isCache) {
                if (status == 200) {
                    SimpleModel model = ModelParser.parseModel(responseString, SimpleModel.class);
                    Salon.instance().accountService().update(responseString);
                    UMsgHelper.updateDeviceToken(getActivity(), true);
                    // 下次自动带出这个值
                    PreferencesUtils.putString(getActivity(), "loginphone", loginMobile.getEditString());
                    boolean improve = model.getOriginalValue("improve", false);
                    if (improve) {
                        startFragment(CustomerCompleteInfoFragment.class, null);
                    } else if (isFromComponent(SelectTimeActivity.class)) {
                        BroadcastMessage loginedMsg = BroadcastMessage.obtain();
                        loginedMsg.what = "mesSage_WHAt_Login";
                        EventBus.getDefault().post(loginedMsg);
                    }
                    // Runs after the account update above, so the id reported is that of the
                    // account that just logged in.
                    TalkingDataAppCpa.onLogin(accountService().id());
                    finish();
                } else {
                    ToastUtils.toast(responseString);
                }
            }
        });
    }

    /**
     * Asks the server whether the WeChat openid is bound. If it is, the customer object inside
     * data becomes the account, then the token is refreshed and the login is reported. If not,
     * BindMobileFragment receives openid and wxtoken to link a phone. Both 200 paths finish
     * without a transition animation; any other status leaves the screen open with no message.
     */
    void checkWxLogin(final String token, final String openid) {
        JsonObject params = new JsonObject();
        params.addProperty("openId", openid);
        SalonLoading.getInstance().post(getActivity(), "/api/third/wxPrelogin", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String responseString, boolean isCache) {
                SimpleModel model = ModelParser.parseModel(responseString, SimpleModel.class);
                if (status == 200) {
                    boolean binding = model.getDataValue("binding", false);
                    if (binding) {
                        Salon.instance().accountService().update(model.getDataValue("customer", new JsonObject()).toString());
                        UMsgHelper.updateDeviceToken(getActivity(), true);
                        TalkingDataAppCpa.onLogin(accountService().id());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("openid", openid);
                        bundle.putString("wxtoken", token);
                        startFragment(BindMobileFragment.class, bundle);
                    }
                    finish();
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Both access_token and openid must be non-empty; otherwise a failure toast is shown and
        // no server call is made.
        if (!TextUtils.isEmpty(map.get("access_token")) && !TextUtils.isEmpty(map.get("openid"))) {
            checkWxLogin(map.get("access_token"), map.get("openid"));
        } else {
            ToastUtils.toast("微信授权失败");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }

    /**
     * Checks the number more strictly than the SMS path, also requiring a leading 1. On success
     * the voice link hides and its 59 countdown starts, and setupView's listener shows the link
     * again at zero. The server message is toasted whatever the status.
     */
    public void getLanguageCode() {
        if (loginMobile.getEditString().length() < 11 || !loginMobile.getEditString().startsWith("1")) {
            ToastUtils.toast("请填写正确的手机号码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", loginMobile.getEditString());
        params.put("type", "3");
        SalonLoading.getInstance().get(getActivity(), "/api/fast/voiceValidCode", params, true, false,
                new SalonRequestCallback() {

                    @Override
                    public void requestSuccess(Exception exception, int status, String responseString, boolean isCache) {
                        SimpleModel simpleModel = ModelParser.parseModel(responseString, SimpleModel.class);
                        if (status == 200) {
                            loginLanguage.setVisibility(View.GONE);
                            loginLanguageTime.start(59);

                        }
                        ToastUtils.toast(simpleModel.getMsg());
                    }
                });
    }

    @Override
    public boolean canBack() {
        // Hides the soft keyboard for the phone field each time back is checked, then leaves the
        // decision to the base class.
        AndroidUtils.hideKeyboard(loginMobile);
        return super.canBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return here, before super is reached. An OK result whose code matches the
        // last image-check launch retries getCode.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == request_code_for_image_validate_code) {
            getCode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
