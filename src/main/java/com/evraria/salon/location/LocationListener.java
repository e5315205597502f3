/*
 * Callback through which LocationService reports each fix or failed fix, passing itself so the
 * listener can read location().
 */
package com.evraria.salon.location;

/**
 * 定位结果的监听
 */
public interface LocationListener {

    void onLocationChanged(LocationService locationService);
}
