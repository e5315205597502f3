/*
 * Shows a list of hairdressers for booking. resetData swaps the list and getView inflates one row
 * layout. initData then looks up the row's child views by id on every bind and fills them from the
 * entity at that position, skipping most fields that are empty. Taps on the avatar and on the
 * row's margin layout pass the bound entity to the HairdresserListener given at construction.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class BespeakHairdresserAdapter extends LibraryBaseAdapter {

	private Context context;
	private List<BespeakHairdresserEntity> hairdList;
	private HairdresserListener hairdresserListener;
	
	/**
	 * hairdresserListener may be null; the click handlers check it before calling.
	 */
	public BespeakHairdresserAdapter(Context context,HairdresserListener hairdresserListener){
		hairdList = new ArrayList<BespeakHairdresserEntity>();
		this.context   = context;
		this.hairdresserListener = hairdresserListener;
	}
	
	/**
	 * 刷新数据
	 * @param list 新的数据
	 */
	public void resetData(List<BespeakHairdresserEntity> list){
		// Cleared and refilled in place, so the click handlers reading hairdList see the new
		// entries.
		hairdList.clear();
		hairdList.addAll(list);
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
		return position;
	}

	@Override
	public View getView() {
		 View view = View.inflate(context, R.layout.adapter_bespeak_hairdresser, null);
		 return view;
	}

	@Override
	public void initData(int position, View view, ViewGroup parent) {
		
		// Views are found by id on every bind with no holder, so each call does eleven lookups.
		ImageView   adapter_bespeak_hairdresser_img  = (ImageView)view.findViewById(R.id.adapter_bespeak_hairdresser_img);
		TextView    adapter_bespeak_hairdresser_text = (TextView)view.findViewById(R.id.adapter_bespeak_hairdresser_text);
		LinearLayout adapter_bespeak_hairdresser_margin = (LinearLayout)view.findViewById(R.id.adapter_bespeak_hairdresser_margin);
		
		ImageView   adapter_bespeak_top_image        = (ImageView)view.findViewById(R.id.adapter_bespeak_top_image);
		TextView    adapter_bespeak_top_text         = (TextView)view.findViewById(R.id.adapter_bespeak_top_text);
		TextView    adapter_bespeak_orders_text      = (TextView)view.findViewById(R.id.adapter_bespeak_orders_text);
		RatingBar   adapter_bespeak_hairdresser_ratingBar = (RatingBar)view.findViewById(R.id.adapter_bespeak_hairdresser_ratingBar);
		TextView    adapter_bespeak_hairdresser_year       = (TextView)view.findViewById(R.id.adapter_bespeak_hairdresser_year);
		TextView    adapter_bespeak_hairdresser_distance   = (TextView)view.findViewById(R.id.adapter_bespeak_hairdresser_distance);
		TextView    adapter_hairdress_shop_txt             = (TextView)view.findViewById(R.id.adapter_hairdress_shop_txt);
		TextView    adapter_bespeak_hairdresser_address    = (TextView)view.findViewById(R.id.adapter_bespeak_hairdresser_address);

		BespeakHairdresserEntity hairdresserEntity = hairdList.get(position);
		
		if (!CheckUtil.isEmpty(hairdresserEntity)) {
			
			
			if (!CheckUtil.isEmpty(hairdresserEntity.shop.type)) {
				adapter_hairdress_shop_txt.setText(hairdresserEntity.shop.type);
			}

			// The shop type colour is normalised on the entity itself: empty becomes #e3ac4c and a
			// value like ff7286 becomes #ff7286, so Color.parseColor below gets a leading #.
			if(CheckUtil.isEmpty(hairdresserEntity.shop.typecolor)){
				hairdresserEntity.shop.typecolor = "#e3ac4c";
			}else if(hairdresserEntity.shop.typecolor.charAt(0) != '#') {
				hairdresserEntity.shop.typecolor = "#"+hairdresserEntity.shop.typecolor;
			}

			/* 设置颜色 */
			GradientDrawable myGrad = (GradientDrawable) adapter_hairdress_shop_txt
					.getBackground();
			myGrad.setColor(Color.parseColor(hairdresserEntity.shop.typecolor));
			
			
			if (!CheckUtil.isEmpty(hairdresserEntity.shop.name)) {
				adapter_bespeak_hairdresser_address.setText(hairdresserEntity.shop.name);
			}
			
			/*
			 * 头像
			 */
			if(!CheckUtil.isEmpty(hairdresserEntity.icon)){
				 
				// Requests a 100 by 100 avatar with the default avatar as placeholder; with no
				// icon the default is set directly.
				PicassoImageLoading.getInstance().downLoadImage(adapter_bespeak_hairdresser_img,SalonLoading.getImageUrl(hairdresserEntity.icon,100,100), 
						R.drawable.hair_my_img_default, 105 ,true);
				
			}else{
				adapter_bespeak_hairdresser_img.setImageResource(R.drawable.hair_my_img_default);
			}
			
			if (!CheckUtil.isEmpty(hairdresserEntity.name)) {
				adapter_bespeak_hairdresser_text.setText(hairdresserEntity.name);
			}
			/**note: 设定 个人定级 */
			if (!CheckUtil.isEmpty(hairdresserEntity.grade)) {
				// getHairdresserGrade maps the grade to a drawable used as the badge background.
				adapter_bespeak_top_image.setBackgroundResource(BespeakHairdresserEntity
						.getHairdresserGrade(hairdresserEntity.grade));
			}
			// Unlike the fields around it, the title is set even when empty.
			adapter_bespeak_top_text.setText(hairdresserEntity.title);
			
			/**note: 设定接单 */
			if (!CheckUtil.isEmpty(hairdresserEntity.popularity)) {
				// A popularity of 12 reads 接单12次, taken orders 12 times.
				adapter_bespeak_orders_text.setText("接单" + hairdresserEntity.popularity + "次");
			}

			/**note: 星值 */
			if(!CheckUtil.isEmpty(hairdresserEntity.star)){
				adapter_bespeak_hairdresser_ratingBar.setRating(hairdresserEntity.star);
			}
			
			
			if(!CheckUtil.isEmpty(hairdresserEntity.workYears)){
				// Built as HTML so only the number of years is coloured: workYears 5 shows 从业5年
				// with the 5 in #ff7286 between grey labels.
				String year = "<font color='#525252'>从业</font>"
						+"<font color='#ff7286'>"
						+ hairdresserEntity.workYears+ "</font>" 
						+"<font color='#525252'>年</font>";
				adapter_bespeak_hairdresser_year.setText(Html.fromHtml(year));
			}
			
			// Distance text comes as HTML from the geo object's getDistance, given both
			// coordinates, a grey colour and the city; without both coordinates 暂无数据 (no data) is
			// shown.
			if (!CheckUtil.isEmpty(hairdresserEntity.shop.location.geo.x)
					&& !CheckUtil.isEmpty(hairdresserEntity.shop.location.geo.y)) {
				adapter_bespeak_hairdresser_distance.setText(Html
						.fromHtml((hairdresserEntity.shop.location.geo.getDistance(
								hairdresserEntity.shop.location.geo.x,
								hairdresserEntity.shop.location.geo.y,
								"#9b9b9b",
								hairdresserEntity.shop.location.city))));
			} else {
				adapter_bespeak_hairdresser_distance.setText("暂无数据");
			}
			// The position rides on the view tag rather than in the listener, and the handler
			// reads it at tap time to fetch the entity from hairdList.
			adapter_bespeak_hairdresser_img.setTag(position);
			adapter_bespeak_hairdresser_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!CheckUtil.isEmpty(hairdresserListener)) {
						// This local position shadows the parameter and comes from the tag set
						// above.
						int position = (Integer) v.getTag();
						hairdresserListener.HairdresserIcon(hairdList.get(position));
					}
				}
			});
			
			// Same tag scheme for the margin layout, which reports through HairdresserLay instead
			// of HairdresserIcon.
			adapter_bespeak_hairdresser_margin.setTag(position);
			adapter_bespeak_hairdresser_margin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!CheckUtil.isEmpty(hairdresserListener)) {
						int position = (Integer) v.getTag();
						hairdresserListener.HairdresserLay(hairdList.get(position));
					}
				}
			});
		
		}
      
	}

	/**
	 * Callbacks for the two tappable areas of a row, each given the tapped hairdresser.
	 */
	public interface HairdresserListener {
		public void HairdresserIcon(BespeakHairdresserEntity hairdresser);
		public void HairdresserLay(BespeakHairdresserEntity hairdresser);
	}
}
