/*
 * Registers a customer account from a mobile number, an SMS verification code, a password, an
 * optional name and a two-way sex choice. Text watchers on the four fields keep per-field
 * non-empty flags and clear icons, and switchRegButton enables the register button only once
 * mobile, code and password all hold text. A code request goes through gainVerification and
 * getSmsCode. On success a java.util.Timer ticks once a second on its own thread and posts each
 * count to the handler, which updates the code button label and calls stopTimer at zero.
 * Registration sends a filled CustomerEntity, stores the returned token and finishes, and the
 * caller tag in from decides what result or broadcast goes back.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.CustomerEntity;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.net.Token;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class NCustomerRegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	public static final int INTENT_CODE = 18;
	/**
	 * Extra key used both to read the caller tag in initHeader and to carry false in the result
	 * Intent returned to a SelectTime caller.
	 */
	public static final String FROM = "from";
	private TextView tv_cus_reg_verification = null;
	private TextView tv_cus_reg_btn = null;
	private EditText et_cus_reset_mobile = null;
	private EditText et_cus_reg_code = null;
	private EditText et_cus_reg_real_name = null;
	private EditText et_cus_reg_pwd = null;

	private Timer timer = null;
	private TimerTask timerTask = null;
	private final int TIMER_FLAG = 0;
	/**
	 * Starts at 60 and stopTimer sets it back to 60. Each timer tick decrements it before posting,
	 * so the first label shown is 59 and the handler calls stopTimer on the tick that posts 0,
	 * sixty ticks after the start.
	 */
	private int codenum = 60;
	/**
	 * Caller tag read from the launching Intent in initHeader; backRestlt and the registration
	 * callback both branch on it.
	 */
	private String from = "";
	public Token tk = null;
	/**
	 * True gives sex 1 in toReg and false, after radioButton2 is clicked, gives 2; the first
	 * option is the default.
	 */
	private boolean bRadioButtonSelect = true;

	/**
	 * Each flag records whether its field holds text. switchRegButton needs the mobile, code and
	 * password flags, while the name flag only goes with its clear icon.
	 */
	private boolean bClearMobile = false;
	private boolean bClearCode = false;
	private boolean bClearName = false;
	private boolean bClearPass = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_n_customer_reg);
	}

	/**
	 * On back the caller is notified through backRestlt before the screen finishes; the method
	 * returns false for every key, back included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backRestlt(false);
			this.finish();
		}
		return false;
	}

	/**
	 * Reports a close without registering. CActivityGroup or loginStatus callers get an
	 * action_change_page broadcast asking for PAGE_STATUS, and a SelectTime caller gets RESULT_OK
	 * with FROM set to false. An empty tag or any other value sends nothing.
	 */
	private void backRestlt(boolean br) {
		if (CheckUtil.isEmpty(from)) {
			return;
		}
		if (from.compareTo("CActivityGroup") == 0 || from.compareTo("loginStatus") == 0) {
			Intent intent = new Intent("action_change_page");
			intent.putExtra("action_change_page", CActivityGroup.PAGE_STATUS);
			this.sendBroadcast(intent);
		} else if (from.compareTo("SelectTime") == 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra(FROM, false);
			setResult(RESULT_OK, resultIntent);
		}
	}

	protected void initHeader() {
		from = this.getIntent().getStringExtra(FROM);
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 隐藏键盘
				InputMethodManager imm = ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

				backRestlt(false);
				finish();
			}
		});
		showTitle(R.string.act_cus_reg_btn);
	}

	protected void initWidget() {
		tv_cus_reg_verification = (TextView) findViewById(R.id.tv_cus_reg_verification);
		tv_cus_reg_btn = (TextView) findViewById(R.id.tv_cus_reg_btn);
		et_cus_reg_real_name = (EditText) findViewById(R.id.et_cus_reg_real_name);
		et_cus_reset_mobile = (EditText) findViewById(R.id.et_cus_reset_mobile);
		et_cus_reg_code = (EditText) findViewById(R.id.et_cus_reg_code);
		et_cus_reg_pwd = (EditText) findViewById(R.id.et_cus_reg_pwd);

		// One touch listener serves all four fields; onTouch tells them apart by view id.
		et_cus_reset_mobile.setOnTouchListener(this);
		et_cus_reg_code.setOnTouchListener(this);
		et_cus_reg_pwd.setOnTouchListener(this);
		et_cus_reg_real_name.setOnTouchListener(this);

		findViewById(R.id.radioButton1).setOnClickListener(this);
		findViewById(R.id.radioButton2).setOnClickListener(this);

		et_cus_reset_mobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputStr = et_cus_reset_mobile.getText().toString();
				// While the SMS countdown runs, codenum is below 60, so edits to the mobile number
				// leave the code button untouched.
				// stopTimer sets codenum back to 60, which re-enables that block.
				if (!CheckUtil.isEmpty(inputStr)) {
					bClearMobile = true;
					et_cus_reset_mobile.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
				}
				else {
					bClearMobile = false;
					et_cus_reset_mobile.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}

				// While idle, a number that PhoneNumUtil accepts makes the code button clickable
				// and red; any other text detaches its listener and greys it out.
				if (codenum == 60) {
					if (PhoneNumUtil.isPhoneNum(inputStr)) {
						tv_cus_reg_verification.setOnClickListener(NCustomerRegisterActivity.this);

						tv_cus_reg_verification.setBackgroundResource(R.drawable.button_red_bg);
						tv_cus_reg_verification.setTextColor(getResources().getColor(R.color.main_color_red_color));
					}
					else {
						tv_cus_reg_verification.setOnClickListener(null);

						tv_cus_reg_verification.setBackgroundResource(R.drawable.button_shap_9_unabled);
						tv_cus_reg_verification.setTextColor(getResources().getColor(R.color.white));
					}
				}

				// Every field watcher re-evaluates the register button after updating its own
				// flag.
				switchRegButton(true);
			}

		});

		et_cus_reg_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputStr = et_cus_reg_code.getText().toString();
				if (!CheckUtil.isEmpty(inputStr)) {
					bClearCode = true;
					et_cus_reg_code.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
				}
				else {
					bClearCode = false;
					et_cus_reg_code.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				switchRegButton(true);
			}

		});

		et_cus_reg_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputStr = et_cus_reg_pwd.getText().toString();
				if (!CheckUtil.isEmpty(inputStr)) {
					bClearPass = true;
					et_cus_reg_pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
				}
				else {
					bClearPass = false;
					et_cus_reg_pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				switchRegButton(true);
			}

		});

		et_cus_reg_real_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputStr = et_cus_reg_real_name.getText().toString();
				if (!CheckUtil.isEmpty(inputStr)) {
					bClearName = true;
					et_cus_reg_real_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.activity_fast_login_clear), null);
				}
				else {
					bClearName = false;
					et_cus_reg_real_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				switchRegButton(true);
			}

		});

		// Both buttons start disabled, and the watchers enable them as text arrives.
		switchRegButton(false);

		tv_cus_reg_verification.setOnClickListener(null);
		tv_cus_reg_verification.setBackgroundResource(R.drawable.button_shap_9_unabled);
		tv_cus_reg_verification.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Red and clickable only when mobile, code and password are all non-empty. For example, all
	 * three filled with the name empty still enables it, and clearing the code removes the
	 * listener again.
	 */
	private void switchRegButton(boolean br) {
		if (bClearMobile && bClearCode && bClearPass) {
			tv_cus_reg_btn.setOnClickListener(this);
			tv_cus_reg_btn.setBackgroundResource(R.drawable.button_red_bg);
			tv_cus_reg_btn.setTextColor(getResources().getColor(R.color.main_color_red_color));
		}
		else {
			tv_cus_reg_btn.setOnClickListener(null);
			tv_cus_reg_btn.setBackgroundResource(R.drawable.button_shap_9_unabled);
			tv_cus_reg_btn.setTextColor(getResources().getColor(R.color.white));
		}
	}

	protected void setWidgetState() {
		tv_cus_reg_verification.setOnClickListener(this);
		tv_cus_reg_btn.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean boo = false;
		Lg.i("call" + event.getAction());
		// Only the finger lift is tested, so a touch that ends over the icon area clears the
		// field.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			switch (v.getId()) {

				case R.id.et_cus_reset_mobile:
					// A lift whose x is within twice the right padding of the right edge counts as
					// a tap on the clear icon: with width 600 and right padding 20, any x above
					// 560 clears the field.
					if (event.getX() > et_cus_reset_mobile.getWidth() - et_cus_reset_mobile.getPaddingRight() * 2) {
						// The flag and icon are also reset here directly.
						bClearMobile = false;
						et_cus_reset_mobile.setText("");
						et_cus_reset_mobile.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						// Returning true consumes the lift, so the EditText does not also handle
						// it.
						boo = true;
					}
					break;

				case R.id.et_cus_reg_real_name:
					if (event.getX() > et_cus_reg_real_name.getWidth() - et_cus_reg_real_name.getPaddingRight() * 2) {
						bClearName = false;
						et_cus_reg_real_name.setText("");
						et_cus_reg_real_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						boo = true;
					}
					break;

				case R.id.et_cus_reg_code:
					if (event.getX() > et_cus_reg_code.getWidth() - et_cus_reg_code.getPaddingRight() * 2) {
						bClearCode = false;
						et_cus_reg_code.setText("");
						et_cus_reg_code.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						boo = true;
					}
					break;

				case R.id.et_cus_reg_pwd:
					if (event.getX() > et_cus_reg_pwd.getWidth() - et_cus_reg_pwd.getPaddingRight() * 2) {
						bClearPass = false;
						et_cus_reg_pwd.setText("");
						et_cus_reg_pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						boo = true;
					}
					break;

				default:
					break;
			}
		}
		return boo;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cus_reg_verification:// 获取验证码
				gainVerification();
				break;
			case R.id.tv_cus_reg_btn:// 注册按钮
				// 隐藏键盘
				InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				toReg();
				break;
			case R.id.radioButton1:
				bRadioButtonSelect = true;
				break;
			case R.id.radioButton2:
				bRadioButtonSelect = false;
				break;
		}

	}

	// 获取验证码
	private void gainVerification() {
		String num = et_cus_reset_mobile.getText().toString();
		// Whitespace-only input counts as empty. Otherwise the number must pass PhoneNumUtil
		// before any request is sent.
		if (TextUtils.isEmpty(num.trim())) {
			ToastUtil.toast("手机号为空..");
			return;
		}
		else if (PhoneNumUtil.isPhoneNum(num)) {
			// 获取验证码后更改我发送按钮的UI
			getSmsCode(num);
		}
		else {
			ToastUtil.toast("请输入正确的手机号..");
			return;
		}
	}

	// 60秒倒计时
	private void setCode() {
		// The countdown starts only while the label shows one of the two idle captions, so a label
		// already showing digits does not start a second timer.
		if (tv_cus_reg_verification.getText().equals("获取验证码") || tv_cus_reg_verification.getText().equals("重发验证码")) {
			tv_cus_reg_verification.setText(codenum + "");
			// 启动定时器
			startTimer();
		}

	}

	// 启动定时器
	private void startTimer() {

		timer = new Timer();
		timerTask = new GetCodeTimerTask();
		// Zero initial delay means the first tick, and the drop to 59, happens at once; later
		// ticks follow each second.
		timer.schedule(timerTask, 0, 1000);

	}

	// 关闭定时器
	private void stopTimer() {
		// Returns the code button to its resend state; setClickable(true) undoes the
		// setClickable(false) applied in getSmsCode.
		tv_cus_reg_verification.setClickable(true);
		tv_cus_reg_verification.setText("重发验证码");
		tv_cus_reg_verification.setOnClickListener(this);
		tv_cus_reg_verification.setBackgroundResource(R.drawable.button_red_bg);
		tv_cus_reg_verification.setTextColor(getResources().getColor(R.color.main_color_red_color));
		// Back at 60, the mobile watcher controls the code button again.
		codenum = 60;
		// Nulling both lets a later startTimer build fresh objects, and lets stopTimer run again,
		// as onDestroy does, without touching cancelled ones.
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
		// Cancelling the timer stops new ticks, and removing queued TIMER_FLAG messages keeps the
		// handler from updating views after destruction.
		stopTimer();
		handler.removeMessages(TIMER_FLAG);
		super.onDestroy();
	}

	// 验证码倒计时定时器
	private class GetCodeTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread, so it only changes the counter and passes the value to the
			// handler, which updates the view on its own thread.
			codenum--;
			Message msg = new Message();
			msg.what = TIMER_FLAG;
			msg.arg1 = codenum;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created while the activity is constructed, so it is bound to the looper of the constructing
	 * thread and handles messages there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case TIMER_FLAG:
					int time = msg.arg1;
					tv_cus_reg_verification.setText("" + time);
					// A count of zero or below ends the countdown and shows the resend caption.
					if (time <= 0) {
						stopTimer();
					}
					break;
			}
		}
	};

	// 获取短信验证码
	private void getSmsCode(String phoneNum) {
		SalonLoading.getInstance().getFastRegSmsVcode(NCustomerRegisterActivity.this, true, phoneNum, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, int status, String msg, boolean isCache) {// 返回数据
				// Only status 200 starts the countdown. The button is made unclickable and grey
				// first, then setCode replaces its caption with the count.
				if (status == 200) {
					SalonLoading.getInstance().showGetConnectMsg(NCustomerRegisterActivity.this, msg);
					tv_cus_reg_verification.setClickable(false);

					tv_cus_reg_verification.setBackgroundResource(R.drawable.button_shap_9_unabled);
					tv_cus_reg_verification.setTextColor(getResources().getColor(R.color.white));
					setCode();
				}
				else {
					ToastUtil.toast("服务器忙，请稍候重试");
				}
			}
		});
	}

	// 注册逻辑
	private CustomerEntity customerEntity = new CustomerEntity();

	private void toReg() {
		String name = et_cus_reg_real_name.getText().toString();
		String mobile = et_cus_reset_mobile.getText().toString();
		String code = et_cus_reg_code.getText().toString();
		String pwd = et_cus_reg_pwd.getText().toString();
		HashMap<String, String> mapMsg = new HashMap<String, String>();
		mapMsg.put("注册", "注册");
		// The click event is logged before validation, so rejected attempts are counted too.
		SalonLoading.getInstance().MobclickAgentonEvent(NCustomerRegisterActivity.this, "RegisterRegisterClick", mapMsg);
		// Only the mobile number's presence and format and the code's presence are checked here;
		// the name is sent as typed, even if empty.
		if (CheckUtil.isEmpty(mobile)) {
			ToastUtil.toast("手机号不能为空！");
			return;
		}
		else if (!PhoneNumUtil.isPhoneNum(mobile)) {
			ToastUtil.toast("号码格式不正确！");
			return;
		}
		else if (CheckUtil.isEmpty(code)) {
			ToastUtil.toast("验证码不能为空！");
			return;
		}

		customerEntity.nick = name;
		customerEntity.mobile = mobile;
		customerEntity.checkCode = code;
		customerEntity.passWord = pwd;
		if (bRadioButtonSelect) {
			customerEntity.sex = 1;
		}
		else {
			customerEntity.sex = 2;
		}

		SalonLoading.getInstance().registerFastUser(NCustomerRegisterActivity.this, true, customerEntity, new SalonRequest.SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, int statusCode, String msg, boolean isCache) {
				switch (statusCode) {
					// -1 gets a generic busy message, 200 completes the login, and any other
					// status shows the server's msg text.
					case -1:
						ToastUtil.toast("服务器忙，请稍候重试");
						break;
					case 200:
						// 注册成功也要登录
						HashMap<String, String> mapMsg = new HashMap<String, String>();
						mapMsg.put("注册", "注册成功");
						SalonLoading.getInstance().MobclickAgentonEvent(NCustomerRegisterActivity.this, "UserLoginSuccessEvent", mapMsg);
						SalonLoading.getInstance().MobclickAgentonEvent(NCustomerRegisterActivity.this, "UserRegisterSuccessEvent", mapMsg);
						// The response text is parsed into a Token. If CheckUtil reports it empty,
						// the screen stays open with no message.
						tk = Token.getObjectData(msg);
						if (!CheckUtil.isEmpty(tk)) {
							// The token is saved first, then the shared SalonLoading token
							// re-reads it.
							tk.saveToken();
							SalonLoading.getInstance().token.ReadToken();
							// Unlike backRestlt, only a SelectTime caller gets a result here;
							// CActivityGroup and loginStatus callers get no broadcast on success.
							if (!CheckUtil.isEmpty(from) && from.compareTo("SelectTime") == 0) {
								Intent resultIntent = new Intent();
								resultIntent.putExtra(FROM, false);
								setResult(RESULT_OK, resultIntent);
							}
							NCustomerRegisterActivity.this.finish();
						}
						break;
					default:
						ToastUtil.toast(msg);
						break;
				}
			}
		});
	}
}
