/*
 * Models a business district with its selection state, sort order and shops, and parses a JSON
 * array of districts with Gson. The two-argument constructor replaces the empty shop list with
 * ShopEntity.getTestShopList, while the others keep it empty. getTestData builds eight districts
 * through that two-argument constructor, so each of them carries shops.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DistrictEntity implements Serializable
{
    public String id;                                         // 商圈id
    public String name;                                       // 商圈名称
    public boolean bSelect = false;                           // 是否被选中
    public int iSelectItem = 0;                               // 为0是没选择，否则记录选择位置
    public int status = 1;                                    // 状态
    public int order = 0;                                     // 排序字段
    public ArrayList<ShopEntity> shops = new ArrayList<>();   // 店铺列表

    public DistrictEntity()
    {
    }

    public DistrictEntity(String id,String name)
    {
        this.id = id;
        this.name = name;
        shops = ShopEntity.getTestShopList();
    }

    public DistrictEntity(String id,String name,boolean bSelect)
    {
        this.id = id;
        this.name = name;
        this.bSelect = bSelect;
    }

    public static ArrayList<DistrictEntity> getTestData(){
        ArrayList<DistrictEntity> list = new ArrayList<>();
        for (int i = 0; i < 8; i++){
            // The loop index is appended as text, giving ids "1110" to "1117". For example, i = 3
            // yields id "1113".
            DistrictEntity districtEntity = new DistrictEntity("111"+i,"长宁区1"+i);
            list.add(districtEntity);
        }
        return list;
    }

    public static ArrayList<DistrictEntity> getEntityList(String json)
    {
        // Empty input, or a parse error that is logged with its stack trace, returns this empty
        // list rather than null.
        ArrayList<DistrictEntity> evaluationEntityList = new ArrayList<DistrictEntity>();

        if(!CheckUtil.isEmpty(json))
        {
            Gson gson = new Gson();
            try
            {
                Type type = new TypeToken<List<DistrictEntity>>(){}.getType();
                evaluationEntityList = gson.fromJson(json, type);
            }
            catch (Exception e)
            {
                Lg.e("error", "数据解析出错！");
                e.printStackTrace();
            }
        }
        return evaluationEntityList;
    }
}
