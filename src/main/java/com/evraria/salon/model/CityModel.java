/*
 * City record with location, codes and a service flag, parsed from JSON with Gson and identified
 * by its string id.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evraria.salonlibrary.model.BaseModel;

public class CityModel extends BaseModel {
    public String id;
    public String cityName;
    public String phone;
    public String enName;
    public String zipCode;
    public String zoneCode;
    public float lng;
    public float lat;
    public int cityId;

    private int isOpenService;

    /**
     * Builds a fresh Gson on each call; JSON keys map onto these field names, including the
     * private isOpenService.
     */
    public static CityModel fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, CityModel.class);
    }

    /**
     * The raw field is an int, and only 1 counts as open.
     */
    public boolean isOpenService() {
        return isOpenService == 1;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.id == null ? 0 : this.id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CityModel)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // A non-empty id must equal the other city's id; with a null or empty id, only the same
        // instance is equal.
        if (!TextUtils.isEmpty(this.id))
            return this.id.equals(((CityModel) o).id);
        
        return false;
    }
}
