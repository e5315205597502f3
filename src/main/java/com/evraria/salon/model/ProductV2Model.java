/*
 * Holds a product's details: description, notes, hairdresser, share data, images, style tags, hair
 * length, face type, sex and question list. Each nested value has an accessor that creates and
 * stores an empty instance when the value is absent, so screens can read them without null checks.
 * isOffline tells whether the product counts as withdrawn.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.ArrayList;

public class ProductV2Model extends BaseModel {

    public String id; //商品id
    public String intro;  //描述
    public String notice;  //注意事项
    public String publishTime; //发布时间
    private int status;  // -1 下线
    private HairdresserModel hairdresser;
    public int click;

    public String distance; // 距离

    private ShareModel share;
    private ArrayList<ImageModel> productImages;
    private ArrayList<KeyValueModel> tags;  //风格标签

    private KeyValueModel hairLenType; //头发长度
    private KeyValueModel faceType;   //脸型
    private KeyValueModel sex;  //性别

    private ArrayList<String> consultationList; //问答
    public int consultationTotal;

    public boolean isOffline() {
        // A null or empty id counts as offline whatever the status; otherwise only status -1 does.
        // Example: id "p1" with status -1 gives true, and with status 0 gives false.
        return TextUtils.isEmpty(id) ? true : (status == -1);
    }

    public ArrayList<String> consultationList() {
        if (consultationList == null) {
            consultationList = new ArrayList<>();
        }
        return consultationList;
    }

    public ShareModel share() {
        if (share == null) {
            share = new ShareModel();
        }
        return share;
    }

    public ArrayList<ImageModel> productImages() {
        if (productImages == null) {
            productImages = new ArrayList<>();
        }
        return productImages;
    }

    public ArrayList<KeyValueModel> tags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Returns an empty KeyValueModel when no hair length is set; faceType and sex follow the same
     * rule.
     */
    public KeyValueModel hairLenType() {
        if (hairLenType == null) {
            hairLenType = new KeyValueModel();
        }
        return hairLenType;
    }

    public KeyValueModel faceType() {
        if (faceType == null) {
            faceType = new KeyValueModel();
        }
        return faceType;
    }

    public KeyValueModel sex() {
        if (sex == null) {
            sex = new KeyValueModel();
        }
        return sex;
    }

    public HairdresserModel hairdresser() {
        if (hairdresser == null) {
            hairdresser = new HairdresserModel();
        }
        return hairdresser;
    }
}
