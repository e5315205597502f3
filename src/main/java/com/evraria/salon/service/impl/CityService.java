/*
 * Keeps the currently selected city as a JSON object, cached in memory and stored in private
 * SharedPreferences under COLUMN_DATA as UTF-8 JSON encoded with URLBase64. All getters read
 * through cityInfo, which loads lazily and, when nothing valid is stored, builds a built-in
 * default city. update replaces the city from a JSON string, persists it and notifies CityListener
 * objects when the cityId differs from before.
 */
package com.evraria.salon.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.service.intf.CityServiceIntf;
import com.evraria.salonlibrary.util.GetValueFromJsonObjectUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.URLBase64;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市服务类
 *
 */
public class CityService implements CityServiceIntf {

    public static final String COLUMN_DATA = "content";
    private SharedPreferences prefs;
    /** 存放城市信息详情 */
    private JsonObject cityJsonObj;

    private List<CityListener> listeners = new ArrayList<>();
    private Context context;

    public interface CityListener {
        /**
         * 城市切换监听接口
         *
         * @param cityService
         *            事件通知时的城市服务
         */
        void onCityChanged(CityService cityService);
    }

    public CityService(Context context) {
        super();
        this.context = context;
        prefs = this.context.getSharedPreferences("ngc_select_city", Context.MODE_PRIVATE);
        cityInfo();	//初始化城市信息
    }

    /**
     * 获取服务城市信息
     *
     * @return 返回当前城市详情
     */
    private JsonObject cityInfo() {
        if (cityJsonObj == null) {
            load();
        }
        // The default is built only in memory and is not written to storage here.
        if (cityJsonObj == null) {
            // 默认加载上海
            cityJsonObj = new JsonObject();
            cityJsonObj.addProperty("cityId", 1);
            cityJsonObj.addProperty("cityName", "上海");
            cityJsonObj.addProperty("enName", "Shanghai");
            cityJsonObj.addProperty("phone", "4000000000");
            cityJsonObj.addProperty("isOpenService", 1);
            cityJsonObj.addProperty("id", "55634721fa598056db7d2adc");
            cityJsonObj.addProperty("zipCode", "310000");
            cityJsonObj.addProperty("zoneCode", "021");
            cityJsonObj.addProperty("lat", 31.21149f);
            cityJsonObj.addProperty("lng", 121.405f);
        }
        return cityJsonObj;
    }

    /**
     * Converts through a JSON string round trip; any failure yields an empty CityModel instead of
     * null.
     */
    public CityModel city(){
        CityModel city = null;
        try{
            city = CityModel.fromJson(cityInfo().getAsJsonObject().toString());

        }catch(Exception e){
            city = new CityModel();
        }

        return city;

    }

    /**
     * Any read, decode or parse error is swallowed, leaving cityJsonObj null so that cityInfo
     * falls back to the default.
     */
    private void load() {
        try {
            String content = prefs.getString(COLUMN_DATA, null);
            if (content != null) {
                byte[] decodedBytes = URLBase64.decode(content);
                cityJsonObj = (new JsonParser()).parse(new String(decodedBytes, "utf-8")).getAsJsonObject();
            }
        } catch (Exception e) {

        }
    }

    private void save() {
        try {
            final String city = cityInfo().toString();
            prefs.edit().putString(COLUMN_DATA, URLBase64.encode(city.getBytes("utf-8"))).commit();
        } catch (Exception e) {

        }
        // Logs the current city JSON after every save attempt, whether or not the write succeeded.
        Log.i(cityInfo().toString());
    }

    public <T> T getValue(String key, T defaultValue) {
        if (defaultValue == null) {
            throw new RuntimeException("defaultValue can't be null ");
        }
        return GetValueFromJsonObjectUtils.getValue(cityInfo(), key, defaultValue);
    }

    @Override
    public int cityId() {
        // Returns 0 when no cityId is stored.
        return getValue("cityId", 0);
    }

    @Override
    public String phone() {
        return getValue("phone", "");
    }

    @Override
    public String id() {
        return getValue("id", "");
    }

    @Override
    public String name() {
        return getValue("cityName", "");
    }

    public float latitude() {
        return getValue("lat", 0.0f);
    }

    public float longitude() {
        return getValue("lng", 0.0f);
    }

    public boolean isOpenService() {
        // Only a stored value of exactly 1 counts as open; a missing key gives 0 and therefore
        // false.
        return getValue("isOpenService", 0) == 1;
    }

    public void update(String cityInfo) {
        try {
            // The old id is read before parsing; a parse error skips both the save and the
            // notification.
            int oldCityId = cityId();
            // Null input, or input of five characters or fewer, is ignored. For example, "{}"
            // leaves the city as it was, and the id comparison below then finds no change.
            if (cityInfo != null && cityInfo.length() > 5) {
                cityJsonObj = (new JsonParser()).parse(cityInfo).getAsJsonObject();
                save();
            }

            // 如果更换了城市，需要广播通知
            if (oldCityId != cityId()) {
                dispatchCityChanged();
            }
        } catch (Exception e) {
        }
    }

    public void addListener(CityListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(CityListener listener) {
        listeners.remove(listener);
    }

    private void dispatchCityChanged() {
        // Iterates a copy so listeners can unregister during the callback, and one listener's
        // exception does not stop the others.
        for (CityListener listener : new ArrayList<>(listeners)) {
            try {
                listener.onCityChanged(this);
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

}
