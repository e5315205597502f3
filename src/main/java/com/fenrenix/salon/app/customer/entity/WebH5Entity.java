/*
 * Parses a JSON string into a title, description, content, icon and url record, falling back to an
 * instance whose fields are empty strings.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.lang.reflect.Type;

public class WebH5Entity implements Serializable {
    public String title = "";
    public String desc  = "";
    public String content = "";
    public String icon = "";
    public String url = "";


    public static WebH5Entity getData(String jsonStr)
    {
        WebH5Entity cityEntityList = new WebH5Entity();
         // Input that CheckUtil.isEmpty rejects skips parsing and returns the empty-string
         // defaults.
         if (!CheckUtil.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<WebH5Entity>() {}.getType();
                cityEntityList = gson.fromJson(jsonStr, type);
            }catch (Exception e){
                // A parse failure is only logged; the default instance made above is still
                // returned.
                Lg.e("error","数据解析出错！");
            }
        }
        return cityEntityList;
    }
}
