/*
 * Shows salon shops on a map with a slide-up list of the same shops below it. Once the map has
 * loaded, the shop list for the current location is fetched and grouped by district, with
 * hairdresser counts summed per district and for the whole city. currentZoom alone picks which
 * marker layer is drawn: one marker per shop, one per district, or a single city marker. Taps on
 * markers, list rows and the camera listener all change currentZoom or currentShop and then redraw
 * through updateMapMarkers. Camera tracking begins only after the first move to the user's
 * location or the city centre, which runs once.
 */
package com.evraria.salon.shop.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.util.DistanceUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.location.LocationService;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ColorUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.scrolllayout.ScrollLayout;
import com.evraria.salonlibrary.widget.scrolllayout.content.ContentListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店地图
 */
public class ShopsInMapActivity extends BaseActivityV2 implements AMap.OnMapLoadedListener {

    /**
     * updateMapMarkers draws shop markers at 13 or more, district markers above 8 and below 13,
     * and the city marker at 8 or less; DISTRICT_ZOOM and SHOP_ZOOM are targets on either side of
     * the 13 boundary.
     */
    public static final float CITY_ZOOM = 8;
    public static final float DISTRICT_ZOOM = 12;
    public static final float TOGETHER_ZOOM = 13;
    public static final float SHOP_ZOOM = 14;
    /**
     * Duration in milliseconds of the first camera move in move2Center.
     */
    public static final long MOVE_ANIMATION = 800;

    @InjectView(R.id.map)
    MapView mapView;

    @InjectView(R.id.scrollview)
    ScrollLayout scrollLayout;

    @InjectView(R.id.my_location)
    ImageButton mylocationImageView;

    @InjectView(R.id.look)
    TextView lookTextView;

    @InjectView(R.id.listView)
    ContentListView contentListView;

    /**
     * Taken from mapView in initAmap; every marker and camera call goes through it.
     */
    AMap aMap;
    /**
     * setupMylocationMarker replaces it on every redraw, so the map holds at most one such marker.
     */
    Marker mylocationMarker;

    /**
     * The single input that decides the marker layer; set from the intent, marker taps, list
     * selection and finished camera moves.
     */
    float currentZoom;
    BaseListModel<ShopModel> shopListModel;
    /**
     * The key for each district is the district object of the first shop seen in it, so lookups by
     * later shops' district objects match through the key's equals and hashCode.
     */
    ArrayMap<ShopModel.ShopDistrictModel, List<ShopModel>> districtShopMap = new ArrayMap<>();
    /**
     * Holds the sum of every shop's hairdresserCount, not a count of shops; the city marker shows
     * it.
     */
    int cityShopCount;
    HairListAdapter hairListAdapter;
    /**
     * Set by a district marker tap and used once by updateShopMarkers to centre the camera, which
     * then clears it.
     */
    ShopModel.ShopDistrictModel currentDistrict;
    /**
     * Compared by reference, both for list highlighting and for choosing the highlighted marker
     * icon.
     */
    ShopModel currentShop;
    /**
     * Filled by updateShopMarkers so a selection change can swap the icons of two markers without
     * redrawing every shop.
     */
    Map<ShopModel, Marker> shopMarkerMap = new HashMap<>();
    BaseModel nearbyShopInfo;
    /**
     * Lets move2Center act only once, even though location updates keep arriving.
     */
    boolean hasMove2Center;
    /**
     * One-shot flag that updateDistrictMarkers uses to centre on the city, then clears.
     */
    boolean isCityMarkerClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("门店地图");

        // MapView needs the activity lifecycle forwarded to it; onResume, onPause,
        // onSaveInstanceState and onDestroy below do the same.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public boolean handIntentArgs() {

        nearbyShopInfo = getSerializableParam("nearbyshopinfo", BaseModel.class);

        // A showType of 1, which is also the default, starts at zoom 12 (district layer); any
        // other value starts at 14 (shop layer).
        int showType = nearbyShopInfo.getDataValue("showType", 1);
        if (showType == 1) {
            currentZoom = DISTRICT_ZOOM;
        } else {
            currentZoom = SHOP_ZOOM;
        }

        return super.handIntentArgs();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.shop_in_map_activity);
    }

    @Override
    public void setupView() {

        hairListAdapter = new HairListAdapter();
        contentListView.setAdapter(hairListAdapter);

        //设置透明度为0
        scrollLayout.getBackground().setAlpha(0);
        scrollLayout.setMinOffset(0);
        // The panel opens at most 48% of the screen height, for example 960 px on a 2000 px
        // screen; the exit offset is 50dp plus the action bar height.
        scrollLayout.setMaxOffset((int) (DisplayUtils.getScreenHeight(this) * 0.48));
        scrollLayout.setExitOffset(DisplayUtils.dip2px(this, 50) + getResources().getDimensionPixelSize(R.dimen.actionBarHeight));
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(true);
        scrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);

        // The label opens the panel; the scroll listener hides it while the panel moves and shows
        // it again when the panel settles in EXIT.
        lookTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollLayout.setToOpen();
            }
        });

        scrollLayout.setToExit();

        mylocationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a valid fix, this redraws the user's marker and pans there; changeLatLng
                // keeps the current zoom, so the marker layer stays the same.
                if (locationService().location().isValid()) {
                    setupMylocationMarker();

                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(locationService().location().latitude, locationService().location().longitude));
                    // 设置中心点并且移动
                    aMap.animateCamera(cameraUpdate);
                } else {
                    // The refreshed fix arrives through onLocationChanged, but move2Center will
                    // not move the camera again once it has run.
                    locationService().refresh();
                }
            }
        });

        initAmap();
    }

    /**
     * The old marker is removed first, so with no valid fix the user's marker disappears and
     * nothing replaces it.
     */
    void setupMylocationMarker() {

        if (mylocationMarker != null) {
            mylocationMarker.remove();
        }

        if (locationService().location().isValid()) {
            // 自定义覆盖物
            MarkerOptions markerOptions = new MarkerOptions();
            // 设置新覆盖物坐标
            markerOptions.position(new LatLng(locationService().location().latitude, locationService().location().longitude));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_now));
            // 创建新的覆盖物
            mylocationMarker = aMap.addMarker(markerOptions);
        }
    }

    void initAmap() {
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);

        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setZoomPosition(1);
        // The tap is routed by the object attached to the marker; the user's own marker has none
        // and does nothing. Returning true marks the tap as handled.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Object markerData = marker.getObject();
                // Zooming to 14 makes the redraw take the shop layer, and updateShopMarkers
                // centres the camera on this district.
                if (markerData instanceof ShopModel.ShopDistrictModel) {
                    currentDistrict = (ShopModel.ShopDistrictModel) markerData;
                    currentZoom = SHOP_ZOOM;
                    updateMapMarkers();
                } else if (markerData instanceof ShopModel) {
                    setContentListSelection((ShopModel) markerData);
                } else if (markerData instanceof CityModel) {
                    // Zoom 12 gives the district layer, and isCityMarkerClick makes
                    // updateDistrictMarkers centre the camera on the city.
                    currentZoom = ShopsInMapActivity.DISTRICT_ZOOM;
                    isCityMarkerClick = true;
                    updateMapMarkers();
                }
                return true;
            }
        });
    }

    void setContentListSelection(ShopModel model) {
        // Selecting the shop already selected does nothing, so the list position and camera are
        // left where they are.
        if (currentShop == model) {
            return;
        }

        // On the first selection currentShop is null, the HashMap lookup returns null, and there
        // is no icon to reset.
        Marker marker = shopMarkerMap.get(currentShop);
        if (marker != null) {
            marker.setIcon(BitmapDescriptorFactory.fromView(getShopView(currentShop, false)));
        }

        currentShop = model;
        hairListAdapter.notifyDataSetChanged();
        contentListView.setSelection(hairListAdapter.indexOf(currentShop));
        scrollLayout.scrollToOpen();

        // For example, picking a shop from the list while at zoom 12 switches to 14 and redraws
        // the shop layer, which already draws the new currentShop highlighted.
        if (currentZoom < TOGETHER_ZOOM) {
            currentZoom = SHOP_ZOOM;
            updateMapMarkers();
        }

        // The lookup has to happen after any redraw, because updateMapMarkers replaces every
        // marker and rebuilds shopMarkerMap.
        Marker newMarker = shopMarkerMap.get(currentShop);
        if (newMarker != null) {
            newMarker.setToTop();
            newMarker.setIcon(BitmapDescriptorFactory.fromView(getShopView(currentShop, true)));
        }

        // When this move ends, the camera listener redraws only if the final zoom differs from
        // currentZoom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(model.lat, model.lng), currentZoom);
        // 设置中心点并且移动
        aMap.animateCamera(cameraUpdate);
    }

    void move2Center() {
        if (hasMove2Center) {
            return;
        }
        hasMove2Center = true;

        LatLng position;
        // The user's location is used only with a valid fix and the shop zoom; for example,
        // showType 1 gives zoom 12 and centres on the city even when a fix exists.
        if (locationService().location().isValid() && currentZoom == SHOP_ZOOM) {
            position = new LatLng(locationService().location().latitude, locationService().location().longitude);
        } else {
            position = new LatLng(cityService().latitude(), cityService().longitude());
        }

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, currentZoom);
        aMap.animateCamera(cameraUpdate, MOVE_ANIMATION, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // Camera tracking starts only after the first move finishes or is cancelled. This
                // keeps the animation's intermediate zooms from overwriting currentZoom.
                aMap.setOnCameraChangeListener(onCameraChangeListener);
            }

            @Override
            public void onCancel() {
                aMap.setOnCameraChangeListener(onCameraChangeListener);
            }
        });
    }

    @Override
    public void onMapLoaded() {
        // The shop list is requested only once the map has loaded, so the marker redraw that
        // follows has a ready map.
        loadShopList();
    }

    @Override
    public void onLocationChanged(LocationService location) {
        // Every location update calls this, but only the first call moves the camera.
        move2Center();
    }

    private synchronized void updateMapMarkers() {

        // clear removes every marker, including the user's own, which is added back before the
        // layer for the current zoom is drawn.
        aMap.clear();
        setupMylocationMarker();

        // For example, 13.0 draws shops, 12.9 draws districts, and 8.0 draws the city marker.
        if (currentZoom >= TOGETHER_ZOOM) {
            updateShopMarkers();
        } else if (currentZoom > CITY_ZOOM) {
            updateDistrictMarkers();
        } else {
            updateCityMarkers();
        }
    }

    void updateShopMarkers() {

        if (currentDistrict != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(currentDistrict.location().geoLat, currentDistrict.location().geoLon), currentZoom);
            // 设置中心点并且移动
            aMap.animateCamera(cameraUpdate);
            currentDistrict = null;
        }

        // The entries are dropped before the data check, so when no shop list has loaded yet the
        // map shows only the user's marker.
        shopMarkerMap.clear();

        if (shopListModel == null) {
            return;
        }

        for(ShopModel shop : shopListModel.getList()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(shop.lat, shop.lng));
            // The selected shop gets the highlighted icon, matched by reference against
            // currentShop.
            markerOptions.icon(BitmapDescriptorFactory.fromView(getShopView(shop, currentShop == shop)));

            Marker marker = aMap.addMarker(markerOptions);
            // The attached shop sends taps on this marker to setContentListSelection.
            marker.setObject(shop);
            shopMarkerMap.put(shop, marker);
        }
    }

    View getShopView(ShopModel shop, boolean isSelected) {

        // Rendered to a bitmap for the marker icon. A shop named A with 5 hairdressers shows A(5);
        // unselected shops keep the layout's own background.
        View view = LayoutInflater.from(this).inflate(R.layout.shop_in_map_view, null);
        ViewUtils.setTextView(view, android.R.id.text1, shop.name + "(" + shop.hairdresserCount + ")");

        if (isSelected) {
            view.setBackgroundResource(R.drawable.ic_shop_in_map_bg_s);
        }

        return view;
    }

    void updateDistrictMarkers() {

        if (isCityMarkerClick) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(cityService().latitude(), cityService().longitude()), currentZoom);
            aMap.animateCamera(cameraUpdate);
            isCityMarkerClick = false;
        }

        // One marker per district key; this is empty until parseShopList has run.
        for (ShopModel.ShopDistrictModel district : districtShopMap.keySet()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(district.location().geoLat, district.location().geoLon));

            View view = LayoutInflater.from(this).inflate(R.layout.district_in_map_view, null);
            ViewUtils.setTextView(view, android.R.id.text1, district.name);
            ViewUtils.setTextView(view, android.R.id.text2, "(" + district.hairdresserCount + ")");

            markerOptions.icon(BitmapDescriptorFactory.fromView(view));

            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(district);
        }
    }

    void updateCityMarkers() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(cityService().latitude(), cityService().longitude()));

        View view = LayoutInflater.from(this).inflate(R.layout.district_in_map_view, null);
        ViewUtils.setTextView(view, android.R.id.text1, cityService().name());
        ViewUtils.setTextView(view, android.R.id.text2, "(" + cityShopCount + ")");

        markerOptions.icon(BitmapDescriptorFactory.fromView(view));

        Marker marker = aMap.addMarker(markerOptions);
        // The attached object goes to the tap handler, which acts only if it is a CityModel.
        marker.setObject(cityService().city());
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    void loadShopList() {
        HashMap<String, String> vars = new HashMap<>();
        // The address and city codes of the current location are sent as zipcode and zonecode.
        vars.put("zipcode", locationService().location().addressCode);
        vars.put("zonecode", locationService().location().cityCode);

        SalonLoading
                .getInstance()
                .get(this, "/api/shop/listByCity", vars, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String data, boolean isCacheData) {
                // The body is parsed before the status is checked, so an error toast shows the
                // message from the same parsed response.
                shopListModel = ModelParser.parseListModel(data, ShopModel.class);
                if (statusCode == 200) {
                    // Order matters: grouping and counts must exist before the redraw reads them;
                    // the list is then refilled from the same shops.
                    parseShopList();
                    updateMapMarkers();
                    hairListAdapter.updateData(shopListModel.getList());
                } else {
                    ToastUtils.toast(shopListModel.getMsg());
                }
            }
        });

    }

    void parseShopList() {
        // Both are reset so each response rebuilds the totals instead of adding to earlier ones.
        districtShopMap.clear();
        cityShopCount = 0;

        for (ShopModel shop : shopListModel.getList()) {

            List<ShopModel> list = districtShopMap.get(shop.district());

            ShopModel.ShopDistrictModel district;
            // The first shop in a district stores its district object as the key, with its count
            // reset to 0; later shops find that stored key through indexOfKey and keyAt, so every
            // count lands on one object.
            if (list == null) {
                district = shop.district();
                district.hairdresserCount = 0;
                list = new ArrayList<>();
                districtShopMap.put(district, list);
            } else {
                int index = districtShopMap.indexOfKey(shop.district());
                district = districtShopMap.keyAt(index);
            }

            // For example, shops with 3 and 4 hairdressers in one district and 2 in another give
            // district counts of 7 and 2 and a cityShopCount of 9.
            district.hairdresserCount += shop.hairdresserCount;
            cityShopCount += shop.hairdresserCount;
            list.add(shop);
        }
    }

    /**
     * Lists the shops in their own copy of the data, followed by one trailing blank row when at
     * least one shop exists.
     */
    public class HairListAdapter extends BasicAdapter {

        private ArrayList<ShopModel> data = new ArrayList<>();

        public int indexOf(ShopModel model) {
            return data.indexOf(model);
        }

        public void updateData(List<ShopModel> data) {
            this.data.clear();
            // Null or empty input leaves the list empty, which also drops the trailing row.
            if (!Collection2Utils.isEmpty(data)) {
                this.data.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // n shops give n + 1 rows, and zero shops give zero rows.
            int count = Collection2Utils.length(data);
            if (count > 0) {
                count += 1;
            }

            return count;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            if (position < Collection2Utils.length(data)) {
                return data.get(position);
            }
            // Any position past the shops returns FOOT.
            return FOOT;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a shop row and type 1 is the blank row, so recycled views are never mixed
            // between them.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            int type = 0;
            if (position < Collection2Utils.length(data)) {
                type = 0;
            } else {
                type = 1;
            }

            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            Object model = getItem(position);

            if (model instanceof ShopModel) {
                final ShopModel shopModel = (ShopModel) model;

                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_in_map_list_item_view, parent, false);
                }

                ViewUtils.setTextView(view, R.id.name, shopModel.name);
                ViewUtils.setTextView(view, R.id.address, "地址：" + shopModel.shopAddress);
                // Status 2 shows a coming-soon label, and both click handlers below skip opening
                // the hairdresser list for it.
                if (shopModel.status == 2) {
                    ViewUtils.setTextView(view, R.id.hairlist, "敬请期待");
                } else {
                    ViewUtils.setTextView(view, R.id.hairlist, "查看手艺人(" + shopModel.hairdresserCount + ")");
                }

                ViewUtils.setTextView(view, R.id.distance, DistanceUtil.getDistance(shopModel.lng, shopModel.lat));
                if (isSelected(position)) {
                    view.findViewById(R.id.layer).setBackgroundColor(ColorUtils.parseColor("#fff3f3"));
                } else {
                    view.findViewById(R.id.layer).setBackgroundColor(ColorUtils.parseColor("#ffffff"));
                }

                // The tags are set on every bind because recycled rows keep their listeners, which
                // read the shop from the tag.
                view.findViewById(R.id.layer).setTag(shopModel);
                view.findViewById(R.id.hairlist).setTag(shopModel);

                ViewUtils.setOnClickListener(view, R.id.layer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap on a row selects the shop; a second tap on the selected
                        // shop opens its hairdresser list.
                        ShopModel model = (ShopModel) v.getTag();
                        if (currentShop == model) {
                            if (model.status != 2) {
                                Bundle bundle = new Bundle();
                                bundle.putString("shopid", model.id);
                                startFragment(HairdresserListFragment.class, bundle );
                            }
                        } else {
                            setContentListSelection(model);
                        }

                    }
                });

                ViewUtils.setOnClickListener(view, R.id.hairlist, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This opens the list without selecting the shop first; the analytics
                        // event is sent even for status 2.
                        if (shopModel.status != 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("shopid", ((ShopModel) v.getTag()).id);
                            startFragment(HairdresserListFragment.class, bundle );

                        }
                        GAStatistics.event(ShopsInMapActivity.this,  "StoreMapPageStoreCardClick", ((ShopModel) v.getTag()).name);
                    }
                });

            } else {
                // A blank row 300dp tall, giving extra scrollable space below the last shop.
                view = new TextView(parent.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(parent.getContext(), 300)));
            }

            return view;
        }

        boolean isSelected(int position) {
            return currentShop == getItem(position);
        }
    }

    @Override
    public boolean locationCare() {
        return true;
    }

    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        public void onScrollProgressChanged(float currentProgress) {
            // Alpha is 255 minus 255 times the progress, clamped: progress 0 gives 255, 0.5 gives
            // 255 - 127 = 128, and 1 gives 0. A negative progress leaves the alpha unchanged.
            if (currentProgress >= 0) {
                float precent = 255 * currentProgress;
                if (precent > 255) {
                    precent = 255;
                } else if (precent < 0) {
                    precent = 0;
                }
                scrollLayout.getBackground().setAlpha(255 - (int) precent);
            }

            // Any scroll hides the label; onScrollFinished shows it again only in the EXIT state.
            if (lookTextView.getVisibility() == View.VISIBLE) {
                lookTextView.setVisibility(View.GONE);
            }
        }

        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                lookTextView.setVisibility(View.VISIBLE);
            }
        }

        public void onChildScroll(int top) {
            Log.e(top + "'>>>>");
        }
    };


    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            Log.i("onCameraChangeFinish>>>>" + cameraPosition.zoom);
            // For example, pinching from 12 to 13.4 takes the shop layer. Moves made by the code
            // end at currentZoom, so they trigger no second redraw unless the final zoom differs.
            if (currentZoom != cameraPosition.zoom) {
                currentZoom = cameraPosition.zoom;
                updateMapMarkers();
            }
        }
    };
}
