/*
 * Shows the customer's coupons in a list and lets them redeem a code for a new coupon. The
 * from_intent extra picks the mode. In mode 1 it loads the coupons usable for the order in the
 * PayMessage extra; a tap stores the coupon and posts it, then returns the result to the caller.
 * In mode 2 (the default) it pages through all coupons with pull-to-refresh and load-more. Both
 * loaders append to the shared list and copy it into the adapter. After a redeem succeeds the list
 * is cleared and reloaded by the same mode's loader.
 */
package com.fenrenix.salon.app.customer.ui.activity.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.main.WebActivity;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key for the serializable PayMessage, read in mode 1 and put back into the result
     * intent by postCouponUse.
     */
    public static final String INTENT_PAYMESSAGE = "payMessage";
    /**
     * Extra key for the mode: 1 is the coupons usable for an order, 2 is the full paged list; any
     * other value sets no title and starts no load.
     */
    public static final String FROM_INTEND	 	 = "from_intent";

    public static final int		  INTENT_COED 	 = 0x47;

    /**
     * Each instance of this screen has its own flag. getData and
     * getAvailableData clear it before sending and their callbacks set it back, so a call made
     * while a request is in flight returns without sending.
     */
    private boolean loadingRequestStatus  = true;		//为true时可发起请求

    /**
     * Empty in mode 2; in mode 1 initWidget replaces it with the caller's PayMessage.
     */
    private PayMessage		    payMessage	 	 = new PayMessage();

    private XListView 		    lv_cus_coupon 	 = null;
    private CouponListAdapter   couponAdapter    = null;

    private int				    iFromIntent 	 = 2;

    private EditText 			act_coupon_code  = null;

    /**
     * Page numbers start at 1; pagesize also decides when the end is reached, since a page shorter
     * than 20 is taken as the last.
     */
    private int 				page 		  	 = 1;
    private int					pagesize 		 = 20;

    /**
     * Once true, load-more only hides the footer instead of requesting the next page.
     */
    private boolean 			isEnd 			 = false;

    /**
     * Holds every page loaded so far; the adapter keeps its own copy, refreshed by resetData.
     * listCache is only cleared.
     */
    private List<CouponEntity>	list 			 = new ArrayList<CouponEntity>();
    private List<CouponEntity>	listCache 		 = new ArrayList<CouponEntity>();

    private String 			    oldCode 		 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Without the extra the screen falls back to mode 2.
        iFromIntent = getIntent().getIntExtra(FROM_INTEND, 2);

        setContentView(R.layout.activity_coupon);
    }

    @Override
    protected void initHeader() {

        if(iFromIntent == 1){
        	showTitle(R.string.act_coupon_available);
    	}
    	else if(iFromIntent == 2){
    		showTitle(R.string.act_order_confirm_coupon);
    	}

    	showLeftButton(new View.OnClickListener() {

            public void onClick(View view) {
            	finish();
            }
        });
    }

    @Override
    protected void setWidgetState() {

    }

    @Override
    protected void initWidget() {

		act_coupon_code 				= (EditText)findViewById(R.id.act_coupon_code);

		findViewById(R.id.nbespeak_bottom_bt_ok).setOnClickListener(this);

		TextView act_bespeak_hairdresser 	= (TextView) findViewById(R.id.act_bespeak_hairdresser);
		// Wraps the string in <u> so Html.fromHtml shows it underlined as a link.
		act_bespeak_hairdresser.setText(Html.fromHtml("<u>" +
				getResources().getString(R.string.act_bespeak_hairdresser_test_2) + "</u>"));
		act_bespeak_hairdresser.setOnClickListener(this);

    	lv_cus_coupon 	  				= (XListView)findViewById(R.id.lv_cus_coupon);

    	couponAdapter  		= new CouponListAdapter(getApplicationContext(), new CouponListListener());
    	lv_cus_coupon.setAdapter(couponAdapter);

    	// The footer stays visible until the first response decides whether more pages exist.
    	lv_cus_coupon.showOrHideFooter(true);

        if(iFromIntent == 1){
        	lv_cus_coupon.setClickable(false);

        	// The loaded PayMessage is what coupon_available_cp and postCouponUse send.
        	payMessage = (PayMessage) getIntent().getSerializableExtra(INTENT_PAYMESSAGE);
        	getAvailableData();
    	}
    	else if(iFromIntent == 2){
    		lv_cus_coupon.setClickable(true);

    		// Paging listeners are set only in mode 2, because the mode 1 list loads in one
    		// request.
    		addListener();

    		getData();
    	}

    	couponAdapter.resetData(list);
    }

    class CouponListListener implements CouponListAdapter.CouponListAdapterListener{

        @Override
        public boolean clickCoupon(int iSelect) {
        	if(iFromIntent == 1){

        		// Looks for the tapped coupon's customerCouponId in payMessage.couponEntity,
        		// dropping entries with a null id as it goes. If it is not there, the list becomes
        		// just the tapped coupon. Example: couponEntity is [A]; tapping A keeps [A],
        		// tapping B gives [B].
        		if(!list.isEmpty()){
	        		boolean couponCheck = true;
        			for(int i=0;i < payMessage.couponEntity.size(); i++){
        				if(payMessage.couponEntity.get(i).customerCouponId == null){
		        			payMessage.couponEntity.remove(i);
		        		}
		        		else{
		        			Lg.i("sss " + (payMessage.couponEntity.get(i).customerCouponId == null) +"" + (list.get(iSelect).customerCouponId == null));
		        			if(payMessage.couponEntity.get(i).customerCouponId.compareTo(list.get(iSelect).customerCouponId) == 0){
			        			couponCheck  = false;
			        			break;
			        		}
		        		}
	        		}

	        		if(couponCheck){
	        			payMessage.couponEntity.clear();
	        			payMessage.couponEntity.add(list.get(iSelect));
	        		}
        		}

            	// Runs whether or not couponEntity changed, and even when list is empty.
            	postCouponUse();
            }

            return false;
        }

		@Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {

			case R.id.nbespeak_bottom_bt_ok:

				// A code must be non-empty and at least 2 characters long before it is sent.
				String code = act_coupon_code.getText().toString();

				if(CheckUtil.isEmpty(code)){
		        	ToastUtil.toast(("兑换码不能为空"));
					break;
				}

				if(code.length() <= 1){
		        	ToastUtil.toast(("兑换码长度不足"));
					break;
				}

				SalonLoading.getInstance().post_coupon_exchange(this, true, code, new SalonRequest.SalonRequestCallback() {
	                @Override
	                public void requestSuccess(Exception e, int code, String result, boolean isCache) {

	                	if (code == 200){
	                		if(SalonLoading.getInstance().showGetConnectMsg(CouponListActivity.this, result)){

	                			// Cleared first because getData and getAvailableData append to
	                			// list rather than replace it.
	                			list.clear();

	                            //请求成功
	                			if(iFromIntent == 1){
	                                getAvailableData();
	                            }
	                			else if(iFromIntent == 2){
	                                // Back to page 1 so the reload starts from the top.
	                                page = 1;
	                                getData();
	                    		}
	                		}
	                	}
	                	else{
	                		ToastUtil.toast("服务器忙，请稍候重试");
	                	}
	                }
	            });

				break;
			case R.id.act_bespeak_hairdresser:

				Intent intent1a = new Intent(CouponListActivity.this, WebActivity.class);
		        intent1a.putExtra("title","信息展示");
		        intent1a.putExtra("web_url", "http://www.salon.example/web/price.html");
		        startActivity(intent1a);

				break;

			default:

				break;
		}
    }

    /**
     * Sends the order id and the chosen coupons. On code 200 the body is parsed as the coupon
     * price: null gives 0, unparseable text gives -1, and "15.5" gives 15.5. The PayMessage then
     * goes back with RESULT_OK and the screen closes. On -1 it shows a timeout toast; other codes
     * toast the body.
     */
    public void postCouponUse(){

    	SalonLoading.getInstance().post_coupon_use(this, false, payMessage.orderid,
    			payMessage.couponEntity, new SalonRequest.SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code,
					String backResultStr, boolean isCache) {

				Log.d("coupon_cp:", backResultStr + " ---e:" + e);

            	switch (code) {

                	case 200:

                		double price_ = 0;
                		try {
                			if(backResultStr != null){
        						price_ = Double.parseDouble(backResultStr);
                			}
							payMessage.couponPrice = price_;
						} catch (Exception e1) {
							payMessage.couponPrice = -1;
							e1.printStackTrace();
						}

                		Intent intent = new Intent();
        				Bundle bundle = new Bundle();
        				bundle.putSerializable(INTENT_PAYMESSAGE, payMessage);
        				intent.putExtras(bundle);
        				setResult(Activity.RESULT_OK, intent);//数据回传
        				CouponListActivity.this.finish();

                		break;
                	case -1:
                		ToastUtil.toast("连接超时，请稍候重试");
                		break;
                	default:
                		if(backResultStr != null){
                			ToastUtil.toast(backResultStr);
                		}
                        // Returns here, so the default branch leaves couponPrice unchanged.
                        return;
            	}

            	// Reached after the 200 and -1 branches.
            	payMessage.couponPrice = -1;
			}
    	});
    }

    public void getData(){

    	// Called before the in-flight check so the refresh indicator stops even when no request is
    	// sent.
    	lv_cus_coupon.stopRefresh();

    	if(loadingRequestStatus){
    		loadingRequestStatus = false;
    	}
    	else{
    		return;
    	}

    	SalonLoading.getInstance().coupon_cp(this, page, pagesize, 0, new SalonRequest.SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code,
					String backResultStr, boolean isCache) {

				Log.d("coupon_cp:", backResultStr + " ---e:" + e);

				loadingRequestStatus = true;

            	switch (code) {

                	case 200:

                		// A non-empty body is parsed and appended. Example: 20 items keep
                		// load-more on; 7 items set isEnd and hide the footer.
                		if(backResultStr != null && !backResultStr.isEmpty()){

                			List<CouponEntity> couponEntity = CouponEntity.getListData(backResultStr);
        					if(couponEntity.size() < pagesize){
        						isEnd = true;
        						lv_cus_coupon.showOrHideFooter(false);
        					}
        					else{
        						isEnd = false;
        						lv_cus_coupon.showOrHideFooter(true);
        					}
        					list.addAll(couponEntity);
                            couponAdapter.resetData(list);

    						// Success returns before the failure tail below, which would empty the
    						// adapter.
    						return;
                		}
                		else{
                			isEnd = true;
                			lv_cus_coupon.showOrHideFooter(false);
                		}

                		// An empty body marks the end but keeps the rows already shown.
                		return;
                	case 401:
                	case 407:
                		// Codes 401 and 407 go to login and close this screen.
                		IntentLogin();
                		finish();
                		break;
                	case -1:
                		ToastUtil.toast("连接超时，请稍候重试");
                		break;
                	default:
                		if(backResultStr != null){
                			ToastUtil.toast(backResultStr);
                		}
                        break;
            	}

            	// Shared by the 401/407, timeout and other-error branches: paging stops and the
            	// adapter is emptied, while list keeps its items.
            	isEnd = true;
    			couponAdapter.resetData();
    			lv_cus_coupon.showOrHideFooter(false);
			}
    	});
    }

    public void getAvailableData(){

    	lv_cus_coupon.stopRefresh();

    	if(loadingRequestStatus){
    		loadingRequestStatus = false;
    	}
    	else{
    		return;
    	}

    	// Sends the whole PayMessage in one request. The pagesize test only toggles the footer,
    	// because mode 1 has no load-more listener.
    	SalonLoading.getInstance().coupon_available_cp(this, payMessage, new SalonRequest.SalonRequestCallback() {

			@Override
			public void requestSuccess(Exception e, int code,
					String backResultStr, boolean isCache) {

				Log.d("coupon_cp:", backResultStr + " ---e:" + e);

				loadingRequestStatus = true;

            	switch (code) {

                	case 200:

                		if(backResultStr != null && !backResultStr.isEmpty()){

                			List<CouponEntity> couponEntity = CouponEntity.getListData(backResultStr);
        					if(couponEntity.size() < pagesize){
        						isEnd = true;
        						lv_cus_coupon.showOrHideFooter(false);
        					}
        					else{
        						isEnd = false;
        						lv_cus_coupon.showOrHideFooter(true);
        					}
        					list.addAll(couponEntity);
                            couponAdapter.resetData(list);
                		}
                		else{
                			isEnd = true;
                			lv_cus_coupon.showOrHideFooter(false);
                		}

                		break;
                	case 401:
                	case 407:
                		IntentLogin();
                		finish();
                		break;
                	case -1:
                		ToastUtil.toast("连接超时，请稍候重试");
                		break;
                	default:
                		if(backResultStr != null){
                			ToastUtil.toast(backResultStr);
                		}
                		// Only this branch empties the adapter; on a timeout the previous rows
                		// stay.
                		couponAdapter.resetData();
                        break;
            	}

            	// Runs after every branch, so the footer is always hidden after this response.
            	lv_cus_coupon.showOrHideFooter(false);
			}
    	});
    }

    public void addListener(){

        lv_cus_coupon.setOnRefreshListener(new XListView.OnRefreshListener() {

	        @Override
	        public void onRefresh() {

	        	// Clears list first, otherwise the reloaded page 1 would be appended after the old
	        	// items.
	        	clearData();
		    	page 				= 1;

				getData();

	        }
        });

        lv_cus_coupon.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

            	if(!isEnd){
            		lv_cus_coupon.showOrHideFooter(true);

            		// Advances the page only when no request is in flight; otherwise getData
            		// returns without sending and the page would be skipped.
            		if(loadingRequestStatus){
            			page++;
            		}
            		getData();
            	}
            	else{
            		lv_cus_coupon.showOrHideFooter(false);
            	}
            }
        });
    }

    private void clearData(){
    	list.clear();
    	listCache.clear();
    	page			= 1;
    }

    @Override
    protected void onResume() {
    	super.onResume();

    	// Pan mode keeps the layout size fixed when the keyboard opens over the code field.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
