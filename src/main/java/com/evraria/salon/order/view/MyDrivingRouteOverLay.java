/*
 * Draws a planned driving route on an AMap map, using the app's shared icons, line colour and line
 * width from AMapUtil. The start marker gets a fixed current-location label. The end marker takes
 * the title and snippet passed to the constructor.
 */
package com.evraria.salon.order.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.evraria.salon.util.AMapUtil;

import java.util.List;

/**
 * Descr: 驾车路线绘制覆盖层
 */
public class MyDrivingRouteOverLay extends DrivingRouteOverlay{
    /**
     * Set by the constructor and read only when the end marker is built.
     */
    String mSnaippet ;
    String mTitle ;
    /**
     * 通过此构造函数创建驾车路线图层。
     *
     * @param context 当前activity。
     * @param amap    地图对象。
     * @param path    {@link DrivePath} 驾车路线规划的一个方案{@link DrivePath}。
     * @param start   {@link LatLonPoint} 驾车路线规划的起点{@link LatLonPoint}。
     * @param end     {@link LatLonPoint} 驾车路线规划的终点{@link LatLonPoint}。
     * @param throughPointList 驾车路线规划的多个经纬度点集合
     */
    public MyDrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList,String title, String snaippet) {
        super(context, amap, path, start, end, throughPointList);
        this.mSnaippet = snaippet;
        this.mTitle = title ;
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return AMapUtil.getStartBitmapDescriptor();
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return AMapUtil.getEndBitmapDescriptor();
    }



    /**
     * Replaces the base overlay's marker step so that the end marker shows the caller's title and
     * snippet, with icons from the overrides above.
     */
    @Override
    protected void addStartAndEndMarker(){

            // The start title is fixed text and does not depend on the constructor arguments.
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

    /**
     * Colour and width come from the same AMapUtil values the walking overlay uses, so both route
     * types look alike.
     */
    @Override
    protected int getDriveColor() {
        return AMapUtil.getMapLineColor();
    }

    @Override
    protected float getRouteWidth() {
        return AMapUtil.getMapLineWidth();
    }
}
