// Stand-in for the AMap SDK (old location API). There is no device to locate, so it keeps the
// registered listeners and reports nothing by itself; deliverLocation hands them a fix (tests use it).
package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationManagerProxy {

    /**
     * The network provider of the SDK, the only one the stand-in offers.
     */
    static final String LBS_PROVIDER = "lbs";

    private static LocationManagerProxy instance;

    private final List<AMapLocationListener> listeners = new ArrayList<>();

    private LocationManagerProxy() {
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy();
        }
        return instance;
    }

    public void setGpsEnable(boolean enable) {
        // Only the network provider exists here.
    }

    public List<String> getProviders(boolean enabledOnly) {
        return Collections.singletonList(LBS_PROVIDER);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destory() {
        listeners.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Reports the fix (null for a failed one) to every listener registered now, on the calling thread.
     */
    public static void deliverLocation(AMapLocation location) {
        LocationManagerProxy proxy;
        synchronized (LocationManagerProxy.class) {
            proxy = instance;
        }
        if (proxy == null) {
            return;
        }
        for (AMapLocationListener listener : new ArrayList<>(proxy.listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
