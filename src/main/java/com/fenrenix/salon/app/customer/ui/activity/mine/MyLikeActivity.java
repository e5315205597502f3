/*
 * Shows the user's liked hairdressers as a paged list and sends taps on each row to the image,
 * details, coupon, booking or map screens. onResume and pull-to-refresh both clear the two lists,
 * set page back to 1 and call getData. Load-more increases page unless isEnd is set. getData's
 * callback sets isEnd from the page length and appends the page to list or list_cache according to
 * isCache. A 401 result code calls IntentLogin and closes the activity.
 */
package com.fenrenix.salon.app.customer.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.BespeakHairdresserEntity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.ui.activity.main.WebActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.HairCouponListActivity;
import com.fenrenix.salon.app.customer.ui.adapter.HairdresserListAdapter;
import com.fenrenix.salon.app.lib.ui.util.widget.XListView;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.PreferencesUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.evraria.salon.hairdresser.activity.HairdresserBigImgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyLikeActivity extends BaseActivity implements View.OnClickListener {

	private XListView lv_cus_like;
	private HairdresserListAdapter adapter;
	/**
	 * Pages returned with isCache true accumulate in list_cache and the rest in list. The
	 * adapter shows whichever list was appended to last.
	 */
	private List<BespeakHairdresserEntity> list = new ArrayList<BespeakHairdresserEntity>();
	private List<BespeakHairdresserEntity> list_cache = new ArrayList<BespeakHairdresserEntity>();;
	/**
	 * page is the 1-based page number sent with each request, and size is the requested page
	 * length. A page that returns fewer than size entries counts as the last page.
	 */
	int page = 1;
	int size = 20;
	/**
	 * isEnd is set by each response. When it is true, onLoadMore only hides the footer and sends
	 * no request.
	 */
	boolean isEnd = false;
	
	/**
	 * One PayMessage is shared by every booking tap, and HairdresserToBespeak overwrites its
	 * fields each time. Its FromEvent also prefixes the analytics event name in
	 * HairdresserToShopMap.
	 */
	private PayMessage payMessage =new PayMessage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_like);
	}

	@Override
	protected void initHeader() {
		showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_cus_my_like_salon);
	}

	@Override
	protected void initWidget() {
		lv_cus_like = (XListView) findViewById(R.id.lv_cus_like);
		adapter = new HairdresserListAdapter(this, new HairdresserListAdapter.HairdresserListener() {
			
			@Override
			public void HairdresserIcon(BespeakHairdresserEntity entity) {
				Intent intent = new Intent(MyLikeActivity.this,
						HairdresserBigImgActivity.class);
				// The enlarged image uses bigIcon when it is present and falls back to icon. Both
				// are requested at 100 by 100.
				if (!CheckUtil.isEmpty(entity.bigIcon)) {
					intent.putExtra(
							"haridresserbigimg",
							SalonLoading.getImageUrl(entity.bigIcon, 100,
									100));
				} else {
					intent.putExtra(
							"haridresserbigimg",
							SalonLoading.getImageUrl(entity.icon, 100,
									100));
				}
				startActivity(intent);
			}
			
			@Override
			public void HairdresserLay(BespeakHairdresserEntity entity) {
				
			}
			
			@Override
			public void HairdresserButtonMore(BespeakHairdresserEntity entity) {
				Intent intent = new Intent(getApplicationContext(), NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", entity.id);
				startActivity(intent);
			}
			
			@Override
			public void HairdresserCouponList(
					BespeakHairdresserEntity entity) {
				Intent projectIntent = new Intent(MyLikeActivity.this,
						HairCouponListActivity.class);
				projectIntent.putExtra("HAIRDRESSID", entity.id);
				projectIntent.putExtra("HAIRDRESSNAME", entity.name);
				startActivityForResult(projectIntent, HairCouponListActivity.INTENT_CODE);
			}
			
			@Override
			public void HairdresserToBespeak(BespeakHairdresserEntity entity) {
				// An empty name skips the booking screen. finish still runs in both cases.
				if (!entity.name.isEmpty()) {
					Intent projectIntent = new Intent(MyLikeActivity.this,
							NBespeakActivity.class);
					Bundle data = new Bundle();
					payMessage.bsHairdresser = entity;
					payMessage.userName = PreferencesUtil.getPreferences("key-login-name", "");
					payMessage.userPhone = PreferencesUtil.getPreferences("key-login-phone", "");
					payMessage.productType = 2;
					data.putSerializable("payMessage", payMessage);
					projectIntent.putExtras(data);
					startActivityForResult(projectIntent,
							2);
				}
				finish();
			}
			
			@Override
			public void HairdresserToShopMap(BespeakHairdresserEntity entity) {
				HashMap<String, String> mapMsg = new HashMap<String, String>();
				mapMsg.put("服务地址", "服务地址");
				SalonLoading.getInstance().MobclickAgentonEvent(
						MyLikeActivity.this,
						payMessage.FromEvent
								+ "HdSelectionServiceAddrClick",
						mapMsg);
				
				Intent intent = new Intent(MyLikeActivity.this,WebActivity.class);
				intent.putExtra("title",entity.shop.name);
				intent.putExtra("web_url", entity.shop.mapUrl );
				startActivity(intent);
			}
		});
		lv_cus_like.setAdapter(adapter);
	}

	@Override
	protected void setWidgetState() {
		// The footer stays hidden until the first response shows whether more pages exist.
		lv_cus_like.showOrHideFooter(false);
		// 设置 刷新时动作
		lv_cus_like.setOnRefreshListener(new XListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Both lists are emptied and page is reset before fetching, so a refresh rebuilds
				// from page 1 instead of appending duplicates.
				list.clear();
				list_cache.clear();
				page = 1;
				getData();
			}
		});
		// 设置 加载时动作
		lv_cus_like.setOnLoadMoreListener(true, new XListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (isEnd) {
					lv_cus_like.showOrHideFooter(false);
				} else {
					lv_cus_like.showOrHideFooter(true);
					page++;
					getData();
				}

			}
		});
	}

	private void getData() {
		SalonLoading.getInstance().my_hairdresser(this, false, page, size,
				new SalonRequest.SalonRequestCallback() {
					@Override
					public void requestSuccess(Exception failReason, int result_code, String result,boolean isCache) {
						// stopRefresh runs on every response, whether it succeeded or failed.
						lv_cus_like.stopRefresh();
						if (!CheckUtil.isEmpty(result)
								&& CheckUtil.isEmpty(failReason)) {
							List<BespeakHairdresserEntity> list_page = BespeakHairdresserEntity
									.getListData(result);
							// With size 20, a page of 12 entries sets isEnd, so the next load-more
							// does nothing. A full page of 20 keeps the footer. If the following
							// page comes back empty, that response sets isEnd.
							if (list_page.size() < size) {
								isEnd = true;
								lv_cus_like.showOrHideFooter(false);
							} else {
								isEnd = false;
								lv_cus_like.showOrHideFooter(true);
							}
							// Cached and network pages go into separate lists, so a cached copy of
							// a page is not added alongside the network copy of the same page.
							if(isCache){
								list_cache.addAll(list_page);
								adapter.resetData(list_cache, false);
							}else {
								list.addAll(list_page);
								adapter.resetData(list, false);
							}
						} else {
							// A failed or empty response also sets isEnd, which stops further
							// load-more requests until a refresh or onResume resets page.
							isEnd = true;
							lv_cus_like.showOrHideFooter(false);
						}

						// A 401 is checked after the body is handled, so it sends the user to
						// login whatever the body held.
						if (result_code == 401) {
							IntentLogin();
							finish();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground reloads from page 1 and drops the pages loaded earlier,
		// including after the coupon or booking screens.
		list.clear();
		list_cache.clear();
		page = 1;
		getData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results from the coupon request (HairCouponListActivity.INTENT_CODE) and the booking
		// request (code 2) get no handling beyond the superclass.
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
