/*
 * About screen that shows the selected city's service phone as an underlined link. Tapping the
 * link opens a call dialog, and confirming it places a call when a SIM is usable. On create it
 * shows the stored city's phone at once and then requests all cities asynchronously. On success it
 * marks and stores the match for the stored selection and refreshes the display. cityEntity is
 * shared by initViewMsg, the request callback and doCall, so the number dialled is whatever
 * initViewMsg loaded last.
 */
package com.fenrenix.salon.app.customer.ui.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;
import com.fenrenix.salon.app.lib.util.ToastUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.CityEntity;
import com.fenrenix.salon.app.customer.entity.DialogInfoEntity;
import com.fenrenix.salon.app.customer.util.DialogUtil;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.fenrenix.salon.app.lib.util.MobileUtils;

import java.util.List;

public class CusAboutActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_cus_about_mobile=null;
	private CityEntity cityEntity=new CityEntity();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		tv_cus_about_mobile=(TextView) findViewById(R.id.tv_cus_about_mobile);
		tv_cus_about_mobile.setOnClickListener(this);
		
		getAllCityData();
		initViewMsg();
	}
	
	private void initViewMsg() {
		// Reloads the stored selection each time. An empty phone is replaced, in that entity, by a
		// fixed fallback number.
		cityEntity=SalonLoading.getInstance().getSelectCityPre();
		if(CheckUtil.isEmpty(cityEntity.phone))
			cityEntity.phone="4000000000";
		// Html.fromHtml turns the u tags into an underline, so the number looks tappable.
		tv_cus_about_mobile.setText(Html.fromHtml("<u>"+cityEntity.phone+"</u>"));
	}
	
	
	@Override
	protected void initHeader() {
		showLeftButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showTitle(R.string.act_cus_more_about_us);
	}

	@Override
	protected void initWidget() {
		
	}

	@Override
	protected void setWidgetState() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_cus_about_mobile:
			// Only confirm does anything. The other callbacks belong to the listener interface and
			// are left empty.
			DialogUtil.getInstance().showCallDialog(CusAboutActivity.this, new DialogInfoEntity("","","呼叫","取消"), new DialogUtil.CallDialogListener() {
				
				@Override
				public void clickComfirm() {
					doCall();
				}
				
				@Override
				public void clickCancel() {
					
				}
				
				@Override
				public void clickCamera() {
					
				}
				
				@Override
				public void clickAlbum() {
					
				}
			});
			break;
		}
		
	}
	
	private void doCall() {
		// ACTION_CALL dials without a confirmation step and needs the CALL_PHONE permission.
		// Without a usable SIM the user only sees a toast.
		if(MobileUtils.isCanUseSim(this)){
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+cityEntity.phone));
			startActivity(intent);
		}else{
			ToastUtil.toast("请确认sim卡是否插入或者sim卡暂时不可用！");
		}
	}
	
	public void getAllCityData(){
		SalonLoading.getInstance().allCity_cp(this, false, new SalonRequest.SalonRequestCallback() {
			
			@Override
			public void requestSuccess(Exception e, int code, String res, boolean isCache) {
				// An exception ends handling. Only code 200 with a non-empty body is parsed.
				if(!CheckUtil.isEmpty(e)){
					Lg.e("error", e.toString());
				}else{
					Lg.d("tg", "====getAllCityData====>"+res);
					if(code==200&&!CheckUtil.isEmpty(res)){
						List<CityEntity> tempList=CityEntity.getDataList(res);
						if(!CheckUtil.isEmpty(tempList)){
							// A null list skips the refresh, while an empty list still reaches
							// initViewMsg.
							if(!tempList.isEmpty()){
								String selectName=SalonLoading.getInstance().getSelectCityPre().cityName;
								if(CheckUtil.isEmpty(selectName))
									selectName="上海";
								for(int i=0;i<tempList.size();i++){
									// The first city named like the stored selection (or "上海"
									// when none is stored) is marked selected, stored, and
									// the loop stops. With no match the stored selection stays,
									// but initViewMsg still reloads it.
									if(tempList.get(i).cityName.compareTo(selectName)==0){
										tempList.get(i).selectState=true;
										SalonLoading.getInstance().putSelectCityPre(tempList.get(i));
										cityEntity=tempList.get(i);
										break;
									}
								}
							}
							initViewMsg();
						}
					}
					
				}
			}
		});
	}
}
