/*
 * Wraps an order's share data and creates and stores an empty ShareModel on first access, so
 * getShareInfo never returns null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class OrderShareModel extends BaseModel {

    private ShareModel shareInfo;

    public ShareModel getShareInfo() {
        if (this.shareInfo == null) {
            this.shareInfo = new ShareModel();
        }
        return shareInfo;
    }
}
