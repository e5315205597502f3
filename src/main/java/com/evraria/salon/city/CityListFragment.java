/*
 * Lists cities for the user to switch to, with a synthetic location entry always first and the
 * server's cities after it. CityListAdapter maps position 0 to locationCityModel and each later
 * position p to list item p - 1. updateTitleDecoration builds one header index per row in that
 * same order. onLocationChanged rewrites the location entry and redraws row 0, while loadNextData
 * calls getCityList, whose callback appends the parsed cities and records whether any came back.
 * Tapping a city hands it to the city service, jumps home and closes the fragment.
 */
package com.evraria.salon.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.base.SplashActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.bizutils.AppConfigUtils;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.bizutils.OfflineCityCache;
import com.evraria.salon.location.LocationService;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.okhttp.cache.CacheMode;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;
import com.evraria.salonlibrary.widget.recyclerview.ItemTitleIndexBean;
import com.evraria.salonlibrary.widget.recyclerview.TitleItemDecoration;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CityListFragment extends BaseRecyclerViewFragment {
    CityListAdapter listAdapter;
    CityModel locationCityModel = new CityModel();
    TitleItemDecoration titleItemDecoration;
    /**
     * This is set after each HTTP 200 load. When it is false, a tap on the location entry falls
     * back to the offline city cache to resolve its zone code.
     */
    boolean hasCityList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("选择城市");

        // The location entry gets a freshly generated id. Its cityId of -1 makes the adapter leave
        // its status text blank.
        locationCityModel.id = "ss_" + UUID.randomUUID().toString();
        locationCityModel.cityId = -1;
        locationCityModel.zoneCode = "000000";
        locationCityModel.cityName = "正在定位";
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.city_list_fragment;
    }

    @Override
    public void setupView() {
        super.setupView();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(1);
        // The creator is asked per position; it logs the position and loads the gray line drawable
        // again each time.
        dividerItemDecoration.registerTypeDivider(0, new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int position) {
                Log.i("dividerItemDecoration >>> " + position);
                return getContext().getResources().getDrawable(R.drawable.horizontal_gray_line);
            }
        });
        recyclerView.addItemDecoration(dividerItemDecoration);
        // This runs before any data arrives, so the location row already has its header.
        updateTitleDecoration(null);
        listAdapter = new CityListAdapter(getContext());
        recyclerView.setAdapter(listAdapter);
    }

    void updateTitleDecoration(List<CityModel> cityList) {
        // The old decoration is removed first; otherwise each load would add another one and
        // headers would be drawn again on top.
        if (titleItemDecoration != null) {
            recyclerView.removeItemDecoration(titleItemDecoration);
        }
        List<ItemTitleIndexBean> list = new ArrayList<>();
        // The first entry belongs to the location row at position 0, and each city then adds one.
        // Three cities therefore give four entries, matching the four adapter rows.
        list.add(new ItemTitleIndexBean("GPS定位", "GPS定位"));
        if (!Collection2Utils.isEmpty(cityList)) {
            for (CityModel city : cityList) {
                list.add(new ItemTitleIndexBean("热门城市", "热门城市"));
            }
        }
        titleItemDecoration = new TitleItemDecoration(getContext(), list);
        recyclerView.addItemDecoration(titleItemDecoration);
    }

    @Override
    protected void onPullToRefresh() {
        if (listAdapter != null) {
            listAdapter.pullToRefresh();
        }
    }

    @Override
    public void onLocationChanged(LocationService service) {
        // Valid city info copies both name and zone code into the location entry. An error, or a
        // fix that is still pending, changes only the name and keeps the last zone code.
        if (service.location().isCityInfoValid()) {
            locationCityModel.cityName = service.location().getCityName();
            locationCityModel.zoneCode = service.location().cityCode;
        } else if (service.location().isError()) {
            locationCityModel.cityName = "定位失败";
        } else {
            locationCityModel.cityName = "正在定位";
        }
        if (listAdapter != null) {
            // Row 0 is always the location entry, so only that row is redrawn.
            listAdapter.notifyItemChanged(0);
        }
    }

    void getCityList() {
        SalonLoading.getInstance().get(getActivity(), "/api/city/list", null, true, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int httpCode, String jsonString, boolean isLocalData) {
                // The refresh indicator stops on every response, but the headers and list update
                // only on HTTP 200.
                refreshComplete();
                List<CityModel> list = ModelParser.parseDataList(jsonString, CityModel[].class);
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    updateTitleDecoration(list);
                    listAdapter.appendList(list);
                    // A 200 response that parses to no cities leaves this false, so a later
                    // location tap uses the offline cache.
                    hasCityList = !Collection2Utils.isEmpty(list);
                }
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    public boolean locationCare() {
        return true;
    }

    @Override
    public boolean canBack() {
        // When the fragment was opened from SplashActivity, the home page is opened before the
        // normal back handling runs.
        if (isFromComponent(SplashActivity.class)) {
            JumpUtils.jump2HomePage(getContext());
        }
        return super.canBack();
    }

    @Override
    public void onCityChanged(CityService service) {
        super.onCityChanged(service);
        // 切换完城市后，要清掉缓存后重新获取一次
        AppConfigUtils.instance().edit().remove("splash").commit();
        SalonLoading.getInstance().getAppConfig(getNGCActivity(), null);
    }

    public class CityListAdapter extends BaseRecyclerViewAdapter<CityModel> {

        public CityListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.city_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, final int position, final CityModel model) {
            holder.setText(R.id.city_name, model.cityName);
            // Row 0 is never marked selected, even if the location entry equals the current city.
            // Later rows are selected when they equal cityService().city().
            holder.setSelected(R.id.city_name, position != 0 && model.equals(cityService().city()));
            // Open cities and the location entry (cityId -1) show no status; any other city gets
            // the not-yet-open label.
            if (model.isOpenService()) {
                holder.setText(R.id.city_status, "");
            } else if (model.cityId == -1) {
                holder.setText(R.id.city_status, "");
            } else {
                holder.setText(R.id.city_status, "即将开通");
            }
            // This is a reference comparison, so only the locationCityModel instance shows the
            // location icon.
            holder.setVisible(R.id.location, locationCityModel == model);
            holder.setOnClickListener(R.id.status_layer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status area acts only on the location entry. It asks for a new fix and
                    // shows the locating text until onLocationChanged reports back.
                    if (locationCityModel == model) {
                        locationService().refresh();
                        locationCityModel.cityName = "正在定位";
                        notifyItemChanged(0);
                    }
                }
            });
            holder.setOnClickListener(R.id.city_name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // model1 starts as the tapped row. For the location row it is then replaced by
                    // a real city before switching.
                    CityModel model1 = model;
                    if (position == 0) { // 是定位数据
                        if (locationService().location().isCityInfoValid()) {
                            // A zoneCode match wins and stops the scan. A cityId match is
                            // remembered but the scan goes on, so a later zone match replaces it:
                            // with a cityId match at index 1 and a zone match at index 4, index 4
                            // is used.
                            for (CityModel cityModel : list) {
                                if (model.zoneCode.equals(cityModel.zoneCode)) {
                                    model1 = cityModel;
                                    break;
                                } else if (model.cityId == cityModel.cityId) {
                                    model1 = cityModel;
                                }
                            }
                            // Without a loaded list, the offline cache is searched by zone code,
                            // and a hit there overrides any scan result.
                            if (!hasCityList){
                                CityModel validModel = OfflineCityCache.instance().findCityByZoneCode(model.zoneCode);
                                if (validModel != null) {
                                    model1 = validModel;
                                }
                            }
                            // If model1 is still the location entry, no real city matched, so
                            // nothing is switched.
                            if (model1 == model) {
                                return;
                            }

                        } else {
                            // Without valid city info, taps on the location row are ignored.
                            return;
                        }
                    }
                    // The chosen city is passed to the city service in its toString form; then the
                    // home page opens and this fragment finishes.
                    Salon.instance().cityService().update(model1.toString());
                    JumpUtils.jump2HomePage(getContext());
                    finish();
                }
            });
        }

        @Override
        public void loadNextData(int page, String lastPageToken) {
            // Page and token are ignored. Every call fetches the whole list again and appends it.
            getCityList();
        }

        @Override
        protected String emptyMessage() {
            return "";
        }

        @Override
        public CityModel getItem(int position) {
            // Positions are shifted by one: position 0 is the location entry, and position 3 reads
            // list item 2.
            if (position == 0) {
                return locationCityModel;
            }
            return super.getItem(position - 1);
        }

        @Override
        public int getRealItemCount() {
            // One extra row is counted for the location entry, so an empty list still yields one
            // row.
            return super.getRealItemCount() + 1;
        }
    }
}
