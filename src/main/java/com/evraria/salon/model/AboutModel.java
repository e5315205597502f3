package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

/**
 * Each getter returns a fixed default when its field is null or empty, so display code never gets
 * null.
 */
public class AboutModel extends BaseModel {
    private String copyright2;
    private String copyright1;
    private String phone;

    public String getCopyright2() {
        if (TextUtils.isEmpty(copyright2))
            return "Group Inc. All rights reserved.";
        return copyright2;
    }

    public String getCopyright1() {
        if (TextUtils.isEmpty(copyright1))
            return "Copyright © 2015 Example Beauty Services";
        return copyright1;
    }

    public String getPhone() {
        if (TextUtils.isEmpty(phone))
            return "4000000000";
        return phone;
    }
}
