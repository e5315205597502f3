/*
 * Shows a route on a map from the device's current location to a shop passed in the intent, in
 * drive, bus or walk mode picked from a radio group in the action bar. Picking a mode either
 * starts an asynchronous RouteSearch or redraws that mode's cached result. Each search callback
 * stores its result in a per-mode field and draws it only if currentRouteType still names that
 * mode. Drive and walk draw the first path and fill a bottom panel with time and distance, while
 * bus draws one path and lists all paths in a paging strip whose last page opens an external map
 * app. A separate request decides whether a shop-finding help button is shown, and the MapView
 * lifecycle is forwarded from the activity's own.
 */
package com.evraria.salon.order.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.model.MapWayModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.view.MyBusRouteOverLay;
import com.evraria.salon.order.view.MyDrivingRouteOverLay;
import com.evraria.salon.order.view.MyWalkingRouteOverLay;
import com.evraria.salon.util.AMapUtil;
import com.evraria.salon.widget.AlterCenterListPopView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.IntentUtils;
import com.evraria.salonlibrary.util.LaunchMapUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopPageAdapter;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is registered as the route search listener in setupView, as the click
 * handler of three buttons, and as the map's info window adapter.
 */
public class CustomerToShopLineMapActivity extends BaseActivityV2 implements RouteSearch.OnRouteSearchListener, View.OnClickListener, AMap.InfoWindowAdapter {
    @InjectView(R.id.map_view)
    private MapView mapView;
    private AMap aMap;
    private RouteSearch mRouteSearch;//路线计算

    @InjectView(R.id.view_pager)
    DSLoopViewPager dsLoopViewPager;
    @InjectView(R.id.bottom_relative_layer)
    RelativeLayout bottomRelativeLayer;
    @InjectView(R.id.shop_name)
    TextView shopNameTextView;
    @InjectView(R.id.shop_address_line)
    TextView shopAddressLineTextView;
    @InjectView(R.id.cost_time)
    TextView costTimeTextView;
    @InjectView(R.id.distance)
    TextView distanceTextView;
    @InjectView(R.id.find_shop_btn)
    ImageButton findShopBtn;

    //路线类型
    private final int ROUTE_TYPE_DRIVE = 1;
    private final int ROUTE_TYPE_BUS = 2;
    private final int ROUTE_TYPE_WALK = 3;
    /**
     * The radio handler overwrites this when onCreateActionBar clicks the first radio child, so
     * the starting mode comes from the title layout's button order.
     */
    private int currentRouteType = ROUTE_TYPE_DRIVE;

    /**
     * Set once in handIntentArgs. lat and lng are the route destination, name and address label
     * the views and markers, and the per-type geos feed the external map launch.
     */
    private ShopModel shopModel;
    /**
     * The three cached results stay null until a successful search. Each draw method nulls its own
     * cache when the first path is null, so picking that mode again starts a new search.
     */
    private BusRouteResult mBusRouteResult;    //公交路线结果集
    private DriveRouteResult mDriveRouteResult;
    private WalkRouteResult mWalkRouteResult;

    /**
     * Built only on the first bus draw. Its pages read mBusRouteResult each time a page view is
     * made.
     */
    private ShopLinePageAdapter mShopLinePageAdapter;
    /**
     * Set only when the help request returns code 200; showHelpData reads its ways and phone.
     */
    private MapWayModel mMapWayModel;

    @Override
    public boolean handIntentArgs() {
        shopModel = getSerializableParam("shopmodel", ShopModel.class);
        if (Collection2Utils.isEmpty(shopModel.shopGeos()))
            Log.alert(this, " shop geos is empty");
        if (shopModel.lat == 0.0 || shopModel.lng == 0.0)
            Log.alert(this, " shop lat or lng is zero");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MapView needs its own onCreate with the saved state. The other lifecycle overrides
        // at the end forward pause, resume, save and destroy the same way.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The inflated title layout's root must be a RadioGroup, or this cast fails.
        RadioGroup customTitleView = (RadioGroup) actionBar.setCustomTitleView(R.layout.customer_to_shop_title_view);
        customTitleView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // For each mode, a null cache starts a search, otherwise the cached result is
                // redrawn. Setting currentRouteType just after the search call still works,
                // because results arrive later through the listener callbacks, which check it
                // then.
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.btn_bus:
                        if (mBusRouteResult == null) {
                            searchRouteResult(ROUTE_TYPE_BUS);
                            currentRouteType = ROUTE_TYPE_BUS;
                        } else {
                            drawBusWay(0);
                            currentRouteType = ROUTE_TYPE_BUS;
                        }
                        break;
                    case R.id.btn_drive:
                        if (mDriveRouteResult == null) {
                            searchRouteResult(ROUTE_TYPE_DRIVE);
                            currentRouteType = ROUTE_TYPE_DRIVE;
                        } else {
                            drawDriveWay();
                            currentRouteType = ROUTE_TYPE_DRIVE;
                        }
                        break;
                    case R.id.btn_walk:
                        if (mWalkRouteResult == null) {
                            searchRouteResult(ROUTE_TYPE_WALK);
                            currentRouteType = ROUTE_TYPE_WALK;
                        } else {
                            currentRouteType = ROUTE_TYPE_WALK;
                            drawWalkWay();
                        }
                        break;
                }
            }
        });
        View view = customTitleView.getChildAt(0);
        // Clicking the first child checks it and fires the listener above, which starts the first
        // search. This relies on setupView having already set aMap and mRouteSearch.
        view.performClick();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.customer_to_shop_line_map_fragment);
    }

    @Override
    public void setupView() {
        super.setupView();
        // Zoom buttons are hidden, info windows are built by getInfoWindow, and all route search
        // results come back to the callbacks in this class.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoBottomMargin(-100);
        aMap.setInfoWindowAdapter(this);
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);

        dsLoopViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page i draws bus path i. The trailing page, whose index equals the path count,
                // fails this check and draws nothing.
                if (i < mBusRouteResult.getPaths().size()) {
                    drawBusWay(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Runs at setup, independent of the route searches.
        getHelpData();
    }

    public void searchRouteResult(int routeType) {
        // The start comes from the location service and the end from the shop model.
        double fromLatitude = locationService().location().latitude;
        double fromLongitude = locationService().location().longitude;
        double toLatitude = shopModel.lat;
        double toLongitude = shopModel.lng;
        // Only a location with both coordinates exactly zero counts as unknown; then a toast is
        // shown and no search starts.
        if (fromLatitude == 0 && fromLongitude == 0) {
            ToastUtils.toast("获取位置失败");
            return;
        }
        // Moves the camera to the start at zoom level 12 before the reply arrives, so the view
        // changes even if the search later fails.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(fromLatitude, fromLongitude), 12));
        LatLonPoint fromPoint = new LatLonPoint(fromLatitude, fromLongitude);
        LatLonPoint toPoing = new LatLonPoint(toLatitude, toLongitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPoint, toPoing);
        switch (routeType) {
            case ROUTE_TYPE_DRIVE:
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
                break;
            case ROUTE_TYPE_BUS:
                // The bus query also needs the city code from the location service.
                RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, 0, locationService().location().cityCode, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
                mRouteSearch.calculateBusRouteAsyn(busRouteQuery);//异步路径规划公交模式查询
                break;

            case ROUTE_TYPE_WALK:
                RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
                mRouteSearch.calculateWalkRouteAsyn(walkRouteQuery);
                break;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // 1000 is the AMap search success code. Any other code clears the map and shows only start
        // and end markers. A late reply for a mode no longer chosen is kept but not drawn.
        if (errorCode != 1000) {
            if (currentRouteType == ROUTE_TYPE_BUS) {
                setFailDate();
            }
            return;
        }
        // A successful reply replaces the cached bus result, so later switches back to bus redraw
        // it without searching again.
        mBusRouteResult = busRouteResult;
        if (currentRouteType == ROUTE_TYPE_BUS) {
            drawBusWay(0);
        }
    }


    /**
     * Follows the same rule as the bus callback: success caches, and the map is drawn or cleared
     * only while drive is still the chosen mode.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        if (errorCode != 1000) {
            if (currentRouteType == ROUTE_TYPE_DRIVE) {
                setFailDate();
            }
            return;
        }
        mDriveRouteResult = driveRouteResult;
        if (currentRouteType == ROUTE_TYPE_DRIVE) {
            drawDriveWay();
        }
    }

    private void drawDriveWay() {
        // Clearing first removes the previous mode's overlay and markers. If there are no paths,
        // the map stays empty and the bottom views are not changed.
        aMap.clear();// 清理地图上的所有覆盖物
        if (mDriveRouteResult != null && !Collection2Utils.isEmpty(mDriveRouteResult.getPaths()) && Collection2Utils.length(mDriveRouteResult.getPaths()) > 0) {
            // Only the first driving path is drawn.
            DrivePath path = mDriveRouteResult.getPaths().get(0);
            if (path == null) {
                mDriveRouteResult = null;
                return;
            }

            // The overlay takes the search's own start and target points plus the shop's name and
            // address.
            MyDrivingRouteOverLay drivingRouteOverlay = new MyDrivingRouteOverLay(
                    this, aMap, path,
                    mDriveRouteResult.getStartPos(),
                    mDriveRouteResult.getTargetPos(), null, shopModel.name, shopModel.shopAddress);
            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay.addToMap();
            // Duration and distance are cast to int before formatting, and false shows the bottom
            // panel instead of the pager.
            setBottomData(false, AMapUtil.getFriendlyTime((int) path.getDuration()), AMapUtil.getFriendlyLength((int) path.getDistance()));
        }
    }

    /**
     * itemPage must be below the path count. Mode switches and the callback pass 0, and the pager
     * listener checks the bound. With 3 paths the pager has 4 pages: page 2 draws path 2, and page
     * 3 is the trailing page.
     */
    private void drawBusWay(int itemPage) {
        aMap.clear();
        if (mBusRouteResult != null && !Collection2Utils.isEmpty(mBusRouteResult.getPaths()) && Collection2Utils.length(mBusRouteResult.getPaths()) > 0) {
            BusPath busPath = mBusRouteResult.getPaths().get(itemPage);
            if (busPath == null) {
                mBusRouteResult = null;
                return;
            }
            MyBusRouteOverLay busRouteOverlay = new MyBusRouteOverLay(this, aMap,
                    busPath, mBusRouteResult.getStartPos(),
                    mBusRouteResult.getTargetPos(), shopModel.name, shopModel.shopAddress);
            busRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            busRouteOverlay.removeFromMap();
            busRouteOverlay.addToMap();
            // true shows the pager and hides the bottom panel, so the empty strings are never
            // displayed.
            setBottomData(true, "", "");
            // The adapter is created and set only once. The negative page margin of 15dp makes
            // neighbouring pages overlap, and the pager starts on page 0.
            if (mShopLinePageAdapter == null) {
                dsLoopViewPager.setPageMargin(-DisplayUtils.dip2px(this, 15f));
                dsLoopViewPager.setAdapter(mShopLinePageAdapter = new ShopLinePageAdapter());
                dsLoopViewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Non-looping pages: one card per bus path, then one trailing page that opens the external map
     * chooser.
     */
    public class ShopLinePageAdapter extends DSLoopPageAdapter {

        @Override
        protected boolean isLoop() {
            return false;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the trailing page.
            return mBusRouteResult.getPaths().size() + 1;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup viewGroupContainer) {
            // The position one past the last path index is the trailing page.
            if (position == mBusRouteResult.getPaths().size()) {
                View moreView = LayoutInflater.from(viewGroupContainer.getContext()).inflate(
                        R.layout.customer_to_shop_line_item_more_view, viewGroupContainer, false);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump2Map();
                    }
                });
                return moreView;
            } else {
                View view = LayoutInflater.from(viewGroupContainer.getContext()).inflate(
                        R.layout.customer_to_shop_line_item_view, viewGroupContainer, false);
                BusPath busPath = mBusRouteResult.getPaths().get(position);
                // Distance and duration are truncated to whole units before formatting.
                int dis = (int) busPath.getDistance();
                int dur = (int) busPath.getDuration();
                ViewUtils.setTextView(view, R.id.shop_name, AMapUtil.getBusPathTitle(busPath));
                ViewUtils.setTextView(view, R.id.shop_address_line, AMapUtil.getBusPathDesc(busPath));
                ViewUtils.setTextView(view, R.id.cost_time, AMapUtil.getFriendlyTime(dur));
                ViewUtils.setTextView(view, R.id.distance, AMapUtil.getFriendlyLength(dis));
                return view;
            }
        }
    }

    /**
     * Same rule as the other two callbacks, for walking.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        if (errorCode != 1000) {
            if (currentRouteType == ROUTE_TYPE_WALK) {
                setFailDate();
            }
            return;
        }
        mWalkRouteResult = walkRouteResult;
        if (currentRouteType == ROUTE_TYPE_WALK) {
            drawWalkWay();
        }

    }

    private void drawWalkWay() {
        aMap.clear();// 清理地图上的所有覆盖物
        // Unlike drive and bus, only emptiness is checked here, which also covers a zero-length
        // list.
        if (mWalkRouteResult != null && !Collection2Utils.isEmpty(mWalkRouteResult.getPaths())) {
            WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
            if (walkPath == null) {
                mWalkRouteResult = null;
                return;
            }
            MyWalkingRouteOverLay walkRouteOverlay = new MyWalkingRouteOverLay(this, aMap, walkPath,
                    mWalkRouteResult.getStartPos(),
                    mWalkRouteResult.getTargetPos(), shopModel.name, shopModel.shopAddress);
            walkRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            walkRouteOverlay.removeFromMap();
            walkRouteOverlay.addToMap();
            // Fills the bottom panel like the drive case, using the walking path's duration and
            // distance.
            setBottomData(false, AMapUtil.getFriendlyTime((int) walkPath.getDuration()), AMapUtil.getFriendlyLength((int) walkPath.getDistance()));
        }

    }

    /**
     * Used when the chosen mode's search fails: clears the map, shows a toast, hides both bottom
     * views and adds only a start marker and an end marker.
     */
    public void setFailDate() {
        aMap.clear();
        ToastUtils.toast("未找到相关路线");
        dsLoopViewPager.setVisibility(View.GONE);
        bottomRelativeLayer.setVisibility(View.INVISIBLE);

        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(locationService().location().latitude, locationService().location().longitude))
                .icon(AMapUtil.getStartBitmapDescriptor()).title("当前位置"));

        // The shop's name and address become the marker's title and snippet, which getInfoWindow
        // shows when the marker is tapped.
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(shopModel.lat, shopModel.lng))
                .icon(AMapUtil.getEndBitmapDescriptor()).title(shopModel.name).
                        snippet(shopModel.shopAddress));
    }

    /**
     * Exactly one of the pager and the bottom panel is made visible. INVISIBLE keeps its layout
     * space, and the text views are written only when the panel is shown.
     */
    public void setBottomData(boolean viewPagerVisiable, String timeText, String distanceText) {
        if (viewPagerVisiable) {
            dsLoopViewPager.setVisibility(View.VISIBLE);
            bottomRelativeLayer.setVisibility(View.INVISIBLE);
        } else {
            dsLoopViewPager.setVisibility(View.INVISIBLE);
            bottomRelativeLayer.setVisibility(View.VISIBLE);
            shopNameTextView.setText(shopModel.name);
            shopAddressLineTextView.setText(shopModel.shopAddress);
            costTimeTextView.setText(timeText);
            distanceTextView.setText(distanceText);
        }
    }

    public void jump2Map() {
        // Each option's name comes from the matching entry of mapList in the same order, so the
        // dialog index i picks the same MapInfo.
        if (LaunchMapUtils.hasSupportMap(this)) {
            final List<LaunchMapUtils.MapInfo> mapList = LaunchMapUtils.getSupportedMaps(this);
            String[] options = new String[mapList.size()];
            for (int i = 0; i < options.length; i++) {
                options[i] = mapList.get(i).mapName;
            }
            // DRIVE is also the fallback if currentRouteType matches none of the three types.
            LaunchMapUtils.MapMode routeMapMode = LaunchMapUtils.MapMode.DRIVE;
            if (currentRouteType == ROUTE_TYPE_DRIVE) {
                routeMapMode = LaunchMapUtils.MapMode.DRIVE;
            } else if (currentRouteType == ROUTE_TYPE_BUS) {
                routeMapMode = LaunchMapUtils.MapMode.BUS;
            } else if (currentRouteType == ROUTE_TYPE_WALK) {
                routeMapMode = LaunchMapUtils.MapMode.WALK;
            }
            // Copied into a final local so the anonymous listener can read it.
            final LaunchMapUtils.MapMode finalRouteMapMode = routeMapMode;
            AlertMenuDialog.showMenu(this, options, new AlertMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItem(AlertMenuDialog alertMenuDialog, int i) {
                    // Uses the shop coordinates stored for the chosen map's type rather than
                    // shopModel.lat and lng. If none are stored for that type, a toast is shown
                    // and nothing is launched.
                    ShopModel.ShopGeoModel shopGeoModel = shopModel.findGeoByType(mapList.get(i).mapType);
                    if (shopGeoModel != null) {
                        LaunchMapUtils.launchRoutehMap(CustomerToShopLineMapActivity.this, shopGeoModel.geoLat, shopGeoModel.geoLon, shopModel.name, mapList.get(i), finalRouteMapMode);
                    } else {
                        Log.toast(CustomerToShopLineMapActivity.this, "门店坐标获取失败");
                    }
                }
            });
        } else {
            ToastUtils.toast("未安装任何地图");
        }
    }

    /**
     * Required by OnRouteSearchListener; searchRouteResult never requests a riding route.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    private void getHelpData() {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopModel.id);
        // Sends a GET to the shop way-info endpoint with the shop id. Until this returns, the
        // button keeps the visibility set by its layout.
        SalonLoading.getInstance().get(this, "/api/shop/wayInfo", map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean fromCache) {

                // The body is parsed before the code is checked. The button becomes visible only
                // when the code is 200 and the parsed ways list is not empty; every other case
                // hides it.
                MapWayModel mapWayModel = ModelParser.parseModel(result, MapWayModel.class);
                if (code == 200) {
                    mMapWayModel = mapWayModel;
                    if (Collection2Utils.isEmpty(mMapWayModel.getWays())) {
                        findShopBtn.setVisibility(View.GONE);
                    } else {
                        findShopBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    findShopBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showHelpData() {
        List<KeyValueModel> params = new ArrayList<>();
        // Each way becomes one key-value row, with the title as key and the description as value,
        // in list order.
        for (int i = 0; i < mMapWayModel.getWays().size(); i++) {
            KeyValueModel model = new KeyValueModel();
            MapWayModel.WayModel wayModel = mMapWayModel.getWays().get(i);
            model.key = wayModel.title;
            model.value = wayModel.desc;
            params.add(model);
        }
        AlterCenterListPopView.showAlter(this, params, new AlterCenterListPopView.OnSureBtnClickListener() {
            @Override
            public void onSureBtnClick() {
                // Confirming the dialog starts a call to the phone number from the same help
                // response.
                IntentUtils.startCallActivity(CustomerToShopLineMapActivity.this, mMapWayModel.phone);
            }
        });
    }

    @OnClick({R.id.find_shop_btn, R.id.jump_btn, R.id.position_btn})
    @Override
    public void onClick(View view) {
        // The three bound buttons open the help dialog, open the external map chooser, or recentre
        // on the user.
        switch (view.getId()) {
            case R.id.find_shop_btn:
                showHelpData();
                break;
            case R.id.jump_btn:
                jump2Map();
                break;
            case R.id.position_btn:
                double fromLatitude = locationService().location().latitude;
                double fromLongitude = locationService().location().longitude;
                if (fromLatitude == 0 && fromLongitude == 0) {
                    ToastUtils.toast("获取位置失败");
                    return;
                }
                // Unlike the search, changeLatLng keeps the current zoom level and only pans the
                // map.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(fromLatitude, fromLongitude)));
                break;
        }
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.map_marker_view, null);
        ViewUtils.setTextView(view, com.airbnb.lottie.R.id.title, marker.getTitle());
        ViewUtils.setTextView(view, R.id.desc, marker.getSnippet());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                marker.hideInfoWindow();
            }
        });
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each activity lifecycle step below is forwarded to the MapView after the superclass
        // call.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
