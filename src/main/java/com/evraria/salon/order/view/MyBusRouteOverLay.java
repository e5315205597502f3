package com.evraria.salon.order.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.evraria.salon.util.AMapUtil;

/**
 * Descr: 公交路线绘制覆盖物
 */
public class MyBusRouteOverLay extends BusRouteOverlay {
    /**
     * Shown on the end marker as its snippet and title.
     */
    String mSnaippet;
    String mTitle;

    /**
     * 通过此构造函数创建公交路线图层。
     *
     * @param context 当前activity。
     * @param amap    地图对象。
     * @param path    {@link BusPath} 公交路线规划的一个方案{@link BusPath}。
     * @param start   {@link LatLonPoint} 公交路线规划的起点{@link LatLonPoint}。
     * @param end     {@link LatLonPoint} 公交路线规划的终点{@link LatLonPoint}。
     */
    public MyBusRouteOverLay(Context context, AMap amap, BusPath path, LatLonPoint start, LatLonPoint end, String title, String snaippet) {
        super(context, amap, path, start, end);
        this.mSnaippet = snaippet;
        this.mTitle = title;
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return AMapUtil.getStartBitmapDescriptor();
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return AMapUtil.getEndBitmapDescriptor();
    }

    @Override
    protected int getWalkColor() {
        // The walking parts between stops use the same colour as the rides.
        return AMapUtil.getMapLineColor();
    }

    @Override
    protected int getDriveColor() {
        return AMapUtil.getMapLineColor();
    }

    @Override
    protected float getRouteWidth() {
        return AMapUtil.getMapLineWidth();
    }

    @Override
    protected void addStartAndEndMarker() {
        // The start marker title is fixed to "当前位置", the same as the driving and walking
        // overlays.
        startMarker = mAMap.addMarker((new MarkerOptions())
                .position(startPoint)
                .icon(getStartBitmapDescriptor())
                .title("当前位置"));
        // The end marker carries the caller's title and snippet.
        endMarker = mAMap.addMarker((new MarkerOptions())
                .position(endPoint)
                .icon(getEndBitmapDescriptor())
                .title(mTitle)
                .snippet(mSnaippet)
        );
    }
}
