/*
 * Builds a horizontal strip of tappable day cells, each with a weekday label, a date label and a
 * thin bar beneath, and keeps the highlight on the tapped cell. getSlideMenuLinerLayout creates
 * one vertical cell per entry of menuText, tags it with the menuData string at the same index and
 * gives it the shared click listener. A tap colours the tapped cell, resets every remembered cell
 * whose tag differs, then passes the tag to NBespeakSelectTimeActivity, so the owning Activity
 * must be of that type. setClickStatusLis switches this tap handling on or off.
 */
package com.fenrenix.salon.app.customer.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.NBespeakSelectTimeActivity;

import java.util.ArrayList;

public class SlideMenuLayout {

    private ArrayList<TextView> menuListText = new ArrayList<>();
    /**
     * The strip is added once per cell and across every call, so a strip with five cells appears
     * five times; the click handler scans each entry, which only repeats the same resets.
     */
    private ArrayList<LinearLayout> menuList = new ArrayList<>();
    private TextView textView = null;
    private LinearLayout gmenuLinerLayout = null;
    /**
     * Cleared when the first cell is highlighted and never set again, so strips built by later
     * calls start with no highlight.
     */
    private boolean setShowFist = true;
    /**
     * Taps are ignored while this is true; setClickStatusLis stores the inverse of its argument.
     */
    private boolean brClickStatus = false;

    private Activity activity;

    public interface SlideMenuLayoutListener {
        /**
         * 滑动菜单的标识接口
         */
        boolean slideMenuTag(Integer y, Integer x, String timeString);
    }

    public SlideMenuLayout(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获得滑动菜单布局
     */
    public View getSlideMenuLinerLayout(ArrayList<String> menuText, ArrayList<String> menuData, int ilayoutWidth) {
        LinearLayout menuLinerLayout = new LinearLayout(activity);
        menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Shared by every cell; weight 1 spreads cells evenly over the strip's width.
        LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        menuLinerLayoutParames.gravity = Gravity.CENTER_HORIZONTAL;

        // menuData is indexed with the same i, so it needs at least as many entries as menuText.
        for (int i = 0; i < menuText.size(); i++) {
            LinearLayout menuTextTime = new LinearLayout(activity);
            menuTextTime.setOrientation(LinearLayout.VERTICAL);
            // Rows inside a cell are one fifth of ilayoutWidth wide, e.g. 1080 gives 216 pixels;
            // integer division drops any remainder.
            LinearLayout.LayoutParams menuTextLayout = new LinearLayout.LayoutParams(ilayoutWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            menuTextLayout.gravity = Gravity.CENTER_VERTICAL;
            //星期字体
            LinearLayout menuTextWeek = new LinearLayout(activity);
            menuTextWeek.setOrientation(LinearLayout.HORIZONTAL);
            final TextView tvMenu = new TextView(activity);
            // Every cell reuses the same three ids; the click handler finds each cell's own labels
            // and bar because findViewById searches only inside the tapped cell.
            tvMenu.setId(R.id.id_time_select_t_1);
            tvMenu.setLayoutParams(new ViewGroup.LayoutParams(ilayoutWidth / 5, 21));
            tvMenu.setPadding(21, 11, 21, 1);
            tvMenu.setText(menuText.get(i));
            tvMenu.setTextSize(14);
            tvMenu.setTextColor(activity.getResources().getColor(R.color.nfra_bespeak_bottom_save_color));
            tvMenu.setGravity(Gravity.CENTER);
            menuTextWeek.setGravity(Gravity.CENTER_HORIZONTAL);
            //日期字体
            LinearLayout menuTextData = new LinearLayout(activity);
            menuTextData.setOrientation(LinearLayout.HORIZONTAL);
            final TextView tvData = new TextView(activity);
            tvData.setLayoutParams(new ViewGroup.LayoutParams(ilayoutWidth / 5, 12));
            tvData.setPadding(21, 1, 21, 0);
            tvData.setText(menuData.get(i));
            tvData.setId(R.id.id_time_select_b_1);
            tvData.setTextSize(10);
            tvData.setTextColor(activity.getResources().getColor(R.color.nfra_bespeak_bottom_save_color));

            tvData.setGravity(Gravity.CENTER);
            menuTextData.setGravity(Gravity.CENTER_HORIZONTAL);
            //画渐变线条
            LinearLayout menubg = new LinearLayout(activity);
            menubg.setOrientation(LinearLayout.HORIZONTAL);
            final TextView tvBg = new TextView(activity);
            tvBg.setLayoutParams(new ViewGroup.LayoutParams(ilayoutWidth / 5, 3));
            tvBg.setPadding(21, 0, 21, 0);
            tvBg.setId(R.id.id_time_select_bg_1);
            tvBg.setBackgroundColor(activity.getResources().getColor(R.color.nfra_select_time_sel_color));
            // Hidden with INVISIBLE rather than GONE, so a cell keeps the bar's space and stays
            // the same height when selected.
            tvBg.setVisibility(View.INVISIBLE);
            menubg.setGravity(Gravity.CENTER_VERTICAL);
            menubg.setPadding(21, 0, 21, 0);

            //添加到菜单上
            menuTextWeek.addView(tvMenu, menuTextLayout);
            menuTextData.addView(tvData, menuTextLayout);
            menubg.addView(tvBg, new ViewGroup.LayoutParams(ilayoutWidth / 5, 3));

            // Every cell is made clickable, so the isClickable check in the handler passes unless
            // a caller changes it later.
            menuTextTime.setClickable(true);
            menuTextTime.setOnClickListener(SlideMenuOnClickListener);

            menuTextTime.addView(menuTextWeek, menuTextLayout);
            menuTextTime.addView(menuTextData, menuTextLayout);
            menuTextTime.addView(menubg, menuTextLayout);
            //设置显示启动
            if (i == 0 && setShowFist) {
                setShowFist = false;
                tvMenu.setTextColor(activity.getResources().getColor(R.color.act_bespeak_dialog_radiobutton_font_color));
                tvData.setTextColor(activity.getResources().getColor(R.color.act_bespeak_dialog_radiobutton_font_color));
                tvBg.setVisibility(View.VISIBLE);
            }

            // Cells are identified by this date string: a tap resets only cells with a different
            // tag, so cells sharing a string keep their look when one of them is tapped.
            menuTextTime.setTag(menuData.get(i));
            menuLinerLayout.addView(menuTextTime, menuLinerLayoutParames);
            menuListText.add(tvData);
            menuList.add(menuLinerLayout);
        }
        return menuLinerLayout;
    }

    /**
     * 对外部提供接口 可以控制时间的开关
     */
    public void setClickStatusLis(boolean br) {
        // Passing true enables taps and false disables them.
        this.brClickStatus = !br;
    }

    View.OnClickListener SlideMenuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!brClickStatus) {
                String menuTag = v.getTag().toString();
                if (v.isClickable()) {
                    // The tapped cell is coloured first; the loop below skips it by tag, so these
                    // colours stay.
                    gmenuLinerLayout = (LinearLayout) v;
                    textView = (TextView) gmenuLinerLayout.findViewById(R.id.id_time_select_t_1);
                    textView.setTextColor(activity.getResources().getColor(R.color.act_bespeak_dialog_radiobutton_font_color));
                    textView = (TextView) gmenuLinerLayout.findViewById(R.id.id_time_select_b_1);
                    textView.setTextColor(activity.getResources().getColor(R.color.act_bespeak_dialog_radiobutton_font_color));
                    textView = (TextView) gmenuLinerLayout.findViewById(R.id.id_time_select_bg_1);
                    textView.setVisibility(View.VISIBLE);

                    // Walks every remembered strip and resets each other cell: bar hidden and both
                    // labels back to the normal colour.
                    int childnum = 0;
                    String tempTag = "";
                    for (int i = 0; i < menuList.size(); i++) {
                        childnum = menuList.get(i).getChildCount();
                        for (int ic = 0; ic < childnum; ic++) {
                            gmenuLinerLayout = (LinearLayout) menuList.get(i).getChildAt(ic);
                            tempTag = gmenuLinerLayout.getTag().toString();
                            if (!menuTag.equals(tempTag)) {
                                textView = (TextView) gmenuLinerLayout.findViewById(R.id.id_time_select_bg_1);
                                textView.setVisibility(View.INVISIBLE);

                                textView = (TextView) gmenuLinerLayout.findViewById(R.id.id_time_select_t_1);
                                textView.setTextColor(activity.getResources().getColor(R.color.nfra_bespeak_bottom_save_color));
                                textView = (TextView) gmenuLinerLayout.findViewById(R.id.id_time_select_b_1);
                                textView.setTextColor(activity.getResources().getColor(R.color.nfra_bespeak_bottom_save_color));
                            }
                        }
                    }

                    // The activity is told only after the highlight is final.
                    slideMenuOnChange(menuTag);
                }
            }
        }
    };

    /**
     * 滑动改变菜单
     */
    private void slideMenuOnChange(String menuTag) {
        ((NBespeakSelectTimeActivity) activity).reSliderMenuCallBack(menuTag);
    }
}
