/*
 * Shows a notification banner at the top of the screen in a popup window. The constructor inflates
 * the banner layout and sizes the window to full width and 220 pixels high. setData fills the icon
 * and up to two text lines from a TopBannerModel, and show places the window below the status bar
 * while sliding the inner layout down into view. Tapping the evaluation area passes the stored
 * model to the registered BannerListener. Tapping the close icon, or the delay given to
 * setShowTime, runs dismiss, which slides the layout up and closes the window only when that
 * animation ends.
 */
package com.evraria.salon.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.TopBannerModel;
import com.evraria.salon.util.DSImageLoader;

import java.lang.reflect.Field;

public class BannerPopView extends PopupWindow implements View.OnClickListener {
    private ImageView bannerIcon;
    private TextView bannerText1;
    private TextView bannerText2;
    private ImageView bannerCancel;
    private LinearLayout goEvaluation;
    private LinearLayout bannerMain;
    /**
     * Needed after construction: show anchors the window to this activity's decor view, and
     * getStatusBarHeight reads its resources.
     */
    private Activity mActivity;
    private BannerListener bannerListener;
    private TopBannerModel topBannerModel;

    public BannerPopView(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        initView(mActivity);
    }

    public void initView(final Activity activity) {
        // Inflated with a null parent, so the root's layout params are not applied; the window
        // size is set explicitly below instead.
        View bannerView = LayoutInflater.from(activity).inflate(R.layout.banner_view, null);
        bannerMain = (LinearLayout) bannerView.findViewById(R.id.banner_main);
        bannerIcon = (ImageView) bannerView.findViewById(R.id.banner_icon);
        goEvaluation = (LinearLayout) bannerView.findViewById(R.id.banner_go_Evaluation);
        bannerText1 = (TextView) bannerView.findViewById(R.id.banner_text1);
        bannerText2 = (TextView) bannerView.findViewById(R.id.banner_text2);
        bannerCancel = (ImageView) bannerView.findViewById(R.id.banner_cancel);
        goEvaluation.setOnClickListener(this);
        bannerCancel.setOnClickListener(this);
        setContentView(bannerView);//设置显示的view
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置PopWindow的宽
        // A raw pixel value, not scaled for screen density.
        setHeight(220);//设置PopWindow的高
        // A non-focusable window leaves input focus with the activity underneath, while
        // setTouchable keeps the banner's own buttons clickable.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setTouchable(true);
    }

    public void setData(TopBannerModel topBannerModel) {
        this.topBannerModel = topBannerModel;
        // The default drawable is shown while the image loads and if it fails.
        DSImageLoader.displayImage(bannerIcon, topBannerModel.img, R.drawable.show_small_image_for_default);
        // notifyMsgs needs at least one entry; the second line is set only when a second message
        // exists, otherwise bannerText2 keeps its current text.
        bannerText1.setText(topBannerModel.notifyMsgs[0]);
        if(topBannerModel.notifyMsgs.length>1){
            bannerText2.setText(topBannerModel.notifyMsgs[1]);
        }
    }

    public void setCancelImg(int resId) {
        if (!TextUtils.isEmpty(resId + ""))
            bannerCancel.setImageResource(resId);
    }

    public void setCallBack(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_go_Evaluation:
                // Uses both bannerListener and topBannerModel, so setCallBack and setData must run
                // before the evaluation area can be tapped.
                bannerListener.goEvaluation(topBannerModel);
                break;
            case R.id.banner_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // The Y delta goes from 0 to -1 of the layout's own height, so a 220-pixel layout ends 220
        // pixels above where it started.
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF ,0 ,Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF ,-1);
        showAnim.setDuration(400);
        showAnim.setInterpolator(new AccelerateInterpolator());
        // Keeps the layout at its end position, off-screen, until the window closes, so it does
        // not jump back into view first.
        showAnim.setFillAfter(true);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls PopupWindow's dismiss directly; calling the overridden dismiss here would
                // start the slide-out again instead of closing.
                BannerPopView.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bannerMain.startAnimation(showAnim);

    }

    public void show() {
        int statusBarHeight = getStatusBarHeight();
        // getStatusBarHeight returns 0 when its lookup fails, so a 75-pixel offset is used in that
        // case.
        if(statusBarHeight == 0){
            statusBarHeight = 75;
        }
        // Starts one full layout height above its final place and slides down to rest.
        TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF ,0,Animation.RELATIVE_TO_SELF ,0 ,Animation.RELATIVE_TO_SELF ,-1,Animation.RELATIVE_TO_SELF ,0);
        showAnim.setDuration(460);
        showAnim.setFillAfter(true);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        // With Gravity.TOP, the y offset pushes the banner down by the status bar height so it
        // sits just below that bar.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, statusBarHeight);
        bannerMain.startAnimation(showAnim);
    }

    /**
     * times is a delay in milliseconds; each call posts another runnable, so calling it twice
     * schedules dismiss twice.
     */
    public void setShowTime(int times){
        bannerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },times);
    }

    /**
     * 功能:获取手机状态栏高度
     *
     * @return statusBarHeight
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        try {
            // Reads the static status_bar_height field of the platform's internal dimen class,
            // which holds a resource id, then converts that id to pixels with the activity's
            // resources; any exception leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = mActivity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public interface BannerListener {
        public void goEvaluation(TopBannerModel topBanner);
    }
}
