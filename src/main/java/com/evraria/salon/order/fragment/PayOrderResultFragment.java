/*
 * Shows the outcome of a payment given by a trade number and an order type, polling the server
 * until the result is no longer pending. setupView sets the type-specific tips, shows a spinner,
 * hides the result area and calls getPayResult. getPayResult sends the request; a pending status
 * posts message 1 to the handler, which calls getPayResult again a second later. Once the status
 * is final, or the request cap is reached, updateView fills the result area and dismisses the
 * spinner. The buttons then open the server-supplied action link or add a calendar reminder built
 * from the same payResultModel.
 */
package com.evraria.salon.order.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.model.PayResultModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.order.view.OrderResultCouponItemView;
import com.evraria.salon.util.CalendarUtils;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salon.widget.PumpkinLoading;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.guide.GuideHelper;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.TableView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;
import java.util.Map;

public class PayOrderResultFragment extends BaseFragmentV2 implements View.OnClickListener
{
	@InjectView(R.id.result_layer)
	View resultLayer;
	
	@InjectView(R.id.icon)
	ImageView resultIconImageView;
	
	@InjectView(R.id.tip)
	TextView tipTextView;
	
	@InjectView(R.id.tip1)
	TextView tip1TextView;
	
	@InjectView(R.id.tip2)
	TextView tip2TextView;
	
	@InjectView(R.id.text1)
	TextView resultTextView;
	
	@InjectView(R.id.text2)
	TextView resultDescTextView;
	
	@InjectView(R.id.table_view)
	TableView tableView;
	
	@InjectView(R.id.button)
	Button button;
	
	@InjectView(R.id.add_remind)
	Button addRemindButton;
	
	/**
	 * Both are read from the fragment arguments in handleArgs and sent unchanged as request
	 * params; bizOrderType also selects the tips, the remind button, the guide and the analytics
	 * label.
	 */
	String tradeNo;
	String bizOrderType;
	
	/**
	 * Counts pay-result requests already sent; getPayResult increments it right after each send
	 * and uses it to cap polling.
	 */
	int queryPayResultCount;
	
	/**
	 * Latest parsed server answer, null until the first response arrives, which is why updateView
	 * and getGaAction check for null.
	 */
	PayResultModel payResultModel;
	
	/**
	 * Created and shown in setupView, dismissed only at the end of updateView.
	 */
	PumpkinLoading pumpkinLoading;
	
	@Override
	public void handleArgs()
	{
		super.handleArgs();
		
		tradeNo = getStringParam("tradeno");
		
		bizOrderType = getStringParam("ordertype");
	}
	
	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.pay_order_result_fragment, container, false);
	}
	
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		setHasActionBar(true);
		actionBar.setDisplayLeftBackView(false);
		actionBar.setTitle("支付结果");
		actionBar.addAction("回首页", "pay_complete", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label comes from getGaAction, which gives "" if no result has arrived yet.
				GAStatistics.event(getContext(), "PaymentResultOperationClick",getGaAction("返回"));
				finish();
			}
		});
	}
	
	@Override
	public void setupView()
	{
		super.setupView();
		
		// Types "1" and "6" get the two numbered tips, with "6" choosing the other wording in
		// getTip1 and getTip2; every other type hides all three tip views.
		if ("1".equals(bizOrderType) || "6".equals(bizOrderType))
		{
			tip1TextView.setText(getTip1());
			tip2TextView.setText(getTip2());
			
			tipTextView.setVisibility(View.VISIBLE);
			
			tip1TextView.setVisibility(View.VISIBLE);
			tip2TextView.setVisibility(View.VISIBLE);
		}
		else
		{
			tipTextView.setVisibility(View.GONE);
			
			tip1TextView.setVisibility(View.GONE);
			tip2TextView.setVisibility(View.GONE);
		}
		
		pumpkinLoading = new PumpkinLoading(getContext());
		pumpkinLoading.setCancelable(true);
		pumpkinLoading.setMessage("努力加载中...").show();
		
		// The result area stays hidden while polling and is shown by updateView, so until then
		// only the spinner is visible.
		resultLayer.setVisibility(View.GONE);

		getPayResult();
	}
	
	private String getTip1()
	{
		if ("6".equals(bizOrderType))
		{
			return "1.请提前5分钟到达门店，在指定座位等候服务";
		}
		else
		{
			return "1.预约时间保留15分钟，请尽量准时到店避免等位";
		}
	}
	
	private String getTip2()
	{
		if ("6".equals(bizOrderType))
		{
			return "2.服务前向手艺人出示该“预约凭证”二维码或券号，待手艺人验证成功后即可享受服务";
		}
		else
		{
			return "2.请您确认服务满意后，再让手艺人扫描“预约凭证”，之后您的预付钱款会被支付给手艺人";
		}
	}
	
	public void updateView()
	{
		if (payResultModel == null)
			return;
		
		// Icon is three-way: success, failure, or the loading image for any other status,
		// including a poll that hit the cap while still pending.
		if (payResultModel.isSuccess())
		{
			resultIconImageView.setImageResource(R.drawable.pay_result_succ);
		}
		else if (payResultModel.isFail())
		{
			resultIconImageView.setImageResource(R.drawable.pay_result_fail);
		}
		else
		{
			resultIconImageView.setImageResource(R.drawable.pay_result_loading);
		}
		
		// The remind button appears only for types "1" and "6" after success; its handler in
		// onClick reads the shop, card number and order times from this result.
		if (("6".equals(bizOrderType) || "1".equals(bizOrderType)) && payResultModel.isSuccess())
		{
			addRemindButton.setVisibility(View.VISIBLE);
		}
		else
		{
			addRemindButton.setVisibility(View.GONE);
		}

		// Both url and name must be non-empty, so a name with an empty url still hides the button;
		// its text is set either way.
		if (!TextUtils.isEmpty(payResultModel.getActionBtn().url) && !TextUtils.isEmpty(payResultModel.getActionBtn().name))
		{
			button.setVisibility(View.VISIBLE);
		}
		else
		{
			button.setVisibility(View.GONE);
		}

		button.setText(payResultModel.getActionBtn().name);
		resultTextView.setText(payResultModel.getPayStatusDesc());
		resultDescTextView.setText(payResultModel.getMessage());
		
		resultLayer.setVisibility(View.VISIBLE);

		// The table is hidden when there are no extends, but the adapter is still attached;
		// getCount reads the list size from the current model.
		tableView.setVisibility(Collection2Utils.isEmpty(payResultModel.getOrderExtends()) ? View.GONE : View.VISIBLE);
		tableView.setAdapter(new OrderCouponAdapter());
		
		// The guide page highlighting the action button is shown for every type except "5".
		if (!"5".equals(bizOrderType))
		{
			GuideHelper guideHelper = new GuideHelper(getActivity());
			guideHelper.addPage(new GuideHelper.TipData(R.drawable.ic_fresh_guide_look_booking_ticket, new View[]{button}));
			guideHelper.show("ic_fresh_guide_look_booking_ticket");
		}
		
		pumpkinLoading.dismiss();
	}
	
	/**
	 * Reads payResultModel on each call rather than holding a copy, so rows always come from the
	 * current model.
	 */
	public class OrderCouponAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return payResultModel.getOrderExtends().size();
		}
		
		@Override
		public PayResultModel.OrderExtendModel getItem(int position)
		{
			return payResultModel.getOrderExtends().get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled, so a view is inflated only when none is offered; the click
			// listener is replaced each time so a reused row opens the url of its current
			// position.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_result_coupon_item_view, parent, false);
			}
			
			OrderResultCouponItemView childView = (OrderResultCouponItemView) convertView;
			childView.setData(getItem(position));
			childView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					JumpUtils.jump2Activity(getActivity(), getItem(position).url);
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Drops any queued retry so no query starts after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Always opens the home page first, then starts the given intent on top of it when one is
	 * passed.
	 */
	void forward(Intent intent)
	{
		JumpUtils.jump2HomePage(getContext());
		if (null != intent)
			startActivity(intent);
	}
	
	@Override
	public boolean canBack()
	{
		// A back press sends the user to the home page and returns false.
		forward(null);
		
		return false;
	}
	
	// Message 1 triggers another query of the pay result
	protected final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					getPayResult();
					break;
			}
		}
	};
	
	void getPayResult()
	{
		// The cap allows three requests: counts 0, 1 and 2 each send one; a fourth call sees 3 and
		// renders whatever the last answer was, even if it is still pending.
		if (queryPayResultCount > 2)
		{
			updateView();
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tradeNo", tradeNo);
		params.put("bizOrderType", bizOrderType);


		SalonLoading.getInstance().get(getActivity(),"/api/customer/order/payresult", params, false, false, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception error, int statusCode, String response, boolean localCache) {
				// An answer that comes after the screen has closed neither updates it nor retries.
				if (isActivityFinish()) return;
				Log.d(response);
				payResultModel = ModelParser.parseModel(response, PayResultModel.class);

				// A non-200 answer is treated as pending, so it is retried within the same cap.
				if (statusCode != 200) {
					payResultModel.payStatus = 1;
				}

				// status 1 and 5 are still pending, so poll again
				if (payResultModel.payStatus == 1 || payResultModel.payStatus == 5) {
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					updateView();
				}
			}
		});
		// Counted when the request is sent, not when it answers, so the cap limits requests
		// issued.
		queryPayResultCount++;
	}


	@Override
	@OnClick({ R.id.button, R.id.add_remind})
	public void onClick(View v) {
		if (v.getId() == R.id.button) {
			GAStatistics.event(getContext(), "PaymentResultOperationClick",getGaAction("购买记录"));
			// Home is opened first, so the action url opens on top of it.
			JumpUtils.jump2HomePage(getContext());
			JumpUtils.jump2Activity(getActivity(), payResultModel.getActionBtn().url);
		}
		else if (v.getId() == R.id.add_remind)
		{
			GAStatistics.event(getActivity(), "PaymentResultOperationClick", "添加日历");
			
			// The title joins the shop name, with those two words removed, and the hairdresser
			// name; the body lists the shop address and the card number.
			String shopName = payResultModel.shop().name.replace("南瓜车", "").replace("造型", "");
			String hairdresserName = payResultModel.hairdresserName;
			String eventName = "南瓜车造型预约：" + shopName + hairdresserName;

			StringBuilder content=new StringBuilder();
			content.append("门店地址：").append(payResultModel.shop().shopAddress).append("\n");
			content.append("预约凭证：").append(payResultModel.cardNumber);

			// On success the button is relabelled and disabled so the same booking is not added
			// twice from this screen; a false return shows the permission hint instead.
			if (CalendarUtils.addCalendarEvent(getContext(), eventName, content.toString(), payResultModel.orderStartTime, payResultModel.orderEndTime, 60))
			{
				addRemindButton.setText("已添加");
				addRemindButton.setEnabled(false);
				ToastUtils.toast("设置成功，将在消费前1个小时提醒您");
			}
			else
			{
				ToastUtils.toast("请在“设置－权限管理－读取日历”中允许南瓜车访问");
			}
		}
	}

	/**
	 * Builds the analytics label from the status and type; for example type "5", success and
	 * action "返回" give "套餐支付成功-返回", and any other type drops the "套餐" prefix.
	 */
	private String getGaAction(String action)
	{
		if (payResultModel==null)
			return "";

		if (payResultModel.isSuccess()) {
			return ("5".equals(bizOrderType) ? "套餐" : "") + "支付成功" + "-"+action;
		}
		else if (payResultModel.isFail())
		{
			return ("5".equals(bizOrderType) ? "套餐" : "") + "支付失败" + "-"+action;
		}

		return ("5".equals(bizOrderType) ? "套餐" : "") + "支付处理中" + "-"+action;
	}
}
