/*
 * Base row view for a chat message list. After inflation it binds the shared child views and
 * routes taps on the failure alert to a listener. refresh fills in the timestamp, the sender
 * avatar and the send-status indicators from a message model. Subclasses call
 * super.onFinishInflate and super.refresh first, then bind their own content using the model that
 * refresh stores in imMessageModel. The alert click reports that stored model, so it always refers
 * to the message the row last displayed.
 */
package com.evraria.salon.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.IMMessageModel;
import com.evraria.salon.util.DSImageLoader;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public abstract class IMMessageItemBaseView extends LinearLayout {

	@InjectView(R.id.head_icon) ImageView headImageView;
	@InjectView(R.id.message_time) TextView messageTimeView;
	@InjectView(R.id.message_progress) ProgressBar progressBar;
	@InjectView(R.id.message_alert) ImageView alertImageView;
	
	
	/**
	 * Model from the latest refresh, read by the alert handler and by subclass click handlers; it
	 * is null until the first refresh.
	 */
	IMMessageModel imMessageModel;
	
	/**
	 * Optional; while it is null, alert taps do nothing.
	 */
	OnAlertClickListener onAlertClickListener;

	public IMMessageItemBaseView(Context context) {
		super(context);
	}

	public IMMessageItemBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMMessageItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The listener below dereferences alertImageView, so injection has to run first;
		// subclasses continue after this call with their own injected fields already available.
		InjectUtils.inject(this);
		alertImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAlertClickListener != null)
					onAlertClickListener.onClick(IMMessageItemBaseView.this, v, imMessageModel);
			}
		});
	}
	
	public void refresh(IMMessageModel model, String time) {
		// A null model is replaced by an empty one, so the tag and the status switch below always
		// have an object to work with.
		model = model == null ? new IMMessageModel() : model; 
		setTag(model);
		
		// A null or empty time sets the label to GONE rather than INVISIBLE, so the row gives up
		// that space.
		if (TextUtils.isEmpty(time)) {
			messageTimeView.setVisibility(View.GONE);
		} else {
			messageTimeView.setText(time);
			messageTimeView.setVisibility(View.VISIBLE);
		}
		imMessageModel = model;
		//远端头像
		Object tag = headImageView.getTag();
		// The tag holds the icon URL that last loaded successfully, and is cleared when another
		// load starts. A matching tag skips the reload when a row is reused. The tag is set only
		// on completion, so a failed load is retried on the next refresh.
		if (tag == null || !tag.equals(imMessageModel.from().icon)) {
			final String icon = imMessageModel.from().icon;
			headImageView.setTag(null);
			// The listener writes the captured icon, not the current model's value, so the tag
			// names the URL that actually finished loading.
			DSImageLoader.displayImage(headImageView, icon, R.drawable.ic_hair_detail_head_icon, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					headImageView.setTag(icon);
				}
			});
		}
		//发送中状态
		switch (imMessageModel.messageStatus) {
			// SENDING shows only the spinner, SUCCESS shows neither indicator, and FAIL shows only
			// the tappable alert; any other status leaves both views as the previous refresh set
			// them, which is what a reused row will show.
			case SENDING: { 
				progressBar.setVisibility(View.VISIBLE);
				alertImageView.setVisibility(View.GONE);
				break;
			}
			case SUCCESS: {
				progressBar.setVisibility(View.GONE);
				alertImageView.setVisibility(View.GONE);
				break;
			}
			case FAIL : {
				progressBar.setVisibility(View.GONE);
				alertImageView.setVisibility(View.VISIBLE);
				break;
			}

			default:
				break;
		}
	}
	
	/**
	 * 消息发送状态alert的点击事件
	 * @param listener
	 */
	public IMMessageItemBaseView setOnAlertClickListener(OnAlertClickListener listener) {
		// Replaces any earlier listener and returns this so the call can be chained.
		this.onAlertClickListener = listener;
		return this;
	}
	
	/**
	 * 消息发送状态alert的点击事件监听器
	 */
	public interface OnAlertClickListener {
		/**
		 * Receives the row, the tapped alert view, and the model from the row's latest refresh.
		 */
		public void onClick(IMMessageItemBaseView itemView, View view, IMMessageModel model);
	}
	
}
