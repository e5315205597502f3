/*
 * A HorizontalScrollView for use inside another scrolling container. On each touch it decides
 * whether the drag is mostly horizontal and asks the registered parent not to intercept it while
 * it is. With no parent registered it behaves like a plain HorizontalScrollView.
 */
package com.evraria.salon.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class FixHorizontalScrollView extends HorizontalScrollView {

	public FixHorizontalScrollView(Context context) {
		super(context);
	}

	public FixHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Ancestor whose touch interception is switched on and off; while null, dispatchTouchEvent
	 * passes events through unchanged.
	 */
	private ViewGroup nestedParentView;

	/**
	 * Position of the last ACTION_DOWN, used as the origin when measuring each move.
	 */
	float             downX     = 0;
	float             downY     = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		if (nestedParentView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				float currentX = Math.abs(ev.getX() - downX);
				float currentY = Math.abs(ev.getY() - downY);
				// With no horizontal travel the ratio below would divide by zero, so the parent
				// may intercept; for example dx 0 and dy 8 lets it take the gesture.
				if (currentX == 0) {
					nestedParentView.requestDisallowInterceptTouchEvent(false);
					return super.dispatchTouchEvent(ev);
				}
				// Compares dy/dx to π/4, where tan(dy/dx) reaches 1. Example: dy=5, dx=10 gives 0.5, which
				// counts as horizontal. The cut-off is a ratio of about 0.785.
				boolean isHorizontalScroll = ((double) currentY / (double) currentX < Math.PI / 4 ? true : false);
				// True keeps the gesture in this view; false lets the parent take it over on a
				// later event.
				nestedParentView.requestDisallowInterceptTouchEvent(isHorizontalScroll);
				break;
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// The parent is blocked at once on touch down, so it cannot take the gesture
				// before the direction is known.
				nestedParentView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger hands interception back to the parent.
				nestedParentView.requestDisallowInterceptTouchEvent(false);
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setNestedParentView(ViewGroup nestedParentView) {
		this.nestedParentView = nestedParentView;
	}
}
