/*
 * Reads a city from the launching intent and, when one is present, requests the category list
 * through SalonLoading. The callback shows the raw response text in tv_test and parses it into
 * banner entities. Cached and fresh results are kept in separate lists.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.BannerEntity;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;

import java.util.ArrayList;
import java.util.List;

public class MoreCateoryActivity extends BaseActivity {

	private CityEntity cityEntity;
	private TextView tv_test;
	/**
	 * Holds the last fresh network result; CateGoryEntityListCache holds the last cached one.
	 */
	private List<BannerEntity> CateGoryEntityList = new ArrayList<BannerEntity>();
	private List<BannerEntity> CateGoryEntityListCache = new ArrayList<BannerEntity>();
	public static String CITY = "city";
	public static String VALUE = "value";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_more_cateory);
		// Runs after setContentView; the request callback writes to tv_test, which initWidget
		// sets.
		iniData();
	}

	@Override
	protected void initHeader() {

	}

	@Override
	protected void initWidget() {
		tv_test = (TextView) findViewById(R.id.tv_test);
	}

	@Override
	protected void setWidgetState() {

	}

	private void iniData() {
		Intent i = this.getIntent();
		Bundle b = null;
		if (i != null) {
			b = i.getBundleExtra(VALUE);
		}
		if (b != null) {
			cityEntity = (CityEntity) b.getSerializable(CITY);
		}
		getMoreCateoryData();
	}
	private void getMoreCateoryData(){
		// The city only decides whether the request is made; it is not passed to the request.
		if(!CheckUtil.isEmpty(cityEntity)){
			SalonLoading.getInstance().home_cateGory_list(this, false, new SalonRequest.SalonRequestCallback() {

				@Override
				public void requestSuccess(Exception e, int responseCode, String result, boolean isCache) {
					// A non-empty exception ends handling before the text view or the lists are
					// touched.
					if (!CheckUtil.isEmpty(e)) {
						Lg.e("error", e.toString());
						return;
					}
					Lg.d("tg", "====banner====>" + result);
					tv_test.setText(result + " ");
					if (responseCode == 200 && !CheckUtil.isEmpty(result)) {
						List<BannerEntity> tempList = BannerEntity.getData(result);
						// An empty parse leaves both lists unchanged; a non-empty one replaces the
						// matching list's contents rather than appending to them.
						if (!CheckUtil.isEmpty(tempList)) {
							if (isCache) {
								CateGoryEntityListCache.clear();
								CateGoryEntityListCache.addAll(tempList);
							} else {
								CateGoryEntityList.clear();
								CateGoryEntityList.addAll(tempList);
							}
						}
					}
				}
			});
		}
	}

}
