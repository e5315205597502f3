/*
 * Runs the customer password-reset screen: the user enters a phone number, requests an SMS code,
 * types the code and a new password, and submits all three to the server. Text watchers on the
 * three fields set bphoneClear, bCodeClear and bPassClear, which decide whether the submit button
 * is live and whether each field shows a clear icon that onTouch handles. A successful code
 * request starts a one-second Timer whose task posts the remaining seconds to handler, which
 * relabels the code button and calls stopTimer at zero. A successful reset wipes the stored login
 * keys and token and closes the screen.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CusResetPwdActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener  {

	private EditText et_cus_reset_mobile;
	private EditText et_cus_reset_verification;
	private EditText et_cus_reset_new_pwd;
	private TextView tv_cus_reset_gain_verification;
	private TextView tv_cus_reset_sure;

	/**
	 * timer and timerTask exist only while a countdown runs; stopTimer cancels them and sets both
	 * back to null.
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;
	private final int TIMER_FLAG = 0;
	/**
	 * Seconds left in the code countdown; 60 means no countdown is running, and phoneWatcher
	 * relies on that.
	 */
	private int codenum = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cus_reset_pwd);
	}

	@Override
	protected void initHeader() {
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_reset_title);
	}

	@Override
	protected void initWidget() {

		et_cus_reset_mobile = (EditText) findViewById(R.id.et_cus_reset_mobile);
		// phoneWatcher is attached before the other listeners so typing a number can enable the
		// code button.
		et_cus_reset_mobile.addTextChangedListener(phoneWatcher);
		et_cus_reset_verification = (EditText) findViewById(R.id.et_cus_reset_verification);
		et_cus_reset_new_pwd = (EditText) findViewById(R.id.et_cus_reset_new_pwd);
		tv_cus_reset_gain_verification = (TextView) findViewById(R.id.tv_cus_reset_gain_verification);
		tv_cus_reset_sure = (TextView) findViewById(R.id.tv_cus_reset_sure);

		// The touch listener turns a tap on the right-hand clear icon into emptying that field.
		et_cus_reset_mobile.setOnTouchListener(this);
		et_cus_reset_verification.setOnTouchListener(this);
		et_cus_reset_new_pwd.setOnTouchListener(this);

		et_cus_reset_verification.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String inputStr = et_cus_reset_verification.getText().toString();
				// A non-empty code marks the field as filled and shows the clear icon; the submit
				// button is then re-evaluated.
				if (!CheckUtil.isEmpty(inputStr)) {
					bCodeClear = true;
					et_cus_reset_verification.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
				} else {
					bCodeClear = false;
					et_cus_reset_verification.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				switchLoginButton(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		et_cus_reset_new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String inputStr = et_cus_reset_new_pwd.getText().toString();
				// Same rule as the code field, applied to the new password.
				if (!CheckUtil.isEmpty(inputStr)) {
					bPassClear = true;
					et_cus_reset_new_pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
				} else {
					bPassClear = false;
					et_cus_reset_new_pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				switchLoginButton(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The screen starts with both buttons disabled until the watchers see valid input.
		switchLoginButton(false);
		tv_cus_reset_gain_verification.setOnClickListener(null);
		tv_cus_reset_gain_verification.setBackgroundResource(R.drawable.button_shap_9_unabled);
		tv_cus_reset_gain_verification.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 登录按钮的状态切换
	 */
	private void switchLoginButton(boolean br) {
		// Submit is clickable and red only when all three fields are non-empty; the br argument
		// has no effect on the result.
		if (bphoneClear && bCodeClear && bPassClear) {
				tv_cus_reset_sure.setOnClickListener(this);
				tv_cus_reset_sure.setBackgroundResource(R.drawable.button_red_bg);
				tv_cus_reset_sure.setTextColor(getResources().getColor(R.color.main_color_red_color));
		} else {
				tv_cus_reset_sure.setOnClickListener(null);
				tv_cus_reset_sure.setBackgroundResource(R.drawable.button_shap_9_unabled);
				tv_cus_reset_sure.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void setWidgetState() {
		// Called by the base activity; it attaches click handling to both buttons.
		tv_cus_reset_gain_verification.setOnClickListener(this);
		tv_cus_reset_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_cus_reset_gain_verification:
			getCode();
			break;

		case R.id.tv_cus_reset_sure:
			commit();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bFlag = false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int id = v.getId();
			switch (id) {
			case R.id.et_cus_reset_mobile:
				// A tap counts as hitting the clear icon when x is past width minus twice the
				// right padding, e.g. width 600 and padding 20 means taps beyond x = 560.
				if (event.getX() > et_cus_reset_mobile.getWidth() - et_cus_reset_mobile.getPaddingRight() * 2) {
					bphoneClear = false;
					et_cus_reset_mobile.setText("");
					et_cus_reset_mobile.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					// Returning true consumes the release, so the tap that clears the field goes
					// no further.
					bFlag = true;
				}
				break;
				
			case R.id.et_cus_reset_verification:
				if (event.getX() > et_cus_reset_verification.getWidth() - et_cus_reset_verification.getPaddingRight() * 2) {
					bCodeClear = false;
					et_cus_reset_verification.setText("");
					et_cus_reset_verification.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					bFlag = true;
				}
				break;
				
			case R.id.et_cus_reset_new_pwd:
				if (event.getX() > et_cus_reset_new_pwd.getWidth() - et_cus_reset_new_pwd.getPaddingRight() * 2) {
					bPassClear = false;
					et_cus_reset_new_pwd.setText("");
					et_cus_reset_new_pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					bFlag = true;
				}
				break;
			}
		}
		return bFlag;
	}

	/**
	 * Each flag is true while its field is non-empty; switchLoginButton needs all three.
	 */
	private boolean bphoneClear = false;
	private boolean bCodeClear = false;
	private boolean bPassClear = false;
	private TextWatcher phoneWatcher = new TextWatcher() {
		private String inputStr = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			try {
				inputStr = et_cus_reset_mobile.getText().toString();
				// While a countdown runs, codenum is below 60, because the first tick fires at
				// once and drops it to 59. Phone edits during that time leave the code button and
				// the flags alone.
				if (codenum == 60) {
					if (!CheckUtil.isEmpty(inputStr)) {
						bphoneClear = true;
						et_cus_reset_mobile.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
					} else {
						bphoneClear = false;
						et_cus_reset_mobile.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}

					// The code button becomes clickable only when PhoneNumUtil accepts the whole
					// text as a phone number.
					if (PhoneNumUtil.isPhoneNum(inputStr)) {
						tv_cus_reset_gain_verification.setOnClickListener(CusResetPwdActivity.this);
						tv_cus_reset_gain_verification.setBackgroundResource(R.drawable.button_red_bg);
						tv_cus_reset_gain_verification.setTextColor(getResources().getColor(R.color.main_color_red_color));
					} else {
						tv_cus_reset_gain_verification.setOnClickListener(null);
						tv_cus_reset_gain_verification.setBackgroundResource(R.drawable.button_shap_9_unabled);
						tv_cus_reset_gain_verification.setTextColor(getResources().getColor(R.color.white));	
					}
					switchLoginButton(true);	
				}
			} catch (Exception e) {}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

	private boolean bPassWordShow = true;
	/**
	 * 提交
	 */
	private void commit() {

		String mobile = et_cus_reset_mobile.getText().toString().trim();
		String verification = et_cus_reset_verification.getText().toString().trim();
		String pwd = et_cus_reset_new_pwd.getText().toString().trim();
		// Checks run in order (phone, then code, then password) and only the first failure is
		// shown; nothing is sent until all three pass.
		if (CheckUtil.isEmpty(mobile.trim()) || !PhoneNumUtil.isPhoneNum(mobile)) {
			ToastUtil.toast("请输入正确的手机号！");		
		} else if (CheckUtil.isEmpty(verification.trim())) {
			ToastUtil.toast("请输入正确的验证码！");	
		} else if (CheckUtil.isEmpty(pwd)) {
			ToastUtil.toast("请输入新密码！");
		} else {
			SalonLoading.getInstance().customerResetPassword(this, true, mobile, verification, pwd, new SalonRequest.SalonRequestCallback() {

						@Override
						public void requestSuccess(Exception e, int status,
								String info, boolean isCache) {
							Lg.d("cus_reset-pwd:", info + "------。e:" + e);
							// Status 200 finishes the reset only when showGetConnectMsg returns
							// true for the response body. Status -1 gets a generic busy message,
							// and any other status shows the server's info text.
							if (status == 200) {
								if (SalonLoading.getInstance().showGetConnectMsg(CusResetPwdActivity.this, info)) {
									HashMap<String, String> mapMsg = new HashMap<String, String>();
									mapMsg.put("密码修改成功", "  ");
									SalonLoading.getInstance().MobclickAgentonEvent(CusResetPwdActivity.this, "LogRemindSetPwdClick", mapMsg);
									ToastUtil.toast("密码修改成功！");
									// The saved login name, phone and id are blanked and the token
									// cleared, so the user must log in again with the new
									// password.
									PreferencesUtil.putPreferences("key-login-name", "");
									PreferencesUtil.putPreferences("key-login-phone", "");
									PreferencesUtil.putPreferences("key-login-id", "");
									SalonLoading.getInstance().token.cleanToken();
									finish();
								}
							} else if (status == -1) {
								ToastUtil.toast("服务器忙，请稍候重试");
							} else  {
								ToastUtil.toast(info);
							}
						}
					});
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMER_FLAG:
				// arg1 holds the seconds left, counted down by GetCodeTimerTask, and is shown
				// directly as the button label. At zero stopTimer restores the resend state, so a
				// 60-second run ends about 60 ticks after it starts.
				int time = msg.arg1;
				tv_cus_reset_gain_verification.setText(time + "");
				if (time <= 0) {
					stopTimer();
				}
				break;
			}
		}
	};

	private void getSmsCode(String phoneNum) {
		SalonLoading.getInstance().getSmsResetCode(CusResetPwdActivity.this, true, phoneNum, new SalonRequest.SalonRequestCallback() {
							@Override
							public void requestSuccess(Exception e,
									int status, String info, boolean isCache) {
								// Only a 200 response starts the countdown; the button is made
								// unclickable and greyed first.
								if (status == 200) {
									SalonLoading.getInstance().showGetConnectMsg(CusResetPwdActivity.this, info);
									tv_cus_reset_gain_verification.setClickable(false);
									tv_cus_reset_gain_verification.setBackgroundResource(R.drawable.button_shap_9_unabled);
									tv_cus_reset_gain_verification.setTextColor(getResources().getColor(R.color.white));
									setCode();
								} else {
									ToastUtil.toast("服务器忙，请稍候重试");
								}
							}
				});
	}

	/**
	 * 发送网络请求 获取验证码
	 */
	private void getCode() {
		// The raw text is checked for phone format, while emptiness is tested on the trimmed text.
		String num = et_cus_reset_mobile.getText().toString();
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

	/**
	 * 开始验证码倒计时
	 */
	private void setCode() {
		// The countdown starts only while the label shows one of the two idle captions. Once the
		// label is a number, a second success does not start a second timer.
		if (tv_cus_reset_gain_verification.getText().equals("获取验证码")
				|| tv_cus_reset_gain_verification.getText().equals("重发验证码")) {
			tv_cus_reset_gain_verification.setText(codenum + "");
			startTimer();
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is stopped and queued ticks are dropped so no message updates the views after
		// the activity is gone.
		stopTimer();
		handler.removeMessages(TIMER_FLAG);
		super.onDestroy();
	}

	private void startTimer() {
		timer = new Timer();
		timerTask = new GetCodeTimerTask();
		// A zero delay makes the first tick run at once, then one every second on the Timer's own
		// thread.
		timer.schedule(timerTask, 0, 1000);
	}

	private void stopTimer() {
		// Restores the button to a clickable resend state.
		tv_cus_reset_gain_verification.setClickable(true);
		tv_cus_reset_gain_verification.setText("重发验证码");
		tv_cus_reset_gain_verification.setOnClickListener(this);
		tv_cus_reset_gain_verification.setBackgroundResource(R.drawable.button_red_bg);
		tv_cus_reset_gain_verification.setTextColor(getResources().getColor(R.color.main_color_red_color));
		// Setting codenum back to 60 lets phoneWatcher react to edits again.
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
	 * 获取验证码倒计时
	 */
	private class GetCodeTimerTask extends TimerTask {
		@Override
		public void run() {
			// This runs on the Timer thread, so the new value goes through handler. The handler
			// was created with the activity, so the views are only changed on that thread.
			codenum--;
			Message msg = new Message();
			msg.what = TIMER_FLAG;
			msg.arg1 = codenum;
			handler.sendMessage(msg);
		}
	}
}
