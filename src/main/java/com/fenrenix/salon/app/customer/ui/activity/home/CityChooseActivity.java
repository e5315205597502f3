/*
 * Lets the user pick a service city from a list, with a header that shows the city found by
 * location. The list comes from cached JSON held by SalonLoading, or from a network request when
 * the cache is empty. Each load resolves the stored GPS city name against the list (getGpsCity,
 * then checkCity) and updates the header text. Tapping the refresh icon starts an AMap location
 * request; its listener stores the coordinates and city in preferences, resolves the city with
 * checkCity and stops locating. Choosing a row, the header or the change dialog's confirm button
 * saves the selection through saveSelectCity and finishes, first opening CActivityGroup when the
 * activity was started with the fromsplash extra.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.customer.ui.adapter.CityChooseAdapter;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.net.PubEntity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class CityChooseActivity extends BaseActivity implements OnClickListener {
    public static final int INTENT_CODE = 150212;

    private XListView act_city_choose_xlv_city;
    private CityChooseAdapter cityChooseAdapter;
    private TextView act_city_choose_gpscity_textview;
    private ImageView act_citychoose_gpsrefresh_img;

    private View rl_choosecity;
    private View act_city_choose_gpscity_bgview;
    /**
     * Read from the fromsplash extra in initHeader. Every exit path (header back button, system
     * back, list row, GPS header, dialog confirm) checks it to open CActivityGroup before
     * finishing.
     */
    private boolean isFromSplash;
    /**
     * City name last stored by a successful location fix. When that preference is empty, it holds
     * the name of SalonLoading's stored GPS city instead; getGpsCityData refreshes it.
     */
    private String gpsCity;

    /**
     * Mirrors the key-is-gps-succeed preference and decides whether setGpsCityTextView shows a
     * city or the failure text.
     */
    private boolean isGpsSucceed;

    /**
     * Working list given to the adapter; it is cleared and refilled on each load. The selection
     * handlers clear every selectState flag before setting one.
     */
    private List<CityEntity> cityEntityList = new ArrayList<>();
    /**
     * City resolved for the located position and persisted with putGpsCity. checkCity compares the
     * previous value with the new result before replacing it.
     */
    private CityEntity gpsCityEntity;
    /**
     * Result of the latest checkCity; it is also the city showCityChangeDialog offers to switch
     * to.
     */
    private CityEntity cityEntity;

    private com.amap.api.location.LocationManagerProxy mLocationManagerProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_city_choose);
        initData();
    }

    @Override
    protected void initHeader() {
        // Read here so that the back button, and the handlers below, know whether to open
        // CActivityGroup.
        isFromSplash = getIntent().getBooleanExtra("fromsplash", false);
        showLeftButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromSplash) {
                    skipOrderActivity();
                }
                finish();
            }
        });
        showTitle(R.string.act_city_choose_txt_title);
    }

    @Override
    protected void initWidget() {
        // Loads gpsCity and isGpsSucceed from preferences, so that later list loads can resolve
        // gpsCity.
        getGpsCityData();
        act_city_choose_xlv_city = (XListView) findViewById(R.id.act_city_choose_xlv_city);

        View v_header = View.inflate(getApplicationContext(), R.layout.act_city_choose_header, null);
        act_citychoose_gpsrefresh_img = (ImageView) v_header.findViewById(R.id.act_citychoose_gpsrefresh_img);
        RelayoutViewTool.relayoutViewWithScale(v_header, Salon.screenWidthScale);
        act_city_choose_gpscity_textview = (TextView) v_header.findViewById(R.id.act_city_choose_gpscity_textview);
        rl_choosecity = v_header.findViewById(R.id.rl_choosecity);
        act_city_choose_gpscity_bgview = v_header.findViewById(R.id.act_city_choose_gpscity_bgview);

        // The header takes list positions ahead of the rows, which is why the item click handler
        // subtracts 2 from the position.
        act_city_choose_xlv_city.addHeaderView(v_header);
        cityChooseAdapter = new CityChooseAdapter(getApplicationContext());
        act_city_choose_xlv_city.setAdapter(cityChooseAdapter);

        act_citychoose_gpsrefresh_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>正在定位</b>"));
                act_city_choose_gpscity_bgview.setVisibility(View.GONE);
                // The GPS header stays unclickable while locating, so the placeholder text can't
                // be chosen as a city.
                rl_choosecity.setClickable(false);

                // Either an enabled location provider or an active network is enough to try. The
                // icon is disabled so a second tap can't start another request before the listener
                // re-enables it.
                if (isGpsWork() || isNetWork()) {
                    act_citychoose_gpsrefresh_img.setClickable(false);
                    initAmap();
                } else {
                    // With no way to locate, the failure is recorded and the user is offered the
                    // system location settings.
                    PreferencesUtil.putPreferences("key-is-gps-succeed", false);
                    act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>定位失败</b>"));
                    act_city_choose_gpscity_bgview.setVisibility(View.GONE);
                    showSetGpsDialog("定位服务已关闭", "请开启【南瓜车】定位服务，以便提供给您最优质的体验。", "取消", "设置");
                }
            }
        });
    }

    /**
     * Only the AMapLocation callback does any work. The android Location callbacks required by the
     * interface are left empty.
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // An error code of 0 is treated as success. The coordinates are stored as strings
            // under the Location_Longitude and Location_Latitude keys.
            if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                Lg.d("geo", "geoLat==========>" + geoLat + ",geoLng=" + geoLng);
                PreferencesUtil.putPreferences("Location_Longitude", "" + geoLng);
                PreferencesUtil.putPreferences("Location_Latitude", "" + geoLat);

                String city = amapLocation.getCity();
                // Drops a trailing 市, so 上海市 becomes 上海 and can equal the cityName values that
                // checkCity compares against.
                if (!CheckUtil.isEmpty(city) && city.endsWith("市")) {
                    city = city.substring(0, city.length() - 1);
                }
                Lg.d("geo", "city==========>" + city + ",address=" + amapLocation.getAddress());
                PreferencesUtil.putPreferences("city-gps", city);
                PreferencesUtil.putPreferences("key-address", amapLocation.getAddress());
                PreferencesUtil.putPreferences("key-is-gps-succeed", true);
                act_city_choose_gpscity_bgview.setVisibility(View.GONE);
                // Registered before checkCity, so the header becomes tappable once a city has been
                // resolved.
                rl_choosecity.setOnClickListener(CityChooseActivity.this);
                checkCity(city);
                // isKnown has just been set by checkCity, and gpsCityEntity now holds its result.
                if (isKnown) {
                    act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>" + gpsCityEntity.cityName + "</b>"));
                } else {
                    act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>未知</b>"));
                }

            } else {
                PreferencesUtil.putPreferences("key-is-gps-succeed", false);
                act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>定位失败</b>"));
                act_city_choose_gpscity_bgview.setVisibility(View.GONE);
                showSetGpsDialog("定位服务已关闭", "请开启【南瓜车】定位服务，以便提供给您最优质的体验。", "取消", "设置");
            }
            // Runs on both branches, so each refresh yields one result and then re-enables the
            // icon for the next attempt.
            stopLocation();
            act_citychoose_gpsrefresh_img.setClickable(true);
        }
    };

    private void initAmap() {
        mLocationManagerProxy = com.amap.api.location.LocationManagerProxy.getInstance(this);
        // false 表示纯网络定位
        mLocationManagerProxy.setGpsEnable(false);
        // Only the lbs and GPS providers get the listener. Both may be registered, and the first
        // callback stops all updates through stopLocation.
        List<String> providers = mLocationManagerProxy.getProviders(true);
        for (String provider : providers) {
            if ("lbs".equals(provider)
                    || android.location.LocationManager.GPS_PROVIDER.equals(provider)) {
                // The -1 and 15 are the time and distance arguments of the request.
                mLocationManagerProxy.requestLocationData(provider, -1, 15, aMapLocationListener);
            }
        }
    }

    /**
     * True when any network connection is up or still being set up.
     */
    private boolean isNetWork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * True when either the GPS or the network location provider is enabled in system settings.
     */
    private boolean isGpsWork() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean GPS_status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean NETWORK_status = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return GPS_status || NETWORK_status;
    }

    /**
     * Resolves city into cityEntity and sets isKnown. It offers a switch dialog when the header
     * showed a different or unknown city, then stores the result as the GPS city.
     */
    private void checkCity(String city) {
        cityEntity = new CityEntity();
        boolean ishas = false;
        // An empty list skips the loops and goes straight to the fallback. A single-entry list,
        // such as the placeholder getAllCityData adds, reuses SalonLoading's stored GPS city and
        // marks it unknown.
        if (CheckUtil.isEmpty(cityEntityList) || cityEntityList.size() != 1) {
            for (int i = 0; i < cityEntityList.size(); i++) {
                if (city != null && city.equals(cityEntityList.get(i).cityName)) {
                    cityEntity = cityEntityList.get(i);
                    isKnown = true;
                    ishas = true;
                    break;
                }
            }

            if (!ishas) {
                if (!ishas) {
                    for (int i = 0; i < cityEntityList.size(); i++) {
                        // An entry with cityId -1 serves as the fallback city and counts as known.
                        if (cityEntityList.get(i).cityId == -1) {
                            cityEntity = cityEntityList.get(i);
                            isKnown = true;
                            break;
                        }
                    }
                    // When no such entry exists, the fresh entity made at the top is labelled 上海
                    // with isOpenService 1, and isKnown becomes false.
                    if (cityEntity.cityId != -1) {
                        cityEntity.cityName = "上海";
                        cityEntity.isOpenService = 1;
                        isKnown = false;
                    }
                }
            }
        } else {
            cityEntity = SalonLoading.getInstance().getGpsCity();
            isKnown = false;
        }

        // Reads the header text from before this result is shown. The dialog opens when the header
        // was 未知 and the city is now known, or when the previous GPS city differs from the new
        // one. Example: previous 北京, new 上海, so the dialog opens.
        String showCity = act_city_choose_gpscity_textview.getText().toString();
        if (!CheckUtil.isEmpty(showCity) && showCity.equals("未知") && isKnown) {
            gpsCityEntity.isUserChange = true;
            showCityChangeDialog();
        } else if (!CheckUtil.isEmpty(showCity) && !showCity.equals("未知") && isKnown && !gpsCityEntity
                .cityName.equals(cityEntity.cityName)) {
            gpsCityEntity.isUserChange = true;
            showCityChangeDialog();
        } else {
            gpsCityEntity.isUserChange = false;
        }
        // Replaced only after the comparison above, which needs the previous gpsCityEntity.
        gpsCityEntity = cityEntity;
        SalonLoading.getInstance().putGpsCity(gpsCityEntity);
    }

    /**
     * True when the located city matched a list entry or the cityId -1 entry. False when the
     * stored GPS city, a blank entity or the 上海 fallback was used.
     */
    boolean isKnown = true;

    //判断gps城市是否有开通的服务
    private void getGpsCity() {
        boolean ishas = false;
        // An empty or single-entry list takes the stored GPS city and sets ishas, which skips the
        // fallback below. Otherwise the list is searched by name.
        if (CheckUtil.isEmpty(cityEntityList) || cityEntityList.size() == 1) {
            gpsCityEntity = SalonLoading.getInstance().getGpsCity();
            ishas = true;
            isKnown = false;
        } else {
            for (int i = 0; i < cityEntityList.size(); i++) {
                if (gpsCity.equals(cityEntityList.get(i).cityName)) {
                    gpsCityEntity = cityEntityList.get(i);
                    ishas = true;
                    isKnown = true;
                    break;
                }
            }
        }

        if (!ishas) {
            if (!ishas) {
                for (int i = 0; i < cityEntityList.size(); i++) {
                    if (cityEntityList.get(i).cityId == -1) {
                        gpsCityEntity = cityEntityList.get(i);
                        isKnown = true;
                        break;
                    }
                }

                // Anything that does not carry cityId -1 is replaced by a blank entity, including
                // a value left from an earlier load.
                if (gpsCityEntity == null || gpsCityEntity.cityId != -1) {
                    isKnown = false;
                    gpsCityEntity = new CityEntity();
                }
            }
        }

        // With no choice saved yet, the GPS city becomes the default selection and is stored, so
        // the first load starts with a city selected.
        String preChooseCity = PreferencesUtil.getPreferences("api/city/list/choosecity", "");
        if (CheckUtil.isEmpty(preChooseCity)) {
            selectCity = gpsCityEntity;
            selectCity.selectState = true;
            saveSelectCity(selectCity);
        }
        SalonLoading.getInstance().putGpsCity(gpsCityEntity);
    }

    /**
     * Shows the resolved name, 未知 for an unresolved city, or the failure text. The header is
     * clickable only after a successful fix.
     */
    private void setGpsCityTextView() {
        if (isGpsSucceed) {
            if (isKnown) {
                act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>" + gpsCityEntity.cityName + "</b>"));
            } else {
                act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>未知</b>"));
            }
            act_city_choose_gpscity_bgview.setVisibility(View.GONE);
            rl_choosecity.setClickable(true);
            rl_choosecity.setOnClickListener(CityChooseActivity.this);
        } else {
            act_city_choose_gpscity_textview.setText(Html.fromHtml("<b>定位失败</b>"));
            rl_choosecity.setClickable(false);
            act_city_choose_gpscity_bgview.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm opens the system location-source settings; cancel only closes the dialog.
     */
    private void showSetGpsDialog(String title, String message, String leftButton, String rightButton) {
        DialogInfoEntity dialogInfoEntity = new DialogInfoEntity(title, message, leftButton, rightButton);
        DialogUtil.getInstance().showCommonDialog(CityChooseActivity.this, dialogInfoEntity, new DialogUtil
                .CommonDialogListener() {
            @Override
            public void clickConfirm() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickCancel() {

            }
        });
    }

    @Override
    protected void setWidgetState() {
        //不显示脚布局
        act_city_choose_xlv_city.showOrHideFooter(false);
        // Pull to refresh re-reads the stored location and always fetches the list from the
        // network, without using the cached JSON.
        act_city_choose_xlv_city.setOnRefreshListener(new XListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGpsCityData();
                getAllCityData();
            }
        });

        act_city_choose_xlv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below 2 are headers, and rows map to index position - 2. For example,
                // position 3 selects cityEntityList.get(1).
                if (position >= 2) {
                    if (!CheckUtil.isEmpty(cityEntityList)) {
                        for (int i = 0; i < cityEntityList.size(); i++) {
                            cityEntityList.get(i).selectState = false;
                        }
                        int pos = position - 2 <= 0 ? 2 : position;
                        cityEntityList.get(pos - 2).selectState = true;
                        saveSelectCity(cityEntityList.get(pos - 2));
                        cityChooseAdapter.resetData(cityEntityList);

                        if (isFromSplash) {
                            skipOrderActivity();
                        }

                        finish();
                    }
                }
            }
        });
    }

    private void initData() {
        getCityData();
    }

    /**
     * Refreshes isGpsSucceed and gpsCity from preferences, falling back to SalonLoading's stored
     * GPS city name when no city was saved.
     */
    private void getGpsCityData() {
        //是否gps定位成功
        isGpsSucceed = PreferencesUtil.getPreferences("key-is-gps-succeed", false);
        gpsCity = PreferencesUtil.getPreferences("city-gps", "");
        if (CheckUtil.isEmpty(gpsCity)) {
            CityEntity cityEntity = SalonLoading.getInstance().getGpsCity();
            gpsCity = cityEntity.cityName;
        }
    }

    private void showCityChangeDialog() {
        // Names cityEntity, the latest checkCity result, as the city to switch to.
        DialogInfoEntity dialogInfoEntity = new DialogInfoEntity("定位服务提示", "当前定位城市是”" + cityEntity.cityName +
                "“是否切换到”" + cityEntity.cityName + "“。", "取消", "切换");
        DialogUtil.getInstance().showCommonDialog(CityChooseActivity.this, dialogInfoEntity, new DialogUtil
                .CommonDialogListener() {
            @Override
            public void clickConfirm() {
                // Stores the resolved city as the selection, directly and again through
                // saveSelectCity, which also rebuilds pubEntity.
                SalonLoading.getInstance().putSelectCityPre(cityEntity);
                selectCity = cityEntity;
                saveSelectCity(selectCity);
                // Sends action_change_page with the value 20 to any registered receiver before
                // leaving.
                Intent intent = new Intent("action_change_page");
                intent.putExtra("action_change_page", 20);
                sendBroadcast(intent);
                if (isFromSplash) {
                    skipOrderActivity();
                }
                finish();
            }

            @Override
            public void clickCancel() {

            }
        });
    }

    /**
     * Cached path: it uses the list view and adapter created in initWidget, so that method must
     * have run first.
     */
    private void getCityData() {
        act_city_choose_xlv_city.stopRefresh();
        cityEntityList.clear();
        String cityJsonPre = SalonLoading.getInstance().getAllCityPreferListJson();
        cityJsonPre = SalonLoading.getInstance().getAllCityPreferListJson();
        List<CityEntity> tempList = CityEntity.getDataList(cityJsonPre);
        String prechooseCityJsonPre = PreferencesUtil.getPreferences("api/city/list/choosecity", "");
        // selectCity is loaded only when a choice was saved earlier. Otherwise it stays null until
        // getGpsCity sets a default.
        if (!CheckUtil.isEmpty(prechooseCityJsonPre)) {
            selectCity = SalonLoading.getInstance().getSelectCityPre();
        }

        if (!CheckUtil.isEmpty(tempList)) {
            cityEntityList.addAll(tempList);

            // Marks the entry whose cityId matches the saved choice and clears the flag on every
            // other entry.
            if (!CheckUtil.isEmpty(selectCity) && selectCity.selectState) {
                for (int i = 0; i < cityEntityList.size(); i++) {
                    if (cityEntityList.get(i).cityId == selectCity.cityId) {
                        cityEntityList.get(i).selectState = true;
                    } else {
                        cityEntityList.get(i).selectState = false;
                    }
                }
            }

            // The order matters: getGpsCity sets gpsCityEntity and isKnown, checkCity then
            // compares against them, and setGpsCityTextView shows the outcome.
            getGpsCity();
            checkCity(gpsCity);
            setGpsCityTextView();
            cityChooseAdapter.resetData(cityEntityList);
        } else {
            // Nothing cached: the list is shown empty and the data is requested from the network.
            cityEntityList.clear();
            cityChooseAdapter.resetData(cityEntityList);
            getAllCityData();
        }
    }

    public void getAllCityData() {
        act_city_choose_xlv_city.stopRefresh();
        cityEntityList.clear();
        String prechooseCityJsonPre = PreferencesUtil.getPreferences("api/city/list/choosecity", "");
        if (!CheckUtil.isEmpty(prechooseCityJsonPre)) {
            selectCity = SalonLoading.getInstance().getSelectCityPre();
        }
        // The result arrives in the callback below. The fallback and GPS steps sit outside the
        // error check, so they also run when the request fails.
        SalonLoading.getInstance().allCity_cp(this, true, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int responseCode, String result, boolean isCacheData) {
                if (!CheckUtil.isEmpty(ex)) {
                    Lg.e("error", ex.toString());
                } else {
                    Lg.d("tg", "====getAllCityData====>" + result);
                    if (responseCode == HttpURLConnection.HTTP_OK && !CheckUtil.isEmpty(result)) {
                        List<CityEntity> tempList = CityEntity.getDataList(result);
                        if (!CheckUtil.isEmpty(tempList)) {
                            cityEntityList.clear();
                            cityEntityList.addAll(tempList);
                        }
                    }
                }

                // Keeps at least one entry: the saved choice, or a blank CityEntity when there is
                // none. With one entry, getGpsCity and checkCity then use the stored GPS city.
                if (CheckUtil.isEmpty(cityEntityList) && !CheckUtil.isEmpty(selectCity)) {
                    cityEntityList.add(selectCity);
                } else if (CheckUtil.isEmpty(cityEntityList) && CheckUtil.isEmpty(selectCity)) {
                    cityEntityList.add(new CityEntity());
                }
                getGpsCity();
                checkCity(gpsCity);
                setGpsCityTextView();

                // The matching entry from the fresh list is saved as the selection, so the stored
                // choice follows the server's copy.
                if (selectCity != null && selectCity.selectState) {
                    for (int i = 0; i < cityEntityList.size(); i++) {
                        if (cityEntityList.get(i).cityId == selectCity.cityId) {
                            cityEntityList.get(i).selectState = true;
                            SalonLoading.getInstance().putSelectCityPre(cityEntityList.get(i));
                        } else {
                            cityEntityList.get(i).selectState = false;
                        }
                    }
                }
                cityChooseAdapter.resetData(cityEntityList);
            }
        });

    }

    /**
     * An empty city is not stored. pubEntity is rebuilt either way, after any new selection has
     * been saved.
     */
    private void saveSelectCity(CityEntity mSelectCity) {
        if (!CheckUtil.isEmpty(mSelectCity)) {
            SalonLoading.getInstance().putSelectCityPre(mSelectCity);
        }
        SalonLoading.getInstance().token.pubEntity = new PubEntity(CityChooseActivity.this);
    }

    /**
     * The user's chosen city, loaded from preferences or set by getGpsCity and the change dialog.
     */
    private CityEntity selectCity = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choosecity:
                // Looks for the entry whose name equals the header text. If none matches, c stays
                // null and saveSelectCity only rebuilds pubEntity.
                CityEntity c = null;
                if (!CheckUtil.isEmpty(cityEntityList)) {
                    for (int i = 0; i < cityEntityList.size(); i++) {
                        cityEntityList.get(i).selectState = false;
                        if (cityEntityList.get(i).cityName.equals(act_city_choose_gpscity_textview.getText()
                                .toString())) {
                            c = cityEntityList.get(i);
                        }
                    }
                    saveSelectCity(c);
                    cityChooseAdapter.resetData(cityEntityList);

                    if (isFromSplash) {
                        skipOrderActivity();
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens CActivityGroup. The exit paths call it only when the activity was started with the
     * fromsplash extra.
     */
    public void skipOrderActivity() {
        Intent intent = new Intent(getApplicationContext(), CActivityGroup.class);
        startActivity(intent);
    }

    /**
     * Removes the listener and destroys the proxy. Nulling the proxy makes a later call do
     * nothing, which matters because this runs after each fix and again in onDestroy.
     */
    private void stopLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(aMapLocationListener);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    @Override
    protected void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    /**
     * After the default back handling, launches CActivityGroup when the activity was started with
     * the fromsplash extra.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromSplash) {
            skipOrderActivity();
        }
        finish();
    }
}
