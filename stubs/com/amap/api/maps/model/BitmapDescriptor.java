// Stand-in for the AMap SDK (3D map): a marker icon. The stand-in map draws nothing, so an icon
// carries no image.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
