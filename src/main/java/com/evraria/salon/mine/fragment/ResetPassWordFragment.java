/*
 * Resets the signed-in user's password through an SMS code. The number comes from accountService
 * rather than an input field and is shown masked in the subtitle. The confirm button is enabled
 * only when both the password and code fields hold text. getSmsCode may first open an image-code
 * screen, whose OK result calls it again; a confirmed reset posts code and new password and, on
 * status 200, logs the account out and closes the screen.
 */
package com.evraria.salon.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.user.ImageValidCodeFragment;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;
import com.evraria.salonlibrary.widget.BasicEditPasswordItem;
import com.evraria.salonlibrary.widget.ClearEditText;
import com.evraria.salonlibrary.widget.CountDownTextView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

public class ResetPassWordFragment extends BaseFragmentV2 implements View.OnClickListener {

    @InjectView(R.id.new_pass_word)
    BasicEditPasswordItem newPassWordEdit;

    /**
     * Each watcher sets its flag in onTextChanged, which runs before afterTextChanged for the same
     * edit. So the button state is always computed from the fresh values.
     */
    boolean isPassWordEdit;
    boolean isCodeEdit;

    @InjectView(R.id.phone_subtitle)
    TextView phoneSubTitleText;

    @InjectView(R.id.invalid_code)
    ClearEditText invalidCodeEdit;

    @InjectView(R.id.get_invalid_code)
    CountDownTextView getInvalidCodeText;

    @InjectView(R.id.sure_btn)
    TextView sureBtn;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("密码");
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.reset_pass_work_fragment;
    }

    @Override
    public void setupView() {
        super.setupView();

        newPassWordEdit.getTitleView().setVisibility(View.GONE);
        getInvalidCodeText.setFormat("获取验证码", "%s").setTimeFormatPattern("sss");

        // Keeps the first three and last four digits of an 11-digit run, e.g. 13812345678 becomes
        // 138****5678. A mobile with no such run is shown unchanged.
        phoneSubTitleText.setText("验证码将发送至" + accountService().mobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        newPassWordEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so a whitespace-only password does not count as entered; the code field
                // below is not trimmed.
                isPassWordEdit = s.toString().trim().length() > 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                sureBtn.setEnabled(isPassWordEdit && isCodeEdit);
            }
        });

        invalidCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isCodeEdit = s.length() > 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
                sureBtn.setEnabled(isPassWordEdit && isCodeEdit);
            }
        });
    }

    /**
     * Assigned when the image-code screen is launched and compared in onActivityResult; holds 0
     * before that.
     */
    private int request_code_for_image_validate_code;

    private void getSmsCode() {
        final String phoneNum = accountService().mobile();
        SalonLoading.getInstance().getSmsValidCode(getActivity(), phoneNum, "2", new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                SimpleModel model = ModelParser.parseModel(json, SimpleModel.class);
                // A true data flag opens the image-code screen instead of sending a code. Unlike
                // the sign-up flow, the success path starts the 59 countdown without toasting the
                // server message.
                if (stateCode == 200) {
                    // 需先通过图形验证码
                    if (model.getOriginalValue("data", false)) {
                        Bundle bundleParam = new Bundle();
                        bundleParam.putString("phone", phoneNum);
                        startFragmentForResult(ImageValidCodeFragment.class, bundleParam,
                                request_code_for_image_validate_code = UniqueIdGenerator.getRequestCode());
                    } else {
                        getInvalidCodeText.start(59);
                    }
                } else {
                    ToastUtils.toast(model.getMsg());
                }
            }
        });
    }

    @Override
    @OnClick({
            R.id.get_invalid_code,
            R.id.sure_btn
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_invalid_code:
                getSmsCode();
                break;
            case R.id.sure_btn:
                // Both values are trimmed before the checks and the request, so surrounding spaces
                // never reach the server.
                String invalidCode = invalidCodeEdit.getText().toString().trim();
                String newPassWord = newPassWordEdit.getEditString().trim();
                if (TextUtils.isEmpty(invalidCode)) {
                    ToastUtils.toast("请填写验证码");
                    return;
                }
                // A password that fails checkPassWord leaves the screen as it is; no request is
                // made.
                if (DSUtils.checkPassWord(newPassWord)) {
                    commitPassWord(invalidCode, newPassWord);
                }
                break;
        }
    }

    void commitPassWord(String validcode, String password) {
        JsonObject params = new JsonObject();
        params.addProperty("mobile", accountService().mobile());
        params.addProperty("validcode", validcode);
        params.addProperty("password", password);

        SalonLoading.getInstance().post(getActivity(), "/api/pub/v2/customer/resetpasswd", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String json, boolean isCache) {
                // On 200 the account is logged out and the screen closed; the message toast below
                // runs for every status.
                if (stateCode == 200) {
                    GAStatistics.event(getActivity(), "LogRemindSetPwdClick");
                    // 退出登录
                    accountService().logout();
                    finish();
                }
                SimpleModel model = ModelParser.parseModel(json, SimpleModel.class);
                ToastUtils.toast(model.getMsg());
            }
        });
    }

    @Override
    public boolean canBack() {
        AndroidUtils.hideKeyboard(getActivity());
        return super.canBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before the super call. An OK image-code result requests the SMS
        // code again with the stored mobile.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == request_code_for_image_validate_code) {
            getSmsCode();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
