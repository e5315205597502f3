// Stand-in for the AMap SDK (search): one step of a BusPath, with the bus lines (or railway) that
// can take it. The stand-in knows no lines, so its steps have none.
package com.amap.api.services.route;

import java.util.List;

public class BusStep {

    private final List<RouteBusLineItem> busLines;
    private final RouteRailwayItem railway;

    BusStep(List<RouteBusLineItem> busLines, RouteRailwayItem railway) {
        this.busLines = busLines;
        this.railway = railway;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }
}
