/*
 * Lists the user's favorited products by reusing ProductRecyclerListFragment's list and adapter,
 * but it loads from the favorites endpoint instead of a filtered query. getProductFilter starts
 * the first page directly, and each reply is appended to the inherited productListAdatper.
 */
package com.evraria.salon.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCollectProductListFragment extends ProductRecyclerListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        disableActionBar();
    }

    @Override
    public void getProductFilter(){
        // Index 0 and an empty previous end index request the first page.
        loadProductList(0, "");
    }

    @Override
    public View getEmptyViews(ViewGroup parent, String msg) {
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_empty_view, parent, false);
        // Replaces the parent's empty view with a favorites-specific message and icon.
        ViewUtils.setTextView(emptyView, R.id.text, "您目前没有收藏作品哦～");
        ViewUtils.setImageView(emptyView, R.id.icon, getActivity().getResources().getDrawable(R.drawable.icon_collection_works_empty));
        return emptyView;
    }

    public void loadProductList(int nextIndex, String prevEndIndex) {

        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex + "");
        params.put("preEndIndex", prevEndIndex);
        String url = "/api/productv2/myfavor";//查询收藏作品列表
        SalonLoading.getInstance().get(getActivity(), url, params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean localUse) {
                // Called before the status check, so it runs for every reply; a non-200 reply
                // appends null with true instead of items.
                refreshComplete();
                BaseListModel<ProductV2Model> baseListModel = ModelParser.parseListModel(content, ProductV2Model.class);
                if (200 == statusCode) {
                    productListAdatper.appendList(baseListModel);
                } else
                    productListAdatper.appendList(null, true);
            }
        });
    }

    @Override
    protected void setFixFilterView(){

    }
}
