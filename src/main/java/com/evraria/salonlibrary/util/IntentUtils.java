package com.evraria.salonlibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 常用的系统 Intent.
 */
public class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the dialer with the number filled in; the user places the call, so no phone
     * permission is needed.
     */
    public static void startCallActivity(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.toast("未找到拨号应用");
        }
    }
}
