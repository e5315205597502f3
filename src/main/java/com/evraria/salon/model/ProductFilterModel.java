/*
 * Holds a product filter group: its key, display name and option lists for sex, face type, hair
 * length and tags, each created empty on first access. A separate key-value list backs hasEventId,
 * which reports whether any entry's key equals a given id.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;

import java.util.ArrayList;

public class ProductFilterModel extends BaseModel {

    public String gkey;
    public String displayName;
    private ArrayList<KeyValueModel> sexs;  //性别
    private ArrayList<KeyValueModel> faceTypes;  //脸型
    private ArrayList<KeyValueModel> hairLenTypes;  //头发长度
    private ArrayList<KeyValueModel> tags;  //标签


    public ArrayList<KeyValueModel> sexs() {
        if (sexs == null)
            sexs = new ArrayList<>();
        return sexs;
    }

    public ArrayList<KeyValueModel> faceTypes() {
        if (faceTypes == null)
            faceTypes = new ArrayList<>();
        return faceTypes;
    }

    public ArrayList<KeyValueModel> hairLenTypes() {
        if (hairLenTypes == null)
            hairLenTypes = new ArrayList<>();
        return hairLenTypes;
    }

    public ArrayList<KeyValueModel> tags() {
        if (tags == null)
            tags = new ArrayList<>();
        return tags;
    }

    private ArrayList<KeyValueModel> kvs;

    public ArrayList<KeyValueModel> getKvs() {
        if (kvs == null)
            kvs = new ArrayList<>();
        return kvs;
    }

    /**
     * A null id returns false at once. Otherwise it scans getKvs in order and stops at the first
     * key that matches exactly, so an empty list gives false. Example: with keys "a" and "b",
     * input "b" returns true.
     */
    public boolean hasEventId(String eventId) {
        if (eventId == null)
            return false;
        for (KeyValueModel kv : getKvs()) {
            if (eventId.equals(kv.key))
                return true;
        }

        return false;
    }
}
