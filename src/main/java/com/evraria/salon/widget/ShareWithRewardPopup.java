/*
 * A share popup that, when the reward model marks recommendation as on, shows the reward-related
 * views inherited from BBSSharePopup and fills in their notice text and the two links.
 */
package com.evraria.salon.widget;

import android.app.Activity;
import android.view.View;

import com.evraria.salon.model.ShareModel;

public class ShareWithRewardPopup extends BBSSharePopup {

    public ShareWithRewardPopup(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView(Activity activity) {
        super.initView(activity);
    }

    public void setAwards(ShareModel.RecommendAwardsModel model) {
        // When isRecommend is false nothing changes, and the views keep their inherited state. The
        // model itself must not be null.
        if (model.isRecommend) {
            shareCancel.setVisibility(View.VISIBLE);
            shareTitle.setVisibility(View.VISIBLE);
            shareContent.setVisibility(View.VISIBLE);
            myReward.setVisibility(View.VISIBLE);
            activeRule.setVisibility(View.VISIBLE);

            shareContentText.setText(model.recommendNotice);
            myrecommendAccUrl = model.myrecommendAccUrl;
            recommendNoticeUrl = model.recommendNoticeUrl;
        }
    }

}
