/*
 * A translucent dialog that shows a caller-supplied view in a container placed below an anchor
 * view, with a pointer image centred horizontally over the anchor. Content goes in through
 * setFloatView, which applies the stored margins; setMargin re-applies them when content is
 * already set. show(View) reads the anchor's screen position, sizes the top area and places the
 * pointer, then shows the dialog and scales the container in from its top edge. dismiss is
 * overridden to scale the container out first and only then close the dialog, and taps on the top
 * and bottom areas take this animated path.
 */
package com.evraria.salonlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 向下的浮动View
 *
 */
public class DSFloatView extends Dialog{

	/**
	 * Root of the inflated layout; every later lookup (top, bottom, pointer, content container)
	 * goes through it.
	 */
	private View contentView;
	/**
	 * Last view given to setFloatView, kept so setMargin can lay it out again with new margins.
	 */
	private View realContentView;
	/**
	 * Margins for the content container; bottom starts at 150dp from the constructor and the rest
	 * at 0.
	 */
	private int top,left,right,bottom;

	public DSFloatView(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		bottom = DisplayUtils.dip2px(context,150);
		this.contentView = getLayoutInflater().inflate(R.layout.ds_float_view, null, false);
		// Both outer areas call the overridden dismiss, so a tap outside the content animates out
		// rather than closing at once.
		contentView.findViewById(R.id.float_top).setOnClickListener(close);
		contentView.findViewById(R.id.float_bottom).setOnClickListener(close);
		super.setContentView(contentView);
	}

	protected final  ViewGroup getFloatViewParent(){
		return (ViewGroup)contentView.findViewById(R.id.float_content);
	}

	public void setMargin(int left,int top,int right,int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// Re-running setFloatView with the same view applies the new margins immediately; before
		// any content is set they are only stored.
		if (realContentView != null) {
			setFloatView(realContentView);
		}
	}

	public  View setFloatView(int layoutId){
		// Inflating against the container with attachToRoot false gives the view layout params
		// without adding it, which setFloatView needs in order to read the height.
		View contentView = getLayoutInflater().inflate(layoutId,getFloatViewParent(),false);
		setFloatView(contentView);
		return contentView;
	}

	/**
	 * Clears the container so it only ever holds one view, then copies that view's layout height
	 * onto the container. A view passed in directly must already carry layout params, because
	 * their height is read.
	 */
	public void setFloatView(View contentView){
		ViewGroup parentView = getFloatViewParent();
		parentView.removeAllViews();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) parentView.getLayoutParams();
		layoutParams.topMargin = top;
		layoutParams.leftMargin = left;
		layoutParams.rightMargin = right;
		layoutParams.bottomMargin = bottom;
		layoutParams.height = contentView.getLayoutParams().height;
		parentView.setLayoutParams(layoutParams);
		parentView.addView(contentView);
		this.realContentView = contentView;
	}

	public void show(View view){
		this.show(view,true);
	}

	public void show(View view, boolean showTrig){
		int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int centerX = location[0] + view.getWidth()/2;
		// Y of the anchor's bottom edge, measured from below the status bar: an anchor at screen y
		// 300 with height 100 and a 50px status bar gives 350.
		int bottomY = location[1] - statusBarHeight + view.getHeight();
		View trigView = contentView.findViewById(R.id.float_trig);
		RelativeLayout.LayoutParams trigViewLayout = (RelativeLayout.LayoutParams)trigView.getLayoutParams();
		// Centres the pointer drawable on the anchor: centerX 200 with a 24px-wide drawable gives
		// a left margin of 188. float_trig must be an ImageView with a drawable.
		trigViewLayout.leftMargin = centerX - ((ImageView)trigView).getDrawable().getIntrinsicWidth()/2;
		trigView.setLayoutParams(trigViewLayout);
		View topView = contentView.findViewById(R.id.float_top);
		RelativeLayout.LayoutParams topViewLayout = (RelativeLayout.LayoutParams)topView.getLayoutParams();
		// With bottomY 350 and top margin 10, the top area becomes 360px tall.
		topViewLayout.height = bottomY + top;
		topView.setLayoutParams(topViewLayout);
		// INVISIBLE rather than GONE keeps the pointer's space, so hiding it does not shift the
		// layout.
		contentView.findViewById(R.id.float_trig).setVisibility(showTrig?View.VISIBLE:View.INVISIBLE);
		show();
	}

	public void show(){
		// Each show path ends here, so the enter animation runs on every showing.
		super.show();
		startEnterAnimation();
	}

	public void startEnterAnimation(){
		// A pivot at the top-left makes scaleY grow the container downward from its top edge.
		ViewHelper.setPivotY(getFloatViewParent(),0);
		ViewHelper.setPivotX(getFloatViewParent(),0);
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getFloatViewParent(),"scaleY",0f,1f).setDuration(200);
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		objectAnimator.start();
	}

	public void startExitAnimation(){
		ViewHelper.setPivotY(getFloatViewParent(), 0);
		ViewHelper.setPivotX(getFloatViewParent(), 0);
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getFloatViewParent(), "scaleY", 1f, 0f).setDuration(150);
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Calls Dialog.dismiss directly, because the overridden dismiss would only start
				// another exit animation.
				DSFloatView.super.dismiss();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// A cancelled exit still closes the dialog, so it is not left open at a partial
				// scale.
				DSFloatView.super.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		objectAnimator.start();
	}

	/**
	 * The window stays open until the 150ms exit animation ends or is cancelled.
	 */
	public void dismiss(){
		startExitAnimation();
	}

	private View.OnClickListener close = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

}
