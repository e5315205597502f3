/*
 * Shows either a paged list of works (products) or a paged list of hairdressers, and the two title
 * tabs switch between them through the type field that getData reads. The works list is ordered by
 * three top tabs, with state picking the sort field and px the direction. The hairdresser list is
 * driven by a popup with three panes: district and shop, sort choice, and event filters. Both
 * lists share page, isHaveMore, isLoading and isChange, so pull-to-refresh, load-more and every
 * menu change go through the same page-1-then-append cycle. District and filter data are refetched
 * on create and on every resume, and choosing the nearest sort may first request an AMap location
 * fix.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.entity.DistrictEntity;
import com.fenrenix.salon.app.customer.entity.FilterListEntity;
import com.fenrenix.salon.app.customer.entity.ProductEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.main.WebActivity;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.HairCouponListActivity;
import com.fenrenix.salon.app.customer.ui.adapter.HairdresserListAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.HairdresserScrChooseAdapter;
import com.fenrenix.salon.app.customer.ui.adapter.WorksAdapter;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.ui.util.RelayoutViewTool;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salon.hairdresser.activity.HairdresserBigImgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页 发型师 + 作品
 *         发型师排序字段   composite sort=composite & order=DESC 综合排序       popularity sort=popularity & order=DESC 订单最多     price sort=price  order=ASC 价格最低       price sort=price & order=DESC  价格最高    distance sort=distance & order=ASC 离我最近
 */
public class HairdresserWorksActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT = -1;
    /**
     * Intent extra key under which clickImage passes the tapped product's id to
     * WorksDetailsActivity.
     */
    public static final String PASS_DATA_PRODUCT_ID = "pass_data_product_id";
    /**
     * Boolean Intent extra read in onCreate; true or absent opens the hairdresser tab first, false
     * opens the works tab.
     */
    public static final String SHOW_TYPE = "ShowType";

    /**
     * Page size sent with both list requests; a response holding fewer than 20 items sets
     * isHaveMore to false and ends load-more.
     */
    private static final int PAGE_SIZE = 20;

    private LinearLayout act_hw_llayout_zh, act_hw_llayout_rq, act_hw_llayout_jg;
    /**
     * Sort direction for the works list: getWorksData sends "asc" only for PX_SX and "desc" for
     * any other px value, including the -1 that setTitleType assigns.
     */
    public static final int PX_SX = 0;
    public static final int PX_JX = 1;
    public int px = PX_JX;
    private XListView act_hw_xlv_works;

    private WorksAdapter worksAdapter;


    //标题 和 按钮
    private TextView radioButton_back1, radioButton_back2, radioButton_back3;
    /**
     * Arrow icons for the three popup buttons, loaded on demand by getDrawable; the plain and pink
     * ones mark closed and open panes, and the red ones replace them while eventIds is non-empty.
     */
    private Drawable act_hairdresser_works__pop_arrow, act_hairdresser_works__pop_pinkarrow, act_hairdresser_works_pop_redpinkarrow, act_hairdresser_works_pop_redarrow;
    private LinearLayout common_title_llayout_works,
            common_title_llayout_hairdresser, common_title_center_llayout_hw;

    private TextView common_title_works_txt, common_title_hairdresser_txt;
    private RelativeLayout common_title_layout_left;
    private ImageView common_title_v_left;
    /**
     * Starts at -1 so the first setTitleType call always differs from the current value and runs
     * its full setup and first load.
     */
    private int type = -1;
    public static final int TYPE_WORKS = 0;
    public static final int TYPE_HAIRDRESSER = 1;


    /**
     * Index of the active works sort tab; it also indexes txts, views and bgViews, which
     * initWidget fills at the STATE_* positions.
     */
    private int state = 0;
    public static final int STATE_ZH = 0;
    public static final int STATE_RQ = 1;
    public static final int STATE_JG = 2;
    private TextView act_hw_txt_zh, act_hw_txt_rq, act_hw_txt_jg;
    private View act_hw_v_zh, act_hw_v_rq, act_hw_v_jg;
    private XListView act_hw_xlv_hairdresser;
    /**
     * Parallel arrays indexed by STATE_ZH, STATE_RQ and STATE_JG; views hold the up/down arrow and
     * bgViews the highlight of each tab.
     */
    private TextView[] txts = new TextView[3];
    private View[] views = new View[3];
    private View[] bgViews = new View[3];

    //参数
    private List<ProductEntity> productEntityList = new ArrayList<>();
    private List<ProductEntity> productEntityListCache = new ArrayList<>();

    /**
     * Reused for every booking; HairdresserToBespeak overwrites its hairdresser, user and product
     * type before sending it to NBespeakActivity, and its FromEvent prefixes an analytics event
     * name.
     */
    private PayMessage payMessage = new PayMessage();
    /**
     * One-based page number shared by both lists; it is reset to 1 on refresh or any sort or
     * filter change, and incremented by load-more.
     */
    private int page = 1;
    private int size = PAGE_SIZE;
    private boolean isEnd = false;
    /**
     * Sort and order for hairdresser requests only; getAllListData copies them from the chosen
     * sort-menu entry, while getWorksData builds its own local values.
     */
    private String sort = "composite";
    private String order = "DESC";


    /**
     * True while the last page came back full, so load-more may fetch another page; refreshes and
     * tab switches set it optimistically to true.
     */
    private boolean isHaveMore = false;
    /**
     * Set before a list request and cleared in its callback, so load-more cannot start a second
     * request while one is running.
     */
    private boolean isLoading = false;

    //发型师列表数据
    private HairdresserListAdapter hairdresserListAdapter = null;
    private List<BespeakHairdresserEntity> bespeakHairdresserEntityList = new ArrayList<>();
    private List<BespeakHairdresserEntity> bespeakHairdresserEntityListCache = new ArrayList<>();
    /**
     * When true, the next successful response replaces the list instead of appending to it, and
     * the flag is cleared; refresh, tab, sort and filter changes set it.
     */
    private boolean isChange = false;
    private boolean isFirst = true;
    private boolean isShowHairdress = true;
    /**
     * Set when the coupon action forces a login; onResume then reloads the hairdresser list once,
     * after the login status checks true.
     */
    private boolean bFastLogin = false;
    //发型师排序菜单
    private LinearLayout hairdresser_title_menu = null;
    private LinearLayout works_title_menu = null;
    //下拉菜单
    private PopupWindow popupWindow = null;
    private XListView popo_menu_hairdresser_list_menu = null;
    private XListView popo_menu_hairdresser_shop_list = null;
    private XListView popo_menu_hairdresser_all_list = null;
    /**
     * Index of the district highlighted in the popup's left pane; the shop pane shows that
     * district's shops.
     */
    private int iSelectItem = 0;
    /**
     * Replaced as a whole by each successful district response; index 0 is treated throughout as
     * the "all" entry.
     */
    private ArrayList<DistrictEntity> districtEntity = new ArrayList<DistrictEntity>();
    private View popupWindowView = null;
    private RadioButton radioButton1 = null;
    private RadioButton radioButton2 = null;
    private RadioButton radioButton3 = null;
    private ExpandableListView list_popo_menu_hairdresser_scr = null;
    private HairdresserScrChooseAdapter hairdresserScrChooseAdapter = null;

    /**
     * Both ids are cleared to "" when an "all" entry is picked, and getHairdresserData sends them
     * as they are.
     */
    private String districtId = "";
    private String shopId = "";
    /**
     * Ids of the ticked filter events, rebuilt by getAllListData and sent with every hairdresser
     * request; getDistrictData reapplies them to freshly loaded filter data.
     */
    private ArrayList<String> eventIds = new ArrayList<>();
    /**
     * Each filter event carries isSelected (ticked in the open popup) and lastSelected (confirmed
     * with the OK button); clearChoose copies lastSelected back so unconfirmed ticks are dropped.
     */
    private FilterListEntity filterListEntity = new FilterListEntity();
    private TextView text_popo_menu_scr_ok = null;

    /**
     * Left pane of the location popup: one row per district, where a tap only moves the highlight
     * and redraws the shop pane, without sending any request.
     */
    private LibraryBaseAdapter MenuListItemAdapter = new LibraryBaseAdapter() {

        @Override
        public View getView() {
            return View.inflate(HairdresserWorksActivity.this, R.layout.pop_hairdresser_list_menu_item, null);
        }

        public void reSetData() {
            this.notifyDataSetChanged();
        }

        @Override
        public void initData(int position, View view, ViewGroup parent) {
            /***************  菜单项  *******************/
            TextView textView = ((TextView) view.findViewById(R.id.popup_menu_title_items));
            textView.setText(districtEntity.get(position).name);
            LinearLayout layout = ((LinearLayout) view.findViewById(R.id.popup_menu_title_items_layout));
            layout.setTag(position);
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row index comes from the view tag set when the row was bound, since the
                    // listener is attached again for each recycled row.
                    int position = (Integer) v.getTag();
                    if (position == 0) {
                        HashMap<String, String> mapMsg = new HashMap<String, String>();
                        mapMsg.put("全部区域", "全部区域");
                        SalonLoading.getInstance();
                        SalonLoading.MobclickAgentonEvent(
                                HairdresserWorksActivity.this, "HdListDistrictSelectionClick", mapMsg);
                    }
                    // Bounds check against the current districtEntity, which getDistrictData may
                    // have replaced since the row was bound.
                    if (position >= 0 && position < districtEntity.size()) {
                        v.setBackgroundColor(getResources().getColor(R.color.white));
                        iSelectItem = position;
                        notifyDataSetChanged();
                        shopListItemAdapter.notifyDataSetChanged();
                    }

                }
            });

            if (iSelectItem == position) {
                layout.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                layout.setBackgroundColor(getResources().getColor(
                        R.color.hairdress_popup_menu_bg));
            }

        }


        @Override
        public int getCount() {
            return districtEntity.size();
        }

        @Override
        public Object getItem(int position) {
            return districtEntity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };


    /**
     * Right pane of the location popup, listing the shops of districtEntity[iSelectItem]; picking
     * one sets the location filter and reloads the hairdresser list.
     */
    private LibraryBaseAdapter shopListItemAdapter = new LibraryBaseAdapter() {

        @Override
        public View getView() {
            return View.inflate(HairdresserWorksActivity.this, R.layout.pop_hairdresser_list_shop_item, null);
        }

        @Override
        public void initData(int position, View view, ViewGroup parent) {
            /***************  店标签  *******************/
            TextView textView = ((TextView) view.findViewById(R.id.popup_menu_title_items));
            textView.setText(districtEntity.get(iSelectItem).shops
                    .get(position).name);
            TextView rightView = ((TextView) view.findViewById(R.id.popup_menu_title_right));
            LinearLayout layout_shop = ((LinearLayout) view.findViewById(R.id.popup_menu_shop_layout));
            layout_shop.setTag(position);
            layout_shop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Only one district may show a selected shop, so every district's bSelect is
                    // cleared before the current one records the picked index.
                    if (districtEntity.size() > 0 && position >= 0 && position < districtEntity.
                            get(iSelectItem).shops.size()) {
                        for (int i = 0; i < districtEntity.size(); i++) {
                            districtEntity.get(i).bSelect = false;
                        }
                        districtEntity.get(iSelectItem).iSelectItem = position;
                        districtEntity.get(iSelectItem).bSelect = true;
                        // Entry 0 of a district's shops stands for the whole district, so the
                        // button shows the district name instead of a shop name.
                        if (position == 0) {
                            radioButton1.setText(districtEntity.get(iSelectItem).name);
                            radioButton_back1.setText(districtEntity.get(iSelectItem).name);
                        } else {
                            radioButton1.setText(districtEntity.get(iSelectItem).shops.get(position).name);
                            radioButton_back1.setText(districtEntity.get(iSelectItem).shops.get(position).name);

                        }
                        notifyDataSetChanged();
                        // Ids come from the chosen row and are then cleared for "all" entries; for
                        // example, district 2 with shop 0 gives districtId = district 2's id and
                        // shopId "", while district 0 with shop 3 gives districtId "" and shopId =
                        // shop 3's id.
                        districtId = districtEntity.get(iSelectItem).id;
                        if (iSelectItem == 0) {
                            districtId = districtEntity.get(iSelectItem).shops.get(position).id;
                        }
                        shopId = districtEntity.get(iSelectItem).shops.get(position).id;
                        if (position == 0 && iSelectItem == 0) {
                            shopId = "";
                            districtId = "";
                        } else if (iSelectItem == 0) {
                            districtId = "";
                        } else if (position == 0) {
                            shopId = "";
                        }

                        // Reloads page 1 with the new location filter and then collapses the
                        // popup, which also resets the button states.
                        getAllListData();
                        switchRadioButtonStatus(0);
                    }

                }
            });

            // Only the shop row chosen in this district is drawn red, with its distance text in
            // the matching colour; the other rows use grey text.
            if (districtEntity.get(iSelectItem).bSelect
                    && districtEntity.get(iSelectItem).iSelectItem == position) {
                textView.setTextColor(getResources().getColor(R.color.main_color_red_color));
                rightView.setText(Html.fromHtml(districtEntity
                        .get(iSelectItem).shops
                        .get(position).location.geo.getDistance(
                                districtEntity
                                        .get(iSelectItem).shops
                                        .get(position).location.geo.x,
                                districtEntity
                                        .get(iSelectItem).shops
                                        .get(position).location.geo.y, "#FF234F", districtEntity.get(iSelectItem).shops
                                        .get(position).location.city)));

            } else {
                textView.setTextColor(getResources().getColor(R.color.hairdress_popup_menu_shop_normal));
                rightView.setText(Html.fromHtml(districtEntity
                        .get(iSelectItem).shops
                        .get(position).location.geo.getDistance(
                                districtEntity
                                        .get(iSelectItem).shops
                                        .get(position).location.geo.x,
                                districtEntity
                                        .get(iSelectItem).shops
                                        .get(position).location.geo.y, "#9b9b9b", districtEntity.get(iSelectItem).shops
                                        .get(position).location.city)));

            }
            // Row 0 is the whole-district entry, so its distance text is hidden but still takes up
            // its space (INVISIBLE, not GONE).
            if (position == 0) {
                rightView.setVisibility(View.INVISIBLE);
            } else {
                rightView.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public int getCount() {
            // Returns 0 while districtEntity has no entry at iSelectItem, for example before the
            // first district response arrives or after a shorter list replaces it.
            if (districtEntity.size() <= iSelectItem)
                return 0;
            return districtEntity.get(iSelectItem).shops.size();
        }

        @Override
        public Object getItem(int position) {
            return districtEntity.get(iSelectItem).shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    /**
     * 排序菜单当前选中项
     */
    private int iAllListChooseItem = 0;
    private ArrayList<AllListItemEntrty> allListItemEntrties = new ArrayList<>();
    /**
     * Middle pane of the popup listing the sort choices from allListItemEntrties; a tap records
     * the choice, logs it under the entry's id and reloads, except for the nearest sort when no
     * fix is stored.
     */
    private LibraryBaseAdapter allListItemAdapter = new LibraryBaseAdapter() {

        @Override
        public View getView() {
            return View.inflate(HairdresserWorksActivity.this, R.layout.pop_hairdresser_list_all_item, null);
        }

        @Override
        public void initData(int position, View view, ViewGroup parent) {
            /***************  菜单项  *******************/
            TextView textView = ((TextView) view.findViewById(R.id.popup_menu_title_items));
            textView.setText(allListItemEntrties.get(position).name);
            ImageView rightImage = ((ImageView) view.findViewById(R.id.popup_menu_title_right));
            LinearLayout layout_shop = ((LinearLayout) view.findViewById(R.id.popup_menu_shop_layout));
            layout_shop.setTag(position);
            layout_shop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Written by the AMap listener: true after a successful fix, false after a
                    // failed one.
                    boolean isGpsSucceed = PreferencesUtil.getPreferences("key-is-gps-succeed", false);
                    int position = (Integer) v.getTag();
                    if (position >= 0 && position < allListItemEntrties.size()) {
                        HashMap<String, String> mapMsg = new HashMap<String, String>();
                        mapMsg.put("name", allListItemEntrties.get(position).id);
                        SalonLoading.getInstance();
                        SalonLoading.MobclickAgentonEvent(
                                HairdresserWorksActivity.this, allListItemEntrties.get(position).id, mapMsg);
                        // Clears the previous choice first, so exactly one entry keeps isChoose
                        // set.
                        allListItemEntrties.get(iAllListChooseItem).isChoose = false;
                        allListItemEntrties.get(position).isChoose = true;
                        iAllListChooseItem = position;
                        radioButton2.setText(allListItemEntrties.get(position).name);
                        radioButton_back2.setText(allListItemEntrties.get(position).name);
                        switchRadioButtonStatus(0);
                    }
                    // Index 1 is the nearest sort in getAllList's order; without a stored fix, a
                    // location request is started if a provider or the network is available, and
                    // otherwise the settings dialog opens; the reload then comes from the listener
                    // or from the dialog buttons.
                    if (iAllListChooseItem == 1 && !isGpsSucceed) {
                        if (isGpsWork() || isNetWork()) {
                            initAmap();
                        } else {
                            showSetGpsDialog("定位服务已关闭", "请开启定位服务，以便提供给您最优质的体验。", "取消", "设置");
                        }
                    } else {
                        getAllListData();
                        notifyDataSetChanged();
                    }

                }
            });

            if (allListItemEntrties.get(position).isChoose) {
                rightImage.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.main_color_red_color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.hairdress_popup_menu_shop_normal));
                rightImage.setVisibility(View.INVISIBLE);
            }

        }


        @Override
        public int getCount() {
            return allListItemEntrties.size();
        }

        @Override
        public Object getItem(int position) {
            return allListItemEntrties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };

    /**
     * Which popup pane is open (1 location, 2 sort, 3 filter, 0 none); tapping the button of the
     * open pane again closes it.
     */
    private int iSelectRadio = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // True when hosted as a tab of a group screen; this decides the back key behaviour and
        // which header control finishes the screen.
        isGroupType = intent.getBooleanExtra("CActivityGroup", false);
        isShowHairdress = intent.getBooleanExtra(SHOW_TYPE, true);
        setContentView(R.layout.act_hairdresser_works);
        // The popup must exist before any menu action, because switchRadioButtonStatus and
        // clearChoose call it without a null check.
        initPoputWindow();
        getDistrictData();
        // A throwaway instance whose getAllList fills the activity's allListItemEntrties, since
        // the inner class writes to the outer field.
        AllListItemEntrty allListItemEntrty = new AllListItemEntrty();
        allListItemEntrty.getAllList();

    }

    /**
     * Handles one AMap result: a fix with error code 0 stores coordinates, city and address in
     * preferences, marks the fix as succeeded and reloads; any other result clears the flag and
     * shows the settings dialog.
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {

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
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null
                    && aMapLocation.getAMapException().getErrorCode() == 0) {
                Double geoLat = aMapLocation.getLatitude();
                Double geoLng = aMapLocation.getLongitude();
                Lg.d("geo", "geoLat==========>" + geoLat + ",geoLng="
                        + geoLng);
                PreferencesUtil.putPreferences("Location_Longitude", geoLng
                        + "");
                PreferencesUtil
                        .putPreferences("Location_Latitude", geoLat + "");
                String city = aMapLocation.getCity();
                if (!CheckUtil.isEmpty(city)) {
                    // Drops a trailing 市 from the city name, so "上海市" is stored as "上海".
                    if (city.endsWith("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                }
                Lg.d("geo", "city==========>" + city + ",address="
                        + aMapLocation.getAddress());
                PreferencesUtil.putPreferences("city-gps", city);
                PreferencesUtil.putPreferences("key-address", aMapLocation.getAddress());
                PreferencesUtil.putPreferences("key-is-gps-succeed", true);
                getAllListData();
                allListItemAdapter.notifyDataSetChanged();
            } else {
                PreferencesUtil.putPreferences("key-is-gps-succeed", false);
                showSetGpsDialog("定位服务已关闭", "请开启定位服务，以便提供给您最优质的体验。", "取消", "设置");
            }

            // Updates are removed after the first callback, so each initAmap call yields at most
            // one handled result.
            stopLocation();

        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };
    private LocationManagerProxy mLocationManagerProxy;

    /**
     * Each resume refetches district and filter data; after a forced login it also reloads the
     * hairdresser list from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getDistrictData();
        // type 1 is TYPE_HAIRDRESSER, so the reload only happens while the hairdresser tab is
        // shown.
        if (bFastLogin) {
            SalonLoading.getInstance();
            if (SalonLoading.token.checkLoginStatus()) {
                bFastLogin = false;
                if (type == 1) {
                    clearData();
                    bespeakHairdresserEntityListCache.clear();
                    bespeakHairdresserEntityList.clear();
                    hairdresserListAdapter.notifyDataSetInvalidated();
                    //刷新数据
                    page = 1;
                    getData(type, false);
                    hairdresserListAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Inside a group screen the back arrow stays hidden, and setWidgetState makes the whole left
     * title area finish the screen instead.
     */
    @Override
    protected void initHeader() {
        common_title_center_llayout_hw = (LinearLayout) findViewById(R.id.common_title_center_llayout_hw);
        common_title_center_llayout_hw.setVisibility(View.VISIBLE);
        common_title_llayout_works = (LinearLayout) findViewById(R.id.common_title_llayout_works);
        common_title_llayout_hairdresser = (LinearLayout) findViewById(R.id.common_title_llayout_hairdresser);
        common_title_layout_left = (RelativeLayout) findViewById(R.id.common_title_layout_left);
        common_title_v_left = (ImageView) findViewById(R.id.common_title_v_left);
        if (!isGroupType) {
            common_title_v_left.setVisibility(View.VISIBLE);
            common_title_v_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initWidget() {
        act_hw_llayout_zh = (LinearLayout) findViewById(R.id.act_hw_llayout_zh);
        // Chained assignments keep each view in its named field and at its STATE_* slot in the
        // arrays.
        txts[STATE_ZH] = act_hw_txt_zh = (TextView) findViewById(R.id.act_hw_txt_zh);
        views[STATE_ZH] = act_hw_v_zh = findViewById(R.id.act_hw_v_zh);

        act_hw_llayout_rq = (LinearLayout) findViewById(R.id.act_hw_llayout_rq);
        txts[STATE_RQ] = act_hw_txt_rq = (TextView) findViewById(R.id.act_hw_txt_rq);
        views[STATE_RQ] = act_hw_v_rq = findViewById(R.id.act_hw_v_rq);
        act_hw_llayout_jg = (LinearLayout) findViewById(R.id.act_hw_llayout_jg);
        txts[STATE_JG] = act_hw_txt_jg = (TextView) findViewById(R.id.act_hw_txt_jg);
        views[STATE_JG] = act_hw_v_jg = findViewById(R.id.act_hw_v_jg);

        radioButton_back1 = (TextView) findViewById(R.id.radioButton_back1);
        radioButton_back2 = (TextView) findViewById(R.id.radioButton_back2);
        radioButton_back3 = (TextView) findViewById(R.id.radioButton_back3);

        common_title_hairdresser_txt = ((TextView) findViewById(R.id.common_title_hairdresser_txt));
        common_title_works_txt = ((TextView) findViewById(R.id.common_title_works_txt));
        act_hw_xlv_works = (XListView) findViewById(R.id.act_hw_xlv_works);
        // The list header is scaled by the screen width factor before it is attached, so it
        // matches the scaled layout.
        View v_header = View.inflate(this, R.layout.hairdresserworks_activity_header, null);
        RelayoutViewTool.relayoutViewWithScale(v_header, Salon.screenWidthScale);
        act_hw_xlv_works.addHeaderView(v_header);
        //背景
        bgViews[STATE_ZH] = findViewById(R.id.act_hairdresser_works_view1);
        bgViews[STATE_RQ] = findViewById(R.id.act_hairdresser_works_view2);
        bgViews[STATE_JG] = findViewById(R.id.act_hairdresser_works_view3);

        // Tapping a work's hairdresser opens the hairdresser details screen, and tapping its image
        // opens the work details screen with the product id.
        worksAdapter = new WorksAdapter(HairdresserWorksActivity.this, new WorksAdapter.WorksAdapterListener() {

            @Override
            public void clickHaridresser(ProductEntity productEntity) {
                Intent intent = new Intent(HairdresserWorksActivity.this, NHairdresserDetailsActivity.class);
                intent.putExtra("pass_data_hairdresser_id", productEntity.hairdresser.id);
                startActivity(intent);
            }

            @Override
            public void clickImage(final ProductEntity productEntity) {
            	Intent intent = new Intent(HairdresserWorksActivity.this, WorksDetailsActivity.class);
				intent.putExtra(PASS_DATA_PRODUCT_ID, productEntity.id);
				startActivity(intent);
            }
        });
        act_hw_xlv_works.setAdapter(worksAdapter);

        /** 发型师列表数据 start */
        act_hw_xlv_hairdresser = (XListView) findViewById(R.id.act_hw_xlv_hairdresser);
        // Callbacks from hairdresser rows: large avatar, details, coupons, booking and the shop
        // map page.
        hairdresserListAdapter = new HairdresserListAdapter(HairdresserWorksActivity.this, new HairdresserListAdapter.HairdresserListener() {

            @Override
            public void HairdresserIcon(BespeakHairdresserEntity bespeakHairdresserEntity) {
                Intent i = new Intent(HairdresserWorksActivity.this, HairdresserBigImgActivity.class);
                // The large icon is preferred, falling back to the normal icon; both are requested
                // at 100 by 100.
                if (!CheckUtil.isEmpty(bespeakHairdresserEntity.bigIcon)) {
                    i.putExtra("haridresserbigimg", SalonLoading.getImageUrl(bespeakHairdresserEntity.bigIcon, 100, 100));

                } else {
                    i.putExtra("haridresserbigimg", SalonLoading.getImageUrl(bespeakHairdresserEntity.icon, 100, 100));

                }
                startActivity(i);
            }

            @Override
            public void HairdresserLay(BespeakHairdresserEntity bespeakHairdresserEntity) {


            }

            @Override
            public void HairdresserButtonMore(BespeakHairdresserEntity bespeakHairdresserEntity) {
                Intent intent = new Intent(HairdresserWorksActivity.this, NHairdresserDetailsActivity.class);
                intent.putExtra("pass_data_hairdresser_id", bespeakHairdresserEntity.id);
                startActivity(intent);

            }

            @Override
            public void HairdresserCouponList(BespeakHairdresserEntity bespeakHairdresserEntity) {
                // A guest is sent to login first, and bFastLogin makes onResume reload the list
                // once the login status checks true.
                SalonLoading.getInstance();
                if (!SalonLoading.token.checkLoginStatus()) {
                    Intent intentLogin = new Intent(HairdresserWorksActivity.this, FastLoginActivity.class);
                    intentLogin.putExtra("from", "SelectTime");
                    bFastLogin = true;
                    startActivityForResult(intentLogin, FastLoginActivity.INTENT_CODE);
                } else {
                    Intent projectIntent = new Intent(HairdresserWorksActivity.this,
                            HairCouponListActivity.class);
                    projectIntent.putExtra("HAIRDRESSID", bespeakHairdresserEntity.id);
                    projectIntent.putExtra("HAIRDRESSNAME", bespeakHairdresserEntity.name);
                    startActivityForResult(projectIntent, HairCouponListActivity.INTENT_CODE);
                }
            }

            @Override
            public void HairdresserToBespeak(BespeakHairdresserEntity bespeakHairdresserEntity) {
                // Booking needs a non-empty name; the result comes back under
                // NBespeakActivity.INTENT_CODE and may finish this screen.
                if (!bespeakHairdresserEntity.name.isEmpty()) {
                    Intent projectIntent = new Intent(HairdresserWorksActivity.this,
                            NBespeakActivity.class);
                    Bundle bundle = new Bundle();
                    payMessage.bsHairdresser = bespeakHairdresserEntity;
                    payMessage.userName = PreferencesUtil.getPreferences(
                            "key-login-name", "");
                    payMessage.userPhone = PreferencesUtil.getPreferences(
                            "key-login-phone", "");
                    payMessage.productType = 2;
                    bundle.putSerializable("payMessage", payMessage);
                    projectIntent.putExtras(bundle);
                    startActivityForResult(projectIntent, NBespeakActivity.INTENT_CODE);
                }


            }
            @Override
            public void HairdresserToShopMap(BespeakHairdresserEntity bespeakHairdresserEntity) {
                HashMap<String, String> mapMsg = new HashMap<String, String>();
                mapMsg.put("服务地址", "服务地址");
                SalonLoading.getInstance();
                // The analytics event name is the FromEvent prefix of payMessage followed by a
                // fixed suffix.
                SalonLoading.MobclickAgentonEvent( HairdresserWorksActivity.this,  HairdresserWorksActivity.this.payMessage.FromEvent + "HdSelectionServiceAddrClick", mapMsg);


                Intent intent = new Intent(HairdresserWorksActivity.this, WebActivity.class);
                intent.putExtra("title",bespeakHairdresserEntity.shop.name);
                intent.putExtra("web_url", bespeakHairdresserEntity.shop.mapUrl);
                startActivity(intent);
            }
        });
        act_hw_xlv_hairdresser.setAdapter(hairdresserListAdapter);
        radioButton1 = ((RadioButton) findViewById(R.id.radioButton1));
        radioButton1.setOnClickListener(this);
        radioButton2 = ((RadioButton) findViewById(R.id.radioButton2));
        radioButton2.setOnClickListener(this);
        radioButton3 = ((RadioButton) findViewById(R.id.radioButton3));
        radioButton3.setOnClickListener(this);
    }

    /**
     * Only RESULT_OK results are handled. For codes 2, 3 and 16, the returned Intent must carry
     * extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Booking and request code 3 share one branch: when PayBackToFrame comes back
                // true, the flag is passed on to this screen's caller and this screen closes.
                case NBespeakActivity.INTENT_CODE:
                case 3:
                    Bundle bundle1 = data.getExtras();
                    boolean bool = bundle1.getBoolean("PayBackToFrame", false);
                    if (bool) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("PayBackToFrame", true);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    break;
                case FastLoginActivity.INTENT_CODE:
                    // The login screen returns its success flag under the "from" key; the
                    // hairdresser list reloads only if that is true and that tab is shown.
                    boolean login = data.getExtras()
                            .getBoolean("from", false);
                    if (login && type == 1) {
                        clearData();
                        bespeakHairdresserEntityListCache.clear();
                        bespeakHairdresserEntityList.clear();
                        hairdresserListAdapter.notifyDataSetInvalidated();
                        //刷新数据
                        page = 1;
                        getData(type, false);
                        hairdresserListAdapter.notifyDataSetInvalidated();
                    }
                    break;
                // Coupon results always reload the hairdresser list from page 1 while that tab is
                // shown.
                case HairCouponListActivity.INTENT_CODE:
                    if (type == 1) {
                        clearData();
                        bespeakHairdresserEntityListCache.clear();
                        bespeakHairdresserEntityList.clear();
                        hairdresserListAdapter.notifyDataSetInvalidated();
                        //刷新数据
                        page = 1;
                        getData(type, false);
                        hairdresserListAdapter.notifyDataSetInvalidated();
                    }
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Must run before setTitleType, which toggles these two menus without null checks;
     * setWidgetState keeps that order.
     */
    private void initHairdresserMenu() {
        hairdresser_title_menu = (LinearLayout) findViewById(R.id.hairdresser_title_menu);
        works_title_menu = (LinearLayout) findViewById(R.id.works_title_menu);

    }


    @Override
    protected void setWidgetState() {
        // Only in group mode does the left title area route its clicks to onClick, where it
        // finishes the screen.
        if (isGroupType) {
            common_title_layout_left.setOnClickListener(this);
        }
        common_title_llayout_works.setOnClickListener(this);
        common_title_llayout_hairdresser.setOnClickListener(this);
        act_hw_llayout_zh.setOnClickListener(this);
        act_hw_llayout_rq.setOnClickListener(this);
        act_hw_llayout_jg.setOnClickListener(this);
        initHairdresserMenu();
        // The first setTitleType call also triggers the first data load through setTopState.
        if (isShowHairdress) {
            setTitleType(TYPE_HAIRDRESSER);
        } else {
            setTitleType(TYPE_WORKS);
        }


        // Pull-to-refresh on the works list reloads page 1, replacing the current list, and also
        // refetches district and filter data.
        act_hw_xlv_works.setOnRefreshListener(new XListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                isHaveMore = true;
                isChange = true;
                getData(type, true);
                getDistrictData();
            }
        });

        act_hw_xlv_works.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more only fetches when the last page was full, no request is running and
                // the list is not empty; otherwise the footer is hidden.
                if (isHaveMore && !isLoading && productEntityList.size() > 0) {
                    page++;
                    getData(type, false);
                    act_hw_xlv_works.showOrHideFooter(true);
                } else {
                    act_hw_xlv_works.showOrHideFooter(false);
                }
            }
        });

        // Pull-to-refresh on the hairdresser list reloads page 1 with the current sort, location
        // and filters.
        act_hw_xlv_hairdresser.setOnRefreshListener(new XListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                page = 1;
                isHaveMore = true;
                isChange = true;
                getData(type, true);
            }
        });

        act_hw_xlv_hairdresser.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load the next page only when the last page was full, no request is in flight, and
                // something is already listed.
                if (isHaveMore && !isLoading && bespeakHairdresserEntityList.size() > 0) {
                    page++;
                    getData(type, false);
                    act_hw_xlv_hairdresser.showOrHideFooter(true);
                } else {
                    act_hw_xlv_hairdresser.showOrHideFooter(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radioButton1:
                // Each button toggles its own pane: a second tap closes it, otherwise the button
                // states switch and the pane is shown.
                if (iSelectRadio == 1) {
                    switchRadioButtonStatus(0);
                } else {
                    switchRadioButtonStatus(1);
                    showPopupWindow(1);
                }
                // The three label views are hidden whenever a popup button is tapped; the shop and
                // sort handlers still update their text.
                radioButton_back1.setVisibility(View.GONE);
                radioButton_back2.setVisibility(View.GONE);
                radioButton_back3.setVisibility(View.GONE);
                break;
            case R.id.radioButton2:
                if (iSelectRadio == 2) {
                    switchRadioButtonStatus(0);
                } else {
                    switchRadioButtonStatus(2);
                    showPopupWindow(2);
                }
                radioButton_back1.setVisibility(View.GONE);
                radioButton_back2.setVisibility(View.GONE);
                radioButton_back3.setVisibility(View.GONE);
                break;
            case R.id.radioButton3:
                if (iSelectRadio == 3) {
                    switchRadioButtonStatus(0);
                } else {
                    switchRadioButtonStatus(3);
                    showPopupWindow(3);
                }
                radioButton_back1.setVisibility(View.GONE);
                radioButton_back2.setVisibility(View.GONE);
                radioButton_back3.setVisibility(View.GONE);
                break;
            case R.id.act_hw_llayout_zh:
                // A repeat tap on the composite tab does nothing; switching to it always sorts
                // descending and reloads page 1, replacing the list.
                if (state != STATE_ZH) {
                    px = PX_JX;
                    state = STATE_ZH;
                    for (int i = 0; i < txts.length; i++) {
                        if (i == state) {
                            bgViews[i].setVisibility(View.VISIBLE);
                        } else {
                            bgViews[i].setVisibility(View.GONE);
                        }
                    }
                    page = 1;
                    isChange = true;
                    clearList();
                    getData(type, false);
                }
                break;
            case R.id.act_hw_llayout_rq:
                if (state != STATE_RQ) {
                    px = PX_JX;
                    state = STATE_RQ;

                    for (int i = 0; i < txts.length; i++) {
                        if (i == state) {
                            bgViews[i].setVisibility(View.VISIBLE);
                        } else {
                            bgViews[i].setVisibility(View.GONE);
                        }
                    }

                    page = 1;
                    isChange = true;
                    clearList();
                    getData(type, false);
                }
                break;
            case R.id.act_hw_llayout_jg:
                // The price tab goes through setTopState, so tapping it again reverses the
                // direction instead of being ignored.
                setTopState(STATE_JG);
                break;
            case R.id.common_title_layout_left:
                finish();
                break;
            case R.id.common_title_llayout_hairdresser:
                Lg.d("tg", "===clickH====11111");
                setTitleType(TYPE_HAIRDRESSER);
                break;
            case R.id.common_title_llayout_works:
                setTitleType(TYPE_WORKS);
                break;
            // The OK button confirms the filter: every event's isSelected is copied into
            // lastSelected before the popup closes.
            case R.id.text_popo_menu_scr_ok:
                if (!CheckUtil.isEmpty(filterListEntity)) {
                    if (!CheckUtil.isEmpty(filterListEntity.list)) {
                        for (int i = 0; i < filterListEntity.list.size(); i++) {
                            for (int isub = 0; isub < filterListEntity.list.get(i).eventList.size(); isub++) {
                                filterListEntity.list.get(i).eventList.get(isub).lastSelected =
                                        filterListEntity.list.get(i).eventList.get(isub).isSelected;
                            }
                        }
                    }
                }

                // This must come after the confirm loop, because it calls clearChoose, which while
                // the popup shows copies lastSelected back into isSelected and would otherwise
                // undo the new ticks.
                switchRadioButtonStatus(0);

                getAllListData();
                break;
            // Any other id, such as the popup's bottom area, simply closes the popup and resets
            // the buttons.
            default:
                switchRadioButtonStatus(0);
                break;
        }

    }

    /**
     * Sets the active works tab and its direction: tapping the active tab flips px, and a new tab
     * starts descending; for example, price descending, tapped again, becomes ascending and then
     * descending. It then loads page 1, replacing the list.
     */
    private void setTopState(int tempState) {
        if (state == tempState) {
            px = (px == PX_JX) ? PX_SX : PX_JX;
        } else {
            px = PX_JX;
        }
        state = tempState;

        for (int i = 0; i < txts.length; i++) {
            if (i == state) {
                bgViews[i].setVisibility(View.VISIBLE);
                views[i].setBackgroundResource(px == PX_SX ? R.drawable.icon_sort_up : R.drawable.icon_sort_down);
            } else {
                bgViews[i].setVisibility(View.GONE);
            }
        }

        page = 1;
        isChange = true;
        clearList();
        getData(type, false);
    }


    public boolean isGroupType = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In group mode a first back press shows a toast, and a second within 2000 ms ends the
        // process; for example, presses at t and t+1500 exit, while t and t+2500 only toast twice.
        // Outside group mode back just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isGroupType) {
                if ((System.currentTimeMillis() - back_time) > 2000) {
                    ToastUtil.toast(getResources().getString(R.string.exit_info));
                    back_time = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            } else {
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * toast.
     */
    private long back_time = 0;


    /**
     * Switching tabs restyles the title, shows the works sort bar or the hairdresser menu (the
     * price tab only for works) and closes any open popup; choosing the tab already shown does
     * nothing.
     */
    private void setTitleType(int tempType) {
        if (type != tempType) {
            type = tempType;
            if (type == TYPE_WORKS) {
                common_title_llayout_hairdresser.setBackgroundColor(getResources().getColor(R.color.transparent));
                common_title_llayout_works
                        .setBackgroundResource(R.drawable.act_hairdrresser_works_tab_bg_selected);
                common_title_works_txt.setTextColor(getResources().getColor(R.color.black));
                common_title_hairdresser_txt.setTextColor(getResources().getColor(R.color.white));
                findViewById(R.id.act_hairdress_works_bg).setBackgroundColor(getResources().getColor(R.color.white));
                act_hw_llayout_jg.setVisibility(View.VISIBLE);

                hairdresser_title_menu.setVisibility(View.GONE);
                works_title_menu.setVisibility(View.VISIBLE);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                findViewById(R.id.act_hairdress_title_back_layout).setVisibility(View.GONE);
                findViewById(R.id.act_hairdresser_works_sort_bg).setVisibility(View.VISIBLE);

            } else {
                common_title_llayout_hairdresser
                        .setBackgroundResource(R.drawable.act_hairdrresser_works_tab_bg_selected);
                common_title_llayout_works
                                .setBackgroundColor(getResources().getColor(R.color.transparent));
                common_title_works_txt.setTextColor(getResources().getColor(R.color.white));
                common_title_hairdresser_txt.setTextColor(getResources().getColor(R.color.black));
                act_hw_llayout_jg.setVisibility(View.GONE);

                hairdresser_title_menu.setVisibility(View.VISIBLE);
                works_title_menu.setVisibility(View.GONE);

                findViewById(R.id.act_hairdress_title_back_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.act_hairdresser_works_sort_bg).setVisibility(View.GONE);
                findViewById(R.id.act_hairdress_works_bg).setBackgroundColor(getResources().getColor(R.color.act_hw_bg));
            }
            // px becomes -1 so that setTopState, if the composite tab is already active, flips it
            // to PX_JX rather than ascending; if another tab was active it resets to PX_JX anyway.
            px = -1;
            page = 1;
            isHaveMore = true;
            setTopState(STATE_ZH);
        }
    }

    /**
     * Shows only the list of the given type and fetches its data; page, sort and filters must be
     * set before the call.
     */
    private void getData(int type, boolean isRefresh) {
        if (type == TYPE_WORKS) {
            act_hw_xlv_works.setVisibility(View.VISIBLE);
            act_hw_xlv_hairdresser.setVisibility(View.GONE);
            getWorksData(isRefresh);
        } else {
            act_hw_xlv_works.setVisibility(View.GONE);
            act_hw_xlv_hairdresser.setVisibility(View.VISIBLE);
            getHairdresserData(isRefresh);
        }
        isFirst = false;
    }

    /**
     * Loads one page of works using the sort from state and the direction from px; the callback
     * advances paging, drops type 2 items and appends, or replaces the list when isChange is set.
     */
    public void getWorksData(boolean isRefresh) {
        isLoading = true;
        // This local sort shadows the field, so works requests never change the hairdresser sort.
        String sort = "composite";
        switch (state) {
            case STATE_ZH:
                sort = "composite";
                break;
            case STATE_RQ:
                sort = "popularity";
                break;
            case STATE_JG:
                sort = "price";
                break;

            default:
                break;
        }

        String order;
        if (px == PX_JX) {
            order = "desc";
        } else {
            order = "asc";
        }
        // A refresh only hides the footer; a non-refresh load of page 1 also clears the adapter at
        // once, so old items vanish before the response.
        if (isRefresh) {
            act_hw_xlv_works.showOrHideFooter(false);
        } else {
            if (page == 1) {
                worksAdapter.clearData();
                act_hw_xlv_works.showOrHideFooter(true);
            }
        }
        SalonLoading.getInstance().get_product_cp(HairdresserWorksActivity.this, false, sort, order, page, PAGE_SIZE, 0L, 0L, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                act_hw_xlv_works.stopRefresh();
                isLoading = false;

                if (!CheckUtil.isEmpty(e)) {
                    Lg.e(e.toString());
                    // On error the page number goes back by one, so the next load-more asks for
                    // the same page again; page 1 is left unchanged.
                    if (page > 1) {
                        page--;
                    }
                } else {
                    if (!CheckUtil.isEmpty(result)) {
                        Lg.d("tg", "HaridresserWorksActivity.result===>" + result);
                        List<ProductEntity> templist = ProductEntity.getProductEntityList(result);
                        if (!CheckUtil.isEmpty(templist)) {
                            // Paging is decided on the raw size, before type 2 items are removed,
                            // so a full page of 20 still allows more even if some are dropped.
                            if (templist.size() < PAGE_SIZE) {
                                isHaveMore = false;
                                act_hw_xlv_works.showOrHideFooter(false);
                            } else {
                                isHaveMore = true;
                                act_hw_xlv_works.showOrHideFooter(true);
                            }
                            // 去掉 type == 2 的作品
                            for (int i = 0; i < templist.size(); i++) {
                                // The index steps back after each removal so the shifted next item
                                // is not skipped; for types [1,2,2,1], i=1 removes one, returns to
                                // 1 and removes the next, leaving [1,1].
                                if (templist.get(i).type == 2) {
                                    templist.remove(i);
                                    i = i - 1;
                                }

                            }
                            // The first response after a reset replaces the accumulated list;
                            // later pages append to it.
                            if (isChange) {
                                productEntityList.clear();
                                isChange = false;
                            }
                            productEntityList.addAll(templist);
                            worksAdapter.resetData(productEntityList);

                        } else {
                            isHaveMore = false;
                            act_hw_xlv_works.showOrHideFooter(false);
                        }
                    } else {
                        isHaveMore = false;
                        act_hw_xlv_works.showOrHideFooter(false);
                    }
                }
            }
        });
    }

    /**
     * True only when the first sort entry is chosen and the first district's selected shop index
     * is 0; the result is passed to the hairdresser adapter with each reset.
     */
    private boolean getLastShowStatus() {
        return (!allListItemEntrties.isEmpty() && !districtEntity
                .isEmpty() && allListItemEntrties.get(0).isChoose && districtEntity.get(0).iSelectItem == 0);
    }

    /**
     * Loads one hairdresser page with the field values of sort, order, size, districtId, shopId
     * and eventIds; an empty first page clears the list, other pages append to it, or replace it
     * when isChange is set.
     */
    private void getHairdresserData(boolean isRefresh) {
        if (isRefresh) {
            act_hw_xlv_hairdresser.showOrHideFooter(false);
        } else {
            if (page == 1) {
                hairdresserListAdapter.clearData();
                act_hw_xlv_hairdresser.showOrHideFooter(true);
            }
        }
        isLoading = true;
        SalonLoading.getInstance().get_hairdresserList_cp(
                this, false, sort, order, page, size, districtId, shopId, eventIds,
                new SalonRequest.SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                        isLoading = false;
                        act_hw_xlv_hairdresser.stopRefresh();
                        if (!CheckUtil.isEmpty(e)) {
                            Log.d("error", "exception==" + e);
                        } else if (!CheckUtil.isEmpty(result)) {
                            Log.d("result", "result==" + result);
                            // A 401 response leaves the list and paging flags unchanged.
                            if (code != 401) {
                                List<BespeakHairdresserEntity> templist = BespeakHairdresserEntity.getListData(result);
                                // An empty first page means nothing matches the current filters,
                                // so both lists are emptied and the adapter shows the empty state.
                                if (templist.size() == 0 && page == 1) {
                                    isEnd = true;
                                    bespeakHairdresserEntityListCache.clear();
                                    bespeakHairdresserEntityList.clear();
                                    hairdresserListAdapter.resetData(bespeakHairdresserEntityList, getLastShowStatus());
                                    act_hw_xlv_hairdresser.showOrHideFooter(false);
                                } else {
                                    // Same page-size rule as the works list: fewer than 20 items
                                    // means no further pages.
                                    if (templist.size() < PAGE_SIZE) {
                                        isHaveMore = false;
                                        act_hw_xlv_hairdresser.showOrHideFooter(false);
                                    } else {
                                        isHaveMore = true;
                                        act_hw_xlv_hairdresser.showOrHideFooter(true);
                                    }
                                    if (isChange) {
                                        bespeakHairdresserEntityList.clear();
                                        isChange = false;
                                    }
                                    bespeakHairdresserEntityList.addAll(templist);
                                    hairdresserListAdapter.resetData(bespeakHairdresserEntityList, getLastShowStatus());

                                }
                            }
                        } else {
                            isEnd = true;
                            act_hw_xlv_hairdresser.showOrHideFooter(false);
                        }
                    }
                });
    }

    /**
     * Empties only the backing lists; the adapters are cleared by the page-1 path of the next load
     * or reset by its response.
     */
    private void clearList() {
        bespeakHairdresserEntityListCache.clear();
        bespeakHairdresserEntityList.clear();
        productEntityListCache.clear();
        productEntityList.clear();
    }

    /**
     * A single full-screen, non-focusable popup is created once; showPopupWindow switches which
     * pane in it is visible.
     */
    private void initPoputWindow() {
        popupWindowView = LayoutInflater.from(this).inflate(
                R.layout.pop_hairdresser_list_menu, null);
        popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
    }

    /**
     * Shows one pane: 1 location (district and shop lists), 2 sort list, any other value the
     * filter list. It attaches their adapters and anchors the popup below the menu bar.
     */
    private void showPopupWindow(int type) {
        popupWindowView.findViewById(R.id.popo_menu_bottom_img)
                .setOnClickListener(HairdresserWorksActivity.this);

        if (type == 1) {
            popupWindowView.findViewById(R.id.popo_menu_hairdresser_shop_lay)
                    .setVisibility(View.VISIBLE);
            popupWindowView.findViewById(R.id.popo_menu_hairdresser_all_lay)
                    .setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.lay_popo_menu_hairdresser_scr)
                    .setVisibility(View.GONE);
            popo_menu_hairdresser_list_menu = ((XListView) popupWindowView
                    .findViewById(R.id.popo_menu_hairdresser_list_menu));
            popo_menu_hairdresser_list_menu.setAdapter(MenuListItemAdapter);
            popo_menu_hairdresser_list_menu.showOrHideFooter(false);
            popo_menu_hairdresser_shop_list = ((XListView) popupWindowView
                    .findViewById(R.id.popo_menu_hairdresser_shop_list));
            popo_menu_hairdresser_shop_list.setAdapter(shopListItemAdapter);
            popo_menu_hairdresser_shop_list.showOrHideFooter(false);

        } else if (type == 2) {
            popupWindowView.findViewById(R.id.popo_menu_hairdresser_shop_lay)
                    .setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.popo_menu_hairdresser_all_lay)
                    .setVisibility(View.VISIBLE);
            popupWindowView.findViewById(R.id.lay_popo_menu_hairdresser_scr)
                    .setVisibility(View.GONE);
            popo_menu_hairdresser_all_list = ((XListView) popupWindowView
                    .findViewById(R.id.popo_menu_hairdresser_all_list));
            popo_menu_hairdresser_all_list.setAdapter(allListItemAdapter);
            popo_menu_hairdresser_all_list.showOrHideFooter(false);
        } else {
            popupWindowView.findViewById(R.id.popo_menu_hairdresser_shop_lay)
                    .setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.popo_menu_hairdresser_all_lay)
                    .setVisibility(View.GONE);
            popupWindowView.findViewById(R.id.lay_popo_menu_hairdresser_scr)
                    .setVisibility(View.VISIBLE);
            // The filter adapter and list are created on the first show only; later shows just
            // give the adapter the current filterListEntity.
            if (CheckUtil.isEmpty(hairdresserScrChooseAdapter)) {
                hairdresserScrChooseAdapter = new HairdresserScrChooseAdapter(
                        HairdresserWorksActivity.this,
                        new HairdresserScrChooseAdapter.ChooseAdapterInterface() {
                            @Override
                            public boolean isChileSelectd(int groupPos, int childPos) {
                                hairdresserScrChooseAdapter.notifyDataSetChanged();
                                return false;
                            }
                        });
            }
            hairdresserScrChooseAdapter.setList(filterListEntity);
            if (CheckUtil.isEmpty(list_popo_menu_hairdresser_scr)) {
                list_popo_menu_hairdresser_scr = ((ExpandableListView) popupWindowView
                        .findViewById(R.id.list_popo_menu_hairdresser_scr));
                text_popo_menu_scr_ok =
                        (TextView) popupWindowView.findViewById(R.id.text_popo_menu_scr_ok);
                list_popo_menu_hairdresser_scr.setAdapter(hairdresserScrChooseAdapter);
                list_popo_menu_hairdresser_scr.setGroupIndicator(null);
            }
            text_popo_menu_scr_ok.setOnClickListener(this);
            if (!CheckUtil.isEmpty(filterListEntity)) {
                if (!CheckUtil.isEmpty(filterListEntity.list)) {
                    for (int i = 0; i < filterListEntity.list.size(); i++) {
                        list_popo_menu_hairdresser_scr.expandGroup(i);
                    }
                }
            }
            // Returning true consumes group clicks, so the groups expanded above cannot be
            // collapsed.
            list_popo_menu_hairdresser_scr.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
        }
        popupWindow.showAsDropDown(findViewById(R.id.ll_hairdresserwork));
    }

    /**
     * 得到全部列表 对应的数据
     */
    private void getAllListData() {
        // Reloads page 1 of the hairdresser list with the chosen sort entry and the ticked filter
        // events, replacing the current list.
        clearData();
        isChange = true;
        page = 1;
        size = PAGE_SIZE;
        sort = allListItemEntrties.get(iAllListChooseItem).sort;
        order = allListItemEntrties.get(iAllListChooseItem).order;
        // eventIds are rebuilt from isSelected, so ticks the user has not confirmed are sent too
        // when this runs while the popup is open.
        eventIds.clear();
        if (!CheckUtil.isEmpty(filterListEntity)) {
            if (!CheckUtil.isEmpty(filterListEntity.list)) {
                for (int i = 0; i < filterListEntity.list.size(); i++) {
                    for (int isub = 0; isub < filterListEntity.list.get(i).eventList.size(); isub++) {
                        if (filterListEntity.list.get(i).eventList.get(isub).isSelected) {
                            eventIds.add(filterListEntity.list.get(i).eventList.get(isub).eventId);
                        }
                    }
                }
            }
        }
        // The filter button is drawn red while any event id is selected, and black otherwise.
        if (CheckUtil.isEmpty(eventIds)) {
            radioButton3.setTextColor(getResources().getColor(R.color.black));
            setDrawable(getResources().getDrawable(R.drawable.act_hairdresser_works_pop_arrow), radioButton3);
        } else {
            radioButton3.setTextColor(getResources().getColor(R.color.main_color_red_color));
            setDrawable(getResources().getDrawable(R.drawable.act_hairdresser_works_pop_redarrow), radioButton3);
        }
        // Calls getHairdresserData directly, so neither list's visibility changes; the callers run
        // it from the hairdresser tab.
        getHairdresserData(false);
    }


    private void clearData() {

    }

    /**
     * @param iswitch (0:全部收起; 1：门店; 2:综合排序; 3： 筛选)
     */
    private void switchRadioButtonStatus(int iswitch) {
        // Loads the arrow icons the first time they are needed. Every case starts with clearChoose
        // to drop unconfirmed filter ticks; cases 0 and default close the popup, while 1 to 3
        // leave showing it to the caller.
        if (CheckUtil.isEmpty(act_hairdresser_works__pop_pinkarrow)
                || CheckUtil.isEmpty(act_hairdresser_works__pop_arrow)) {
            getDrawable();
        }
        switch (iswitch) {
            case 0:
                clearChoose();
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                setDrawable(act_hairdresser_works__pop_arrow, radioButton1);
                setDrawable(act_hairdresser_works__pop_arrow, radioButton2);
                if (CheckUtil.isEmpty(eventIds)) {
                    setDrawable(act_hairdresser_works__pop_arrow, radioButton3);
                } else {
                    setDrawable(act_hairdresser_works_pop_redarrow, radioButton3);
                }
                popupWindow.dismiss();
                break;

            case 1:
                clearChoose();
                radioButton1.setChecked(true);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);

                setDrawable(act_hairdresser_works__pop_pinkarrow,
                        radioButton1);
                setDrawable(act_hairdresser_works__pop_arrow,
                        radioButton2);
                if (CheckUtil.isEmpty(eventIds)) {
                    setDrawable(act_hairdresser_works__pop_arrow, radioButton3);
                } else {
                    setDrawable(act_hairdresser_works_pop_redarrow,
                            radioButton3);
                }
                break;

            case 2:
                clearChoose();
                radioButton1.setChecked(false);
                radioButton2.setChecked(true);
                radioButton3.setChecked(false);
                setDrawable(act_hairdresser_works__pop_pinkarrow,
                        radioButton2);
                setDrawable(act_hairdresser_works__pop_arrow,
                        radioButton1);
                if (CheckUtil.isEmpty(eventIds)) {
                    setDrawable(act_hairdresser_works__pop_arrow, radioButton3);
                } else {
                    setDrawable(act_hairdresser_works_pop_redarrow,
                            radioButton3);
                }
                break;
            case 3:
                clearChoose();
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(true);
                if (CheckUtil.isEmpty(eventIds)) {
                    setDrawable(act_hairdresser_works__pop_pinkarrow, radioButton3);
                } else {
                    setDrawable(act_hairdresser_works_pop_redpinkarrow,
                            radioButton3);
                }
                setDrawable(act_hairdresser_works__pop_arrow, radioButton2);
                setDrawable(act_hairdresser_works__pop_arrow, radioButton1);
                break;

            default:
                clearChoose();
                radioButton1.setChecked(false);
                radioButton2.setChecked(false);
                radioButton3.setChecked(false);
                setDrawable(act_hairdresser_works__pop_arrow, radioButton1);
                setDrawable(act_hairdresser_works__pop_arrow, radioButton2);
                if (CheckUtil.isEmpty(eventIds)) {
                    setDrawable(act_hairdresser_works__pop_arrow, radioButton3);
                } else {
                    setDrawable(act_hairdresser_works_pop_redarrow, radioButton3);
                }
                popupWindow.dismiss();
                break;
        }
        iSelectRadio = iswitch;
    }

    /**
     * Only while the popup is showing, each event's isSelected is reset to its confirmed
     * lastSelected value.
     */
    private void clearChoose() {
        if (popupWindow.isShowing()) {
            if (!CheckUtil.isEmpty(filterListEntity)) {
                if (!CheckUtil.isEmpty(filterListEntity.list)) {
                    for (int i = 0; i < filterListEntity.list.size(); i++) {
                        for (int isub = 0; isub < filterListEntity.list.get(i).eventList.size(); isub++) {
                            filterListEntity.list.get(i).eventList.get(isub).isSelected =
                                    filterListEntity.list.get(i).eventList.get(isub).lastSelected;
                        }
                    }
                }
            }
        }
    }

    private void getDrawable() {
        act_hairdresser_works__pop_pinkarrow = getResources().getDrawable(
                R.drawable.act_hairdresser_works__pop_pinkarrow);
        act_hairdresser_works__pop_arrow = getResources().getDrawable(
                R.drawable.act_hairdresser_works__pop_arrow);
        act_hairdresser_works_pop_redpinkarrow = getResources().getDrawable(
                R.drawable.act_hairdresser_works_pop_redpinkarrow);
        act_hairdresser_works_pop_redarrow = getResources().getDrawable(
                R.drawable.act_hairdresser_works_pop_redarrow);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; the icon goes on the right side.
     */
    private void setDrawable(Drawable drawable, RadioButton radioButton) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 得到区域数据
     */
    private void getDistrictData() {
        // Replaces districtEntity only on a 200 response with a body; the popup adapters pick it
        // up the next time they are redrawn.
        SalonLoading.getInstance().get_district_list(this, false, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                switch (code) {
                    case 200:
                        if (!CheckUtil.isEmpty(result)) {
                            districtEntity = DistrictEntity.getEntityList(result);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Each successful filter response replaces filterListEntity and then marks as selected and
        // confirmed every event whose id is already in eventIds, so active filters survive the
        // reload.
        SalonLoading.getInstance().get_filter_list(this, false, new SalonRequest.SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String result, boolean isCache) {
                switch (code) {
                    case 200:
                        if (!CheckUtil.isEmpty(result) && CheckUtil.isEmpty(e)) {
                            filterListEntity = FilterListEntity.getObjectData(result);
                            for (int i = 0; i < filterListEntity.list.size(); i++) {
                                for (int j = 0; j < filterListEntity.list.get(i).eventList.size(); j++) {
                                    if (!CheckUtil.isEmpty(eventIds)) {
                                        for (int z = 0; z < eventIds.size(); z++) {
                                            if (eventIds.get(z).compareTo(filterListEntity.list.get(i).eventList.get(j).eventId) == 0) {
                                                filterListEntity.list.get(i).eventList.get(j).isSelected = true;
                                                filterListEntity.list.get(i).eventList.get(j).lastSelected = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 判断是否有网络连接
     *
     * @return
     */
    private boolean isNetWork() {
        // Counts a network that is still connecting as available.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
     *
     * @return true 表示开启
     */
    private boolean isGpsWork() {
        // Either the GPS or the network location provider being enabled counts as location on.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean GPS_status = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean NETWORK_status = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (GPS_status || NETWORK_status) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers the listener on the "gps" or "lbs" providers reported as enabled, with the
     * interval and distance given here; the listener stops location after its first result.
     */
    private void initAmap() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        List<String> providers = mLocationManagerProxy.getProviders(true);
        for (String provider : providers) {
            if ("gps".equals(provider) || "lbs".equals(provider)) {
                mLocationManagerProxy.requestLocationData(provider, -1L, 15.0F,
                        aMapLocationListener);
            }
        }
    }

    /**
     * Safe to call repeatedly: the listener and onDestroy both call it, and the proxy field is
     * always cleared.
     */
    private void stopLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(aMapLocationListener);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    /**
     * Stops any pending location request before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    /**
     * 对话框
     *
     * @param title       标题
     * @param message     内容
     * @param leftButton  左边文字
     * @param rightButton 右边文字
     */
    private void showSetGpsDialog(String title, String message, String leftButton, String rightButton) {
        // Both buttons reload the hairdresser list with the current sort choice right away;
        // confirm also opens the system location settings, and the reload does not wait for the
        // user to return.
        DialogInfoEntity e = new DialogInfoEntity(title, message, leftButton, rightButton);
        DialogUtil.getInstance().showCommonDialog(this, e, new DialogUtil.CommonDialogListener() {
            @Override
            public void clickCancel() {
                getAllListData();
                allListItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void clickConfirm() {
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                getAllListData();
                allListItemAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * One sort-menu entry: its label, whether it is chosen, the sort and order sent to the server,
     * and an id that is also used as the analytics event name.
     */
    private class AllListItemEntrty {
    	public String name = "";
        public boolean isChoose = false;
        public String sort = "composite";
        public String order = "DESC";
        public String id;

        public AllListItemEntrty(String name, boolean chosen, String sort, String order, String id) {
            this.name = name;
            this.isChoose = chosen;
            this.sort = sort;
            this.order = order;
            this.id = id;
        }

        public AllListItemEntrty() {

        }

        /**
         * The order of entries matters: the click handler treats index 1 as the nearest sort, and
         * getLastShowStatus checks index 0; the first entry starts out chosen.
         */
        public void getAllList() {
            allListItemEntrties.clear();
            allListItemEntrties.add(new AllListItemEntrty("综合排序", true, "composite", "DESC", "HdListGeneralSortClick"));
            allListItemEntrties.add(new AllListItemEntrty("离我最近", false, "distance", "ASC", "HdListNearestSortClick"));
            allListItemEntrties.add(new AllListItemEntrty("订单最多", false, "popularity", "DESC", "HdListMostOrderSortClick"));
            allListItemEntrties.add(new AllListItemEntrty("价格最低", false, "price", "ASC", "HdListPriceAscSortClick"));
            allListItemEntrties.add(new AllListItemEntrty("价格最高", false, "price", "DESC", "HdListPriceDesSortClick"));
        }
    }

    /**
     * After a restore the three popup buttons show their default labels again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        radioButton1.setText("全部门店");
        radioButton2.setText("综合排序");
        radioButton3.setText("筛选");
    }

}
