/*
 * Booking screen where the customer picks a contact and then a hairdresser. Choosing a hairdresser
 * with a name opens NBespeakActivity with a PayMessage holding that hairdresser, the contact name
 * and phone, and product type 2. The contact comes from BespeakContactActivity results; otherwise
 * it is taken from the shown text, then from stored login preferences. onResume clears the
 * hairdresser text and either hides the contact row for fast login or fills it from the login
 * token. An ACTION_CLEAR_DATA broadcast also clears the hairdresser text; its receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.fenrenix.salon.app.customer.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.BespeakContactActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.HairdresserListActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.net.SalonLoading;

public class NBespakFragment extends BaseFragment implements View.OnClickListener {
	public final static String TYPE = "2";

	private TextView act_bespeak_name_txt = null;
	private TextView act_bespeak_number_txt = null;
	private TextView act_bespeak_hairdresser = null;// 美发师显示位置
	private LinearLayout act_bespeak_user_lay = null;
	private View act_bespeak_user_line = null;
	private LinearLayout act_bespeak_hairdresser_lay = null;
	/**
	 * Hold the last contact chosen or derived; they are only read when filling payMessage.
	 */
	private String contactName = "";
	private String contactNumber = "";
	private BespeakHairdresserEntity bespeakHairdresserEntity = null;
	/**
	 * A single PayMessage whose fields are overwritten on each hairdresser choice. isFastLogin is
	 * refreshed in onResume.
	 */
	private PayMessage payMessage = new PayMessage();

	@Override
	public View onCreateView() {
		return View.inflate(getActivity(), R.layout.nfra_cbespeak, null);
	}

	@Override
	public void initWidget(View parentView) {
		setTitleBg(parentView, R.color.fra_order_title_bg_color);
		showTitle(parentView, R.string.fra_bespeak_title_text);
		act_bespeak_user_line = parentView.findViewById(R.id.act_bespeak_user_line);
		act_bespeak_user_lay = (LinearLayout) parentView.findViewById(R.id.act_bespeak_user_lay);
		act_bespeak_hairdresser_lay = (LinearLayout) parentView.findViewById(R.id.act_bespeak_hairdresser_lay);
		act_bespeak_name_txt = (TextView) parentView.findViewById(R.id.act_bespeak_name_txt);
		act_bespeak_number_txt = (TextView) parentView.findViewById(R.id.act_bespeak_number_txt);
		act_bespeak_hairdresser = (TextView) parentView.findViewById(R.id.act_bespeak_hairdresser);// 美发师显示位置
	}

	@Override
	public void addListener() {
		act_bespeak_user_lay.setOnClickListener(this);
		act_bespeak_hairdresser_lay.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.act_bespeak_user_lay:
			Intent intent = new Intent(getActivity(), BespeakContactActivity.class);
			// Passes the name and number currently shown to the contact screen as extras.
			intent.putExtra("user_name", act_bespeak_name_txt.getText().toString());
			intent.putExtra("user_number", act_bespeak_number_txt.getText().toString());
			startActivityForResult(intent, BespeakContactActivity.INTENT_CODE);
			break;
		case R.id.act_bespeak_hairdresser_lay:
			Intent tntent = new Intent(getActivity(), HairdresserListActivity.class);
			startActivityForResult(tntent, HairdresserListActivity.INTENT_CODE);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as the user backing out, leaves all fields and
		// texts unchanged.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case BespeakContactActivity.INTENT_CODE:
				// Relies on the contact screen returning both user_name and user_number extras
				// along with RESULT_OK.
				contactName = data.getExtras().getString("user_name");
				contactNumber = data.getExtras().getString("user_number");
				act_bespeak_name_txt.setText(data.getExtras().getString("user_name"));
				act_bespeak_number_txt.setText(data.getExtras().getString("user_number"));
				break;
			case HairdresserListActivity.INTENT_CODE:
				contactName = act_bespeak_name_txt.getText().toString();
				contactNumber = act_bespeak_number_txt.getText().toString();
				// If either shown field is empty, both values are replaced by the stored login
				// name and phone, defaulting to "". For example, name "Li" with an empty number is
				// replaced entirely.
				if(contactName.isEmpty() || contactNumber.isEmpty()) {
					contactName = PreferencesUtil.getPreferences("key-login-name", "");
					contactNumber = PreferencesUtil.getPreferences("key-login-phone", "");
				}
				// 美发师信息
				bespeakHairdresserEntity = (BespeakHairdresserEntity) data.getSerializableExtra("entity");
				// Relies on an "entity" extra being present. A hairdresser with an empty name does
				// not start the booking screen.
				if(!bespeakHairdresserEntity.name.isEmpty()) {
					Intent projectIntent = new Intent(getActivity(), NBespeakActivity.class);
					Bundle bundle = new Bundle();
					payMessage.bsHairdresser = bespeakHairdresserEntity;
					payMessage.userName = contactName;
					payMessage.userPhone = contactNumber;
					payMessage.productType = 2;
					bundle.putSerializable("payMessage", payMessage);
					projectIntent.putExtras(bundle);
					startActivityForResult(projectIntent, NBespeakActivity.INTENT_CODE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears only the hairdresser text; the contact fields are kept.
	 */
	private BroadcastReceiver clearDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			act_bespeak_hairdresser.setText("");
		}
	};
	public static final String ACTION_CLEAR_DATA = "action_clear_data";

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CLEAR_DATA);
		getActivity().registerReceiver(clearDataReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerBroadcast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(clearDataReceiver);
	}

	public static NBespakFragment instance = null;

	public static NBespakFragment getInstance() {
		instance = new NBespakFragment();
		return instance;
	}

	/**
	 * Returns true, after showing a toast asking the user to pick a hairdresser, when the
	 * hairdresser text is empty; otherwise it returns false.
	 */
	private boolean setTextValue() {
		boolean survey_data_null = false;
		if(TextUtils.isEmpty(act_bespeak_hairdresser.getText().toString())) {
			ToastUtil.toast("请选择美发师~");
			survey_data_null = true;
		}

		return survey_data_null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Guarded because this view is assigned only in initWidget.
		if(act_bespeak_hairdresser != null) {
			act_bespeak_hairdresser.setText("");
		}

		// Fast login is the negation of the token's login check. When the user is not logged in,
		// the contact row and its divider are hidden.
		payMessage.isFastLogin = !SalonLoading.getInstance().token.checkLoginStatus();
		if(payMessage.isFastLogin) {
			act_bespeak_user_lay.setVisibility(View.GONE);
			act_bespeak_user_line.setVisibility(View.GONE);
		}else {
			// The name and number come from the token only when the name text is empty, so a
			// contact picked earlier survives a resume.
			if(CheckUtil.isEmpty(act_bespeak_name_txt.getText().toString())) {
				act_bespeak_name_txt.setText(SalonLoading.getInstance().token.name);
				act_bespeak_number_txt.setText(SalonLoading.getInstance().token.mobile);
			}
			act_bespeak_user_lay.setVisibility(View.VISIBLE);
			act_bespeak_user_line.setVisibility(View.VISIBLE);
		}
	}
}
