/*
 * Shows a pull-to-refresh list of quick-cut shops, with an advertisement banner and a section
 * title above the shops and a footer below them. The adapter drives loading: a request for index 0
 * fetches the banner and the first shop page, and any other index fetches only that shop page.
 * Each network callback ends the refresh indicator and then adds or removes header and footer
 * views depending on what arrived. Tapping a shop opens its detail screen and passes the tapped
 * model as the argument.
 */
package com.evraria.salon.quickcut;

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
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.quickcut.view.QCShopListItemView;
import com.evraria.salon.widget.NGCBannerView;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约快剪门店列表
 */
public class QCShopListFragment extends BaseFragmentV2 {
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * The banner, section title and footer are created once in setupView and reused across
     * refreshes, so putting or removing them as headers and footers only toggles whether they
     * appear.
     */
    NGCBannerView bannerView;
    TextView shopSectionTitleView;
    View footerView;
    ShopListAdapter shopListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        setTitle("预约快剪服务");
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        // Does nothing if setupView has not yet created the adapter.
        if(shopListAdapter!=null)
            shopListAdapter.pullToRefresh();
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.recycler_view_layout;
    }

    @Override
    public void setupView() {
        super.setupView();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        shopListAdapter = new ShopListAdapter(getContext());

        // Inflating with the RecyclerView as parent but attachToRoot false gives the view the
        // parent's layout params without adding it; the adapter adds it later as a header.
        bannerView = (NGCBannerView) LayoutInflater.from(getContext()).inflate(R.layout.ngc_banner_view,recyclerView,false);
        bannerView.setNestedParentView(recyclerView);
        bannerView.setBannerViewRatio(2);

        shopSectionTitleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.section_title_view,recyclerView,false);

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.qc_shop_list_footer_view,recyclerView,false);

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(1);
        // Items of type 0 get a gray line inset 15dp on each side, because insetRight reuses
        // insetLeft; the dp value is converted to pixels on every call.
        itemDecoration.registerTypeDivider(0, new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int itemPosition) {
                return getContext().getResources().getDrawable(R.drawable.horizontal_gray_line);
            }

            @Override
            public int insetLeft() {
                return DisplayUtils.dip2px(getContext(),15);
            }

            @Override
            public int insetRight() {
                return insetLeft();
            }
        });
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(shopListAdapter);


    }

    private void getTopBar() {
        // The banner header is kept only when the status is 200 and setData reports true;
        // otherwise it is removed, so a refresh that brings no ads clears an old banner.
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list?position=app_quickcut_list", null, false, false,new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseText, boolean isCache) {
                refreshComplete();
                BaseListModel<ItemDataModel> listModel = ModelParser.parseListModel(responseText, ItemDataModel.class);
                if(statusCode == 200) {
                    if (bannerView.setData(listModel.getList()))
                        shopListAdapter.putHeaderView(bannerView,HEADER_VIEW_KEY_FOR_TOP_BAR);
                    else
                        shopListAdapter.removeHeaderView(bannerView);
                }
            }
        });
        // The first shop page is requested at once, alongside the banner request and not after its
        // response, with index 0 and an empty previous end index.
        getShopList(0,"");
    }

    /**
     * Both values are sent as strings: for example nextIndex 20 and perEndInex "abc" become
     * nextIndex "20" and preEndIndex "abc".
     */
    void getShopList(int nextIndex,String perEndInex){
        Map<String,String> params = new HashMap<String, String>();
        params.put("nextIndex",nextIndex+"");
        params.put("preEndIndex",perEndInex);
        SalonLoading.getInstance().get(getActivity(), "/api/quickcut/shop/list", params, false, false,new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int statusCode, String responseText, boolean isCache) {
                refreshComplete();
                // The parsed page is appended whatever the status code; the title header and
                // footer then follow the total item count, so they stay once any shop has loaded
                // and disappear when the list is empty.
                BaseListModel<ShopModel> listModel = ModelParser.parseListModel(responseText, ShopModel.class);
                shopListAdapter.appendList(listModel);
                if(shopListAdapter.getRealItemCount() > 0){
                    shopListAdapter.putHeaderView(shopSectionTitleView,HEADER_VIEW_KEY_FOR_SECTION_TITLE);
                    shopListAdapter.addFooterView(footerView);
                }
                else{
                    shopListAdapter.removeHeaderView(shopSectionTitleView);
                    shopListAdapter.removeFooterView(footerView);
                }
            }
        });
    }

    /**
     * Separate keys under which the adapter stores header views, so the banner and the section
     * title can be put or removed independently of each other.
     */
    public final int HEADER_VIEW_KEY_FOR_TOP_BAR = 1000001;
    public final int HEADER_VIEW_KEY_FOR_SECTION_TITLE = 1000002;

    class ShopListAdapter extends BaseRecyclerViewAdapter<ShopModel>{
        public ShopListAdapter(Context context) {
            super(context);
        }

        @Override
        public void loadNextData(int curEndIndex, String perEndId) {
            // Index 0 means a fresh load, so the banner is fetched again too; later indexes
            // continue paging with the previous end id.
            if(curEndIndex == 0)
                getTopBar();
            else
                getShopList(curEndIndex,perEndId);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(),parent,R.layout.qc_shop_list_item_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final ShopModel model) {
            ((QCShopListItemView)holder.getConvertView()).setData(model);
            // The listener is set again on every bind, so a recycled view opens the shop it
            // currently shows; the model is passed serialized under "shopmodel".
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopmodel", model);
                    startFragment(QCShopDetailFragment.class, bundle);
                }
            });
        }
    }
}
