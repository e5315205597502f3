package com.fenrenix.salon.app.customer.util;

import android.location.Location;

import com.evraria.salon.location.LocationService;
import com.fenrenix.salon.app.base.Salon;

import java.text.DecimalFormat;

/**
 * 距离计算
 */
public class DistanceUtil {

    /**
     * The distance in metres between two points on the earth (WGS84 ellipsoid).
     */
    public static double computeDistanceAndBearing(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /**
     * The distance from the user's last located position to (lng, lat), e.g. "850m" or "1.2Km".
     * Empty when there is no valid location yet or the point has no coordinates.
     */
    public static String getDistance(double lng, double lat) {
        LocationService.LocationData location = Salon.instance().locationService().location();
        if (!location.isValid() || (lng == 0 && lat == 0)) {
            return "";
        }
        double meters = computeDistanceAndBearing(lat, lng, location.latitude, location.longitude);
        if (meters < 1000) {
            return (int) meters + "m";
        }
        return new DecimalFormat("###.#").format(meters / 1000) + "Km";
    }
}
