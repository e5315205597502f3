/*
 * Draws one dashed line through the middle of the view, either horizontal or vertical. Colour,
 * thickness, dash length, gap and orientation come from XML attributes, with built-in defaults
 * when an attribute is missing. The paint is built once in the constructor, and onDraw only picks
 * the direction.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evraria.salonlibrary.R;

public class DashLineView extends View {

	/**
	 * Compared against the integer orientation attribute; any value other than these two makes
	 * onDraw draw nothing.
	 */
	public static int ORIENTATION_HORIZONTAL = 0;

	public static int ORIENTATION_VERTICAL = 1;

	private int orientation;

	private Paint	mPaint;

	public DashLineView(Context context) {
		this(context, null);
	}

	public DashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int dashlineColor = 0xFFE1E1E1;
		// Fallbacks are raw pixels, not dp; they apply only when the matching attribute is absent.
		int dashlineThickness = 2;
		int dashlineLength = 10;
		int dashlineGap = 8;
		TypedArray obtainStyledAttributes = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.DashLineView, 0, 0);
		try {
			dashlineGap = obtainStyledAttributes.getDimensionPixelSize(
					R.styleable.DashLineView_dashGap, dashlineGap);

			dashlineLength = obtainStyledAttributes.getDimensionPixelSize(
					R.styleable.DashLineView_dashLength, dashlineLength);

			dashlineThickness = obtainStyledAttributes.getDimensionPixelSize(
					R.styleable.DashLineView_dashThickness, dashlineThickness);

			dashlineColor = obtainStyledAttributes.getColor(
					R.styleable.DashLineView_dashColor, dashlineColor);

			orientation = obtainStyledAttributes.getInt(
					R.styleable.DashLineView_orientation, ORIENTATION_HORIZONTAL);

		} finally {
			// The TypedArray is recycled in finally, so it is released even if reading an
			// attribute throws.
			obtainStyledAttributes.recycle();
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(dashlineColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dashlineThickness);
		// The dash pattern alternates on and off lengths from phase 0: the defaults of 10 and 8
		// draw a 10px dash every 18px.
		mPaint.setPathEffect(new DashPathEffect(new float[] { dashlineLength,
				dashlineGap }, 0));
		// 关闭硬件加速，dash才显示
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (orientation == ORIENTATION_HORIZONTAL) {
			// Half the height puts the stroke at the vertical centre, whatever the view's height
			// is.
			float mCenterY = getHeight() * 0.5f;
			canvas.drawLine(0, mCenterY, getWidth(), mCenterY, mPaint);
		} else if (orientation == ORIENTATION_VERTICAL) {
			float mCenterX = getWidth() * 0.5f;
			canvas.drawLine(mCenterX, 0, mCenterX, getHeight(), mPaint);
		}
	}

}
