/*
 * Holds a community circle's display data, a follow flag and a post count, and uses the circle's
 * id for equality and hashing.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class PostCircleModel extends BaseModel {

    public String id;
    public String title;
    public String iconUrl;
    public String displayType;
    public String type;
    public String followCount;
    public String fans;
    public String themeCount;
    public String icon;
    public String desc;
    public String createrId;
    /**
     * 1 means followed; any other value reads as not followed.
     */
    private int isFocus;
    public String titleColor;
    public String ct;
    public int postCount;

    public boolean isFocus(){
        return 1 == isFocus;
    }

    public void toggleFocus(){
        // Flips through isFocus, so an unexpected stored value such as 2 becomes 1.
        this.isFocus = this.isFocus() ? 0 : 1;
    }

    public void incrementTodayPost() {
        this.postCount += 1;
    }

    public int hashCode() {
        return TextUtils.isEmpty(id)? super.hashCode() : id.hashCode();
    }

    public boolean equals(final Object o) {
        if (!(o instanceof PostCircleModel)) {
            return false;
        }

        PostCircleModel target = (PostCircleModel) o;
        // Equal only when both ids are non-empty and match. With an empty id, even the same
        // instance compares unequal, and hashCode falls back to BaseModel's hash.
        return !TextUtils.isEmpty(target.id) && !TextUtils.isEmpty(this.id)
                        ? this.id.equals(target.id)
                        : false;
    }

}
