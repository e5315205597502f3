/*
 * Bundles a wallet and a list of selectable refund reasons, each reason carrying a status code and
 * text. The outer setters and getters store and return the references exactly as given, with no
 * substitution for null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.List;

public class ApplyRefundModel extends BaseModel {

    private WalletModel myWallet;
    private List<RefundReasonModel> refundReason;

    public void setMyWallet(WalletModel myWallet) {
        this.myWallet = myWallet;
    }

    public void setRefundReason(List<RefundReasonModel> refundReason) {
        this.refundReason = refundReason;
    }

    public WalletModel getMyWallet() {
        return myWallet;
    }

    public List<RefundReasonModel> getRefundReason() {
        return refundReason;
    }

    /**
     * Static nested type, so instances need no enclosing ApplyRefundModel; status and content have
     * getters but no setters in this class.
     */
    public static class RefundReasonModel extends BaseModel {
        private int status;
        private String content;

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }
}
