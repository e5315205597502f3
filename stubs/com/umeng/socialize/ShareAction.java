package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the UMeng share SDK: takes a share and reports it as failed. No WeChat app or
 * network is reached; share() calls the listener's onStart and then onError.
 */
public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The text is not kept: nothing is shared.
     */
    public ShareAction withText(String text) {
        return this;
    }

    /**
     * The link is not kept: nothing is shared.
     */
    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, new UnsupportedOperationException("Sharing to " + platform + " is not available here"));
    }
}
