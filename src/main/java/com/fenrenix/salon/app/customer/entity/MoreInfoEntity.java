/*
 * Holds a shop count and two text fields parsed from JSON by getData, which returns an instance
 * even when parsing fails.
 */
package com.fenrenix.salon.app.customer.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.lib.util.Lg;

import java.io.Serializable;
import java.lang.reflect.Type;

public class MoreInfoEntity implements Serializable {
	public int amountOfShop = 0;
	public String newShopWord = "";
	/**
	 * 招聘
	 */
	public String recruitWord = "";


	/**
	 * Empty input, or any exception thrown while parsing, yields a default instance with
	 * amountOfShop 0 and empty strings; the failure is only logged.
	 */
	public static MoreInfoEntity getData(String jsonStr) {
		MoreInfoEntity cityEntityList = new MoreInfoEntity();

		if (!CheckUtil.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			try {
				Type type = new TypeToken<MoreInfoEntity>() {
				}.getType();
				cityEntityList = gson.fromJson(jsonStr, type);
			} catch (Exception e) {
				Lg.e("error", "数据解析出错！");
			}
		}

		return cityEntityList;
	}



}
