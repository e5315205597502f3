/*
 * Profile tab that, for a logged-in user, loads customer info, more-info deals, wallet balance and
 * recommendations through four separate requests into two custom views. setupView starts the
 * loads, pull-to-refresh repeats them, and onEvent reloads only the part that a broadcast names.
 * onAccountChanged hides both views on logout and runs setupView again on login. The action bar
 * holds a message button with an unread badge and, by default, a customer service call button.
 */
package com.evraria.salon.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.home.view.CenterActivitiesView;
import com.evraria.salon.home.view.CenterCustomerInfoView;
import com.evraria.salon.im.IMSessionListFragment;
import com.evraria.salon.model.CustomerDetailModel;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.model.MoreInfoModel;
import com.evraria.salon.model.WalletModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.util.CustomerInfoUtil;
import com.evraria.salon.util.DSUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ViewUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;

/**
 * 我的界面
 */
public class MyCenterFragment extends BaseFragmentV2 {

    /**
     * Header view for the profile; initData, setDate, setCustomerIcon, refushRedPoint and
     * setViewGone all act on it.
     */
    @InjectView(R.id.customer_info) // 用户信息
    private CenterCustomerInfoView customerInfo;

    /**
     * Section view filled by the wallet, deal and recommendation replies.
     */
    @InjectView(R.id.customer_activities) //用户活动
    private CenterActivitiesView customerActivities;

    /* 当前城市是否已开通服务 */
    private boolean isOpenServer = false;

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_center_fragment, container, false);
    }

    @Override
    public void handleArgs() {
        super.handleArgs();
        extra();
    }

    private void extra(){
        // Reads the isOpenService argument, default false; the value only decides which analytics
        // event onResume sends.
        isOpenServer = getBooleanParam("isOpenService",false);
    }

    /**
     * Pull-to-refresh is offered only while the user is logged in.
     */
    @Override
    protected boolean canRefresh() {
        return accountService().isLogined();
    }

    @Override
    protected boolean statusBarColorEnable() {
        return false;
    }

    @Override
    protected void onPullToRefresh() {
        // Of the four requests, only the customer callback calls refreshComplete, so the pull
        // indicator ends when that reply arrives.
        super.onPullToRefresh();
        getCustomerData();
        getDealData();
        getWalletData();
        getRecommendData();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("我的");
        actionBar.addActionByLayoutId(R.layout.message_tip_view, "message", new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                GAStatistics.event(getActivity(), "MineMessageCenterClick");
                if (checkLogin(true))
                {
                    startFragment(IMSessionListFragment.class, null);
                }
            }
        });
        // Subclasses can return false to leave out the customer service button on the left.
        if (isChangeLeftActionbar())
        {
            actionBar.setLeftViewText("联系客服", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doCall();
                }
            });
        }
    }

    protected boolean isChangeLeftActionbar() {
        return true;
    }

    @Override
    public void setupView()
    {
        super.setupView();
        // Nothing loads for a logged-out user; onAccountChanged calls this method again after
        // login.
        if(accountService().isLogined()){
            customerInfo.initData();
            getCustomerData();
            getDealData();
            getWalletData();
            getRecommendData();
        }
    }



    /*获取用户信息*/
    private void getCustomerData() {
        SalonLoading.getInstance().get(getActivity(), "/api/customer/me", null, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
               // Called before the code check, so the refresh indicator also stops when the
               // request fails.
               refreshComplete();
                CustomerDetailModel model = ModelParser.parseModel(result,CustomerDetailModel.class);
                if(code == 200){
                    customerInfo.setDate(model);
                }
            }
        });
    }

    /*获取我的钱包数据*/
    private void getWalletData(){
        SalonLoading.getInstance().get(getActivity(), "/api/dealcard/mywallet", null, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                WalletModel model = ModelParser. parseModel(result,WalletModel.class);
                if(code == 200){
                    customerActivities.setBalanceData(model);
                }
            }
        });
    }

    /*获取推荐数据*/
    public void getRecommendData(){
        SalonLoading.getInstance().get(getActivity(), "/api/pageButton/myrecommend", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                // This reply is unwrapped with parseNewModel and getData before parsing, unlike
                // the other three, which parse the whole result.
                ItemDataModel model = ModelParser.parseModel(ModelParser.parseNewModel(result).getData(),ItemDataModel.class);
                if(code == 200){
                    customerActivities.setRecommendData(model);
                }
            }
        });
    }

    /*获取更多信息数据*/
    private void getDealData(){
        SalonLoading.getInstance().get(getActivity(), "/api/moreInfo", null, false, true, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                MoreInfoModel model = ModelParser.parseModel(result,MoreInfoModel.class);
                if(code == 200){
                    customerActivities.setDealData(model);
                }
            }
        });
    }

    @Override
    public void onEvent(BroadcastMessage msg) {
        super.onEvent(msg);
        /*用户信息变化*/
        if("message_what_nick_name_change".equals(msg.what) ||
                "Message_whaT_Icon_Change".equals(msg.what) ||
                "uSER_InFo_ChAnGe".equals(msg.what) ||
                "comPlete_user_INfo".equals(msg.what)
                ) {
            // Changes to the nickname, icon, user info or profile completion all reload the
            // customer data.
            getCustomerData();
        }else if("messAge_whAt_Balance_Refund".equals(msg.what) || "message_What_RECHarGe".equals(msg.what)){
           getWalletData();
        }
        else if("change_syStem_ICON".equals(msg.what)){
            // A system icon change updates the avatar from the account service without a request.
            customerInfo.setCustomerIcon(accountService().icon());
        }
        else if("_IM_messAGe_UnReAD_cOUnt".equals(msg.what))   //未读消息数改变
        {
            int messageUnReadCount = (int)(msg.arg1);
            // Counts above 99 show as 99+, so 120 gives 99+; zero hides the badge with INVISIBLE,
            // which keeps its space.
            String count = messageUnReadCount > 99 ? "99+" : messageUnReadCount + "";
            ViewUtils.setTextView(getDSActionBar(), R.id.message_count_text, count);
            ViewUtils.setVisibility(getDSActionBar(), R.id.message_count_text, messageUnReadCount > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onAccountChanged(AccountService accountService)
    {
        super.onAccountChanged(accountService);
        // On logout the refresh is ended and both views are hidden; on login the full setup and
        // data load run again.
        if (!accountService().isLogined())
        {
            refreshComplete();
            customerInfo.setViewGone();
            customerActivities.setViewGone();
        }else {
            setupView();
        }
    }

    /*联系客服*/
    public void doCall() {
        AlertMenuDialog.showMenu(getActivity(), "客服工作时间9:00-21:00",
                "取消", new String[]{"呼叫"}, null,
                new AlertMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItem(AlertMenuDialog dialog, int which) {
                        // Index 0 is the only menu entry, the call item, and it dials the current
                        // city's phone number from cityService.
                        if (which == 0) {
                            DSUtils.doCall(getActivity(),cityService().phone());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red point shows while the account's profile is incomplete and hides once
        // CustomerInfoUtil reports it complete.
        customerInfo.refushRedPoint(CustomerInfoUtil.isCompleteInfo(accountService()) ? View.GONE : View.VISIBLE);
        HashMap<String, String> map = new HashMap<String, String>();
        // Each resume logs one tab event: the other-city more tab when the city service is not
        // open, and the mine tab otherwise.
        if (!isOpenServer) {
            map.put("更多", "更多");
            GAStatistics.event(getActivity(), "OtherCityTabMoreClick", map);
        } else {
            map.put("我的", "我的");
            GAStatistics.event(getActivity(), "HomeBtmTabMineClick", map);
        }
    }
}
