/*
 * Builds the common parameters the app attaches to server calls. getAppInfos gathers app version,
 * OS, device model, channel, device hash, login token, city and location from the Salon services
 * into a new map on every call. getAppPublicInfo adds two MD5 signatures of the URL path, and
 * getUrlWithAppPublicInfo appends the result as query parameters. Debug detection reads the log
 * level and the analytics channel, and turn2Https switches a URL's scheme according to
 * DomainSwitch. The only shared state is the cached device hash in mobile_time_key.
 */
package com.evraria.salon.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.MD5Util;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Log;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 环境参数
 */
public class DSEnvironment
{
    public final static String APP_INFO_PREFIX = "";
    public final static String SOURCE_FOR_DEBUG = "aaaBuildForTest";

    /**
     * debug模式
     */
    public static boolean isDebug()
    {
        // True whenever Log.LEVEL has been lowered below Integer.MAX_VALUE, so any enabled log
        // level counts as debug.
        return Log.LEVEL < Integer.MAX_VALUE;
    }


    public static boolean isDebugSource(){
        // Compares the channel that AnalyticsConfig reports for the application with the debug
        // channel constant; DomainSwitch uses this together with isDebug to decide whether to load
        // saved domain overrides.
        return SOURCE_FOR_DEBUG.equals(AnalyticsConfig.getChannel(Salon.instance()));
    }

    public static String getAppInfoByName(Context context, String infoName)
    {
        // A null or empty name returns an empty string rather than null, and so does a name that
        // getAppInfos does not fill.
        if (TextUtils.isEmpty(infoName))
            return "";

        String infoName0 = infoName;
        // The prefix is added only when it is non-empty and not already present, so callers may
        // pass names with or without it.
        if (!TextUtils.isEmpty(APP_INFO_PREFIX) && !infoName.startsWith(APP_INFO_PREFIX))
        {
            infoName0 = APP_INFO_PREFIX + infoName0;
        }
        // Rebuilds the whole parameter map for a single lookup, so each call queries every Salon
        // service again.
        String value = getAppInfos(context).get(infoName0);
        return value == null ? "" : value;
    }

    private static Map<String, String> getAppInfos(Context context)
    {
        // nid, token and the two location entries are added only when available, so callers must
        // not assume they are present.
        Map<String, String> appInfoMap = new HashMap<String, String>();
        //应用版本
        appInfoMap.put("ver", AndroidUtils.versionName(context));
        //系统类型
        appInfoMap.put("apptype", "pumpkin_android");
        //系统版本
        appInfoMap.put("sysVersion", "Android_" + Build.VERSION.RELEASE);
        //设备类型
        appInfoMap.put("platform", Build.BRAND + "_" + escapeSource(Build.MODEL));

        String channel = AnalyticsConfig.getChannel(context);
        // An empty or missing channel falls back to a fixed default name.
        appInfoMap.put("channel", TextUtils.isEmpty(channel) ? "demosalon" : channel);

        String key = getMobileKey();
        if (!TextUtils.isEmpty(key))
        {
            appInfoMap.put("nid", key);
        }

        String token = Salon.instance().accountService().token();
        if (!TextUtils.isEmpty(token)) {
            appInfoMap.put("token", token);
        }
        appInfoMap.put("cityid", "" + Salon.instance().cityService().cityId());

        // Latitude and longitude are sent only when the location service reports a valid fix.
        if (Salon.instance().locationService().location().isValid())
        {
            appInfoMap.put("customerLat", "" + Salon.instance().locationService().location().latitude);
            appInfoMap.put("customerLng", "" + Salon.instance().locationService().location().longitude);
        }

        return appInfoMap;
    }

    public static Map<String, String> getAppPublicInfo(Context context, String url)
    {
        // Signs the same URL path twice, once with the logged-in account's secret key and once
        // with the class constant; either signature is left out when it comes back empty, which
        // getSignatureByUrl returns when its key is empty.
        String signature = getSignatureByUrl(url, Salon.instance().accountService().secretkey());
        String secureKey = getSignatureByUrl(url, SECURE_KEY);
        Map<String, String> appInfoMap = getAppInfos(context);

        if (!TextUtils.isEmpty(signature))
            appInfoMap.put("signature", signature);
        if (!TextUtils.isEmpty(secureKey))
            appInfoMap.put("secureKey", secureKey);

        return appInfoMap;
    }

    public static String getSignatureByUrl(String url, String signSecureKey)
    {
        // Empty input is returned as is, so null stays null.
        if (TextUtils.isEmpty(url))
            return url;

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Drops the first path segment: for the path "/salon/v1/user" the second slash is at index
        // 6, so "/v1/user" is signed; a path with a single segment is signed whole.
        int index = path.indexOf("/", 1);
        if (index != -1)
        {
            path = path.substring(index);
        }
        // MD5Util.getMD5String combines the key with the trimmed path; with no key the result is
        // an empty string, which getAppPublicInfo treats as no signature.
        return TextUtils.isEmpty(signSecureKey) ? "" : MD5Util.getMD5String(signSecureKey, path);
    }

    /**
     * 将当前应用公共info的信息合拼成新的url
     */
    public static String getUrlWithAppPublicInfo(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return url;
        }

        // Each entry becomes a query parameter with the prefix stripped from its name; buildUpon
        // keeps the query string already present in url.
        Map<String, String> param = getAppPublicInfo(Salon.instance(), url);
        Uri.Builder builder = Uri.parse(url).buildUpon();

        for (Map.Entry<String, String> info : param.entrySet())
        {
            builder.appendQueryParameter(info.getKey().replace(APP_INFO_PREFIX, ""), info.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Device hash filled lazily and shared by all callers.
     */
    static private String mobile_time_key = null;

    public static String getMobileKey()
    {
        // Once computed, the hash is reused; if MD5Util returns an empty string, it is recomputed
        // on the next call.
        if (!TextUtils.isEmpty(mobile_time_key))
            return mobile_time_key;

        mobile_time_key = MD5Util.getMD5String(AndroidUtils.getDeviceId(Salon.instance()));
        return mobile_time_key;
    }

    /**
     * Keeps ASCII letters, digits and the characters . _ - /, turns spaces into underscores and
     * drops everything else, so "Model X (2)" becomes "Model_X_2".
     */
    private static String escapeSource(final String source) {
        StringBuilder escapeSource = new StringBuilder();
        for (char ch : source.toCharArray()) {
            if (ch >= 'a' && ch <= 'z') {
                escapeSource.append(ch);
            } else if (ch >= 'A' && ch <= 'Z') {
                escapeSource.append(ch);
            } else if (ch >= '0' && ch <= '9') {
                escapeSource.append(ch);
            } else if (ch == '.' || ch == '_' || ch == '-' || ch == '/') {
                escapeSource.append(ch);
            } else if (ch == ' ') {
                escapeSource.append('_');
            }
        }
        return escapeSource.toString();
    }

    /**
     * 格式化URL为HTTPS协议
     */
    public static String turn2Https(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try
        {
            Uri uri = Uri.parse(url);
            // When DomainSwitch has HTTPS disabled, https URLs are downgraded; otherwise http URLs
            // are upgraded. Other schemes pass through unchanged.
            if (DomainSwitch.instance().disableHttps())
            {
                if (uri.getScheme().equalsIgnoreCase("https"))
                {
                    url = "http" + url.substring(5);
                }
            }
            else
            {
                if (uri.getScheme().equalsIgnoreCase("http"))
                {
                    url = "https" + url.substring(4);
                }
            }
        }catch (Exception e){
            // A URL with no scheme makes getScheme return null and the comparison throw; the
            // exception is logged and url is returned unchanged.
            Log.e(e.getLocalizedMessage());
        }
        return url;
    }

    //用于MD5加密源码的附加秘钥
    private static final String SECURE_KEY = "YOUR_SECURE_KEY";
}
