/*
 * Variant of the share popup shown as a centered card, 320 dp wide and with rounded corners, with
 * an event image, title and copy-link row made visible. It overrides initView to restyle the
 * inherited layout and show to use a resource-based entry animation at the center; dismissal keeps
 * the parent's slide-down behaviour. Taps outside the card do not close it.
 */
package com.evraria.salon.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.fenrenix.salon.app.R;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 分享 弹出窗口
 * 
 */
public class CustomShareWithEventPopup extends CustomSharePopup {

    public CustomShareWithEventPopup(Activity mActivity) {
        super(mActivity);
    }

    @Override
    protected void initView(Context mActivity) {
        // The parent must inflate and inject first, since the steps below use the injected views.
        super.initView(mActivity);
        eventLayout.setVisibility(View.VISIBLE);
        copyLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        // Passing 0 removes the parent's bottom-alignment rule, so CENTER_IN_PARENT takes effect;
        // the cast requires the container to sit in a RelativeLayout.
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Fixed card width: 320 dp converted to pixels for the current screen density.
        containerLayoutParams.width = DisplayUtils.dip2px(mActivity, 320);
        containerView.setLayoutParams(containerLayoutParams);
        containerView.setBackgroundResource(R.drawable.round_white_bg);
        // Only the close button, the event image, a share or the back key can close this card.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置活动图标地址
     * 
     * @param eventImageUrl
     */
    public void setEventImageUrl(String eventImageUrl, int resId) {
        // Shows default_page_img while loading and resId for an empty URL or a failed load, caches
        // in memory and on disk, and fades in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_page_img).showImageForEmptyUri(resId).showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300)).build();
        DSImageLoader.displayImage(imgEvent, eventImageUrl, options);
    }

    /**
     * 设置活动标题
     * 
     * @param eventTitle
     */
    public void setEventTitle(String eventTitle) {
        txtEventTitle.setText(eventTitle);
    }

    @Override
    public void show() {
        Animation inAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_enter);
        // Sets a duration of 200 ms on the loaded anim_enter animation.
        inAnimation.setDuration(200);
        inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Centered rather than bottom-aligned, to match the layout rules set in initView.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        containerView.startAnimation(inAnimation);
    }

    public boolean isInjectSelf() {
        return false;
    }
}
