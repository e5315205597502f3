/*
 * Holds the content for one share: text, links and images. Two constructors fill different subsets
 * of the String fields, and the fields are public, so callers can also set them directly.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

/**
 * What a share panel sends: title, descriptions (shareCircleDesc for WeChat Moments), the page
 * link and the image id. pageType 2 shares a WeChat mini program (swxUName, swxPath).
 */
public class ShareObjModel extends BaseModel {
    public String shareTitle;
    public String shareDesc;
    public String shareCircleDesc;
    public String shareWebUrl;
    public String shareImgUrl;
    public String shareBanner;
    /**
     * Neither constructor sets pageType or the swx fields; they stay 0 and null unless assigned.
     */
    public int pageType;
    public String swxAppId;
    public String swxPath;
    public String swxUName;

    /**
     * Leaves every field null and pageType 0.
     */
    public ShareObjModel() {
    }

    /**
     * The image comes second here: title, image, description, link.
     */
    public ShareObjModel(String shareTitle, String shareImgUrl, String shareDesc, String shareWebUrl) {
        // This form leaves shareCircleDesc and shareBanner null.
        this.shareTitle = shareTitle;
        this.shareImgUrl = shareImgUrl;
        this.shareDesc = shareDesc;
        this.shareWebUrl = shareWebUrl;
    }

    /**
     * The argument order differs from the four-argument form: the image comes after the link here,
     * and the banner comes last. All arguments are Strings, so a mix-up still compiles and only
     * swaps values.
     */
    public ShareObjModel(String shareTitle, String shareDesc, String shareCircleDesc, String shareWebUrl, String shareImgUrl, String shareBanner) {
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareCircleDesc = shareCircleDesc;
        this.shareWebUrl = shareWebUrl;
        this.shareImgUrl = shareImgUrl;
        this.shareBanner = shareBanner;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareCircleDesc() {
        return shareCircleDesc;
    }

    public void setShareCircleDesc(String shareCircleDesc) {
        this.shareCircleDesc = shareCircleDesc;
    }

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    public void setShareWebUrl(String shareWebUrl) {
        this.shareWebUrl = shareWebUrl;
    }

    /**
     * The image has a getter but no setter; assign the public field instead.
     */
    public String getShareImgUrl() {
        return shareImgUrl;
    }
}
