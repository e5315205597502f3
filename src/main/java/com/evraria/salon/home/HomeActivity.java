/*
 * Home screen host that shows HomeFragment and, on each resume, asks the server for a sign-in
 * reminder banner until one successful reply arrives for this activity instance. getTopBanner pops
 * up a BannerPopView when the reply carries a URL. go_Evaluation fetches an order and opens the
 * detail screen that matches the order's type.
 */
package com.evraria.salon.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.OrderDetailModel;
import com.evraria.salon.model.TopBannerModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.activity.OrderDetailActivity;
import com.evraria.salon.quickcut.QCOrderDetailFragment;
import com.evraria.salon.widget.BannerPopView;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class HomeActivity extends DSFragmentLoaderActivity
{
    /**
     * Set only after a reply with code 200, so a failed request is tried again on the next resume.
     */
    boolean evaNotifyLoaded; //评价通知
	@Override
	public Class<? extends NGCFragment> getFragmentClass()
	{
		return HomeFragment.class;
	}

	@Override
	protected void onResume()
    {
		super.onResume();
        getTopBanner();
    }

    public void getTopBanner(){
        // Skipped for logged-out users, and also once the reminder has been loaded.
        if (!Salon.instance().accountService().isLogined() || evaNotifyLoaded){
            return;
        }
        SalonLoading.getInstance().get(this, "/api/invoice/singInRemindMsg", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception error, int code, String result, boolean isCache) {
                TopBannerModel model = ModelParser.parseModel(result,TopBannerModel.class);
                if(code == 200){
                	// An empty url means no banner is shown, yet the reminder still counts as
                	// loaded below.
                	if (!TextUtils.isEmpty(model.url)) {
	                	BannerPopView popView = new BannerPopView(HomeActivity.this);
	                	popView.setData(model);
	                	popView.show();
	                    popView.setCallBack(new BannerPopView.BannerListener() {
	                        @Override
	                        public void goEvaluation(TopBannerModel model) {
                               // The banner's action jumps to the model's url.
                               JumpUtils.jump2Activity(HomeActivity.this, model.url);
	                        }
	
	                    });
	                	popView.setShowTime(6000);
					}
					evaNotifyLoaded = true;
                }
            }
        });
    }

    public void go_Evaluation(String id) {
        //跳转订单详情界面
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The id passed in is sent as the id parameter of the order info request.
        SalonLoading.getInstance().get(this, "/api/customer/order/info", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, int code, String result, boolean fromCache) {
                OrderDetailModel om = ModelParser.parseModel(result, OrderDetailModel.class);
                if (code == 200) {
                    // Orders with bizType 6 open QCOrderDetailFragment with the model in a bundle;
                    // any other type opens OrderDetailActivity. Both use the key ordermodel.
                    if (om.bizType == 6) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ordermodel", om);
                        startFragment(QCOrderDetailFragment.class, bundle);
                    } else {
                        Intent intent = new Intent(HomeActivity.this, OrderDetailActivity.class);
                        intent.putExtra("ordermodel", om);
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
