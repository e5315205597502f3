/*
 * Read-only record of one consumption or recharge entry: an account type, the amount and gift
 * amount as doubles, a comment, a time string and a title, all returned unchanged by getters, with
 * no setters.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ConsumptionRechargeDetailModel extends BaseModel {

    private int accountType;
    private double consumeAmount;
    private double consumeGiftAmount;
    private String consumeComment;
    private String consumeTime;
    private String title;

    public String getConsumeTime() {
        return consumeTime;
    }

    public String getTitle() {
        return title;
    }

    public int getAccountType() {
        return accountType;
    }

    public double getConsumeAmount() {
        return consumeAmount;
    }

    public double getConsumeGiftAmount() {
        return consumeGiftAmount;
    }

    public String getConsumeComment() {
        return consumeComment;
    }
}
