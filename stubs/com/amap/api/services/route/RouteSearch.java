// Stand-in for the AMap SDK (search): route planning. With no route service, each search plans
// one straight line from start to target (great-circle length, time at a fixed speed per mode) and
// reports it with the success code 1000 on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * The mode, the points to pass, the areas and the road to avoid are not used by the
         * straight-line plan.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * The mode, the city and the night-bus flag are not used by the straight-line plan.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /**
     * The code AMap reports for a search that succeeded.
     */
    private static final int CODE_SUCCESS = 1000;
    private static final double EARTH_RADIUS_METERS = 6371000;
    // Speeds in metres per second: 40 km/h by car, 20 km/h by bus, 5 km/h on foot.
    private static final double DRIVE_SPEED = 40 / 3.6;
    private static final double BUS_SPEED = 20 / 3.6;
    private static final double WALK_SPEED = 5 / 3.6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        double distance = distance(from, to);
        List<DrivePath> paths = new ArrayList<>();
        // The time is the straight distance over a fixed speed, not a route or traffic estimate as
        // AMap gives: 1000 m takes 90 s by car, 180 s by bus and 720 s on foot.
        paths.add(new DrivePath((float) distance, Math.round(distance / DRIVE_SPEED)));
        final DriveRouteResult result = new DriveRouteResult(from, to, paths);
        // The plan is worked out at once on the calling thread; only the callback waits for the
        // main looper. So even a call made on the main thread never reaches the listener before it
        // returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Success is always reported, even when start and target are the same point (0
                    // m, 0 s). AMap reports other codes when a search fails.
                    listener.onDriveRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        double distance = distance(from, to);
        List<BusStep> steps = new ArrayList<>();
        // Each bus plan has one step with no bus lines and a null railway, where AMap lists the
        // lines of each step. Code that reads the first bus line or the railway must allow for
        // neither being there.
        steps.add(new BusStep(Collections.<RouteBusLineItem>emptyList(), null));
        List<BusPath> paths = new ArrayList<>();
        paths.add(new BusPath((float) distance, Math.round(distance / BUS_SPEED), steps));
        final BusRouteResult result = new BusRouteResult(from, to, paths);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        LatLonPoint from = query.getFromAndTo().getFrom();
        LatLonPoint to = query.getFromAndTo().getTo();
        double distance = distance(from, to);
        List<WalkPath> paths = new ArrayList<>();
        paths.add(new WalkPath((float) distance, Math.round(distance / WALK_SPEED)));
        final WalkRouteResult result = new WalkRouteResult(from, to, paths);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * Great-circle distance in metres (haversine formula).
     */
    private static double distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
