/*
 * Lets the logged-in user set a new password by confirming an SMS code sent to the account's
 * mobile number. setupView masks that number and adds text watchers that enable the confirm button
 * only while both the code and new-password fields hold text. A tap on get-code calls getSmsCode.
 * That call either opens ImageValidCodeFragment first, whose OK result repeats the request, or
 * starts a 60-second countdown; the countdown's Timer ticks reach the views through handler.
 * commit posts mobile, code and password to the reset endpoint and, on HTTP 200, updates the
 * account from the response, logs out and finishes.
 */
package com.evraria.salon.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.user.ImageValidCodeFragment;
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
import com.evraria.salonlibrary.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPassWordActivity extends BaseActivityV2 implements View.OnClickListener {

    @InjectView(R.id.phone_edt)
    ClearEditText phoneEdit;

    @InjectView(R.id.code_edit)
    ClearEditText codeEdit;

    @InjectView(R.id.get_code_txt)
    TextView getCodeTxt;

    @InjectView(R.id.new_pass_word_edit)
    ClearEditText newPassWordEdit;
    @InjectView(R.id.confim_txt)
    TextView confimTxt;

    @InjectView(R.id.pass_word_show_hide_img)
    ImageView showHideImg;

    @InjectView(R.id.change_pass_word_notice_txt)
    TextView noticeTxt;

    @InjectView(R.id.user_phone_txt)
    TextView userPhoneTxt;

    @InjectView(R.id.notice_layout)
    View noticeLayout;

    /**
     * Set by the text watchers to whether each field is non-empty; changeConfimBtnStyle reads both
     * together.
     */
    boolean isCode;
    boolean isPassWord;
    /**
     * Starts true, so the first tap on the eye icon switches the password field to hidden input.
     */
    boolean showPassWord = true;

    private Timer timer = null;        // 网络获取倒计时 timer
    private TimerTask timerTask = null;
    private final int TIMER_FLAG = 0;
    /**
     * Seconds left in the countdown; decremented on the timer thread, shown by handler, and reset
     * to 60 by stopTimer.
     */
    private int codenum = 60;

    /**
     * Holds the request code generated when ImageValidCodeFragment is opened, so onActivityResult
     * can match that result.
     */
    private int request_code_for_image_validate_code;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.reset_password_activity);
    }

    @Override
    public void setupView() {
        super.setupView();
        showPhoneNum();
        noticeTxt.setText("点击获取验证码后我们会将校验码发送到您的手机");
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    isCode = false;
                } else {
                    isCode = true;
                }
                changeConfimBtnStyle();

            }
        });
        newPassWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    isPassWord = true;
                } else {
                    isPassWord = false;
                }
                changeConfimBtnStyle();
            }
        });
    }

    @OnClick({R.id.get_code_txt, R.id.confim_txt, R.id.pass_word_show_hide_img})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confim_txt:
                commit();
                break;
            case R.id.get_code_txt:
                getSmsCode();
                break;
            case R.id.pass_word_show_hide_img:
                changePassWordShowStyle();
                break;
        }
    }

    @Override
    public boolean canBack() {
        // Hides the soft keyboard before the base class decides whether back may proceed.
        AndroidUtils.hideKeyboard(codeEdit);
        return super.canBack();
    }

    /**
     * The confirm listener is attached only while both flags are true and removed otherwise, so
     * commit cannot be reached with an empty code or password; the red or disabled style is
     * swapped at the same time.
     */
    private void changeConfimBtnStyle() {
        if (isCode && isPassWord) {
            confimTxt.setOnClickListener(this);
            confimTxt.setClickable(true);
            confimTxt.setBackgroundResource(R.color.main_color_red_color);
            confimTxt.setTextColor(Color.WHITE);
        } else {
            confimTxt.setClickable(false);
            confimTxt.setOnClickListener(null);
            confimTxt.setBackgroundResource(R.drawable.button_shap_9_unabled);
            confimTxt.setTextColor(getResources().getColor(com.allen.library.R.color.white));
        }
    }

    private void changePassWordShowStyle() {
        if (showPassWord) {
            showPassWord = false;
            showHideImg.setImageResource(R.drawable.icon_password_hide);
            newPassWordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            showPassWord = true;
            showHideImg.setImageResource(R.drawable.icon_password_show);
            newPassWordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    private void showPhoneNum() {
        String phone = Salon.instance().accountService().mobile();
        // Numbers of 11 or more characters keep the first three and characters 8 to 11, e.g.
        // "12345678901" becomes "123****8901"; anything past the 11th character is dropped, and
        // shorter or empty values are shown unchanged.
        if (!CheckUtil.isEmpty(phone) && phone.length() >= 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        userPhoneTxt.setText(phone);
    }

    private void commit() {
        String code = codeEdit.getText().toString().trim();
        String passWord = newPassWordEdit.getText().toString().trim();
        final String phone = Salon.instance().accountService().mobile();
        // The checks run in order: account phone, then code, then password. Each returns early, so
        // no request is sent on the first failure.
        if (CheckUtil.isEmpty(phone)) {
            ToastUtils.toast("请输入手机号");
            return;
        }
        if (CheckUtil.isEmpty(code.trim())) {
            ToastUtils.toast("请输入正确的验证码！");
            return;
        }

        // A password rejected by DSUtils.checkPassWord ends here without any toast from this
        // method.
        if (!DSUtils.checkPassWord(passWord)) {
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("mobile", phone);
        body.addProperty("validcode", code);
        body.addProperty("password", passWord);
        SalonLoading.getInstance().post(this, "/api/pub/v2/customer/resetpasswd", body, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isHit) {
                // The server message is toasted for every status, not only on success.
                SimpleModel simpleModel = ModelParser.parseModel(result, SimpleModel.class);
                ToastUtils.toast(simpleModel.getMsg());
                if (statusCode == 200) {
                    GAStatistics.event(ResetPassWordActivity.this, "LogRemindSetPwdClick");
                    // On 200 the account data from the response is stored first, then the session
                    // is logged out and the screen closes.
                    SalonHttpResponse response = ModelParser.parseNewModel(result);
                    Salon.instance().accountService().update(response.getData());
                    accountService().logout();
                    finish();
                }
            }
        });
    }

    private void getSmsCode() {
        // The mobile comes from the account service, not from phoneEdit.
        final String phone = Salon.instance().accountService().mobile();
        SalonLoading.getInstance().getSmsValidCode(this, phone, "2", new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isHit) {
                SimpleModel simpleModel = ModelParser.parseModel(result, SimpleModel.class);
                if (statusCode == 200) {
                    // The response's data flag, defaulting to false, decides whether an image code
                    // must be entered before the SMS goes out.
                    Boolean showImageCode = simpleModel.getOriginalValue("data", false);
                    if (showImageCode) {
                        // an image code has to be entered before the SMS is sent
                        Bundle data = new Bundle();
                        data.putString("phone", phone);
                        // A fresh request code is generated and stored in the field in the same
                        // expression, so the later result can be matched.
                        startFragmentForResult(ImageValidCodeFragment.class, data, request_code_for_image_validate_code = UniqueIdGenerator.getRequestCode());

                    } else {
                        // Removing the listener blocks another request during the countdown;
                        // stopTimer attaches it again.
                        getCodeTxt.setOnClickListener(null);
                        noticeTxt.setText("校验码已发送到您的手机");
                        setCode();
                    }
                } else {
                    ToastUtils.toast(simpleModel.getMsg());
                }
            }
        });
    }

    private void setCode() {
        // Shows the starting value at once; the first tick follows immediately because the timer
        // starts with no delay.
        getCodeTxt.setText("" + codenum);
        startTimer();
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new GetCodeTimerTask();
        // Ticks every 1000 ms from now: the first tick turns 60 into 59, and the sixtieth, about
        // 59 s later, reaches 0.
        timer.schedule(timerTask, 0, 1000);
    }


    /**
     * Runs on the Timer's own thread, so it only decrements and posts the value; the text is
     * changed in handler on the main thread.
     */
    private class GetCodeTimerTask extends TimerTask {
        @Override
        public void run() {
            codenum--;
            Message msg = new Message();
            msg.what = TIMER_FLAG;
            msg.arg1 = codenum;
            handler.sendMessage(msg);
        }
    }

    /**
     * The null checks let this run when no countdown was ever started, as happens from onDestroy.
     */
    private void stopTimer() {
        getCodeTxt.setClickable(true);
        getCodeTxt.setText("获取验证码");
        getCodeTxt.setOnClickListener(this);
        codenum = 60;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMER_FLAG) {
                int arg1 = msg.arg1;
                getCodeTxt.setText(arg1 + "s");
                // At 0 the "0s" text is replaced at once by stopTimer's label.
                if (arg1 <= 0) {
                    stopTimer();
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer first stops new ticks; removing queued messages then drops any
        // already posted, so no tick reaches the views after destruction.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK return here, before the base class sees them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // An OK result from ImageValidCodeFragment sends the SMS request again.
        if (requestCode == request_code_for_image_validate_code) {
            getSmsCode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
