/*
 * Abstract fragment base that fills in a shared title bar inside the fragment's own view. On
 * creation it stores the host activity in a public field and passes its own class name to
 * Log.toast. Each helper looks up fixed ids of the common title layout under the view it is given,
 * then sets text, images, click listeners or visibility, so it can only run after the layout
 * holding those ids has been inflated. The helpers only switch parts on, except that the single
 * right-button variant hides the first button, so several calls can combine on one bar.
 * intentLogin sends the user to the login screen.
 */
package com.fenrenix.salon.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.mine.FastLoginActivity;
import com.fenrenix.salon.app.lib.ui.activity.LibraryBaseFrament;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salonlibrary.util.Log;

public abstract class BaseFragment extends LibraryBaseFrament {

    /**
     * Host activity, null until onCreate runs and assigned only there.
     */
    public Activity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is read here, once the fragment is attached, so context points at the host
        // from then on.
        context = getActivity();
        // Passes the concrete subclass name, not BaseFragment, so each screen reports its own
        // class.
        Log.toast(getContext(), this.getClass().getName());
    }

    /**
     * colorId must be a color resource id that getColor resolves to a color value; a raw color int
     * would be looked up as an id and fail.
     */
    protected void setTitleBg(View view, int colorId) {
        RelativeLayout rlayoutTitle = (RelativeLayout) view.findViewById(R.id.common_title_layout);
        rlayoutTitle.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * 展示标题栏左侧标题
     * 文本内容
     *
     * @param view
     * @param text
     */
    protected void showLeftButton(View view, String text) {
        // Every helper searches only under the passed view; if that view lacks the id,
        // findViewById returns null and the next call throws a NullPointerException.
        TextView txtLeft = (TextView) view.findViewById(R.id.common_title_left_txt_name);
        txtLeft.setText(text);
        txtLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题栏左侧按钮
     * 点击事件
     *
     * @param view
     * @param clickListener
     */
    protected void showLeftButton(View view, View.OnClickListener clickListener) {
        // Only the click target and the arrow image are shown; the left container's own visibility
        // stays as the layout declares it, unlike the city variant below.
        RelativeLayout rlayoutLeft = (RelativeLayout) view.findViewById(R.id.common_title_layout_left);
        rlayoutLeft.setOnClickListener(clickListener);
        ImageView imgLeft = (ImageView) view.findViewById(R.id.common_title_v_left);
        imgLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题栏左侧按钮
     * 文本资源
     * 点击事件
     *
     * @param view
     * @param resId
     * @param clickListener
     */
    protected void showLeftButton(View view, int resId, View.OnClickListener clickListener) {
        RelativeLayout rlayoutLeft = (RelativeLayout) view.findViewById(R.id.common_title_layout_left);
        rlayoutLeft.setOnClickListener(clickListener);
        ImageView imgLeft = (ImageView) view.findViewById(R.id.common_title_v_left);
        imgLeft.setVisibility(View.VISIBLE);
        TextView txtLeft = (TextView) view.findViewById(R.id.common_title_left_txt_name);
        // getString resolves the resource before it is set, so resId must be a string id.
        txtLeft.setText(getString(resId));
        txtLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题栏左侧城市按钮
     * 文本内容
     * 点击事件
     *
     * @param view
     * @param text
     * @param clickListener
     */
    protected void showLeftButton(View view, String text, View.OnClickListener clickListener) {
        RelativeLayout rlayoutLeft = (RelativeLayout) view.findViewById(R.id.common_title_layout_left);
        // This variant makes the left container visible itself and reveals the city group instead
        // of the arrow image, writing the text into the city label rather than the name label.
        rlayoutLeft.setVisibility(View.VISIBLE);
        rlayoutLeft.setOnClickListener(clickListener);
        RelativeLayout rlayoutLeftCity = (RelativeLayout) view.findViewById(R.id.common_title_left_rlayout_city);
        rlayoutLeftCity.setVisibility(View.VISIBLE);
        TextView txtCity = (TextView) view.findViewById(R.id.common_title_txt_left);
        txtCity.setText(text);
    }

    /**
     * 展示标题
     * 文本内容
     *
     * @param targetView
     * @param title
     */
    protected void showTitle(View targetView, String title) {
        TextView txt_title = (TextView) targetView.findViewById(R.id.common_title_center_txt_title);
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题
     * 文本内容
     *
     * @param targetView
     * @param titleId
     */
    protected void showTitle(View targetView, int titleId) {
        TextView txt_title = (TextView) targetView.findViewById(R.id.common_title_center_txt_title);
        // setText(int) treats titleId as a string resource id, so a plain number is not shown as
        // text but looked up as an id.
        txt_title.setText(titleId);
        txt_title.setVisibility(View.VISIBLE);
    }

    /**
     * 展示标题视图
     *
     * @param targetView
     */
    protected void showTitle(View targetView) {
        // Reveals a separate center view and leaves the text title untouched, so it can be used
        // with or without the text variants.
        View vTitle = targetView.findViewById(R.id.common_title_center_v_title);
        vTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 展示两个标题栏右侧按钮
     * 背景图片
     * 点击事件
     *
     * @param targetView
     * @param resId1
     * @param clickListener1
     * @param resId2
     * @param clickListener2
     */
    protected void showRightButton(View targetView, int resId1, int resId2, View.OnClickListener clickListener1, View.OnClickListener clickListener2) {
        // Each button gets its own listener on its inner container, while the outer right layout
        // only becomes visible and receives no click handler.
        RelativeLayout rlayout_country_code = (RelativeLayout) targetView.findViewById(R.id.common_title_layout_right);
        rlayout_country_code.setVisibility(View.VISIBLE);

        LinearLayout llayoutRight = (LinearLayout) targetView.findViewById(R.id.commont_title_right_llayout_btn);
        llayoutRight.setVisibility(View.VISIBLE);
        LinearLayout llayoutRight1 = (LinearLayout) targetView.findViewById(R.id.commont_title_right_llayout_btn1);
        llayoutRight1.setOnClickListener(clickListener1);
        llayoutRight1.setVisibility(View.VISIBLE);
        View right_v_img1 = targetView.findViewById(R.id.common_title_right_v_img1);
        // setBackgroundResource means resId1 and resId2 are drawable ids drawn as backgrounds.
        right_v_img1.setBackgroundResource(resId1);

        LinearLayout llayoutRight2 = (LinearLayout) targetView.findViewById(R.id.commont_title_right_llayout_btn2);
        llayoutRight2.setOnClickListener(clickListener2);
        llayoutRight2.setVisibility(View.VISIBLE);
        View right_v_img2 = targetView.findViewById(R.id.common_title_right_v_img2);
        right_v_img2.setBackgroundResource(resId2);
    }


    /**
     * 展示标题栏右侧按钮
     * 背景图片
     * 点击事件
     *
     * @param targetView
     * @param resId2
     * @param clickListener2
     */
    protected void showRightButton(View targetView, int resId2, View.OnClickListener clickListener2) {
        RelativeLayout rlayout_country_code = (RelativeLayout) targetView.findViewById(R.id.common_title_layout_right);
        rlayout_country_code.setVisibility(View.VISIBLE);
        // Here the whole right area takes the click, so a tap anywhere in it, not just on the
        // icon, reaches clickListener2.
        rlayout_country_code.setOnClickListener(clickListener2);

        LinearLayout llayoutRight = (LinearLayout) targetView.findViewById(R.id.commont_title_right_llayout_btn);
        llayoutRight.setVisibility(View.VISIBLE);
        LinearLayout llayoutRight1 = (LinearLayout) targetView.findViewById(R.id.commont_title_right_llayout_btn1);
        // GONE rather than INVISIBLE, so the second button takes the first one's space instead of
        // leaving a gap.
        llayoutRight1.setVisibility(View.GONE);

        LinearLayout llayoutRight2 = (LinearLayout) targetView.findViewById(R.id.commont_title_right_llayout_btn2);
        llayoutRight2.setVisibility(View.VISIBLE);
        View right_v_img2 = targetView.findViewById(R.id.common_title_right_v_img2);
        right_v_img2.setBackgroundResource(resId2);
    }

    /**
     * 展示标题栏右侧按钮
     * 文本内容
     * 点击事件
     *
     * @param targetView
     * @param text
     * @param clickListener2
     */
    protected void showRightButton2(View targetView, String text, View.OnClickListener clickListener2) {
        RelativeLayout rlayout_country_code = (RelativeLayout) targetView.findViewById(R.id.common_title_layout_right);
        rlayout_country_code.setVisibility(View.VISIBLE);
        // The click goes to the whole right area as in the single-icon variant; the button row is
        // not touched, so icons shown by an earlier showRightButton call stay visible beside the
        // text.
        rlayout_country_code.setOnClickListener(clickListener2);

        TextView txt_right2 = (TextView) targetView.findViewById(R.id.common_title_txt_right2);
        txt_right2.setVisibility(View.VISIBLE);
        txt_right2.setText(text);
    }

    /**
     * 跳转到登录页面
     */
    protected void intentLogin() {
        Context ctx = getActivity();
        // The activity is fetched fresh rather than read from the context field, and the start is
        // skipped when CheckUtil.isEmpty rejects it, since getActivity() returns null while the
        // fragment is detached.
        if (!CheckUtil.isEmpty(ctx)) {
            Intent intentLogin = new Intent(ctx, FastLoginActivity.class);
            // The login screen receives from=loginStatus; the activity helper intentCustomerLogin
            // sends no extra.
            intentLogin.putExtra("from", "loginStatus");
            startActivity(intentLogin);
        }
    }
}
