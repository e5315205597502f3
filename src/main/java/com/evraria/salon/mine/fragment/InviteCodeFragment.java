/*
 * A transparent screen for entering an invite code. handleArgs reads the "code" argument, and
 * setupView puts it in the field for editing. Commit returns the field's text to the caller as the
 * "invitecode" extra with RESULT_OK. Cancel, or any other click, finishes without setting a
 * result.
 */
package com.evraria.salon.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.AndroidUtils;

public class InviteCodeFragment extends BaseFragmentV2 implements View.OnClickListener {
    @InjectView(R.id.input_text)
    EditText inputTextView;
    @InjectView(R.id.main)
    LinearLayout mainLayout;
    @InjectView(R.id.down_layout)
    LinearLayout downLayout;

    String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(false);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        code = getStringParam("code");
    }

    @Override
    public void setupView() {
        super.setupView();
        // Passes the root and the lower button area to controlKeyboardLayout, the same helper the
        // login screen uses with its root and login button.
        AndroidUtils.controlKeyboardLayout(mainLayout, downLayout);
        inputTextView.setText(code);
    }

    @Override
    protected int activityBgColor() {
        return android.R.color.transparent;
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.invite_code_fragment;
    }

    @Override
    @OnClick({R.id.commit, R.id.cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                code = inputTextView.getText().toString().toString();
                Intent intent = new Intent();
                intent.putExtra("invitecode", code);
                setResult(Activity.RESULT_OK, intent);
                break;
        }
        // finish sits outside the switch, so both commit and cancel close the screen; the result
        // set just before it goes with the close.
        finish();
    }

    @Override
    public int getBackgroundResourceId() {
        return android.R.color.transparent;
    }
}
