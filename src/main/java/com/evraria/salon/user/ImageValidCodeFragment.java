/*
 * Shows an image captcha for a phone number passed in as an argument and checks the typed code
 * with the server. setupView loads the first image and tapping the image loads a new one. Confirm
 * checks the code and cancel closes the fragment. On success the fragment sets RESULT_OK and
 * finishes; otherwise a new image is loaded and the server message is shown.
 */
package com.evraria.salon.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.okhttp.OkHttpRequest;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.okhttp.callback.BitmapCallback;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageValidCodeFragment extends BaseFragmentV2 implements View.OnClickListener {
	@InjectView(com.airbnb.lottie.R.id.image)
	ImageView imageView;
	@InjectView(R.id.code)
	EditText  codeEditText;

	@InjectView(R.id.layer1)
	View layerView1;
	@InjectView(R.id.layer2)
	View layerView2;

	String phone;

	@Override
	public void handleArgs() {
		super.handleArgs();
		// An empty "phone" argument only raises an alert. The captcha requests still go out with
		// it.
		phone = getStringParam("phone");
		if(TextUtils.isEmpty(phone)) {
			Log.alert(getContext(), "phone is empty");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasActionBar(false);
	}

	@Override
	public void setupView() {
		super.setupView();
		// This keyboard layout control is undone again in onDestroy through
		// resetControlKeyboardLayoutHeight.
		AndroidUtils.controlKeyboardLayout(layerView1, layerView2);

		getCode();
	}

	@Override
	@OnClick({R.id.confirm, R.id.cancel, com.airbnb.lottie.R.id.image})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				finish(true);
				break;
			case R.id.confirm:
				checkCode();
				break;
			case com.airbnb.lottie.R.id.image:
				getCode();
				break;
		}
	}

	@Override
	public int onGetViewLayoutId() {
		return R.layout.image_valide_code_fragment;
	}

	/**
	 * Fetches the captcha as a bitmap, with the phone appended to the query string as is, and tags
	 * the request with this fragment. A failed load leaves the previous image in place.
	 */
	void getCode() {
		OkHttpUtils.get(SalonLoading.SERVER_URL + "/api/fast/captcha?mobile="+phone)
				.tag(this)
				.executeAsync(new BitmapCallback() {
					@Override
					public void onRequestSuccess(OkHttpRequest request, Bitmap bitmap, int code) {
						imageView.setImageBitmap(bitmap);
					}

					@Override
					public void onRequestFail(OkHttpRequest request, Bitmap bitmap, int code, Exception ex) {

					}
				});
	}

	void checkCode() {
		// An empty entry stops here with a toast and sends no request.
		if(TextUtils.isEmpty(codeEditText.getText().toString())) {
			ToastUtils.toast("请填写图形验证码");
			return;
		}

		Map<String, String> params=new HashMap<>();
		params.put("mobile", phone);
		params.put("validateCode", codeEditText.getText().toString());
		SalonLoading.getInstance()
				.get(
						getNGCActivity(),
						"/api/fast/checkCaptcha",
						params,
						true,
						false, new SalonRequestCallback() {
							@Override
							public void requestSuccess(Exception exception, int statusCode, String result, boolean isFromCache) {
								// Parsed before the status check, because the message is needed on
								// the failure path.
								SimpleMessageModel model = ModelParser.parseModel(result, SimpleMessageModel.class);
								// Any status other than 200 counts as a rejected code: a new image
								// is requested and then the parsed message is toasted.
								if(statusCode==200) {
									setResult(Activity.RESULT_OK);
									finish(true);
								}
								else {
									getCode();
									ToastUtils.toast(model.getMsg());
								}
							}
						});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the keyboard from the code field and resets the layout height that setupView had
		// set up.
		AndroidUtils.hideKeyboard(codeEditText);
		AndroidUtils.resetControlKeyboardLayoutHeight();
	}

	@Override
	protected int activityBgColor() {
		return android.R.color.transparent;
	}

	@Override
	public int getBackgroundResourceId() {
		return android.R.color.transparent;
	}

	@Override
	public boolean canBack() {
		return false;
	}
}
