/*
 * A job-application form for name, mobile number, expected wage and self-evaluation. Text watchers
 * cut the evaluation at MAX_LENGTH characters and the name at 12. On submit, commit validates the
 * fields in order, sends them through recruitment_cp, and closes the screen when the response code
 * is 200.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PhoneNumUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

public class CusRecruitActivity extends BaseActivity implements View.OnClickListener {

    private static final int MAX_LENGTH = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recruit);
        // Keeps the soft keyboard hidden when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay up over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                finish();
            }
        });
        showTitle(R.string.act_cus_more_recruit);
    }

    private TextView tv_cus_recruit_commit;
    private EditText et_cus_recruit_name;
    private EditText et_cus_recruit_mobile;
    private EditText et_cus_recruit_wage;
    private EditText et_cus_recruit_evaluate;

    //用来限制toast显示的次数
    private boolean isToastTextChangedShow;
    /**
     * Shared by both watchers: onTextChanged stores the new length and afterTextChanged of the
     * same edit reads it.
     */
    private int now_length;

    @Override
    protected void initWidget() {

        tv_cus_recruit_commit = (TextView) findViewById(R.id.tv_cus_recruit_commit);
        et_cus_recruit_name = (EditText) findViewById(R.id.et_cus_recruit_name);
        et_cus_recruit_mobile = (EditText) findViewById(R.id.et_cus_recruit_mobile);
        et_cus_recruit_wage = (EditText) findViewById(R.id.et_cus_recruit_wage);
        et_cus_recruit_evaluate = (EditText) findViewById(R.id.et_cus_recruit_evaluate);

        et_cus_recruit_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                now_length = charSequence.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (now_length > MAX_LENGTH) {
                    if (!isToastTextChangedShow) {
                        ToastUtil.toast("最多可输入" + MAX_LENGTH + "个字！");
                        isToastTextChangedShow = true;
                    }

                    // Cuts everything past MAX_LENGTH; a paste that makes 305 characters becomes
                    // delete(300, 305). The deletion fires the watcher again with length 300,
                    // which does not exceed the limit, so it stops.
                    editable.delete(MAX_LENGTH, now_length);
                }
            }
        });

        et_cus_recruit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                now_length = charSequence.length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The name limit of 12 is written inline; 14 characters become delete(12, 14).
                if (now_length > 12) {
                    if (!isToastTextChangedShow) {
                        ToastUtil.toast("最多可输入" + 12 + "个字！");
                        isToastTextChangedShow = true;
                    }

                    editable.delete(12, now_length);
                }
            }
        });

    }

    @Override
    protected void setWidgetState() {
        tv_cus_recruit_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.tv_cus_recruit_commit:
                // Hides the keyboard before validation toasts appear.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                commit();
                break;
        }
    }

    /**
     * 提交应聘信息
     */
    private void commit() {

        String name = et_cus_recruit_name.getText().toString();
        String mobile = et_cus_recruit_mobile.getText().toString();
        String wage = et_cus_recruit_wage.getText().toString().trim();
        String evaluate = et_cus_recruit_evaluate.getText().toString();

        // Checks run in order: name, mobile empty, mobile format, wage, evaluation. The first
        // failure shows its toast and returns without sending.
        if (CheckUtil.isEmpty(name.trim())) {
            ToastUtil.toast("姓名不能为空！");
            return;
        }

        if (TextUtils.isEmpty(mobile.trim())) {
            ToastUtil.toast("手机号为空..");
            return;
        }

        // The format check receives the untrimmed mobile text, while the empty check above trims
        // it.
        if (PhoneNumUtil.isPhoneNum(mobile)) {
        } else {
            ToastUtil.toast("请输入正确的手机号..");
            return;
        }

        if (CheckUtil.isEmpty(wage)) {
            ToastUtil.toast("期望薪资不能为空！");
            return;
        }

        if (TextUtils.isEmpty(evaluate.trim())) {
            ToastUtil.toast("评价不能为空！");
            return;
        }

        // The trimmed wage text is sent as an int through Integer.parseInt, while name, mobile and
        // evaluation are sent as typed.
        SalonLoading.getInstance().recruitment_cp(this, true, name, mobile, Integer.parseInt(wage), evaluate, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                try {
                    Log.d("recruitment_cp:", result + "e:", e);
                    // Only code 200 thanks the user and closes the form. Any other code leaves the
                    // entered data in place.
                    if (statusCode==200) {
                        ToastUtil.toast("收到您的应聘信息，谢谢！");
                        finish();
                    }
                } catch (Exception e1) {
                    e.printStackTrace();
                }
            }
        });

    }
}
