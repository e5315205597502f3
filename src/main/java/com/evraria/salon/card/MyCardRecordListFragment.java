/*
 * Paged purchase-record screen titled 购买记录. setupView creates CardRecordAdapter, and whenever it
 * asks for more data, getCardHistoryData requests /api/customer/myCardOrderList with the paging
 * indexes. The response is parsed into CardOrderModel items and that page's list appended, or the
 * adapter is told the load failed. Each item is bound into a CardRecordItemView.
 */
package com.evraria.salon.card;

import android.content.Context;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.card.view.CardRecordItemView;
import com.evraria.salon.model.CardOrderModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买记录List
 */
public class MyCardRecordListFragment extends BaseRecyclerViewFragment {

    /**
     * Null until setupView; canRefresh keys off it so pull-to-refresh never reaches a missing
     * adapter.
     */
    CardRecordAdapter cardRecordAdapter;

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // setHasActionBar is called here in onCreateActionBar, while BaseCardListFragment calls it
        // in onCreate.
        setHasActionBar(true);
        setTitle("购买记录");
    }

    @Override
    protected boolean canRefresh() {
        return cardRecordAdapter != null;
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        cardRecordAdapter.pullToRefresh();
    }

    @Override
    public void setupView() {
        super.setupView();
        recyclerView.setAdapter(cardRecordAdapter = new CardRecordAdapter(getContext()));
    }

    class CardRecordAdapter extends BaseRecyclerViewAdapter<CardOrderModel> {

        public CardRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.card_record_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, CardOrderModel cardOrderModel) {
            // Assumes the root of card_record_item_view is a CardRecordItemView; the cast throws
            // otherwise.
            CardRecordItemView recordItemView = (CardRecordItemView) holder.getConvertView();
            recordItemView.setData(cardOrderModel);
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            getCardHistoryData(nextIndex, prevEndIndex);
        }
    }

    /**
     * 获取购卡记录
     */
    private void getCardHistoryData(final int nextIndex, final String prevEndIndex) {
        // Unlike the card lists, no status or type filter is sent, only the two paging values.
        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", prevEndIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/myCardOrderList", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean fromCache) {
                // Stops the refresh indicator before the status check, whatever the outcome.
                refreshComplete();
                BaseListModel<CardOrderModel> model = ModelParser.parseListModel(response, CardOrderModel.class);
                if (statusCode == 200) {
                    // Passes model.getList(), this page's items, where the card lists pass the
                    // parsed model itself.
                    cardRecordAdapter.appendList(model.getList());
                } else {
                    // Any non-200 status appends nothing and passes true instead.
                    cardRecordAdapter.appendList(null, true);
                }
            }
        });
    }
}
