/*
 * Lets the user enter a contact name and phone number for a booking and hands them back to the
 * calling activity. The fields start from the starting intent's extras under INTENT_NAME and
 * INTENT_NUMBER. The back button closes the screen without setting a result. The save button runs
 * checkInfo and, only when it passes, returns both texts under the same keys with RESULT_OK. Each
 * field gets a MaxLengthWatcher that cuts over-long input and shows a toast.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;

public class BespeakContactActivity extends BaseActivity {
    public static final String INTENT_NAME = "user_name";
    public static final String INTENT_NUMBER = "user_number";
    public static final int INTENT_CODE = 0x00;
    private EditText act_bespeak_contact_name, act_bespeak_contact_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bespeak_contact);
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_bespeak_contact_title_text);
        showLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                finish();
            }
        });
        showRightButton2("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInfo()) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                    Intent intent = new Intent();
                    // The texts are returned as typed, while checkInfo only judges their trimmed
                    // form.
                    intent.putExtra(INTENT_NAME, act_bespeak_contact_name.getText().toString());
                    intent.putExtra(INTENT_NUMBER, act_bespeak_contact_number.getText().toString());
                    // RESULT_OK is set only on this path; leaving through the back button keeps
                    // the activity's default result.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        act_bespeak_contact_name = (EditText) findViewById(R.id.act_bespeak_contact_name);
        act_bespeak_contact_number = (EditText) findViewById(R.id.act_bespeak_contact_number);
        // Prefills from the extras, falling back to an empty field when the caller passed nothing.
        act_bespeak_contact_name.setText(getExtra(INTENT_NAME, ""));
        act_bespeak_contact_number.setText(getExtra(INTENT_NUMBER, ""));
        // The number field is capped at 11 characters here, and checkInfo requires at least 11
        // after trimming, so a number that saves has exactly 11 characters with no surrounding
        // spaces.
        act_bespeak_contact_number.addTextChangedListener(new MaxLengthWatcher(11, act_bespeak_contact_number));
        act_bespeak_contact_name.addTextChangedListener(new MaxLengthWatcher(20, act_bespeak_contact_name));
        act_bespeak_contact_name.setFocusable(true);
        act_bespeak_contact_name.setFocusableInTouchMode(true);
        act_bespeak_contact_name.requestFocus();

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(act_bespeak_contact_name, 2);
        // Forcing the keyboard open after the focus request lets the user type the name at once
        // without tapping the field.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    protected void setWidgetState() {

    }

    /**
     * Returns true only when both trimmed fields are non-empty and the trimmed number is at least
     * 11 long. Otherwise it toasts the first problem, checking the name before the number; for
     * example, name "Li" with number "1380013" (7 characters) gives the format message.
     */
    private boolean checkInfo() {
        boolean isValid = false;
        if (CheckUtil.isEmpty(act_bespeak_contact_name.getText().toString().trim()) || CheckUtil.isEmpty(act_bespeak_contact_number.getText().toString().trim())) {
            if (CheckUtil.isEmpty(act_bespeak_contact_name.getText().toString().trim())) {
                ToastUtil.toast("请输入用户名");
            } else if (CheckUtil.isEmpty(act_bespeak_contact_number.getText().toString().trim())) {
                ToastUtil.toast("请输入电话号码");
            }
        } else if (act_bespeak_contact_number.getText().toString().trim().length() < 11) {
            ToastUtil.toast("手机号格式不正确");
        } else
            isValid = true;
        return isValid;
    }

    /**
     * Keeps the bound EditText at no more than maxLen characters by cutting the text inside
     * onTextChanged.
     */
    public class MaxLengthWatcher implements TextWatcher {

        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Editable editable = editText.getText();
            int len = editable.length();

            // Example: with maxLen 11, pasting 13 characters with the cursor at 13 cuts the text
            // to its first 11 and moves the cursor to 11; a cursor that was already within 11
            // stays where it was.
            if (len > maxLen) {
                ToastUtil.toast("最多可输入" + maxLen + "个字！");

                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // 截取新字符串
                String newStr = str.substring(0, maxLen);
                // setText fires onTextChanged again, but the new length equals maxLen, so this
                // branch is not entered a second time.
                editText.setText(newStr);
                // Re-read after setText so the cursor is placed on the text the view now shows.
                editable = editText.getText();

                // 新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                // 设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pan mode moves the window so the focused field stays visible above the keyboard instead
        // of the layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
