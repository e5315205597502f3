/*
 * Models a city where service is open, with field defaults describing one city, and parses server
 * JSON into one city or a list of them. getDataList unwraps the reply with SalonLoading.dataOf
 * before parsing, while getData parses the string as given and then sets selectState to true on
 * the result.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.SalonLoading;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 开通服务的城市列表
 */
public class CityEntity implements Serializable {
    public String cityName = "上海";//城市名
    public boolean selectState = false;//是否选中
    public String phone = "4000000000";  // 城市客服电话
    public int ngcFlag;
    public int status;
    public int cityId = 1; // 城市id
    public long cityTime = 0;  // 城市列表更新时间
    public String id = "1"; // 城市id
    public boolean isUserChange = false; // 用户是否切换过城市
    public int isOpenService = 1; // 城市业务开通状态

    public CityEntity() {
    }

    public CityEntity(String name) {
        cityName = name;
    }

    public CityEntity(String name, boolean bSelect) {
        cityName = name;
        selectState = bSelect;
    }

    /**
     * 返回一个json对象数组
     */
    public static List<CityEntity> getDataList(String jsonStr) {
        // Starts as an empty list, so empty input or a parse failure, which is only logged, still
        // returns a usable list instead of null.
        List<CityEntity> cityEntityList = new ArrayList<>();
        if (!CheckUtil.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<CityEntity>>() {
                }.getType();
                cityEntityList = gson.fromJson(SalonLoading.dataOf(jsonStr), type);
            } catch (Exception e) {
                Lg.e("error", "数据解析出错！");
            }
        }
        return cityEntityList;
    }

    /**
     * 返回一个json对象，并标记为选中
     */
    public static CityEntity getData(String jsonStr) {
        // A default-built city stands in when the string is empty or parsing throws. The caller
        // then gets id "1", cityId 1 and the default name and phone instead of null.
        CityEntity cityEntityList = new CityEntity();
        if (!CheckUtil.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<CityEntity>() {
                }.getType();
                cityEntityList = gson.fromJson(jsonStr, type);
            } catch (Exception e) {
                Lg.e("error", "数据解析出错！");
            }
        }
        // Runs on every path, including the fallback object, so anything returned here is marked
        // as selected.
        cityEntityList.selectState = true;
        return cityEntityList;
    }
}
