/*
 * Finds a DSActionBar for a fragment: onActivityCreate looks it up by id in the host activity and,
 * outside DSCONTENT mode, falls back to a ViewStub in the fragment's view. onSetView inflates a
 * default bar if none was found, wires the back button to the activity's onBackPressed and
 * re-applies the fragment's title.
 */
package com.evraria.salonlibrary.widget.actionbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.ui.NGCActivity;
import com.evraria.salonlibrary.ui.NGCFragment;

public class DSActionBarHelperWithFragment extends DSActionBarHelper {

	private NGCFragment mFragment;

	protected DSActionBarHelperWithFragment(NGCFragment fragment) {
		// The cast needs the fragment to be attached to an NGCActivity when this helper is
		// created.
		mActivity = (NGCActivity) fragment.getActivity();
		mFragment = fragment;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		if (mActivity.actionBarType() == DSActionBarType.DSCONTENT) {
			mActionBar = (DSActionBar) mActivity.findViewById(R.id.ds_action_bar);
		} else {
			mActionBar = (DSActionBar) mActivity.findViewById(R.id.ds_action_bar);
			if (mActionBar == null) {
				// getView() is dereferenced, so this must run after the fragment's view exists.
				ViewStub actionBarStub = (ViewStub) mFragment.getView().findViewById(R.id.ds_action_bar_stub);
				if (actionBarStub != null) {
					mActionBar = (DSActionBar) actionBarStub.inflate();
				}
			}
		}
	}

	@Override
	public void onSetView() {
		if (mActionBar == null) { // 使用默认配置
			mActionBar = (DSActionBar) LayoutInflater.from(mActivity)
					.inflate(R.layout.ds_action_bar, null, false);
		}
		mActionBar.setLeftBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		mFragment.setTitle(mFragment.getTitle());
	}
}
