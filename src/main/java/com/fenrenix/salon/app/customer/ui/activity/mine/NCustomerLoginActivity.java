/*
 * Handles password login for a customer. It reads a phone number and a password, checks them
 * locally, and sends them through SalonLoading.login_cp; on a 200 reply it stores the returned
 * Token and closes. The from extra read in initHeader decides how the screen exits: a SelectTime
 * caller gets a result intent with a boolean under "from", while CActivityGroup or loginStatus
 * callers get a page-change broadcast on cancel. Two TextWatchers keep bphoneClear and bpassClear
 * in step with the fields, and switchLoginButton reads both flags to attach or detach the login
 * click listener. The register and no-password links pass the same from value to the next screen
 * and finish this one.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.net.Token;
import com.evraria.salon.umeng.UMsgHelper;

import java.util.HashMap;

public class NCustomerLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key whose value selects the exit behaviour; the values compared in this class
	 * are "CActivityGroup", "loginStatus" and "SelectTime".
	 */
	public static final String FROM			= "from";
	public static final String BACK_TO_RESULT = "BACK_TO_RESULT";
	/**
	 * Set from the FROM extra in initHeader and may be null when no extra is given; each use
	 * checks it with CheckUtil.isEmpty before calling compareTo.
	 */
	private String from = "";
	private EditText      activity_fast_login_number = null;
	private EditText	  activity_fast_login_pass	= null;
	private TextView 	  activity_fast_login_btn   = null;
	/**
	 * Assigned only after a 200 reply, from Token.getObjectData.
	 */
	public Token 		  tk			     = null;
	private boolean bPassWordShow 			   = true;
	/**
	 * True while the phone field holds text. phoneWatcher sets it and the clear-icon touch resets
	 * it, and switchLoginButton reads it together with bpassClear.
	 */
	private boolean bphoneClear				   = false;
	private boolean	bpassClear				   = false;

	@Override
	protected void initHeader() {
		// from is read here, before any header button can be tapped, so backRestlt and the link
		// handlers see the caller's value.
		Intent it = getIntent();
		from = it.getStringExtra(FROM);
		showLeftButton(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// Passing false reports a cancelled login to a SelectTime caller; the result is
				// set before finish() so it is delivered with the closing activity.
				backRestlt(false);
				finish();
			}
		});
		showTitle(R.string.act_cus_login_btn);
		showRightButton3(getString(R.string.act_cus_login_forget_pwd), new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//友盟统计：密码找回
				HashMap<String, String> mapMsg1 = new HashMap<String, String>();
				mapMsg1.put("忘记密码", "忘记密码");
				SalonLoading.getInstance().MobclickAgentonEvent(NCustomerLoginActivity.this, "LogRemindSetPwdClick", mapMsg1);

				// Only starts the reset screen; this activity stays open beneath it.
				Intent intent = new Intent(NCustomerLoginActivity.this, CusResetPwdActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Reports a cancel to the caller chosen by from. CActivityGroup and loginStatus get an
	 * action_change_page broadcast carrying CActivityGroup.PAGE_STATUS, and SelectTime gets
	 * RESULT_OK with br under "from". An empty or unknown from sends nothing. Both cancel paths,
	 * the left button and the back key, pass false.
	 */
	private void backRestlt(boolean br){
		if(!CheckUtil.isEmpty(from)){
			// compareTo returning 0 means an exact, case-sensitive match.
			if(from.compareTo("CActivityGroup") == 0||from.compareTo("loginStatus") == 0){
				Intent intent = new Intent("action_change_page");
				intent.putExtra("action_change_page", CActivityGroup.PAGE_STATUS);
				sendBroadcast(intent);
			}else if(from.compareTo("SelectTime") == 0){
				Intent resultIntent = new Intent();
				resultIntent.putExtra("from",br);
				setResult(Activity.RESULT_OK, resultIntent);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same cancel path as the left header button, but without hiding the
		// keyboard first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backRestlt(false);
			finish();
		}
		return false;
	}
	@Override
	protected void initWidget() {
		this.activity_fast_login_btn  = (TextView)this.findViewById(R.id.activity_fast_login_btn);
		this.activity_fast_login_btn.setOnClickListener(this);
		
		// 注册新用户
		TextView tv_cus_login_to_reg = (TextView) findViewById(R.id.tv_cus_login_to_reg);
		// Html.fromHtml turns the <u> tag into underlined text, so the label looks like a link.
		tv_cus_login_to_reg.setText(Html.fromHtml("<u>新用户注册</u>"));
		tv_cus_login_to_reg.setOnClickListener(this);
		
		// 无密码快速登录
		TextView tv_cus_login_no_pwd = (TextView) findViewById(R.id.tv_cus_login_no_pwd);
		tv_cus_login_no_pwd.setText(Html.fromHtml("<u>无密码快速登陆</u>"));
		tv_cus_login_no_pwd.setOnClickListener(this);
		
		this.activity_fast_login_number = (EditText)this.findViewById(R.id.activity_fast_login_number);
		this.activity_fast_login_pass   = (EditText)this.findViewById(R.id.activity_fast_login_pass);
		this.activity_fast_login_number.addTextChangedListener(this.phoneWatcher);
		this.activity_fast_login_pass.addTextChangedListener(this.passWatcher);
		// Treats a release in the right-hand strip, twice the right padding wide, as a tap on the
		// clear icon. For example, with a 400px-wide field and 20px right padding, any ACTION_UP
		// with x above 360 clears the text.
		this.activity_fast_login_number.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bBack = false;
				if(event.getAction() == MotionEvent.ACTION_UP&&event.getX() > activity_fast_login_number.getWidth() -
						activity_fast_login_number.getPaddingRight()*2)
				{
					bphoneClear = false;
					// setText("") also fires phoneWatcher, which sets the flag and the icon the
					// same way and refreshes the login button.
					activity_fast_login_number.setText("");
					activity_fast_login_number.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
					bBack = true;
				}

				// Returning true consumes the clearing tap. Returning false lets the EditText
				// handle other touches normally, such as placing the cursor.
				return bBack;
			}
		});
		// Same clear-icon rule for the password field, kept in step by passWatcher.
		this.activity_fast_login_pass.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bBack = false;
				if(event.getAction() == MotionEvent.ACTION_UP&&event.getX() > activity_fast_login_pass.getWidth() - activity_fast_login_pass
						.getPaddingRight()*2)
				{
					bpassClear = false;
					activity_fast_login_pass.setText("");
					activity_fast_login_pass.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
					bBack = true;
				}

				return bBack;
			}
		});
		// Both flags start false, so the button starts with no listener and the disabled style.
		switchLoginButton(false);
	}
	
	@Override
	protected void setWidgetState() {
	}



	/**
	 * Enables login only when both fields hold text: it attaches this activity as the click
	 * listener and applies the red style. Otherwise it removes the listener, so taps on the button
	 * reach no handler, and applies the disabled style.
	 */
	private void switchLoginButton(boolean br){
		if(this.bphoneClear&&this.bpassClear){
			this.activity_fast_login_btn.setOnClickListener(this);
			this.activity_fast_login_btn.setBackgroundResource(R.drawable.button_red_bg);
			this.activity_fast_login_btn.setTextColor(getResources().getColor(R.color.main_color_red_color));
		}else{
			this.activity_fast_login_btn.setOnClickListener(null);
			this.activity_fast_login_btn.setBackgroundResource(R.drawable.button_shap_9_unabled);
			this.activity_fast_login_btn.setTextColor(getResources().getColor(R.color.white));
		}
	}
	@Override
	public void onClick(View v) {
		// The register and login paths hide the keyboard before leaving. The no-password link goes
		// straight to fastLogin, which is also reached from the 406 dialog.
		switch (v.getId()) {
			case R.id.tv_cus_login_to_reg:
				InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				this.registerUser();
				break;
			case R.id.activity_fast_login_btn:
				InputMethodManager inputMethodManager1 = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager1.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				this.toLogin();
				break;
			case R.id.tv_cus_login_no_pwd:
				this.fastLogin();
				break;
		}
	}
	private void registerUser(){
		
		//友盟统计：注册
		HashMap<String, String> mapMsg1 = new HashMap<String, String>();
		mapMsg1.put("注册", "注册");
		SalonLoading.getInstance().MobclickAgentonEvent(this, "LoginNewRegisterClick", mapMsg1);
		
		// An empty from and an unrecognised from both start the register screen with no extra.
		if(!CheckUtil.isEmpty(this.from)){
			if(this.from.compareTo("SelectTime") == 0){
				Intent intentLogin = new Intent(NCustomerLoginActivity.this, NCustomerRegisterActivity.class);
				intentLogin.putExtra("from", "SelectTime");
				startActivityForResult(intentLogin, NCustomerRegisterActivity.INTENT_CODE);
			}else if(this.from.compareTo("CActivityGroup") == 0){
				Intent intentLogin = new Intent(this, NCustomerRegisterActivity.class);
				intentLogin.putExtra("from", "CActivityGroup");
				this.startActivity(intentLogin);
			}else{
				Intent intent = new Intent(NCustomerLoginActivity.this, NCustomerRegisterActivity.class);
				startActivity(intent);
			}
		}else{
			Intent intent = new Intent(NCustomerLoginActivity.this, NCustomerRegisterActivity.class);
			startActivity(intent);
		}
		// finish() runs on every branch, so this login screen does not stay under the register
		// screen.
		finish();

	}

	/**
	 * Follows the same routing as registerUser, but opens FastLoginActivity with its own
	 * INTENT_CODE. The 406 dialog's noPassLogin choice also reaches it.
	 */
	private void fastLogin(){
		
		HashMap<String, String> mapMsg1 = new HashMap<String, String>();
		mapMsg1.put("无密码登录", "无密码登录");
		SalonLoading.getInstance().MobclickAgentonEvent(this, "LoginCLoginClick", mapMsg1);
	
		if(!CheckUtil.isEmpty(this.from)){
			if(this.from.compareTo("SelectTime") == 0){
				Intent intentLogin = new Intent(this, FastLoginActivity.class);
				intentLogin.putExtra("from", "SelectTime");
				startActivityForResult(intentLogin, FastLoginActivity.INTENT_CODE);
			}else if(this.from.compareTo("CActivityGroup") == 0){
				Intent intentLogin = new Intent(this, FastLoginActivity.class);
				intentLogin.putExtra("from", "CActivityGroup");
				this.startActivity(intentLogin);
			}else{
				Intent intent = new Intent(NCustomerLoginActivity.this, FastLoginActivity.class);
				startActivity(intent);
			}
		}else{
			Intent intent = new Intent(NCustomerLoginActivity.this, FastLoginActivity.class);
			startActivity(intent);
		}
		finish();
	}
	//输入法弹出时平移窗口
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_n_customer_login);
	}

	//发起登陆
	private void toLogin(){
		//获取输入框内的参数~并判断
		String name = this.activity_fast_login_number.getText().toString();
		String pwd 	= this.activity_fast_login_pass.getText().toString();
		// Checks run in order: empty number, then phone format via PhoneNumUtil, then empty
		// password. The first failure shows a toast, and no request is sent.
		if(CheckUtil.isEmpty(name)){
			ToastUtil.toast("用户名不能为空！");
		}else if(!PhoneNumUtil.isPhoneNum(name)){
			ToastUtil.toast("号码格式不正确！");
		}else if(CheckUtil.isEmpty(pwd)){
			ToastUtil.toast("密码不能为空！");
		}else{
			SalonLoading.getInstance().login_cp(this, true, name, pwd, new SalonRequest.SalonRequestCallback() {
				@Override
				public void requestSuccess(Exception e, int code, String result,
						boolean isCache) {
					Log.d("login_cp", result + "e:" + e + "   " + code);
					switch (code)
					{
					case -1:
							//加载失败
							ToastUtil.toast("服务器连接失败请稍候");
							break;
					case 200:
							//登陆成功
							//友盟统计：登录成功
							HashMap<String, String> mapMsg3 = new HashMap<String, String>();
							mapMsg3.put("登陆成功", "登陆成功");
							SalonLoading.getInstance().MobclickAgentonEvent(NCustomerLoginActivity.this,"UserLoginSuccessEvent", mapMsg3);
							// When the parsed token is empty, nothing is saved and the screen
							// stays open with no message.
							tk = Token.getObjectData(result);
							if(!CheckUtil.isEmpty(tk))
							{
								// The token is saved before SalonLoading's shared token calls
								// ReadToken, so that reload follows the store just made.
								tk.saveToken();
								SalonLoading.getInstance().token.ReadToken();
								//返回登陆结果
								if(!CheckUtil.isEmpty(NCustomerLoginActivity.this.from)&&NCustomerLoginActivity.this.from.compareTo("SelectTime") == 0){
									Intent resultIntent = new Intent();
									// A successful login reports true under "from", while a
									// cancel sends false from backRestlt.
									resultIntent.putExtra("from",true);
									setResult(Activity.RESULT_OK, resultIntent);
								}
								// UMsgHelper.updateDeviceToken runs only after the token has been
								// stored, and the screen finishes right after it.
								UMsgHelper.updateDeviceToken(NCustomerLoginActivity.this, true);
								finish();
							}
							break;
					case 406:
						//已是用户，弹窗选择无密码登录或设置密码
						showDialog();
						break;
					default:
							// For any other code, the server's message is shown.
							SalonLoading.getInstance().showGetConnectMsg(NCustomerLoginActivity.this, result);
							break;
					}
				}
				
			});
		}
	}
	/**
	 * Offers two choices. setPass opens CusResetPwdActivity and leaves this screen open, while
	 * noPassLogin runs fastLogin, which finishes it.
	 */
	public void showDialog() {
		DialogUtil.getInstance().nomalLoginDialog(this,new DialogInfoEntity("您已经是示例美发的用户了", "", "无密码登录", "去设置密码"), new DialogUtil.DialogNomalLoginListener() {
            @Override
            public void setPass() {
                Intent i = new Intent(NCustomerLoginActivity.this,CusResetPwdActivity.class);
                startActivity(i);
            }
            @Override
            public void noPassLogin() {
                fastLogin();
            }
        });
	}
	//手机号框判断
	private TextWatcher phoneWatcher = new TextWatcher() {
		private String inputStr ="";
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			try {
				// Reads the field directly rather than s. Both hold the same text once
				// onTextChanged fires.
				inputStr = NCustomerLoginActivity.this.activity_fast_login_number.getText().toString();
				if(!CheckUtil.isEmpty(inputStr)){
					bphoneClear = true;
					// The clear icon appears as the right compound drawable only while text is
					// present. The touch listener's right-strip check targets that area.
					activity_fast_login_number.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable
							.activity_fast_login_clear), null);
				}else{
					bphoneClear = false;
					activity_fast_login_number.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
				}
				// The button is refreshed on every change, so typing into either field
				// re-evaluates both flags together.
				switchLoginButton(bphoneClear);
			} catch (Exception e) {
			}
		}
	};
	
	// 密码框判断
	private TextWatcher passWatcher = new TextWatcher() {
		private String inputStr ="";
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			try {
				// Mirrors phoneWatcher for the password field: non-empty text sets bpassClear and
				// shows the clear icon, and empty text resets both.
				inputStr = NCustomerLoginActivity.this.activity_fast_login_pass.getText().toString();
				if(!CheckUtil.isEmpty(inputStr)){
					bpassClear = true;
					activity_fast_login_pass.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable
							.activity_fast_login_clear), null);
				}else{
					bpassClear = false;
					activity_fast_login_pass.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
				}
				
				// As with the phone field, the refresh uses both flags, so login unlocks only once
				// the phone field also holds text.
				switchLoginButton(bpassClear);
			} catch (Exception e) {
			}
		}
	};

}
