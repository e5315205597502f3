/*
 * Holds one banner or ad slot as Gson deserializes it from JSON, plus a nested ExtraMsg that
 * carries share text and links. getData turns a JSON array into banners, and
 * ExtraMsg.getObjectData turns one object into share data; both log parse failures rather than
 * throwing.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerEntity extends BaseModel implements Serializable {

    /**
     * Empty input returns the pre-built empty list without parsing, and so does a parse exception
     * after it is logged; otherwise the list Gson builds is returned.
     */
    public static List<BannerEntity> getData(String strJson) {
        List<BannerEntity> stackAppList = new ArrayList<BannerEntity>();
        if (!CheckUtil.isEmpty(strJson)) {
            Gson gson = new Gson();
            try {
                stackAppList = gson.fromJson(strJson, new TypeToken<List<BannerEntity>>() {
                }.getType());
            } catch (Exception ex) {
                Log.e("error", "数据解析出错！");
            }
        }
        return stackAppList;
    }

    public String id;
    public int iBanner;

    public int type = 0;// 0普通，1美发列表推荐

    public String notifyMsg;
    /**
     * Gson creates instances through the no-argument constructor, so these initial values remain
     * whenever the JSON leaves a field out.
     */
    public String url = "http://www.salon.example";
    public String title = "示例沙龙";//图片链接标题
    public String linkUrlTitle = "示例沙龙";
    public String image = "";
    public String img;
    public String imgAd;
    public String linkUrl = "";
    public String subtitle = "";
    public ExtraMsg extraContent = new ExtraMsg();
    public String hairdresserId = "";
    public String orderId;
    /**
     * 1.url
     * 2.首页订单列表
     * 3.我的订单列表
     * 4.活动列表
     */
    public int urlType;
    public long ct;
    public String smallImg;

    public String priority = "";
    public String refUrl = "";
    //=================================广告位使用===============================
    public int count;
    private String adPosition;
    public String tagName;

    public static class ExtraMsg implements Serializable {
        public String shareImg = "";
        public String shareTitle = "";
        public String shareDesc = "";

        public String shareLink = "";

        /**
         * The result starts as null and stays null when parsing throws, so callers must handle a
         * null result; unlike getData, empty input is not checked first.
         */
        public static ExtraMsg getObjectData(String strJson) {
            Gson gson = new Gson();
            ExtraMsg info = null;
            try {
                info = gson.fromJson(strJson, new TypeToken<ExtraMsg>() {
                }.getType());
            } catch (Exception ex) {
                Log.d("解析数据出错");
            }

            return info;
        }
    }

}
