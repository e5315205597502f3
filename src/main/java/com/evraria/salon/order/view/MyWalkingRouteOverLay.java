/*
 * Draws a planned walking route on an AMap map, with the app's shared icons, line colour and line
 * width from AMapUtil. The start marker has a fixed current-location label, and the end marker
 * shows the title and snippet given to the constructor. Unlike the driving overlay, no through
 * points are passed on.
 */
package com.evraria.salon.order.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.evraria.salon.util.AMapUtil;

/**
 * Descr: 步行路线绘制覆盖物
 */
public class MyWalkingRouteOverLay extends WalkRouteOverlay{
    /**
     * Set by the constructor and used only for the end marker.
     */
    String mSnaippet ;
    String mTitle ;
    /**
     * 通过此构造函数创建步行路线图层。
     *
     * @param context 当前activity。
     * @param amap    地图对象。
     * @param path    {@link WalkPath} 步行路线规划的一个方案{@link WalkPath}。
     * @param start   {@link LatLonPoint} 步行路线规划的起点{@link LatLonPoint}。
     * @param end     {@link LatLonPoint} 步行路线规划的终点{@link LatLonPoint}。
     */
    public MyWalkingRouteOverLay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end, String title, String snaippet) {
        super(context, amap, path, start, end);
        this.mSnaippet = snaippet;
        this.mTitle = title ;
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor(){
        return AMapUtil.getStartBitmapDescriptor();
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor(){
        return AMapUtil.getEndBitmapDescriptor();
    }

    /**
     * Walking and driving segments both return the same AMapUtil colour, so any segment the base
     * class draws gets one colour.
     */
    @Override
    protected int getWalkColor() {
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

    /**
     * Adds the two markers with the overridden icons; only the end marker carries the caller's
     * title and snippet.
     */
    @Override
    protected void addStartAndEndMarker(){
        startMarker = mAMap.addMarker((new MarkerOptions())
                .position(startPoint)
                .icon(getStartBitmapDescriptor())
                .title("当前位置"));
        endMarker  = mAMap.addMarker((new MarkerOptions())
                .position(endPoint )
                .icon(getEndBitmapDescriptor())
                .title(mTitle )
                .snippet(mSnaippet)
        );
    }

}
