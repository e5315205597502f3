/*
 * Represents a face shape with a selection flag. Two constructors cover two uses: faceType with
 * chooseStatus for the local picker, and name with id for shapes attached to a work. getObjectData
 * parses a JSON array of them with Gson. getTest supplies four unselected local shapes.
 */
package com.fenrenix.salon.app.back_hairdresser.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地的脸型实体类
 */
public class FaceEntity implements Serializable {

    public boolean chooseStatus;//是否选中
    public String faceType;//脸型类别(长脸 方脸)
    public String name;
    public String id;

    //添加作品中的脸型
    public FaceEntity(boolean chooseStatus, String name, String id) {
        this.chooseStatus = chooseStatus;
        this.name = name;
        this.id = id;
    }

    /**
     * A parse error is printed and the empty list is returned. A null or empty json yields null
     * from Gson instead.
     */
    public static List<FaceEntity> getObjectData(String json){
        List<FaceEntity> list=new ArrayList<>();
        try{
        Gson gson=new Gson();
            list=gson.fromJson(json,new TypeToken<List<FaceEntity>>(){}.getType());
        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public FaceEntity(){}
    //获取脸型的选中状态和脸型类别
    public FaceEntity(String faceType,boolean chooseStatus) {
        this.faceType = faceType;
        this.chooseStatus=chooseStatus;
    }

    /**
     * Returns four shapes in a fixed order, each with chooseStatus false. Only faceType is set, so
     * name and id stay null.
     */
    public static List<FaceEntity> getTest(){
        List<FaceEntity> list=new ArrayList<>();
        list.add(new FaceEntity("长脸",false));
        list.add(new FaceEntity("圆脸",false));
        list.add(new FaceEntity("瓜子脸",false));
        list.add(new FaceEntity("方脸",false));
        return list;
    }


}
