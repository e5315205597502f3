package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.home.BBSFragment;
import com.evraria.salon.post.view.PostListItemView;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.base.Salon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Jobs H1-H8: the community board, from tab 3 and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    // ------------------------------------------------------------------ helpers

    /** A customer of its own with a community name and avatar, logged in as the login screens store it. */
    static String logIn(String id) {
        HomeJobsTest.logInNewCustomer(id, 1);
        Salon.instance().accountService().putValue("nickName", id);
        Salon.instance().accountService().putValue("icon", "sys-head-1");
        return id;
    }

    /** A row added to the stand-in's state, as another member's or the hairdresser's screens would have written it. */
    static void add(String list, String json) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            data.getAsJsonArray(list).add(JsonParser.parseString(json));
        }
    }

    static void addPost(String id, String customerId, String title, String time) {
        add("posts", "{id:'" + id + "',customerId:'" + customerId + "',title:'" + title + "',content:'" + title
                + "的内容',circles:[],postTime:'" + time + "'}");
    }

    static boolean stored(String list, String field, String id, String customerId) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            for (Object o : data.getAsJsonArray(list)) {
                JsonObject row = ((com.google.gson.JsonElement) o).getAsJsonObject();
                if (id.equals(row.get(field).getAsString()) && customerId.equals(row.get("customerId").getAsString())) return true;
            }
        }
        return false;
    }

    /** Tab 3 as the launcher and its bottom bar open it. */
    static Activity openBbsTab() {
        Activity group = Screens.launch();
        group.findViewById(R.id.actg_iv_bbs_layout).performClick();
        return Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
    }

    /**
     * The texts of the shown list, laid out tall enough that every row is bound; binding its last
     * row loads the next page, as scrolling down does.
     */
    static List<String> feed(Activity activity) {
        Screens.awaitNetwork();
        return StartAndCityJobsTest.layOutTall(shownList(activity.getWindow().getDecorView()));
    }

    static ListView shownList(View root) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static List<String> shown(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** The shown row of the post with that title. */
    static PostListItemView row(View root, String title) {
        if (root instanceof PostListItemView && root.getVisibility() == View.VISIBLE
                && title.equals(((TextView) root.findViewById(R.id.post_title)).getText().toString())) {
            return (PostListItemView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                PostListItemView found = row(((ViewGroup) root).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ H1

    /** H1: tab 3 shows the featured posts; a like counts; the newest feed pages; newer posts light the notice. */
    @Test
    public void h1_feedFeaturedNewestLikeAndNotice() {
        String me = logIn("h1c");
        for (int k = 10; k < 22; k++) addPost("h1p" + k, "c1002", "旧帖" + k, "2023-01-" + k + " 10:00:00");
        Activity bbs = openBbsTab();
        assertTrue(shown(bbs).contains("第一次空气烫"));
        assertFalse(shown(bbs).contains("油头分享"));

        PostListItemView post1 = row(bbs.getWindow().getDecorView(), "第一次空气烫");
        post1.findViewById(R.id.like_count).performClick();
        Screens.awaitNetwork();
        assertTrue(stored("postLikes", "postId", "post1", me));
        assertTrue(row(bbs.getWindow().getDecorView(), "第一次空气烫").findViewById(R.id.like_count).isSelected());

        bbs.getWindow().getDecorView().findViewWithTag(BBSFragment.NEW_CHOOSE).performClick();
        List<String> newest = feed(bbs);
        assertTrue(newest.contains("油头分享"));
        assertTrue("the second page follows", newest.contains("旧帖10"));
        View newestTab = bbs.getWindow().getDecorView().findViewWithTag(BBSFragment.NEW_CHOOSE);
        assertEquals(View.GONE, newestTab.findViewById(R.id.img).getVisibility());

        addPost("h1new", "c1002", "刚刚发的帖子", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        View again = openBbsTab().getWindow().getDecorView();
        assertEquals("newer posts light the newest tab", View.VISIBLE,
                again.findViewWithTag(BBSFragment.NEW_CHOOSE).findViewById(R.id.img).getVisibility());
    }
}
