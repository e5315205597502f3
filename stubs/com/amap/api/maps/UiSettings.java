// Stand-in for the AMap SDK (3D map): the map's controls and gestures. The stand-in map shows no
// controls and takes no gestures, so the settings change nothing.
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomPosition(int position) {
    }

    public void setLogoBottomMargin(int margin) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
