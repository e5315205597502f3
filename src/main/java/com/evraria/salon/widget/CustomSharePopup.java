/*
 * Shows a full-screen transparent popup with a share panel that slides up from the bottom. From it
 * the user can share a ShareObjModel to WeChat or WeChat Moments through Umeng's ShareAction, copy
 * its web link, or close the panel, and each outcome goes to an optional ShareCallback. The caller
 * sets the share object and callback and then calls show(). Clicks reach onClick, which may call
 * performShare and then always closes through dismissWindow. dismiss() plays a slide-out animation
 * before the window is really removed, and that removal fires onDismiss. The isBackPress flag
 * links the two: any close that does not go through dismissWindow is reported as SOURCE_BACK_KEY.
 */
package com.evraria.salon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享 弹出窗口
 *
 */
public class CustomSharePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Source tags passed to ShareCallback.onCancel with a null media, so the caller can tell which
     * control closed the popup without sharing.
     */
    public final static String SOURCE_CLOSE                        = "close_click";
    public final static String SOURCE_EVENT_IMAGE                  = "event_image_click";
    public final static String SOURCE_BACK_KEY                     = "back_key_pressed";

    /**
     * Host activity, used for the window token, toasts, the clipboard and the Umeng ShareAction.
     */
    protected Activity         mActivity;
    /**
     * The panel that slides in and out; dismiss() waits for its animation to end before removing
     * the window.
     */
    @InjectView(R.id.container)
    View                       containerView;

    /**
     * Event image and title area; CustomShareWithEventPopup makes it visible.
     */
    @InjectView(R.id.event_layout)
    View                       eventLayout;
    @InjectView(R.id.event_img)
    ImageView                  imgEvent;
    @InjectView(R.id.event_title)
    TextView                   txtEventTitle;

    /**
     * Copy-link row; onClick copies shareObj's web URL from here, and the subclass makes it
     * visible.
     */
    @InjectView(R.id.copy_layout)
    LinearLayout               copyLayout;

    @InjectView(R.id.share_title)
    TextView                   txtShareTitle;

    /**
     * When false, taps on the dimmed layer around the panel do not close the popup.
     */
    private boolean            canceledOnTouchOutside = true;
    private ShareObjModel      shareObj;
    /**
     * Defaults to true, so a dismissal that does not pass through dismissWindow counts as a
     * back-key close; onDismiss sets it back to true after every close.
     */
    private boolean            isBackPress            = true;
    private ShareCallback      shareCallback;

    /**
     * Every method has an empty default, so callers override only the events they need.
     */
    public interface ShareCallback {

        default void onResult(SHARE_MEDIA media) {}

        default void onError(SHARE_MEDIA media, Throwable throwable) {}

        default void onCancel(SHARE_MEDIA media, String event) {}

        default void call(String source) {}
    }

    /**
     * initView runs inside this constructor, so an override in a subclass runs before that
     * subclass's own field initializers.
     */
    public CustomSharePopup(final Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        initView(mActivity);
    }

    protected void initView(Context mActivity) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_umeng_share, null);
        // Injection binds the annotated fields and click handlers to the inflated view before it
        // becomes the content.
        InjectUtils.inject(this, view);
        setContentView(view);
        // Full width and height let the window cover the whole screen, so the layer view can catch
        // taps outside the panel.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置window宽度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置window高度
        setFocusable(true);// 设置window可以获取焦点
        setBackgroundDrawable(new ColorDrawable(0x00000000)); // 透明背景
        setTouchable(true);// 设置window可以点击
        setOnDismissListener(this);
    }

    @Override
    @OnClick({ R.id.ic_wx, R.id.ic_wxc, R.id.event_img, R.id.event_close, R.id.layer, R.id.copy_layout })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_layout:
                Log.toast(mActivity, "SINA");
                // Copies only when the share URL is non-empty; the popup closes either way.
                if (!TextUtils.isEmpty(shareObj.getShareWebUrl())) {
                    AndroidUtils.copy2ClipBoard(mActivity, shareObj.getShareWebUrl());
                    Toast.makeText(mActivity, "链接已复制", Toast.LENGTH_SHORT).show();
                }
                dismissWindow(false);
                break;
            case R.id.event_img:
                // Event image and close button both report onCancel with a null media and their
                // own source tag, because no share took place.
                dismissWindow(false);
                Log.toast(mActivity, SOURCE_EVENT_IMAGE);
                if (shareCallback != null) shareCallback.onCancel(null, SOURCE_EVENT_IMAGE);
                break;
            case R.id.event_close:
                dismissWindow(false);
                Log.toast(mActivity, SOURCE_CLOSE);
                if (shareCallback != null) shareCallback.onCancel(null, SOURCE_CLOSE);
                break;
            case R.id.ic_wx:
                Log.toast(mActivity, "SOURCE_WX");
                // Starts the share before closing the window; if no share object is set,
                // performShare only shows a toast and the popup still closes.
                performShare(SHARE_MEDIA.WEIXIN);
                dismissWindow(false);
                break;
            case R.id.ic_wxc:
                Log.toast(mActivity, "SOURCE_WXC");
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                dismissWindow(false);
                break;
            case R.id.layer:
                // Tap on the background layer; ignored when canceledOnTouchOutside is false.
                if (canceledOnTouchOutside) dismissWindow(false);
                break;
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setShareTypeTitle(String title) {
        txtShareTitle.setText(title);
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setShareObjModel(ShareObjModel shareObj) {
        this.shareObj = shareObj;
    }

    /**
     * 触发友盟 回调
     */
    UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (shareCallback != null) shareCallback.onResult(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (shareCallback != null) shareCallback.onError(share_media, throwable);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (shareCallback != null) shareCallback.onCancel(share_media, "");
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {

        }
    };

    /**
     * 执行分享
     *
     * @param shareMedia
     */
    @SuppressWarnings("deprecation")
    private void performShare(SHARE_MEDIA shareMedia) {
        // Without share content nothing is sent, and no callback fires from this path.
        if (shareObj == null) {
            Log.toast(mActivity, "请设置分享内容");
            return;
        }
        ShareAction shareAction = new ShareAction(mActivity);
        shareAction.setPlatform(shareMedia);
        shareAction.setCallback(shareListener);
        // pageType 2: share as a mini program
        if (shareObj.pageType == 2) {
            UMMin link = new UMMin(shareObj.getShareWebUrl());
            link.setUserName(shareObj.swxUName);
            link.setTitle(shareObj.getShareTitle());
            link.setDescription(shareObj.getShareDesc());
            // Falls back to the launcher icon as thumbnail when no image id is set; otherwise the
            // id is turned into a URL by DSImageLoader.getImageUrlById.
            if (CheckUtil.isEmpty(shareObj.getShareImgUrl())) {
                link.setThumb(new UMImage(mActivity, R.drawable.ic_launcher));
            } else {
                link.setThumb(new UMImage(mActivity, DSImageLoader.getImageUrlById(shareObj.getShareImgUrl())));
            }
            link.setPath(shareObj.swxPath);
            shareAction.withMedia(link).share();
            return;
        } else {
            UMWeb link = new UMWeb(shareObj.getShareWebUrl());
            link.setTitle(shareObj.getShareTitle());
            // Moments gets the circle-specific description, while chat uses the regular one.
            if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                link.setDescription(shareObj.getShareCircleDesc());
            } else {
                link.setDescription(shareObj.getShareDesc());
            }
            if (CheckUtil.isEmpty(shareObj.getShareImgUrl())) {
                link.setThumb(new UMImage(mActivity, R.drawable.ic_launcher));
            } else {
                link.setThumb(new UMImage(mActivity, DSImageLoader.getImageUrlById(shareObj.getShareImgUrl())));
            }
            shareAction.withMedia(link).share();
        }
    }

    private void dismissWindow(boolean isBackPress) {
        // Records why the window is closing before dismiss() starts the exit animation; onDismiss
        // reads it afterwards.
        this.isBackPress = isBackPress;
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Reports a back-key cancel only for closes not marked by dismissWindow(false), then
        // resets the flag so the next close defaults to back-key.
        if (isBackPress && shareCallback != null) shareCallback.onCancel(null, SOURCE_BACK_KEY);
        isBackPress = true;
    }

    @Override
    public void dismiss() {
        // Slides the container from its place down by 1.0 of its own height over 200 ms; the
        // window stays up until the animation ends.
        TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        outAnimation.setDuration(200);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow's own dismiss rather than this override, which would otherwise
                // start another animation, and so fires onDismiss.
                CustomSharePopup.super.dismiss();
            }
        });

        containerView.startAnimation(outAnimation);
    }

    public void show() {
        // Mirror of the exit: the container starts one of its own heights below and slides up over
        // 260 ms.
        TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        inAnimation.setDuration(260);
        inAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // The window is shown first so that the container is attached when its animation starts.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        containerView.startAnimation(inAnimation);
    }

}
