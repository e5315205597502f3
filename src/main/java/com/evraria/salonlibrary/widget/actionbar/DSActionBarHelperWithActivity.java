/*
 * Sets up a DSActionBar for an activity in two calls made in order: onActivityCreate before
 * content is set, and onSetView after it. In DSCONTENT mode the bar comes from a ViewStub or an
 * existing view; otherwise a default bar is inflated. Its back button is then wired to
 * onBackPressed.
 */
package com.evraria.salonlibrary.widget.actionbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.ui.NGCActivity;

public class DSActionBarHelperWithActivity extends DSActionBarHelper {

	protected DSActionBarHelperWithActivity(NGCActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		if (mActivity.actionBarType() == DSActionBarType.DSCONTENT 
				|| mActivity.actionBarType() == DSActionBarType.NONE) {
			// Android only accepts requestFeature before content is added, so it precedes the
			// placeholder ViewStub set as content.
			mActivity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			mActivity.setContentView(new ViewStub(mActivity));
		}
	}

	@Override
	public void onSetView() {
		if (mActivity.actionBarType() == DSActionBarType.DSCONTENT) {
			ViewStub actionStub = (ViewStub) mActivity.findViewById(R.id.ds_action_bar_stub);
			// Two stub ids are tried in turn; if neither exists, the bar is looked up directly as
			// an already inflated view.
			if (actionStub == null) {
				actionStub = (ViewStub) mActivity.findViewById(R.id.ds_action_bar_stub_);
			}
			if (actionStub == null) {
				mActionBar = (DSActionBar) mActivity.findViewById(R.id.ds_action_bar);
			} else {
				mActionBar = (DSActionBar) actionStub.inflate();
			}
		}
		if (mActionBar == null) { // 使用默认配置
			// Inflated with no parent, so this bar is not attached to the activity's views here.
			mActionBar = (DSActionBar) LayoutInflater.from(mActivity)
					.inflate(R.layout.ds_action_bar, null, false);
		}
		mActionBar.setLeftBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		// Sets the current title again now that mActionBar is assigned.
		mActivity.setTitle(mActivity.getTitle());
	}
}
