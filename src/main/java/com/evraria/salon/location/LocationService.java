/*
 * Keeps one LocationData that every AMap callback updates, then tells each registered
 * LocationListener, passing the service so listeners read location(). startLocate registers for
 * updates only while no proxy is held, stopLocate unregisters and drops the proxy, and refresh
 * runs them in that order. A failed fix only sets the error flag: the previous coordinates and
 * city stay, so valid and error can both be true at once.
 */
package com.evraria.salon.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务：通过高德网络定位取得当前位置和城市，并通知监听者
 */
public class LocationService implements AMapLocationListener {

    /**
     * 最近一次的定位结果
     */
    public static class LocationData {
        public double latitude;
        public double longitude;
        public String cityCode;
        public String addressCode;
        /**
         * Set only from a successful fix; isCityInfoValid needs it to be non-empty.
         */
        String cityName;
        /**
         * This class only ever sets it to true, on the first good fix, so it stays true after
         * later failures.
         */
        boolean valid;
        /**
         * True after a failed fix; cleared by the next good fix or by refresh.
         */
        boolean error;

        public boolean isValid() {
            return valid;
        }

        public boolean isError() {
            return error;
        }

        public String getCityName() {
            return cityName;
        }

        /**
         * True only when a good fix has arrived and both city name and city code are non-empty; a
         * fix without city data leaves this false though valid is true.
         */
        public boolean isCityInfoValid() {
            return valid && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode);
        }
    }

    private final Context context;
    /**
     * Holds no duplicates, because addListener checks contains first.
     */
    private final List<LocationListener> listeners = new ArrayList<>();
    private final LocationData location = new LocationData();
    /**
     * Non-null exactly while updates are requested; startLocate and stopLocate use it as their
     * guard.
     */
    private LocationManagerProxy locationManagerProxy;

    public LocationService(Context context) {
        // The application context is kept, so the service does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    public LocationData location() {
        return location;
    }

    public void addListener(LocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocate() {
        // A second call while locating does nothing, so it cannot register twice.
        if (locationManagerProxy != null) return;
        locationManagerProxy = LocationManagerProxy.getInstance(context);
        // false 表示纯网络定位
        locationManagerProxy.setGpsEnable(false);
        // Registers this service on every enabled provider with the same arguments, so each
        // provider's fixes arrive through the AMapLocation callback.
        for (String provider : locationManagerProxy.getProviders(true)) {
            locationManagerProxy.requestLocationData(provider, -1, 15, this);
        }
    }

    public void stopLocate() {
        if (locationManagerProxy == null) return;
        locationManagerProxy.removeUpdates(this);
        locationManagerProxy = null;
    }

    public void refresh() {
        // The flag is cleared at once, before any new fix, so readers stop seeing the old error
        // while the new request runs.
        location.error = false;
        // stopLocate must come first: startLocate returns at once while the proxy is still set.
        stopLocate();
        startLocate();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Short-circuit keeps getAMapException from being called on null; any non-zero error code
        // counts as a failure.
        if (aMapLocation == null || aMapLocation.getAMapException().getErrorCode() != 0) {
            location.error = true;
        } else {
            location.error = false;
            location.valid = true;
            location.latitude = aMapLocation.getLatitude();
            location.longitude = aMapLocation.getLongitude();
            location.cityName = aMapLocation.getCity();
            location.cityCode = aMapLocation.getCityCode();
            location.addressCode = aMapLocation.getAdCode();
        }
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(this);
        }
    }

    /**
     * Left empty; fixes are handled only in the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
