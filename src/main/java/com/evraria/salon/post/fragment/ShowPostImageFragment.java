/*
 * Full-screen pager for post images whose long-press menu offers saving the image or reporting it.
 * Reporting needs a signed-in account and forwards the report_source_id and report_source_content
 * arguments, set by the screen that opened the pager, to CommunityReportFragment.
 */
package com.evraria.salon.post.fragment;

import android.os.Bundle;

import com.fenrenix.salon.app.base.Salon;
import com.evraria.salon.bbs.fragment.CommunityReportFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.ui.ImageViewPagerFragment;
import com.evraria.salonlibrary.widget.AlertMenuDialog;

public class ShowPostImageFragment extends ImageViewPagerFragment {

	public static final String EXTRA_SOURCE_CONTENT = "report_source_content";
	public static final String EXTRA_SOURCE_ID = "report_source_id";

	@Override
	public void onImageLongClick( final String imageUrl,int position) {
		AlertMenuDialog.showMenu(getActivity(), new String[]{"保存图片","举报"}, new AlertMenuDialog.OnMenuItemClickListener() {
			@Override
			public void onMenuItem(AlertMenuDialog dialog, int which) {
				// Item 0 saves and item 1 reports, matching the order of the menu labels.
				if (which == 0) {
					downLoadImage(imageUrl);
					GAStatistics.event(getActivity(), "ImageViewSaveImageClick");
				}else if (which ==1){
					if(checkLogin(true)) {
						GAStatistics.event(getActivity(), "ImageViewComplaintClick");
						Bundle bundle = new Bundle();
						bundle.putString("report_source", getStringParam(EXTRA_SOURCE_ID));
						bundle.putString("report_sourcecontent", getStringParam(EXTRA_SOURCE_CONTENT));
						startFragment(CommunityReportFragment.class, bundle);
					}
				}
			}
		});
	}

	/**
	 * Opens the quick-login screen and returns false when no account is signed in.
	 */
	public boolean checkLogin(boolean showLoginView) {
		if (!Salon.instance().accountService().isLogined()) {
			startFragment(FastLoginFragment.class,null);
			return false;
		}
		return true;
	}
}
