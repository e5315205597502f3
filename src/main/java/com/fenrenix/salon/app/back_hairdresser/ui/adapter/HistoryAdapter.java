/*
 * Shows an order history list with one order per row. initData reads the order at the row's
 * position and fills the customer avatar, product name, booked start time, service hours, an end
 * time and the price. It then picks a status label and colour from the order status. The end time
 * is the start plus service hours, except for status 0 with an update time, which shows that time,
 * and status 4, which shows the start time and hides the start and duration blocks.
 */
package com.fenrenix.salon.app.back_hairdresser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.util.DateUtils;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.back_hairdresser.entity.OrderEntity;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends LibraryBaseAdapter {

	/**
	 * The adapter's own copy of the orders. Each index is exactly one row, so position maps
	 * straight to the list index.
	 */
	private List<OrderEntity> list = new ArrayList<>();
	private Context context;

	public HistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Drops the previous orders and copies in the given ones. temp must not be null, because
	 * addAll rejects null.
	 */
	public void resetData(List<OrderEntity> temp) {
		list.clear();
		list.addAll(temp);
		notifyDataSetChanged();
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.item_my_cus_history, null);
	}

	@Override
	public void initData(int position, View view, ViewGroup viewGroup) {
		// Stays empty unless both start time and service hours exist; in that case the end-time
		// field may be written as an empty string below.
		String end = "";

		ImageView iv_item_cus_history_head = (ImageView) view.findViewById(R.id.iv_item_cus_history_head);
		TextView tv_item_cus_history_name = (TextView) view.findViewById(R.id.tv_item_cus_history_name);
		TextView tv_cus_history_start = (TextView) view.findViewById(R.id.tv_cus_history_start);
		TextView tv_cus_history_time = (TextView) view.findViewById(R.id.tv_cus_history_time);
		TextView tv_my_history_end = (TextView) view.findViewById(R.id.tv_my_history_end);
		TextView tv_cus_history_money = (TextView) view.findViewById(R.id.tv_cus_history_money);
		TextView tv_cus_history_status = (TextView) view.findViewById(R.id.tv_cus_history_status);

		LinearLayout ll_history_start = (LinearLayout) view.findViewById(R.id.ll_history_start);
		LinearLayout ll_history_total_time = (LinearLayout) view.findViewById(R.id.ll_history_total_time);

		View v_adp_top = view.findViewById(R.id.v_adp_top);
		View v_adp_bottom = view.findViewById(R.id.v_adp_bottom);
		// 上方灰色区块只在第一项显示
		if (position == 0) {
			v_adp_top.setVisibility(View.VISIBLE);
		} else {
			v_adp_top.setVisibility(View.GONE);
		}

		OrderEntity historyEntity = list.get(position);

		// Rows whose order or customer CheckUtil reports as empty are left unbound.
		if (!CheckUtil.isEmpty(historyEntity) && !CheckUtil.isEmpty(historyEntity.customer)) {

			if (!CheckUtil.isEmpty(historyEntity.customer.icon)) {
				// The avatar URL is built by SalonLoading from the customer icon and logged before
				// the image is loaded.
				String url = SalonLoading.getImageUrl(historyEntity.customer.icon, 120, 120);
				Lg.d("history_url:", url);
				PicassoImageLoading.getInstance().downLoadImage(iv_item_cus_history_head, url, R.drawable.cus_my_img_default, 120);
			}

			if (!CheckUtil.isEmpty(historyEntity.product) && !CheckUtil.isEmpty(historyEntity.product.name)) {
				tv_item_cus_history_name.setText(historyEntity.product.name);
			}
			//预约时间
			if (!CheckUtil.isEmpty(historyEntity.orderStartTime)) {
				tv_cus_history_start.setText(DateUtils.FORMATOR_YMDHM.format(historyEntity.orderStartTime));
			}
			//服务时间
			if (!CheckUtil.isEmpty(historyEntity.serviceTime)) {
				tv_cus_history_time.setText(historyEntity.serviceTime + "小时");
			}
			//预约结束时间
			if(!CheckUtil.isEmpty(historyEntity.orderStartTime) && !CheckUtil.isEmpty(historyEntity.serviceTime)){
				// serviceTime is in hours and is converted to milliseconds before being added to
				// the start timestamp: a service time of 2 adds 2 * 60 * 60 * 1000 = 7,200,000 ms.
				end = DateUtils.FORMATOR_YMDHM.format(historyEntity.orderStartTime+ (historyEntity.serviceTime * 60 * 60 * 1000));
			}
			//真实结束时间
			if (!CheckUtil.isEmpty(historyEntity.orderEndTime)) {
				//状态为0时用更新时间，否则用预计结束的时间
				if(historyEntity.status == 0 && !CheckUtil.isEmpty(historyEntity.ut)){
					tv_my_history_end.setText(DateUtils.FORMATOR_YMDHM.format(historyEntity.ut));
				}else{
					tv_my_history_end.setText(end);
				}
			}
			
			if (!CheckUtil.isEmpty(historyEntity.price)) {
				tv_cus_history_money.setText("￥" + historyEntity.price);
			}

			// This block runs after the end-time block, so for status 4 the end field is
			// overwritten with the booked start time. For status 4 the start and duration blocks
			// become INVISIBLE and still hold their space; statuses 0 to 3 make them visible
			// again.
			if (!CheckUtil.isEmpty(historyEntity.status)) {
				if (historyEntity.status == 4) {
					ll_history_start.setVisibility(View.INVISIBLE);
					ll_history_total_time.setVisibility(View.INVISIBLE);
					tv_my_history_end.setText(DateUtils.FORMATOR_YMDHM.format(historyEntity.orderStartTime));
					tv_cus_history_status.setText(R.string.act_my_cus_history_cancel);
					tv_cus_history_status.setTextColor(view.getResources().getColor(R.color.adapter_horder_project_price));
				} else if (historyEntity.status == 2) {
					ll_history_start.setVisibility(View.VISIBLE);
					ll_history_total_time.setVisibility(View.VISIBLE);
					tv_cus_history_status.setText(R.string.act_my_cus_history_doing);
					tv_cus_history_status.setTextColor(view.getResources().getColor(R.color.act_my_history_doing));
				} else if (historyEntity.status == 3) {
					ll_history_start.setVisibility(View.VISIBLE);
					ll_history_total_time.setVisibility(View.VISIBLE);
					tv_cus_history_status.setText(R.string.act_my_cus_history_done);
					tv_cus_history_status.setTextColor(view.getResources().getColor(R.color.adapter_horder_project_price));
				} else if (historyEntity.status == 1) {
					ll_history_start.setVisibility(View.VISIBLE);
					ll_history_total_time.setVisibility(View.VISIBLE);
					tv_cus_history_status.setText("待完成");
					tv_cus_history_status.setTextColor(view.getResources().getColor(R.color.adapter_horder_project_price));
				} else if (historyEntity.status == 0) {
					ll_history_start.setVisibility(View.VISIBLE);
					ll_history_total_time.setVisibility(View.VISIBLE);
					tv_cus_history_status.setText("已删除");
					tv_cus_history_status.setTextColor(view.getResources().getColor(R.color.adapter_horder_project_price));
				}
			}

		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
