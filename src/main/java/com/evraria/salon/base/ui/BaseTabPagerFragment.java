package com.evraria.salon.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.ui.viewpager.HackyViewPager;
import com.evraria.salonlibrary.widget.TabIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a pager of fragments. Subclasses call addTab in setupView, after super.setupView();
 * the order of the calls is the order of the tabs and pages. The tab strip and the pager follow
 * each other: selecting a tab shows its page and paging selects the tab.
 */
public abstract class BaseTabPagerFragment extends BaseFragmentV2 {

    @InjectView(android.R.id.tabhost)
    protected TabHost mTabHost;

    @InjectView(R.id.pager)
    HackyViewPager mViewPager;

    private TabsAdapter mTabsAdapter;
    private OnTabPagerChangeListener onTabPagerChangeListener;

    /**
     * onBeforeTabPagerChanged is asked when a tab is tapped; false keeps the current tab.
     * onTabPagerChanged follows every change of the tab.
     */
    public interface OnTabPagerChangeListener {
        boolean onBeforeTabPagerChanged(String tabName);

        void onTabPagerChanged(String tabName);
    }

    @Override
    public int onGetViewLayoutId() {
        return R.layout.base_tab_pager_fragment;
    }

    @Override
    public void setupView() {
        super.setupView();
        mTabHost.setup();
        mTabsAdapter = new TabsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabHost.setCurrentTab(position);
            }
        });
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mViewPager.setCurrentItem(mTabHost.getCurrentTab());
                BaseTabPagerFragment.this.onTabChanged(tabId);
                if (onTabPagerChangeListener != null) {
                    onTabPagerChangeListener.onTabPagerChanged(tabId);
                }
            }
        });
    }

    public void addTab(String name, Class<?> clss, Bundle args) {
        addTab(name, 0, clss, args);
    }

    /**
     * @param name        the tab's title and tag
     * @param indicatorId the layout of the tab indicator; 0 uses the default one
     * @param clss        the page's fragment class
     * @param args        the page's arguments, may be null
     */
    public void addTab(final String name, int indicatorId, Class<?> clss, Bundle args) {
        // The page exists before the tab, because adding the first tab selects it at once.
        mTabsAdapter.addFragment(Fragment.instantiate(getActivity(), clss.getName(), args));
        View indicator = new TabIndicator(getActivity(), name, indicatorId).createIndicatorView(mTabHost);
        mTabHost.addTab(mTabHost.newTabSpec(name)
                .setIndicator(indicator)
                .setContent(new BaseFragmentTabActivity.TabManager.DummyTabFactory(getActivity())));
        final int index = mTabHost.getTabWidget().getTabCount() - 1;
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabPagerChangeListener == null || onTabPagerChangeListener.onBeforeTabPagerChanged(name)) {
                    mTabHost.setCurrentTab(index);
                }
            }
        });
    }

    public void setOnTabChangeListener(OnTabPagerChangeListener onTabPagerChangeListener) {
        this.onTabPagerChangeListener = onTabPagerChangeListener;
    }

    public TabHost tabHost() {
        return mTabHost;
    }

    public HackyViewPager viewPager() {
        return mViewPager;
    }

    /**
     * Hook called after every change of the tab, including the first tab selected when it is
     * added.
     */
    public void onTabChanged(String tabId) {
    }

    /**
     * Keeps the pages it is given, so getItem(i) is always the fragment of the i-th addTab.
     */
    public static class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment) {
            fragments.add(fragment);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
