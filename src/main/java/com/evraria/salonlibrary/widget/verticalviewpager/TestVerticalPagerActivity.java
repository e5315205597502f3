/*
 * Test screen that puts a VerticalViewPager with a TestVerticalFragmentAdapter into its layout and
 * opens it on a later page.
 */
package com.evraria.salonlibrary.widget.verticalviewpager;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.ui.NGCActivity;

public class TestVerticalPagerActivity extends NGCActivity {
    protected void onSetContentView() {
        setContentView(R.layout.test_vertical_pager_activity);
    }

    @Override
    public void setupView() {
        final VerticalViewPager viewPager = (VerticalViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TestVerticalFragmentAdapter(getSupportFragmentManager()));
        // Opens at zero-based index 9, the tenth page, instead of the first.
        viewPager.setCurrentItem(9);
    }
}
