/*
 * Resets a hairdresser's password through an SMS code. Tapping the code button checks the phone
 * number and calls PushManager.authSms. When that succeeds, the returned code is kept in
 * back_code, the button is disabled and a 60-second countdown starts: a Timer task decrements
 * codenum each second and posts it to the main-thread handler, which relabels the button and stops
 * the countdown at zero. Tapping reset validates the fields, compares the typed code with
 * back_code and sends the new password through SalonLoading, closing the screen when the server
 * answers without error.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.push.AuthSmsCallBack;
import com.fenrenix.push.PushManager;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class HairResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_hair_reset_verification;//获取验证码按钮
    private TextView tv_hair_reset_btn;//重置按钮

    private EditText et_hair_mobile;//手机号
    private EditText et_hair_code;//验证码
    private EditText et_hair_pwd;//新密码
    private EditText et_hair_confirm_pwd;//确认密码


    /**
     * Timer and task exist only while a countdown runs. stopTimer cancels and nulls both, so each
     * countdown gets a fresh Timer, since a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Message what-code that marks countdown ticks for the handler.
     */
    private final int TIMER_FLAG = 0;
    /**
     * Seconds left in the countdown; stopTimer resets it to 60.
     */
    private int codenum = 60;
    /**
     * Code returned by the SMS request. It stays empty until a request succeeds, so the reset is
     * refused before any code has been received.
     */
    private String back_code = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_pwd);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the timer thread from posting ticks after the screen is gone, and
        // removing queued messages drops ticks already posted.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initHeader() {

        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_pwd_title);
    }

    @Override
    protected void initWidget() {

        tv_hair_reset_verification = (TextView) findViewById(R.id.tv_hair_reset_verification);
        tv_hair_reset_btn = (TextView) findViewById(R.id.tv_hair_reset_btn);

        et_hair_mobile = (EditText) findViewById(R.id.et_hair_mobile);
        et_hair_code = (EditText) findViewById(R.id.et_hair_code);
        et_hair_pwd = (EditText) findViewById(R.id.et_hair_pwd);
        et_hair_confirm_pwd = (EditText) findViewById(R.id.et_hair_confirm_pwd);


    }

    @Override
    protected void setWidgetState() {

        tv_hair_reset_verification.setOnClickListener(this);
        tv_hair_reset_btn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {


            case R.id.tv_hair_reset_verification://获取验证码
                gainCode();
                break;

            case R.id.tv_hair_reset_btn://重置
                login();
                break;
        }
    }

    /**
     * Despite its name, this performs the reset. Checks run in a fixed order and only the first
     * failing one is toasted: phone number, code present, password, confirmation, equal passwords,
     * then the typed code against back_code.
     */
    private void login() {

        String mobile = et_hair_mobile.getText().toString().trim();
        String code = et_hair_code.getText().toString().trim();
        String pwd = et_hair_pwd.getText().toString().trim();
        String pwd_confirm = et_hair_confirm_pwd.getText().toString().trim();

        if (!CheckUtil.isEmpty(mobile.trim()) && PhoneNumUtil.isPhoneNum(mobile)) {
            if (CheckUtil.isEmpty(code)) {
                ToastUtil.toast("请输入正确的验证码！");
            } else if (CheckUtil.isEmpty(pwd)) {
                ToastUtil.toast("请输入密码！");
            } else if (CheckUtil.isEmpty(pwd_confirm)) {
                ToastUtil.toast("请输入确认密码");
            } else if (!pwd_confirm.equals(pwd)) {
                ToastUtil.toast("两次密码不一致！");
            } else if (CheckUtil.isEmpty(back_code) || !back_code.equals(code)) {
                ToastUtil.toast("验证码输入错误，请重新输入！");
            } else {
                // pwd_confirm equals pwd at this point, so either could be sent.
                SalonLoading.getInstance().hair_reset_pwd(this, true, mobile, pwd_confirm, new SalonRequest.SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                        Lg.d("hair_reset：", result + "--->e:" + e);
                        // Success needs a non-empty result and no exception. With an exception the
                        // result text is shown as the error message, and an empty result shows
                        // nothing.
                        if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                            ToastUtil.toast("密码修改成功!");
                            finish();
                        } else if (!CheckUtil.isEmpty(result) && !CheckUtil.isEmpty(e)) {
                            ToastUtil.toast(result);
                        }
                    }
                });
            }
        } else {
            ToastUtil.toast("请输入正确的手机号");
        }

    }

    /**
     * 验证码发送后开始倒计时
     */
    private void setCode() {
        // The countdown starts only from one of the two idle labels. While it runs the label holds
        // a number, so another successful code request cannot start a second timer.
        if (tv_hair_reset_verification.getText().equals("获取验证码") || tv_hair_reset_verification.getText().equals("重发验证码")) {
            tv_hair_reset_verification.setText(codenum + "");
            startTimer();
        }
    }

    /**
     * 获取验证码开始计时
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new GetCodeTimerTask();
        // There is no initial delay, so the first tick fires at once and moves the label from 60
        // to 59. It reaches 0 on the 60th tick, about 59 seconds later.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 停止计时
     * */
    private void stopTimer() {
        // Restores the button to its idle state with the resend label, whether the countdown ended
        // or the screen is being destroyed.
        tv_hair_reset_verification.setClickable(true);

        tv_hair_reset_verification.setText("重发验证码");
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

    private class GetCodeTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread, so the value travels in arg1 and the view is touched
            // only in the handler.
            codenum--;
            Message msg = new Message();
            msg.what = TIMER_FLAG;
            msg.arg1 = codenum;
            handler.sendMessage(msg);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER_FLAG:
                    int time = msg.arg1;
                    tv_hair_reset_verification.setText("" + time);
                    // At 0 the countdown ends; e.g. codenum 1 becomes 0 on the last tick, the
                    // label briefly shows 0 and stopTimer then resets it.
                    if (time <= 0) {
                        stopTimer();
                    }
                    break;
            }
        }
    };

    private void gainCode() {
        String num = et_hair_mobile.getText().toString();
        // Blank or whitespace-only input is rejected before the phone format check.
        if (!TextUtils.isEmpty(num.trim())) {
            if (PhoneNumUtil.isPhoneNum(num)) {
                PushManager.authSms(num, 1, new AuthSmsCallBack() {
                    @Override
                    public void callBack(Exception e, String smsCode) {
                        Lg.d("验证码：", "-->e" + e);
                        if (!CheckUtil.isEmpty(smsCode) && CheckUtil.isEmpty(e)) {

                            // login() later compares the typed code against this stored one. The
                            // button stays unclickable until stopTimer re-enables it.
                            back_code = smsCode;
                            tv_hair_reset_verification.setClickable(false);
                            setCode();

                        }
                    }
                });
            } else {
                ToastUtil.toast("请输入正确的手机号..");
            }
        } else {
            ToastUtil.toast("手机号为空..");

        }
    }
}
