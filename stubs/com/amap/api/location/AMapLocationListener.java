// Stand-in for the AMap SDK (old location API): the listener that LocationManagerProxy reports to.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
