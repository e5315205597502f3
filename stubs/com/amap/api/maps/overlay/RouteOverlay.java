// Stand-in for the AMap SDK (3D map): the base of the route overlays. The stand-in map draws no
// lines, so a route shows as its start and end markers; subclasses choose icons and markers.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

public class RouteOverlay {

    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    protected boolean nodeIconVisible = true;

    public RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
        this.mAMap = amap;
        this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
        this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        addStartAndEndMarker();
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
    }

    /**
     * Whether the markers of the route's turns are shown; the straight routes of the stand-in have none.
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    protected void addStartAndEndMarker() {
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(getStartBitmapDescriptor()).title("起点"));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(getEndBitmapDescriptor()).title("终点"));
    }

    /**
     * null: the map's default marker icon.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    protected int getDriveColor() {
        return Color.BLUE;
    }

    protected int getWalkColor() {
        return Color.GREEN;
    }

    protected float getRouteWidth() {
        return 18f;
    }
}
