/*
 * One ranking entry identified by id, with equality and hash following the id alone. If either
 * side has an empty or null id, the two never compare equal, and the hash falls back to the
 * superclass.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class HairdresserRankModel extends BaseModel {

    public String id;
    public String title;
    public String desc;
    public String name;
    public String icon;

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HairdresserRankModel)) return false;
        HairdresserRankModel m = (HairdresserRankModel) o;
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(m.id)) return false;
        return id.equals(m.id);
    }
}
