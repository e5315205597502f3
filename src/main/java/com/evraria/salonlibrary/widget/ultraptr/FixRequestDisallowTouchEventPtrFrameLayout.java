/*
 * Extends the pull-to-refresh layout so that a child's request to stop interception also turns off
 * the layout's pull handling. The flag recorded by requestDisallowInterceptTouchEvent decides
 * which dispatch path dispatchTouchEvent uses for each event, and lifting the finger resets it.
 */
package com.evraria.salonlibrary.widget.ultraptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrFrameLayout {
	/**
	 * Mirrors the last value passed to requestDisallowInterceptTouchEvent and stays false until a
	 * child asks.
	 */
	private boolean disallowInterceptTouchEvent = false;

	public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
		super(context);
	}

	public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		disallowInterceptTouchEvent = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	};
	
	public boolean dispatchTouchEvent(MotionEvent e) {
		if(e.getAction() == MotionEvent.ACTION_UP) {// clear the disallow flag when the finger is lifted
			// Only ACTION_UP resets the flag. The reset runs before the check below, so the up
			// event itself takes the normal path.
			requestDisallowInterceptTouchEvent(false);
		}
		// While the flag is set, the event goes to dispatchTouchEventSupper instead of the
		// pull-handling dispatch in super.
		if(disallowInterceptTouchEvent){
			return dispatchTouchEventSupper(e);
		}else {
			return super.dispatchTouchEvent(e);
		}
	}
}
