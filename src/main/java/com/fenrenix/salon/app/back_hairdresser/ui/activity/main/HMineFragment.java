/*
 * Shows the hairdresser's profile tab and routes its menu rows to other screens. On every resume,
 * initData requests the profile, parses it into a HairdresserEntity and fills the nickname,
 * avatar, grade badge and title from its non-empty fields. Five rows share one click handler: four
 * open activities for customers, works, working time and info, and the fifth asks for confirmation
 * and sends a logout request. On a successful logout it clears the stored login data, opens the
 * login screen and finishes the host activity.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.HairdresserEntity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HMyInfoActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HMyWorkActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HairCusActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.HairLoginActivity;
import com.fenrenix.salon.app.back_hairdresser.ui.activity.mine.WorkTimeActivity;
import com.fenrenix.salon.app.base.BaseFragment;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

public class HMineFragment extends BaseFragment implements View.OnClickListener {

	public static HMineFragment instance;
	private ImageView iv_hair_mine_head;
	private TextView tv_hair_mine_nick;
	private TextView tv_hair_type_name;
	private LinearLayout ll_hair_my_cus;
	private LinearLayout ll_hair_my_page;
	private LinearLayout ll_hair_job_time;
	private LinearLayout ll_hair_my_info;
	private LinearLayout ll_hair_my_exit;
	private ImageView iv_type_scissor;

	/**
	 * Creates a new fragment on each call; instance holds the most recent one until it is
	 * destroyed.
	 */
	public static HMineFragment getInstance() {
		instance = new HMineFragment();
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView() {
		// Sets adjust-pan on the host activity's window, so the setting applies to the whole
		// activity and stays after this tab is left.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return View.inflate(getActivity(), R.layout.fra_hmine, null);
	}

	@Override
	public void initWidget(View view) {
		setTitleBg(view, R.color.fra_order_title_bg_color);
		showTitle(view, R.string.act_hmain_txt_mine);

		iv_hair_mine_head = (ImageView) view
				.findViewById(R.id.iv_hair_mine_head);
		tv_hair_mine_nick = (TextView) view
				.findViewById(R.id.tv_hair_mine_nick);
		tv_hair_type_name = (TextView) view
				.findViewById(R.id.tv_hair_type_name);
		ll_hair_my_cus = (LinearLayout) view.findViewById(R.id.ll_hair_my_cus);
		ll_hair_my_page = (LinearLayout) view
				.findViewById(R.id.ll_hair_my_page);
		ll_hair_job_time = (LinearLayout) view
				.findViewById(R.id.ll_hair_job_time);
		ll_hair_my_info = (LinearLayout) view
				.findViewById(R.id.ll_hair_my_info);
		ll_hair_my_exit = (LinearLayout) view
				.findViewById(R.id.ll_hair_my_exit);

		iv_type_scissor = (ImageView) view.findViewById(R.id.iv_type_scissor);
	}

	@Override
	public void addListener() {
		ll_hair_my_cus.setOnClickListener(this);
		ll_hair_my_page.setOnClickListener(this);
		ll_hair_job_time.setOnClickListener(this);
		ll_hair_my_info.setOnClickListener(this);
		ll_hair_my_exit.setOnClickListener(this);
	}

	@Override
	public void initData() {

		// Called from onResume, so the profile is fetched each time the tab resumes, including
		// after returning from any screen opened by the rows below.
		SalonLoading.getInstance().hairdresser_me(this.getActivity(),
				new SalonRequest.SalonRequestCallback() {
					@Override
					public void requestSuccess(Exception e, int code,
							String result, boolean isCache) {
						Lg.d("hairdreesor_Me:", result + "---->e:" + e);
						// Parsing happens only when the reply is non-empty and carries no
						// exception; otherwise the views keep whatever they last showed.
						if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
							HairdresserEntity hairdressEntity = HairdresserEntity
									.getObjectData(result);
							if (!CheckUtil.isEmpty(hairdressEntity)) {
								// Each field is applied only when non-empty, so a missing name,
								// icon or title never blanks out a value already shown.
								if (!CheckUtil.isEmpty(hairdressEntity.name)) {
									tv_hair_mine_nick
											.setText(hairdressEntity.name);
								}
								if (!CheckUtil.isEmpty(hairdressEntity.icon)) {
									// Requests the icon at a 128 by 128 image URL, with
									// hair_my_img_default as the drawable passed for the default
									// image.
									PicassoImageLoading
											.getInstance()
											.downLoadImage(iv_hair_mine_head,
													SalonLoading.getImageUrl(
															hairdressEntity.icon,
															128, 128),
													R.drawable.hair_my_img_default,
													128, true);
								}
								// The grade is boxed for the emptiness check, then
								// BespeakHairdresserEntity.getHairdresserGrade maps it to the
								// badge's background drawable.
								if (!CheckUtil.isEmpty(Integer.valueOf(hairdressEntity.grade))) {
									iv_type_scissor
											.setBackgroundResource(BespeakHairdresserEntity
													.getHairdresserGrade(hairdressEntity.grade));
								}
								if (!CheckUtil.isEmpty(hairdressEntity.title)) {
									tv_hair_type_name
											.setText(hairdressEntity.title);
								}

							}
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View view) {
		// The five rows share this listener, and each id opens customers, works, work time or
		// info, or starts the logout flow.
		int id = view.getId();

		switch (id) {
		case R.id.ll_hair_my_cus:
			toCus();
			break;

		case R.id.ll_hair_my_page:
			toPage();
			break;

		case R.id.ll_hair_job_time:
			toTime();
			break;

		case R.id.ll_hair_my_info:
			toInfo();
			break;

		case R.id.ll_hair_my_exit:
			exit();
			break;

		default:
			break;
		}
	}

	private void exit() {
		// Shows a confirmation dialog titled Log out, with No as cancel and Yes as confirm; cancel
		// takes no action here.
		DialogUtil.getInstance().showCommonDialog(
				getActivity(),
				new DialogInfoEntity("退出登录", "你确认要退出登录？", "否", "是"),
				new DialogUtil.CommonDialogListener() {
					@Override
					public void clickCancel() {
					}

					@Override
					public void clickConfirm() {
						SalonLoading.getInstance().logout(getActivity(), false,
								new SalonRequest.SalonRequestCallback() {
									@Override
									public void requestSuccess(Exception e,
											int code, String result,
											boolean isCache) {
										Log.d("logout_hp:", result + "-->e:"
												+ e);
										// Local login data is cleared and the login screen opened
										// only on a non-empty reply without an exception; a failed
										// logout leaves the user signed in with no message.
										if (!CheckUtil.isEmpty(result)
												&& CheckUtil.isEmpty(e)) {
											ToastUtil.toast("已成功退出！");
											clearLoginData();
											Intent intent = new Intent(
													getActivity(),
													HairLoginActivity.class);
											// Finishing the host activity after starting the login
											// screen removes the main screen, so back from login
											// does not return to it; CLEAR_TOP also removes
											// activities above an existing login instance.
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											getActivity().finish();
										}
									}
								});
					}
				});
	}

	private void clearLoginData() {
		// Resets the shop id held in Salon and overwrites the stored hairdresser preference with
		// an empty string instead of removing the key.
		Salon.shopId = "";
		PreferencesUtil.putPreferences("get_hairdresser", "");
	}

	private void toInfo() {
		Intent intent = new Intent();
		startActivity(intent.setClass(getActivity(), HMyInfoActivity.class));
	}

	private void toTime() {
		Intent intent_time = new Intent(getActivity(), WorkTimeActivity.class);
		startActivity(intent_time);
	}

	private void toPage() {
		Intent intent_page = new Intent(getActivity(), HMyWorkActivity.class);
		startActivity(intent_page);

	}

	private void toCus() {
		Intent intent_cus = new Intent(getActivity(), HairCusActivity.class);
		startActivity(intent_cus);
	}

}
