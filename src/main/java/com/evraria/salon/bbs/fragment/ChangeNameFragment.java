/*
 * Lets the user edit their nickname. A text watcher caps the trimmed input at 12 characters and
 * enables the confirm button only while some non-space text remains. Confirming posts the trimmed
 * text as a key/val pair to the customer endpoint. On a 200 reply the new nick is stored in the
 * account service, a BroadcastMessage tagged MESSAGE_WHAT_CHANGE_NICK is posted on the default
 * EventBus, and the screen closes; the server's message is toasted whatever the status.
 */
package com.evraria.salon.bbs.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.ClearEditText;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import de.greenrobot.event.EventBus;

public class ChangeNameFragment extends BaseFragmentV2 {
    /**
     * Receivers compare msg.what against this tag to learn that the nick changed; it is a
     * non-final static, so reassigning it would change what they must match.
     */
    public static String MESSAGE_WHAT_CHANGE_NICK = "message_WHat_change_nIck";
    @InjectView(R.id.nick)
    ClearEditText nick;
    @InjectView(R.id.sure_btn)
    TextView sureBtn;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.change_name_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        setHasActionBar(true);
        setTitle("预约名");
    }

    @Override
    public boolean canBack() {
        // Hides the soft keyboard before back navigation goes on, so it does not stay open over
        // the previous screen.
        AndroidUtils.hideKeyboard(nick);
        return super.canBack();
    }

    @Override
    public void setupView() {
        nick.addTextChangedListener(new TextWatcher() {
            // Trimmed length of the latest text. It is set in onTextChanged and read in
            // afterTextChanged, which runs after it for the same edit.
            private int nowLength = 0;
            // Shows the over-length toast at most once for this watcher, so typing past the limit
            // again stays silent.
            private boolean isToastTextChangedShow;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nowLength = s.toString().trim().length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input of only spaces gives nowLength 0, which disables the button.
                sureBtn.setEnabled(nowLength>0);
                int maxLength = 12;// 最大长度限制
                if (nowLength > maxLength) {
                    if (!isToastTextChangedShow) {
                        ToastUtils.toast("最多可输入12个字！");
                        isToastTextChangedShow = true;
                    }
                    // Cuts whatever follows the first 12 trimmed characters and keeps any leading
                    // spaces. For two spaces, 14 letters and one trailing space, lead is 2 and
                    // nowLength is 14, so delete(14, 16) removes the last two letters. The delete
                    // re-enters this watcher, which then sees 12 and stops.
                    String str = s.toString();
                    int lead = str.indexOf(str.trim());
                    s.delete(lead + maxLength, lead + nowLength);
                }
            }
        });
        // Prefills the current name; setText fires the watcher, so the button state and the length
        // cap apply to it too.
        nick.setText(accountService().userName());
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepName();
            }
        });
    }

    public void keepName(){
        // Trimmed, so leading and trailing spaces kept in the field are not sent.
        final String text = nick.getText().toString().trim();
        JsonObject object = new JsonObject();
        object.addProperty("key","nick");
        object.addProperty("val",text);
        SalonLoading.getInstance().post(getActivity(), "/api/customer/me", object, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // Only a 200 status changes local state, broadcasts and closes; any other status
                // only toasts.
                if(statusCode==200) {
                    accountService().putValue("nick", text);
                    BroadcastMessage msg = BroadcastMessage.obtain();
                    msg.what=MESSAGE_WHAT_CHANGE_NICK;
                    EventBus.getDefault().post(msg);
                    finish();
                }
                // Runs for every status, showing the server's msg on failure as well as on
                // success.
                ToastUtils.toast(ModelParser.parseModel(result,SimpleModel.class).getMsg());

            }
        });
    }
}
