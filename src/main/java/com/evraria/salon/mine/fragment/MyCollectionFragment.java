/*
 * A titled tab container for the user's collections. It adds three tabs, hairdressers, works and
 * posts, in that order, each backed by its own list fragment. Swiping between pages is locked. The
 * before-change hook allows every tab change, and each change is then reported as an analytics
 * event with a 我的 option.
 */
package com.evraria.salon.mine.fragment;

import com.evraria.salon.base.ui.BaseTabPagerFragment;
import com.evraria.salon.hairdresser.fragment.CollectionHairdresserListFragment;
import com.evraria.salon.product.MyCollectProductListFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;

import java.util.HashMap;

public class MyCollectionFragment extends BaseTabPagerFragment {
    public static final String HAIRESSERS = "手艺人";
    public static final String WORKS = "作品";
    public static final String POSTS = "帖子";

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setHasActionBar(true);
        setTitle("我的收藏");
    }

    @Override
    public void setupView() {
        super.setupView();
        viewPager().setLocked(true);
        setOnTabChangeListener(new OnTabPagerChangeListener() {

            @Override
            public boolean onBeforeTabPagerChanged(String tabName) {
                return true;
            }

            @Override
            public void onTabPagerChanged(String tabName) {
                // Tabs are matched by their label constants, and any tab that is neither posts nor
                // works falls through to the hairdresser event. The posts tab also sends a plain
                // event before the one with options, so it records the same event name twice.
                if (tabName.equals(POSTS)) {
                    GAStatistics.event(getActivity(), "MineCollectionPostsTabClick");
                    dot("我的",
                            "收藏帖子",
                            "MineCollectionPostsTabClick");
                } else if (tabName.equals(WORKS)) {
                    dot("我的",
                            "收藏作品", "MyPageFavoriteWorkClick");
                } else {
                    dot("我的", "收藏美发师", "MyPageFavoriteHairdresserClick");
                }
            }
        });
        addTab(HAIRESSERS, CollectionHairdresserListFragment.class, null);
        addTab(WORKS, MyCollectProductListFragment.class, null);
        addTab(POSTS, MyCollPostFragment.class, null);
    }

    /**
     * Sends an analytics event with one option mapping key to value, e.g. {"我的": "收藏作品"}.
     */
    private void dot(String key, String value, String eventName) {
        HashMap<String, String> option = new HashMap<String, String>();
        option.put(key, value);
        GAStatistics.event(getActivity(), eventName,
                option);
    }
}
