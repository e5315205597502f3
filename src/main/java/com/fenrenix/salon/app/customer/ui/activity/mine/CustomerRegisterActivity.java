/*
 * Runs the customer sign-up screen, which collects a real name, nickname, mobile number, password
 * and SMS code. The code button checks the mobile number and asks SalonLoading for an SMS code.
 * Once the reply is accepted, the button is disabled and a one-second Timer counts codenum down,
 * posting each value to the Handler, which writes it onto the button. At zero the Handler stops
 * the timer and re-enables the button. The register button checks the required fields, fills the
 * shared customerEntity and calls registerUser, closing the screen once the reply is accepted.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.CustomerEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Serves as both the request-code button and the countdown display; its text switches between
     * a fixed label and the remaining seconds.
     */
    private TextView tv_cus_reg_verification;
    private TextView tv_cus_reg_btn;
    private EditText et_cus_reg_real_name, et_cus_reg_nick, et_cus_reg_mobile, et_cus_reg_pwd, et_cus_reg_code;

    private Timer timer = null;
    private TimerTask timerTask = null;
    private final int TIMER_FLAG = 0x00;
    /**
     * Seconds left in the countdown; decremented on the Timer thread and reset to 60 by stopTimer.
     */
    private int codenum = 60;
    /**
     * True while the password is masked, so the next tap on the toggle area reveals it.
     */
    private boolean bPassWordShow = true;
    private CustomerEntity customerEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer_reg);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.showTitle(R.string.act_cus_reg_btn);
    }

    @Override
    protected void initWidget() {
        tv_cus_reg_verification = (TextView) this.findViewById(R.id.tv_cus_reg_verification);
        tv_cus_reg_btn = (TextView) this.findViewById(R.id.tv_cus_reg_btn);
        et_cus_reg_real_name = (EditText) this.findViewById(R.id.et_cus_reg_real_name);
        et_cus_reg_nick = (EditText) this.findViewById(R.id.et_cus_reg_nick);
        et_cus_reg_mobile = (EditText) this.findViewById(R.id.et_cus_reg_mobile);
        et_cus_reg_pwd = (EditText) this.findViewById(R.id.et_cus_reg_pwd);
        et_cus_reg_code = (EditText) this.findViewById(R.id.et_cus_reg_code);
    }

    @Override
    protected void setWidgetState() {
        tv_cus_reg_verification.setOnClickListener(this);
        tv_cus_reg_btn.setOnClickListener(this);
        // Only a release inside the right padding strip toggles masking. For example, with width
        // 600 and right padding 80, only x > 520 counts. Returning false lets the EditText still
        // handle the touch as usual.
        et_cus_reg_pwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (event.getX() > (et_cus_reg_pwd.getWidth() - et_cus_reg_pwd.getPaddingRight()))) {
                    if (bPassWordShow) {
                        bPassWordShow = false;
                        et_cus_reg_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        bPassWordShow = true;
                        et_cus_reg_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cus_reg_verification:
                gainVerification();
                break;
            case R.id.tv_cus_reg_btn:
                toReg();
                break;
        }
    }

    /**
     * 获取验证码/重发验证码
     */
    private void gainVerification() {
        String num = et_cus_reg_mobile.getText().toString();
        // Input of only spaces is treated as empty, but the untrimmed text is what gets checked
        // and sent.
        if (!TextUtils.isEmpty(num.trim())) {
            if (PhoneNumUtil.isPhoneNum(num)) {
                getSmsCode(num);
            } else {
                ToastUtil.toast("请输入正确的手机号..");
            }
        } else {
            ToastUtil.toast("手机号为空..");
        }

    }

    private void setCode() {
        // The countdown starts only while the button shows one of the two fixed labels, so a tap
        // during the countdown, when it shows a number, cannot start a second Timer.
        if (tv_cus_reg_verification.getText().equals("获取验证码") || tv_cus_reg_verification.getText().equals("重发验证码")) {
            // Shows 60 at once; the first tick, which runs without delay, replaces it with 59.
            tv_cus_reg_verification.setText("" + codenum);
            startTimer();
        }
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new GetCodeTimerTask();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Nulling both fields lets a later startTimer create fresh objects, because a cancelled Timer
     * cannot be scheduled again.
     */
    private void stopTimer() {
        tv_cus_reg_verification.setClickable(true);
        tv_cus_reg_verification.setText("重发验证码");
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
            // Runs on the Timer thread, so the view is not touched here; the value travels in arg1
            // to the Handler. The tick at 0 ms sends 59, and the tick at 59000 ms sends 0, which
            // ends the countdown.
            codenum--;
            Message msg = new Message();
            msg.what = TIMER_FLAG;
            msg.arg1 = codenum;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor, this Handler is bound to the Looper of the thread
     * that builds the activity, and it processes the ticks there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER_FLAG:
                    int time = msg.arg1;
                    tv_cus_reg_verification.setText("" + time);
                    // At zero, stopTimer puts the resend label back, resets codenum to 60 and
                    // makes the button clickable again.
                    if (time <= 0) {
                        stopTimer();
                    }
                    break;
            }
        }
    };

    public CustomerRegisterActivity() {
        customerEntity = new CustomerEntity();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        // Drops ticks that are already queued but not yet handled, so none of them writes to the
        // button after the screen is gone.
        handler.removeMessages(TIMER_FLAG);
        super.onDestroy();
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode(final String phoneNum) {

        SalonLoading.getInstance().getSmsVcode(this, true, phoneNum, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int status, String value, boolean bCached) {
                // A non-200 status only shows a toast. A 200 reply that showGetConnectMsg rejects
                // produces no action here.
                if (status == 200) {
                    if (SalonLoading.getInstance().showGetConnectMsg(CustomerRegisterActivity.this, value)) {
                        //发送验证码成功
                        tv_cus_reg_verification.setClickable(false);
                        setCode();
                    }
                } else {
                    ToastUtil.toast("服务器忙，请稍候重试");
                }
            }
        });
    }

    /**
     * 注册操作
     */
    private void toReg() {

        String realnName = et_cus_reg_real_name.getText().toString();
        String nick = et_cus_reg_nick.getText().toString();
        String mobile = et_cus_reg_mobile.getText().toString();
        String code = et_cus_reg_code.getText().toString();
        String pwd = et_cus_reg_pwd.getText().toString();
        // The fields are checked in order and only the first empty one is reported. The nickname
        // is never checked, so it may be sent empty.
        if (CheckUtil.isEmpty(realnName)) {
            ToastUtil.toast("联系人姓名不能为空！");
        } else if (CheckUtil.isEmpty(mobile)) {
            ToastUtil.toast("手机号不能为空！");
        } else if (CheckUtil.isEmpty(code)) {
            ToastUtil.toast("验证码不能为空！");
        } else if (CheckUtil.isEmpty(pwd)) {
            ToastUtil.toast("密码不能为空！");
        } else {
            // The same entity instance, created in the constructor, is refilled on every attempt.
            customerEntity.name = realnName;
            customerEntity.mobile = mobile;
            customerEntity.checkCode = code;
            customerEntity.passWord = pwd;
            customerEntity.nick = nick;
            SalonLoading.getInstance().registerUser(this, true, customerEntity, new SalonRequest.SalonRequestCallback() {
                @Override
                public void requestSuccess(Exception exception, int status, String value, boolean bCached) {
                    if (status == 200) {

                        if (SalonLoading.getInstance().showGetConnectMsg(CustomerRegisterActivity.this, value)) {
                            HashMap<String, String> mapMsg = new HashMap<String, String>();
                            mapMsg.put("注册成功", "注册成功");
                            SalonLoading.getInstance();
                            // The event is recorded only when showGetConnectMsg accepts the
                            // reply body.
                            SalonLoading.MobclickAgentonEvent(CustomerRegisterActivity.this, "RegisterRegisterClickSuccess", mapMsg);
                            // 请求成功
                            finish();
                        }
                    } else {
                        ToastUtil.toast("服务器忙，请稍候重试");
                    }
                }
            });
        }
    }
}
