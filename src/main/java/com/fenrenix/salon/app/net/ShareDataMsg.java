/*
 * Turns a shared link into key=value pairs and opens the matching screen. jumpToActivity calls
 * getUrlMsg to fill map and set isFromData, then shareJumpActivity picks the first non-empty known
 * key and starts an activity, or else tries the event list and finally sends a page-change
 * broadcast. map and isFromData stay on the instance, so pairs from earlier calls remain in place.
 */
package com.fenrenix.salon.app.net;

import android.app.Activity;
import android.content.Intent;

import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.HairdresserListActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.NHairdresserDetailsActivity;
import com.fenrenix.salon.app.customer.ui.activity.home.WorksDetailsActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.CouponListActivity;
import com.fenrenix.salon.app.customer.ui.activity.upgrade.HairCouponListActivity;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;

import java.util.HashMap;

public class ShareDataMsg {

	/**
	 * Set once map holds any pair; within this class only jumpToActivity's dispatch result sets it
	 * back to false.
	 */
	public boolean isFromData = false;
	public HashMap<String, String> map = new HashMap<String, String>();

	public void getUrlMsg(String url) {

		
		String nowUrl = "";
		if (url.indexOf("sharenanguache://web") >= 0) {
			nowUrl = url.substring(url.indexOf("//web") + 5, url.length());
			String[] strs = nowUrl.split("&");
			for (int x = 0; x < strs.length; x++) {
				String[] strs2 = strs[x].split("=");
				// Pieces without exactly one "=", such as "flag" or "a=b=c", are dropped, and a
				// repeated key keeps its last value.
				if (strs2.length == 2) {
					System.out.println(strs2[0] + "  " + strs2[1]);
					map.put(strs2[0], strs2[1]);
					Lg.d("tg", "====shareDataMsg= productId=>2" + strs2[0] + strs2[1]);
				}
			}
		} else {

			if (url.indexOf("data/") <= -1) {
				// Without "data/" the text after "data?" is used; if that is missing too, indexOf
				// returns -1 and parsing starts at the fifth character.
				nowUrl = url.substring(url.indexOf("data?") + 5, url.length());
			} else {
				nowUrl = url.substring(url.indexOf("data/") + 5, url.length());
			}
			String[] strs = nowUrl.split("&");

			for (int x = 0; x < strs.length; x++) {
				String[] strs2 = strs[x].split("=");
				if (strs2.length == 2) {
					System.out.println(strs2[0] + "  " + strs2[1]);
					map.put(strs2[0], strs2[1]);
					Lg.d("tg", "====shareDataMsg= productId=>2" + strs2[0] + strs2[1]);
				}
			}
		}
		if(!map.isEmpty()){
			isFromData = true;
		}

	}
	public boolean jumpToActivity(Activity act,String url){
		getUrlMsg(url);
		if(isFromData){
			// Overwritten with the dispatch result, so the return is true only when an activity
			// was started.
			isFromData = shareJumpActivity(act);
		}
		return isFromData;
	}

	public boolean shareJumpActivity(Activity act) {
		/*---------------分享品·传作品ID----------------------*/
		String productId = map.get("productId");
		/*---------------分享师·传发型师ID----------------------*/
		String hairdresserId = map.get("hairdresserId");
		/*---------------分享分类·传入活动ID----------------------*/
		String hairdressList = map.get("eventid");
		/*---------------分享发型师优惠券·优惠券ID----------------------*/
		String hairdressCoupon = map.get("hairdressIdCoupon");
		/*---------------分享个人中的优惠券----------------------*/
		String userCouponList = map.get("userCouponList");
		/*---------------分享网页地址----------------------*/
		String url = map.get("url");

		Lg.d("tg", "====shareDataMsg= productId=>2" + productId);

		// Checked in a fixed priority: product, hairdresser, hairdresser coupon, user coupon list,
		// web url, then event; only the first present key is acted on.
		if (!CheckUtil.isEmpty(productId)) { // 作品
			Intent intent = new Intent(act, WorksDetailsActivity.class);
			intent.putExtra("pass_data_product_id", productId);
			act.startActivity(intent);
			return true;
		} else if(!CheckUtil.isEmpty(hairdresserId)){

			Lg.d("tg", "====shareDataMsg= hairdresserId=>3"+ hairdresserId);

			if (!CheckUtil.isEmpty(hairdresserId)) { // 发型师详情
				Intent intent = new Intent(act, NHairdresserDetailsActivity.class);
				intent.putExtra("pass_data_hairdresser_id", hairdresserId);
				act.startActivity(intent);
				return true;
			}
		} else if(!CheckUtil.isEmpty(hairdressCoupon)){
			
			//跳转到发型师优惠券界面
			Intent projectIntent = new Intent(act, HairCouponListActivity.class);
			projectIntent.putExtra("HAIRDRESSID", hairdressCoupon);	
			projectIntent.putExtra("HAIRDRESSNAME", map.get("hairdressName"));
			act.startActivity(projectIntent);
			return true;
			
		} else if(!CheckUtil.isEmpty(userCouponList)){
			
			//跳转到个人优惠券页面
			Intent intent_coupon = new Intent(act, CouponListActivity.class);
			intent_coupon.putExtra("from_intent", 2);
			act.startActivity(intent_coupon);
			return true;
			
		} else if(!CheckUtil.isEmpty(url)){
			((BaseActivity)act).skipWebActivity(0,false,"",url,"",null);
			return true;
		} else {

			if (!CheckUtil.isEmpty(hairdressList)) {

				Intent intent = new Intent(act, HairdresserListActivity.class);
				intent.putExtra("pass_data_hairdresser_sort", hairdressList);
				act.startActivity(intent);
				return true;
			}

			// Fallback when no key matched: asks listeners to switch to page 0, and the method
			// still returns false.
			Intent intent = new Intent("action_change_page");
			intent.putExtra("action_change_page", 0);
			act.sendBroadcast(intent);
		
		}
		return false;
	}

}
