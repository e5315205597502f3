package com.fenrenix.salon.app.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost keeps the tab specs but adds each tab's indicator to the TabHost itself;
 * the framework's TabHost.addTab adds it to the TabWidget, where the order tabs look their
 * indicators up (getTabWidget().getChildTabViewAt). This puts each indicator there, as the
 * framework does.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
        if (indicator != null && getTabWidget() != null) {
            ((ViewGroup) indicator.getParent()).removeView(indicator);
            getTabWidget().addView(indicator);
        }
    }
}
