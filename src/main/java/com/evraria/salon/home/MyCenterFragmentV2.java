package com.evraria.salon.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.home.view.MyCenterBlockView;
import com.evraria.salon.home.view.MyCenterNoticeBlockView;
import com.evraria.salon.home.view.MyCenterOrderGridView;
import com.evraria.salon.home.view.MyCenterUserAndCardView;
import com.evraria.salon.im.IMSessionListFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.MyCenterModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.okhttp.cache.CacheMode;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;
import com.evraria.salonlibrary.widget.recyclerview.OnScrollAlphaChangeListener;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

//我的中心
public class MyCenterFragmentV2 extends BaseFragmentV2 implements View.OnClickListener {

    /**
     * Header keys tell the adapter's header views apart. Each block must keep its own key so it
     * can be put or removed without touching the others.
     */
    private static int HEADER_VIEW_KEY_FOR_USER_INFO = 1000001;//  用户信息和资产
    public static int HEADER_VIEW_KEY_FOR_BLOCK_DEAL_GROUP = 1000005;//交易类型
    private static int HEADER_VIEW_KEY_FOR_BLOCK_NOTICE = 1000003;//通知

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.title_bar)
    RelativeLayout titleBarLayout;
    @InjectView(R.id.title_back_btn)
    TextView titleBackbtn;
    @InjectView(R.id.bar_title_text)
    TextView titleText;
    @InjectView(R.id.bar_message_count_text)
    TextView barMessageCountText;
    @InjectView(R.id.bar_msg)
    ImageView barMsg;

    MyCenterAdapter myCenterAdapter;
    MyCenterUserAndCardView myCenterUserAndCardView;
    MyCenterNoticeBlockView myCenterNoticeBlockView;
    MyCenterOrderGridView myCenterOrderBlockView;

    /**
     * The title bar fades in over the first 90dp of scrolling. Drawable.setAlpha takes 0–255, so
     * the controls below appear once the bar is a bit under half opaque.
     */
    OnScrollAlphaChangeListener onScrollAlphaChangeListener = new OnScrollAlphaChangeListener(DisplayUtils.dip2px(getContext(), 90)) {
        @Override
        public void onAlphaChange(int alpha) {
            titleBarLayout.getBackground().setAlpha(alpha);
            titleBarLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(alpha > 123 ? View.VISIBLE : View.GONE);
            barMsg.setVisibility(alpha > 123 ? View.VISIBLE : View.GONE);
            // The back button only shows in the unopened-city variant, where isOpenCity() returns
            // false.
            titleBackbtn.setVisibility(alpha > 123 && !isOpenCity() ? View.VISIBLE : View.GONE);
            // The unread badge needs the bar to be opaque enough, a non-zero count and a logged-in
            // account.
            barMessageCountText.setVisibility(alpha > 123 && !"0".equals(barMessageCountText.getText().toString()) && accountService().isLogined() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // There is no standard action bar. The title_bar layout inside the page takes its place.
        setHasActionBar(false);
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.my_center_fragment_v2;
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        // Reloading goes through the adapter rather than calling getMyCenterData directly.
        myCenterAdapter.pullToRefresh();
    }

    @Override
    public void setupView() {
        super.setupView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(onScrollAlphaChangeListener);
        // The bar stays hidden until the scroll listener reports an alpha.
        titleBarLayout.setVisibility(View.GONE);
        mPtrFrame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                // Starting a pull resets the fade and hides the bar, so the refreshed page begins
                // in the same state as a fresh one.
                onScrollAlphaChangeListener.reset();
                titleBarLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });

        // These views are inflated against the list for layout params but not attached. The
        // adapter adds them as headers later.
        myCenterUserAndCardView = (MyCenterUserAndCardView) LayoutInflater.from(getContext()).inflate(R.layout.my_center_user_and_card_view, mRecyclerView, false);
        myCenterNoticeBlockView = (MyCenterNoticeBlockView) LayoutInflater.from(getContext()).inflate(R.layout.my_center_notice_block_view, mRecyclerView, false);
        myCenterOrderBlockView = (MyCenterOrderGridView) LayoutInflater.from(getContext()).inflate(R.layout.my_center_order_view, mRecyclerView, false);

        mRecyclerView.setAdapter(myCenterAdapter = new MyCenterAdapter(getActivity()));
        // Only the user/asset header is fixed. The notice and order blocks are added once a
        // response shows they have content.
        myCenterAdapter.putHeaderView(myCenterUserAndCardView, HEADER_VIEW_KEY_FOR_USER_INFO);
    }

    public boolean isOpenCity() {
        return true;
    }

    private void getMyCenterData() {
        SalonLoading.getInstance().get(getActivity(), "/api/customer/mePage", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int stateCode, String response, boolean fromCache) {
                // The response is parsed before the status check, but the model is only read on
                // 200. refreshComplete runs either way, so the pull spinner also stops on failure.
                MyCenterModel model = ModelParser.parseModel(response, MyCenterModel.class);
                refreshComplete();
                if (stateCode == 200) {
                    myCenterUserAndCardView.setData(model.getCustomerBaseInfo(), model.getAssets(), isOpenCity());
                    // setData reports whether the block has anything to show. The header is put or
                    // removed to match, so a later response can drop a block shown earlier.
                    if (myCenterNoticeBlockView.setData(model.getCardPort())) {
                        myCenterAdapter.putHeaderView(myCenterNoticeBlockView, HEADER_VIEW_KEY_FOR_BLOCK_NOTICE);
                    } else {
                        myCenterAdapter.removeHeaderView(myCenterNoticeBlockView);
                    }

                    if (myCenterOrderBlockView.setData(model.getOrderAbout())) {
                        myCenterAdapter.putHeaderView(myCenterOrderBlockView, HEADER_VIEW_KEY_FOR_BLOCK_DEAL_GROUP);
                    } else {
                        myCenterAdapter.removeHeaderView(myCenterOrderBlockView);
                    }
                    myCenterAdapter.appendList(model.getSyncGroups());
                } else {
                    // On failure the bar is shown at once, so its controls stay reachable without
                    // scrolling.
                    titleBarLayout.setVisibility(View.VISIBLE);
                    myCenterAdapter.appendList(null, true);
                }
            }
        }, CacheMode.NETWORK_THEN_CACHE);
    }

    @Override
    public void onEvent(BroadcastMessage message) {
        super.onEvent(message);
        // Profile changes reload the whole page.
        if ("message_what_nick_name_change".equals(message.what)//  昵称
                || "Message_whaT_Icon_Change".equals(message.what)//   头像
                || "uSER_InFo_ChAnGe".equals(message.what)
                || "comPlete_user_INfo".equals(message.what)) {
            myCenterAdapter.pullToRefresh();
        } else if ("messAge_whAt_Balance_Refund".equals(message.what)//   退款成功
                || "message_What_RECHarGe".equals(message.what)) { //   账户充值
            myCenterAdapter.pullToRefresh();
        } else if ("change_syStem_ICON".equals(message.what)) {
            // An icon change only swaps the head image, without a reload.
            myCenterUserAndCardView.setHeadImage(accountService().icon());
        } else if ("_IM_messAGe_UnReAD_cOUnt".equals(message.what)) {
            // Logged out, unread counts are ignored and the badge keeps its state.
            if (!accountService().isLogined())
                return;
            // Negative counts clamp to 0 and anything over 99 reads "99+", e.g. 150 → "99+", 7 →
            // "7".
            int unReadMessageCount = (int) message.arg1;
            if (unReadMessageCount <= 0)
                unReadMessageCount = 0;
            String s;
            if (unReadMessageCount > 99) {
                s = "99+";
            } else {
                s = "" + unReadMessageCount;
            }
            barMessageCountText.setText(s);
            // This line can only keep or hide the badge, never show it. Showing it is left to the
            // scroll listener's check.
            barMessageCountText.setVisibility(barMessageCountText.getVisibility() != View.VISIBLE || unReadMessageCount <= 0 ? View.GONE : View.VISIBLE);
            myCenterUserAndCardView.setNoticeData(unReadMessageCount);
        }
    }

    @Override
    @OnClick({R.id.bar_msg, R.id.title_back_btn, R.id.bar_message_count_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_message_count_text:
            case R.id.bar_msg:
                // The IM list needs a login, so logged-out users are sent to fast login first.
                if (!Salon.instance().isLogined()) {
                    startFragment(FastLoginFragment.class, null);
                } else {
                    startFragment(IMSessionListFragment.class, null);
                }
                break;
            case R.id.title_back_btn:
                // Back only closes the page in the unopened variant. The open-city page ignores
                // it.
                if (!isOpenCity()) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onAccountChanged(AccountService account) {
        super.onAccountChanged(account);
        // After logout the badge is hidden here, because the unread-count event is ignored while
        // logged out.
        if (!account.isLogined()) {
            barMessageCountText.setVisibility(View.GONE);
        }
        myCenterAdapter.pullToRefresh();
    }

    /**
     * Each group from the response is drawn as one block view.
     */
    class MyCenterAdapter extends BaseRecyclerViewAdapter<MyCenterModel.MyCenterGroupItemModel> {

        public MyCenterAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.my_center_block_view);
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder holder, int position, MyCenterModel.MyCenterGroupItemModel item) {
            MyCenterBlockView myCenterBlockView = (MyCenterBlockView) holder.getConvertView();
            myCenterBlockView.setData(item.getGroupBtn());
        }

        /**
         * Index and cursor are ignored. Every load fetches the whole page again.
         */
        @Override
        public void loadNextData(int nextLoadIndex, String cursor) {
            getMyCenterData();
        }
    }

    @Override
    public int getActionBarDividerType() {
        return 0;
    }

    @Override
    protected boolean statusBarColorEnable() {
        return false;
    }
}
