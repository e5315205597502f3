/*
 * Holds the result of an order request: order id, messages, status, a coupon flag and a code. It
 * parses that result from JSON with Gson, either as a single object or as an array.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResultMsg implements Serializable {
    public String orderid  = "";
    public String msg ="";
    public String status ="";//记录状态
    public String message=""; //提示msg
    public int couponOpenFlag =1;
    public int code;

    /**
     * Repeats the field defaults, so msg is empty, couponOpenFlag is 1 and code is 0 however the
     * object is created.
     */
    public ResultMsg()
    {
        msg ="";
        couponOpenFlag =1;
        code =0;
    }

    //返回的是数组
    public static List<ResultMsg> getListData(String json) {
        Gson gson = new Gson();
        List<ResultMsg> projectEntities = new ArrayList<>();
        try {
            // A parse error is logged and the empty list stays as the result.
            Type type = new TypeToken<List<ResultMsg>>() {
            }.getType();
            projectEntities = gson.fromJson(json, type);
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }

        return projectEntities;
    }

    //返回的是对象
    public static ResultMsg getObjectData(String json) {
        Gson gson = new Gson();
        ResultMsg projectEntity = new ResultMsg();
        try {
            // A parse error leaves the new default ResultMsg as the result.
            Type type = new TypeToken<ResultMsg>() {
            }.getType();
            projectEntity = gson.fromJson(json, type);
        } catch (Exception e) {
            Lg.d("解析数据出错");
        }

        return projectEntity;
    }
}
