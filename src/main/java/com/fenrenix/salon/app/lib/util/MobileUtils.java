/*
 * Reports SIM and mobile-data state from the TelephonyManager and ConnectivityManager system
 * services: isCanUseSim only checks that the SIM is ready and turns any exception into false,
 * while checkPhoneNet also requires the mobile network to be connected.
 */
package com.fenrenix.salon.app.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class MobileUtils {
    /**
     * 判断是否有可用的SIM卡(服务状态为正常,可用)
     */
    public static boolean isCanUseSim(Context context) {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Only SIM_STATE_READY counts, so absent, locked or unknown states all give false.
            return TelephonyManager.SIM_STATE_READY == mTelephonyManager.getSimState() ? true : false;

        } catch (Exception e) {
            //在平板下没有获取到 TelephonyManager,防止异常发生
            e.printStackTrace();
        }


        return false;
    }

    /**
     * 判断是否有可用的SIM卡,且手机网络正好
     */
    public static boolean checkPhoneNet(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Lg.d("tg", "==========sim.state======>" + mTelephonyManager.getSimState());
        if (TelephonyManager.SIM_STATE_READY == mTelephonyManager.getSimState()) {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device without a mobile interface yields null info, which falls through to false.
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
