/*
 * Handles a tap on a push notification with a custom action: it reads a "url" entry from the
 * message extras and, when one is present, opens the matching screen through JumpUtils, first
 * opening the home page if the app is not in the foreground.
 */
package com.evraria.salon.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Log;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟推送回调(点击通知时, 回调方法)
 */
public class UMsgClickCallback extends UmengNotificationClickHandler {
    private static final String TAG = UMsgClickCallback.class.getSimpleName();

    @Override
    public void dealWithCustomAction(Context ctx, UMessage uMessage) {
        Log.d(TAG, "umeng custom message callback action execute");
        // A null message, missing extras or an empty "url" only produce log output and open
        // nothing.
        if(uMessage != null) {
            Log.d(TAG, uMessage.custom);
            if(uMessage.extra != null) {
                final String pushUrl = uMessage.extra.get("url");
                if(!TextUtils.isEmpty(pushUrl)) {
                    if(!AndroidUtils.isApplicationForeground(ctx)) {
                        JumpUtils.jump2HomePage(ctx);
                    }

                    JumpUtils.jump2Activity(ctx, pushUrl);
                }
                Log.w("pushUrl", pushUrl);
            }
        }
    }
}
