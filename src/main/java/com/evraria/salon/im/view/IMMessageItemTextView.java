/*
 * Chat row for a text message. refresh lets the base class set the shared parts, then shows the
 * model's content. A long press on the text opens a one-item popup whose entry copies the content
 * of the most recently refreshed message to the clipboard.
 */
package com.evraria.salon.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.IMMessageModel;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.verticalviewpager.MenuPopup;

public class IMMessageItemTextView extends IMMessageItemBaseView {
	
	@InjectView(R.id.message_content) TextView messageContentView;

	public IMMessageItemTextView(Context context) {
		super(context);
	}

	public IMMessageItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IMMessageItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override 
	protected void onFinishInflate() {
		super.onFinishInflate();
		messageContentView.setOnLongClickListener(new View.OnLongClickListener() {	
			@Override
			public boolean onLongClick(View v) {
				// The Activity cast or the popup may throw; the exception is logged and the long
				// press returns false, which reports it as unhandled.
				try {
		    		MenuPopup.showMenu((Activity) getContext(), new String[]{"复制"}, new MenuPopup.OnMenuItemClickListener() {
						@Override
						public void onMenuItem(MenuPopup instance, int position) {
							// Position 0 is the only copy entry; imMessageModel is read at tap
							// time, so the row's current message is what gets copied.
							if (0 == position) {
								AndroidUtils.copy2ClipBoard(getContext(), imMessageModel.content);
							}
						}
					});
	        		return true;
	    		} catch (Exception e) {
					Log.e(e.getLocalizedMessage());
	    		}
	    		return false;
			}
		});
	}
	
	@Override
	public void refresh(IMMessageModel model, String time) {
		super.refresh(model, time);
		messageContentView.setText(model.content);
	}
	
}
