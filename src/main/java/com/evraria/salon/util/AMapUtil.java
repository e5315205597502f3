/*
 * Static helpers for the map and bus-route screens. They convert between the map SDK's LatLng and
 * the search SDK's LatLonPoint, and turn seconds, metres and epoch milliseconds into Chinese
 * display text. They also build one-line summaries of a BusPath from its steps, with the title
 * builder calling getSimpleBusLineName to strip bracketed parts of line names. The remaining
 * methods supply the start and end marker icons and the route line colour and width. No state is
 * kept between calls.
 */
package com.evraria.salon.util;

import android.graphics.Color;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.fenrenix.salon.app.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AMapUtil {
    // 转换成LatLonPoint
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    // List<LatLonPoint>转化为ArrayList<LatLng>
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            LatLng latLngTemp = AMapUtil.convertToLatLng(point);
            lineShapes.add(latLngTemp);
        }
        return lineShapes;
    }

    // long类型时间格式化
    public static String convertToTime(long time) {
        // A fresh formatter is built on each call; the input is milliseconds since the epoch,
        // shown in the device's default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date(time));
    }

    //时间转换
    public static String getFriendlyTime(int second) {
        // Strictly above one hour shows hours and whole minutes, dropping leftover seconds: 3725
        // gives 1小时2分钟, while exactly 3600 falls to the minute branch and gives 60分钟.
        if (second > 3600) {
            int hour = second / 3600;
            int miniate = (second % 3600) / 60;
            return hour + "小时" + miniate + "分钟";
        }
        // From 60 seconds on, only whole minutes are shown, so 119 gives 1分钟; below 60 the raw
        // value is shown, including 0 or negatives.
        if (second >= 60) {
            int miniate = second / 60;
            return miniate + "分钟";
        }
        return second + "秒";
    }

    //距离转换
    public static String getFriendlyLength(int lenMeter) {
        // Above 10 km whole kilometres are shown, truncated: 12345 gives 12公里.
        if (lenMeter > 10000) // 10 km
        {
            int dis = lenMeter / 1000;
            return dis + "公里";
        }
        // Above 1 km and up to 10 km one decimal is kept: 1234 gives 1.2公里, while exactly 1000 is
        // not above 1000 and falls through to 1000米.
        if (lenMeter > 1000) {
            float dis = (float) lenMeter / 1000;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String dstr = fnum.format(dis);
            return dstr + "公里";
        }
        if (lenMeter > 100) {
            // Rounds down to a multiple of 50 metres: 234 gives 200米.
            int dis = lenMeter / 50 * 50;
            return dis + "米";
        }
        // Up to 100 m the value rounds down to a multiple of 10, and anything that rounds to 0 is
        // shown as 10米: 57 gives 50米, 5 gives 10米.
        int dis = lenMeter / 10 * 10;
        if (dis == 0) {
            dis = 10;
        }
        return dis + "米";
    }

    //公交路线标题
    public static String getBusPathTitle(BusPath busPath) {
        // A null path or a null step list gives empty text.
        if (busPath == null) {
            return String.valueOf("");
        }
        List<BusStep> busSteps = busPath.getSteps();
        if (busSteps == null) {
            return String.valueOf("");
        }
        StringBuffer sb = new StringBuffer();
        for (BusStep busStep : busSteps) {
            StringBuffer title = new StringBuffer();
            // Only steps that have bus lines contribute; each one adds its simplified line names
            // joined by " / ", skipping null lines.
            if (busStep.getBusLines().size() > 0) {
                List<RouteBusLineItem> busLines = busStep.getBusLines();
                for (RouteBusLineItem busline : busLines) {
                    if (busline == null) {
                        continue;
                    }
                    title.append(getSimpleBusLineName(busline.getBusLineName()));
                    title.append(" / ");
                }
                // Railway trip and type go in front of the names only when at least one line name
                // was appended for this step.
                if (title.length() > 1 && busStep.getRailway() != null) {
                    sb.append(busStep.getRailway().getTrip());
                    sb.append(busStep.getRailway().getType());
                }
                if (title.length() > 1) {
                    // Cuts the trailing " / " (three characters) left after the last name.
                    sb.append(title.substring(0, title.length() - 3));
                }
                if (sb.length() > 1) {
                    sb.append("-->");
                }
            }
        }
        if (sb.length() > 3) {
            return sb.substring(0, sb.length() - 3);
        }
        return "";
    }

    //公交路线描述
    public static String getBusPathDesc(BusPath busPath) {
        if (busPath == null) {
            return String.valueOf("");
        }
        List<BusStep> busSteps = busPath.getSteps();
        if (busSteps == null) {
            return String.valueOf("");
        }
        StringBuffer sb = new StringBuffer();

        for (BusStep busStep : busSteps) {
            StringBuffer sb1 = new StringBuffer();
            if (busStep.getBusLines().size() > 0) {
                for (RouteBusLineItem busline : busStep.getBusLines()) {
                    // A line's departure-arrival pair is added unless the step text already starts
                    // with that departure station, so several lines leaving the same stop are
                    // listed once.
                    if (!sb1.toString().startsWith(busline.getDepartureBusStation().getBusStationName())) {
                        sb1.append(busline.getDepartureBusStation()
                                .getBusStationName());
                        sb1.append("-");
                        sb1.append(busline.getArrivalBusStation().getBusStationName());
                    }
                }
                // Steps are joined with "-->" and the last separator is trimmed below, the same
                // way as in getBusPathTitle.
                sb.append(sb1);
                if (sb.length() > 1) {
                    sb.append("-->");
                }
            }
        }
        if (sb.length() > 3) {
            return sb.substring(0, sb.length() - 3);
        }
        return "";
    }

    public static String getSimpleBusLineName(String busLineName) {
        if (busLineName == null) {
            return String.valueOf("");
        }
        // The greedy pattern removes everything from the first "(" to the last ")": "1路(A--B)"
        // gives "1路".
        return busLineName.replaceAll("\\(.*\\)", "");
    }

    public static BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_location_start);
    }

    public static BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_location_end);
    }

    public static int getMapLineColor() {
        // A six-digit colour string parses with full alpha.
        return Color.parseColor("#1c9bfb");
    }

    public static float getMapLineWidth() {
        return 10.0f;
    }

    public static final String HtmlBlack = "#000000";
    public static final String HtmlGray = "#808080";
}
