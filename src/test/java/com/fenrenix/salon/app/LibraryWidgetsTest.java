/*
 * Tests three library pieces against one set-up Activity: the measured height of the ratio
 * layouts, the letter index bar's touch handling when its titles arrive after layout, and the geo
 * Uri that the map launcher starts.
 */
package com.fenrenix.salon.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evraria.salonlibrary.util.LaunchMapUtils;
import com.evraria.salonlibrary.widget.ScaleFrameLayout;
import com.evraria.salonlibrary.widget.ScaleRelativeLayout;
import com.evraria.salonlibrary.widget.recyclerview.ItemTitleIndexBar;
import com.evraria.salonlibrary.widget.recyclerview.ItemTitleIndexBean;
import com.evraria.salonlibrary.widget.recyclerview.ItemTitleIndexIntf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's scale layouts, letter index bar and map launcher. */
@RunWith(RobolectricTestRunner.class)
public class LibraryWidgetsTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** With a ratio the height follows the width, and a child that fills its parent fills that height. */
    @Test
    public void scaleLayoutsGiveTheirChildrenTheRatioHeight() {
        ScaleFrameLayout frame = new ScaleFrameLayout(activity);
        ScaleRelativeLayout relative = new ScaleRelativeLayout(activity);
        frame.setRatio(1.5f);
        relative.setRatio(1.5f);
        for (ViewGroup layout : Arrays.asList(frame, relative)) {
            layout.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The width is exact at 300 and the height is capped at 1000. With a ratio of 1.5 the
            // expected height is 300 / 1.5 = 200, well under the cap.
            layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            assertEquals(200, layout.getMeasuredHeight());
            // Checks that the child filling its parent gets the 200 ratio height, not the 1000
            // cap. The class name tells the two layouts apart when this fails.
            assertEquals(layout.getClass().getSimpleName(), 200, layout.getChildAt(0).getMeasuredHeight());
        }
    }

    /** Titles given after the bar has its size still split it into cells: a touch in the first picks the first. */
    @Test
    public void indexBarTitlesGivenAfterLayoutSplitTheBar() {
        ItemTitleIndexBar bar = new ItemTitleIndexBar(activity).setIsNeedRealIndex(true);
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The bar gets its 60×300 size before any titles exist, which is the order this test
        // checks.
        bar.layout(0, 0, 60, 300);
        final List<String> pressed = new ArrayList<>();
        bar.setOnIndexBarPressedListener(new ItemTitleIndexBar.OnIndexBarPressedListener() {
            @Override
            public void onIndexPressed(int pos, String text) {
                pressed.add(text);
            }

            @Override
            public void onMotionEventEnd() {
            }
        });
        // Three titles on a 300 px bar put y 50 inside the first third, which belongs to "B".
        bar.setTitles(new ArrayList<ItemTitleIndexIntf>(Arrays.asList(new ItemTitleIndexBean("北京", "B"),
                new ItemTitleIndexBean("上海", "S"), new ItemTitleIndexBean("杭州", "H"))));
        // Only the down event is sent, and the listener must report the first title's text from
        // that alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 50, 0));
        assertEquals(Arrays.asList("B"), pressed);
    }

    /** A map app opens at the place: a geo Uri gives the latitude first. */
    @Test
    public void mapOpensAtLatitudeThenLongitude() {
        LaunchMapUtils.MapInfo map = new LaunchMapUtils.MapInfo();
        map.pkg = "com.example.maps";
        // launchMap takes the longitude before the latitude. The geo Uri must swap them.
        assertTrue(LaunchMapUtils.launchMap(activity, 116.3974, 39.9092, "门店", map));
        // The geo Uri gives the latitude first, repeats the coordinates in q with the label in
        // parentheses, and sets zoom 15. The Uri is read from the intent recorded by the
        // activity's shadow.
        assertEquals("geo:39.9092,116.3974?q=39.9092,116.3974(门店)&z=15", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
