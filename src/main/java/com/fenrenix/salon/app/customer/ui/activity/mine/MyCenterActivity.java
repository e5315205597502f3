/*
 * Shows the customer's "my info" page. initWidget looks up the views, setWidgetState attaches this
 * activity as the click listener of the head image and four rows, and onClick routes each id to
 * its own private handler method.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;

/***
 * 我的信息
 * 
 */
public class MyCenterActivity extends BaseActivity implements android.view.View.OnClickListener {
	private EditText et_my_center_nick;
	private TextView tv_my_center_mobile;
	private ImageView iv_my_center_head;
	/**
	 * Only ll_cus_coupon, ll_cus_collection, ll_cus_hair and ll_cus_my_salon are assigned in
	 * initWidget. The other layouts stay null until they are looked up.
	 */
	private LinearLayout ll_cus_coupon,ll_cus_collection,ll_cus_hair,ll_cus_my_salon,ll_cus_my,ll_cus_My_more,ll_cus_my_order,ll_cus_my_subcribe,ll_cus_my_index;
	private TextView tv_cus_my_coupon_num,tv_cus_my_page_num,tv_cus_my_hair_num,tv_cus_my_like_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mycenter);
	}
	

	@Override
	protected void initHeader() {
		showTitle(R.string.act_cmain_txt_mine);
	}

	@Override
	protected void initWidget() {
		iv_my_center_head = (ImageView) findViewById(R.id.iv_my_center_head);
		tv_my_center_mobile = (TextView) findViewById(R.id.tv_my_center_mobile);
		ll_cus_coupon = (LinearLayout) findViewById(R.id.ll_cus_coupon);
		ll_cus_collection = (LinearLayout) findViewById(R.id.ll_cus_collection);
		ll_cus_hair = (LinearLayout) findViewById(R.id.ll_cus_hair);
		ll_cus_my_salon = (LinearLayout) findViewById(R.id.ll_cus_my_salon);
		
		tv_cus_my_coupon_num = (TextView) findViewById(R.id.tv_cus_my_coupon_num);
		tv_cus_my_page_num = (TextView) findViewById(R.id.tv_cus_my_page_num);
		tv_cus_my_hair_num = (TextView) findViewById(R.id.tv_cus_my_hair_num);
		tv_cus_my_like_num = (TextView) findViewById(R.id.tv_cus_my_like_num);
		
	}

	/**
	 * This dereferences fields set in initWidget, so it depends on initWidget having run first.
	 */
	@Override
	protected void setWidgetState() {
		iv_my_center_head.setOnClickListener(this);
		ll_cus_coupon.setOnClickListener(this);
		ll_cus_collection.setOnClickListener(this);
		ll_cus_hair.setOnClickListener(this);
		ll_cus_my_salon.setOnClickListener(this);
	}

	/**
	 * Clicks from views whose ids are not listed here fall through the switch with no action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_my_center_head:
				changeIcon();
				break;
			case R.id.ll_cus_coupon:
				toCoupon();
				break;
			case R.id.ll_cus_collection:
				toCollection();
				break;
			case R.id.ll_cus_hair:
				toMyHair();
				break;
			case R.id.ll_cus_my_salon:
				toMySalon();
				break;
		}
	}

	private void toMore() {
		
	}

	private void toMyCenter() {
		
	}

	private void toMyOrder() {
		
	}

	private void toMySubscribe() {
		
	}

	private void toMyIndex() {
		
	}
	
	private void toMySalon() {
		
	}
	private void toMyHair() {
		
	}
	private void toCollection() {
		
	}
	private void toCoupon() {
		
	}


	private void changeNick() {
		
	}
	
	
	private void changeIcon() {
		
	}
}
