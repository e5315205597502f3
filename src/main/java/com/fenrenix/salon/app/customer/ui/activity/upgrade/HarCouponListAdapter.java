/*
 * Binds coupons to rows of the adapter_hairdress_coupon layout and reports claim taps back through
 * CouponListAdapterListener. The adapter keeps its own data list, which resetData replaces.
 * getView inflates a row and initData fills it for one position. Filling a row sets the colour
 * strip, the badge, the amount layout by coupon type, up to two rule lines, the validity text, the
 * first shop and the claim button state. The button's tag carries the row position, and taps reach
 * the listener only for coupons whose isSend is 1.
 */
package com.fenrenix.salon.app.customer.ui.activity.upgrade;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.bespeak.CouponEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class HarCouponListAdapter extends LibraryBaseAdapter {

	private List<CouponEntity> data = new ArrayList<CouponEntity>();
	private Context context;
	/**
	 * This stays null when the one-argument constructor is used, and then claim taps do nothing.
	 */
	private CouponListAdapterListener couponListener = null;

	private String[] ColorList = {"#6CABFA","#F5A623","#C9C9C9"};

	public interface CouponListAdapterListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
		boolean clickCoupon(int iSelect);
	}


	/* 方法说明：构造函数
	 * 参数说明：context：上下文
	 * */
	public HarCouponListAdapter(Context context) {
		this.context = context;
	}

	public HarCouponListAdapter(Context context,CouponListAdapterListener  listener) {
		this.context = context;
		couponListener = listener;
	}


	/**
	 * 方法说明：重置这个类的data集合
	 * 参数说明：temp： 传入的用于重置data的数据源
	 */
	public void resetData(List<CouponEntity> temp) {
		// Clearing first and then adding copies the caller's entries into this list, so later
		// changes to the caller's list only show after another resetData.
		this.data.clear();
		this.data.addAll(temp);
		this.notifyDataSetChanged();
	}


	public void resetData() {
		this.data.clear();
		this.notifyDataSetChanged();
	}


	/**
	 * 方法说明：获取item的样式文件
	 * 参数说明：无
	 */
	@Override
	public View getView() {
		return View.inflate(context, R.layout.adapter_hairdress_coupon, null);
	}

	public static class ViewHolder {
		public RelativeLayout relay_coupon_desc_background = null;
		public ImageView  img_coupon_desc_background = null;
		public LinearLayout	text_coupon_desc_layout = null;
		public TextView 	text_coupon_name = null;
		public TextView  	text_coupon_vaile_0 = null;
		public TextView 	text_coupon_desc_1_0 = null;
		public TextView  	text_coupon_vaile_1 = null;
		public TextView 	text_coupon_desc_0 = null;
		public TextView 	text_coupon_desc_1 = null;
		public TextView 	text_coupon_vaile_shop = null;
		public TextView 	text_coupon_vaile_time = null;
		public TextView 	button_coupon_ok = null;
		public ImageView 	id_imgageview_tip = null;
	}

	/**
	 * 方法说明：初始化数据
	 * 参数说明：position:位置  view:item的view  viewGroup:view的容器
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void initData(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;

		// The holder is kept in the view's tag, so a recycled row skips the findViewById lookups.
		// Every field below is still reassigned on each bind.
		if (view.getTag() == null) {

			holder = new ViewHolder();
			holder.relay_coupon_desc_background = (RelativeLayout)view.findViewById(R.id.relay_coupon_desc_background);
			holder.text_coupon_name = (TextView) view.findViewById(R.id.text_coupon_name);
			holder.text_coupon_desc_0 = (TextView) view.findViewById(R.id.text_coupon_desc_0);
			holder.text_coupon_desc_1 = (TextView) view.findViewById(R.id.text_coupon_desc_1);
			holder.text_coupon_vaile_0 = (TextView) view.findViewById(R.id.text_coupon_vaile_0);
			holder.text_coupon_vaile_1 = (TextView) view.findViewById(R.id.text_coupon_vaile_1);
			holder.text_coupon_desc_1_0 = (TextView) view.findViewById(R.id.text_coupon_desc_1_0);
			holder.text_coupon_desc_layout = (LinearLayout)view.findViewById(R.id.text_coupon_desc_layout);
			holder.text_coupon_vaile_shop = (TextView) view.findViewById(R.id.text_coupon_vaile_shop);
			holder.text_coupon_vaile_time = (TextView) view.findViewById(R.id.text_coupon_vaile_time);
			holder.id_imgageview_tip = (ImageView)view.findViewById(R.id.id_imgageview_tip);
			holder.button_coupon_ok = (TextView) view.findViewById(R.id.button_coupon_ok);
			holder.img_coupon_desc_background = (ImageView)view.findViewById(R.id.img_coupon_desc_background);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.text_coupon_name.setText(data.get(position).name);

		int color;
		// An empty colour, or one that Color.parseColor rejects by throwing (for example "#12"),
		// falls back to the grey "#C9C9C9".
		if(CheckUtil.isEmpty(data.get(position).couponColor))
		{
			color = Color.parseColor("#C9C9C9");
		}else
		{
			try {
				color = Color.parseColor(data.get(position).couponColor);
			} catch (Exception e) {
				color =  Color.parseColor("#C9C9C9");
			}
		}
		holder.img_coupon_desc_background.setBackgroundColor(color);
		// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not it
		// shows.
		if(data.get(position).globalCoupon == 1)
		{
			holder.id_imgageview_tip.setVisibility(View.VISIBLE);
		}else
		{
			holder.id_imgageview_tip.setVisibility(View.INVISIBLE);
		}

		// Type 2 shows a bold "立减" label above a centred "至 amount + currency unit" at size 14.
		// Type 1 hides that label, shows a "￥" prefix and draws the amount at size 20, aligned
		// bottom-centre. Other types set only the texts.
		if(data.get(position).type == 2)
		{
			holder.text_coupon_desc_0.setText(Html.fromHtml("<b>立减</b>"));
			holder.text_coupon_desc_0.setVisibility(View.VISIBLE);
			holder.text_coupon_desc_1_0.setVisibility(View.GONE);
			holder.text_coupon_desc_0.setTextSize(14);
			holder.text_coupon_desc_1.setTextSize(14);
			holder.text_coupon_desc_layout.setGravity(Gravity.CENTER);
			holder.text_coupon_desc_1.setText(Html.fromHtml("<b>至"+SalonLoading.getInstance().numPraceToString(Double.valueOf(data.get(position).price))+context.getResources().getString(R.string.coupon_money)+"</b>"));
		}else if(data.get(position).type == 1)
		{
			holder.text_coupon_desc_layout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			holder.text_coupon_desc_0.setVisibility(View.GONE);
			holder.text_coupon_desc_1_0.setVisibility(View.VISIBLE);
			holder.text_coupon_desc_1_0.setText(Html.fromHtml("<b>￥</b>"));
			holder.text_coupon_desc_1.setTextSize(20);
			holder.text_coupon_desc_1.setText(Html.fromHtml("<b>"+SalonLoading.getInstance().numPraceToString(Double.valueOf(data.get(position).price))+"</b>"));
		}else
		{
			holder.text_coupon_desc_0.setVisibility(View.GONE);
			holder.text_coupon_desc_1_0.setText(Html.fromHtml("<b>￥</b>"));
			holder.text_coupon_desc_1.setText(Html.fromHtml("<b>"+SalonLoading.getInstance().numPraceToString(Double.valueOf(data.get(position).price))+"</b>"));
		}

		// At most two rule lines are shown. With three rules only the first two appear; with one
		// rule the second line is hidden but keeps its space.
		if (!data.get(position).couponRules.ruleItem.isEmpty()) {
			holder.text_coupon_vaile_0.setVisibility(View.VISIBLE);
			holder.text_coupon_vaile_0.setText(data.get(position).couponRules.ruleItem.get(0));
			if (data.get(position).couponRules.ruleItem.size() >= 2) {
				holder.text_coupon_vaile_1.setVisibility(View.VISIBLE);
				holder.text_coupon_vaile_1.setText(data.get(position).couponRules.ruleItem.get(1));
			} else {
				holder.text_coupon_vaile_1.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.text_coupon_vaile_0.setVisibility(View.INVISIBLE);
			holder.text_coupon_vaile_1.setVisibility(View.INVISIBLE);
		}

		// When there is no end time, couponTimeType 1 shows a count of days from couponDays and
		// any other value shows "永久有效". Otherwise the act_coupon_vaild string is followed by
		// endTime.
		if( CheckUtil.isEmpty(data.get(position).endTime))
		{
			if(data.get(position).couponTimeType == 1)
			{
				holder.text_coupon_vaile_time.setText("有效期" + data.get(position).couponDays+"天");
			}else {
				holder.text_coupon_vaile_time.setText("永久有效");
			}
		}else{
			holder.text_coupon_vaile_time.setText(context.getResources().getString(R.string.act_coupon_vaild)+data.get(position).endTime);
		}

		// Only the first shop is shown. An empty shop list shows "门店不限".
		if( data.get(position).couponRules.shop.isEmpty()) {
			holder.text_coupon_vaile_shop.setText("门店不限");
		}else{
			holder.text_coupon_vaile_shop.setText(data.get(position).couponRules.shop.get(0));
		}
		// isSend 1 means the coupon can still be claimed. Any other value is drawn as claimed,
		// with the disabled background.
		if( data.get(position).isSend == 1 ) {
			holder.button_coupon_ok.setClickable(true);
			holder.button_coupon_ok.setText("立即领取");
			holder.button_coupon_ok.setTextColor(context.getResources().getColor(R.color.main_color_red_color));
			holder.button_coupon_ok.setBackgroundResource(R.drawable.button_hair_coupon_bg);
		}else{
			holder.button_coupon_ok.setClickable(false);
			holder.button_coupon_ok.setText("已领取");
			holder.button_coupon_ok.setTextColor(context.getResources().getColor(R.color.white));
			holder.button_coupon_ok.setBackgroundResource(R.drawable.button_hair_coupon_bg_en);
		}
		// The position is stored on the button at each bind, because recycled rows reuse the same
		// button for different items.
		holder.button_coupon_ok.setTag(position);
		holder.button_coupon_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				int iTag = (Integer) v.getTag();
				// On Android, setOnClickListener makes a view clickable again, which undoes
				// setClickable(false) above. This isSend check is what stops taps on coupons that
				// are already claimed.
				if (couponListener != null && data.get(iTag).isSend == 1) {
					couponListener.clickCoupon(iTag);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item id, so ids are not stable across resetData.
		return position;
	}
}
