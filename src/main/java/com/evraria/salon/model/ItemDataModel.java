/*
 * Holds one display item with image, link, name, description, link title and optional share
 * content.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

public class ItemDataModel extends BaseModel {
    public String image;
    public String linkUrl;
    public String displayName;
    public String adDesc;

    private ShareModel shareContent;

    public String linkUrlTitle;

    public ShareModel shareModel() {
        if (shareContent == null) {
            shareContent = new ShareModel();
        }
        return shareContent;
    }

    /**
     * Sharing needs both a share title and a share link. Calling shareModel() here also creates an
     * empty ShareModel if none was set.
     */
    public boolean canShare() {
        return !TextUtils.isEmpty(shareModel().shareTitle)
                && !TextUtils.isEmpty(shareModel().shareLink);
    }
}
