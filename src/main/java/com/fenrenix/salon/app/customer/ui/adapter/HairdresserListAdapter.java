/*
 * Builds the rows of a hairdresser list and routes taps on them back to the screen that owns the
 * list. resetData and clearData replace the backing list, addLastHair pins a "recently signed"
 * hairdresser at index 0, and initData fills a row view from the entity at a position. Row widgets
 * are cached in a ViewHolder stored as a keyed tag on the row. Each clickable widget carries its
 * position as a tag, and its handler reads that tag back and looks the entity up in the current
 * list. The handler may log an analytics event, then passes the entity to the HairdresserListener
 * given at construction. Because hairdList and lastHair persist between calls, the order of
 * addLastHair and resetData decides whether the pinned row appears.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美发师列表适配器
 * 
 */
public class HairdresserListAdapter extends LibraryBaseAdapter {

	/**
	 * Used to inflate rows and as the context for analytics events.
	 */
	private BaseActivity context = null;
	/** 美发师列表 */
	private List<BespeakHairdresserEntity> hairdList = new ArrayList<BespeakHairdresserEntity>();
	/** 最近签单的美发师 */
	private BespeakHairdresserEntity lastHair = null;
	/** 用于实现活动向Activity传递事件 */
	private HairdresserListener hairdresserListener = null;

	/**
	 * The listener may be null; every click handler checks it before calling it.
	 */
	public HairdresserListAdapter(BaseActivity context, HairdresserListener hairdresserListener) {
		this.context = context;
		this.hairdresserListener = hairdresserListener;
	}

	/**
	 * 重置数据
	 * 
	 * @param list
	 * @param brLast
	 */
	public void resetData(List<BespeakHairdresserEntity> list, boolean brLast) {
		hairdList.clear();
		// lastHair is never cleared by resetData or clearData, so a hairdresser set once by
		// addLastHair is re-pinned on every later reset with brLast true. Example: after
		// addLastHair(A), resetData([B, C], true) gives [A, B, C] and resetData([B, C], false)
		// gives [B, C].
		if (!CheckUtil.isEmpty(lastHair) && brLast)
			hairdList.add(lastHair);

		// list must not be null, since addAll throws on null.
		hairdList.addAll(list);

		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 * 
	 */
	public void clearData() {
		hairdList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return hairdList.size();
	}

	@Override
	public BespeakHairdresserEntity getItem(int position) {
		return hairdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so every id shifts by one when addLastHair inserts at the head.
		return position;
	}

	/**
	 * 美发师预约列表 插入最近签单的美发师
	 * 
	 * @param lastHair
	 */
	public void addLastHair(BespeakHairdresserEntity lastHair) {
		this.lastHair = lastHair;
		// Inserts without removing an earlier pinned entry, so a second call leaves two pinned
		// rows at the top.
		hairdList.add(0, this.lastHair);
		notifyDataSetChanged();
	}

	@Override
	public View getView() {
		// Inflates without a parent; initData later looks the row's widgets up and binds them.
		return View.inflate(context, R.layout.hairdresser_list_adapter, null);
	}

	@Override
	public void initData(final int position, View convertView, ViewGroup arg2) {
		// The holder is stored under a resource-id key so it does not occupy the view's plain tag
		// slot.
		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.adapter_hairdresser_recently_lay);
		BespeakHairdresserEntity hairdresser = hairdList.get(position);

		// Returns before any binding, so a reused row keeps whatever it showed last.
		if (CheckUtil.isEmpty(hairdresser))
			return;

		// On the first bind of a row each widget is found once and cached; later binds reuse the
		// holder.
		if (convertView == null || holder == null) {
			holder = new ViewHolder();
			holder.adapter_hairdresser_recently_lay = (LinearLayout) convertView.findViewById(R.id.adapter_hairdresser_recently_lay);
			holder.hairdresser_list_cut_name = (TextView) convertView.findViewById(R.id.hairdresser_list_cut_name);
			holder.hairdresser_list_cut_price = (TextView) convertView.findViewById(R.id.hairdresser_list_cut_price);
			holder.hairdresser_list_msg = (TextView) convertView.findViewById(R.id.hairdresser_list_msg);
			holder.id_works_details_to_select_data = (Button) convertView.findViewById(R.id.id_works_details_to_select_data);
			holder.adapter_bespeak_hairdresser_img = (ImageView) convertView.findViewById(R.id.adapter_bespeak_hairdresser_img);
			holder.adapter_bespeak_hairdresser_text = (TextView) convertView.findViewById(R.id.adapter_bespeak_hairdresser_text);
			holder.adapter_bespeak_orders_text = (TextView) convertView.findViewById(R.id.adapter_bespeak_orders_text);
			holder.adapter_bespeak_hairdresser_ratingBar = (RatingBar) convertView.findViewById(R.id.adapter_bespeak_hairdresser_ratingBar);
			holder.adapter_bespeak_hairdresser_distance = (TextView) convertView.findViewById(R.id.adapter_bespeak_hairdresser_distance);
			holder.adapter_hairdress_shop_txt = (TextView) convertView.findViewById(R.id.adapter_hairdress_shop_txt);// 店子名称
			holder.adapter_bespeak_hairdresser_address = (TextView) convertView.findViewById(R.id.adapter_bespeak_hairdresser_address);
			holder.adapter_bespeak_hairdresser_detail = convertView.findViewById(R.id.adapter_bespeak_hairdresser_detail);
			holder.adapter_bespeak_hairdresser_coupon = (LinearLayout) convertView.findViewById(R.id.adapter_bespeak_hairdresser_coupon);
			holder.adapter_bespeak_hairdresser_coupontitle = (TextView) convertView.findViewById(R.id.adapter_bespeak_hairdresser_coupontitle);
			holder.adapter_hairdresser_line = convertView.findViewById(R.id.adapter_hairdresser_line);
			convertView.setTag(R.id.adapter_hairdresser_recently_lay, holder);
		}

		// 显示头部是否显示最近签单
		if (hairdresser.bLastChoose)
			holder.adapter_hairdresser_recently_lay.setVisibility(View.VISIBLE);
		else
			holder.adapter_hairdresser_recently_lay.setVisibility(View.GONE);

		// 显示最受欢迎的项目
		if (!CheckUtil.isEmpty(hairdresser.baseItem.name)) {
			// INVISIBLE keeps the block's space, so rows with and without a popular item keep the
			// same height.
			convertView.findViewById(R.id.hairdresser_list_cut_layout).setVisibility(View.VISIBLE);
			holder.hairdresser_list_cut_name.setText(hairdresser.baseItem.name);
			holder.hairdresser_list_cut_price.setText(hairdresser.baseItem.price);
		} else convertView.findViewById(R.id.hairdresser_list_cut_layout).setVisibility(View.INVISIBLE);
		// 美发师简介

		if (!CheckUtil.isEmpty(hairdresser.intro)) {
			holder.hairdresser_list_msg.setVisibility(View.VISIBLE);
			// The divider line is shown and hidden together with the intro text.
			holder.adapter_hairdresser_line.setVisibility(View.VISIBLE);
			holder.hairdresser_list_msg.setText(hairdresser.intro);
		} else {
			holder.hairdresser_list_msg.setVisibility(View.GONE);
			holder.adapter_hairdresser_line.setVisibility(View.GONE);
		}
		// 店子名
		if (!CheckUtil.isEmpty(hairdresser.shop.brandName)) {

			// The shop name is shortened to fit beside the hairdresser's name. If the name has
			// more than 11 characters, the brand keeps only its first 3 characters plus "..", and
			// only when it has more than 5. For example, a 12-character name with a 7-character
			// brand shows 3 brand characters and "..".
			if(hairdresser.name.length() > 11)
			{
				if(hairdresser.shop.brandName.length() > 5)
				     holder.adapter_hairdress_shop_txt.setText(hairdresser.shop.brandName.substring(0, 3)+"..");
				else
					holder.adapter_hairdress_shop_txt.setText(hairdresser.shop.brandName);
			}
			else 
			{
				if((hairdresser.name.length() + hairdresser.shop.brandName.length()) >16)
				{
					// The cut is placed at 14 minus the name length, so name, brand and ".." total
					// 16. Example: a 6-character name with a 12-character brand sums to 18, over
					// 16, so the brand becomes substring(0, 8) + "..". Since the name is at most
					// 11 here, the end index is at least 3 and below the brand length.
					holder.adapter_hairdress_shop_txt.setText(hairdresser.shop.brandName.substring(0,(14 - hairdresser.name.length())) +"..");
				}
				else
					holder.adapter_hairdress_shop_txt.setText(hairdresser.shop.brandName);
			}
		} else holder.adapter_hairdress_shop_txt.setText("");
		// 商圈地址

		if (CheckUtil.isEmpty(hairdresser.shop.business))
			holder.adapter_bespeak_hairdresser_address.setText("");
		else {
			// The business area is underlined to mark it as tappable. Its tag and listener are set
			// only in this branch.
			holder.adapter_bespeak_hairdresser_address.setText(Html.fromHtml("<u>" + hairdresser.shop.business + "</u>"));
			holder.adapter_bespeak_hairdresser_address.setTag(position);
			holder.adapter_bespeak_hairdresser_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HashMap<String, String> mapMsg = new HashMap<String, String>();
					mapMsg.put("美发师", hairdList.get((Integer) v.getTag()).name);
					SalonLoading.getInstance().MobclickAgentonEvent(context, "HdListLocationClick", mapMsg);

					if (!CheckUtil.isEmpty(hairdresserListener)) {
						int index = (Integer) v.getTag();
						// The map callback fires only when the shop has a mapUrl; the analytics
						// event is logged either way.
						if (!CheckUtil.isEmpty(hairdList.get(index).shop.mapUrl)) hairdresserListener.HairdresserToShopMap(hairdList.get(index));
					}
				}
			});

		}

		// 头像
		if (CheckUtil.isEmpty(hairdresser.icon)) hairdresser.icon = "";
		// holder.img records the icon already requested for this row, so the image is fetched only
		// when the row now shows a different icon. The icon was coerced to "" just above, so
		// compareTo never receives null.
		if (holder.img.compareTo(hairdresser.icon) != 0) {
			holder.img = hairdresser.icon;
			// Requests a 100×100 version of the icon and shows hair_my_img_default while it loads.
			PicassoImageLoading.getInstance().downLoadImage(holder.adapter_bespeak_hairdresser_img, SalonLoading.getImageUrl(hairdresser.icon, 100, 100), R.drawable.hair_my_img_default, 105, true);
		}

		// 美发师名字
		if (!CheckUtil.isEmpty(hairdresser.name)) holder.adapter_bespeak_hairdresser_text.setText(hairdresser.name);
		else holder.adapter_bespeak_hairdresser_text.setText("");
		// 接单量显示
		if (!CheckUtil.isEmpty(hairdresser.popularity)) holder.adapter_bespeak_orders_text.setText("接单" + hairdresser.popularity + "次");
		else holder.adapter_bespeak_orders_text.setText("");
		// 评星
		if (!CheckUtil.isEmpty(hairdresser.rating)) holder.adapter_bespeak_hairdresser_ratingBar.setRating(hairdresser.star);
		else holder.adapter_bespeak_hairdresser_ratingBar.setRating(0f);
		// 距离
		if (CheckUtil.isEmpty(hairdresser.shop.location.geo.x) || CheckUtil.isEmpty(hairdresser.shop.location.geo.y)) {
			// Either coordinate missing shows "暂无数据"; otherwise getDistance returns HTML that is
			// rendered with Html.fromHtml.
			holder.adapter_bespeak_hairdresser_distance.setText("暂无数据");
		}else holder.adapter_bespeak_hairdresser_distance.setText(Html.fromHtml(hairdresser.shop.location.geo.getDistance(hairdresser.shop.location.geo.x, hairdresser.shop.location.geo.y, "#9b9b9b", hairdresser.shop.location.city)));
		// 优惠券
		if (!CheckUtil.isEmpty(hairdresser.couponInfo) && !CheckUtil.isEmpty(hairdresser.couponInfo.title)) holder.adapter_bespeak_hairdresser_coupontitle.setText(hairdresser.couponInfo.title);
		// 优惠券显示

		if (!CheckUtil.isEmpty(hairdresser.couponInfo) && hairdresser.couponInfo.couponCount > 0) {
			// The coupon block and its second divider appear only when couponCount is above zero.
			// The title above is set only when present, so otherwise the row keeps its earlier
			// text.
			holder.adapter_bespeak_hairdresser_coupon.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.adapter_hairdresser_coupon_line2).setVisibility(View.VISIBLE);
		} else {
			holder.adapter_bespeak_hairdresser_coupon.setVisibility(View.GONE);
			convertView.findViewById(R.id.adapter_hairdresser_coupon_line2).setVisibility(View.GONE);
		}

		// Tags are rewritten on every bind so that a reused row's handlers resolve to the entity
		// now shown there.
		holder.adapter_bespeak_hairdresser_detail.setTag(Integer.valueOf(position));
		holder.adapter_bespeak_hairdresser_coupon.setTag(Integer.valueOf(position));

		holder.adapter_bespeak_hairdresser_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty(hairdresserListener)) {
					int index = (Integer) view.getTag();
					hairdresserListener.HairdresserCouponList(hairdList.get(index));
				}
			}
		});

		holder.adapter_bespeak_hairdresser_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("美发师", hairdList.get((Integer) view.getTag()).name);
				SalonLoading.getInstance().MobclickAgentonEvent(context, "HdListViewDetailClick", mapMsg);
				// One detail tap logs two separate analytics events with the same hairdresser-name
				// map.
				SalonLoading.getInstance().MobclickAgentonEvent(context, "HdListDetailAreaClick", mapMsg);

				if (!CheckUtil.isEmpty(hairdresserListener)) {
					int index = (Integer) view.getTag();
					hairdresserListener.HairdresserButtonMore(hairdList.get(index));
				}
			}
		});

		holder.id_works_details_to_select_data.setTag(Integer.valueOf(position));
		holder.id_works_details_to_select_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("美发师", hairdList.get((Integer) view.getTag()).name);
				SalonLoading.getInstance().MobclickAgentonEvent(context, "HdListPlaceOrderClick", mapMsg);

				if (!CheckUtil.isEmpty(hairdresserListener)) {
					int index = (Integer) view.getTag();
					hairdresserListener.HairdresserToBespeak(hairdList.get(index));
				}
			}
		});

		holder.adapter_bespeak_hairdresser_img.setTag(Integer.valueOf(position));
		holder.adapter_bespeak_hairdresser_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty(hairdresserListener)) {
					int index = (Integer) view.getTag();
					hairdresserListener.HairdresserIcon(hairdList.get(index));
				}
			}
		});
	}

	/** 美发师列表项 */
	public static class ViewHolder {
		public LinearLayout adapter_hairdresser_recently_lay; // 最近签单
		/** 最为欢迎 */
		public TextView hairdresser_list_cut_name; // 剪发名称
		public TextView hairdresser_list_cut_price; // 剪发价格
		public TextView hairdresser_list_msg;// 美发师简介
		public Button id_works_details_to_select_data; // 立即预约
		/** 美发师头像 */
		public ImageView adapter_bespeak_hairdresser_img; // 美发师头像
		/** 美发师名字 */
		public TextView adapter_bespeak_hairdresser_text; // 美发师名字
		/** 美发师接单量 */
		public TextView adapter_bespeak_orders_text; // 美发师接单量
		/** 美发师星级 */
		public RatingBar adapter_bespeak_hairdresser_ratingBar; // 美发师星级
		/** 美发师距离 */
		public TextView adapter_bespeak_hairdresser_distance; // 美发师距离
		/** 美发师简介 */
		public View adapter_bespeak_hairdresser_detail; // 美发师简介

		public LinearLayout adapter_bespeak_hairdresser_coupon; // 美发师电子券
		public TextView adapter_bespeak_hairdresser_coupontitle; // 美发师电子券简介

		/** 美发师公共地址 */
		public TextView adapter_bespeak_hairdresser_address; // 美发师公共地址
		public TextView adapter_hairdress_shop_txt; //店子名   
		
		/**
		 * Divider under the intro text; initData shows and hides it together with
		 * hairdresser_list_msg.
		 */
		public View adapter_hairdresser_line;

		/** 已加载的头像地址，相同时不再重复加载 */
		public String img = "";
	}

	/**
	 * 此接口用于Adapter向Activity传递事件 该内部接口用于替代实现Adapter向Activity传递按钮点击事件
	 */
	public interface HairdresserListener {
		/** 立即预约 */
		public void HairdresserToBespeak(BespeakHairdresserEntity hairdresser);

		/** 简介查看更多 */
		public void HairdresserButtonMore(BespeakHairdresserEntity hairdresser);

		public void HairdresserLay(BespeakHairdresserEntity hairdresser);

		/** 点击头像 */
		public void HairdresserIcon(BespeakHairdresserEntity hairdresser);

		/** 跳向优惠券页面 */
		public void HairdresserCouponList(BespeakHairdresserEntity hairdresser);

		/** 跳向门店地图 */
		public void HairdresserToShopMap(BespeakHairdresserEntity hairdresser);

	}
}
