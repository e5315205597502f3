/*
 * Shows the share text for one booking ticket, passed in as "ticketmodel", and lets the user copy
 * it or share it to WeChat. setupView fetches key/value pairs for the ticket's card number, and
 * updateView formats them into the text view. Copy and share both use whatever text that view
 * holds at the moment of the tap. getShareInfo reads ticketModel, so handleArgs must have run
 * before setupView.
 */
package com.evraria.salon.booking.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.BookingTicketModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class ShareBookingInfoFragment extends BaseFragmentV2 implements View.OnClickListener {
    @InjectView(R.id.content)
    TextView contentTextView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("分享预约信息");
    }

    BookingTicketModel ticketModel;
    @Override
    public void handleArgs() {
        ticketModel = getSerializableParam("ticketmodel",BookingTicketModel.class);
    }

    @Override
    public void setupView() {
        super.setupView();
        getShareInfo();
    }
    /**
     * Each pair becomes "key:" and the value on separate lines, followed by a blank line; an empty
     * key or value skips only its own line. For pairs (k1, v1) and (k2, v2) the builder holds
     * "k1:\nv1\n\nk2:\nv2\n\n", and the trailing two newlines are then removed.
     */
    public void updateView(List<KeyValueModel> keyValueModels){
        StringBuilder builder = new StringBuilder();
        for (KeyValueModel keyValueModel:keyValueModels){
            if (!TextUtils.isEmpty(keyValueModel.key)){
                builder.append(keyValueModel.key);
                builder.append(":");
                builder.append("\n");
            }
            if (!TextUtils.isEmpty(keyValueModel.value)){
                builder.append(keyValueModel.value);
                builder.append("\n");
            }
            builder.append("\n");
        }
        if (builder.length()>0){
            builder.delete(builder.length()-2,builder.length());
        }
        contentTextView.setText(builder.toString());
    }

    @Override
    @OnClick({com.fenrenix.salon.app.R.id.copy,com.fenrenix.salon.app.R.id.share})
    public void onClick(View view){
        if(view.getId()==com.fenrenix.salon.app.R.id.copy){
            AndroidUtils.copy2ClipBoard(getContext(),contentTextView.getText());
            ToastUtils.toast("复制成功");
        }else if (view.getId()==com.fenrenix.salon.app.R.id.share){
            share();
        }

    }
    void getShareInfo(){
        // The card number is appended to the query string as is.
        SalonLoading.getInstance().get(getActivity(), "/api/card/shareinfo?cardNo="+ticketModel.cardNumber, null, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int code, String responseInfo, boolean useCache) {
                BaseListModel listModel = ModelParser.parseListModel(responseInfo,KeyValueModel.class);
                // On failure, the server's message is shown as a toast and the content view is
                // left unchanged.
                if (code==200) updateView(listModel.getList());
                else ToastUtils.toast(listModel.getMsg());
            }
        });
    }
    /**
     * Sends the text shown at tap time to WeChat through the UMeng ShareAction. Only success and
     * error give the user feedback; start and cancel do nothing.
     */
    void share(){
        ShareAction shareAction = new ShareAction(getActivity());
        // 分享到微信
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.toast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.toast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        };
        // 回调
        shareAction.setCallback(umShareListener);
        // 分享内容
        shareAction.withText(contentTextView.getText().toString()).share();
    }
    @Override
    public int onGetViewLayoutId() {
        return com.fenrenix.salon.app.R.layout.share_booking_info_fragment;
    }
}
