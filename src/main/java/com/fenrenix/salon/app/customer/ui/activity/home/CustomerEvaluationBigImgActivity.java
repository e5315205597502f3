/*
 * Shows an evaluation's images full width in a swipeable pager, with a row of dot indicators
 * below. showImg reads the serialized evaluation from the launching intent's bundle and builds one
 * ImageView per image URL. It creates the dots once and hands both sets of views to
 * EvaluationBigImgViewPagerAdapter, then listens for page changes to move the active dot. It uses
 * the views found in initWidget, so those fields must be set before setWidgetState runs. Tapping
 * any image or the header's left button closes the screen.
 */
package com.fenrenix.salon.app.customer.ui.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.BaseActivity;
import com.fenrenix.salon.app.customer.entity.EvaluationEntity;
import com.fenrenix.salon.app.net.PicassoImageLoading;
import com.fenrenix.salon.app.net.SalonLoading;

import java.util.ArrayList;
import java.util.List;

public class CustomerEvaluationBigImgActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
	private ViewPager act_customer_evaluation_big_img_viewpager;
	private ViewGroup act_customer_evaluation_big_img_layoutdots;
	/**
	 * Dot indicators, one per image, in page order; index 0 starts active.
	 */
	private ImageView[] tips;
	private List<ImageView> viewLists;
	/**
	 * Set once the dots have been added to the dot layout, so a later showImg call resets the
	 * existing dots instead of adding another row.
	 */
	private boolean initDots = false;
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.act_customer_evaluation_big_img);
	}

	@Override
	protected void initHeader() {
		findViewById(R.id.grey_common_titile_line).setVisibility(View.GONE);
		showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initWidget() {
		act_customer_evaluation_big_img_viewpager = (ViewPager) findViewById(R.id.act_customer_evaluation_big_img_viewpager);
		act_customer_evaluation_big_img_layoutdots = (ViewGroup) findViewById(R.id.act_customer_evaluation_big_img_layoutdots);
	}

	@Override
	protected void setWidgetState() {
		 showImg();
	}
	
	private void showImg(){
		EvaluationEntity e = null;
		Bundle b = getIntent().getBundleExtra("value");
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels; each page image is laid out at this width and twice its height,
		// e.g. a width of 720 gives 720x1440.
		int width = wm.getDefaultDisplay().getWidth();
		if (b != null) {
			e = (EvaluationEntity) b.getSerializable("EvaluationEntity");
		}
		// With no bundle, no entity or no image URLs, the method returns before any view or
		// adapter is created, so the pager stays empty.
		if (e == null || e.evaluationImgUrl == null || e.evaluationImgUrl.size() == 0) {
			return;
		}
		viewLists = new ArrayList<ImageView>();
		for (int i = 0; i < e.evaluationImgUrl.size(); i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(width, width * 2));
			// Requests a resized image URL from SalonLoading and loads it into the view, with the
			// default placeholder until it arrives.
			PicassoImageLoading.getInstance().downLoadImage(iv, SalonLoading.getImageUrl(e.evaluationImgUrl.get(i),640, 616),R.drawable.default_page_img, 1000, false);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			viewLists.add(iv);
		}
		if (!initDots) {
			tips = new ImageView[viewLists.size()];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(this);
				// Each dot is 7x7 pixels with 9-pixel margins on both sides.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(7,7));
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.active);
				} else {
					tips[i].setBackgroundResource(R.drawable.inactive);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 9;
				layoutParams.rightMargin = 9;
				act_customer_evaluation_big_img_layoutdots.addView(imageView,layoutParams);
			}
			initDots = true;
		}else {
			for (int i = 0; i < tips.length; i++) {
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.active);
				} else {
					tips[i].setBackgroundResource(R.drawable.inactive);
				}
			}
		}
		act_customer_evaluation_big_img_viewpager.setAdapter(new EvaluationBigImgViewPagerAdapter(viewLists,tips));
		// Registered after the adapter is set, so onPageSelected can index tips for every page the
		// adapter reports.
		act_customer_evaluation_big_img_viewpager.setOnPageChangeListener(this); 
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The modulo keeps the index within the image count; since the adapter's count equals that
		// count, page 2 of 3 stays 2.
		setImageBackground(arg0 % viewLists.size());
	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.active);
			} else {
				tips[i].setBackgroundResource(R.drawable.inactive);
			}
		}
	}
}
