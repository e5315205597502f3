/*
 * Resets a forgotten password from a phone number, an SMS verification code and a new password.
 * Text watchers keep the phone at 11 characters or fewer, and enable the confirm button only while
 * both the code and the password are non-empty. Asking for a code may first send the user through
 * an image-validation fragment, whose OK result re-runs the SMS request. Otherwise a 60-second
 * countdown starts, in which a Timer thread posts ticks to a Handler that updates the code button
 * and restores it at zero. commit validates the input, calls the reset endpoint and finishes on
 * success.
 */
package com.evraria.salon.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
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
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassWordActivity extends BaseActivityV2 implements View.OnClickListener {
    @InjectView(R.id.user_phone_layout)
    View userPhoneLayout;

    @InjectView(R.id.confim_txt)
    TextView confimTxt;
    @InjectView(R.id.new_pass_word_edit)
    ClearEditText newPassWordEdit;
    @InjectView(R.id.code_edit)
    ClearEditText codeEdit;
    /**
     * These two flags record whether the password and code fields are non-empty;
     * changeConfimBtnStyle reads both.
     */
    boolean isPassWord;
    boolean isCode;

    @InjectView(R.id.pass_word_show_hide_img)
    ImageView showHideImg;
    /**
     * True means the password is currently readable; changePassWordShowStyle flips it on each tap.
     */
    boolean showPassWord = true;
    @InjectView(R.id.get_code_txt)
    TextView getCodeTxt;

    @InjectView(R.id.phone_edt)
    ClearEditText phoneEdit;
    /**
     * Holds the length of the phone text, recorded in onTextChanged and read in afterTextChanged
     * to trim the input.
     */
    int nowLength;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.forget_password_activity);
    }

    @Override
    public void setupView() {
        super.setupView();
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() != 0) {
                    isCode = true;
                } else {
                    isCode = false;
                }
                // Evaluated after every edit, so clearing either field disables confirm again.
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
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                nowLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the phone at 11 characters. Pasting 13 digits gives nowLength 13, and
                // delete(11, 13) drops the last two. The delete fires the watcher again with
                // length 11, which removes nothing, so the trimming stops there.
                if (nowLength > 11) {
                    editable.delete(11, nowLength);
                }
            }
        });
    }

    @Override
    @OnClick({R.id.get_code_txt, R.id.pass_word_show_hide_img, R.id.confim_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_txt:
                getSmsCode();
                break;
            case R.id.confim_txt:
                commit();
                break;
            case R.id.pass_word_show_hide_img:
                changePassWordShowStyle();

                break;
        }
    }

    private void changeConfimBtnStyle() {
        // Both flags must be true. When they are not, the view is disabled and its click listener
        // is also removed, so a tap cannot reach commit.
        if (isCode && isPassWord) {
            confimTxt.setOnClickListener(this);
            confimTxt.setEnabled(true);
        } else {
            confimTxt.setOnClickListener(null);
            confimTxt.setEnabled(false);
        }
    }

    private void changePassWordShowStyle() {
        // showPassWord starts true, so the first tap switches to masked input with the hide icon,
        // and the next tap restores visible-password input.
        if (showPassWord) {
            // 隐藏密码
            showPassWord = false;
            showHideImg.setImageResource(R.drawable.icon_password_hide);
            newPassWordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            // 显示密码;
            showPassWord = true;
            showHideImg.setImageResource(R.drawable.icon_password_show);
            newPassWordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    private void commit() {
        String code = codeEdit.getText().toString().trim();
        String newPassWord = newPassWordEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Checks run in the order phone, code, password and stop at the first failure. When
        // DSUtils.checkPassWord fails, this method returns without showing a toast of its own.
        if (CheckUtil.isEmpty(phone)) {
            ToastUtils.toast("请输入手机号");
            return;
        }
        if (CheckUtil.isEmpty(code.trim())) {
            ToastUtils.toast("请输入正确的验证码！");
            return;
        }
        if (!DSUtils.checkPassWord(newPassWord)) {
            return;
        }
        SalonLoading.getInstance().customerResetPassword(this, true, phone, code, newPassWord, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String jsonObject, boolean local) {
                SimpleMessageModel simpleMessageModel = ModelParser.parseModel(jsonObject, SimpleMessageModel.class);
                // The activity finishes only when the model reports success for this code, but the
                // server message is shown as a toast in both cases.
                if (simpleMessageModel.isResponseOk(code)) {
                    GAStatistics.event(ForgetPassWordActivity.this, "LogRemindSetPwdClick");
                    finish();
                }
                ToastUtils.toast(simpleMessageModel.getMsg());
            }
        });
    }

    private void getSmsCode() {
        final String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.toast("请输入手机号码。");
            return;
        }
        SalonLoading.getInstance().getSmsValidCode(ForgetPassWordActivity.this, phoneNum, "2", new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String jsonObject, boolean local) {
                SimpleModel simpleModel = ModelParser.parseModel(jsonObject, SimpleModel.class);
                if (code == 200) {
                    // If data is true, the phone is passed to ImageValidCodeFragment, and the
                    // request code is stored so onActivityResult can match the result. If data is
                    // false, the code button loses its listener and the countdown starts, with the
                    // server message shown as a toast.
                    boolean result = simpleModel.getOriginalValue("data", false);
                    if (result) {
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phoneNum);
                        startFragmentForResult(ImageValidCodeFragment.class, bundle, request_code_for_image_validate_code = UniqueIdGenerator.getRequestCode());
                    } else {
                        getCodeTxt.setOnClickListener(null);
                        setCode();
                        ToastUtils.toast(simpleModel.getMsg());
                    }
                } else {
                    ToastUtils.toast(simpleModel.getMsg());
                }

            }
        });
    }

    /**
     * 设置倒计时
     */
    private int codenum = 60;

    /**
     * Shows the start value 60 without the 's' suffix. The first timer tick has no delay and
     * replaces it almost at once with '59s'.
     */
    private void setCode() {
        getCodeTxt.setText(codenum + "");
        startTimer();
    }

    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Marks countdown messages; handleMessage ignores messages with any other what value.
     */
    private final int TIMER_FLAG = 0;

    private void startTimer() {
        timer = new Timer();
        timerTask = new GetCodeTimerTask();
        // The task runs at once and then every 1000 ms on the Timer's own thread, so 60 ticks take
        // the count from 59 down to 0.
        timer.schedule(timerTask, 0, 1000);
    }

    private class GetCodeTimerTask extends TimerTask {
        @Override
        public void run() {
            // 需要做的事:发送消息
            codenum--;
            // The tick is handed over in arg1 rather than written to the TextView here, so the
            // view is updated on the handler's thread and not on the timer thread.
            Message message = new Message();
            message.what = TIMER_FLAG;
            message.arg1 = codenum;
            handler.sendMessage(message);
        }
    }

    /**
     * Built with the no-argument constructor while the activity object is created, so it is bound
     * to that thread's Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMER_FLAG) {
                int nums = msg.arg1;
                getCodeTxt.setText(nums + "s");
                // At 0 the countdown ends. stopTimer restores the button text, its listener and
                // the count of 60, and cancels the timer.
                if (nums <= 0) {
                    stopTimer();
                }
            }
        }
    };

    /**
     * Also called from onDestroy. The null checks let it run when no countdown is active.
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

    @Override
    protected void onDestroy() {
        stopTimer();
        // Clearing queued messages after the timer stops keeps a tick that was already posted from
        // updating views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private int request_code_for_image_validate_code;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result returns before the request-code check and before super is called.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == request_code_for_image_validate_code) {
            // A successful image validation repeats the SMS request using the current phone text.
            getSmsCode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean canBack() {
        // Hides the keyboard, through the code field, before the default back handling runs.
        AndroidUtils.hideKeyboard(codeEdit);
        return super.canBack();
    }
}
