/*
 * Signs a customer in with a phone number and an SMS code. Text watchers on the two fields switch
 * the send-code and login controls between active and grey styles, and show a clear icon that the
 * touch listeners hit-test. A successful SMS request starts a Timer that counts down from 60; each
 * tick goes through the Handler to the UI thread until stopTimer restores the resend label. Login
 * checks the inputs, calls the fast-login API, saves the returned Token and finishes. The "from"
 * extra decides what is reported on exit: a page-change broadcast or an activity result.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.net.Token;
import com.evraria.salon.umeng.UMsgHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 快速登陆
 */

public class FastLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText activity_fast_login_number = null;
	private EditText et_cus_fast_code = null;
	// 从哪里来的标识
	public static final String FROM = "from";
	/**
	 * Request code used when the account-login screen is started for a result, which happens only
	 * when "from" is "SelectTime".
	 */
	public static final int INTENT_CODE = 16;
	private String from = "";
	private TextView et_cus_fast_code_v = null;
	/**
	 * These two flags mirror whether the clear icon is currently drawn on the phone field and on
	 * the code field.
	 */
	private boolean bphoneClear = false;
	private boolean bcodeClear = false;

	private TextWatcher phoneWatcher = new TextWatcher() {

		private String inputStr = "";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			try {
				inputStr = activity_fast_login_number.getText().toString();
				// codenum is 60 only when no countdown is running, because it starts at 60 and
				// stopTimer resets it. While a countdown runs, phone edits leave the send-code
				// control alone, so it stays disabled until the countdown ends.
				if (codenum == 60) {
					if (!CheckUtil.isEmpty(inputStr)) {
						bphoneClear = true;
						activity_fast_login_number.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
					} else {
						bphoneClear = false;
						activity_fast_login_number.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}

					// The control is enabled by attaching this activity as its click listener and
					// disabled by removing it, and its background and text color change with it.
					if (PhoneNumUtil.isPhoneNum(inputStr)) {
						et_cus_fast_code_v.setOnClickListener(FastLoginActivity.this);
						et_cus_fast_code_v.setBackgroundResource(R.drawable.button_red_bg);
						et_cus_fast_code_v.setTextColor(getResources().getColor(R.color.main_color_red_color));
					} else {
						et_cus_fast_code_v.setOnClickListener(null);
						et_cus_fast_code_v.setBackgroundResource(R.drawable.button_shap_9_unabled);
						et_cus_fast_code_v.setTextColor(getResources().getColor(R.color.white));
					}
				}
			} catch (Exception e) {
			}
		}

		public void afterTextChanged(Editable s) {

			Log.d("TAG", "afterTextChanged--------------->");
		}
	};
	private TextWatcher codeWatcher = new TextWatcher() {

		private String inputStr = "";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
		}

		// Any non-empty code makes the login button active and shows the clear icon. An empty code
		// detaches the listener and greys the button again.
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
			try {
				inputStr = et_cus_fast_code.getText().toString();
				if (!CheckUtil.isEmpty(inputStr)) {
					bcodeClear = true;
					findViewById(R.id.activity_fast_login_btn).setOnClickListener(FastLoginActivity.this);
					findViewById(R.id.activity_fast_login_btn).setBackgroundResource(R.drawable.button_red_bg);
					((TextView) findViewById(R.id.activity_fast_login_btn)).setTextColor(getResources().getColor(R.color.main_color_red_color));
					et_cus_fast_code.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);

				} else {
					bcodeClear = false;
					findViewById(R.id.activity_fast_login_btn).setOnClickListener(null);
					findViewById(R.id.activity_fast_login_btn).setBackgroundResource(R.drawable.button_shap_9_unabled);
					((TextView) findViewById(R.id.activity_fast_login_btn)).setTextColor(getResources().getColor(R.color.white));
					et_cus_fast_code.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void initHeader() {
		from = getIntent().getStringExtra(FROM);
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				backRestlt(false);
				finish();
			}
		});
		showTitle(R.string.activity_fast_login_tst);
	}

	/**
	 * For "CActivityGroup" or "loginStatus" this broadcasts "action_change_page" with PAGE_STATUS.
	 * For "SelectTime" it sets RESULT_OK with from=false, meaning no login happened. An empty or
	 * any other "from" sends nothing.
	 */
	private void backRestlt(boolean br){
		if (!CheckUtil.isEmpty(from)) {
			if (from.compareTo("CActivityGroup") == 0 || from.compareTo("loginStatus") == 0) {
				Intent intent = new Intent("action_change_page");
				intent.putExtra("action_change_page", CActivityGroup.PAGE_STATUS);
				sendBroadcast(intent);
			} else if (from.compareTo("SelectTime") == 0) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("from", false);
				FastLoginActivity.this.setResult(RESULT_OK, resultIntent);
			}
		}

	}
	
	/**
	 * The back key reports the not-logged-in result through backRestlt before finishing. Other
	 * keys pass through the switch with no action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				backRestlt(false);
				finish();
				break;
		}
		return false;
	}
	

	@Override
	protected void initWidget() {

		findViewById(R.id.activity_fast_login_btn).setOnClickListener(this);
		TextView tv_cus_login = (TextView) findViewById(R.id.tv_cus_login);
		tv_cus_login.setText(Html.fromHtml("<u>已有帐号点击登录</u>"));
		tv_cus_login.setOnClickListener(this);
		activity_fast_login_number = (EditText) findViewById(R.id.activity_fast_login_number);
		activity_fast_login_number.addTextChangedListener(phoneWatcher);
		activity_fast_login_number.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean b = false;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// A release counts as a tap on the clear icon when its x lies inside
							// the rightmost two padding widths. For example, with width 600 and
							// paddingRight 20, any x above 560 clears the field. Returning true
							// consumes the event.
							if (event.getX() > (activity_fast_login_number
							// 控件右侧的宽度
									.getWidth() - activity_fast_login_number.getPaddingRight() * 2)) {
								bphoneClear = false;
								activity_fast_login_number.setText("");
								activity_fast_login_number.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								b = true;
							}
						}
						return b;
					}
				});

		et_cus_fast_code = (EditText) findViewById(R.id.et_cus_fast_code);
		et_cus_fast_code.addTextChangedListener(codeWatcher);
		et_cus_fast_code.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean b = false;
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (event.getX() > (et_cus_fast_code
							// 控件右侧的宽度
									.getWidth() - et_cus_fast_code.getPaddingRight() * 2)) {
								bcodeClear = false;
								et_cus_fast_code.setText("");
								et_cus_fast_code.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
								b = true;
							}
						}
						return b;
					}
				});
		et_cus_fast_code_v = (TextView) findViewById(R.id.et_cus_fast_code_v);
		// The send-code control starts inactive and is enabled only once phoneWatcher sees a valid
		// phone number.
		et_cus_fast_code_v.setOnClickListener(null);
		et_cus_fast_code_v.setBackgroundResource(R.drawable.button_shap_9_unabled);
		et_cus_fast_code_v.setTextColor(getResources().getColor(R.color.white));

		findViewById(R.id.activity_fast_login_btn).setBackgroundResource(R.drawable.button_shap_9_unabled);
		((TextView) findViewById(R.id.activity_fast_login_btn)).setTextColor(getResources().getColor(R.color.white));
		getVCodeImg();
	}

	@Override
	protected void setWidgetState() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_cus_fast_code_v: {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("获取验证码", "获取验证码 ");
				SalonLoading.getInstance().MobclickAgentonEvent(this, "CLoginObtainCodeClick", map);

				String num = activity_fast_login_number.getText().toString();
				// The number is checked again here, because the click can arrive after a countdown
				// while the field holds an invalid number: stopTimer re-enables the control
				// without looking at the field.
				if (!TextUtils.isEmpty(num.trim())) {
					// 判断是否符合手机号规则
					if (PhoneNumUtil.isPhoneNum(num)) {
						getSmsCode(num);
					} else {
						ToastUtil.toast("请输入正确的手机号..");
					}
				} else {
					ToastUtil.toast("手机号为空..");
				}
				break;
			}
			case R.id.activity_fast_login_btn: {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				toLogin();
				break;
			}
			case R.id.tv_cus_login: {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("快速登陆已有账号", "快速登陆已有账号 ");
				SalonLoading.getInstance().MobclickAgentonEvent(this, "CLoginOldLoginClick", mapMsg);
				// "SelectTime" opens the account login for a result under INTENT_CODE,
				// "CActivityGroup" forwards its origin, and any other value opens a plain login.
				// In every branch this screen then finishes.
				if (!CheckUtil.isEmpty(from)) {
					if (from.compareTo("SelectTime") == 0) {
						Intent intentLogin = new Intent(this, NCustomerLoginActivity.class);
						intentLogin.putExtra("from", "SelectTime");
						startActivityForResult(intentLogin, INTENT_CODE);
					} else if (from.compareTo("CActivityGroup") == 0) {
						Intent intentLogin = new Intent(this, NCustomerLoginActivity.class);
						intentLogin.putExtra("from", "CActivityGroup");
						startActivity(intentLogin);
					} else {
						Intent intent = new Intent(FastLoginActivity.this, NCustomerLoginActivity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(FastLoginActivity.this, NCustomerLoginActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Panning instead of resizing keeps the layout fixed when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_login);
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled and queued messages are dropped so that no countdown tick updates
		// views after the activity is destroyed.
		stopTimer();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	/**
	 * 获取验证码相关接口
	 */
	private void setCode() {
		// The countdown starts only while the label shows one of the two idle texts, so a second
		// successful request during a countdown does not start another Timer.
		if (et_cus_fast_code_v.getText().equals("获取验证码") || et_cus_fast_code_v.getText().equals("重发验证码")) {
			et_cus_fast_code_v.setText(codenum + "");
			startTimer();
		}
	}

	private Timer timer = null;
	private TimerTask timerTask = null;
	private final int TIMER_FLAG = 0;
	/**
	 * Seconds left on the resend countdown. The value 60 means idle, and phoneWatcher reads it to
	 * decide whether to restyle the send-code control.
	 */
	private int codenum = 60;

	/**
	 * Runs on the Timer's background thread. It decrements codenum and posts the new value to
	 * handler, because views may only be changed on the UI thread. The first tick fires at once,
	 * so the label reads 59 right away and reaches 0 after about 59 seconds.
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

	private void startTimer() {
		timer = new Timer();
		timerTask = new GetCodeTimerTask();
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * Resets the label to the resend text, re-enables the control, sets codenum back to 60 and
	 * cancels both the task and the Timer. onDestroy also calls it, so it must tolerate null timer
	 * fields.
	 */
	private void stopTimer() {

		et_cus_fast_code_v.setClickable(true);
		et_cus_fast_code_v.setText("重发验证码");
		et_cus_fast_code_v.setOnClickListener(FastLoginActivity.this);
		et_cus_fast_code_v.setBackgroundResource(R.drawable.button_red_bg);
		et_cus_fast_code_v.setTextColor(getResources().getColor(R.color.main_color_red_color));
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
	 * Created with the no-argument constructor during construction on the main thread, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIMER_FLAG: {
					int time = msg.arg1;
					et_cus_fast_code_v.setText(time + "");

					// Reaching zero ends the countdown and restores the resend control.
					if (time <= 0) {
						stopTimer();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Token parsed from the last successful fast-login response.
	 */
	public Token tk = null;

	private void getVCodeImg() {
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCode(String phoneNum) {
		// On code 200 this shows the server's message, greys the control and starts the countdown
		// through setCode. Any other code shows a busy toast and leaves the control usable.
		SalonLoading.getInstance().getFastSmsVcode(this, true, phoneNum,
				new SalonRequest.SalonRequestCallback() {
					@Override
					public void requestSuccess(Exception e, int code, String result, boolean isCache) {
						if (code == 200) {
							SalonLoading.getInstance().showGetConnectMsg(FastLoginActivity.this, result);
							et_cus_fast_code_v.setClickable(false);
							et_cus_fast_code_v.setClickable(false);
							et_cus_fast_code_v.setBackgroundResource(R.drawable.button_shap_9_unabled);
							et_cus_fast_code_v.setTextColor(getResources().getColor(R.color.white));
							setCode();
						} else {
							ToastUtil.toast("服务器忙，请稍候重试");
						}
					}
				});

	}

	private void toLogin() {
		String phone = activity_fast_login_number.getText().toString();
		String code = et_cus_fast_code.getText().toString();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("快速登陆", " 快速登陆");
		SalonLoading.getInstance().MobclickAgentonEvent(this, "CLoginLoginClick", map);
		// 判断用户名密码
		if (CheckUtil.isEmpty(phone)) {
			ToastUtil.toast("用户名不能为空！");
		} else if (!PhoneNumUtil.isPhoneNum(phone)) {
			ToastUtil.toast("号码格式不正确！");
		} else if (CheckUtil.isEmpty(code)) {
			ToastUtil.toast("验证码不能为空！");
		} else {
			SalonLoading.getInstance().login_fast_api(FastLoginActivity.this, true, phone, code, new SalonRequest.SalonRequestCallback() {
						@Override
						public void requestSuccess(Exception e, int code, String result, boolean isCache) {
							Log.d("login_cp", "e:" + e + "  code " + code);
							// The code -1 means the connection failed. The code 200 parses a
							// Token, and if parsing yields nothing it stops here without
							// finishing. Any other code shows the server's result text as a toast.
							switch (code) {
								case -1:
									ToastUtil.toast("服务器连接失败请稍候");
									break;
								case 200:
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("快速登陆成功", "快速登陆成功");
									SalonLoading.getInstance().MobclickAgentonEvent(FastLoginActivity.this, "UserQuickLoginSuccessEvent", map);
									SalonLoading.getInstance().MobclickAgentonEvent(FastLoginActivity.this, "LogRemindConLoginClick", map);
									tk = Token.getObjectData(result);
									if (CheckUtil.isEmpty(tk)) {
										break;
									}
									tk.saveToken();
									// The shared token is reloaded right after saving, so that
									// other code reading SalonLoading's token sees the new login.
									SalonLoading.getInstance().token.ReadToken();
									// Only "SelectTime" gets an explicit success result
									// (from=true). Other origins get no result and no broadcast on
									// this path.
									if (!CheckUtil.isEmpty(from)) {
										if (from.compareTo("SelectTime") == 0) {
											Intent resultIntent = new Intent();
											resultIntent.putExtra("from", true);
											FastLoginActivity.this.setResult(RESULT_OK, resultIntent);
										}
									}
									 UMsgHelper.updateDeviceToken(FastLoginActivity.this, true);//登陆成功后更新device_token
									 finish();
									break;
								default:
									ToastUtil.toast(result);
									break;
							}
						}
					});
		}
	}
}
