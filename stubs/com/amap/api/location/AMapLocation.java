// Stand-in for the AMap SDK (old location API): a location fix with its city and address.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final String city;
    private final String address;
    private final String cityCode;
    private final String adCode;

    /**
     * A successful fix: its error code is 0.
     */
    public AMapLocation(double latitude, double longitude, String city, String cityCode, String adCode, String address) {
        super(LocationManagerProxy.LBS_PROVIDER);
        setLatitude(latitude);
        setLongitude(longitude);
        this.city = city;
        this.address = address;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
