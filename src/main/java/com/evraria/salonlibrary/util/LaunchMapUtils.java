/*
 * Opens an installed map app at a destination, either as a plain location view or as a route plan.
 * A static table of MapInfo entries is checked through PackageManager, and each check fills in the
 * entry's icon. showSupportedMaps turns the installed, enabled entries into a choice dialog, or
 * skips the dialog when there is one match, and hands the chosen entry to an
 * OnMapItemClickListener. The caller then passes that MapInfo to launchMap, which sends a geo Uri,
 * or to launchRoutehMap, which builds an app-specific route Uri from mapType and the MapMode. Both
 * launch methods catch every exception and return false instead of throwing.
 */
package com.evraria.salonlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evraria.salonlibrary.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 调起地图帮助类
 */
public class LaunchMapUtils {
    /**
     * Shared by every caller. The array order (Gaode, Baidu, Tencent, Google) is the order of the
     * list getSupportedMaps returns and of the choice dialog, and the checking methods overwrite
     * each entry's icon in place.
     */
    private static MapInfo[] mapInfos = new MapInfo[4];

    /**
     * Type codes stored in MapInfo.mapType and compared in launchRoutehMap; their values do not
     * follow the array order.
     */
    public static final int MAP_GAODE = 2;
    public static final int MAP_BAIDU = 3;
    public static final int MAP_TENCENT = 4;
    public static final int MAP_GOOGLE = 1;

    static {
        MapInfo map_gaode = new MapInfo();
        map_gaode.mapType = MAP_GAODE;
        map_gaode.mapName = "高德地图";
        map_gaode.pkg = "com.autonavi.minimap";
        map_gaode.enable = true;
        mapInfos[0] = map_gaode;

        MapInfo map_baidu = new MapInfo();
        map_baidu.mapType = MAP_BAIDU;
        map_baidu.mapName = "百度地图";
        map_baidu.pkg = "com.baidu.BaiduMap";
        map_baidu.enable = true;
        mapInfos[1] = map_baidu;

        MapInfo map_tencent = new MapInfo();
        map_tencent.mapType = MAP_TENCENT;
        map_tencent.mapName = "腾讯地图";
        map_tencent.pkg = "com.tencent.map";
        map_tencent.enable = true;
        mapInfos[2] = map_tencent;

        MapInfo map_goog = new MapInfo();
        map_goog.mapType = MAP_GOOGLE;
        map_goog.mapName = "谷歌地图";
        map_goog.pkg = "com.google.android.apps.maps";
        // Google is disabled, so hasSupportMap and getSupportedMaps skip it even when that app is
        // installed.
        map_goog.enable = false;
        mapInfos[3] = map_goog;
    }

    /**
     * One map app: display name, the package name used both for the install check and as the
     * launch Intent's target, the type code, and the icon loaded during the check.
     */
    public static class MapInfo {
        public String mapName;
        public String pkg;
        public int mapType;
        public Drawable icon;
        /**
         * Package-private, so only code in this package can switch an entry on or off.
         */
        boolean enable;
    }

    /**
     * 判断是否支持地图
     */
    public static boolean hasSupportMap(Context context) {
        // Returns true at the first enabled entry whose package resolves, and false when no
        // enabled map app is installed. getApplicationIcon throws NameNotFoundException for a
        // missing app; the catch swallows it and the loop moves on. The matching entry's icon is
        // cached as a side effect.
        PackageManager pm = context.getPackageManager();
        for (MapInfo map : mapInfos) {
            try {
                if (map.pkg != null) {
                    if (!map.enable) {
                        continue;
                    }
                    map.icon = pm.getApplicationIcon(map.pkg);
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * 获取支持的地图列表
     */
    public static ArrayList<MapInfo> getSupportedMaps(Context context) {
        // Runs the same check as hasSupportMap over the whole table and collects every enabled,
        // installed entry with its icon loaded. The list is empty, not null, when nothing matches.
        ArrayList<MapInfo> supports = new ArrayList<MapInfo>();
        PackageManager pm = context.getPackageManager();
        for (MapInfo map : mapInfos) {
            try {
                if (map.pkg != null) {
                    if (!map.enable) {
                        continue;
                    }
                    map.icon = pm.getApplicationIcon(map.pkg);
                    supports.add(map);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return supports;
    }

    /**
     * 显示支持的地图
     */
    public static void showSupportedMaps(final Context context, final OnMapItemClickListener mapItemClickListener) {
        // With exactly one supported map the listener is called at once and no dialog appears;
        // with none, the dialog still opens, with an empty list.
        final ArrayList<MapInfo> supportMaps = getSupportedMaps(context);
        if (Collection2Utils.length(supportMaps) == 1) {
            mapItemClickListener.onMapClick(supportMaps.get(0));
        } else {
            BaseAdapter adaper = new BaseAdapter() {

                @Override
                public int getCount() {
                    return Collection2Utils.length(supportMaps);
                }

                @Override
                public MapInfo getItem(int position) {
                    return supportMaps.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled row when the ListView supplies one and inflates map_choice
                    // only otherwise. The row must hold text1 and icon views for the name and the
                    // cached icon.
                    View convert = convertView;
                    if (convert == null) {
                        convert = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_choice, parent, false);
                    }

                    MapInfo item = getItem(position);
                    ViewUtils.setTextView(convert, android.R.id.text1, item.mapName);
                    ViewUtils.setImageView(convert, android.R.id.icon, item.icon);
                    return convert;
                }
            };


            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            View root = LayoutInflater.from(context).inflate(R.layout.map_list_view, null);

            ViewUtils.setTextView(root, android.R.id.title, "选择地图");

            final ListView listView = (ListView) ViewUtils.findView(root, android.R.id.list);
            listView.setAdapter(adaper);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the listener runs. The position indexes
                    // supportMaps directly because the adapter shows that list in the same order.
                    alertDialog.dismiss();
                    mapItemClickListener.onMapClick(supportMaps.get(position));
                }
            });
            alertDialog.show();
            // Set after show because AlertDialog installs its own layout when it is first created,
            // which would replace a content view set earlier.
            alertDialog.setContentView(root);
        }
    }

    /**
     * 构建地图 geo Uri
     */
    private static Uri getMapUri(double longitude, double latitude, String address) {
        // Keeps at most six fraction digits and drops trailing zeros, so 39.90920000 prints as
        // 39.9092 and 116.1234567 rounds to 116.123457.
        DecimalFormat decimalFormat = new DecimalFormat("###.######");
        // A null or empty address falls back to a fixed label in the q parameter.
        String addtmp = TextUtils.isEmpty(address) ? "目标位置" : address;
        // A geo Uri gives latitude first: longitude 116.3974, latitude 39.9092 and no address
        // give "geo:39.9092,116.3974?q=39.9092,116.3974(目标位置)&z=15".
        Uri uri = Uri.parse("geo:" + decimalFormat.format(latitude) + "," + decimalFormat.format(longitude) +
                "?q=" + decimalFormat.format(latitude) + "," + decimalFormat.format(longitude) + "(" + addtmp + ")" + "&z=15");

        return uri;
    }

    /**
     * 调起地图
     */
    public static boolean launchMap(Context context, double longitude, double latitude, String address, MapInfo mapInfo) {
        try {
            // Pinning the Intent to mapInfo.pkg makes only the chosen app receive the geo Uri,
            // rather than any app that handles geo Uris. If that app cannot take it, startActivity
            // throws and the method returns false.
            Intent intent = new Intent(Intent.ACTION_VIEW, getMapUri(longitude, latitude, address));
            intent.setPackage(mapInfo.pkg);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            return false;
        }
    }


    /**
     * Travel modes; each route builder maps them to its app's own mode parameter.
     */
    public static enum MapMode {
        DRIVE, BUS, WALK, RIDE
    }

    /**
     * 调起驾车路线地图
     */
    public static boolean launchRoutehMap(Context context, double longitude, double latitude, String address, MapInfo mapInfo) {
        // Driving is the mode used when the caller gives none.
        return launchRoutehMap(context, longitude, latitude, address, mapInfo, MapMode.DRIVE);
    }

    /**
     * 调起路线地图
     */
    public static boolean launchRoutehMap(Context context, double longitude, double latitude, String address, MapInfo mapInfo, MapMode mapMode) {
        try {
            Intent intent = null;
            // The route Intent is chosen by mapType, not by package. setPackage then pins it to
            // the entry's app, and any exception from building or starting it is logged and
            // returned as false.
            if (mapInfo.mapType == MAP_GAODE) {
                intent = getGaoDeRouteMap(longitude, latitude, address, mapMode);
            } else if (mapInfo.mapType == MAP_BAIDU) {
                intent = getBaiduRouteMap(longitude, latitude, address, mapMode);
            } else if (mapInfo.mapType == MAP_TENCENT) {
                intent = getTencentRouteMap(longitude, latitude, address, mapMode);
            } else if (mapInfo.mapType == MAP_GOOGLE) {

            }
            intent.setPackage(mapInfo.pkg);
            context.startActivity(intent);
            // Runs only after startActivity has returned without error, so only launched Intents
            // are logged.
            Log.i(intent.toUri(0));
            return true;
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * 获取高德路线地图
     */
    private static Intent getGaoDeRouteMap(double longitude, double latitude, String address, MapMode mapMode) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("androidamap://route");
        // 出行方式
        if (mapMode == MapMode.DRIVE)
            stringBuffer.append("?t=2");
        else if (mapMode == MapMode.BUS)
            stringBuffer.append("?t=1");
        else if (mapMode == MapMode.WALK)
            stringBuffer.append("?t=4");
        else if (mapMode == MapMode.RIDE)
            stringBuffer.append("?t=2");

        // Uri.encode percent-encodes the destination name so spaces and Chinese characters survive
        // Uri.parse. The coordinates use Double's default text form, not the six-digit format of
        // getMapUri.
        stringBuffer.append("&dev=0").append("&m=0").append("&dlat=").append(longitude).append("&dlon=").append(latitude).append("&dname=").append(Uri.encode(address));
        return new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
    }

    /**
     * 获取腾讯路线地图
     */
    private static Intent getTencentRouteMap(double longitude, double latitude, String address, MapMode mapMode) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("qqmap://map/routeplan");
        // 出行方式
        if (mapMode == MapMode.DRIVE)
            stringBuilder.append("?type=drive");
        else if (mapMode == MapMode.BUS)
            stringBuilder.append("?type=bus");
        else if (mapMode == MapMode.WALK)
            stringBuilder.append("?type=walk");
        else if (mapMode == MapMode.RIDE)
            stringBuilder.append("?type=drive");
        // As in the Gaode builder, the name is encoded, and tocoord carries both coordinates
        // joined by a comma.
        stringBuilder.append("&to=").append(Uri.encode(address)).append("&tocoord=").append(longitude).append(",").append(latitude);
        return new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuilder.toString()));
    }

    /**
     * 获取百度路线地图
     */
    private static Intent getBaiduRouteMap(double longitude, double latitude, String address, MapMode mapMode) {
        Intent intent = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Built as an intent: URI whose #Intent;...;end tail names the bdapp scheme and the
            // Baidu package, so Intent.getIntent parses it into an Intent carrying that scheme and
            // package.
            stringBuilder.append("intent://map/direction");
            // 出行方式
            if (mapMode == MapMode.DRIVE)
                stringBuilder.append("?mode=driving");
            else if (mapMode == MapMode.BUS)
                stringBuilder.append("?mode=transit");
            else if (mapMode == MapMode.WALK)
                stringBuilder.append("?mode=walking");
            else if (mapMode == MapMode.RIDE)
                stringBuilder.append("?mode=riding");

            stringBuilder.append("&destination=").append("latlng:").append(longitude).append(",").append(latitude).append("|name:").append(Uri.encode(address));
            stringBuilder.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            intent = Intent.getIntent(stringBuilder.toString());
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            // A parse failure yields an empty Intent rather than null, so the caller's setPackage
            // call does not hit a null reference.
            intent = new Intent();
        }
        return intent;
    }

    /**
     * Receives the map the user picked, or the only supported one, from showSupportedMaps.
     */
    public interface OnMapItemClickListener {
        void onMapClick(MapInfo mapInfo);
    }

}
