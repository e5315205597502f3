/*
 * Home list for a city where the service is not open: a banner header sits above a list of items
 * that the adapter loads page by page. The adapter's loadNextData goes through getTopBar. On the
 * first page, getTopBar fetches the banner before the items, and each request then chains into
 * getHotNews. A city change relabels the action bar and reloads the list. It closes the screen
 * once the new city is open. Item clicks are logged and then passed to JumpUtils.
 */
package com.evraria.salon.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.city.CityListFragment;
import com.evraria.salon.home.view.HomeTopBarView;
import com.evraria.salon.home.view.UnopenedHomeItemView;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.StringUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class UnOpenedHomeListFragment extends BaseFragmentV2 implements View.OnClickListener {

    /**
     * The same value is the header key in putHeaderView and the divider type for the banner, so
     * that divider is drawn only under the banner header.
     */
    public final int UNOPENED_HEAD_VIEW_FOR_BANNER = 1000001;

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    UnopenedHomeAdapter unopenedHomeAdapter;
    HomeTopBarView topBarView;

    /**
     * Reports false until setupView assigns the adapter, which onPullToRefresh uses with no null
     * check.
     */
    @Override
    protected boolean canRefresh() {
        return unopenedHomeAdapter != null;
    }

    @Override
    protected void onPullToRefresh() {
        unopenedHomeAdapter.pullToRefresh();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("即将开业,敬请期待");
        actionBar.addAction(R.drawable.icon_unopen_mine, "mine", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UnOpenedMyCenterActivity.class);
            }
        });
        View v = actionBar.setCustomLeftView(R.layout.unopen_left_actionbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(CityListFragment.class, Bundle.EMPTY);
            }
        });
        // The custom left view is itself a TextView holding the city name, shortened by ellipsize
        // with a limit of 2.
        TextView city = (TextView) v;
        city.setText(StringUtils.ellipsize(cityService().name(), 2));
    }

    //  切换城市
    @Override
    public void onCityChanged(CityService service) {
        super.onCityChanged(service);
        ViewUtils.setTextView(getDSActionBar(), R.id.city, StringUtils.ellipsize(cityService().name(), 2));
        // The null check covers a city change that arrives before setupView has built the adapter.
        if (unopenedHomeAdapter != null)
            unopenedHomeAdapter.pullToRefresh();
        // The reload is started before the check, so an open city still triggers it just before
        // finish closes the screen.
        if (service.isOpenService()) {
            finish();
        }
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.unopened_home_list_fragment, container, false);
    }

    @Override
    public void setupView() {
        super.setupView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header is inflated with the list as parent but not attached; it only enters the list
        // through putHeaderView.
        topBarView = (HomeTopBarView) LayoutInflater.from(getContext()).inflate(R.layout.home_top_bar_view, recyclerView, false);
        topBarView.setNestedParentView(recyclerView);
        DividerItemDecoration topBarModuleDividerItemDecoration = new DividerItemDecoration(RecyclerView.VERTICAL);
        topBarModuleDividerItemDecoration.registerTypeDividers(new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int itemPosition) {
                return getResources().getDrawable(R.drawable.horizontal_10dp_man_bg_line);
            }
        }, UNOPENED_HEAD_VIEW_FOR_BANNER);
        recyclerView.addItemDecoration(topBarModuleDividerItemDecoration);
        // This divider is keyed to the item layout id, because getRealItemViewType returns that id
        // as the type of every item.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(RecyclerView.VERTICAL);
        itemDecoration.registerTypeDividers(new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int itemPosition) {
                return getResources().getDrawable(R.drawable.horizontal_gray_line);
            }
        }, R.layout.unopened_home_item_view);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(unopenedHomeAdapter = new UnopenedHomeAdapter(getActivity()));
    }

    /**
     * Index 0 is the first page. Only then is the banner fetched, and its callback asks for the
     * items, so the header is decided before the first items arrive. Any other index, such as 20,
     * goes straight to getHotNews.
     */
    private void getTopBar(final int nextLoadIndex, final String cursor) {
        if (nextLoadIndex != 0) {
            getHotNews(nextLoadIndex, cursor);
            return;
        }
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list?position=app_index_newTopBanner", (Map<String, String>) null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String response, boolean fromCache) {
                refreshComplete();
                BaseListModel<ItemDataModel> model = ModelParser.parseListModel(response, ItemDataModel.class);
                if (stateCode == 200) {
                    // The header is added or removed only on status 200, as setData's boolean
                    // result decides. On any other status the header is left as it was.
                    if (topBarView.setData(model.getList())) {
                        unopenedHomeAdapter.putHeaderView(topBarView, UNOPENED_HEAD_VIEW_FOR_BANNER);
                    } else {
                        unopenedHomeAdapter.removeHeaderView(topBarView);
                    }
                }
                // Called whatever the status, so the list still loads if the banner request fails.
                getHotNews(nextLoadIndex, cursor);
            }
        });
    }

    private void getHotNews(final int nextLoadIndex, String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("position", "app_index_unopen");
        params.put("nextIndex", "" + nextLoadIndex);
        // The page index is sent as text, so 20 becomes "20", and the cursor is passed through
        // unchanged.
        params.put("preEndIndex", cursor);
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String response, boolean fromCache) {
                refreshComplete();
                BaseListModel<ItemDataModel> model = ModelParser.parseListModel(response, ItemDataModel.class);
                // On success the parsed model is appended. Any other status hands appendList a
                // null list with the flag set to true.
                if (stateCode == 200) {
                    unopenedHomeAdapter.appendList(model);
                } else {
                    unopenedHomeAdapter.appendList(null, true);
                }
            }
        });
    }

    /**
     * Uses one item type whose key is the item layout id, the same key the item divider was
     * registered under in setupView.
     */
    public class UnopenedHomeAdapter extends BaseRecyclerViewAdapter<ItemDataModel> {

        public UnopenedHomeAdapter(Context context) {
            super(context);
        }


        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), R.layout.unopened_home_item_view);
        }

        @Override
        public int getRealItemViewType(int position) {
            return R.layout.unopened_home_item_view;
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final ItemDataModel model) {
            // The cast requires the root view of unopened_home_item_view to be an
            // UnopenedHomeItemView.
            UnopenedHomeItemView unopenedHomeItemView = (UnopenedHomeItemView) holder.getConvertView();
            unopenedHomeItemView.setData(model);
            // A new listener is set on every bind and captures that bind's model, so a reused view
            // opens its current item.
            unopenedHomeItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event label joins the current city name and the item title with "+", for
                    // example "Name+Title".
                    GAStatistics.event(getActivity(), "OtherCityHomeArticleClick", Salon.instance().cityService().name() + "+" + model.linkUrlTitle);
                    JumpUtils.jump2Activity(getActivity(), model);
                }
            });

        }

        /**
         * Every page request from the adapter, the first one included, goes through getTopBar.
         */
        @Override
        public void loadNextData(int nextLoadIndex, String cursor) {
            getTopBar(nextLoadIndex, cursor);

        }
    }


    /**
     * Only the bbs_market view is bound to this method, so any click opens the unopened BBS tab
     * with null arguments.
     */
    @OnClick({R.id.bbs_market})
    @Override
    public void onClick(View v) {
        startFragment(UnopenedBBSTabFragment.class, null);
    }
}
