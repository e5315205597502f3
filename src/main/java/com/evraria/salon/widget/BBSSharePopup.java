/*
 * Shows a full-window share sheet whose buttons share the model from setShareObjModel to the
 * WEIXIN or WEIXIN_CIRCLE platform through the Umeng ShareAction API, copy the share link, or open
 * rule and reward pages in BaseWebActivity. Share outcomes come back through shareListener and are
 * forwarded to the optional ShareCallback. Most buttons end by calling dismiss, which fades the
 * root layer out before the window closes; show fades it in. setShareObjModel must be called
 * before a share button is tapped, or a toast is shown instead.
 */
package com.evraria.salon.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.base.ui.BaseWebActivity;
import com.evraria.salon.model.ShareObjModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salon.util.GAStatistics;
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

public class BBSSharePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener
{
	@InjectView(R.id.layer_main)
	LinearLayout             main;

	@InjectView(R.id.share_title)
	TextView                 shareTitle;

	@InjectView(R.id.share_content)
	LinearLayout             shareContent;

	@InjectView(R.id.share_active_rule)
	TextView                 activeRule;

	@InjectView(R.id.share_my_reward)
	TextView                 myReward;

	@InjectView(R.id.share_cancel)
	ImageView                shareCancel;

	/**
	 * Both links are read only when their button is tapped; a null or empty value makes that
	 * button do nothing and leaves the popup open.
	 */
	protected String            recommendNoticeUrl;
	protected String            myrecommendAccUrl;

	@InjectView(R.id.copy_layout)
	LinearLayout             copyLayout;

	@InjectView(R.id.share_content_text)
	TextView                 shareContentText;
	private Activity mactivity;
	private CustomSharePopup.ShareCallback shareCallback;

	//======== 分享相关 ========
	private ShareObjModel   shareObjModel;


	protected void initView(final Activity activity)
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.custom_share_view, null);
		// InjectUtils.inject is relied on to fill the @InjectView fields from view and route the
		// @OnClick ids to onClick, since nothing else here sets those fields or any click
		// listener.
		InjectUtils.inject(this, view);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setTouchable(true);

		this.setOnDismissListener(this);
	}

	public BBSSharePopup(Activity mactivity)
	{
		super();
		this.mactivity = mactivity;
		initView(this.mactivity);
	}

	public void setShareCallback(CustomSharePopup.ShareCallback shareCallback)
	{
		this.shareCallback = shareCallback;
	}

	public void setShareObjModel(ShareObjModel shareObjModel)
	{
		this.shareObjModel = shareObjModel;
	}


	/**
	 * Builds one share request for the given platform from shareObjModel; the result arrives later
	 * on shareListener.
	 */
	private void performShare(SHARE_MEDIA shareType)
	{
		if(shareObjModel == null)
		{
			Log.toast(mactivity, "请设置分享内容");
			return;
		}

		ShareAction shareAction = new ShareAction(mactivity);
		shareAction.setPlatform(shareType);
		shareAction.setCallback(shareListener);
		//分享类型为小程序分享
		if(shareObjModel.pageType == 2)
		{
			// pageType 2 sends a mini program card built from the web URL, swxUName and swxPath;
			// any other pageType sends a plain web link.
			UMMin umMin = new UMMin(shareObjModel.getShareWebUrl());
			umMin.setUserName(shareObjModel.swxUName);
			umMin.setTitle(shareObjModel.getShareTitle());
			umMin.setDescription(shareObjModel.getShareDesc());
			// With no image id the app launcher icon becomes the thumbnail; otherwise
			// DSImageLoader turns the id into a URL.
			if(CheckUtil.isEmpty(shareObjModel.getShareImgUrl()))
			{
				umMin.setThumb(new UMImage(mactivity, R.drawable.ic_launcher));
			}
			else
			{
				umMin.setThumb(new UMImage(mactivity, DSImageLoader.getImageUrlById(shareObjModel.getShareImgUrl())));
			}
			umMin.setPath(shareObjModel.swxPath);
			shareAction.withMedia(umMin).share();
		}
		else
		{
			//进行分享
			UMWeb umWeb = new UMWeb(shareObjModel.getShareWebUrl());
			umWeb.setTitle(shareObjModel.getShareTitle());
			// Only the WEIXIN_CIRCLE target uses the circle description, and WEIXIN gets the
			// ordinary one. Example: pageType 1 shared to the circle posts the web URL with
			// getShareCircleDesc as its text.
			if(shareType == SHARE_MEDIA.WEIXIN_CIRCLE)
			{
				umWeb.setDescription(shareObjModel.getShareCircleDesc());
			}
			else
			{
				umWeb.setDescription(shareObjModel.getShareDesc());
			}
			if(CheckUtil.isEmpty(shareObjModel.getShareImgUrl()))
			{
				umWeb.setThumb(new UMImage(mactivity, R.drawable.ic_launcher));
			}
			else
			{
				umWeb.setThumb(new UMImage(mactivity, DSImageLoader.getImageUrlById(shareObjModel.getShareImgUrl())));
			}
			shareAction.withMedia(umWeb).share();
		}
	}

	/**
	 * Relays each outcome to shareCallback when one is set; onStart is ignored and a cancel is
	 * reported with an empty message.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			if(shareCallback != null) {
				shareCallback.onResult(share_media);
			}
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			if(shareCallback != null) {
				shareCallback.onError(share_media,throwable);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			if(shareCallback != null){
				shareCallback.onCancel(share_media,"");
			}
		}
	};


	@OnClick({R.id.layer_main, R.id.share_active_rule, R.id.share_my_reward, R.id
			          .share_cancel, R.id.wechat_share, R.id.wechat_circle_share, R.id
			          .url_copy})
	@Override
	public void onClick(View v)
	{
		// Every case that reaches the end of the switch dismisses the popup, while the early
		// returns and the default case leave it open.
		switch (v.getId())
		{
			// Taps on the root layer and the cancel icon do nothing except fall through to
			// dismiss.
			case R.id.layer_main:
				break;
			case R.id.share_cancel:
				break;
			case R.id.share_active_rule:
				if(TextUtils.isEmpty(recommendNoticeUrl)) return;

				// The target page is passed to BaseWebActivity under the extra key url.
				Intent inActRule = new Intent(mactivity, BaseWebActivity.class);
				inActRule.putExtra("url", recommendNoticeUrl);
				mactivity.startActivity(inActRule);
				GAStatistics.event(mactivity, "HdDetailShareRulesClick");
				break;
			case R.id.share_my_reward:
				if(TextUtils.isEmpty(myrecommendAccUrl)) return;

				Intent inReward = new Intent(mactivity, BaseWebActivity.class);
				inReward.putExtra("url", myrecommendAccUrl);
				mactivity.startActivity(inReward);
				GAStatistics.event(mactivity, "HdDetailShareMyBonusClick");
				break;
			case R.id.url_copy:
				// A missing model or URL skips the copy and the toast, but the popup still closes.
				if (shareObjModel != null && shareObjModel.getShareWebUrl() != null)
				{
					GAStatistics.event(mactivity, "PostShareCopyUrl");
					AndroidUtils.copy2ClipBoard(mactivity, shareObjModel.getShareWebUrl());
					Toast.makeText(mactivity, "链接已复制", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.wechat_circle_share:
				Log.toast(mactivity, "SOURCE_WXC");
				// The share request starts before the popup's fade-out begins.
				performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				break;

			case R.id.wechat_share:
				Log.toast(mactivity, "SOURCE_WX");
				performShare(SHARE_MEDIA.WEIXIN);
				break;

			default:
				return;
		}

		dismiss();
	}

	/**
	 * Takes a View visibility constant such as View.GONE to hide the copy-link row.
	 */
	public void setCopyVisibility(int visibility)
	{
		copyLayout.setVisibility(visibility);
	}

	@Override
	public void dismiss()
	{
		// The reverse of show: a 200 ms fade on the root layer, and only when it ends does
		// PopupWindow's own dismiss remove the window and trigger onDismiss.
		Animation dismissAnimation = AnimationUtils.loadAnimation(mactivity, R.anim.fade_out);
		dismissAnimation.setDuration(200);
		dismissAnimation.setInterpolator(new AccelerateInterpolator());

		dismissAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				BBSSharePopup.super.dismiss();
			}
		});

		main.startAnimation(dismissAnimation);
	}

	public void show()
	{
		// The window is shown first, and the 260 ms fade-in then runs on its root layer.
		Animation popupAnimation = AnimationUtils.loadAnimation(mactivity, R.anim.fade_in);
		popupAnimation.setDuration(260);
		popupAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		showAtLocation(mactivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		main.startAnimation(popupAnimation);
	}

	@Override
	public void onDismiss()
	{
	}

}
