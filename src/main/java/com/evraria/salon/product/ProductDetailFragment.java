/*
 * Shows one product with its hairdresser card, a header view and a two-column staggered grid of
 * recommended products loaded page by page. The product arrives as a fragment argument, and
 * setupView fills the hairdresser views, builds the list, then starts three independent requests:
 * detail refresh, click report and favor status. The shared productModel field is replaced when
 * the detail response arrives, so later sharing, booking, collecting and paging use the server
 * copy. isCollected holds the favorite state behind the collect action. A booking tap opens a
 * popup that leads either to project selection or to the hairdresser list.
 */
package com.evraria.salon.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.hairdresser.fragment.InvalidHairdresserListFragment;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.product.view.ProductDetailHeaderView;
import com.evraria.salon.product.view.ProductListItemView;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SalonHttpResponse;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.EasyDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailFragment extends BaseFragmentV2 implements View.OnClickListener {

    @InjectView(R.id.head_icon)
    ImageView hairIconImageView;
    @InjectView(R.id.hair_name)
    TextView hairNameTextView;
    @InjectView(R.id.hair_title)
    TextView hairTitleTextView;
    @InjectView(R.id.shop_area_name)
    TextView shopAreaNameTextView;

    ProductDetailHeaderView productDetailHeaderView;

    @InjectView(R.id.product_recycler_view)
    RecyclerView recyclerView;

    ProductV2Model productModel;

    boolean isCollected;

    @Override
    public void handleArgs() {
        super.handleArgs();
        // Every later step dereferences productModel without a null check, starting with
        // productModel.hairdresser() in setupView, so a missing "productmodel" argument would
        // throw there.
        this.productModel = getSerializableParam("productmodel", ProductV2Model.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests an action bar so that onCreateActionBar is called to add the collect and share
        // actions.
        setHasActionBar(true);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.product_detail_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The selected state is read from isCollected when the action is added; isfavor and
        // toggleCollection change the field and then call invalidateActionBar.
        actionBar.addAction(R.drawable.ic_collect_bg, "collection", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getContext(), "PdDetailCollectClick");
                // When checkLogin(true) returns false nothing is toggled and no request is sent.
                if (checkLogin(true)) {
                    toggleCollection();
                }
            }
        }).setSelected(isCollected);

        actionBar.addAction(R.drawable.ic_share, "share", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getContext(), "PdDetailShareClick");
                // The share payload comes from whichever productModel is current, the argument
                // copy or the refreshed detail.
                ShareUtils.share(getActivity(), productModel.share(), null);
            }
        });
    }

    @Override
    public void setupView() {
        super.setupView();

        // These hairdresser views are filled only here from the argument model; the detail
        // callback updates only the header view, so they keep the argument values.
        DSImageLoader.displayImage(hairIconImageView, productModel.hairdresser().icon, R.drawable.ic_hair_list_default);
        hairNameTextView.setText(productModel.hairdresser().name);
        // A null or empty title hides the view instead of leaving an empty gap.
        if (TextUtils.isEmpty(productModel.hairdresser().title)) {
            hairTitleTextView.setVisibility(View.GONE);
        } else {
            hairTitleTextView.setText(productModel.hairdresser().title);
            hairTitleTextView.setVisibility(View.VISIBLE);
        }
        shopAreaNameTextView.setText(productModel.hairdresser().getShop().business);
        // 作品列表
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter must exist before the header is attached; the header is inflated against
        // recyclerView with attachToRoot false so it gets RecyclerView layout params without being
        // added directly.
        productListAdatper = new ProductListAdatper(getContext());
        productDetailHeaderView = (ProductDetailHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.product_detail_header_view, recyclerView, false);
        // The header first shows the argument data; getProductDetail overwrites it once the
        // response arrives.
        productDetailHeaderView.setData(productModel);
        productListAdatper.addHeaderView(productDetailHeaderView);
        productListAdatper.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter adapter, View itemView, BaseViewHolder itemViewHolder, int position) {
                BaseModel model = adapter.getItem(position);
                // Only ProductV2Model items open a detail screen; any other item returned by
                // getItem is ignored.
                if (model instanceof ProductV2Model) {
                    GAStatistics.event(getContext(), "PdDetailRecommendPdClick");
                    ProductV2Model product = (ProductV2Model) model;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productmodel", product);
                    // Opens another instance of this same fragment for the tapped recommendation,
                    // carried under the same "productmodel" key it reads in handleArgs.
                    startFragment(ProductDetailFragment.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(productListAdatper);
        // The three requests run independently and their responses may arrive in any order.
        getProductDetail();
        sendClick();
        isfavor();
    }

    @Override
    public void onEvent(BroadcastMessage message) {
        // Only a broadcast whose what string equals this exact mixed-case value reloads the
        // detail.
        if ("consUlt_liSt_chaNGed".equals(message.what)) {
            getProductDetail();
        }
    }

    @OnClick({R.id.booking, R.id.hair_info})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.booking) {
            // 预约
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.product_detail_booking_view, null);
            // The popup is anchored on the tapped view; its own booking and hair_list buttons live
            // in contentView, not in the fragment layout.
            final EasyDialog dialog = EasyDialog.show(getContext(), contentView, v, 1, 0);
            ViewUtils.setOnClickListener(contentView, R.id.booking, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GAStatistics.event(getContext(), "PdDetailReserveClick");
                    if (checkLogin(true)) {
                        // The "paymessage" argument is taken and filled with this hairdresser and
                        // the current product before going to SelectProjectActivity.
                        PayMessage payMessage = getSerializableParam("paymessage", PayMessage.class);
                        payMessage.setHairdresserModel(productModel.hairdresser());
                        payMessage.productModel = productModel;
                        Intent intent = new Intent(getContext(), SelectProjectActivity.class);
                        intent.putExtra("paymessage", payMessage);
                        getContext().startActivity(intent);
                        // The popup closes only after the login check passes; otherwise it stays
                        // open.
                        dialog.dismiss();
                    }

                }
            });

            ViewUtils.setOnClickListener(contentView, R.id.hair_list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GAStatistics.event(getContext(), "PdDetailMoreHdListClick");
                    startFragment(HairdresserListFragment.class, null);
                    dialog.dismiss();
                }
            });
        } else if (v.getId() == R.id.hair_info) {
            GAStatistics.event(getContext(), "PdDetailHdCardClick");
            Bundle bundle = new Bundle();
            bundle.putSerializable("hairdressermodel", productModel.hairdresser());
            // An offline hairdresser opens InvalidHairdresserListFragment with the same bundle
            // instead of the detail screen.
            if (productModel.hairdresser().isOffline()) {
                startFragment(InvalidHairdresserListFragment.class, bundle);
            } else {
                startFragment(HairdresserDetailFragment.class, bundle);
            }
        }
    }

    /**
     * Reports a view of this product; the callback is empty, so the outcome is not used.
     */
    void sendClick() {
        SalonLoading
                .getInstance()
                .get(getActivity(), "/api/productv2/click" + "?id=" + productModel.id, null,
                        false, false, new SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception e, int statusCode, String responseInfo, boolean isCache) {

                            }
                        });
    }

    void isfavor() {
        SalonLoading
                .getInstance()
                .get(getActivity(), "/api/productv2/isfavor" + "?id=" + productModel.id, null, false, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String responseInfo, boolean isCache) {
                        SalonHttpResponse model = ModelParser.parseNewModel(responseInfo);
                        // isCollected is true only when isDataOk holds, so any failed or negative
                        // response shows the product as not collected.
                        isCollected = model.isDataOk();
                        invalidateActionBar();
                    }
                });
    }

    void getProductDetail() {
        String url = "/api/hairdresser/productv2/detail" + "?id=" + productModel.id;
        SalonLoading
                .getInstance()
                .get(getActivity(), url, null, false, false, new SalonRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, int statusCode, String responseInfo, boolean isCache) {
                        // On any status other than 200 the previous model and header stay as they
                        // were.
                        if (statusCode == 200) {
                            // Replacing the shared field changes what share, booking,
                            // toggleCollection and loadRecommendProductList send from now on.
                            productModel = ModelParser.parseModel(responseInfo, ProductV2Model.class);
                            productDetailHeaderView.setData(productModel);
                            // For an offline product the content is replaced by
                            // InvalidProductListFragment, which receives the refreshed model.
                            if (productModel.isOffline()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("productmodel", productModel);
                                pushContentFramgent(InvalidProductListFragment.class.getName(), InvalidProductListFragment.class,
                                        bundle, false, false);
                            }
                        }
                    }
                });
    }

    /**
     * Feeds the recommendation grid; paging requests go through loadNextData to
     * loadRecommendProductList, which appends the results back here.
     */
    public class ProductListAdatper extends BaseRecyclerViewAdapter<ProductV2Model> {

        public ProductListAdatper(Context context) {
            super(context);
        }

        @Override
        public void loadNextData(int nextIndex, String lastId) {
            // nextIndex and lastId are passed straight through, becoming the nextIndex and
            // preEndIndex request parameters.
            loadRecommendProductList(nextIndex, lastId);
        }

        @Override
        protected String emptyMessage() {
            return "暂无相关作品~";
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.product_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder viewHolder, int position, ProductV2Model model) {
            ProductListItemView productListItemView = (ProductListItemView) viewHolder.getConvertView();
            productListItemView.setData(model, position);
        }

        @Override
        public int getRealItemViewType(int position) {
            // The view type is the first image's whRatioType, so items with different ratio types
            // get separate holders in the staggered grid.
            ProductV2Model product = getItem(position);
            try {
                return product.productImages().get(0).whRatioType();
            } catch (Exception ex) {
                Log.e(ex.getLocalizedMessage() + " >>> " + position);
            }
            return 0;
        }
    }

    /**
     * Assigned in setupView, so it stays null until then; the recommend callback relies on it.
     */
    ProductListAdatper productListAdatper;

    @Override
    public void onAccountChanged(AccountService accountService) {
        super.onAccountChanged(accountService);
        // Re-queries the favorite state so the collect action matches the newly signed-in account.
        isfavor();
    }

    void toggleCollection() {
        String url = "/api/productv2/favor" + "?id=" + productModel.id;
        // Example: with isCollected false the request goes to favor; with true it goes to unfavor
        // for the same id.
        if (isCollected) {
            url = "/api/productv2/unfavor" + "?id=" + productModel.id;
        }
        SalonLoading.getInstance().get(getActivity(), url, null, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseInfo, boolean isCache) {
                // The response is parsed before the status check because its message is shown on
                // success and on failure.
                SimpleMessageModel model = ModelParser.parseModel(responseInfo, SimpleMessageModel.class);
                if (statusCode == 200) {
                    // The local flag is flipped only on status 200, so a failed request leaves the
                    // action state unchanged.
                    isCollected = !isCollected;
                    invalidateActionBar();
                }
                ToastUtils.toast(model.getMsg());
            }
        });
    }

    public void loadRecommendProductList(final int nextIndex, final String lastId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nextIndex", nextIndex + "");
        params.put("preEndIndex", lastId);
        params.put("hairdresserId", productModel.hairdresser().id);
        params.put("productId", productModel.id);
        SalonLoading.getInstance().get(getActivity(), "/api/productv2/recommend", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseInfo, boolean isCache) {
                // refreshComplete is called first, whatever the status.
                refreshComplete();
                BaseListModel<ProductV2Model> model = ModelParser.parseListModel(responseInfo, ProductV2Model.class);
                if (statusCode == 200) {
                    productListAdatper.appendList(model);
                } else {
                    // On failure the adapter receives a null list with a true flag.
                    productListAdatper.appendList(null, true);
                }
            }
        });
    }
}
