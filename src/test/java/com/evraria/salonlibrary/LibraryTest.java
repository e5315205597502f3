/*
 * Robolectric tests for the library pieces the screens rely on: injection of views and listeners,
 * the fragment-hosting activity, the OkHttp wrapper's callbacks, and the tag flow and swipe-menu
 * widgets. Each test builds its views or intent directly, drives them with clicks, a measure and
 * layout pass or synthetic touches, and checks the result. The HTTP tests rely on TestSalon.server
 * answering the city list. They also rely on Screens.awaitNetwork returning only after the
 * asynchronous callback has run.
 */
package com.evraria.salonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evraria.salon.model.CityModel;
import com.evraria.salonlibrary.annotation.InjectUtils;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.InjectViews;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.annotation.OnItemClick;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleMessageModel;
import com.evraria.salonlibrary.okhttp.OkHttpRequest;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.okhttp.callback.StringCallback;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.evraria.salonlibrary.widget.flowlayout.FlowLayout;
import com.evraria.salonlibrary.widget.flowlayout.TagAdapter;
import com.evraria.salonlibrary.widget.flowlayout.TagFlowLayout;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenu;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenuCreator;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenuItem;
import com.evraria.salonlibrary.widget.swipemenulistview.SwipeMenuListView;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The library parts the screens rest on: injection, the fragment host, the HTTP client, tag and swipe lists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    // ------------------------------------------------------------------ InjectUtils

    /** A custom view that binds its children as the app's views do, with the booking id written as a number. */
    static class BookingBar extends FrameLayout {
        @InjectView(R.id.actg_iv_booking)
        ImageView booking;
        /**
         * Array fields get views in the order the ids are listed, so tabs[0] is home and tabs[1]
         * is mine.
         */
        @InjectViews({R.id.actg_iv_home, R.id.actg_iv_mine})
        ImageView[] tabs;
        /**
         * Set by the click handler, so the test can see which view was clicked.
         */
        View tapped;

        BookingBar(Context context) {
            super(context);
            // The children must exist before inject runs, since binding looks them up by id.
            addView(image(context, R.id.actg_iv_home));
            addView(image(context, R.id.actg_iv_booking));
            addView(image(context, R.id.actg_iv_mine));
            InjectUtils.inject(this);
        }

        private static ImageView image(Context context, int id) {
            ImageView view = new ImageView(context);
            view.setId(id);
            return view;
        }

        /**
         * The handler is keyed by a literal id. The test below passes only if injection attaches
         * it to the booking view.
         */
        @OnClick(2131296490)
        public void onClick(View v) {
            tapped = v;
        }
    }

    @Test
    public void injectBindsViewsAndNumericIdClick() {
        BookingBar bar = new BookingBar(RuntimeEnvironment.getApplication());

        // assertSame checks that the very view found by id was injected, not a copy.
        assertSame(bar.findViewById(R.id.actg_iv_booking), bar.booking);
        assertSame(bar.findViewById(R.id.actg_iv_home), bar.tabs[0]);
        assertSame(bar.findViewById(R.id.actg_iv_mine), bar.tabs[1]);
        // performClick runs the listener at once on this thread, so tapped can be checked right
        // after.
        bar.booking.performClick();
        assertSame(bar.booking, bar.tapped);
    }

    /** As BaseListFragment: the base class binds the list, the screen overrides the callback. */
    static class BaseList {
        @InjectView(R.id.list)
        ListView list;

        /**
         * The listener is declared on the base class only. Reflection invokes it virtually, so
         * ShopList's override is the one that runs.
         */
        @OnItemClick(R.id.list)
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }
    }

    static class ShopList extends BaseList {
        int clicked = -1;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            clicked = i;
        }
    }

    @Test
    public void injectBindsBaseClassListenerToOverride() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setId(R.id.list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        root.addView(list);
        ShopList screen = new ShopList();

        // The two-argument form looks views up in root, for objects that are not views themselves.
        InjectUtils.inject(screen, root);

        assertSame(list, screen.list);
        // performItemClick reaches the list's OnItemClickListener, with position 2 and id 2 here.
        list.performItemClick(null, 2, 2);
        assertEquals(2, screen.clicked);
    }

    static class WrongType {
        @InjectView(R.id.list)
        TextView list;
    }

    /**
     * A view whose class does not fit the field type must fail loudly rather than be set.
     */
    @Test
    public void injectRefusesFieldOfWrongType() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setId(R.id.list);
        root.addView(list);
        try {
            InjectUtils.inject(new WrongType(), root);
            fail("a ListView was put into a TextView field");
        } catch (IllegalStateException e) {
            // The message must name the class and field, here WrongType.list, so the bad binding
            // can be found.
            assertTrue(e.getMessage(), e.getMessage().contains("WrongType.list"));
        }
    }

    // ------------------------------------------------------------------ DSFragmentLoaderActivity

    public static class NoteFragment extends NGCFragment {
        @Override
        public View onSetView(LayoutInflater inflater, ViewGroup container) {
            TextView text = new TextView(getActivity());
            // getStringParam reads the argument bundle passed through the loader intent.
            text.setText(getStringParam("note"));
            return text;
        }
    }

    @Test
    public void fragmentLoaderShowsFragmentWithArguments() {
        Bundle args = new Bundle();
        args.putString("note", "周六下午剪发");
        // The loader intent carries the fragment class and its arguments, and the activity builds
        // the fragment from them.
        Intent intent = DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), NoteFragment.class, args);

        Activity activity = Screens.start(intent);

        // The loader is expected to place its fragment in android.R.id.content.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(fragment), fragment instanceof NoteFragment);
        // Proves the argument reached the fragment's view, not just the fragment's creation.
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("周六下午剪发"));
    }

    @Test
    public void fragmentLoaderClosesOnClassThatIsNoFragment() {
        // String is not a Fragment, so the loader cannot build it from this class name.
        Intent intent = DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), String.class.getName(), null);

        Activity activity = Screens.start(intent);

        // The loader finishes itself instead of crashing, and leaves no fragment behind.
        assertTrue(activity.isFinishing());
        assertNull(((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content));
    }

    // ------------------------------------------------------------------ OkHttpUtils

    /** Records what reaches the callback, and on which thread. */
    static class Recorder extends StringCallback {
        /**
         * Each callback adds one entry, so a double delivery would show up as two events.
         */
        final List<String> events = new ArrayList<>();
        String body;
        int code = -1;
        /**
         * true when the callback ran on the main looper, where a screen may touch its views.
         */
        boolean onMainThread;

        @Override
        public void onRequestSuccess(OkHttpRequest request, String s, int code) {
            record("success", s, code);
        }

        @Override
        public void onRequestFail(OkHttpRequest request, String s, int code, Exception ex) {
            record("fail", s, code);
        }

        private void record(String event, String s, int code) {
            events.add(event);
            body = s;
            this.code = code;
            // Compares the current thread's looper with the main one.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void okHttpRequestAnswersOnMainThread() {
        Recorder callback = new Recorder();

        // executeAsync returns at once; the answer arrives later through the callback.
        OkHttpUtils.get(TestSalon.server.baseUrl() + "/salon/api/city/list").executeAsync(callback);
        Screens.awaitNetwork();

        // Exactly one success event: no failure is reported as well.
        assertEquals(Arrays.asList("success"), callback.events);
        assertEquals(200, callback.code);
        assertTrue(callback.onMainThread);
        // parseDataList turns the body into CityModel entries, expected in the order the server
        // sends them.
        List<CityModel> cities = ModelParser.parseDataList(callback.body, CityModel[].class);
        assertEquals("上海", cities.get(0).cityName);
        assertEquals("杭州", cities.get(1).cityName);
    }

    @Test
    public void okHttpRequestToClosedPortFailsWithNetworkMessage() throws Exception {
        int port;
        // Port 0 asks for any free port. Closing the socket at once leaves nothing listening
        // there, so the connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder callback = new Recorder();

        OkHttpUtils.get("http://127.0.0.1:" + port + "/salon/api/city/list").executeAsync(callback);
        Screens.awaitNetwork();

        assertEquals(Arrays.asList("fail"), callback.events);
        // A failed connection reports code 0 and no HTTP status.
        assertEquals(0, callback.code);
        // The failure body is a JSON message the screens can parse with SimpleMessageModel like a
        // server reply.
        assertEquals("网络连接失败，请检查您的网络访问权限设置!",
                ModelParser.parseModel(callback.body, SimpleMessageModel.class).getMsg());
    }

    // ------------------------------------------------------------------ widgets

    @Test
    public void tagFlowLayoutWrapsRowsAndReportsTappedTag() {
        Context context = RuntimeEnvironment.getApplication();
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setAdapter(new TagAdapter<String>(new String[]{"短发", "中发", "长发"}) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tag = new TextView(parent.getContext());
                tag.setText(s);
                // Each tag is 120x40 with no margins, which the expected positions below rely on.
                tag.setLayoutParams(new ViewGroup.MarginLayoutParams(120, 40));
                return tag;
            }
        });
        final List<Integer> tapped = new ArrayList<>();
        final List<Set<Integer>> selections = new ArrayList<>();
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                tapped.add(position);
                // Returning true reports the click as handled, and the selection below must still
                // change.
                return true;
            }
        });
        layout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                selections.add(selectPosSet);
            }
        });

        // 300 wide, exactly, and unbounded in height, so the layout picks its own height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());

        // Two tags fill 240 of 300; a third would need 360, so it wraps. Two rows of 40 give 80.
        assertEquals(80, layout.getMeasuredHeight());
        // The second tag sits right after the first, at 120 on the first row.
        assertEquals(120, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(1).getTop());
        // The third tag starts the second row at left 0 and top 40.
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(40, layout.getChildAt(2).getTop());

        // The layout's click handling calls the tag listener first and then updates the selection.
        layout.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), tapped);
        // The select listener gets the full set of selected positions, here only {2}.
        assertEquals(new HashSet<>(Arrays.asList(2)), selections.get(0));
        assertTrue(layout.getChildAt(2).isSelected());
    }

    @Test
    public void swipeMenuListViewReportsRowAndItemTapped() {
        // setup takes the activity through create, start and resume, so content set later is laid
        // out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Two items of 90 make a menu 180 wide, the scroll the swipe should open to.
                for (int i = 0; i < 2; i++) {
                    SwipeMenuItem item = new SwipeMenuItem(RuntimeEnvironment.getApplication());
                    item.setWidth(90);
                    menu.addMenuItem(item);
                }
            }
        });
        final List<Integer> taps = new ArrayList<>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                taps.add(position);
                taps.add(index);
                // Returning false is expected to close the opened menu, as checked at the end.
                return false;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("消息一", "消息二", "消息三")));
        // A fixed 480x800 size gives the rows real bounds to swipe within.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        Screens.awaitNetwork();

        // Each row holds the item's own view first and the menu at child 1.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        int y = row.getTop() + row.getHeight() / 2;
        // A 200-pixel drag to the left, more than the 180-wide menu needs.
        swipe(list, 300, 100, y);

        // The row scrolls to the full menu width, 2 x 90 = 180.
        assertEquals(180, row.getScrollX());
        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
        // Position 1 is the second row and index 1 the second menu item.
        assertEquals(Arrays.asList(1, 1), taps);
        // After the listener returns false the row scrolls back shut.
        assertEquals(0, row.getScrollX());
    }

    /**
     * Sends a horizontal drag as one down, four evenly spaced moves and one up at the same y.
     */
    private static void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            // With 300 to 100 the moves land at 250, 200, 150 and 100.
            float x = fromX + (toX - fromX) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Event times grow by 10 ms per step, so the gesture spans 60 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
