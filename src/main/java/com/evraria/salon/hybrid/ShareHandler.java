/*
 * Collects share content from the page's arguments and opens a share popup. It takes the reward
 * share path when the page sets isRecommend and the plain share path otherwise. In both paths a
 * completed share echoes the original arguments back to the page, while a cancel or an error sends
 * nothing.
 */
package com.evraria.salon.hybrid;

import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.model.ShareModel;
import com.evraria.salon.widget.CustomSharePopup;
import com.evraria.salonlibrary.hybrid.DSHybridHandler;
import com.evraria.salonlibrary.hybrid.DSWebFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareHandler extends DSHybridHandler {


    public ShareHandler(DSWebFragment webFragment) {
        super(webFragment);
    }

    @Override
    public void exec() {
        //分享数据


        ShareModel shareModel = new ShareModel();
        shareModel.shareTitle = getStringArgByName("shareTitle");
        shareModel.shareLink = getStringArgByName("shareLink");
        shareModel.shareImg = getStringArgByName("shareImg");
        shareModel.shareDesc = getStringArgByName("shareDesc");
        // pageType defaults to 1 when the page does not pass it.
        shareModel.pageType = getIntArgByName("pageType", 1);
        shareModel.swxAppId = getStringArgByName("swxAppId");
        shareModel.swxUName = getStringArgByName("swxUName");
        shareModel.swxPath = getStringArgByName("swxPath");

        // The recommend fields are set on the object returned by awards(), and that same object is
        // read again below and passed to shareWithReward.
        shareModel.awards().isRecommend = getBooleanArgByName("isRecommend");
        shareModel.awards().recommendNotice = getStringArgByName("recommendNotice");
        shareModel.awards().myrecommendAccUrl = getStringArgByName("myrecommendAccUrl");
        shareModel.awards().recommendNoticeUrl = getStringArgByName("recommendNoticeUrl");

        // The isRecommend flag alone picks the path. The notice and link fields are only used by
        // the reward path.
        if (shareModel.awards().isRecommend) {
            ShareUtils.shareWithReward(getContext(), shareModel.toShareObj(), shareModel.awards(), new CustomSharePopup.ShareCallback() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // The callback returns the page's own arguments unchanged, which tells the
                    // page that the share finished.
                    invokeJSCallback(getArgs());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, String errorMsg) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable error) {

                }
            });
        } else {
            ShareUtils.BBSShare(getContext(), shareModel.toShareObj(), new CustomSharePopup.ShareCallback() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // This matches the reward path: only a successful share reaches the page.
                    invokeJSCallback(getArgs());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, String errorMsg) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable error) {

                }
            });
        }
    }
}
