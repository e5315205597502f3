/*
 * Shows a pull-to-refresh header whose image follows the pull distance and then plays a frame
 * animation while refreshing. The layout drives it through the PtrUIHandler callbacks. Position
 * changes pick one of the fourteen still frames, refresh begin swaps in the animation drawable,
 * and reset or completion stops it. isRunAnimation is the shared state that keeps the still frames
 * from overwriting a running animation.
 */
package com.evraria.salonlibrary.widget.ultraptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.Log;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新头，使用drawable animation实现
 */
public class HairDrierHeader extends FrameLayout implements PtrUIHandler {
    private ImageView imageView;

    /**
     * Still frames shown while pulling, in order. Index 0 is shown at the start of a pull, and the
     * last one once the pull percentage is complete.
     */
    private int[] drawableIds = {
            R.drawable.pull_pulling_1,
            R.drawable.pull_pulling_2,
            R.drawable.pull_pulling_3,
            R.drawable.pull_pulling_4,
            R.drawable.pull_pulling_5,
            R.drawable.pull_pulling_6,
            R.drawable.pull_pulling_7,
            R.drawable.pull_pulling_8,
            R.drawable.pull_pulling_9,
            R.drawable.pull_pulling_10,
            R.drawable.pull_pulling_11,
            R.drawable.pull_pulling_12,
            R.drawable.pull_pulling_13,
            R.drawable.pull_pulling_14
    };

    /**
     * Must be an AnimationDrawable resource, since startAnimation casts the image's drawable to
     * that type.
     */
    private int animateDrawableId = R.drawable.hair_drier_loading;
    /**
     * True between startAnimation and stopAnimation. It keeps either method from acting twice and
     * stops onUIPositionChange from changing the image.
     */
    private boolean isRunAnimation;

    public HairDrierHeader(Context context) {
        super(context);
        init();
    }

    public HairDrierHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HairDrierHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating into this view returns this view itself, so the icon is looked up among the
        // newly added children.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.hair_drier_header_view, this);
        imageView = (ImageView) header.findViewById(R.id.icon);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.d("onUIReset");
        stopAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.d("onUIRefreshPrepare");
        // Resets to the first still frame before a new pull starts.
        imageView.setImageResource(drawableIds[0]);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.d("onUIRefreshBegin");
        // Stopping first clears isRunAnimation, so startAnimation then reloads and restarts the
        // animation even if one was already running.
        stopAnimation();
        startAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.d("onUIRefreshComplete");
        stopAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPosY();

        // Frames follow the pull only up to the refresh offset, and only while no animation runs.
        if (currentPos <= mOffsetToRefresh && !isRunAnimation) {
            // Maps the pull percentage onto the frames. At 0.5 the index is (int)(0.5*14)-1 = 6,
            // the seventh frame. At 0.05 it is (int)0.7-1 = -1, which is clamped to 0. Past 1.0 it
            // is clamped to 13.
            int index = (int) (indicator.getCurrentPercent() * drawableIds.length) - 1;
            if (index < 0) {
                index = 0;
            }
            if (index > drawableIds.length - 1) {
                index = drawableIds.length - 1;
            }
            imageView.setImageResource(drawableIds[index]);
        }
    }

    private void startAnimation() {
        if (!isRunAnimation) {
            imageView.setImageResource(animateDrawableId);
            // The cast only succeeds if animateDrawableId inflates to an AnimationDrawable.
            AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
            ad.start();
            isRunAnimation = true;
        }
    }

    private void stopAnimation() {
        if (isRunAnimation) {
            Drawable d = imageView.getDrawable();
            // Checked because onUIRefreshPrepare may have put a still frame in place after the
            // animation began.
            if (d instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
                ad.stop();
            }
            isRunAnimation = false;
        }
    }
}
