/*
 * Lets the user edit a name and a sex value and save them to the server. setupView fills both from
 * accountService. Tapping the sex row opens a two-entry picker that sets sex to the picked
 * position plus one. The save action runs modifyInfo, which validates the input and sends nick and
 * sex. On status 200 it stores both in the account, posts a BroadcastMessage on EventBus and
 * closes the fragment.
 */
package com.evraria.salon.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.BasicItem;
import com.evraria.salonlibrary.widget.PickerPopupView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 补充信息
 */
public class ForcePerfectUserInfoFragment extends BaseFragmentV2 implements View.OnClickListener {

	@InjectView(R.id.name)
	BasicEditItem nameItem;
	@InjectView(R.id.sex)
	BasicItem sexItem;

	/**
	 * Numeric sex code sent to the server: the picker sets 1 or 2, and modifyInfo treats 3 as not
	 * chosen.
	 */
	int sex;

	/**
	 * Message id put on the BroadcastMessage after a successful save, so EventBus subscribers can
	 * tell this change apart from other messages.
	 */
	public static final String MESSAGE_WHAT_USER_INFO_CHANGE = "uSER_InFo_ChAnGe";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasActionBar(true);
		setTitle("补充个人资料");
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		// The statistics event is logged after modifyInfo on every tap, whether or not validation
		// passed.
		actionBar.addAction("保存", "save", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyInfo();
				GAStatistics.event(getActivity(),  "AdditionalInfoPageSaveClick");
			}
		});
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.force_perfect_user_info_fragment, container, false);
	}

	public void setupView() {
		super.setupView();

		// Starts the form from the account's stored name and sex, so saving without edits resends
		// the current values.
		nameItem.getEditText().setText(accountService().userName());
		sexItem.setSubTitle(accountService().sexText());
		sex = accountService().sex();
	}

	@OnClick({ R.id.sex })
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sex) {
			// Hides the soft keyboard left open by the name field before the picker is shown.
			AndroidUtils.hideKeyboard(getActivity());
			List<String> data = new ArrayList<>();
			data.add("女");
			data.add("男");
			PickerPopupView sexSelWin = new PickerPopupView(getActivity());
			sexSelWin.setData(data);
			sexSelWin.setOnConfirmSelectListener(new PickerPopupView.OnConfirmSelectListener() {
				@Override
				public void onConfirm(PickerPopupView self, String text, int position) {
					// Picker positions start at zero, so the first entry maps to 1 and the second
					// to 2. The subtitle shows the picked text.
					sex = position + 1;
					sexItem.setSubTitle(text);
				}
			});
			sexSelWin.show();
		}
	}

	void modifyInfo() {
		// Checks run in order: empty name, then one fixed name that is refused, then sex still 3.
		// Each failure shows a toast and sends nothing.
		final String name = nameItem.getEditString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.toast("请输入姓名");
			return;
		}
		if ("预约人".equals(name)) {
			ToastUtils.toast("请输入易于辨识的姓名");
			return;
		}
		if (sex == 3) {
			ToastUtils.toast("请选择性别");
			return;
		}
		// Both values are sent as string parameters of a GET request, with sex turned into text by
		// concatenation.
		Map<String, String> map = new HashMap<>();
		map.put("nick", name);
		map.put("sex", sex + "");

		// 设置用户信息-昵称,性别
		SalonLoading.getInstance().get(getActivity(), "/api/customer/me/modify", map, true, false, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
				SimpleMessageModel smm = ModelParser.parseModel(result, SimpleMessageModel.class);
				// Only status 200 counts as success. The parsed model is read only on failure, for
				// its toast text.
				if (statusCode == 200) {
					// Local account values change only after the server accepts them. The
					// broadcast is then posted before finish closes the fragment.
					accountService().putValue("nick", name);
					accountService().putValue("sex", sex);

					BroadcastMessage message = BroadcastMessage.obtain();
					message.what = MESSAGE_WHAT_USER_INFO_CHANGE;
					EventBus.getDefault().post(message);
					finish();
				} else {
					ToastUtils.toast(smm.getMsg());
				}
			}
		});
	}

	@Override
	public boolean canBack() {
		AndroidUtils.hideKeyboard(getActivity());
		return super.canBack();
	}
}
