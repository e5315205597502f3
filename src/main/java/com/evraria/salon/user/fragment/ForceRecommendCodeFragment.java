/*
 * Sends a recommendation code typed by the user to the server. On success it stores the code in
 * the account and notifies EventBus subscribers. The confirm action in the action bar calls
 * changeRecommendCode, which refuses an empty entry and otherwise posts a JSON body naming the
 * referralCode field and its value. On an OK response it saves the code, posts a BroadcastMessage
 * and closes the fragment. The server's message is shown as a toast in either case.
 */
package com.evraria.salon.user.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

/**
 * 换推荐码
 */
public class ForceRecommendCodeFragment extends BaseFragmentV2 {

	@InjectView(R.id.recommend_code)
	BasicEditItem recommendCodeView;

	//消息类型标志
	public static final String MESSAGE_WHAT_CHANGE_RECOMMEND_CODE = "MEssage_What_Change_RECOmmend_CODE";

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.force_recommend_code_fragment, container, false);
	}

	/**
	 * The action bar is switched on and titled here, before the confirm action is added.
	 */
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		setHasActionBar(true);
		setTitle("推荐码");
		actionBar.addAction("确认", "sure", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRecommendCode();
			}
		});
	}

	public void setupView() {
		super.setupView();
	}

  /**
   * 更换推荐人
   */
  private void changeRecommendCode() {
    // The code is trimmed, so an entry made only of spaces counts as empty and is refused before
    // any request.
    final String referralCode = recommendCodeView.getEditString().trim();
    if (TextUtils.isEmpty(referralCode)) {
      ToastUtils.toast("请输入推荐码");
      return;
    }

    // The body gives the field to change in key and its new value in val.
    JsonObject object = new JsonObject();
    object.addProperty("key", "referralCode");
    object.addProperty("val", referralCode);
    SalonLoading.getInstance().post(getActivity(), "/api/customer/me", object, true, false, new SalonRequestCallback() {
      @Override
      public void requestSuccess(Exception e, int responseCode, String result, boolean isCache) {
        // isResponseOk decides success from the parsed model and the response code. On success the
        // code is saved locally before the broadcast and finish.
        SimpleModel model = ModelParser.parseModel(result, SimpleModel.class);
        if (model.isResponseOk(responseCode)) {
          accountService().putValue("referralCode", referralCode);
          BroadcastMessage message = BroadcastMessage.obtain();
          message.what = MESSAGE_WHAT_CHANGE_RECOMMEND_CODE;
          EventBus.getDefault().post(message);
          finish();

        }
        // Runs after both outcomes, so the server's message is shown on success as well as on
        // failure.
        ToastUtils.toast(model.getMsg());
      }
    });
  }
}
