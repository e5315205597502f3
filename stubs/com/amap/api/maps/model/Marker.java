// Stand-in for the AMap SDK (3D map): a marker on an AMap, made by AMap.addMarker. It holds the
// position, title and snippet of its options and the object set on it.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private Object object;

    /**
     * mapMarkers is the marker list of the map the marker is on; remove() takes it out of that list.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        // Icons are not drawn.
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setToTop() {
        // The list order of the map is its drawing order.
        if (mapMarkers.remove(this)) {
            mapMarkers.add(this);
        }
    }

    public void hideInfoWindow() {
        // The stand-in shows no info window.
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
