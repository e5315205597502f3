/*
 * A full-screen loading dialog with three pulsing dots that counts nested show requests, so it
 * stays up until every caller has dismissed it. show raises the counter and starts the animations
 * and the window only when the dialog is not already visible. dismiss lowers the counter and, once
 * it reaches zero, passes this dialog to OkHttpUtils.cancelTag, stops the animations and closes
 * the window. While the host Activity is finishing, show, dismiss and isShowing only reset the
 * counter and never open or close the window.
 */
package com.evraria.salonlibrary.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.util.DisplayUtils;

/**
 * 网络访问圆点动画对话框
 */
public class ScaleBallProgressDialog extends Dialog {

    /**
     * Kept so show, dismiss and isShowing can check whether the host Activity is finishing.
     * dismiss sets it to null, and a null context skips that check.
     */
    private Context mContext;
    // 对话框显示计数
    private int dlgShowCount;
    /**
     * Length in milliseconds of one cycle of every dot's scale animation, applied in
     * createAnimator.
     */
    private final int ANIMATION_DURATION = 800;
    /**
     * One set per dot, rebuilt by each startAnimation and kept so stopAnimation can cancel it.
     */
    private AnimatorSet animatorSet1;
    private AnimatorSet animatorSet2;
    private AnimatorSet animatorSet3;

    public ScaleBallProgressDialog(Context context) {
        super(context, R.style.dialog_fullscreen);
        initWindow();
        mContext = context;
        setupView();
    }

    /**
     * 初始化 Window
     */
    private void initWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is as tall as the screen minus the status bar. For example, 1920 minus 60
        // gives 1860 px.
        params.height = DisplayUtils.getScreenHeight(getContext()) -
                DisplayUtils.getStatusBarHeight(getContext());
        getWindow().setAttributes(params);
    }

    /**
     * 对话框显示视图
     */
    protected void setupView() {
        View view = View.inflate(getContext(), R.layout.scale_ball_loading_view, null);

        // The back key can close the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    /**
     * 返回对话框显示计数
     */
    public int getDlgShowCount() {
        return dlgShowCount;
    }

    /**
     * 覆写返回键处理，隐藏对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Resetting to zero means the dismiss that follows the back-key cancel drops the count
            // to zero or below, so it closes the window however many shows were pending.
            dlgShowCount = 0;
            return super.onKeyDown(keyCode,event);
        } else{
            // Other keys are reported as unhandled and never reach the Dialog's own handling.
            return false;
        }
    }

    @Override
    public void dismiss() {
        // While the Activity is finishing, only the state is reset and super.dismiss is not
        // called.
        if (mContext != null && mContext instanceof Activity &&
                ((Activity)mContext).isFinishing()) {
            dlgShowCount = 0;
            mContext = null;
        } else {
            // After three shows the count is 3: two dismisses leave 1 and the dialog stays, and
            // the third brings it to 0 and closes it. A dismiss at 0 gives -1, which also runs the
            // teardown and resets the count to 0.
            dlgShowCount--;
            if (dlgShowCount <= 0) {
                OkHttpUtils.instance().cancelTag(this);
                stopAnimation();
                super.dismiss();
                mContext = null;
                dlgShowCount = 0;
            }
        }
    }
    @Override
    public void show() {
        if (mContext instanceof Activity) {
            // A finishing Activity gets no window, and the count restarts from zero.
            if (((Activity)mContext).isFinishing()) {
                dlgShowCount = 0;
                return;
            }
        }

        dlgShowCount ++;
        // Only the first show starts the dots and the window. Later shows only add to the count.
        if (!isShowing()) {
            startAnimation();
            super.show();
        }
    }

    @Override
    public boolean isShowing() {
        // Reports the dialog as hidden while the host is finishing, which also lets show start it
        // again.
        if (mContext != null && mContext instanceof Activity &&
                ((Activity)mContext).isFinishing()) {
            dlgShowCount = 0;
            return false;
        } else {
            return super.isShowing();
        }
    }

    /**
     * 启动圆点动画
     */
    private void startAnimation(){
        animatorSet1 = new AnimatorSet();
        // Each dot scales X and Y together, so it stays round. All three sets share the 800 ms
        // cycle and start at once, but from different points: ball1 runs 1 to 0 to 1, ball2 runs
        // 0.5 to 1 to 0 to 0.5, and ball3 runs 0 to 1 to 0. This keeps the dots out of phase with
        // each other.
        ValueAnimator animator1 = this.createAnimator(findViewById(R.id.ball1), "scaleX", 1, 0, 1);
        ValueAnimator animator2 = this.createAnimator(findViewById(R.id.ball1), "scaleY", 1, 0, 1);
        animatorSet1.play(animator1).with(animator2);
        animatorSet1.start();

        animatorSet2 = new AnimatorSet();
        ValueAnimator animator3 = this.createAnimator(findViewById(R.id.ball2),"scaleX", 0.5f, 1, 0, 0.5f);
        ValueAnimator animator4 = this.createAnimator(findViewById(R.id.ball2),"scaleY", 0.5f, 1, 0, 0.5f);
        animatorSet2.play(animator3).with(animator4);
        animatorSet2.start();

        animatorSet3 = new AnimatorSet();
        ValueAnimator animator5 = this.createAnimator(findViewById(R.id.ball3),"scaleX", 0, 1, 0);
        ValueAnimator animator6 = this.createAnimator(findViewById(R.id.ball3),"scaleY", 0, 1, 0);
        animatorSet3.play(animator5).with(animator6);
        animatorSet3.start();
    }

    /**
     * 停止圆点动画
     */
    private void stopAnimation() {
        // The null checks cover a dismiss that arrives before any show has created the sets.
        if (animatorSet1 != null)
            animatorSet1.cancel();
        if (animatorSet2 != null)
            animatorSet2.cancel();
        if (animatorSet3 != null)
            animatorSet3.cancel();
    }

    /**
     * 创建各圆点动画
     */
    private ValueAnimator createAnimator(Object target, String propertyName, float... value) {
        // A linear, endlessly repeating animation that runs until stopAnimation cancels its set.
        ValueAnimator animator = ObjectAnimator.ofFloat(target, propertyName, value);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(ANIMATION_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
