/*
 * Serializable holder for three string lists of coupon rules: shops, rule items and user types.
 */
package com.fenrenix.salon.app.customer.ui.activity.bespeak;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponRules implements Serializable {
	
	public ArrayList<String> shop =			new ArrayList<String>();
	public ArrayList<String> ruleItem =		new ArrayList<String>();
	public ArrayList<String> usertype =		new ArrayList<String>();
}
