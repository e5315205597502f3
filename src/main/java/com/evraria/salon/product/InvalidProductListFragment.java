/*
 * Shows one product, passed in under the "productmodel" argument, as a header with a
 * cancel-favorite button. Below it sits a two-column staggered grid of recommended products that
 * loads page by page. setupView builds the header and the inner adapter, and starts a
 * favorite-status request whose reply decides whether the cancel button is shown; pressing the
 * button sends an unfavor request. The adapter asks for each page through loadNextData, which
 * sends the product id, its hairdresser id and the paging indexes, then appends the parsed list.
 * Tapping a grid item opens ProductDetailFragment for that item under the same argument key.
 */
package com.evraria.salon.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseRecyclerViewFragment;
import com.evraria.salon.hairdresser.view.InvalidHeadView;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.product.view.ProductListItemView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class InvalidProductListFragment extends BaseRecyclerViewFragment {

    /**
     * Set in handleArgs; every request in this fragment reads its id, so it must be present before
     * setupView runs.
     */
    private ProductV2Model productV2Model;
    private InvalidProductListAdapter invalidProductListAdapter;
    private InvalidHeadView invalidHeadView;
    /**
     * True when the favorite-status reply reported ok data.
     */
    private boolean isCollected;

    @Override
    public void handleArgs() {
        super.handleArgs();
        productV2Model = getSerializableParam("productmodel", ProductV2Model.class);
    }


    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        // The adapter is only created in setupView, so a refresh before that has nothing to
        // forward to.
        if (null != invalidProductListAdapter) {
            invalidProductListAdapter.pullToRefresh();
        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("作品详情");
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns stacked vertically; item heights can differ, which is why
        // getRealItemViewType follows each product's image ratio.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void setupView() {
        recyclerView.setLayoutManager(createLayoutManager());
        isfavor();
        invalidHeadView = (InvalidHeadView) LayoutInflater.from(getActivity()).inflate(R.layout.invalid_head_view, recyclerView, false);
        invalidHeadView.setProductHeadData();
        invalidHeadView.setCancelBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelFocus();
            }
        });
        recyclerView.setAdapter(invalidProductListAdapter = new InvalidProductListAdapter(getActivity()));
        invalidProductListAdapter.addHeaderView(invalidHeadView);

        invalidProductListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter adapter, View view, BaseViewHolder viewHolder, int position) {

                // The instanceof check skips any entry that is not a product, so a click that
                // resolves to something else does nothing.
                BaseModel model = adapter.getItem(position);
                if (model instanceof ProductV2Model) {
                    ProductV2Model item = (ProductV2Model) model;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productmodel", item);
                    startFragment(ProductDetailFragment.class, bundle);

                }
            }
        });

    }

    /**
     * 判断作品是否收藏
     */
    private void isfavor() {
        String url = String.format("/api/productv2/isfavor?id=%s", productV2Model.id);
        SalonLoading.getInstance().get(getActivity(), url, null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean localUse) {
                SalonHttpResponse shModel = ModelParser.parseNewModel(content);
                // Only a reply whose data checks as ok counts as still favorited, and only then is
                // the cancel button shown.
                isCollected = shModel.isDataOk();
                invalidHeadView.setCancelBtnVisibility(isCollected);
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelFocus() {
        String url = String.format("/api/productv2/unfavor?id=%s", productV2Model.id);
        SalonLoading.getInstance().get(getActivity(), url, null, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean localUse) {
                // On success the button is disabled and relabelled so the unfavor request cannot
                // be sent again; other status codes leave the button unchanged.
                if (200 == statusCode) {
                    invalidHeadView.setCancelBtnClickAble(false);
                    invalidHeadView.setCancelBtnText("已取消");
                }
            }
        });
    }

    private void getInvalidProductData(String nextIndex, String preEndIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("nextIndex", nextIndex);
        params.put("preEndIndex", preEndIndex);
        // hairdresser() is dereferenced directly, so the passed product must carry a hairdresser.
        params.put("hairdresserId", productV2Model.hairdresser().id);
        params.put("productId", productV2Model.id);

        String url = "/api/productv2/recommend";
        SalonLoading.getInstance().get(getActivity(), url, params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String content, boolean localUse) {
                // refreshComplete runs before the status check, so it is reached for every reply
                // that arrives here; the body is also parsed before the status is known.
                refreshComplete();
                BaseListModel<ProductV2Model> items = ModelParser.parseListModel(content, ProductV2Model.class);
                if (200 == statusCode) {
                    invalidProductListAdapter.appendList(items);
                } else {
                    // A non-200 reply appends no items and passes true as the second argument
                    // instead.
                    invalidProductListAdapter.appendList(null, true);
                }
            }
        });
    }

    public class InvalidProductListAdapter extends BaseRecyclerViewAdapter<ProductV2Model> {

        public InvalidProductListAdapter(Context context) {
            super(context);
        }

        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.product_list_item_view);
        }

        public void onBindItemViewHolder(BaseViewHolder holder, int position, ProductV2Model model) {
            ProductListItemView itemView = (ProductListItemView) holder.getConvertView();
            itemView.setData(model,position);
        }

        public void loadNextData(int nextIndex, String prevEndIndex) {
            // The int index becomes a string by concatenation, e.g. 20 becomes "20", while the
            // previous end index is passed through unchanged.
            getInvalidProductData(nextIndex + "", prevEndIndex);
        }

        @Override
        public int getRealItemViewType(int position) {
            ProductV2Model productV2Model = getItem(position);
            // The type is the first image's width-height ratio type; a product with no image list
            // or an empty one throws, is logged with its position, and falls back to type 0.
            try {
                ImageModel imageModel = productV2Model.productImages().get(0);
                return imageModel.whRatioType();
            } catch (Exception ex) {
                Log.e(ex.getLocalizedMessage() + " >>> " + position);
            }
            return 0;
        }
    }
    @Override
    protected boolean canRefresh() {
        return true;
    }

}
