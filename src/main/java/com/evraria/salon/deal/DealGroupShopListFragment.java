/*
 * Shows a paged list of the shops offering a deal group, with the screen title and the deal group
 * id taken from the fragment arguments. The adapter's paging hook calls loadShopList, which
 * requests /api/dealgroup/shoplist with the page indexes and dealGroupId. Each successful page is
 * parsed as a list model and appended to the adapter.
 */
package com.evraria.salon.deal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.deal.view.DealGroupShopItemView;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.OffsetsItemDecoration;

import java.util.HashMap;

public class DealGroupShopListFragment extends BaseRecyclerViewFragment {
    ShopAdapter shopAdapter;
    String dealGroupId;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // The title is set while the arguments are read, so it comes straight from the "title"
        // parameter.
        setTitle(getStringParam("title"));
        dealGroupId = getStringParam("dealgroupid");
    }

    @Override
    public void setupView() {
        super.setupView();
        shopAdapter = new ShopAdapter(getContext());
        OffsetsItemDecoration decoration = new OffsetsItemDecoration(1);
        // Rows of view type 0 are spaced 10dp apart vertically, converted to pixels for the screen
        // density, with no horizontal offset.
        decoration.registerTypeSpaces(0, new OffsetsItemDecoration.OffsetsCreator() {
            @Override
            public int createVertical(RecyclerView parent, int position) {
                return DisplayUtils.dip2px(getContext(), 10);
            }

            @Override
            public int createHorizontal(RecyclerView parent, int position) {
                return 0;
            }
        });
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(shopAdapter);
    }

    /**
     * The adapter's rows are DealGroupShopItemView instances that bind their own ShopModel.
     */
    class ShopAdapter extends BaseRecyclerViewAdapter<ShopModel> {

        public ShopAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // The item layout's root view must be a DealGroupShopItemView, because
            // onBindItemViewHolder casts the convert view to that type.
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.deal_group_shop_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, ShopModel model) {
            ((DealGroupShopItemView) viewHolder.getConvertView()).setData(model);
        }

        @Override
        public void loadNextData(int startIndex, String endIndex) {
            // Paging requests from the base adapter go straight to loadShopList with the same
            // index values.
            loadShopList(startIndex, endIndex);
        }
    }

    void loadShopList(final int nextIndex, String endIndex) {
        HashMap map = new HashMap();
        // The next index is sent as a string, next to the end index of the previous page, so the
        // server can continue the listing from that point.
        map.put("nextIndex", nextIndex + "");
        map.put("prevEndIndex", endIndex);
        map.put("dealGroupId", dealGroupId);
        SalonLoading.getInstance().get(getNGCActivity(), "/api/dealgroup/shoplist", map, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String result, boolean isCache) {
                // The whole response is parsed into a BaseListModel and appended as is on a 200
                // status; any other status appends null with the flag set.
                BaseListModel<ShopModel> model = ModelParser.parseListModel(result, ShopModel.class);
                if (statusCode == 200) {
                    shopAdapter.appendList(model);
                } else {
                    shopAdapter.appendList(null, true);
                }
            }
        });
    }
}
