// Stand-in for the AMap SDK (search): a train ride of a BusStep.
package com.amap.api.services.route;

public class RouteRailwayItem {

    private final String trip;
    private final String type;

    RouteRailwayItem(String trip, String type) {
        this.trip = trip;
        this.type = type;
    }

    public String getTrip() {
        return trip;
    }

    public String getType() {
        return type;
    }
}
