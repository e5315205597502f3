/*
 * Shows a full-screen popup where the user types a short impression and then commits or cancels
 * it. The constructor inflates the layout and adds a text watcher that keeps isCommit in step with
 * the input length. onClick reads that flag: it either shows a warning with a shake or passes the
 * text to the caller's OnClickListener. show slides main in from the bottom of the activity
 * window, and dismiss plays an exit animation before the window closes.
 */
package com.evraria.salon.order.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DisplayUtils;

/**
 * Description : 评价弹出框View
 */
public class ImpressionPopView  extends PopupWindow implements View.OnClickListener,PopupWindow.OnDismissListener {

    @InjectView(R.id.main)
    private LinearLayout main;

    @InjectView(R.id.down_layout)
    private LinearLayout downLayout;
    /**摇动布局*/
    @InjectView(R.id.shake_layout)
    LinearLayout shakeLayout;
    /**输入框*/
    @InjectView(R.id.impression_text)
    private EditText impressionText;
    /**提示*/
    @InjectView(R.id.warn_text)
    private TextView warnText;

    /**
     * Supplies the inflater, the animations, the status bar height and the decor view that show
     * anchors to.
     */
    private Activity mActivity;

    private OnClickListener onClickListener;
    /**
     * Starts false, so pressing commit before typing anything brings up the warning.
     */
    private boolean isCommit;

    public ImpressionPopView(Activity activity){
        mActivity=activity;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.impression_pop_view, null);
        // Has to come before the lines below, which already use impressionText, main and
        // downLayout.
        InjectUtils.inject(this, view);
        // 设置View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // The MATCH_PARENT size and the transparent background make the window cover the screen
        // while only the inflated layout is visible.
        this.setTouchable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // onDismiss is empty, so the closing work lives in the overridden dismiss.
        setOnDismissListener(this);
        //设置input监听
        impressionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //验证输入内容
                if(s.length()< 2) {
                    // For example, one character gives length 1 and blocks commit, while two give
                    // length 2 and allow it.
                    isCommit=false;
                }else{
                  isCommit=true;
                }
                // Any edit hides a warning that setWarnText has shown.
                warnText.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 设置布局
        AndroidUtils.controlKeyboardLayout(main, downLayout, DisplayUtils.getStatusBarHeight(mActivity));
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Commit does not close the popup here. Cancel tells the listener first and then closes the
     * popup itself.
     */
    @Override
    @OnClick({R.id.cancel,R.id.commit})
    public void onClick(View view) {
            switch (view.getId()) {
                case R.id.commit:
                    if (!isCommit) {
                        // With under two characters the text is not passed on; the warning shows
                        // and the input row shakes.
                        setWarnText("限定2-6个字");
                        return;
                    }
                    if (onClickListener == null) return;
                    onClickListener.commitClickListener(impressionText.getText().toString());
                    break;
                case R.id.cancel:
                    if (onClickListener != null) {
                        onClickListener.cancelClickListener();
                    }
                    this.dismiss();
                    break;
            }

    }


    public void setWarnText(String warnTxt) {
        warnText.setVisibility(View.VISIBLE);
        warnText.setText(warnTxt);
        shakeAnimation();
    }

    /**
     * 摇动{@link #shakeLayout} 摇头控件
     */
    public void shakeAnimation() {
        // Swings shakeLayout between -10 and +10 pixels; CycleInterpolator(2) repeats the swing
        // twice within the 200 ms, about 100 ms each.
        TranslateAnimation shakeAnimation = new TranslateAnimation(-10f, 10f, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(2));
        shakeAnimation.setDuration(200);
        shakeLayout.startAnimation(shakeAnimation);
    }

    /**
     * Anchors the popup to the bottom of the decor view with no offset, then runs the 260 ms enter
     * animation on main.
     */
    public void show() {
        Animation enterAna = AnimationUtils.loadAnimation(mActivity, R.anim.anim_enter);
        enterAna.setDuration(260);
        enterAna.setInterpolator(new AccelerateInterpolator());

            // 第一个参数:弹出位置的依赖的View
            // 第二个参数:Gravity.LEFT,Gravity.TOP等
            // 第三,四个参数:x与y的偏移量
            this.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // 主视图动画
        main.startAnimation(enterAna);
    }

    @Override
    public void onDismiss() {
    }
    /**
     * The window closes only in onAnimationEnd through super.dismiss, since calling this.dismiss
     * there would restart the animation. The keyboard is hidden right away rather than when the
     * animation ends.
     */
    @Override
    public void dismiss() {
        Animation exitAna = AnimationUtils.loadAnimation(mActivity, R.anim.anim_exit);
        exitAna.setDuration(200);
        exitAna.setInterpolator(new AccelerateInterpolator());
        exitAna.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                ImpressionPopView.super.dismiss();
            }
        });
        //动画
        main.startAnimation(exitAna);
        AndroidUtils.hideKeyboard(impressionText);
    }


    /**
     * Description : 自定义OnClickListener
     */
    public interface   OnClickListener {
        void  cancelClickListener();
        void commitClickListener(String text);
    }


}
