// Stand-in for the AMap SDK (3D map): the map view for watches; here the same as MapView.
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class WearMapView extends MapView {

    public WearMapView(Context context) {
        super(context);
    }

    public WearMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
