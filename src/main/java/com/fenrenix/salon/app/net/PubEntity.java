/*
 * Gathers the common parameters sent with each request to the app's server (version, selected
 * city, device model, SDK and OS versions, channel, device identifier) and writes them into a
 * query string, a String map or a Gson JsonObject. The Activity constructor fills version, channel
 * and identifier from the package and the system, while the no-arg constructor leaves those at
 * their field defaults. Each writer reads the stored location from preferences and adds it only
 * when SalonLoading's checkLocationPoint allows.
 */
package com.fenrenix.salon.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.util.AppUtils;

import java.io.Serializable;
import java.util.Map;

public class PubEntity implements Serializable {
    public String ver = "1.6.0";//版本号
    public String apptype ="Android";
    public String sdkVersion = "Android";
    public String sysVersion = "Android";
    public String channel = "evraria";
    public String uuid = "000000000000000000";  //设备标示码（WIFI MAC地址）
    public CityEntity selectCity = new CityEntity();

    public PubEntity() {
        selectCity = SalonLoading.getInstance().getSelectCityPre();

        // Spaces become %20 so the values can go into a URL as they are, e.g. "Android Pixel 5"
        // becomes "Android%20Pixel%205".
        apptype = "Android "+Build.MODEL;
        apptype = apptype.replaceAll(" ", "%20");
        sdkVersion = "Android "+ Build.VERSION.SDK;
        sdkVersion = sdkVersion.replaceAll(" ", "%20");
        sysVersion = "Android "+ Build.VERSION.RELEASE;
        sysVersion = sysVersion.replaceAll(" ", "%20");
    }

    public PubEntity(Activity act) {
        ver = getVersion(act);
        selectCity = SalonLoading.getInstance().getSelectCityPre();
        apptype = "Android "+ Build.MODEL;
        apptype = apptype.replaceAll(" ", "%20");
        sdkVersion = "Android "+ Build.VERSION.SDK;
        sdkVersion = sdkVersion.replaceAll(" ", "%20");
        sysVersion = "Android "+ Build.VERSION.RELEASE;
        sysVersion = sysVersion.replaceAll(" ", "%20");
        // Falls back to the default channel when the manifest meta-data is missing or empty.
        channel = AppUtils.getMetaData(act,"UMENG_CHANNEL");
        if (CheckUtil.isEmpty(channel)) {
            channel = "evraria";
        }
        // Whatever WifiManager reports is used as is, and it is also the seed for Token's TimeKey.
        uuid = getLocalMacAddress(act);
    }

    public Map<String,String> getPubMsg(Map<String,String> tokenMsg){

        tokenMsg.put("ver", ver);
        // Converted to text because the map holds Strings only.
        tokenMsg.put("cityid", selectCity.cityId + "");
        tokenMsg.put("apptype", apptype);
        tokenMsg.put("sdkVersion", sdkVersion);
        tokenMsg.put("sysVersion", sysVersion);
        tokenMsg.put("channel", channel);
        tokenMsg.put("uuid", uuid);

        if(SalonLoading.getInstance().checkLocationPoint()) {
            // The stored value is parsed and printed again, so the default "0" is sent as "0.0".
            tokenMsg.put("customerLat", Double.parseDouble(PreferencesUtil.getPreferences("Location_Latitude", "0")) + "");
            tokenMsg.put("customerLng", Double.parseDouble(PreferencesUtil.getPreferences("Location_Longitude", "0")) + "");
        }

        return tokenMsg;
    }

    public String getPubMsg(){
        if(CheckUtil.isEmpty(ver)){
            ver = "1.6.0";
        }
        // Reloads the city from SalonLoading when the held one is not marked as selected, so a
        // stale city is not sent.
        if(!selectCity.selectState){ //选择的有问题 防御
            selectCity = SalonLoading.getInstance().getSelectCityPre();
        }
        // The pieces are joined without further encoding and rely on the constructors' %20
        // replacement.
        String urlPubMsg = "ver=" + ver + "&cityid=" + selectCity.cityId + "&apptype=" + apptype + "&sdkVersion=" + sdkVersion
                + "&sysVersion=" + sysVersion + "&channel=" + channel + "&uuid=" + uuid;

        if(SalonLoading.getInstance().checkLocationPoint()) {

            urlPubMsg += "&customerLat=" + Double.parseDouble(PreferencesUtil.getPreferences("Location_Latitude", "0"))
            +"&customerLng=" + Double.parseDouble(PreferencesUtil.getPreferences("Location_Longitude", "0"));
        }
        return urlPubMsg;
    }

    public JsonObject getPubMsg(JsonObject js){
        js.addProperty("ver", ver);
        // Unlike the map writer, cityId is passed without converting it to text.
        js.addProperty("cityid", selectCity.cityId);
        js.addProperty("apptype", apptype);
        js.addProperty("sdkVersion", sdkVersion);
        js.addProperty("sysVersion", sysVersion);
        js.addProperty("channel", channel);
        js.addProperty("uuid", uuid);
        if(SalonLoading.getInstance().checkLocationPoint()) {
            js.addProperty("customerLat", "" + Double.parseDouble(PreferencesUtil.getPreferences("Location_Latitude", "0")));
            js.addProperty("customerLng", "" + Double.parseDouble(PreferencesUtil.getPreferences("Location_Longitude", "0")));
        }
        return js;
    }

    //获得版本号
    public  String getVersion(Activity content) {
        // Field initializers have already run, so when the lookup throws the result is the current
        // ver, e.g. "1.6.0" when called from the constructor.
        String version =ver;

        try {
            PackageManager manager = content.getPackageManager();
            PackageInfo info = manager.getPackageInfo(content.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    //获得唯一标示码
    public String getLocalMacAddress(Activity content) {
        WifiManager wifi = (WifiManager) content.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
}
