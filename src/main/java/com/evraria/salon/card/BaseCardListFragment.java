/*
 * Shared screen for one card list. Subclasses pick the server filters through getCardStatus and
 * getCardType and the display mode through getViewType. setupView builds BaseCardAdapter, whose
 * loadNextData calls getCardListData with the paging indexes. The GET response is parsed into
 * CardModel pages and appended, or the adapter is told the load failed. View types 3 and 4 hide
 * the expired-card footer and leave cards unclickable; the others open HairdresserListFragment for
 * a tapped card.
 */
package com.evraria.salon.card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.card.view.CardItemView;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.model.CardModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡列表基类
 */
public abstract class BaseCardListFragment extends BaseRecyclerViewFragment implements View.OnClickListener {
    private BaseCardAdapter baseCardAdapter;
    /**
     * Footer link to the used and expired cards screen, bound by InjectView and handled in
     * onClick.
     */
    @InjectView(R.id.overdue_card)
    TextView footOverdueCard;//已过期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        disableActionBar();
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.base_card_list_fragment;
    }

    @Override
    public int getBackgroundResourceId() {
        return R.color.text_color_white;
    }

    @Override
    protected boolean canRefresh() {
        // False until setupView has created the adapter, so onPullToRefresh can dereference it
        // without a null check.
        return baseCardAdapter != null;
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        baseCardAdapter.pullToRefresh();
    }

    @Override
    public void setupView() {
        super.setupView();
        //已过期和已使用界面不显示“过期卡”
        footOverdueCard.setVisibility((getViewType() == 3||getViewType() == 4)?View.GONE:View.VISIBLE);
        recyclerView.setAdapter(baseCardAdapter = new BaseCardAdapter(getActivity()));
    }

    @Override
    @OnClick({R.id.overdue_card})
    public void onClick(View v) {
        if (v.getId() == R.id.overdue_card) {
            startFragment(MyFailureTabFragment.class, null);
        }
    }

    /**
     * 获取卡list
     */
    private void getCardListData(int nextIndex, String prevEndIndex) {
        Map<String, String> params = new HashMap<>();
        // Example: MyAgingCardListFragment sends cardStatus=1 and cardType=1 plus paging; the used
        // and overdue lists return -1 from getCardType, so cardType is left out.
        params.put("cardStatus", getCardStatus() + "");
        if (getCardType() != -1) {
            params.put("cardType", getCardType() + "");
        }
        // nextIndex and prevEndIndex come from the adapter's loadNextData and are sent unchanged.
        params.put("nextIndex", nextIndex + "");
        params.put("prevEndIndex", prevEndIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/customer/myCardList", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String response, boolean fromCache) {
                // Stops the refresh indicator before the result is handled, whatever the status.
                refreshComplete();
                // Parsed before the status check, but used only on 200.
                BaseListModel<CardModel> model = ModelParser.parseListModel(response, CardModel.class);
                if (statusCode == 200) {
                    baseCardAdapter.appendList(model);
                } else {
                    // Any non-200 status appends nothing and passes true to the adapter in place
                    // of a model.
                    baseCardAdapter.appendList(null, true);
                }
            }
        });
    }

    class BaseCardAdapter extends BaseRecyclerViewAdapter<CardModel> {

        public BaseCardAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.card_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final CardModel model) {
            CardItemView cardItemView = (CardItemView) holder.getConvertView();
            cardItemView.setData(getViewType(), model);
            // Only view types other than 3 and 4 get a click listener; a tap passes the card's
            // cardId as "cardid" to HairdresserListFragment.
            if (getViewType() != 3 && getViewType() != 4) {
                cardItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("cardid", model.cardId);
                        startFragment(HairdresserListFragment.class, bundle);
                    }
                });
            }
        }

        @Override
        public void loadNextData(int nextPageIndex, String prevEndIndex) {
            getCardListData(nextPageIndex, prevEndIndex);
        }
    }

    /**
     * Values 3 and 4 switch off the footer and card taps; CardItemView.setData also receives it.
     */
    public abstract int getViewType();

    public abstract int getCardType();//  1:期效卡 2：次卡

    public abstract int getCardStatus();//1 使用中,  2 已使用，3 已失效
}
