/*
 * Supplies ten fragment pages; the base adapter calls getItem only when no fragment already exists
 * under a page's tag.
 */
package com.evraria.salonlibrary.widget.verticalviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Ten numbered test pages for TestVerticalPagerActivity.
 */
public class TestVerticalFragmentAdapter extends VerticalFragmentPagerAdapter {
    private static final int PAGE_COUNT = 10;

    public TestVerticalFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Titles count from 1, so position 0 shows "1" and position 9 shows "10".
        return TestVerticalPagerFragment.newInstance(position, String.valueOf(position + 1));
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
