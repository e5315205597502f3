/*
 * onCreate turns request_which into the update_info key and the screen title. initHeader shows
 * that title with a back button and a 保存 button, and initWidget prefills the edit text from the
 * "data" extra. The save button runs doSave, which trims the text and then takes one of two paths:
 * it hands the text straight back through backWithData, or it sends the text to the server first
 * and hands it back only after a successful reply.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

/**
 * Edits one text, prefilled from "data", and returns it under "data" with
 * HMyInfoActivity.RESULT_CODE. request_which names the text: 1001 to 1005 are the hairdresser's
 * nick, work years, intro, speciality and awards, which are saved with update_info before
 * returning; 1006 and 1007 are the name and the intro of a work, which PublishPageActivity sends
 * itself.
 */
public class HMyInfoEditActivity extends BaseActivity {

    private EditText act_hmyinfo_edit_et;

    /**
     * Stays 0 when the intent has no request_which, which falls to the default case: the title is
     * empty and the key is null, so the text is returned without a request.
     */
    private int requestWhich;
    /**
     * The update_info key of the text, or null for the texts of a work.
     */
    private String key;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWhich = getIntent().getIntExtra("request_which", 0);
        switch (requestWhich) {
            case 1001:
                key = "nick";
                title = "修改昵称";
                break;
            case 1002:
                key = "workYears";
                title = "从业年限";
                break;
            case 1003:
                key = "intro";
                title = "个人简介";
                break;
            case 1004:
                key = "feature";
                title = "擅长风格";
                break;
            case 1005:
                key = "awards";
                title = "个人荣誉";
                break;
            // No key is set for the two texts of a work, so doSave returns them without calling
            // update_info.
            case 1006:
                title = "作品名称";
                break;
            case 1007:
                title = "作品介绍";
                break;
            default:
                title = "";
                break;
        }
        setContentView(R.layout.act_hmyinfo_edit);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(title);
        showRightButton2("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }
        });
    }

    @Override
    protected void initWidget() {
        act_hmyinfo_edit_et = (EditText) findViewById(R.id.act_hmyinfo_edit_et);
        // Work years take digits only.
        if (requestWhich == 1002) {
            act_hmyinfo_edit_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        String data = getIntent().getStringExtra("data");
        // The cursor is put after the prefilled text; a null or empty extra leaves the field
        // blank.
        if (!CheckUtil.isEmpty(data)) {
            act_hmyinfo_edit_et.setText(data);
            act_hmyinfo_edit_et.setSelection(data.length());
        }
    }

    @Override
    protected void setWidgetState() {
    }

    private void doSave() {
        final String val = act_hmyinfo_edit_et.getText().toString().trim();
        // Only the nick must be non-empty; the other texts may be saved blank. A text of only
        // spaces is empty after the trim, so it is refused too.
        if (requestWhich == 1001 && CheckUtil.isEmpty(val)) {
            ToastUtil.toast("昵称不能为空");
            return;
        }
        if (CheckUtil.isEmpty(key)) {
            backWithData(val);
            return;
        }

        // The text is returned only when the reply has no exception and code 200. Otherwise the
        // screen stays open with a toast, so the user can tap save again.
        SalonLoading.getInstance().update_info(this, true, key, val, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                Lg.d("update_info:", key + "=" + val + "-->e:" + e + "--》code:" + code);
                if (CheckUtil.isEmpty(e) && code == 200) {
                    backWithData(val);
                } else {
                    ToastUtil.toast("保存失败，请稍后重试");
                }
            }
        });
    }

    private void backWithData(String val) {
        Intent intent = new Intent();
        intent.putExtra("data", val);
        setResult(HMyInfoActivity.RESULT_CODE, intent);
        finish();
    }
}
