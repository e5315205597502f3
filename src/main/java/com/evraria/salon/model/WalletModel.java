/*
 * Holds a wallet's balances and descriptive fields as read-only getters. The sample shows
 * grossAmount as corpusAmount plus giftAmount, but nothing here computes or checks that sum.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class WalletModel extends BaseModel {

    /**
     * grossAmount : 12.34
     * corpusAmount : 2.34
     * giftAmount : 10.00
     * walletId : 101
     * giftAmountDesc : 赊币总额度，由体验金和消费赠送构成
     * walletVersion : V1
     */

    private double grossAmount;
    private double corpusAmount;
    private double giftAmount;
    private String giftAmountDesc;
    private String walletId;
    private String walletVersion;
    /**
     * This is the only field that can be set from outside; the others have getters only.
     */
    public boolean canUse;

    public double getGrossAmount() {
        return grossAmount;
    }

    public double getCorpusAmount() {
        return corpusAmount;
    }

    public double getGiftAmount() {
        return giftAmount;
    }

    public String getGiftAmountDesc() {
        return giftAmountDesc;
    }

    public String getWalletId() {
        return walletId;
    }

    public String getWalletVersion() {
        return walletVersion;
    }
}
