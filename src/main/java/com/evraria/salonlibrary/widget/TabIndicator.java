/*
 * Holds the label, optional icon resource and optional layout for one TabHost tab, and builds that
 * tab's indicator view on request. createIndicatorView inflates the layout, or a library default,
 * writes the label into android.R.id.title and hides any ic_new_text view. When the layout has an
 * android.R.id.icon image, it shows or hides the icon and picks the tab height to match.
 */
package com.evraria.salonlibrary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salonlibrary.R;

/**
 * 选项卡导航栏指示器对象
 */
public class TabIndicator {
    private CharSequence mLabel;
    /**
     * 0 means no icon. The constructors without an icon argument leave it at 0.
     */
    private int mIcon;
    /**
     * Zero or negative selects the default tab_indicator layout.
     */
    private int mIndicatorId;
    private Context mContext;

    public TabIndicator(Context context, CharSequence label) {
        mContext = context;
        mLabel = label;
    }
    public TabIndicator(Context context, CharSequence label, int indicatorId) {
        this(context, label);
        mIndicatorId = indicatorId;
    }
    public TabIndicator(Context context, CharSequence label, int icon, int indicatorId) {
        this(context, label, indicatorId);
        mIcon = icon;
    }

    public View createIndicatorView(TabHost tabWidget) {
        // The default is stored in the field, so later calls reuse it.
        if (mIndicatorId <= 0) {
            mIndicatorId = R.layout.tab_indicator;
        }
        // Inflated against the tab widget to get layout params, but not attached. The caller adds
        // the view.
        View tabIndicator = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                mIndicatorId, tabWidget.getTabWidget(), false);
        // The layout must contain a TextView with the id android.R.id.title.
        final TextView tv = (TextView) tabIndicator.findViewById(android.R.id.title);
        tv.setText(mLabel);
        final TextView newDataTipView = (TextView) tabIndicator.findViewById(R.id.ic_new_text);
        if (newDataTipView != null) {
            newDataTipView.setVisibility(View.GONE);
        }
        final ImageView img = ((ImageView) tabIndicator.findViewById(android.R.id.icon));
        if (img != null) {
            // The params exist because the view was inflated with a parent, and they are cast to
            // margin params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabIndicator.getLayoutParams();
            // Tabs with an icon use the taller tab_host_widget_height. Text-only tabs use
            // tab_pager_widget_height and hide the icon.
            if (mIcon > 0) {
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.tab_host_widget_height);
                img.setImageResource(mIcon);
                img.setVisibility(View.VISIBLE);
            } else {
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.tab_pager_widget_height);
                img.setVisibility(View.GONE);
            }
            tabIndicator.setLayoutParams(layoutParams);
        }
        return tabIndicator;
    }
}
