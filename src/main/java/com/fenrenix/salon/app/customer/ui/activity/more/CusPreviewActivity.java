/*
 * Full-screen pager for browsing images. initWidget reads a URL list extra and falls back to a
 * single ISSUE_PICS URL. setWidgetState relies on those urls to build the adapter, whose callback
 * closes the screen. A page-change listener records the current index and updates a
 * "position/total" title when a title view exists.
 */
package com.fenrenix.salon.app.customer.ui.activity.more;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览界面
 */
public class CusPreviewActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager act_picture_viewpager;
	private Button act_picture_save;
	private RelativeLayout act_picture_back;
	private TextView act_picture_title;
	private List<String> urls = new ArrayList<String>();
	/**
	 * Starts at 0, so the pager opens on the first image. Only the page-change listener updates
	 * it.
	 */
	private int index = 0;
	/**
	 * Passed unchanged to the adapter's resetData; nothing in this class assigns it, so it is 0.
	 */
	private int state;
	public static final String IS_DELETE = "is_delete";
	public static final String PICTURESINTENT = "pictures-intent";
	public static final String ISSUE_PICS = "issue_pics";
	public static final String PICTURES_INTENT_INDEX = "pictures-index";
	public static final int RESULTCODE = 3222;
	public ViewPagerAdapter viewPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pictrue);
	}

	@Override
	protected void initHeader() {
	}

	@Override
	protected void initWidget() {
		act_picture_viewpager = (ViewPager) this.findViewById(R.id.act_picture_viewpager);
		urls = getIntent().getStringArrayListExtra(PICTURESINTENT);
		String img_url = getIntent().getStringExtra(ISSUE_PICS);
		// For example, with no list extra and an ISSUE_PICS of "a.jpg", urls becomes ["a.jpg"].
		// With neither extra it stays empty and no adapter is built.
		if(CheckUtil.isEmpty(urls)){
			urls = new ArrayList<String>();
			if (!CheckUtil.isEmpty(img_url))
				urls.add(img_url);
		}
	}

	@Override
	protected void setWidgetState() {
		if (!CheckUtil.isEmpty(urls)) {
			viewPagerAdapter = new ViewPagerAdapter(CusPreviewActivity.this, new ViewPagerAdapter.DoCollectListener() {

				@Override
				public void pass(int pass_way) {
					// pass_way is ignored; any pass callback closes the screen.
					finish();
				}
			});
			act_picture_viewpager.setAdapter(viewPagerAdapter);
			viewPagerAdapter.resetData(urls, state);
			act_picture_viewpager.setCurrentItem(index);
		}
		// The listener is attached even when no adapter was set.
		act_picture_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				CusPreviewActivity.this.index = index;

				// Shows a one-based position; for example, index 2 of 5 images gives "3/5".
				if (act_picture_title != null)
					act_picture_title.setText(CusPreviewActivity.this.index + 1 + "/" + urls.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
