/*
 * Bookable project or category node, nested through subItems into a tree. It is read from server
 * JSON with Gson or copied from BespeakProjectEntity orders. getListData accepts either a bare
 * array or an object carrying two lists and merges them into one flat list, while getTestList
 * builds a sample tree in memory. Parse failures are logged and give an empty list or a default
 * entity.
 */
package com.fenrenix.salon.app.customer.entity.bespeak;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.customer.entity.BespeakProjectEntity;
import com.evraria.salonlibrary.util.Log;
import com.fenrenix.salon.app.net.SalonLoading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NBespeakProjectEntity implements Serializable {

    /**
     * 项目id
     */
    public String id = "";

    /**
     * 1项目、2分类、3图片、4banner
     */
    public int type;

    /**
     * 图片url
     */
    public String icon;

    /**
     * 项目名字
     */
    public String name;

    /**
     * 项目描述
     */
    public String desc;

    /**
     * 项目价格
     */
    public double price;

    /**
     * 排序
     */
    public int order;

    /**
     * 状态（1上架、2下架）
     */
    public int status;

    /**
     * 分类ID
     */
    public int category;

    /**
     * 分类级别（1大分类、2小分类）
     */
    public int catelevel;

    /**
     * 项目时长（单位：秒）
     */
    public int time;

    /**
     * 标签列表
     */
    public ArrayList<ProjectTag> tags = new ArrayList<>();

    /**
     * 关联子分类
     */
    public List<NBespeakProjectEntity> subItems = new ArrayList<>();


    /**
     * 标杆价格
     */
    public double marketPrice;

    /**
     * 对应item
     */
    public String itemid;

    /**
     * Serializes the whole object, nested subItems and tags included, so a deep tree yields a long
     * string.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    public static List<NBespeakProjectEntity> getListData(String data) {
        Gson gson = new Gson();
        List<NBespeakProjectEntity> entities = new ArrayList<>();
        try {
            // The server answers {baseItemList, multiItemList}: the projects are both lists.
            JsonElement tree = new JsonParser().parse(SalonLoading.dataOf(data));
            // A bare array skips this branch and is bound as it is; for an object, baseItemList
            // entries come first and multiItemList entries are appended after them in that same
            // array.
            if (tree.isJsonObject()) {
                JsonArray all = tree.getAsJsonObject().getAsJsonArray("baseItemList");
                all.addAll(tree.getAsJsonObject().getAsJsonArray("multiItemList"));
                tree = all;
            }
            entities = gson.fromJson(tree,
                    new TypeToken<List<NBespeakProjectEntity>>() {
                    }.getType());
        } catch (Exception e) {

            // Any exception from unwrapping, parsing or merging lands here, and the empty list
            // created before the try is returned.
            Log.d("解析数据出错");
        }
        return entities;

    }


    /**
     * Copies the projects of an order (BespeakProjectEntity) into project entries.
     */
    public static List<NBespeakProjectEntity> setData(List<BespeakProjectEntity> items) {
        // Only id, name, icon, price, marketPrice and time are copied; type, status, tags and
        // subItems keep their defaults, so subItems is an empty list. Output order matches input
        // order.
        List<NBespeakProjectEntity> entities = new ArrayList<>();
        for (BespeakProjectEntity item : items) {
            NBespeakProjectEntity entity = new NBespeakProjectEntity();
            entity.id = item.id;
            entity.name = item.name;
            entity.icon = item.icon;
            entity.price = item.price;
            entity.marketPrice = item.marketPrice;
            entity.time = item.time;
            entities.add(entity);
        }
        return entities;
    }

    /**
     * On exception, the default entity is returned, with id set to its initializer and empty tags
     * and subItems.
     */
    public static NBespeakProjectEntity getObjectData(String data) {
        Gson gson = new Gson();
        NBespeakProjectEntity entity = new NBespeakProjectEntity();
        try {
            entity = gson.fromJson(data,
                    new TypeToken<NBespeakProjectEntity>() {
                    }.getType());
        } catch (Exception e) {

            Log.d("解析数据出错");
        }
        return entity;

    }

    /**
     * Builds eight entries per level and recurses while level is at most 2, so a call with 0 gives
     * four levels of 8, 64, 512 and 4096 entries, 4680 in all. Even i gives "洗剪吹" at 38 and odd i
     * gives "烫染" at 199; for level 1 and i 3 the name is "烫染1T3". catelevel is level plus one, and
     * type is 1 only at level 0 or below.
     */
    public static List<NBespeakProjectEntity> getTestList(int level) {
        List<NBespeakProjectEntity> entityList = new ArrayList<>();
        for (int i = 0; i <= 7; i++) {
            NBespeakProjectEntity entity = new NBespeakProjectEntity();
            if (i % 2 == 0) {

                entity.name = "洗剪吹" + level + "T" + i;
                entity.price = 38;
            } else {
                entity.name = "烫染" + level + "T" + i;
                entity.price = 199;
            }
            entity.category = i + 1;
            entity.catelevel = level + 1;
            if (level <= 0) {
                entity.type = 1;
            } else {
                entity.type = 2;
            }

            if (level <= 2) {
                entity.subItems.addAll(getTestList(level + 1));
            }
            entityList.add(entity);
        }
        return entityList;
    }
}
