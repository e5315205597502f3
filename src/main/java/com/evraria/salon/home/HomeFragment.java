/*
 * Builds the home screen as one RecyclerView whose top part is a stack of optional header sections
 * (banners, buttons, last booking, rankings, news, product categories) and whose body is a product
 * list with a footer. Loading starts when the adapter first asks for data: loadNextData calls
 * getTopBar, and each request's callback starts the next one, in this order: top bar, dynamic
 * buttons, last booking, middle banner, events, rank, star hairdressers, hot news, categories,
 * then products. Each section view is inserted under its fixed header key when its setData accepts
 * the response and is removed when it does not. Pull-to-refresh sets isFirstLoadNextData back to
 * true so the chain can start again. The nearby-shop request and the scroll listener keep the
 * custom action bar's labels, background alpha and message icon in step with the list.
 */
package com.evraria.salon.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.city.CityListFragment;
import com.evraria.salon.hairdresser.activity.HotSearchHairdresserActivity;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.home.view.HomeCheckCityView;
import com.evraria.salon.home.view.HomeDynamicView;
import com.evraria.salon.home.view.HomeEventView;
import com.evraria.salon.home.view.HomeGiftPopView;
import com.evraria.salon.home.view.HomeHairRankView;
import com.evraria.salon.home.view.HomeHotNewsView;
import com.evraria.salon.home.view.HomeLastBookingView;
import com.evraria.salon.home.view.HomeMiddleBannerView;
import com.evraria.salon.home.view.HomeProductBaseItem;
import com.evraria.salon.home.view.HomeProductCateView;
import com.evraria.salon.home.view.HomeStarHairView;
import com.evraria.salon.home.view.HomeTopBarView;
import com.evraria.salon.im.IMSessionListFragment;
import com.evraria.salon.location.LocationService;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.model.HomeGiftModel;
import com.evraria.salon.model.HomeLastBookingModel;
import com.evraria.salon.model.HomeRankModel;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.model.ProductFilterImageModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.product.ProductDetailFragment;
import com.evraria.salon.product.ProductFilterListFragment;
import com.evraria.salon.product.ProductRecyclerListFragment;
import com.evraria.salon.quickcut.QCShopDetailFragment;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salon.shop.activity.ShopsInMapActivity;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.okhttp.cache.CacheMode;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.StringUtils;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.DividerItemDecoration;
import com.evraria.salonlibrary.widget.recyclerview.OffsetsItemDecoration;
import com.evraria.salonlibrary.widget.recyclerview.OnScrollAlphaChangeListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragmentV2 {

    /**
     * These keys are passed to the adapter as header keys and are also handed to the item
     * decorations together with product layout resource IDs, so they act as view types and must
     * stay distinct from each other and from any layout ID that getRealItemViewType returns.
     */
    public final int HEADER_VIEW_KEY_FOR_TOP_BAR = 1000001; //顶部广告栏
    public final int HEADER_VIEW_KEY_FOR_CHECK_CITY = 1000004; //切换城市
    public final int HEADER_VIEW_KEY_FOR_DYNAMIC = 1000007; //动态Item
    public final int HEADER_VIEW_KEY_FOR_LASTBOOKING = 1000010; //上次预约
    public final int HEADER_VIEW_KEY_FOR_MIDDLE_BAR = 1000013; //中部广告栏
    public final int HEADER_VIEW_KEY_FOR_EVENT = 1000016; //内容事件
    public final int HEADER_VIEW_KEY_FOR_RANK = 1000019; //造型师排名
    public final int HEADER_VIEW_KEY_FOR_STAR = 1000022; //明星造型师
    public final int HEADER_VIEW_KEY_FOR_HOT = 1000025; //热门资讯
    public final int HEADER_VIEW_KEY_FOR_CATEGORY = 1000028; //商品分类

    /**
     * Gate for the request chain: loadNextData starts getTopBar only while this is true and then
     * clears it, and onPullToRefresh sets it back, so each load cycle runs the chain once.
     */
    boolean isFirstLoadNextData = true;

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Scroll listener with a threshold of 90dp converted to pixels; it feeds the action bar's
     * background alpha and toggles the second bar layer and the message icon style.
     */
    OnScrollAlphaChangeListener onScrollAlphaChangeListener = new OnScrollAlphaChangeListener(DisplayUtils.dip2px(getContext(), 90)) {
        // Kept between calls so a fade that is still running can be cancelled when the scroll
        // direction flips.
        ObjectAnimator animator;

        @Override
        public void onAlphaChange(int alpha) {
            // The colour is set first so that the alpha applied next acts on a white background
            // drawable.
            getDSActionBar().setBackgroundColor(Color.WHITE);
            getDSActionBar().getBackground().setAlpha(alpha);
        }

        @Override
        public void onViewTransfor(final boolean isUp) {
            // Cancelling first stops two animators from driving the same view's alpha at once.
            if (animator != null) animator.cancel();
            final View view = getDSActionBar().findViewById(R.id.layer2);
            // Upward transition fades the layer from 0.2 to full alpha; the other direction fades
            // it from full down to 0.2.
            if (isUp) {
                animator = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f);
            } else {
                animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f);
            }
            animator.setDuration(400);
            // The layer is made visible when a fade-in starts and hidden only after a fade-out
            // ends, so it stays on screen for the whole animation in both directions.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (isUp) view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isUp) view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();

            // The message button is restyled to match: a transparent background with the black
            // icon in the upward case, and the round gray mask with the white icon otherwise.
            if (isUp) {
                getDSActionBar().findViewById(R.id.message_layer).setBackgroundColor(Color.TRANSPARENT);
                ((ImageView) getDSActionBar().findViewById(R.id.ic_message)).setImageResource(R.drawable.ic_black_message);
            } else {
                getDSActionBar().findViewById(R.id.message_layer).setBackgroundResource(R.drawable.round_gray_mask_bg);
                ((ImageView) getDSActionBar().findViewById(R.id.ic_message)).setImageResource(R.drawable.ic_white_message);
            }
        }
    };

    HomeRecyclerAdapter homeRecyclerAdapter;
    HomeTopBarView topBarView;
    HomeCheckCityView checkCityView; //切换城市
    HomeDynamicView homeDynamicView; //动态条目
    HomeLastBookingView homeLastBookingView; //上次预约
    HomeMiddleBannerView homeMiddleBannerView; //中部广告栏
    HomeEventView homeEventView; //内容事件
    HomeHairRankView homeHairRankView; //造型师排名
    HomeStarHairView homeStarHairView; //明星造型师
    HomeHotNewsView homeHotNewsView; //热门资讯
    HomeProductCateView homeProductCateView; //商品分类
    View homeBottomView;

    /**
     * Null until loadNearbyShopInfo gets a 200 response; the action bar reads it for the location
     * label, the map screen extra and the click event label.
     */
    BaseModel nearbyShopInfo; //最近门店信息
    /**
     * Set only by the close button on the last-booking header, and never reset in this class, so
     * later request chains in this fragment skip the last-booking request.
     */
    boolean isCloseLastBooking; //是否关闭上次预约消息

    ///////////////////////////////////////////////////////////////////////////
    // Override
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the base class knows to build an action bar before the view and
        // the bar are created.
        setHasActionBar(true);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The home screen has no back arrow; the whole title area is replaced with the custom
        // layout whose views are wired below.
        actionBar.setDisplayLeftBackView(false);
        View customView = actionBar.setCustomTitleView(R.layout.home_actionbar_view);

        ViewUtils.setOnClickListener(customView, R.id.city, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(CityListFragment.class, Bundle.EMPTY);
            }
        });
        // The city name is shortened with a limit of 2 before display; onCityChanged uses the same
        // limit when the city changes later.
        ViewUtils.setTextView(customView, R.id.city, StringUtils.ellipsize(cityService().name(), 2));
        // The bar is rebuilt after the shop info may have arrived (onPostCreate, back stack changes).
        if (nearbyShopInfo != null) ViewUtils.setTextView(customView, R.id.location, StringUtils.ellipsize(nearbyShopInfo.getDataValue("nearByMsg", "门店地图"), 10));
        ViewUtils.setOnClickListener(customView, R.id.location, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra may be null if the nearby-shop request has not returned. The event
                // label is the first text only when info exists and showType is 1 (a missing key
                // defaults to 1); with null info it is the second text, for example.
                Intent toShopListIntent = new Intent(getContext(), ShopsInMapActivity.class);
                toShopListIntent.putExtra("nearbyshopinfo", nearbyShopInfo);
                startActivity(toShopListIntent);
                GAStatistics.event(getContext(), "HomeStoreMapClick", nearbyShopInfo != null && nearbyShopInfo.getDataValue("showType", 1) == 1 ? "全门店" : "附近");
            }
        });
        // The search icon and the search text open the same activity and log the same event.
        ViewUtils.setOnClickListener(customView, R.id.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getContext(), "HomeSearchClick");
                Intent toSearchHairdresserIntent = new Intent(getActivity(), HotSearchHairdresserActivity.class);
                startActivity(toSearchHairdresserIntent);
            }
        });
        ViewUtils.setOnClickListener(customView, R.id.search_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getContext(), "HomeSearchClick");
                Intent toSearchHairdresserIntent = new Intent(getActivity(), HotSearchHairdresserActivity.class);
                startActivity(toSearchHairdresserIntent);
            }
        });
        ViewUtils.setOnClickListener(customView, R.id.message_layer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message list opens only if checkLogin(true) passes; otherwise the click does
                // nothing more here.
                if (!checkLogin(true)) return;
                startFragment(IMSessionListFragment.class, null);
            }
        });
    }

    @Override
    public void onEvent(BroadcastMessage event) {
        super.onEvent(event);
        // Unread-count broadcast: counts above 99 show as "99+" (150 gives "99+", 5 gives "5"),
        // and a count of 0 makes the badge INVISIBLE, which keeps its space in the bar.
        if ("_IM_messAGe_UnReAD_cOUnt".equals(event.what)) {
            int count = (int) event.arg1;
            String text = count > 99 ? "99+" : count + "";
            ViewUtils.setTextView(getDSActionBar(), R.id.message_count_text, text);
            ViewUtils.setVisibility(getDSActionBar(), R.id.message_count_text, count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onLocationChanged(LocationService locationService) {
        // Every location update triggers the city check, which in turn decides whether the
        // switch-city banner is shown.
        checkCity();
    }

    private void checkCity() {
        // The flag is read from the shared Salon instance and is set when the user taps the
        // banner, so the check stops for every later location update.
        if (Salon.instance().hacCheckCity) { //若用户关闭过了检测城市按钮信息，就不需要再检测了
            homeRecyclerAdapter.removeHeaderView(checkCityView);
            return;
        }
        // Skips the request while the banner is already showing, so repeated location updates do
        // not stack requests or banners.
        if (homeRecyclerAdapter.hasHeaderView(checkCityView)) return;
        // Asks the server about the city of the current location, by its city code.
        SalonLoading.getInstance().get(getNGCActivity(), "/api/city/detail?zoneCode=" + locationService().location().cityCode, null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                final CityModel cityModel = ModelParser.parseModel(content, CityModel.class);
                // The banner appears only when the response is 200, the located city has service,
                // and its id differs from the selected city's id.
                if (statusCode == 200 && cityModel.isOpenService() && cityModel.cityId != cityService().cityId()) { //是否开通城市
                    checkCityView = (HomeCheckCityView) LayoutInflater.from(getContext()).inflate(R.layout.home_check_city_view, recyclerView, false);
                    checkCityView.setCityInfo(cityModel).setOnItemClickListener(new com.evraria.salonlibrary.ext.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object host, View view, Object params, int position) {
                            // Position 0 switches: the city service is updated from the model's
                            // string form and the app jumps to the home page. Any position then
                            // removes the banner and sets the flag so it is not offered again.
                            if (position == 0) { //切换城市
                                Salon.instance().cityService().update(cityModel.toString());
                                JumpUtils.jump2HomePage(getContext());
                            }
                            homeRecyclerAdapter.removeHeaderView(checkCityView);
                            Salon.instance().hacCheckCity = true;
                        }
                    });
                    homeRecyclerAdapter.putHeaderView(checkCityView, HEADER_VIEW_KEY_FOR_CHECK_CITY);
                }
            }
        });
    }

    @Override
    public void onCityChanged(CityService cityService) {
        super.onCityChanged(cityService);
        // Keeps the action bar's city label in sync with the same 2-limit shortening used when the
        // bar is built.
        ViewUtils.setTextView(getDSActionBar(), R.id.city, StringUtils.ellipsize(cityService().name(), 2));
    }

    @Override
    public void onAccountChanged(AccountService accountService) {
        super.onAccountChanged(accountService);
        // When logged in, the unread count is requested from the server. When logged out, a zero
        // count is posted locally under the same key that onEvent handles, which hides the badge.
        if (accountService().isLogined()) {
            SalonLoading.getInstance().getIMMessageCount(getActivity());
        } else {
            BroadcastMessage unReadCountBroadcastMessage = BroadcastMessage.obtain();
            unReadCountBroadcastMessage.what = "_IM_messAGe_UnReAD_cOUnt";
            unReadCountBroadcastMessage.arg1 = 0;
            EventBus.getDefault().post(unReadCountBroadcastMessage);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Other
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setupView() {
        super.setupView();
        // Horizontal drags, such as swiping a banner, then do not start pull-to-refresh.
        mPtrFrame.disableWhenHorizontalMove(true);

        // The bar starts transparent; onAlphaChange fades in the white background as the list
        // scrolls.
        getDSActionBar().setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(onScrollAlphaChangeListener);
        homeRecyclerAdapter = new HomeRecyclerAdapter(getContext());

        //顶部广告栏
        topBarView = (HomeTopBarView) LayoutInflater.from(getContext()).inflate(R.layout.home_top_bar_view, recyclerView, false);
        // The top banner is given the list as its nested parent view.
        topBarView.setNestedParentView(recyclerView);
        //动态条目
        homeDynamicView = (HomeDynamicView) LayoutInflater.from(getContext()).inflate(R.layout.home_dynamic_view, recyclerView, false);
        homeDynamicView.setOnItemClickListener(new HomeDynamicView.OnItemClickListener() {
            @Override
            public void onItemClick(HomeDynamicView homeDynamicView, ItemDataModel model) {
                // Each dynamic button's navigation is decided by its model.
                JumpUtils.jump2Activity(getContext(), model);
            }
        });
        //上次预约消息
        homeLastBookingView = (HomeLastBookingView) LayoutInflater.from(getContext()).inflate(R.layout.home_last_booking_view, recyclerView, false);
        homeLastBookingView.setOnItemClickListener(new HomeLastBookingView.OnItemClickListener() {
            @Override
            public void onClickBooking(HomeLastBookingView homeLastBookingView, HomeLastBookingModel model) {
                GAStatistics.event(getActivity(), "HomeLastOrderClick");
                // Quick-cut hairdressers open their shop's detail page without a login check;
                // others need login and then open project selection with a PayMessage carrying the
                // hairdresser.
                if (model.hairdresser().isQuickCut()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopmodel", model.hairdresser().getShop());
                    startFragment(QCShopDetailFragment.class, bundle);
                } else {
                    if (!checkLogin(true)) return;
                    PayMessage payMessage = new PayMessage();
                    payMessage.setHairdresserModel(model.hairdresser());
                    Intent shopProductIntent = new Intent(getContext(), SelectProjectActivity.class);
                    shopProductIntent.putExtra("paymessage", payMessage);
                    startActivity(shopProductIntent);
                }
            }

            @Override
            public void onClickHairdresser(HomeLastBookingView homeLastBookingView, HomeLastBookingModel model) {
                // Same quick-cut split as the booking click, but with no login check: either the
                // shop detail or the hairdresser detail opens.
                if (model.hairdresser().isQuickCut()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopmodel", model.hairdresser().getShop());
                    startFragment(QCShopDetailFragment.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hairdressermodel", model.hairdresser());
                    startFragment(HairdresserDetailFragment.class, bundle);
                }
            }
        });
        ViewUtils.setOnClickListener(homeLastBookingView, R.id.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before removing the header so that later refresh chains skip the
                // last-booking request entirely.
                isCloseLastBooking = true;
                homeRecyclerAdapter.removeHeaderView(homeLastBookingView);
            }
        });
        //中部广告栏
        homeMiddleBannerView = (HomeMiddleBannerView) LayoutInflater.from(getContext()).inflate(R.layout.home_middle_bar_view, recyclerView, false);
        //内容事件
        homeEventView = (HomeEventView) LayoutInflater.from(getContext()).inflate(R.layout.home_event_view, recyclerView, false);
        //造型师排名
        homeHairRankView = (HomeHairRankView) LayoutInflater.from(getContext()).inflate(R.layout.home_hair_rank_grid_view, recyclerView, false);
        //明星造型师
        homeStarHairView = (HomeStarHairView) LayoutInflater.from(getContext()).inflate(R.layout.home_star_view, recyclerView, false);
        //热门资讯
        homeHotNewsView = (HomeHotNewsView) LayoutInflater.from(getContext()).inflate(R.layout.home_hot_news_view, recyclerView, false);
        homeHotNewsView.setOnRefreshClickListener(new HomeHotNewsView.OnRefreshClickListener() {
            @Override
            public void onRefresh(int nextIndex, String preEndIndex) {
                // The news refresh button reloads only this section: isRefresh is true, so the
                // callback does not continue to categories and products.
                getHotNews(nextIndex, preEndIndex, true);
            }
        });
        //商品分类
        homeProductCateView = (HomeProductCateView) LayoutInflater.from(getContext()).inflate(R.layout.home_product_cate_view, recyclerView, false);
        ViewUtils.setOnClickListener(homeProductCateView, R.id.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getActivity(), "HomeHotProductCategoryMoreClick");
                startFragment(ProductRecyclerListFragment.class, null);
            }
        });
        // A category tap opens the filtered product list with the category id and name.
        homeProductCateView.setOnItemClickListener(new HomeProductCateView.OnItemClickListener() {
            @Override
            public void onItemClick(HomeProductCateView homeProductCateView, ProductFilterImageModel model) {
                GAStatistics.event(getActivity(), "HomeHotProductCategoryClick", model.name);
                Bundle bundle = new Bundle();
                bundle.putString("cateid", model.id);
                bundle.putString("catename", model.name);
                startFragment(ProductFilterListFragment.class, bundle);
            }
        });
        //商品列表之后的更多view
        homeBottomView = LayoutInflater.from(getContext()).inflate(R.layout.home_bottom_view, recyclerView, false);
        // The footer after the product list opens the full product list, as the category "more"
        // button does.
        homeBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAStatistics.event(getActivity(), "HomeProductViewMoreClick");
                startFragment(ProductRecyclerListFragment.class, null);
            }
        });
        //设置item点击事件
        homeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter adapter, View view, BaseViewHolder holder, int position) {
                // Only product rows react to taps here; other item types are ignored.
                BaseModel item = adapter.getItem(position);
                if (item instanceof ProductV2Model) {
                    GAStatistics.event(getActivity(), "HomeProductDetailClick");
                    ProductV2Model model = (ProductV2Model) item;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productmodel", model);
                    startFragment(ProductDetailFragment.class, bundle);
                }
            }
        });

        // Gray divider lines are drawn for the top bar and dynamic headers and for the four
        // product layouts, which are the view types product rows get from getRealItemViewType.
        DividerItemDecoration decoration = new DividerItemDecoration(1);
        decoration.registerTypeDividers(new DividerItemDecoration.DividerCreator() {
            @Override
            public Drawable create(RecyclerView parent, int position) {
                return getContext().getResources().getDrawable(R.drawable.horizontal_gray_line);
            }
        }, HEADER_VIEW_KEY_FOR_TOP_BAR, HEADER_VIEW_KEY_FOR_DYNAMIC, R.layout.home_product_item_view, R.layout.home_product_item_view_grid, R.layout.home_product_item_view_h, R.layout.home_product_item_view_v);
        recyclerView.addItemDecoration(decoration);
        // The six section headers get 10dp of vertical spacing and no horizontal spacing.
        OffsetsItemDecoration offsetsItemDecoration = new OffsetsItemDecoration(1);
        offsetsItemDecoration.registerTypeSpaces(new OffsetsItemDecoration.OffsetsCreator() {
            @Override
            public int createVertical(RecyclerView parent, int position) {
                return DisplayUtils.dip2px(getContext(), 10);
            }

            @Override
            public int createHorizontal(RecyclerView parent, int position) {
                return 0;
            }
        }, HEADER_VIEW_KEY_FOR_MIDDLE_BAR, HEADER_VIEW_KEY_FOR_EVENT, HEADER_VIEW_KEY_FOR_RANK, HEADER_VIEW_KEY_FOR_STAR, HEADER_VIEW_KEY_FOR_HOT, HEADER_VIEW_KEY_FOR_CATEGORY);
        recyclerView.addItemDecoration(offsetsItemDecoration);

        //添加适配器
        recyclerView.setAdapter(homeRecyclerAdapter);

        // The nearby-shop request runs on its own, outside the header chain, so the location label
        // can fill in independently.
        loadNearbyShopInfo();

        // While pulling, the bar is hidden and its scroll state is reset; once the pull UI resets,
        // the bar is shown again.
        mPtrFrame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                getDSActionBar().setVisibility(View.VISIBLE);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                // Hiding the second layer, clearing the background and resetting the scroll
                // listener makes the fade start over from the top after refresh.
                getDSActionBar().findViewById(R.id.layer2).setVisibility(View.GONE);
                getDSActionBar().setBackgroundColor(Color.TRANSPARENT);
                onScrollAlphaChangeListener.reset();
                getDSActionBar().setVisibility(View.GONE);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
            }
        });
    }

    @Override
    protected void onPullToRefresh() {
        // The shop info is reloaded directly; the null check covers a refresh before setupView has
        // created the adapter. The flag is reset before pullToRefresh so the adapter's next
        // loadNextData call can restart the chain.
        loadNearbyShopInfo();
        if (homeRecyclerAdapter != null) {
            isFirstLoadNextData = true;
            homeRecyclerAdapter.pullToRefresh();
        }
    }

    /**
     * 获取顶部数据
     */
    private void getTopBar() {
        // Each step calls refreshComplete in its callback, so the pull indicator ends on the first
        // reply. The chain moves on whatever the status: with, say, a 500 the header is left as it
        // was and the next request still runs.
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list?position=app_index_newTopBanner", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                BaseListModel<ItemDataModel> listModel = ModelParser.parseListModel(content, ItemDataModel.class);
                if (statusCode == 200) {
                    // setData's result decides the section: true puts the header under its key,
                    // false removes it.
                    if (topBarView.setData(listModel.getList())) {
                        homeRecyclerAdapter.putHeaderView(topBarView, HEADER_VIEW_KEY_FOR_TOP_BAR);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(topBarView);
                    }
                }
                // The gift notice is fired next to the chain, not as part of it; the chain
                // continues with the dynamic buttons.
                getDynamicItem();
                getGiftNotice();
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    /**
     * 获取动态数据
     */
    private void getDynamicItem() {
        SalonLoading.getInstance().get(getActivity(), "/api/pageButton?position=HOME_PAGE", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                // Unlike the banner steps, this response is parsed as a plain data array rather
                // than a list model.
                List<ItemDataModel> list = ModelParser.parseDataList(content, ItemDataModel[].class);
                if (statusCode == 200) {
                    if (homeDynamicView.setData(list)) {
                        homeRecyclerAdapter.putHeaderView(homeDynamicView, HEADER_VIEW_KEY_FOR_DYNAMIC);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeDynamicView);
                    }
                }

                // Last booking is requested only when the user has not closed it and is logged in;
                // otherwise its header is removed and the chain jumps to the middle banner, so
                // both branches reach getMiddleBar.
                if (!isCloseLastBooking && accountService().isLogined()) {
                    getLastBooking();
                } else {
                    homeRecyclerAdapter.removeHeaderView(homeLastBookingView);
                    getMiddleBar();
                }
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    /**
     * 获取上次预约消息
     */
    private void getLastBooking() {
        // This request passes no cache mode, unlike the banner requests in the chain.
        SalonLoading.getInstance().get(getActivity(), "/api/customer/order/LastBuyNotify", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                HomeLastBookingModel lastBookingModel = ModelParser.parseModel(content, HomeLastBookingModel.class);
                if (statusCode == 200) {
                    // A 200 reply whose model setData rejects removes the header, so an empty
                    // last-booking result clears an older one.
                    if (homeLastBookingView.setData(lastBookingModel)) {
                        homeRecyclerAdapter.putHeaderView(homeLastBookingView, HEADER_VIEW_KEY_FOR_LASTBOOKING);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeLastBookingView);
                    }
                }
                getMiddleBar();
            }
        });
    }

    /**
     * 获取中部广告
     */
    private void getMiddleBar() {
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list?position=app_index_middlebanner", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                BaseListModel<ItemDataModel> listModel = ModelParser.parseListModel(content, ItemDataModel.class);
                if (statusCode == 200) {
                    if (homeMiddleBannerView.setData(listModel.getList())) {
                        homeRecyclerAdapter.putHeaderView(homeMiddleBannerView, HEADER_VIEW_KEY_FOR_MIDDLE_BAR);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeMiddleBannerView);
                    }
                }
                getEvents();
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    /**
     * 获取内容事件
     */
    private void getEvents() {
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list?position=app_index_recommend", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                BaseListModel<ItemDataModel> listModel = ModelParser.parseListModel(content, ItemDataModel.class);
                if (statusCode == 200) {
                    if (homeEventView.setData(listModel.getList())) {
                        homeRecyclerAdapter.putHeaderView(homeEventView, HEADER_VIEW_KEY_FOR_EVENT);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeEventView);
                    }
                }
                getHairdresserRank();
            }
        }, CacheMode.NETWORK_THEN_CACHE);

    }

    /**
     * 获取排名列表
     */
    private void getHairdresserRank() {
        SalonLoading.getInstance().get(getActivity(), "/api/ranking/index/listV2", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                BaseListModel<HomeRankModel> listModel = ModelParser.parseListModel(content, HomeRankModel.class);
                if (statusCode == 200) {
                    // The rank view receives the whole list model, not just its item list.
                    if (homeHairRankView.setData(listModel)) {
                        homeRecyclerAdapter.putHeaderView(homeHairRankView, HEADER_VIEW_KEY_FOR_RANK);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeHairRankView);
                    }
                }
                getStartHairdresser();
            }
        }, CacheMode.NETWORK_THEN_CACHE);

    }

    /**
     * 获取明星造型师
     */
    private void getStartHairdresser() {
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list?position=app_index_hairdresserstar", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                BaseListModel<ItemDataModel> listModel = ModelParser.parseListModel(content, ItemDataModel.class);
                if (statusCode == 200) {
                    if (homeStarHairView.setData(listModel.getList())) {
                        homeRecyclerAdapter.putHeaderView(homeStarHairView, HEADER_VIEW_KEY_FOR_STAR);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeStarHairView);
                    }
                }
                // The first news load uses index 0 and an empty end index, with isRefresh false so
                // the chain continues to categories.
                getHotNews(0, "", false);
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    /**
     * 获取热门资讯
     */
    private void getHotNews(int nextIndex, final String preEndIndex, final boolean isRefresh) {
        // Paging values go in as query parameters; nextIndex is turned into a string and
        // preEndIndex is passed as given.
        Map<String, String> params = new HashMap<>();
        params.put("position", "app_index_hotNews");
        params.put("nextIndex", "" + nextIndex);
        params.put("preEndIndex", preEndIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/advertisement/list", params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                BaseListModel<ItemDataModel> listModel = ModelParser.parseListModel(content, ItemDataModel.class);
                if (statusCode == 200) {
                    if (homeHotNewsView.setData(listModel)) {
                        homeRecyclerAdapter.putHeaderView(homeHotNewsView, HEADER_VIEW_KEY_FOR_HOT);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeHotNewsView);
                    }
                }
                // Only the chain's own load continues to categories; news refreshes from the
                // section's button stop here.
                if (!isRefresh) getProductFilter();
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }


    /**
     * 获取商品分类
     */
    void getProductFilter() {
        Map<String, String> param = new HashMap<>();
        // An account sex of 2 sends "1" and any other value sends "2"; for example 1 or 0 both
        // send "2".
        param.put("sex", accountService().sex() == 2 ? "1" : "2");
        SalonLoading.getInstance().get(getActivity(), "/api/productCategory/getrecommendhairtype", param, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                BaseListModel<ProductFilterImageModel> listModel = ModelParser.parseListModel(content, ProductFilterImageModel.class);
                if (statusCode == 200) {
                    if (homeProductCateView.setData(listModel.getList())) {
                        homeRecyclerAdapter.putHeaderView(homeProductCateView, HEADER_VIEW_KEY_FOR_CATEGORY);
                    } else {
                        homeRecyclerAdapter.removeHeaderView(homeProductCateView);
                    }
                }
                // Categories are followed by the first product page (index 0, empty end index),
                // whatever the category status was.
                loadProductList(0, "");
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    /**
     * 获取商品列表数据
     *
     * @param nextIndex
     * @param preEndIndex
     */
    public void loadProductList(int nextIndex, String preEndIndex) {
        // Same paging parameters as the news request, sent to the product list endpoint.
        Map<String, String> item_params = new HashMap<>();
        item_params.put("nextIndex", "" + nextIndex);
        item_params.put("preEndIndex", preEndIndex);
        SalonLoading.getInstance().get(getActivity(), "/api/productv2/mainList", item_params, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                refreshComplete();
                BaseListModel<ProductV2Model> listModel1 = ModelParser.parseListModel(content, ProductV2Model.class);
                // On a 200 reply the model is marked as ended before being appended to the
                // adapter.
                if (statusCode == 200) listModel1.setIsEnd(true);
                homeRecyclerAdapter.appendList(listModel1);
                // The "more" footer is shown only when at least one product item is in the list
                // and removed when there is none.
                if (homeRecyclerAdapter.getRealItemCount() > 0) {
                    homeRecyclerAdapter.addFooterView(homeBottomView);
                } else {
                    homeRecyclerAdapter.removeFooterView(homeBottomView);
                }
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    /**
     * 获取附近门店信息数据
     */
    public void loadNearbyShopInfo() {
        // Both the address code and the city code come from the current location.
        HashMap<String, String> param = new HashMap<>();
        param.put("zipcode", locationService().location().addressCode);
        param.put("zonecode", locationService().location().cityCode);
        SalonLoading.getInstance().get(getActivity(), "/api/shop/nearbyShopInfo", param, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                if (statusCode == 200) {
                    // The parsed info is stored for later action bar rebuilds and map clicks, and
                    // the location label is updated now, falling back to the default text when
                    // nearByMsg is missing.
                    nearbyShopInfo = ModelParser.parseModel(content, BaseModel.class);
                    ViewUtils.setTextView(getDSActionBar(), R.id.location, StringUtils.ellipsize(nearbyShopInfo.getDataValue("nearByMsg", "门店地图"), 10));
                }
            }
        });
    }

    /**
     * 获取礼物通知
     */
    public void getGiftNotice() {
        SalonLoading.getInstance().get(getActivity(), "/api/customer/top/notice", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int statusCode, String content, boolean fromcache) {
                HomeGiftModel giftModel = ModelParser.parseModel(content, HomeGiftModel.class);
                if (statusCode == 200) {
                    // The popup is shown once per gift id: the last shown id is kept in
                    // preferences. An empty id, or an id equal to the stored one, returns early; a
                    // new id is stored first and then shown (stored "A", reply "B" shows B and
                    // stores it).
                    String giftId = PreferencesUtil.getPreferences("homegiftnotice", "");
                    if (TextUtils.isEmpty(giftModel.id) || giftId.equals(giftModel.id)) return;
                    PreferencesUtil.putPreferences("homegiftnotice", giftModel.id);
                    new HomeGiftPopView(getActivity()).setData(giftModel);
                }
            }
        });
    }

    @Override
    protected boolean canRefresh() {
        // Enables the pull-to-refresh that onPullToRefresh and the handler in setupView react to.
        return true;
    }

    @Override
    public int getActionBarDividerType() {
        return 0;
    }

    @Override
    public boolean isFadingActionBar() {
        // Fading bar mode goes with the transparent bar that the scroll listener fades in.
        return true;
    }

    @Override
    protected int onGetRootViewLayoutId() {
        // The root view comes from the status bar layout, and statusBarColorEnable below is false.
        return R.layout.status_bar_layout;
    }

    @Override
    protected boolean statusBarColorEnable() {
        return false;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Inner Class
    ///////////////////////////////////////////////////////////////////////////
    public class HomeRecyclerAdapter extends BaseRecyclerViewAdapter<ProductV2Model> {

        /**
         * Inner class, so it reads the fragment's flag and calls its request and navigation
         * methods directly.
         */
        public HomeRecyclerAdapter(Context context) {
            super(context);
        }

        @Override
        protected String emptyMessage() {
            // No empty message is shown, since the header sections can fill the screen without
            // products.
            return "";
        }

        @Override
        public void loadNextData(int nextIndex, String endIndex) {
            // Only the first call per load cycle starts the header chain; indexes are ignored and
            // later paging calls do nothing here.
            if (isFirstLoadNextData) {
                isFirstLoadNextData = false;
                getTopBar();
            }
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // viewType is passed straight through as the layout, since getRealItemViewType returns
            // layout resource IDs.
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, viewType);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, final ProductV2Model model) {
            // The cast requires each product layout's root view to be a HomeProductBaseItem.
            HomeProductBaseItem baseItem = (HomeProductBaseItem) holder.getConvertView();
            baseItem.setData(model);
            // Both the hairdresser area and the hairdresser icon open that product's hairdresser
            // detail.
            holder.setOnClickListener(R.id.hair_layer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hairdressermodel", model.hairdresser());
                    startFragment(HairdresserDetailFragment.class, bundle);
                }
            });

            holder.setOnClickListener(R.id.hair_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hairdressermodel", model.hairdresser());
                    startFragment(HairdresserDetailFragment.class, bundle);
                }
            });
        }

        @Override
        public int getRealItemViewType(int position) {
            // More than one image picks the grid layout; otherwise the first image's width/height
            // ratio picks it: above 1.5 horizontal, below 0.66 vertical, else plain. One image at
            // 2.0 gives the horizontal layout, 0.5 the vertical, 1.0 plain.
            ProductV2Model model = getItem(position);
            try {
                // The ratio is read before the length, so a missing first image throws here and
                // lands in the catch.
                float whRatio = model.productImages().get(0).whRatio();
                int length = Collection2Utils.length(model.productImages());
                return length > 1 ? R.layout.home_product_item_view_grid :
                        whRatio > 1.5d ? R.layout.home_product_item_view_h :
                                whRatio < 0.66d ? R.layout.home_product_item_view_v :
                                        R.layout.home_product_item_view;
            } catch (Exception ex) {
                // Any failure is logged with its position and falls through to the grid layout.
                Log.e(ex.getLocalizedMessage() + " >>> " + position);
            }
            return R.layout.home_product_item_view_grid;
        }
    }
}
