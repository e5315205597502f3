/*
 * Builds a shop's detail page as a RecyclerView made only of header views: an image banner, a name
 * and address card, a service list and a block of popular reviews. setupView fills the banner and
 * the card right away from the ShopModel argument. When the adapter asks for data, getShopDetail
 * fetches the full detail and refreshes all four sections. Each section view is created once and
 * reused. Each update either puts the view as a header under its own key or removes it when there
 * is nothing to show.
 */
package com.evraria.salon.quickcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.QCShopDetailModel;
import com.evraria.salon.model.ServiceItemModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.CustomerToShopLineMapActivity;
import com.evraria.salon.quickcut.view.QCShopHotEvaluateView;
import com.evraria.salon.quickcut.view.QCShopServiceView;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.widget.NGCBannerView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ext.OnItemClickListener;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;

/**
 * 门店信息
 */
public class QCShopDetailFragment extends BaseFragmentV2 {

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Keys used with putHeaderView, one per section; the info and service keys also select which
     * view types get a divider.
     */
    public int key_for_top_bar = 1000001;
    public int key_for_shop_info = 1000002;
    public int key_for_shop_service = 1000003;
    public int key_for_shop_evaluation = 1000004;
    /**
     * Comes from the "shopmodel" argument and supplies the id that getShopDetail queries.
     */
    ShopModel shopModel;
    ShopDetailAdapter shopDetailAdapter;
    NGCBannerView bannerView;
    BaseViewHolder shopInfoViewHolder;
    BaseViewHolder shopServiceViewHolder;
    BaseViewHolder shopEvaluateViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("门店信息");
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        shopModel = getSerializableParam("shopmodel", ShopModel.class);
        String shopid = getStringParam("shopid");
        // A non-empty "shopid" argument overrides the model's id, so a shopmodel argument is
        // expected whenever shopid is passed.
        if(!TextUtils.isEmpty(shopid)) shopModel.id = shopid;
    }

    @Override
    public void setupView() {
        super.setupView();
        shopDetailAdapter = new ShopDetailAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(1);
        // Only the info and service view types get the horizontal_divider_10 drawable; the banner
        // and the reviews get no divider.
        dividerItemDecoration.registerTypeDividers(new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int itemViewType) {
                return getContext().getResources().getDrawable(R.drawable.horizontal_divider_10);
            }
        }, key_for_shop_info, key_for_shop_service);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(shopDetailAdapter);
        // Shows the argument's data at once, before the network detail arrives.
        updateTopBar(shopModel);
        updateShopInfo(shopModel);
    }

    void updateTopBar(ShopModel shopModel) {
        // The banner is inflated once, with a ratio of 2, and kept for later updates.
        if(bannerView == null) {
            bannerView = (NGCBannerView) LayoutInflater.from(getContext()).inflate(R.layout.ngc_banner_view, recyclerView, false);
            bannerView.setNestedParentView(recyclerView);
            bannerView.setBannerViewRatio(2);
        }
        // setData reports whether there are images; the banner is a header only in that case.
        boolean hasImgs = bannerView.setData(shopModel.imgs());
        if(hasImgs) {
            shopDetailAdapter.putHeaderView(bannerView, key_for_top_bar);
        } else {
            shopDetailAdapter.removeHeaderView(bannerView);
        }
    }

    void updateShopInfo(final ShopModel shopModel) {
        // The holder and its click handlers are built once. The handlers keep the shopModel of
        // this first call, so later calls change the text, but the phone and map actions keep
        // using that first model.
        if(shopInfoViewHolder == null) {
            shopInfoViewHolder = BaseViewHolder.createViewHolder(getContext(), recyclerView, R.layout.qc_shop_detail_info);
            shopInfoViewHolder.setOnClickListener(R.id.call_phone, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a one-entry menu holding the phone number; choosing entry 0 places the
                    // call.
                    AlertMenuDialog.showMenu((Activity) getContext(), new String[] {shopModel.servicePhoneNbr}, new AlertMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(AlertMenuDialog dialog, int menuIndex) {
                            if(menuIndex == 0) {
                                DSUtils.doCall(getContext(), shopModel.servicePhoneNbr);
                            }
                        }
                    });
                }
            });
            shopInfoViewHolder.setOnClickListener(R.id.go_map, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the route map with the shop model passed under "shopmodel".
                    Intent intent = new Intent(getContext(), CustomerToShopLineMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopmodel", shopModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        // A null name becomes empty; otherwise two fixed substrings are removed from the displayed
        // name.
        String shopName = shopModel.name == null?"":shopModel.name.replace("南瓜车", "").replace("造型", "");
        shopInfoViewHolder.setText(R.id.shop_name, shopName);
        shopInfoViewHolder.setText(R.id.shop_address, shopModel.shopAddress);
        // The info card is always shown, unlike the other sections.
        shopDetailAdapter.putHeaderView(shopInfoViewHolder.getConvertView(), key_for_shop_info);
    }

    void updateService(final QCShopDetailModel shopDetailModel) {
        // As with the info card, the item-click handler keeps the detail model of the first
        // response and opens the service detail with that shop's id.
        if(shopServiceViewHolder == null) {
            shopServiceViewHolder = BaseViewHolder.createViewHolder(getContext(), recyclerView, R.layout.qc_shop_service_view);
            QCShopServiceView qcShopServiceView = (QCShopServiceView) shopServiceViewHolder.getConvertView();
            qcShopServiceView.setOnItemClickListener(new OnItemClickListener<QCShopServiceView, ServiceItemModel>() {
                @Override
                public void onItemClick(QCShopServiceView convertView, View view, ServiceItemModel itemModel, int index) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopid", shopDetailModel.shop().id);
                    bundle.putSerializable("serviceitemmodel", itemModel);
                    startFragment(QCShopServiceDetailFragment.class, bundle);
                }
            });
        }
        // The service header appears only when the service list is non-empty.
        if(!Collection2Utils.isEmpty(shopDetailModel.serviceItems())) {
            QCShopServiceView qcShopServiceView = (QCShopServiceView) shopServiceViewHolder.getConvertView();
            qcShopServiceView.setData(shopDetailModel.serviceItems());
            shopDetailAdapter.putHeaderView(shopServiceViewHolder.getConvertView(), key_for_shop_service);
        } else {
            shopDetailAdapter.removeHeaderView(shopServiceViewHolder.getConvertView());
        }
    }

    void updateEvaluate(final QCShopDetailModel shopDetailModel) {
        if(shopEvaluateViewHolder == null) {
            shopEvaluateViewHolder = BaseViewHolder.createViewHolder(getContext(), recyclerView, R.layout.qc_shop_hot_evaluate_view);
            shopEvaluateViewHolder.setOnClickListener(R.id.all_eva, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shopid", shopDetailModel.shop().id);
                    startFragment(QCCustomerEvaluateListFragment.class, bundle);
                }
            });
        }
        QCShopHotEvaluateView hotEvaluateView = (QCShopHotEvaluateView) shopEvaluateViewHolder.getConvertView();
        // setData reports whether there is anything to show, and the header is put or removed to
        // match.
        boolean res = hotEvaluateView.setData(shopDetailModel);
        if(res) {
            shopDetailAdapter.putHeaderView(shopEvaluateViewHolder.getConvertView(), key_for_shop_evaluation);
        } else {
            shopDetailAdapter.removeHeaderView(shopEvaluateViewHolder.getConvertView());
        }
    }

    /**
     * Hosts only header views: it reports zero regular items and never creates item holders.
     */
    class ShopDetailAdapter extends BaseRecyclerViewAdapter {

        public ShopDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public void loadNextData(int nextIndex, String prevEndIndex) {
            // Ignores both paging arguments and always reloads the whole detail.
            getShopDetail();
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, BaseModel model) {

        }

        @Override
        public int getRealItemCount() {
            return 0;
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return null;
        }
    }

    void getShopDetail() {
        SalonLoading.getInstance().get(getNGCActivity(), "/api/quickcut/shop/detail?id=" + shopModel.id, null, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String resultJson, boolean local) {
                // Ends the refresh and disables further paging before parsing, whatever the
                // status, so the page loads once per refresh.
                refreshComplete();
                shopDetailAdapter.setHasMore(false);
                QCShopDetailModel qcShopDetailModel = ModelParser.parseModel(resultJson, QCShopDetailModel.class);
                if(statusCode == 200) {
                    // Refreshes all four sections from the detail, replacing the argument's data
                    // shown in setupView.
                    updateTopBar(qcShopDetailModel.shop());
                    updateShopInfo(qcShopDetailModel.shop());
                    updateService(qcShopDetailModel);
                    updateEvaluate(qcShopDetailModel);
                } else {
                    ToastUtils.toast(qcShopDetailModel.getMsg());
                }
            }
        });
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.recycler_view_layout;
    }
}
