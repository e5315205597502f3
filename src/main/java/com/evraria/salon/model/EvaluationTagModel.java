/*
 * One review tag identified by id, with equality and hash following the id alone. If either side
 * has an empty or null id, the two never compare equal, and the hash falls back to the superclass.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class EvaluationTagModel extends BaseModel {

    public String id;
    public String name;
    public int serviceStatus = -1;
    private String level;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EvaluationTagModel)) return false;
        EvaluationTagModel m = (EvaluationTagModel) o;
        if (TextUtils.isEmpty(m.id) || TextUtils.isEmpty(id)) return false;
        return id.equals(m.id);
    }

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
    }
}
