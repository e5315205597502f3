/*
 * Coupon with price, discount, validity and display colours, plus a rule list and a match flag,
 * identified by its id for equality and hashing.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class CouponModel extends BaseModel {
    public String customerCouponId;
    public String couponColor;
    public double price;
    public String discount;
    public String linkTitle;
    public String linkColor;
    public String id;
    public String name;
    public int type;
    public int status;
    public String startTime;
    public String endTime;
    public int quantity;
    public int isSend;
    private String[] couponRules;
    private int isMatch;

    /**
     * Replaces a null rule array with a stored empty array, so callers can loop over it directly.
     */
    public String[] couponRules() {
        if (couponRules == null)
            couponRules = new String[0];

        return couponRules;
    }

    /**
     * isMatch is an int flag, and only 1 means matched.
     */
    public boolean hasMatch() {
        return isMatch == 1;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.id == null ? 0 : this.id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CouponModel)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // A non-empty id must equal the other coupon's id; otherwise only the identical instance
        // matches.
        if (!TextUtils.isEmpty(this.id))
            return this.id.equals(((CouponModel) o).id);
        
        return false;
    }
}
