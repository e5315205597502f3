/*
 * Holds extra account texts and exposes two integer flags as a boolean and a label.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class MoreInfoModel extends BaseModel {

    private int amountOfShop;
    private int canUseDealGroup;
    private int hasExpireDealGroup;

    public String recruitWord;
    public String newShopWord;
    public String dealCardADTitle;


    /**
     * A flag counts as set only when it equals 1. Any other value gives false here, or an empty
     * label below.
     */
    public boolean getCanUseDealGroup() {
        return canUseDealGroup == 1;
    }


    public String getExpirDealGroupText() {
        return hasExpireDealGroup == 1 ? "即将过期" : "";
    }
}
