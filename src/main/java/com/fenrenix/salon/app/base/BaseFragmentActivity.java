/*
 * Abstract activity base that ties each screen into push messaging and page statistics and fills
 * in the shared title bar. onCreate registers the activity with UMsgHelper and passes its class
 * name to Log.toast, while onResume and onPause report that same class name to GAStatistics as a
 * page start and end pair. The title helpers mirror those in BaseFragment but look up ids through
 * the activity's own findViewById, so setContentView with a layout holding the common title ids
 * must have run before any of them is called. intentCustomerLogin opens the login screen.
 */
package com.fenrenix.salon.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.lib.ui.activity.LibraryBaseFragmentActivity;
import com.evraria.salon.umeng.UMsgHelper;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.util.Log;

/**
 * <p>
 * 所有fragmentactivity 的基类
 * </p>
 */
public abstract class BaseFragmentActivity extends LibraryBaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance registers with UMsgHelper here, after super.onCreate has run.
        UMsgHelper.onActivityStart(this);
        Log.toast(this, this.getClass().getName());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume rather than once; with pan mode the window shifts to keep the
        // focused field visible instead of being resized.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口

        // The page name is the runtime subclass name, the same one passed to pageViewEnd in
        // onPause, so the two calls pair up as one page visit.
        GAStatistics.pageViewStart(this, this.getClass().getName());
        GAStatistics.onPageViewResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause closes the visit opened in onResume, and a later resume opens a new one.
        GAStatistics.pageViewEnd(this, this.getClass().getName());
        GAStatistics.onPageViewPause(this);
    }

    /**
     * colorId is a color resource id resolved through getColor, and the title layout must already
     * be part of the content view.
     */
    protected void setTitleBg(int colorId) {
        RelativeLayout rlayoutTitle = (RelativeLayout) findViewById(R.id.common_title_layout);
        rlayoutTitle.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * 展示标题栏左侧标题
     * 文本内容
     *
     * @param text
     */
    protected void showLeftButton(String text) {
        // As in every helper here, a null from findViewById, when the content view lacks the id,
        // leads to a NullPointerException on the next line.
        TextView txtLeft = (TextView) findViewById(R.id.common_title_left_txt_name);
        txtLeft.setText(text);
        txtLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题栏左侧按钮
     * 点击事件
     *
     * @param clickListener
     */
    protected void showLeftButton(View.OnClickListener clickListener) {
        // Only sets the listener and shows the arrow; the left container's visibility stays as
        // declared in the layout.
        RelativeLayout rlayoutLeft = (RelativeLayout) findViewById(R.id.common_title_layout_left);
        rlayoutLeft.setOnClickListener(clickListener);
        ImageView imgLeft = (ImageView) findViewById(R.id.common_title_v_left);
        imgLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题栏左侧按钮
     * 文本资源
     * 点击事件
     *
     * @param resId
     * @param clickListener
     */
    protected void showLeftButton(int resId, View.OnClickListener clickListener) {
        RelativeLayout rlayoutLeft = (RelativeLayout) findViewById(R.id.common_title_layout_left);
        rlayoutLeft.setOnClickListener(clickListener);
        ImageView imgLeft = (ImageView) findViewById(R.id.common_title_v_left);
        imgLeft.setVisibility(View.VISIBLE);
        TextView txtLeft = (TextView) findViewById(R.id.common_title_left_txt_name);
        txtLeft.setText(getString(resId));
        txtLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题栏左侧城市按钮
     * 文本内容
     * 点击事件
     *
     * @param text
     * @param clickListener
     */
    protected void showLeftButton(String text, View.OnClickListener clickListener) {
        RelativeLayout rlayoutLeft = (RelativeLayout) findViewById(R.id.common_title_layout_left);
        // Unlike the other left variants, this one forces the container visible and shows the city
        // group, putting the text in the city label.
        rlayoutLeft.setVisibility(View.VISIBLE);
        rlayoutLeft.setOnClickListener(clickListener);
        RelativeLayout rlayoutLeftCity = (RelativeLayout) findViewById(R.id.common_title_left_rlayout_city);
        rlayoutLeftCity.setVisibility(View.VISIBLE);
        TextView txtCity = (TextView) findViewById(R.id.common_title_txt_left);
        txtCity.setText(text);
    }

    /**
     * 展示标题
     * 文本内容
     *
     * @param title
     */
    protected void showTitle(String title) {
        TextView txt_title = (TextView) findViewById(R.id.common_title_center_txt_title);
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题
     * 文本内容
     *
     * @param titleId
     */
    protected void showTitle(int titleId) {
        TextView txt_title = (TextView) findViewById(R.id.common_title_center_txt_title);
        // titleId is looked up as a string resource id, not shown as a number.
        txt_title.setText(titleId);
        txt_title.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题视图
     */
    protected void showTitle() {
        View vTitle = findViewById(R.id.common_title_center_v_title);
        vTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 展示两个标题栏右侧按钮
     * 背景图片
     * 点击事件
     *
     * @param resId1
     * @param clickListener1
     * @param resId2
     * @param clickListener2
     */
    protected void showRightButton(int resId1, int resId2, View.OnClickListener clickListener1, View.OnClickListener clickListener2) {
        RelativeLayout rlayout_country_code = (RelativeLayout) findViewById(R.id.common_title_layout_right);
        rlayout_country_code.setVisibility(View.VISIBLE);

        LinearLayout llayoutRight = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn);
        llayoutRight.setVisibility(View.VISIBLE);
        LinearLayout llayoutRight1 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn1);
        // Listeners go on the two inner button containers; the outer right layout only becomes
        // visible.
        llayoutRight1.setOnClickListener(clickListener1);
        llayoutRight1.setVisibility(View.VISIBLE);
        View right_v_img1 = findViewById(R.id.common_title_right_v_img1);
        right_v_img1.setBackgroundResource(resId1);

        LinearLayout llayoutRight2 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn2);
        llayoutRight2.setOnClickListener(clickListener2);
        llayoutRight2.setVisibility(View.VISIBLE);
        View right_v_img2 = findViewById(R.id.common_title_right_v_img2);
        right_v_img2.setBackgroundResource(resId2);
    }


    /**
     * 展示标题栏右侧按钮
     * 背景图片
     * 点击事件
     *
     * @param resId2
     * @param clickListener2
     */
    protected void showRightButton(int resId2, View.OnClickListener clickListener2) {
        RelativeLayout rlayout_country_code = (RelativeLayout) findViewById(R.id.common_title_layout_right);
        rlayout_country_code.setVisibility(View.VISIBLE);
        // The whole right area receives the click here, and the first button is hidden with GONE
        // so only the second icon shows.
        rlayout_country_code.setOnClickListener(clickListener2);

        LinearLayout llayoutRight = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn);
        llayoutRight.setVisibility(View.VISIBLE);
        LinearLayout llayoutRight1 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn1);
        llayoutRight1.setVisibility(View.GONE);

        LinearLayout llayoutRight2 = (LinearLayout) findViewById(R.id.commont_title_right_llayout_btn2);
        llayoutRight2.setVisibility(View.VISIBLE);
        View right_v_img2 = findViewById(R.id.common_title_right_v_img2);
        right_v_img2.setBackgroundResource(resId2);
    }

    /**
     * 展示标题栏右侧按钮
     * 文本内容
     * 点击事件
     *
     * @param text
     * @param clickListener2
     */
    protected void showRightButton2(String text, View.OnClickListener clickListener2) {
        RelativeLayout rlayout_country_code = (RelativeLayout) findViewById(R.id.common_title_layout_right);
        rlayout_country_code.setVisibility(View.VISIBLE);
        // Only the text label is revealed; icons shown by an earlier showRightButton call on the
        // same screen stay visible.
        rlayout_country_code.setOnClickListener(clickListener2);

        TextView txt_right2 = (TextView) findViewById(R.id.common_title_txt_right2);
        txt_right2.setVisibility(View.VISIBLE);
        txt_right2.setText(text);
    }

    public void intentCustomerLogin() {
        // Starts the login screen from this activity with no extras, unlike
        // BaseFragment.intentLogin, which adds from=loginStatus and checks the activity first.
        Intent intent = new Intent(this, FastLoginActivity.class);
        startActivity(intent);
    }
}
