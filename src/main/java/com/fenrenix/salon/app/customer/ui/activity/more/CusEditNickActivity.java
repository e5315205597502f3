/*
 * Screen for editing the customer's nickname: the field is prefilled from the account service,
 * typing is cut to 12 characters, and the save button posts the trimmed name to
 * /customer/updateCustomerInfo. A TextWatcher passes the length from onTextChanged to
 * afterTextChanged through now_length. isToastTextChangedShow limits the length warning to one
 * toast until onClick clears it. On a 200 reply the name is stored locally and an EventBus message
 * announces it; the server's message is shown and the screen closes whatever the code.
 */
package com.fenrenix.salon.app.customer.ui.activity.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CusEditNickActivity extends BaseActivity implements View.OnClickListener {
    public static final String DATA = "data";
    public static final int REQUEST_INFO = 1008;
    /**
     * Set as BroadcastMessage.what on the EventBus post made after a successful save, so
     * subscribers can tell a nickname change from other messages.
     */
    public static final String MESSAGE_WHAT_NICK_NAME_CHANGE = "message_what_nick_name_change";

    private EditText act_nick_et;
    private static final int MAX_LENGTH = 12; // 最大输入长度
    /**
     * Written by onTextChanged and read by the following afterTextChanged, which uses it as the
     * end of the range to cut.
     */
    int now_length;
    /**
     * Once true, further over-length input is still truncated but shows no toast, until onClick
     * sets it back to false.
     */
    private boolean isToastTextChangedShow = false; // 设置限制字数提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cus_nick);
        isToastTextChangedShow = false; // 控制最多输入12个字的提示
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finish() so it does not stay open over the
                // previous screen.
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                finish();
            }
        });
        showTitle(R.string.act_nick_edit);
        showRightButton2("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                // Both names are trimmed before comparing, so a change made only of leading or
                // trailing spaces sends no request.
                final String oldNick = accountService().bbsNickName().trim();
                final String nick = act_nick_et.getText().toString().trim();

                if (TextUtils.isEmpty(nick)) {
                    ToastUtils.toast("昵称不能为空");
                    return;
                }

                Map<String, String> mapBean = new HashMap();
                JsonObject params = new JsonObject();
                params.addProperty("key", "nickName");
                params.addProperty("val", nick);
                mapBean.put("key", "nickName");
                mapBean.put("val", nick);

                // An unchanged name just closes the screen without a network call.
                if (!nick.equals(oldNick)) {
                    // 保存修改用户昵称
                    SalonLoading.getInstance().postBBS(CusEditNickActivity.this, "/customer/updateCustomerInfo", params,
                            true, false, new SalonRequestCallback() {

                                @Override
                                public void requestSuccess(Exception e, int code, String msg, boolean isCache) {
                                    SimpleModel mDatas = ModelParser.parseModel(msg, SimpleModel.class);
                                    // Only a 200 reply updates the stored name and sends the
                                    // change message; any other code still shows the server
                                    // message and closes.
                                    if (code == 200) {
                                        if (!CheckUtil.isEmpty(nick)) {
                                            accountService().putValue("nickName", nick);
                                        }
                                        // 设置用户修改昵称页面效果
                                        BroadcastMessage message = BroadcastMessage.obtain();
                                        message.what = MESSAGE_WHAT_NICK_NAME_CHANGE;
                                        EventBus.getDefault().post(message);
                                    }
                                    ToastUtils.toast(mDatas.getMsg());
                                    finish();
                                }
                            });
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    protected void initWidget() {
        act_nick_et = (EditText) findViewById(R.id.act_nick_et);
        if (!CheckUtil.isEmpty(accountService().bbsNickName())) {
            act_nick_et.setText(this.accountService().bbsNickName());
            // Puts the cursor after the last character of the prefilled name.
            act_nick_et.setSelection(this.accountService().bbsNickName().length());
        }
    }

    @Override
    protected void setWidgetState() {
        act_nick_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                now_length = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 15 characters gives now_length 15, and delete(12, 15) leaves
                // 12. The delete runs the watcher again with a length of 12, which is not over the
                // limit, so the loop stops.
                if (now_length > MAX_LENGTH) {
                    if (!isToastTextChangedShow) {
                        ToastUtils.toast("最多可输入" + MAX_LENGTH + "个字！");
                        isToastTextChangedShow = true;
                    }
                    s.delete(MAX_LENGTH, now_length);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        isToastTextChangedShow = false;
    }
}
