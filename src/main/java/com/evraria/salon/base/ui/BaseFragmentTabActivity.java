/*
 * Shows tab content as fragments inside a TabHost. Each tab is a TabHost spec with an empty
 * placeholder view, while the real screen is a fragment that TabManager adds to the realtabcontent
 * container on first selection and afterwards only hides or shows. onCreate must run before
 * addTab, because it finds the tab host, calls setup and builds the TabManager. On every tab
 * change, TabManager commits the fragment switch, calls the activity's onTabChanged hook and
 * refreshes the new fragment's action bar.
 */
package com.evraria.salon.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.widget.TabIndicator;
import com.evraria.salonlibrary.widget.actionbar.DSActionBarType;

import java.util.HashMap;

public class BaseFragmentTabActivity extends BaseActivityV2 {
    private static final String LOG_TAG = "BaseFragmentTabActivity";

    protected TabHost mTabHost;
    protected TabManager mTabManager;

    @Override
    public DSActionBarType actionBarType() {
        return DSActionBarType.NONE;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // setup is required before tabs can be added to a TabHost that is found by id rather than
        // supplied by TabActivity.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mTabManager = new TabManager(this, mTabHost, R.id.realtabcontent);

        // A resource id of 0 is ignored by setTabWidgetBackground, so the widget keeps its layout
        // background.
        setTabWidgetBackground(0);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.base_fragment_tabs);
    }

    public void addTab(String name, Class<?> clss, Bundle args) {
        // Zero passes no background and no icon, following the rule in the full addTab that only
        // values above zero take effect.
        addTab(name, 0, 0, clss, args);
    }

    public void addTab(String name, int iconId, Class<?> clss, Bundle args) {
        addTab(name, 0, iconId, clss, args);
    }

    /**
     * 添加一个tab
     *
     * @param name   名字
     * @param tabBGId TabWidget的背景 > 0 有效
     * @param iconId tab显示图片 > 0 有效
     * @param clss   对应的Fragment类
     * @param args   对应的Argument
     */
    public void addTab(String name, int tabBGId, int iconId, Class<?> clss, Bundle args) {
        // The name serves both as the tab's tag, which TabManager and setCurrentTabByTag key on,
        // and as its label.
        if (name == null) throw new IllegalArgumentException("title cann't be null!");
        this.mTabManager.addTab(this.mTabHost.newTabSpec(name)
                .setIndicator(new TabIndicator(this, name, tabBGId, iconId).createIndicatorView(this.mTabHost)), clss, args);
    }

    public void setTabWidgetBackground(int resId) {
        if (resId > 0) this.mTabHost.getTabWidget().setBackgroundResource(resId);
    }

    public void setCurrentTabByTag(String tag) {
        if (this.mTabHost != null) this.mTabHost.setCurrentTabByTag(tag);
    }

    @Override
    protected boolean isNeedTrackPage() {
        // Returns false so the activity itself records no page view in onResume or onPause.
        return false;
    }

    /**
     * Empty hook that TabManager calls after every tab change, including a reselection of the
     * current tab.
     */
    public void onTabChanged(String tag) {
    }

    /**
     * 负责Fragment的切换
     */
    public static class TabManager implements TabHost.OnTabChangeListener {
        /**
         * ******** 内部类 ******
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                // TabHost needs a content view for each tab; this empty zero-size view fills that
                // slot, because the visible content is the fragment in the container.
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }

        }

        /**
         * 内部存储TabInfo信息的类 <br/>
         * 存储一个Tab的状态：tag，Fragement，Argument之类，类似于Activity与Fragment的栈对应关系
         */
        static final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;
            private Fragment fragment;
            /**
             * Position in the order the tabs were added.
             */
            private int index;

            TabInfo(String _tag, Class<?> _class, Bundle _args, int _index) {
                tag = _tag;
                clss = _class;
                args = _args;
                index = _index;
            }
        }

        // ~ *** members
        private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
        private final BaseFragmentTabActivity mActivity; // 沙龙一客第二个基类的Activity
        private final TabHost mTabHost;
        private final int mContainerId; // 区块ID
        /**
         * The tab whose fragment is shown; null before the first change and after an unknown tag
         * is selected.
         */
        TabInfo mLastTab; // 上个最后的TabInfo信息

        public TabManager(BaseFragmentTabActivity activity, TabHost tabHost, int containerId) {
            mActivity = activity;
            mTabHost = tabHost;
            mContainerId = containerId;
            // Registers itself so every tab selection in the host reaches onTabChanged below.
            mTabHost.setOnTabChangedListener(this);
        }

        /**
         * 添加一个tab并且存与内部
         * 
         * @param tabSpec 每个Tab的Spec
         * @param clss     Fragment类
         * @param args     参数
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mActivity));
            String tag = tabSpec.getTag();

            // The index is the count of tabs added so far, so the first tab gets 0 and the second
            // gets 1.
            TabInfo info = new TabInfo(tag, clss, args, mTabs.size());

            // Check to see if we already have a fragment for this tab, probably
            // from a previously saved state. If so, deactivate it, because our
            // initial state is that a tab isn't shown.
            info.fragment = mActivity.getSupportFragmentManager().findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                ft.hide(info.fragment);
                ft.commitAllowingStateLoss();
            }

            // The map entry is stored before the spec is added to the host, so a change event the
            // host raises while adding it can already find this tab.
            mTabs.put(tag, info);
            mTabHost.addTab(tabSpec);
        }

        @Override
        public void onTabChanged(String tabId) {
            TabInfo newTab = this.mTabs.get(tabId);
            // Reselecting the current tab skips the transaction, but the activity hook and action
            // bar refresh below still run.
            if (this.mLastTab != newTab) {
                FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                int oldTabIndex = mLastTab == null ? -1 : mLastTab.index;
                int newTabIndex = newTab == null ? -1 : newTab.index;

                // Hide the old fragment.
                if (this.mLastTab != null && this.mLastTab.fragment != null) {
                    ft.hide(this.mLastTab.fragment);
                }

                if (newTab != null) {
                    if (newTab.fragment == null) {
                        // On first selection the fragment is created from its class name and
                        // stored arguments and added under the tab tag, so addTab can find it
                        // again after a restore.
                        newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
                        ft.add(mContainerId, newTab.fragment, newTab.tag);
                        Log.i(LOG_TAG, "onTabChanged with tabId:" + tabId + ", newTab.fragment is null, newTab.tag is " + newTab.tag);
                    } else {
                        ft.show(newTab.fragment);
                        Log.i(LOG_TAG, "onTabChanged with tabId:" + tabId + ", show fragment success");
                    }
                } else {
                    Log.i(LOG_TAG, "onTabChanged with tabId:" + tabId + ", newTab is null");
                }

                this.mLastTab = newTab;
                ft.commitAllowingStateLoss();

                // Runs the commit at once so the new fragment is attached before the activity hook
                // and the action bar refresh.
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }
            mActivity.onTabChanged(tabId);
            if (newTab != null && newTab.fragment instanceof NGCFragment) {
                ((NGCFragment) newTab.fragment).invalidateActionBar();
            }
        }
    }

}
