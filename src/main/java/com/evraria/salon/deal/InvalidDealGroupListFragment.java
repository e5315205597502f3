/*
 * Shows a paged list of deal groups requested with status "3", optionally filtered by a
 * hairdresser id passed as "hairdresserid". The adapter's loadNextData calls getDealGroupData,
 * which sends the paging indices and the filters. It then appends the parsed page, or on a non-200
 * status appends nothing with a true flag. Tapping a row opens DealGroupDetailFragment with that
 * group and the hairdresser id, and logs an analytics event whose label depends on whether a
 * hairdresser id was given.
 */
package com.evraria.salon.deal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.deal.view.DealGroupListItemView;
import com.evraria.salon.model.DealGroupModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class InvalidDealGroupListFragment extends BaseRecyclerViewFragment{
    InvalidDealGroupAdapter invalidDealGroupAdapter;
    /**
     * May be null or empty; in that case no hairdresser filter is sent and the click event is
     * labelled "全部".
     */
    String hairdresserId;
    @Override
    public void onCreateActionBar(DSActionBar dsActionBar) {
        super.onCreateActionBar(dsActionBar);
        setTitle("已结束的套餐活动");
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        hairdresserId = getStringParam("hairdresserid");
    }

    @Override
    public void setupView() {
        super.setupView();
        recyclerView.setAdapter(invalidDealGroupAdapter = new InvalidDealGroupAdapter(getActivity()));
    }

    /**
     * nextIndex is converted by concatenation, so 2 is sent as "2".
     */
    private void getDealGroupData(int nextIndex, final String prevEndIndex) {
        Map<String, String> maps = new HashMap<>();
        maps.put("nextIndex", "" + nextIndex);
        maps.put("status", "3");
        maps.put("prevEndIndex", prevEndIndex);

        // The hairdresserId key is added only for a non-empty id; otherwise the request omits it
        // entirely.
        if (!TextUtils.isEmpty(hairdresserId))
            maps.put("hairdresserId", hairdresserId);
        SalonLoading.getInstance().get(getActivity(), "/api/dealgroup/list", maps, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean cache) {
                // refreshComplete runs before the status check, so the refresh state ends whatever
                // the response code.
                refreshComplete();
                BaseListModel<DealGroupModel> baseListModel = ModelParser.parseListModel(response,DealGroupModel.class);
                if(code==200){
                    invalidDealGroupAdapter.appendList(baseListModel);
                }else{
                    // A non-200 status appends no groups, only the true flag.
                    invalidDealGroupAdapter.appendList(null,true);
                }
            }

        });
    }




    class InvalidDealGroupAdapter extends BaseRecyclerViewAdapter<DealGroupModel> {

        public InvalidDealGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.deal_group_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final DealGroupModel model) {

            // The cast relies on the root of deal_group_list_item_view being a
            // DealGroupListItemView.
            DealGroupListItemView itemView = (DealGroupListItemView) holder.getConvertView();
            itemView.setData(model);
            // A new listener is set on each bind. Because model is final, a tap always opens the
            // group bound at that moment, even after the view is recycled and rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dealgroupmodel", model);
                    // The hairdresser id is forwarded even when it is null, so the detail screen
                    // sees the same filter state.
                    bundle.putString("hairdresserid", hairdresserId);
                    startFragment(DealGroupDetailFragment.class, bundle);
                    // The label is "全部" when no hairdresser id is set and "美发师入口" otherwise.
                    GAStatistics.event(getContext(),
                            "GoodybagListDetailClick",
                            TextUtils.isEmpty(hairdresserId) ? "全部" : "美发师入口");
                }
            });

        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // Every page request therefore goes through getDealGroupData with the adapter's own
            // paging values.
            getDealGroupData(nextIndex, prevEndIndex);

        }
    }

}
