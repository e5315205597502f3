/*
 * Lets a hairdresser log in with a mobile number and password. `login` validates both fields and
 * calls `login_hp`. On a parsed response it stores the shop id in `Salon.shopId`, binds the push
 * alias, saves the hairdresser id under `GET_HAIRDRESSER`, then opens `HMainActivity` and
 * finishes. The code button requests an SMS code through `PushManager.authSms`, fills the code
 * field, and starts a countdown. A `Timer` on a background thread decrements `codenum` and posts
 * each value to `handler`, which updates the button on the main thread and calls `stopTimer` at
 * zero.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.push.AuthSmsCallBack;
import com.fenrenix.push.PushManager;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.HairdresserEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.main.HMainActivity;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.Timer;
import java.util.TimerTask;

public class HairLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_hair_login_mobile;
    private EditText et_hair_login_code;
    private EditText et_hair_login_pwd;
    private TextView tv_hair_login_verification;
    private TextView tv_hair_login_btn;
    private TextView tv_hair_login_loss_pwd;
    /**
     * Holds the last code returned by `authSms`, which is written into the code field.
     */
    private String back_code = "";
    /**
     * Countdown seconds; `stopTimer` puts it back to 60.
     */
    private int codenum = 60;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Preference key under which the logged-in hairdresser id is saved.
     */
    public static final String GET_HAIRDRESSER = "get_hairdresser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hair_login);
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and drops queued tick messages so no tick touches the views after
        // destruction.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_cus_login_btn);
    }

    @Override
    protected void initWidget() {
        et_hair_login_mobile = (EditText) findViewById(R.id.et_hair_login_mobile);
        et_hair_login_code = (EditText) findViewById(R.id.et_hair_login_code);
        et_hair_login_pwd = (EditText) findViewById(R.id.et_hair_login_pwd);
        tv_hair_login_verification = (TextView) findViewById(R.id.tv_hair_login_verification);
        tv_hair_login_btn = (TextView) findViewById(R.id.tv_hair_login_btn);
        tv_hair_login_loss_pwd = (TextView) findViewById(R.id.tv_hair_login_loss_pwd);
    }

    @Override
    protected void setWidgetState() {
        tv_hair_login_verification.setOnClickListener(this);
        tv_hair_login_btn.setOnClickListener(this);
        tv_hair_login_loss_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_hair_login_verification://获取验证码
                verification();
                break;
            case R.id.tv_hair_login_btn://登录
                login();
                break;
            case R.id.tv_hair_login_loss_pwd://忘记密码
                forgetPwd();
                break;
        }
    }

    private void forgetPwd() {
        Intent intent = new Intent(this,HairResetPwdActivity.class);
        startActivity(intent);
    }

    private void login() {
        String num = et_hair_login_mobile.getText().toString();
        final String pwd = et_hair_login_pwd.getText().toString();
        // An empty or blank number, or one rejected by `PhoneNumUtil`, stops the login before the
        // password is checked.
        if (CheckUtil.isEmpty(num.trim()) || !PhoneNumUtil.isPhoneNum(num)) {
            ToastUtil.toast("请输入正确的手机号！");
        }else{
            if(CheckUtil.isEmpty(pwd)){
                ToastUtil.toast("请输入密码！");
            }else{
                SalonLoading.getInstance().login_hp(this, true, num, pwd, new SalonRequest.SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                        Log.d("LOGIN_HP:", result + "--->e:" + e);
                        // When both a result and an exception are present, the result text is
                        // shown as a toast instead.
                        if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                            ToastUtil.toast("登录成功！");
                            HairdresserEntity entity = HairdresserEntity.getObjectData(result);
                            // Navigation only happens when the response parses to an entity; the
                            // shop id and alias are each set only if present.
                            if(!CheckUtil.isEmpty(entity)){
                                if(!CheckUtil.isEmpty(entity.shop) && !CheckUtil.isEmpty(entity.shop.id)){
                                    Salon.shopId = entity.shop.id;
                                }
                                // 绑定别名  记录为登录状态
                                if(!CheckUtil.isEmpty(entity.id)){
                                    PushManager.setAlias(entity.id);
                                    PreferencesUtil.putPreferences(GET_HAIRDRESSER, entity.id);
                                }
                                //登录成功后就去首页
                                Intent intent = new Intent(HairLoginActivity.this, HMainActivity.class);
                                HairLoginActivity.this.startActivity(intent);
                                // Finishing removes the login screen, so back from the main screen
                                // does not return here.
                                HairLoginActivity.this.finish();
                            }
                        } else if(!CheckUtil.isEmpty(result) && !CheckUtil.isEmpty(e)){
                            ToastUtil.toast(result);
                        }
                    }
                });
            }
        }
    }

    private void verification() {
        String mobile = et_hair_login_mobile.getText().toString();
        if (!TextUtils.isEmpty(mobile.trim())) {
            if (PhoneNumUtil.isPhoneNum(mobile)) {
                PushManager.authSms(mobile, 1, new AuthSmsCallBack() {
                    @Override
                    public void callBack(Exception e, String authCode) {
                        Lg.d("验证码hair：", authCode + "-->e" + e);
                        // Only a non-empty code with no exception disables the button and starts
                        // the countdown.
                        if (!CheckUtil.isEmpty(authCode) && CheckUtil.isEmpty(e)) {
                            back_code = authCode;
                            et_hair_login_code.setText("" + back_code);
                            tv_hair_login_verification.setClickable(false);
                            setCode();
                        }
                    }
                });
            } else {
                ToastUtil.toast("请输入正确的手机号...");
            }
        } else {
            ToastUtil.toast("手机号不能为空！");
        }
    }

    private void setCode() {
        // The countdown starts only when the label shows one of the two idle texts, so while a
        // number is showing a second call starts no second timer.
        if (tv_hair_login_verification.getText().equals("获取验证码") || tv_hair_login_verification.getText().equals("重发验证码")) {
            tv_hair_login_verification.setText(codenum + "");
            startTimer();
        }
    }

    /**
     * 定时器
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new GetCodeTimerTask();
        // Delay 0 and period 1000 ms make the first tick run at once. The label goes from 60 to 59
        // almost immediately and reaches 0 after about 59 seconds, when `stopTimer` runs.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // Called from `handler` on the main thread and from `onDestroy`. It re-enables the button,
        // shows the resend text and nulls both fields so `startTimer` can create new ones.
        tv_hair_login_verification.setClickable(true);
        tv_hair_login_verification.setText("重发验证码");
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

    /**
     * 获取验证码Timer
     */
    private class GetCodeTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the `Timer` thread. The decremented value is copied into `arg1` so the
            // handler works from that snapshot.
            codenum--;
            Message msg = new Message();
            msg.what = TIMER_FLAG;
            msg.arg1 = codenum;
            handler.sendMessage(msg);
        }
    }

    /**
     * Value 0, matching the `case 0` branch in `handleMessage`.
     */
    private final int TIMER_FLAG = 0;
    /**
     * The no-argument `Handler` binds to the looper of the thread that creates the activity, the
     * main thread, so `handleMessage` may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int time = msg.arg1;
                    tv_hair_login_verification.setText(time + "");
                    // At 0 or below the countdown ends and the button becomes clickable again.
                    if (time <= 0) {
                        stopTimer();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
