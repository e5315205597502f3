/*
 * Shows one hairdresser's details as a single ListView whose inner adapter builds fixed rows for
 * the detail info, the hot evaluations and the shop photos, then a product divider and a product
 * image grid that load through the adapter's paging. setupView installs the adapter and starts the
 * detail and evaluation requests. A successful detail response replaces both hairdresser models,
 * clears the adapter and rebuilds the action bar, where the collect, share and debug-only message
 * actions appear only once the detail has a name. The adapter reads the fragment's model fields
 * directly, so replacing a field and notifying the adapter is how rows refresh.
 */
package com.evraria.salon.hairdresser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.SelectTimeActivity;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.booking.fragment.BookingFragment;
import com.evraria.salon.deal.DealGroupDetailFragment;
import com.evraria.salon.deal.DealGroupListFragment;
import com.evraria.salon.hairdresser.view.HairdresserDetailHotEvaView;
import com.evraria.salon.hairdresser.view.HairdresserDetailInfoView;
import com.evraria.salon.hairdresser.view.HairdresserDetailProductGridView;
import com.evraria.salon.hairdresser.view.HairdresserDetailShopPhotosView;
import com.evraria.salon.im.IMMessageActivity;
import com.evraria.salon.model.HairdresserDetailModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.HairdresserProductImgsModel;
import com.evraria.salon.model.HotEvaluationModel;
import com.evraria.salon.model.PromoModel;
import com.evraria.salon.model.ShareModel;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.OrderDetailActivity;
import com.evraria.salon.product.ProductDetailFragment;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.util.DSEnvironment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salon.widget.CustomSharePopup;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美发师详情
 */
public class HairdresserDetailFragment extends BaseFragmentV2 implements View.OnClickListener {

    /**
     * Holds every row of the screen; it gets its adapter in setupView before any request is sent.
     */
    @InjectView(R.id.list)
    ListView listView;

    /** keywords */
    String              keywords;
    /** Hairdresser model */
    HairdresserModel    hairdresserModel;
    /** Hairdresser detail model */
    HairdresserDetailModel hairdresserDetailModel = new HairdresserDetailModel();
    /** Hot evaluation model */
    HotEvaluationModel  hotEvaluationModel = new HotEvaluationModel();
    /** adapter */
    DetailAdapter         detailAdapter;

    /**
     * Overlay that onCreateActionBar shows for recommended hairdressers and that the delete view
     * hides again.
     */
    @InjectView(R.id.recommend_awards)
    View recommendLayer;
    @InjectView(R.id.delete)
    View deleteImageView;

    @Override
    public void handleArgs() {
        // An absent keyword becomes the empty string, which getHairdresserDetail treats as sending
        // no keywords parameter.
        keywords = getStringParam("keywords",           "");
        hairdresserModel = getSerializableParam("hairdressermodel", HairdresserModel.class);

        // A non-empty "id" argument overrides the id of the passed-in model and seeds the detail
        // model, so both requests started in setupView ask for that hairdresser.
        String hairdresserId = getStringParam("id");
        if(!TextUtils.isEmpty(hairdresserId)) {
            hairdresserModel.id = hairdresserId;
            hairdresserDetailModel.id = hairdresserId;
        }
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hairdresser_detail_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar bar) {
        // Actions are added only when the detail model has a non-empty name; getHairdresserDetail
        // calls invalidateActionBar after replacing the model, so this runs again with loaded
        // data.
        super.onCreateActionBar(bar);
        setHasActionBar(true);
        if(hairdresserDetailModel != null && !TextUtils.isEmpty(hairdresserDetailModel.name)) {
            // The collect action starts selected when the customer already likes this hairdresser,
            // so its selected state mirrors the model's like flag.
            bar.addAction(R.drawable.ic_collect_bg, "collection",new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dot("美发师详情","收藏","HdDetailStarClick");
                    if(!checkLogin(true)) {
                        return;
                    }
                    // Selected means already collected, so the click removes it. The view state
                    // and the like flag flip only on a 200 response, which keeps them in step with
                    // the server.
                    if (view.isSelected()) {
                        SalonLoading.getInstance().del_like_hairdresser_cp(getActivity(), hairdresserDetailModel.id, new SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception exception, int code, String data, boolean isCache) {
                                if (code == 200) {
                                    view.setSelected(false);
                                    hairdresserDetailModel.toggleCustomerLike();
                                    ToastUtils.toast("取消收藏");
                                }
                            }
                        });
                    } else {
                        SalonLoading.getInstance().like_hairdresser_cp(getActivity(), false, hairdresserDetailModel.id, new SalonRequestCallback() {
                            @Override
                            public void requestSuccess(Exception exception, int code, String data, boolean isCache) {
                                if (code == 200) {
                                    view.setSelected(true);
                                    hairdresserDetailModel.toggleCustomerLike();
                                    ToastUtils.toast("收藏成功");
                                }
                            }
                        });
                    }
                }
            }).setSelected(hairdresserDetailModel.isCustomerLike());
            // The returned share view is kept so the recommendation overlay can be posted through
            // it below.
            View view = bar.addAction(R.drawable.ic_share, "share", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareModel shareModel = hairdresserDetailModel.share();

                    // The recommendation award fields are copied from the detail model onto the
                    // share model before the share popup opens.
                    shareModel.awards().isRecommend = hairdresserDetailModel.recommend;
                    shareModel.awards().myrecommendAccUrl = hairdresserDetailModel.myrecommendAccUrl;
                    shareModel.awards().recommendNotice = hairdresserDetailModel.recommendNotice;
                    shareModel.awards().recommendNoticeUrl = hairdresserDetailModel.recommendNoticeUrl;

                    ShareUtils.share(getActivity(), shareModel, new CustomSharePopup.ShareCallback() {
                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        }
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Only results for WeChat and WeChat Moments are sent as statistics;
                            // other platforms record nothing.
                            if(share_media == SHARE_MEDIA.WEIXIN){
                                dot("美发师详情","微信","HdDetailShareClick");
                            }
                            if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                                dot("美发师详情","朋友圈","HdDetailShareClick");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, String s) {
                        }
                    });
                }
            });

            // The private message action exists only in the debug environment and passes the
            // detail model to the chat screen.
            if (DSEnvironment.isDebug())
            bar.addAction("私信", "im_message", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkLogin(true)) {
                        Intent intent = new Intent(getContext(), IMMessageActivity.class);
                        intent.putExtra("hairdressermodel", hairdresserDetailModel);
                        startActivity(intent);
                    }
                }
            });

            if(hairdresserDetailModel.recommend) {
                // For a recommended hairdresser the overlay appears 300 ms after the bar is built.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recommendLayer.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        }

    }

    @OnClick({R.id.btn_booking})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_booking:
                // The statistic value names the screen that opened this one: 1 for the hairdresser
                // list, 2 for time selection or booking, 3 for product detail, 4 for order detail,
                // 5 for the collection list; any other source sends nothing.
                if(isFromComponent(HairdresserListFragment.class)) {
                    dot("美发师详情", "1", "HdDetailReserveNowClick");
                } else if(isFromComponent(SelectTimeActivity.class) || isFromComponent(BookingFragment.class)) {
                    dot("美发师详情", "2", "HdDetailReserveNowClick");
                } else if(isFromComponent(ProductDetailFragment.class)) {
                    dot("美发师详情", "3", "HdDetailReserveNowClick");
                } else if(isFromComponent(OrderDetailActivity.class)) {
                    dot("美发师详情","4","HdDetailReserveNowClick");
                } else if(isFromComponent((CollectionHairdresserListFragment.class))) {
                    dot("美发师详情","5","HdDetailReserveNowClick");
                }
                // The statistic is sent before the login check, so it is recorded even when the
                // user is not logged in.
                if(!checkLogin(true)) {
                    return;
                }
                // Reuses the "paymessage" argument and sets hairdresserModel on it, which after a
                // successful detail load is the loaded detail model.
                PayMessage payMessage = getSerializableParam("paymessage", PayMessage.class);
                payMessage.setHairdresserModel(hairdresserModel);
                Intent intent = new Intent(getContext(), SelectProjectActivity.class);
                intent.putExtra("paymessage", payMessage);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onEvent(BroadcastMessage event) {
        // This broadcast triggers a fresh detail request.
        if("consUlt_liSt_chaNGed".equals(event.what)) {
            getHairdresserDetail();

        }
    }

    @Override
    public void setupView() {
        // The adapter must exist before the requests below, since their callbacks call
        // detailAdapter.
        listView.setAdapter(detailAdapter = new DetailAdapter());

        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendLayer.setVisibility(View.GONE);
            }
        });

        // The two requests run side by side; each callback writes only its own model field, so
        // either may finish first.
        getHairdresserDetail();
        getHotEvaluation();
    }

    /** {@inheritDoc} */
    @Override
    public void onAccountChanged(AccountService accountService) {
        super.onAccountChanged(accountService);
        // Re-requests the detail so it is loaded again for the current account.
        getHairdresserDetail();
    }

    void getHairdresserDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("hairdresserId", hairdresserModel.id);
        // Keywords are URL-encoded as UTF-8 only when non-empty; if encoding throws, the parameter
        // is simply left out.
        if(!TextUtils.isEmpty(keywords))
            try {
                params.put("keywords", URLEncoder.encode(keywords, "utf-8"));
            } catch (UnsupportedEncodingException e) {}

        SalonLoading.getInstance().get(getActivity(), "/api/hairdresser/detail", params,true,true, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int httpCode, String content, boolean fromCache) {

                // The response is parsed before the code is checked so the error branch can show
                // the message it carries.
                hairdresserDetailModel = ModelParser.parseModel(content, HairdresserDetailModel.class);

                if(httpCode == 200) {
                    // On success the detail model also replaces hairdresserModel, so later
                    // requests, booking and deal group screens use the loaded data.
                    hairdresserModel = hairdresserDetailModel;

                    // The product rows are dropped, the action bar rebuilt, and the fixed rows
                    // appear once the parsed model has a name.
                    detailAdapter.clear();
                    invalidateActionBar();
                    // An offline hairdresser pushes InvalidHairdresserListFragment with the loaded
                    // model.
                    if(hairdresserModel.isOffline()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("hairdressermodel", hairdresserModel);
                        pushContentFramgent(InvalidHairdresserListFragment.class.getName(), InvalidHairdresserListFragment.class, bundle,false,false);
                    }
                }else {
                    // Any code other than 200 shows the server message and closes the screen.
                    ToastUtils.toast(hairdresserDetailModel.getMsg());
                    finish();
                }
            }
        });
    }

    void getHotEvaluation() {
        // The id goes straight into the query string, and the parsed model replaces the field even
        // on failure.
        String path = "/api/hairdresser/hotEvaluation?hairdresserId=" + hairdresserModel.id;

        SalonLoading.getInstance().get(getActivity(), path, null, false,false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int httpCode, String content, boolean fromCache) {
                hotEvaluationModel = ModelParser.parseModel(content, HotEvaluationModel.class);

                if(httpCode == 200) {
                    // Only a 200 response refreshes the list; the evaluation row then rebinds from
                    // hotEvaluationModel.
                    detailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    void getProductList(int page, String pageToken) {
        // The image strings from the response are gathered into one HairdresserProductImgsModel,
        // so all products form a single grid row.
        String path = "/api/productv2/hd?hairdresserId=" + hairdresserModel.id;

        SalonLoading.getInstance().get(getActivity(), path, null, false,false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int httpCode, String content, boolean fromCache) {
                List imgsList = ModelParser.parseDataList(content, String[].class);
                HairdresserProductImgsModel imgsModel = new HairdresserProductImgsModel();
                imgsModel.imgs().addAll(imgsList);

                List<HairdresserProductImgsModel> dataList = new ArrayList<>();
                // A one-item list is appended on a 200 response with images; otherwise an empty
                // list is appended, so the adapter still gets a reply.
                if(httpCode == 200 && !Collection2Utils.isEmpty(imgsModel.imgs())) {
                    dataList.add(imgsModel);
                    detailAdapter.append(dataList, true);
                }else {
                    detailAdapter.append(dataList, true);
                }
            }
        });
    }

    /**
     * Sends a statistics event carrying one key-value pair.
     */
    public void dot(String key,String value,String eventName){
        HashMap<String,String> map = new HashMap<>();
        map.put(key,value);
        GAStatistics.event(getActivity(),eventName,map);
    }

    /**
     * Rows are the detail at 0, evaluations at 1, the shop at 2, then the divider and product grid
     * when products exist, then a loading or error row while paging is unfinished.
     */
    class DetailAdapter extends BasicDSAdapter<HairdresserProductImgsModel> {

        /** {@inheritDoc} */
        @Override
        public int getCount() {
            // Example: with a name set, paging not ended and no products, the count is 3 + 1 = 4;
            // after the grid is appended and paging ends without error, it is 3 + 2 = 5.
            int count = 0;
            if(hairdresserDetailModel != null && !TextUtils.isEmpty(hairdresserDetailModel.name)) {
                count = 3;
                if(!isEnd || isLoadError)
                    count++;//LoadingState
                if(list.size() > 0) {
                    // product divider + product grid
                    count += 2;
                }
            }
            return count;
        }

        /**
         * A sentinel matched by identity, marking the divider row.
         */
        public final Object PRODUCT_DIVIDER = new Object();
        @Override public Object getItem(int position) {

            if(position == 0) // HairdresserDetailModel
                return hairdresserDetailModel;
            if(position == 1)         // HotEvaluationModel
                return hotEvaluationModel ;
            if(position == 2)     // ShopModel
                return hairdresserDetailModel.getShop();
            if(list.size() > 0) {
                if(position == 3)
                        return PRODUCT_DIVIDER;         // product divider

                // Product rows start after the divider, so position 4 maps to list index 0.
                position = position - 4;
                if(position < list.size())
                    return list.get(position);
            }
            // Any position past the fixed and product rows is the error or loading row.
            return isLoadError ? ERROR : LOADING;
        }

        @Override
        public int getViewTypeCount() {
            // Types 0 to 5 cover error, loading, detail, evaluation, shop and product grid.
            return 6;
        }

        /** {@inheritDoc} */
        @Override
        public int getItemViewType(int position) {
            // Types are decided by identity against the current fields, the same objects getItem
            // returns.
            Object object = getItem(position);
            if(object == ERROR)
                return 0;
            if(object == LOADING)
                return 1;
            if(object == hairdresserDetailModel)
                return 2;
            if(object == hotEvaluationModel)
                return 3;
            if(object == hairdresserDetailModel.getShop())
                return 4;
            if(object instanceof HairdresserProductImgsModel)
                return 5;
            return -1;
        }

        /** {@inheritDoc} */
        @Override
        public View getItemView(int position, final View convertView, ViewGroup parent) {
            View view = convertView;
            Object object = getItem(position);
            if(object instanceof HairdresserDetailModel) {
                // The info row is inflated fresh and its listener wired anew on every call, so it
                // always shows the current detail model.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hairdresser_detail_base_info, parent, false);
                HairdresserDetailInfoView infoView = (HairdresserDetailInfoView)view;

                infoView.setData((HairdresserDetailModel)object);
                infoView.setOnItemClickListener(new HairdresserDetailInfoView.OnItemClickListener() {
                    @Override
                    public void onPromoItemClick(HairdresserDetailInfoView view, PromoModel promoModel, HairdresserDetailModel hairdresserDetailModel) {
                            // Each booking path requires login first and reuses the "paymessage"
                            // argument.
                            if(!checkLogin(true)) {
                                return;
                            }
                            PayMessage payMessage = getSerializableParam("paymessage", PayMessage.class);
                            payMessage.setHairdresserModel(hairdresserDetailModel);
                            Intent intent = new Intent(getContext(), SelectProjectActivity.class);
                            intent.putExtra("paymessage", payMessage);
                            // Booking from a promo also passes the chosen promo to
                            // SelectProjectActivity.
                            intent.putExtra("promo", promoModel);
                            startActivity(intent);
                    }

                    @Override
                    public void onAllServiceClick(HairdresserDetailInfoView view, HairdresserDetailModel hairdresserDetailModel) {
                        if(!checkLogin(true)) {
                            return;
                        }
                        PayMessage payMessage = getSerializableParam("paymessage", PayMessage.class);
                        payMessage.setHairdresserModel(hairdresserDetailModel);
                        Intent intent = new Intent(getContext(), SelectProjectActivity.class);
                        intent.putExtra("paymessage", payMessage);
                        startActivity(intent);
                    }

                    @Override
                    public void onDealGroupItemClick(HairdresserDetailInfoView view, HairdresserDetailModel.DealGroupMenuModel dealGroupMenuModel, HairdresserDetailModel hairdresserDetailModel) {
                        if(!checkLogin(true)) {
                            return;
                        }
                        GAStatistics.event(getActivity(), "HdDetailGoodybagClick");
                        Bundle bundle = new Bundle();
                        bundle.putString("dealgroupid", dealGroupMenuModel.id);
                        // The deal group detail gets the deal id and the hairdresser id from
                        // hairdresserModel.
                        bundle.putString("hairdresserid", hairdresserModel.id);
                        startFragment(DealGroupDetailFragment.class, bundle);
                    }

                    @Override
                    public void onAllDealGroupClick(HairdresserDetailInfoView view, HairdresserDetailModel hairdresserDetailModel) {
                        if(!checkLogin(true)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("hairdressermodel", hairdresserDetailModel);
                        startFragment(DealGroupListFragment.class, bundle);
                        GAStatistics.event(getContext(),"HdDetailGoodybagClick");
                    }
                });
            } else if(object instanceof HotEvaluationModel) {
                // Inflated only when there is no recycled view, and bound each time, so the
                // evaluations that load after the detail are shown.
                if(convertView == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hairdresser_detail_hot_eva_view, parent, false);
                }
                HairdresserDetailHotEvaView hotEvaView = (HairdresserDetailHotEvaView)view;
                hotEvaView.setData(hairdresserDetailModel, (HotEvaluationModel)object);
            } else if(object instanceof ShopModel) {
                // The shop row is bound only when first inflated; a recycled view keeps the data
                // it was bound with.
                if(convertView == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hairdresser_detail_shop_photo_view, parent, false);
                    HairdresserDetailShopPhotosView shopPhotosView = (HairdresserDetailShopPhotosView)view;
                    shopPhotosView.setData((ShopModel) object);
                }
            } else if(object instanceof HairdresserProductImgsModel) {

                HairdresserProductImgsModel model = (HairdresserProductImgsModel) getItem(position);
                // The grid view is reused when one is recycled but rebound every time with the
                // product images and detail model.
                if(view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hair_detail_product_grid_view, parent, false);

                }
                HairdresserDetailProductGridView gridView = (HairdresserDetailProductGridView)view;

                gridView.setData(model, hairdresserDetailModel);

            }

            return view;
        }

        @Override
        public View getOtherItemView(int position, View convertView, ViewGroup parent) {
            // A new divider view is inflated on each call, without reusing convertView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hairdresser_detail_product_divider, parent, false);

            return view;
        }

        /** {@inheritDoc} */
        @Override
        public void loadNextData(int page, String pageToken) {
            // The adapter's paging hook simply starts the product request.
            getProductList(page, pageToken);
        }
    }

}
