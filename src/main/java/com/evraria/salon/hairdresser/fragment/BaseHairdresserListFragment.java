/*
 * Shows a paged, filterable list of hairdressers, with filters for district, shop or distance,
 * sort order, event tags, a keyword and a tapped search recommendation. handleArgs turns the
 * fragment arguments into the shared filter fields. getParams turns those fields into query
 * parameters, and loadHairdresserList sends them along with the paging indexes. The first page of
 * a response replaces queryFilterModel and the recommendation tags, and updateFilterBar then
 * refreshes the bar's titles from the server lists. The filter dialogs, opened from the bar, write
 * back into the same fields and clear the adapter. The bar stays disabled until a request first
 * succeeds.
 */
package com.evraria.salon.hairdresser.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.booking.fragment.BookingFragment;
import com.evraria.salon.hairdresser.view.DistrictFilterDialog;
import com.evraria.salon.hairdresser.view.EventFilterDialog;
import com.evraria.salon.hairdresser.view.HairdresserListItemView;
import com.evraria.salon.hairdresser.view.SortFilterDialog;
import com.evraria.salon.model.DistrictModel;
import com.evraria.salon.model.EventListModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.HairdresserSearcherResultModel;
import com.evraria.salon.model.QueryFilterModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.model.SortModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.FilterBar;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields below hold the current filter selection and are shared by handleArgs, getParams,
 * updateFilterBar and the dialog listeners, so a new filter has to be handled in each of those
 * places.
 */
public abstract class BaseHairdresserListFragment extends BaseListFragment {
    @InjectView(R.id.filter_bar)
    protected FilterBar mFilterBar;
    @InjectView(R.id.recommend)
    TagFlowLayout recommendFlowLayout;
    @InjectView(R.id.tip)
    TextView tipTextView;

    /**
     * These tags identify the three filter bar items when they are added, in the click dispatch,
     * and in setItemTitle and findViewWithTag lookups, so each value must stay distinct.
     */
    public static final String FILTER_DISTRICT = "district";
    public static final String FILTER_SORT = "sort";
    public static final String FILTER_EVENT = "event";

    /**
     * getParams reads orderTime and orderDay from this object; an orderTime of -1 leaves both out
     * of the request.
     */
    PayMessage payMessage;
    String keyword;  //搜索的关键字

    /**
     * Starts as an empty model and is replaced by the server's filter data from each first-page
     * response; the dialogs read their option lists from it.
     */
    QueryFilterModel queryFilterModel = new QueryFilterModel();

    DistrictModel currentDistrict = DistrictModel.getDefault(); //当前选中的行政区数据
    /**
     * Holds a ShopModel, a DistanceModel or null; the runtime type decides whether getParams sends
     * shopId or distance and which title getFilterDistrictText shows.
     */
    BaseModel currentShopOrDistance;       //选中的店铺或者距离
    SortModel currentSort = SortModel.getDefault();      //当前选中的排序

    HairdresserListAdapter hairdresserListAdapter;

    /**
     * Event ids sent as a comma-joined eventIds parameter; it may be filled from two arguments,
     * and duplicates are kept.
     */
    List<String> selectedEventIds = new ArrayList<>();
    /**
     * Set only when a recommendation tag with a non-empty id is tapped; getParams then sends its
     * type and id.
     */
    HairdresserSearcherResultModel.RecommendSearchModel recommendSearchModel;

    /**
     * These three come only from the arguments and are passed through to the request unchanged
     * when non-empty.
     */
    String priceId;
    String priceType;
    String cardId;

    @Override
    public void handleArgs() {
        // Arguments are applied in a fixed order, and later ones overwrite earlier ones: with
        // shopid=12 and distance=3, currentShopOrDistance ends as a DistanceModel with value 3.0
        // and the district is reset to the nearby model.
        payMessage = getSerializableParam("paymessage", PayMessage.class);
        keyword = getStringParam("keyword");
        String districtId = getStringParam("districtid");
        // An empty or missing districtid keeps the default district.
        if (!TextUtils.isEmpty(districtId)) {
            //如果区域ID不为空，把区域ID转成对象
            currentDistrict = new DistrictModel();
            currentDistrict.districtId = districtId;
        }
        String shopId = getStringParam("shopid");
        if (!TextUtils.isEmpty(shopId)) {
            //如果店铺不为空，把店铺转成对象
            currentShopOrDistance = new ShopModel();
            ((ShopModel) currentShopOrDistance).id = shopId;
        }

        String distance = getStringParam("distance");
        if (!TextUtils.isEmpty(distance)) {
            try {
                // A value that can't be parsed, such as "abc", throws here, so the district and
                // the shop from shopid stay as they were.
                float value = Float.parseFloat(distance);
                currentShopOrDistance = new QueryFilterModel.DistanceModel();
                ((QueryFilterModel.DistanceModel) currentShopOrDistance).value = value;
                currentDistrict = DistrictModel.getNearby();
            } catch (Exception e) {
            }
            //如果距离不为空，把距离转成对象
        }
        String sort = getStringParam("sort");
        if (!TextUtils.isEmpty(sort)) {
            try {
                // A non-integer sort argument is swallowed by the catch, and the default sort
                // stays in place.
                int type = Integer.parseInt(sort);
                currentSort = new SortModel();
                currentSort.type = type;
            } catch (Exception e) {
            }
            //如果排序不为空，更改默认排序方式
        }
        String eventids = getStringParam("eventids");
        if (!TextUtils.isEmpty(eventids)) {
            // Appends to any existing ids rather than replacing them, so eventids and eventid can
            // both contribute.
            selectedEventIds.addAll(Collection2Utils.toArrayList(eventids, ","));
            //如果活动ID不为空，保存活动ID列表
        }

        String eventid = getStringParam("eventid");
        if (!TextUtils.isEmpty(eventid)) {
            // An underscore counts only past index 0: "3_5" is split on underscores into 3 and 5,
            // while "_3" has its underscore at index 0 and goes to the comma split.
            if (eventid.indexOf("_") > 0) {
                selectedEventIds.addAll(Collection2Utils.toArrayList(eventid, "_"));
            }
            else {
                selectedEventIds.addAll(Collection2Utils.toArrayList(eventid, ","));
            }
            //如果活动ID不为空，保存活动ID列表
        }

        String priceid = getStringParam("priceid");
        if (!TextUtils.isEmpty(priceid)) {
            this.priceId = priceid;
        }

        String pricetype = getStringParam("pricetype");
        if (!TextUtils.isEmpty(pricetype)) {
            this.priceType = pricetype;
        }

        String cardid = getStringParam("cardid");
        if (!TextUtils.isEmpty(cardid)) {
            this.cardId = cardid;
        }
    }

    /**
     * Builds a fresh map from the current fields on each call, and a key is absent whenever its
     * value is empty, so a cleared filter simply drops out of the next request.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // A district whose id equals this literal is not sent as districtId at all.
        if (currentDistrict != null && !"_&$#_".equals(currentDistrict.districtId)) {
            map.put("districtId", currentDistrict.districtId);
        }
        if (currentShopOrDistance instanceof ShopModel) {
            map.put("shopId", ((ShopModel) currentShopOrDistance).id);
        }
        else if (currentShopOrDistance instanceof QueryFilterModel.DistanceModel) {
            // The float is turned into text by concatenation, so a value of 3 is sent as "3.0".
            map.put("distance", ((QueryFilterModel.DistanceModel) currentShopOrDistance).value + "");
        }
        if (currentSort != null) {
            map.put("sort", currentSort.getType() + "");
        }
        if (!Collection2Utils.isEmpty(selectedEventIds)) {
            // For example, the ids [3, 5] are sent as eventIds=3,5.
            map.put("eventIds", Collection2Utils.toStr(selectedEventIds, ","));
        }
        if (payMessage.orderTime != -1) {
            map.put("orderTime", payMessage.orderTime + "");
            map.put("orderDay", payMessage.orderDay);
        }
        if (!TextUtils.isEmpty(keyword)) {
            try {
                // The keyword is URL-encoded as UTF-8 before it goes into the map; a space becomes
                // "+". Java guarantees UTF-8 support, so the catch does not fire for this charset.
                map.put("keywords", URLEncoder.encode(keyword, "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }

        if (!TextUtils.isEmpty(priceId)) {
            map.put("priceId", priceId);
        }

        if (!TextUtils.isEmpty(priceType)) {
            map.put("priceType", priceType);
        }

        // The recommendation type and id are sent together, and only when the id is non-empty.
        if (recommendSearchModel != null && !TextUtils.isEmpty(recommendSearchModel.id)) {
            map.put("searchRecommType", recommendSearchModel.type + "");
            map.put("searchRecommId", recommendSearchModel.id);
        }

        if (!TextUtils.isEmpty(cardId)) {
            map.put("cardId", cardId);
        }

        return map;
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.base_hairdresser_list_fragment, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item at this position may not be a hairdresser model, so the instanceof check skips
        // any other kind of row.
        Object o = parent.getItemAtPosition(position);
        if (o instanceof HairdresserModel) {
            HairdresserModel hairdresserModel = (HairdresserModel) o;
            Bundle bundle = new Bundle();
            bundle.putSerializable("hairdressermodel", hairdresserModel);
            bundle.putSerializable("paymessage", payMessage);
            // The search keyword goes on to the next screen under the key "keywords", alongside
            // the payment message.
            bundle.putString("keywords", keyword);

            // Offline hairdressers open the invalid-hairdresser list instead of the detail screen,
            // using the same bundle.
            if (hairdresserModel.isOffline()) {
                startFragment(InvalidHairdresserListFragment.class,bundle);
            }
            else {
                startFragment(HairdresserDetailFragment.class, bundle);
            }
        }
    }

    @Override
    public void setupView() {
        // The recommendation tags stay hidden until a first-page response supplies some through
        // setRecommendFlowLayout.
        recommendFlowLayout.setVisibility(View.GONE);
        initFilterBar();
        mListView.setDividerHeight(0);
        // Goes through createAdapter so that subclasses can provide their own adapter subclass.
        hairdresserListAdapter = createAdapter();
        mListView.setAdapter(hairdresserListAdapter);
    }

    /**
     * Returns the shop name or the distance name when one is selected, and the district name when
     * neither is; any other BaseModel type falls back to the default district's name.
     */
    String getFilterDistrictText(DistrictModel district, BaseModel shopOrDistance) {
        if (shopOrDistance == null) {
            return district.districtName;
        }
        if (shopOrDistance instanceof ShopModel) {
            return ((ShopModel) shopOrDistance).name;
        }
        if (shopOrDistance instanceof QueryFilterModel.DistanceModel) {
            return ((QueryFilterModel.DistanceModel) shopOrDistance).name;
        }
        return DistrictModel.getDefault().districtName;
    }

    /**
     * Shows a toast when the location is invalid and returns whether it is valid; the listeners
     * use it to refuse distance-based choices.
     */
    boolean checkLocation(){
        if (!locationService().location().isValid()) {
            ToastUtils.toast("定位失败，该功能暂不可用");
        }
        return locationService().location().isValid();
    }

    @Override
    protected void onPullToRefresh() {
        // The adapter is only created in setupView, so a refresh that arrives earlier does
        // nothing.
        if (hairdresserListAdapter != null) {
            hairdresserListAdapter.pullToRefresh();
        }
    }

    /**
     * 筛选区域、排序和分类的选择框被 消失 的监听
     */
    final DialogInterface.OnDismissListener filterItemDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mFilterBar.setAllItemSelected(false);
        }
    };

    /**
     * 初始化筛选条
     */
    protected void initFilterBar() {
        // The initial titles are the defaults even when handleArgs set other values;
        // updateFilterBar replaces them after the first successful response.
        mFilterBar
                .addItemView(R.layout.filter_bar_item_view, DistrictModel.getDefault().districtName, FILTER_DISTRICT)
                .addItemView(R.layout.filter_bar_item_view, SortModel.getDefault().getName(), FILTER_SORT)
                .addItemView(R.layout.filter_bar_item_view, "筛选", FILTER_EVENT);

        mFilterBar.setOnFilterItemClickListener(new FilterBar.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(View filterItem, Object tag, int position) {
                // Each tag opens its own dialog. All three share the dismiss listener, and each is
                // anchored to the tapped item view.
                if (FILTER_DISTRICT.equals(tag)) {
                    DistrictFilterDialog dialog = new DistrictFilterDialog(getActivity());
                    dialog.setOnFilterListener(districtFilterListener);
                    dialog.setOnDismissListener(filterItemDialogDismissListener);
                    // The option lists come from the server's queryFilterModel; the bar only
                    // becomes clickable after a response has set it.
                    dialog.setData(queryFilterModel.getDistrictList(), queryFilterModel.distanceModelList());
                    dialog.setSelectedItem(currentDistrict, currentShopOrDistance);
                    dialog.show(filterItem);
                }
                else if (FILTER_SORT.equals(tag)) {
                    SortFilterDialog dialog = new SortFilterDialog(getActivity());
                    dialog.setOnFilterListener(sortFilterListener);
                    dialog.setOnDismissListener(filterItemDialogDismissListener);
                    dialog.setData(queryFilterModel.getSortList(), currentSort);
                    dialog.show(filterItem);
                }
                else if (FILTER_EVENT.equals(tag)) {
                    EventFilterDialog dialog = new EventFilterDialog(getActivity());
                    dialog.setOnSubmitClickListener(onSubmitClickListener);
                    dialog.setOnDismissListener(filterItemDialogDismissListener);
                    dialog.setData(queryFilterModel.getEventList(), selectedEventIds);
                    dialog.show(filterItem);

                }
            }
        });
        // Enabled again in loadHairdresserList once a request succeeds, so the dialogs never open
        // before the server's filter lists arrive.
        mFilterBar.setEnabled(false);
    }

    /**
     * The default adapter; subclasses may override this to supply a different
     * HairdresserListAdapter.
     */
    protected HairdresserListAdapter createAdapter() {
        return new HairdresserListAdapter();
    }

    /**
     * 更新筛选条
     */
    void updateFilterBar() {
        // Returns early when the fragment is not attached, since the code below calls
        // getResources, which needs an attached fragment.
        if (queryFilterModel == null || !isAdded()) return;

        // When the current shop equals an entry in the server lists (for example, one built from
        // the shopid argument), it is replaced by that entry, so the district dialog receives the
        // same instance that appears in its data.
        if (currentShopOrDistance instanceof ShopModel) {
            ShopModel shop = (ShopModel) currentShopOrDistance;
            List<DistrictModel> districtModelList = queryFilterModel.getDistrictList();
            /*
             * 遍历所有数据，这样，如果当前选中的是店铺的话，可以把currentShopOrDistance从
             * shop对象替换成DistrictFilterDialog控件展示用的shop对象
             */
            for (DistrictModel districtModel : districtModelList) {
                for (ShopModel s : districtModel.getShopList()) {
                    if (shop.equals(s)) {
                        currentShopOrDistance = s;
                        break;
                    }
                }
            }
        }
        else if (currentShopOrDistance instanceof QueryFilterModel.DistanceModel) {
            QueryFilterModel.DistanceModel distance = (QueryFilterModel.DistanceModel) currentShopOrDistance;
            List<QueryFilterModel.DistanceModel> list = queryFilterModel.distanceModelList();
            /*
             * 遍历所有数据，这样，如果当前选中的是距离的话，可以把currentShopOrDistance从
             * distance对象替换成DistrictFilterDialog控件展示用的distance对象
             */
            for (QueryFilterModel.DistanceModel d : list) {
                // This works the same way for distance: the entry in the server list that equals
                // the current value becomes the current selection.
                if (distance.equals(d)) {
                    currentShopOrDistance = d;
                    break;
                }
            }
        }

        if (currentDistrict != null) {
            List<DistrictModel> districtModelList = queryFilterModel.getDistrictList();
            // There is no break here, so if several districts are equal, the last one in the list
            // is kept.
            for (DistrictModel districtModel : districtModelList) {
                if (currentDistrict.equals(districtModel)) {
                    currentDistrict = districtModel;
                }
            }
        }
        mFilterBar.setItemTitle(FILTER_DISTRICT, getFilterDistrictText(currentDistrict, currentShopOrDistance));

        //排序
        if (currentSort != null) {
            // The sort is matched against the server list as well, so the title comes from the
            // server's copy when one is equal.
            List<SortModel> sortModelList = queryFilterModel.getSortList();
            for (SortModel sortModel : sortModelList) {
                if (currentSort.equals(sortModel)) {
                    currentSort = sortModel;
                    break;
                }
            }
            mFilterBar.setItemTitle(FILTER_SORT, currentSort.getName());
        }

        //活动标签
        boolean hasEventFilter = false;
        // The event item is highlighted only if at least one selected id exists in the server's
        // event list; ids that match nothing are still sent by getParams but leave the item
        // unhighlighted.
        if (!Collection2Utils.isEmpty(selectedEventIds)) {
            for (String id : selectedEventIds) {
                for (EventListModel eventListModel : queryFilterModel.getEventList()) {
                    if (eventListModel.hasEventId(id)) {
                        hasEventFilter = true;
                        break;
                    }
                }
            }
        }

        // Each bar item is inflated from filter_bar_item_view, and its label is looked up by
        // android.R.id.text1 inside the view tagged FILTER_EVENT.
        TextView eventTextView = (TextView) mFilterBar.findViewWithTag(FILTER_EVENT).findViewById(android.R.id.text1);
        if (hasEventFilter) {
            eventTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hair_list_filter_pink_bg, 0);
            eventTextView.setTextColor(getResources().getColor(R.color.text_color_red));
        }
        else {
            eventTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hair_list_filter_bg, 0);
            eventTextView.setTextColor(getResources().getColor(R.color.text_color_black));
        }
    }

    /**
     * 排序、区域筛选的点击事件处理
     */
    final DistrictFilterDialog.OnFilterListener districtFilterListener = new DistrictFilterDialog.OnFilterListener() {
        @Override
        public void onFilter(DistrictFilterDialog dialog, Object tag, Object selectedShopOrDistance) {
            // A distance choice needs a valid location; without one the dialog closes and the
            // current filters are left unchanged.
            if (selectedShopOrDistance instanceof QueryFilterModel.DistanceModel &&
                    !checkLocation()) {
                dialog.dismiss();
                return;
            }
            currentDistrict = (DistrictModel) tag;
            currentShopOrDistance = (BaseModel) selectedShopOrDistance;

            // The analytics key depends on the screen the fragment was opened from; the same
            // three-way choice appears in each listener.
            if (isFromComponent(SelectTimeActivity.class)) {
                dot("先选时间", currentDistrict.districtName, "RF2HdListDistrictSelectionClick");
            }
            else if(isFromComponent(BookingFragment.class)){
                dot("先选美发师", currentDistrict.districtName, "RF2HdListDistrictSelectionClick");
            }
            else {
                dot("美发师首页", currentDistrict.districtName, "RF2HdListDistrictSelectionClick");
            }
            mFilterBar.findViewWithTag(FILTER_DISTRICT).setSelected(false);
            mFilterBar.setItemTitle(FILTER_DISTRICT, getFilterDistrictText(currentDistrict, currentShopOrDistance));
            dialog.dismiss();
            // Clearing the adapter drops the rows that were loaded under the old filters.
            hairdresserListAdapter.clear();
        }
    };

    final SortFilterDialog.OnFilterListener sortFilterListener = new SortFilterDialog.OnFilterListener() {
        @Override
        public void onFilter(SortFilterDialog dialog, Object tag) {
            // A sort whose name contains 距离 (distance) needs a valid location; otherwise the
            // dialog closes and the sort is left unchanged.
            if(((SortModel)tag).getName().contains("距离") && !checkLocation()){
                dialog.dismiss();
                return;
            }
            currentSort = (SortModel) tag;
            if (isFromComponent(SelectTimeActivity.class)) {
                dot("先选时间", currentSort.getName(), "RF2HdListSortClick");
            }
            else if(isFromComponent(BookingFragment.class)){
                dot("先选美发师", currentSort.getName(), "RF2HdListSortClick");
            }
            else {
                dot("美发师首页", currentSort.getName(), "RF2HdListSortClick");
            }
            mFilterBar.findViewWithTag(FILTER_SORT).setSelected(false);
            mFilterBar.setItemTitle(FILTER_SORT, currentSort.getName());
            dialog.dismiss();
            hairdresserListAdapter.clear();
        }
    };

    /**
     * 分组筛选框点击事件
     */
    final EventFilterDialog.OnSubmitClickListener onSubmitClickListener = new EventFilterDialog.OnSubmitClickListener() {
        @Override
        public void onSubmit(EventFilterDialog dialog, List<String> eventIds) {
            // Replaces the whole selection; a null list from the dialog leaves no events selected.
            selectedEventIds.clear();
            if (eventIds != null) {
                selectedEventIds.addAll(eventIds);
            }
            StringBuilder builder = new StringBuilder();
            // The ids are concatenated with no separator for the analytics value, so [3, 5] is
            // logged as "35".
            for (int i = 0; i < selectedEventIds.size(); i++) {
                builder.append("" + selectedEventIds.get(i));
            }
            if (isFromComponent(SelectTimeActivity.class)) {
                dot("先选时间", builder.toString(),"RF2HdListSelectionDetailConfirmClick");
            }
            else if(isFromComponent(BookingFragment.class)){
                dot("先选美发师", builder.toString(),"RF2HdListSelectionDetailConfirmClick");
            }
            else {
                dot("美发师首页", builder.toString(),"RF2HdListSelectionDetailConfirmClick");
            }

            View eventFilter = mFilterBar.findViewWithTag(FILTER_EVENT);

            TextView eventTextView = (TextView) eventFilter.findViewById(android.R.id.text1);
            // Here the highlight depends only on the list being non-empty, whereas updateFilterBar
            // requires a match in the server's event list.
            if (!Collection2Utils.isEmpty(selectedEventIds)) {
                eventTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hair_list_filter_pink_bg, 0);
                eventTextView.setTextColor(getResources().getColor(R.color.text_color_red));
            }
            else {
                eventTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hair_list_filter_bg, 0);
                eventTextView.setTextColor(getResources().getColor(R.color.text_color_black));
            }

            eventFilter.setSelected(false);
            dialog.dismiss();
            hairdresserListAdapter.clear();
        }
    };

    /**
     * An empty or null list hides the tag area.
     */
    void setRecommendFlowLayout(ArrayList<HairdresserSearcherResultModel.RecommendSearchModel> list) {
        if (Collection2Utils.isEmpty(list)) {
            recommendFlowLayout.setVisibility(View.GONE);
            return;
        }
        // Inserts a title entry at position 0 of the caller's own list before it is shown.
        list.add(0, HairdresserSearcherResultModel.RecommendSearchModel.generateTitleModel());
        recommendFlowLayout.setVisibility(View.VISIBLE);
        recommendFlowLayout.setAdapter(new RecommendSearchAdapter(list));
        recommendFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                HairdresserSearcherResultModel.RecommendSearchModel recommendSearchModel = (HairdresserSearcherResultModel.RecommendSearchModel) recommendFlowLayout.getAdapter().getItem(position);
                // Entries with an empty id are drawn as the title by RecommendSearchAdapter, and
                // tapping them does nothing.
                if (!TextUtils.isEmpty(recommendSearchModel.id)) {
                    // The tag's title becomes the keyword, and the model is stored so that
                    // getParams also sends searchRecommType and searchRecommId. The tags are then
                    // hidden, the action bar is refreshed and the list is cleared.
                    keyword = recommendSearchModel.title;
                    BaseHairdresserListFragment.this.recommendSearchModel = recommendSearchModel;
                    recommendFlowLayout.setVisibility(View.GONE);
                    invalidateActionBar();
                    hairdresserListAdapter.clear();
                    GAStatistics.event(getContext(), "SearchResultPageSuggestionClick", recommendSearchModel.title);
                }
                // Returns true for every tap, including title taps that are ignored.
                return true;
            }
        });
    }

    /**
     * nextIndex and preEndIndex come from the adapter's paging through loadNextData, and a
     * nextIndex of 0 marks the first page.
     */
    public void loadHairdresserList(final int nextIndex, final String preEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex + "");
        params.put("preEndIndex", preEndIndex);
        // getParams never shares a key with the paging entries, so putAll only adds entries.
        if (!Collection2Utils.isEmpty(getParams())) {
            params.putAll(getParams());
        }
        SalonLoading.getInstance().get(getActivity(), "/api/v3/hairdresser/list", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean isFromCache) {
                // Called before anything else, so the refresh indicator stops whatever the
                // outcome.
                refreshComplete();
                HairdresserSearcherResultModel result = ModelParser.parseModel(response, HairdresserSearcherResultModel.class);
                // Only a status of 200 counts as success; for any other status, appendList(null,
                // true) is passed to the adapter and onRequestFail is called.
                if (statusCode == 200) {
                    hairdresserListAdapter.appendList(result.getHairdresserList());
                    // Only the first page replaces the filter data and the recommendation tags, so
                    // later pages keep the lists from the first page.
                    if (nextIndex == 0) {
                        queryFilterModel = result.getQueryFilter();
                        setRecommendFlowLayout(result.recommendSearchList());
                    }
                    // Runs after every successful page, so the titles follow any server list that
                    // has changed, and the bar is then enabled.
                    updateFilterBar();
                    mFilterBar.setEnabled(true);
                    onRequestSuccess(nextIndex, result);
                }
                else {
                    hairdresserListAdapter.appendList(null, true);
                    onRequestFail(nextIndex);
                }
            }
        });
    }

    /**
     * A hook for subclasses; it does nothing by default.
     */
    protected void onRequestFail(int nextIndex) {
    }

    /**
     * Shows the server notice when one is present; nothing here hides it again.
     */
    protected void onRequestSuccess(int nextIndex, HairdresserSearcherResultModel result) {
        if (!TextUtils.isEmpty(result.notice)) {
            tipTextView.setText(result.notice);
            tipTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a single-entry map, such as {先选时间: district name}, under the given event name.
     */
    public void dot(String key, String value, String eventName) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        GAStatistics.event(getActivity(), eventName, map);
    }

    /**
     * Inflates a new empty view on every call, with fixed text and a fixed icon.
     */
    public View getEmptyViews(ViewGroup parent, String empty){
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view, parent, false);
        ViewUtils.setTextView(emptyView,R.id.text,"目前没有该类型的手艺人哦～");
        ViewUtils.setImageView(emptyView, R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_collection_hair_empty));
        return emptyView;
    }



    /**
     * The adapter for the hairdresser rows; loadNextData sends paging through loadHairdresserList,
     * which appends results back into this adapter.
     */
    public class HairdresserListAdapter extends BasicDSAdapter<HairdresserModel> {

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The root of hairdresser_list_item_view must be a HairdresserListItemView,
                // because recycled and new views alike are cast to it below.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hairdresser_list_item_view, parent, false);
            }
            ((HairdresserListItemView) convertView).setData((HairdresserModel) getItem(position));
            return convertView;
        }

        @Override
        public void loadNextData(int newIndex, String preEndIndex) {
            loadHairdresserList(newIndex, preEndIndex);
        }

        @Override
        protected View getEmptyView(String message, ViewGroup parent, View convertView) {
            if(getEmptyViews(parent,message) == null){
                return super.getEmptyView(message, parent, convertView);
            }
            else 
                return getEmptyViews(parent,message);
        }
    }

    /**
     * Renders each recommendation as a TextView tag; entries with an empty id are styled as the
     * title, with black text and no background.
     */
    public class RecommendSearchAdapter extends TagAdapter<HairdresserSearcherResultModel.RecommendSearchModel> {
        public RecommendSearchAdapter(List<HairdresserSearcherResultModel.RecommendSearchModel> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, HairdresserSearcherResultModel.RecommendSearchModel data) {
            TextView label = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hair_list_recommend_search_item_view, parent, false);
            label.setText(data.title);

            //标题
            if (TextUtils.isEmpty(data.id)) {
                label.setTextColor(getResources().getColor(R.color.text_color_black));
                label.setBackgroundResource(0);
            }
            return label;
        }
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }
}
