/*
 * Holds one assistant's id, name, chosen type and selection flag, and turns a JSON array into a
 * list of them with Gson. The selection flag is plain state that callers set and read.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 助理实体类，用于控制员工状态
 */
public class AssistantEntity implements Serializable {
    public String id;
    public String name;
    public int type;//设置的类型，是toStart,还是toServerStart
    public boolean selectState;//是否选中

    public static List<AssistantEntity> getData(String jsonStr){
        List<AssistantEntity> assistantEntityList=new ArrayList<>();
        // Empty input skips Gson and returns the new, mutable empty list. Malformed JSON is not
        // caught here, so Gson's exception reaches the caller.
        if (CheckUtil.isEmpty(jsonStr)){
            return assistantEntityList;
        }
        Gson gson=new Gson();
        Type type=new TypeToken<List<AssistantEntity>>(){}.getType();
        assistantEntityList=gson.fromJson(jsonStr,type);
        return assistantEntityList;
    }

}
