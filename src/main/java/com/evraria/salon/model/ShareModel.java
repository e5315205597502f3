/*
 * Holds what a share action needs: a link, an icon, a title, a description, mini-program fields, a
 * page type and recommendation-award info. toShareObj copies the shared fields into a
 * ShareObjModel under that model's field names. awards() stores a blank RecommendAwardsModel when
 * the field is null.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

public class ShareModel extends BaseModel {
    public String shareLink;//分享跳转链接
    public String shareImg;//分享图文ICON
    public String shareTitle;
    public String shareDesc;
    public String swxAppId;
    public String swxPath;
    public String swxUName;
    private RecommendAwardsModel awards;
    public int pageType;
    public String shareBanner;

    public static class RecommendAwardsModel extends BaseModel {
        public boolean isRecommend;
        public String recommendNotice;
        public String myrecommendAccUrl;
        public String recommendNoticeUrl;

        public RecommendAwardsModel() {
        }

        /**
         * Sets all four award fields. The no-argument constructor leaves them at false and null.
         */
        public RecommendAwardsModel(boolean isRecommend, String recommendNotice, String myrecommendAccUrl, String recommendNoticeUrl) {
            this.isRecommend = isRecommend;
            this.recommendNotice = recommendNotice;
            this.myrecommendAccUrl = myrecommendAccUrl;
            this.recommendNoticeUrl = recommendNoticeUrl;
        }
    }

    public RecommendAwardsModel awards() {
        if (awards == null) awards = new RecommendAwardsModel();
        return awards;
    }

    public ShareModel() {
    }

    /**
     * Arguments come in the order title, link, image, description. This is not the field order, so
     * callers must keep it straight. Page type and mini-program fields stay unset.
     */
    public ShareModel(String shareTitle, String shareLink, String shareImg, String shareDesc) {
        this.shareTitle = shareTitle;
        this.shareLink = shareLink;
        this.shareImg = shareImg;
        this.shareDesc = shareDesc;
    }

    /**
     * Copies values into a new object each call. shareLink becomes shareWebUrl and shareImg
     * becomes shareImgUrl. awards and shareBanner are not copied.
     */
    public ShareObjModel toShareObj() {
        ShareObjModel shareObjModel = new ShareObjModel();
        shareObjModel.shareTitle = this.shareTitle;
        shareObjModel.shareWebUrl = this.shareLink;
        shareObjModel.shareImgUrl = this.shareImg;
        shareObjModel.shareDesc = this.shareDesc;
        shareObjModel.pageType = this.pageType;
        shareObjModel.swxAppId = this.swxAppId;
        shareObjModel.swxUName = this.swxUName;
        shareObjModel.swxPath = this.swxPath;
        return shareObjModel;
    }
}
