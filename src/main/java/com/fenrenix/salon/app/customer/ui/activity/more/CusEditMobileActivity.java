/*
 * Lets the user edit a nickname passed in under DATA and saves it through an update_me request for
 * the "nick" field. The editor is prefilled from that extra, and a text watcher cuts input back to
 * MAX_LENGTH characters. Tapping the right button compares the trimmed new text with the trimmed
 * original, and only a non-empty changed value is sent. A status of 200 returns the new name to
 * the caller and stores it locally, and every path through the button ends the activity.
 */
package com.fenrenix.salon.app.customer.ui.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

/**
 * function:昵称编辑
 */
public class CusEditMobileActivity extends BaseActivity implements View.OnClickListener {

    //标致页面请求数
    public static final int REQUEST_INFO = 1008;
    private static final int MAX_LENGTH = 20;
    public static final String REQUEST_WHICH = "request_which";
    /**
     * Key for both the original nickname read from the starting intent and the edited nickname put
     * into the result intent.
     */
    public static final String DATA = "data";

    private EditText act_nick_et;
    /**
     * Length of the text after the latest change, written in onTextChanged and read in
     * afterTextChanged for the same edit.
     */
    int now_length;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cus_nick);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                CusEditMobileActivity.this.finish();
            }
        });
        showTitle(R.string.act_mobile_edit);
        showRightButton2("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                final Intent intent = new Intent();
                // Both values are trimmed, so adding only spaces around the old name counts as no
                // change.
                String before_edit = getExtra(DATA, "").trim();
                final String nick = act_nick_et.getText().toString().trim();
                intent.putExtra(DATA, nick);

                // Empty or unchanged input closes the page without sending a request and without
                // setting a result.
                if (CheckUtil.isEmpty(nick) || nick.equals(before_edit)) {
                    finish();
                    return;
                }

                SalonLoading.getInstance().update_me(CusEditMobileActivity.this, true, "nick", nick, new SalonRequest.SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                        Lg.d("modify_nick:", result + "-->e:" + e + "--->code:" + code);
                        // Only status 200 counts as success, and only then does the caller receive
                        // RESULT_OK with the new name. Any other code shows a failure toast, but
                        // the page still finishes.
                        if (code == 200) {
                            ToastUtil.toast("昵称修改成功！");
                            setResult(RESULT_OK, intent);

                            if (!CheckUtil.isEmpty(nick)) {//动态更新本地数据
                                // Overwrites the locally stored login name with the new nickname
                                // so the stored value matches the server.
                                PreferencesUtil.putPreferences("key-login-name", nick);
                            }
                        } else {
                            ToastUtil.toast("昵称修改失败！");
                        }
                        finish();
                    }
                });

            }
        });
    }

    @Override
    protected void initWidget() {
        act_nick_et = (EditText) findViewById(R.id.act_nick_et);
        if (!CheckUtil.isEmpty(getExtra(DATA, ""))) {
            act_nick_et.setText(getExtra(DATA, ""));
            // Puts the cursor after the prefilled text.
            act_nick_et.setSelection(getExtra(DATA, "").length());
        }
    }

    @Override
    protected void setWidgetState() {

        act_nick_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                now_length = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, pasting so the text reaches 23 characters gives delete(20, 23),
                // leaving 20. That deletion runs the watcher again with a length of 20, so it is
                // not trimmed a second time.
                if (now_length > MAX_LENGTH) {// 超过字数上限时
                    ToastUtil.toast("最多可输入" + MAX_LENGTH + "个字！");
                    s.delete(MAX_LENGTH, now_length);// 多余的字符在此处删除
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

}
