// Stand-in for the AMap SDK (search): a bus station.
package com.amap.api.services.busline;

public class BusStationItem {

    private final String busStationName;

    BusStationItem(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusStationName() {
        return busStationName;
    }
}
