package com.evraria.salon.bizutils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.model.ShareModel;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.widget.BBSSharePopup;
import com.evraria.salon.widget.CustomSharePopup;
import com.evraria.salon.widget.CustomShareWithEventPopup;
import com.evraria.salon.widget.ShareWithRewardPopup;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the share panels. The callback may be null; the panels then report nothing.
 */
public class ShareUtils {

    /**
     * The community panel: WeChat, Moments and copy link.
     */
    public static void BBSShare(Activity activity, ShareObjModel shareObjModel, CustomSharePopup.ShareCallback callback) {
        BBSSharePopup popup = new BBSSharePopup(activity);
        popup.setShareObjModel(shareObjModel);
        popup.setShareCallback(callback);
        popup.show();
    }

    /**
     * Asks the community server for the share content of a post, then opens the community panel.
     */
    public static void BBsShareInterface(final FragmentActivity activity, String postId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", postId);
        SalonLoading.getInstance().getBBS(activity, "/post/share", params, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int code, String response, boolean isCache) {
                ShareModel shareModel = ModelParser.parseModel(response, ShareModel.class);
                if (code == 200) {
                    BBSShare(activity, shareModel.toShareObj(), null);
                } else {
                    ToastUtils.toast(shareModel.getMsg());
                }
            }
        });
    }

    /**
     * With recommendation awards the panel also shows the reward notice and links; otherwise the
     * community panel.
     */
    public static void share(FragmentActivity activity, ShareModel shareModel, CustomSharePopup.ShareCallback callback) {
        if (shareModel.awards().isRecommend) {
            shareWithReward(activity, shareModel.toShareObj(), shareModel.awards(), callback);
        } else {
            BBSShare(activity, shareModel.toShareObj(), callback);
        }
    }

    /**
     * The bottom panel titled shareTypeTitle, e.g. "分享内容到".
     */
    public static void share(Activity activity, String shareTypeTitle, ShareObjModel shareObjModel, CustomSharePopup.ShareCallback callback) {
        CustomSharePopup popup = new CustomSharePopup(activity);
        popup.setShareTypeTitle(shareTypeTitle);
        popup.setShareObjModel(shareObjModel);
        popup.setShareCallback(callback);
        popup.show();
    }

    /**
     * The centred card with an event title and image above the share buttons.
     */
    public static void shareWithEvent(Activity activity, String eventTitle, String eventImageUrl, String shareTypeTitle, ShareObjModel shareObjModel, CustomSharePopup.ShareCallback callback) {
        CustomShareWithEventPopup popup = new CustomShareWithEventPopup(activity);
        popup.setEventTitle(eventTitle);
        popup.setEventImageUrl(eventImageUrl, R.drawable.default_page_img);
        popup.setShareTypeTitle(shareTypeTitle);
        popup.setShareObjModel(shareObjModel);
        popup.setShareCallback(callback);
        popup.show();
    }

    public static void shareWithReward(Activity activity, ShareObjModel shareObjModel, ShareModel.RecommendAwardsModel awards, CustomSharePopup.ShareCallback callback) {
        ShareWithRewardPopup popup = new ShareWithRewardPopup(activity);
        popup.setShareObjModel(shareObjModel);
        popup.setAwards(awards);
        popup.setShareCallback(callback);
        popup.show();
    }
}
