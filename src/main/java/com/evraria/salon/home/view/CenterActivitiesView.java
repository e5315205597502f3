/*
 * Builds a personal-centre list of ten BasicItem rows from a layout, gives every row the same icon
 * size and routes all row taps through one onClick. Callers push data in through setBalanceData,
 * setRecommendData and setDealData. These toggle the wallet, recommend and deal rows and keep the
 * wallet and recommend models in fields for later taps. onClick first sends a logged-out user to
 * the fast-login fragment for seven account rows, then opens an activity or fragment for the
 * tapped row. Every fragment start casts the context to NGCActivity, so the view must live in one.
 */
package com.evraria.salon.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.base.ui.BaseWebFragment;
import com.evraria.salon.bbs.fragment.MyPostFragment;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.consulation.fragment.MyQuestionListFragment;
import com.evraria.salon.coupon.MyCouponAndDealCouponTabFragment;
import com.evraria.salon.mine.activity.MyCollectionActivity;
import com.evraria.salon.mine.fragment.CustomerAdviceFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.mine.fragment.UserMoreFragment;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.model.MoreInfoModel;
import com.evraria.salon.model.WalletModel;
import com.evraria.salon.user.activity.MyBalanceActivity;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.BasicItem;

public class CenterActivitiesView extends LinearLayout implements View.OnClickListener {

    /**
     * Filled by initView from the inflated layout; each id must exist in center_activities_view,
     * otherwise findViewById returns null and the following setIconSize call throws.
     */
    private BasicItem myBalance, myRecommend, myDeal, myCollection, myPost, myQuestion,
            myAdvice, experiencePerson, more, protectionItem;
    /**
     * Last value given to setRecommendData, including null; the recommend tap only logs its event
     * while this is null.
     */
    private ItemDataModel mItemDataModel;
    /**
     * Wallet stored by the last logged-in setBalanceData call and sent to the balance screen; it
     * stays null if the row is tapped before any such call.
     */
    private WalletModel mWalletModel;


    public CenterActivitiesView(Context context) {
        this(context, null);
    }

    public CenterActivitiesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initView, because initView finds the rows among the children that
     * inflation adds.
     */
    public CenterActivitiesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
        initView();

    }

    public void inflateLayout(Context context) {
        // Passing this as the root attaches the layout's rows under this LinearLayout, so
        // findViewById on this view can reach them.
        inflate(context, R.layout.center_activities_view, this);
    }


    private void initView() {
        myBalance = (BasicItem) findViewById(R.id.my_balance);
        myRecommend = (BasicItem) findViewById(R.id.my_recommend);
        myDeal = (BasicItem) findViewById(R.id.my_deal);
        myCollection = (BasicItem) findViewById(R.id.my_collection);
        myPost = (BasicItem) findViewById(R.id.my_post);
        myQuestion = (BasicItem) findViewById(R.id.my_question);
        myAdvice = (BasicItem) findViewById(R.id.my_advice);
        experiencePerson = (BasicItem) findViewById(R.id.experience_person);
        more = (BasicItem) findViewById(R.id.more);
        protectionItem = (BasicItem) findViewById(R.id.consumer_protection);

        // A 20 dp size is converted to pixels once and shared by all ten rows.
        int size = DisplayUtils.dip2px(getContext(), 20);

        myBalance.setIconSize(size, size);  //单独调整我的钱包icon宽高
        myRecommend.setIconSize(size, size);  //单独调整我的推荐icon宽高
        myDeal.setIconSize(size, size);
        myCollection.setIconSize(size, size);
        myPost.setIconSize(size, size);
        myQuestion.setIconSize(size, size);
        protectionItem.setIconSize(size, size);
        myAdvice.setIconSize(size, size);
        experiencePerson.setIconSize(size, size);
        more.setIconSize(size, size);

        // Every row shares this view as its listener, so onClick tells them apart by view id.
        myBalance.setOnClickListener(this);
        myRecommend.setOnClickListener(this);
        myDeal.setOnClickListener(this);
        myCollection.setOnClickListener(this);
        myPost.setOnClickListener(this);
        myQuestion.setOnClickListener(this);
        myAdvice.setOnClickListener(this);
        experiencePerson.setOnClickListener(this);
        more.setOnClickListener(this);
        protectionItem.setOnClickListener(this);

    }


    /**
     * When logged out, all three data rows are hidden and the wallet is not stored. A null wallet
     * becomes a default WalletModel so the canUse check still runs. If canUse is true, the row and
     * its description are shown with the gross amount formatted by DSUtils.formatPrice after a
     * yuan sign. Otherwise only the row is hidden.
     */
    public void setBalanceData(WalletModel walletModel) {
        if (!Salon.instance().accountService().isLogined()) {
            setViewGone();
            return;
        }

        if (walletModel == null) {
            walletModel = new WalletModel();
        }
        mWalletModel = walletModel;
        if (walletModel.canUse) {
            myBalance.setVisibility(VISIBLE);
            myBalance.getDescTextView().setVisibility(VISIBLE);
            myBalance.setDesc("￥" + DSUtils.formatPrice(walletModel.getGrossAmount()));
        } else {
            myBalance.setVisibility(GONE);
        }
    }


    public void setRecommendData(ItemDataModel itemDataModel) {
        // Stored even when null, so a later tap sees the same state the row shows.
        mItemDataModel = itemDataModel;
        if (itemDataModel == null) {
            myRecommend.setVisibility(GONE);
        } else {
            // A non-null model shows the row, loads its image into the icon and uses displayName
            // as the subtitle.
            myRecommend.setVisibility(VISIBLE);
            myRecommend.getIcon().setVisibility(VISIBLE);
            DSImageLoader.displayImage(myRecommend.getIcon(), itemDataModel.image, null);
            myRecommend.setSubTitle(itemDataModel.displayName);
        }
    }

    public void setDealData(MoreInfoModel model) {
        // A null model becomes a default one, so the count and subtitle are set in every case;
        // only visibility depends on getCanUseDealGroup.
        if (model == null) {
            model = new MoreInfoModel();
        }
        myDeal.setCount(model.dealCardADTitle);
        if (model.getCanUseDealGroup()) {
            myDeal.setVisibility(VISIBLE);
        } else {
            myDeal.setVisibility(GONE);
        }
        myDeal.setSubTitle(model.getExpirDealGroupText());
    }

    /**
     * Hides only the three data-driven rows; the other seven stay visible and tappable, where the
     * login check in onClick takes over.
     */
    public void setViewGone() {
        myBalance.setVisibility(GONE);
        myRecommend.setVisibility(GONE);
        myDeal.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // A logged-out tap on any of these seven rows opens fast login and stops here;
        // experience_person, more and consumer_protection reach the switch without login.
        if (!Salon.instance().accountService().isLogined() && (
                v.getId() == R.id.my_balance || v.getId() == R.id.my_recommend || v.getId() == R.id.my_deal || v.getId() == R.id.my_collection || v.getId() == R.id.my_post || v.getId() == R.id.my_question || v.getId() == R.id.my_advice)) {
            ((NGCActivity) getContext()).startFragment(FastLoginFragment.class, null);
            return;
        }
        switch (v.getId()) {
            case R.id.my_balance:
                GAStatistics.event(getContext(), "MyBalanceOperationClick");
                Intent intent = new Intent(getContext(), MyBalanceActivity.class);
                // WalletModel travels as an Intent extra, so it has to be Parcelable or
                // Serializable for this putExtra call to compile.
                intent.putExtra("wallet", mWalletModel);
                getContext().startActivity(intent);
                break;
            case R.id.my_recommend:
                GAStatistics.event(getContext(), "MyPageRecommendBonusClick");
                // With no recommend model, the tap is only counted and leads nowhere.
                if (mItemDataModel != null) {
                    JumpUtils.jump2Activity(getContext(), mItemDataModel);
                }
                break;
            case R.id.my_deal:
                GAStatistics.event(getContext(), "MineMyGoodybagClick");
                Bundle bundle = new Bundle();
                // The deal entry passes tab set to deal, while the coupon tile in
                // CenterCustomerInfoView opens the same fragment with no arguments.
                bundle.putString("tab", "deal");
                ((NGCActivity) getContext()).startFragment(MyCouponAndDealCouponTabFragment.class, bundle);
                break;
            case R.id.my_collection:
                GAStatistics.event(getContext(), "MineCollectionsClick");
                getContext().startActivity(new Intent(getContext(), MyCollectionActivity.class));
                break;
            case R.id.my_post:
                GAStatistics.event(getContext(), "MineMyPostListToPostDetailClick");
                ((NGCActivity) getContext()).startFragment(MyPostFragment.class, null);
                break;
            case R.id.my_question:
                GAStatistics.event(getContext(), "MineMyConsultationClick");
                ((NGCActivity) getContext()).startFragment(MyQuestionListFragment.class, null);
                break;
            case R.id.my_advice:
                GAStatistics.event(getContext(), "MyPageSuggestionClick");
                ((NGCActivity) getContext()).startFragment(CustomerAdviceFragment.class, null);
                break;
            case R.id.experience_person:
                GAStatistics.event(getContext(), "MyPageRecruiteHairdresserClick");
                // Opens a fixed web address rather than a model, and needs no login.
                JumpUtils.jump2Activity(getContext(), "https://www.salon.example/mweb/static/online/modelrecruitment/modelrecruitment.html");
                break;
            // This row and consumer_protection log no analytics event.
            case R.id.more:
                ((NGCActivity) getContext()).startFragment(UserMoreFragment.class, null);
                break;
            case R.id.consumer_protection:
                Bundle b = new Bundle();
                // The page address reaches BaseWebFragment under the url key.
                b.putString("url", "https://www.salon.example/static/consumer-protection/index.html?consume");
                ((NGCActivity) getContext()).startFragment(BaseWebFragment.class, b);
                break;
        }
    }
}
