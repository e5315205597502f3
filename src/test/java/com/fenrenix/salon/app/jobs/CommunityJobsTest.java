/*
 * Exercises the community board reached from tab 3 of the main activity group. Tests seed posts,
 * comments and customer fields straight into TestSalon.server's data, drive the screens by clicks,
 * tags and visible texts, then read that data back to see what the app sent. Every helper that
 * touches the data object synchronizes on it, and find and latest hand back deep copies rather
 * than live rows. Screens.awaitNetwork follows each click that may send a request, and waitFor
 * repeats it for screens that finish only after background work. List layout and popup menu
 * choices come from helpers in StartAndCityJobsTest and ProfileJobsTest.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.bbs.activity.SendCommentActivity;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.bbs.fragment.BBSUserInfoFragment;
import com.evraria.salon.bbs.fragment.MyPostFragment;
import com.evraria.salon.home.BBSFragment;
import com.evraria.salon.mine.activity.MyCollectionActivity;
import com.evraria.salon.mine.fragment.MyCollectionFragment;
import com.evraria.salon.post.activity.PostDetailActivity;
import com.evraria.salon.post.view.PostListItemView;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The community board, from tab 3 and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    // ------------------------------------------------------------------ helpers

    /** A customer of its own with a community name and avatar, logged in as the login screens store it. */
    static String logIn(String id) {
        // Screens.logIn sets up the session. The community nickname and avatar are then stored in
        // the account service, and emptyPostOrReplyIsRefused shows that the write button checks
        // for them before opening the editor.
        Screens.logIn(id, 1);
        Salon.instance().accountService().putValue("nickName", id);
        Salon.instance().accountService().putValue("icon", "sys-head-1");
        return id;
    }

    /** A row added to the stand-in's state, as another member's or the hairdresser's screens would have written it. */
    static void add(String list, String json) {
        // The append holds the shared JsonObject's monitor, like every other read and write here,
        // so it cannot interleave with other code synchronizing on it.
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            data.getAsJsonArray(list).add(JsonParser.parseString(json));
        }
    }

    /** The time now as the stand-in writes it. */
    static String now() {
        // Second precision in the default time zone, in the same shape as the postTime strings
        // written by addPost.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void addPost(String id, String customerId, String title, String time) {
        // Builds lenient single-quoted JSON, which JsonParser.parseString accepts. The content is
        // the title followed by 的内容, so 我的第二篇 gives the 我的第二篇的内容 text checked later, and circles
        // is left empty.
        add("posts", "{id:'" + id + "',customerId:'" + customerId + "',title:'" + title + "',content:'" + title
                + "的内容',circles:[],postTime:'" + time + "'}");
    }

    static boolean stored(String list, String field, String id, String customerId) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            // Scans under the lock and answers true at the first row whose given field and
            // customerId both match. Likes, collections, circle members and posts all carry
            // customerId, so it serves each of them.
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
        // The bottom-bar click only switches the tab host; showCurrentTab yields the activity that
        // tab hosts, which later taps and lookups run against.
        return Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
    }

    /**
     * The texts of the shown list, laid out tall enough that every row is bound; binding its last
     * row loads the next page, as scrolling down does.
     */
    static List<String> feed(Activity activity) {
        // Pending replies are handled first, so the list holds the loaded rows before it is laid
        // out.
        Screens.awaitNetwork();
        return StartAndCityJobsTest.layOutTall(shownList(activity.getWindow().getDecorView()));
    }

    static ListView shownList(View root) {
        // A view that is not visible hides its whole subtree. The search is depth first and
        // returns the first visible ListView, so lists on hidden tabs or pages are skipped.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row showing that text in the shown list. */
    static void tapRow(Activity activity, String text) {
        ListView list = shownList(activity.getWindow().getDecorView());
        View row = textView(list, text);
        // The text view itself is passed as the row. getPositionForView maps it to its adapter
        // position, and the adapter's id for that position goes to the item click listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screens.awaitNetwork();
    }

    /** Taps the row showing that text in the shown list and starts the screen it opens. */
    static Activity open(Activity activity, String text) {
        tapRow(activity, text);
        return Screens.startNext();
    }

    /** A picture file on the device, as the gallery returns its path. */
    static String picture(Activity activity, String name) throws Exception {
        File picture = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a 40x30 PNG to the activity's cache directory; only the path is returned,
            // because the gallery result below carries paths.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture.getPath();
    }

    /** Runs the main looper until the condition holds: work of the app's background tasks and requests. */
    static void waitFor(BooleanSupplier done) {
        // At most 100 rounds of awaitNetwork; if the condition still fails, the assertion ends the
        // test instead of looping forever.
        for (int k = 0; k < 100 && !done.getAsBoolean(); k++) {
            Screens.awaitNetwork();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A copy of the row with that id in a list of the stand-in's state, or null. */
    static JsonObject find(String list, String id) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            for (Object o : data.getAsJsonArray(list)) {
                JsonObject row = ((com.google.gson.JsonElement) o).getAsJsonObject();
                // deepCopy lets the caller read the row after the lock is released, without seeing
                // or making later changes to the stored one.
                if (id.equals(row.get("id").getAsString())) return row.deepCopy();
            }
        }
        return null;
    }

    /** The last row of a list of the stand-in's state. */
    static JsonObject latest(String list) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonArray rows = data.getAsJsonArray(list);
            // Called right after an action that adds a row, so the last element is taken as that
            // row.
            return rows.get(rows.size() - 1).getAsJsonObject().deepCopy();
        }
    }

    static TextView textView(View root, String text) {
        return StartAndCityJobsTest.textView(root, text);
    }

    static List<String> shown(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** The shown row of the post with that title. */
    static View row(Activity activity, String title) {
        View view = textView(activity.getWindow().getDecorView(), title);
        while (!(view instanceof PostListItemView)) view = (View) view.getParent();
        return view;
    }

    /** Tab 3 shows the featured posts; a like counts; the newest feed pages; newer posts light the notice. */
    @Test
    public void feedFeaturedNewestLikeAndNotice() {
        String me = logIn("h1c");
        // Twelve older posts from another customer lengthen the newest feed, so the oldest of
        // them, 旧帖10, only shows once the next page is loaded.
        for (int k = 10; k < 22; k++) addPost("h1p" + k, "c1002", "旧帖" + k, "2023-01-" + k + " 10:00:00");
        Activity bbs = openBbsTab();
        // The featured tab shown first has post1's title but not 油头分享, which only the newest feed
        // lists.
        assertTrue(shown(bbs).contains("第一次空气烫"));
        assertFalse(shown(bbs).contains("油头分享"));

        // Liking from the featured row stores a postLikes row for post1 and me, and the button
        // turns selected.
        row(bbs, "第一次空气烫").findViewById(R.id.like_count).performClick();
        Screens.awaitNetwork();
        assertTrue(stored("postLikes", "postId", "post1", me));
        assertTrue(row(bbs, "第一次空气烫").findViewById(R.id.like_count).isSelected());

        tap(bbs, BBSFragment.NEW_CHOOSE);
        List<String> newest = feed(bbs);
        assertTrue(newest.contains("油头分享"));
        assertTrue("the second page follows", newest.contains("旧帖10"));
        View newestTab = bbs.getWindow().getDecorView().findViewWithTag(BBSFragment.NEW_CHOOSE);
        // After the newest feed has been viewed, its notice image is hidden.
        assertEquals(View.GONE, newestTab.findViewById(R.id.img).getVisibility());

        // A post stamped now is newer than anything seen, so reopening tab 3 shows the newest
        // tab's notice image again.
        addPost("h1new", "c1002", "刚刚发的帖子", now());
        View again = openBbsTab().getWindow().getDecorView();
        assertEquals("newer posts light the newest tab", View.VISIBLE,
                again.findViewWithTag(BBSFragment.NEW_CHOOSE).findViewById(R.id.img).getVisibility());
    }

    /** The link ngcar://newest, as JumpUtils sends it, opens tab 3 on the newest feed. */
    @Test
    public void newestLinkOpensTheNewestFeed() {
        // jump2Activity only starts an intent. The test takes that intent and, through
        // setClassName, aims it at CActivityGroup with its data and extras kept.
        JumpUtils.jump2Activity(RuntimeEnvironment.getApplication(), "sharenanguache://page/schemepage=newest");
        Intent link = Screens.nextStarted();
        link.setClassName(RuntimeEnvironment.getApplication(), CActivityGroup.class.getName());
        Activity group = Screens.start(link);
        Activity bbs = Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
        // Advances the main looper clock by 200 ms, so tasks posted with a delay up to that run
        // before the feed is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(feed(bbs).contains("油头分享"));
    }

    /** A post opened from the newest feed shows its comments, the host filter, like and collect; its author deletes it. */
    @Test
    public void postWithCommentsLikeCollectDelete() {
        String me = logIn("h2c");
        String now = now();
        // My own post gets one comment by another customer and one by me, so the author-only
        // filter has something to hide.
        addPost("h2p", me, "我的第二篇", now);
        add("postComments", "{id:'h2m1',postId:'h2p',customerId:'c1002',content:'沙发',time:'" + now + "'}");
        add("postComments", "{id:'h2m2',postId:'h2p',customerId:'" + me + "',content:'谢谢',time:'" + now + "'}");
        Activity bbs = openBbsTab();
        tap(bbs, BBSFragment.NEW_CHOOSE);
        feed(bbs);
        Activity detail = open(bbs, "我的第二篇");
        List<String> page = feed(detail);
        assertTrue(page.containsAll(Arrays.asList("我的第二篇的内容", "评论(2)", "沙发", "谢谢")));

        // post_owner toggles the author filter: the other customer's comment disappears and the
        // label reads 全部. The second tap turns the filter off again.
        tap(detail, "post_owner");
        assertFalse(feed(detail).contains("沙发"));
        assertTrue(shown(detail).contains("全部"));
        tap(detail, "post_owner");
        // Menu item 1 is the descending order shown in the popup list checked in
        // deletingOnlyOnesOwnPost, so the later-added comment comes first.
        tap(detail, "post_detail_more");
        ProfileJobsTest.chooseMenu(1);
        page = feed(detail);
        assertTrue("newest comment first", page.indexOf("谢谢") < page.indexOf("沙发"));
        // Sharing opens a popup rather than a screen.
        detail.findViewById(R.id.share_layer).performClick();
        Screens.awaitNetwork();
        assertTrue(ProfileJobsTest.latestPopup().isShowing());

        // Like and collect are both stored for me, and the collect button stays selected.
        detail.findViewById(R.id.like_layer).performClick();
        Screens.awaitNetwork();
        detail.findViewById(R.id.collection_layer).performClick();
        Screens.awaitNetwork();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(stored("postLikes", "postId", "h2p", me) && stored("postCollections", "postId", "h2p", me));
        assertTrue(detail.findViewById(R.id.collection_layer).isSelected());

        // For the author, menu item 3 deletes. The confirmation dialog's positive button sends the
        // request, after which the screen finishes and the post row is gone.
        tap(detail, "post_detail_more");
        ProfileJobsTest.chooseMenu(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.awaitNetwork();
        assertTrue(detail.isFinishing());
        assertFalse(stored("posts", "id", "h2p", me));
    }

    /** A post written from tab 3 with a picture and a topic tag leads the newest feed; editing it keeps the picture. */
    @Test
    public void writePostWithImageAndTag() throws Exception {
        String me = logIn("h3c");
        Activity bbs = openBbsTab();
        // The editor opens at once because logIn has already stored a nickname and avatar.
        tap(bbs, "send_bbs_post");
        Activity write = Screens.startNext();
        ((EditText) write.findViewById(R.id.posts_title_edit)).setText("周末新发型");
        ((EditText) write.findViewById(R.id.posts_edit)).setText("护发心得分享");

        // Tags are picked on their own screen and committed, and the chosen tag then shows in the
        // editor's tag layout.
        textView(write.findViewById(R.id.community_tag_layout), "＋添加标签").performClick();
        Activity tags = Screens.startNext();
        textView(tags.getWindow().getDecorView(), "护发心得").performClick();
        tap(tags, "communitycommit");
        assertTrue(textView(write.findViewById(R.id.community_tag_layout), "护发心得") != null);

        ((ViewGroup) ((ViewGroup) write.findViewById(R.id.image_gridview)).getChildAt(0)).getChildAt(0).performClick();
        // The add tile starts the gallery. The test answers it with a result whose select_result
        // holds the path of the file written by picture.
        Intent gallery = Screens.nextStarted();
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture(write, "h3.png"))));
        shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, picked);

        // Posting sends the picture and the post through background work, so waitFor runs the
        // looper until the editor finishes.
        tap(write, "postscommit");
        waitFor(write::isFinishing);
        List<String> newest = feed(bbs);
        // The new post leads the newest feed, read here as the third text of the list.
        assertEquals("周末新发型", newest.get(2));
        JsonObject post = latest("posts");
        // The 护发心得 tag is stored as circle ci2, the circle joined in circleJoinLeaveAndColumn, and
        // the post has one image.
        assertEquals("ci2", post.getAsJsonArray("circles").get(0).getAsString());
        assertEquals(1, post.getAsJsonArray("imgs").size());

        Activity detail = open(bbs, "周末新发型");
        tap(detail, "post_detail_more");
        ProfileJobsTest.chooseMenu(2); // 编辑帖子
        Activity edit = Screens.startNext();
        ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.image_gridview)).getChildAt(0)).getChildAt(1).performClick();
        // In the edit grid, child 0 is the picture and child 1 is the add tile. The list handed to
        // the picker holds only the kept picture.
        assertEquals("the picture, then the add tile", 1, ((ArrayList<?>) Screens.nextStarted().getSerializableExtra("default_list")).size());
        ((EditText) edit.findViewById(R.id.posts_title_edit)).setText("周末新发型（改）");
        tap(edit, "postscommit");
        waitFor(edit::isFinishing);
        // The post keeps its id, gains the new title and still has one image.
        JsonObject edited = find("posts", post.get("id").getAsString());
        assertEquals("周末新发型（改） 1", edited.get("title").getAsString() + " " + edited.getAsJsonArray("imgs").size());
    }

    /** A reply to a post, then one to its comment, show under the post. */
    @Test
    public void replyToPostAndComment() {
        String me = logIn("h4c");
        addPost("h4p", "c1002", "求推荐发型师", now());
        Activity bbs = openBbsTab();
        tap(bbs, BBSFragment.NEW_CHOOSE);
        feed(bbs);
        Activity detail = open(bbs, "求推荐发型师");
        // go_replay opens the reply screen; send writes the text and waits until that screen
        // finishes.
        detail.findViewById(R.id.go_replay).performClick();
        send(Screens.startNext(), "推荐Amy老师");
        // The first comment is numbered 1楼, the count reads 1, and the stored row carries my
        // customer id.
        assertTrue(feed(detail).containsAll(Arrays.asList("评论(1)", "推荐Amy老师", "1楼")));
        assertEquals(me, latest("postComments").get("customerId").getAsString());

        // Tapping a comment row opens its menu; item 0 replies to that comment, and the reply
        // shows as 2楼 with the count at 2.
        tapRow(detail, "推荐Amy老师");
        ProfileJobsTest.chooseMenu(0);
        send(Screens.startNext(), "她在静安店");
        assertTrue(feed(detail).containsAll(Arrays.asList("评论(2)", "她在静安店", "推荐Amy老师", "2楼")));

        // On my own comment, item 2 deletes it after the dialog is confirmed, and the count drops
        // back to 1.
        tapRow(detail, "她在静安店");
        ProfileJobsTest.chooseMenu(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.awaitNetwork();
        assertFalse("my own comment is deleted", feed(detail).contains("她在静安店"));
        assertTrue(feed(detail).contains("评论(1)"));
    }

    /** A post's circle tag opens the circle and its posts; join and leave toggle; a column lists its posts. */
    @Test
    public void circleJoinLeaveAndColumn() {
        String me = logIn("h5c");
        Activity bbs = openBbsTab();
        tap(bbs, BBSFragment.NEW_CHOOSE);
        feed(bbs);
        // The circle tag inside qz_layer on the detail screen opens that circle's page.
        Activity detail = open(bbs, "烫后护理");
        textView(detail.findViewById(R.id.qz_layer), "护发心得").performClick();
        Activity circle = Screens.startNext();
        assertTrue("the pinned post leads, marked", feed(circle).containsAll(Arrays.asList("护发心得", "护理经验交流", "$ 烫后护理")));

        // Joining stores a circleMembers row for ci2 and hides the join button. Leaving goes
        // through a menu whose item 0 removes the row and brings the join button back.
        View join = circle.findViewById(R.id.circle_focus_sure);
        join.performClick();
        Screens.awaitNetwork();
        assertTrue(stored("circleMembers", "circleId", "ci2", me));
        assertEquals(View.GONE, join.getVisibility());
        circle.findViewById(R.id.circle_focus_cancel).performClick();
        ProfileJobsTest.chooseMenu(0);
        assertFalse(stored("circleMembers", "circleId", "ci2", me));
        assertEquals(View.VISIBLE, join.getVisibility());

        tap(bbs, BBSFragment.CAREFULLY_CHOOSE);
        // The column title's text view takes no clicks itself, so clickUp climbs to the view that
        // does.
        clickUp(textView(bbs.getWindow().getDecorView(), "护发课堂"));
        Activity column = Screens.startNext();
        // The column lists its own two posts and not an unrelated one.
        assertTrue(feed(column).containsAll(Arrays.asList("日常护理知识", "烫后护理")));
        assertFalse(feed(column).contains("油头分享"));
    }

    /** An author's avatar opens the member page with his posts; my posts list mine. */
    @Test
    public void memberPageAndMyPosts() {
        String me = logIn("h6c");
        String now = now();
        // One old post and one stamped now, so the newer one sits near the top of the newest feed
        // to be opened.
        addPost("h6p1", me, "我的第一帖", "2024-01-01 10:00:00");
        addPost("h6p2", me, "我的最新帖", now);
        Activity bbs = openBbsTab();
        tap(bbs, BBSFragment.NEW_CHOOSE);
        feed(bbs);
        Activity detail = open(bbs, "我的最新帖");
        // The author avatar opens the member page, titled with the nickname that logIn set to the
        // id.
        detail.findViewById(R.id.head_icon_u).performClick();
        Activity member = Screens.startNext();
        assertTrue(shown(member).contains(me + "的主页"));
        List<String> posts = feed(member);
        assertTrue(posts.containsAll(Arrays.asList(me, "我的第一帖", "我的最新帖")));
        assertFalse(posts.contains("第一次空气烫"));

        // My posts is opened directly as a fragment in DSFragmentLoaderActivity and must list both
        // of mine.
        Activity mine = Screens.start(DSFragmentLoaderActivity.getFragmentInent(bbs, MyPostFragment.class, null));
        assertTrue(feed(mine).containsAll(Arrays.asList("我的第一帖", "我的最新帖")));
        assertTrue(shown(mine).contains("我的帖子"));
    }

    /** Another member's post is reported with the chosen reason. */
    @Test
    public void reportAPost() {
        String me = logIn("h7c");
        // post1 belongs to another customer, so the more menu's item 2 is report, as the popup
        // list in deletingOnlyOnesOwnPost shows.
        Activity detail = open(openBbsTab(), "第一次空气烫");
        tap(detail, "post_detail_more");
        ProfileJobsTest.chooseMenu(2);
        Activity report = Screens.startNext();
        ListView reasons = shownList(report.getWindow().getDecorView());
        assertTrue(feed(report).containsAll(Arrays.asList("广告或垃圾信息", "人身攻击")));
        // The third reason row is clicked with position and id 2, the reason later found in the
        // stored report.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        // Awaits and lays the list out again after the selection click.
        feed(report);
        ((EditText) report.findViewById(R.id.report_add)).setText("盗图");
        tap(report, "communityReport");
        // Sending finishes the screen at once. The newest reports row carries my id, the chosen
        // reason, the extra text, source 1 and post1.
        assertTrue(report.isFinishing());
        JsonObject stored = latest("reports");
        assertEquals(Arrays.asList(me, "人身攻击", "盗图", "1", "post1"), Arrays.asList(stored.get("customerId").getAsString(),
                stored.get("reason").getAsString(), stored.get("reasonExtend").getAsString(),
                stored.get("source").getAsString(), stored.get("sourceContent").getAsString()));
    }

    /** The hairdressers and works a customer keeps and a post he collects show in my collections. */
    @Test
    public void myCollections() {
        String me = logIn("h8c");
        JsonObject data = TestSalon.server.data();
        // The customer's row is changed in place under the lock to keep hairdresser h3 and product
        // p3, which the hairdresser and works tabs list.
        synchronized (data) {
            for (Object o : data.getAsJsonArray("customers")) {
                JsonObject c = ((com.google.gson.JsonElement) o).getAsJsonObject();
                if (me.equals(c.get("id").getAsString())) {
                    c.add("likeHairdresserIds", JsonParser.parseString("['h3']"));
                    c.add("favorProductIds", JsonParser.parseString("['p3']"));
                }
            }
        }
        Activity bbs = openBbsTab();
        tap(bbs, BBSFragment.NEW_CHOOSE);
        feed(bbs);
        // Only 油头分享 is collected, so the posts tab must show it and leave out 第一次空气烫.
        Activity detail = open(bbs, "油头分享");
        detail.findViewById(R.id.collection_layer).performClick();
        Screens.awaitNetwork();

        Activity collections = Screens.start(new Intent(bbs, MyCollectionActivity.class));
        View page = collections.getWindow().getDecorView();
        // The first tab, shown on open, lists the kept hairdresser.
        assertTrue(StartAndCityJobsTest.layOutTall(page).containsAll(Arrays.asList("Amy 陈", "设计总监")));
        // Robolectric's TabHost keeps no tab widgets, so the indicators' own index is -1: switch as they would
        TabHost tabs = ((MyCollectionFragment) ((FragmentActivity) collections).getSupportFragmentManager().getFragments().get(0)).tabHost();
        tabs.setCurrentTabByTag(MyCollectionFragment.WORKS);
        assertTrue(StartAndCityJobsTest.layOutTall(page).containsAll(Arrays.asList("Kevin 王", "180")));
        tabs.setCurrentTabByTag(MyCollectionFragment.POSTS);
        List<String> posts = StartAndCityJobsTest.layOutTall(page);
        assertTrue(posts.contains("油头分享"));
        assertFalse(posts.contains("第一次空气烫"));
    }

    // ------------------------------------------------------------------ rules

    /** Writing asks for the community name first; an empty post or reply is refused with the app's message and not sent. */
    @Test
    public void emptyPostOrReplyIsRefused() {
        // Screens.logIn alone stores no community nickname, so the write button starts the user
        // info fragment instead of the editor.
        Screens.logIn("rule1", 1);
        Activity bbs = openBbsTab();
        tap(bbs, "send_bbs_post");
        assertEquals(BBSUserInfoFragment.class.getName(), Screens.fragmentOf(Screens.nextStarted()));

        // With nickname and avatar stored, the same button opens the editor.
        Salon.instance().accountService().putValue("nickName", "rule1");
        Salon.instance().accountService().putValue("icon", "sys-head-1");
        tap(bbs, "send_bbs_post");
        Activity write = Screens.startNext();
        // The checks run in order title, content, circle, each refused by a toast. With no tag
        // chosen the third still refuses, the editor stays open and the posts count is unchanged.
        int posts = count("posts");
        tap(write, "postscommit");
        assertEquals("标题不能为空。", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.posts_title_edit)).setText("只有标题");
        tap(write, "postscommit");
        assertEquals("内容不能为空。", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.posts_edit)).setText("还有内容");
        tap(write, "postscommit");
        assertEquals("圈子不能为空。", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertEquals(posts, count("posts"));

        // A reply of only spaces is refused like an empty one and adds no comment.
        Activity reply = Screens.start(new Intent(bbs, SendCommentActivity.class).putExtra("postid", "post1"));
        ((EditText) reply.findViewById(R.id.comment_edit)).setText("   ");
        int comments = count("postComments");
        tap(reply, "postscommit");
        assertEquals("评论文字不能为空。", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, count("postComments"));
    }

    /** Only the author is offered to delete a post, and the stand-in deletes only the author's. */
    @Test
    public void deletingOnlyOnesOwnPost() {
        logIn("rule2");
        Activity detail = open(openBbsTab(), "第一次空气烫");
        tap(detail, "post_detail_more");
        // A non-author's popup menu holds five items, none of them edit or delete.
        ListView menu = (ListView) ProfileJobsTest.latestPopup().getContentView().findViewById(R.id.list);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) items.add(menu.getAdapter().getItem(i));
        assertEquals(Arrays.asList("返回帖子顶部", "降序查看", "举报", "分享", "收藏"), items);

        ((PostDetailActivity) detail).deletePost();
        Screens.awaitNetwork();
        assertEquals("只能删除自己发表的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertTrue(stored("posts", "id", "post1", "c1001"));
    }

    static int count(String list) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            // A list absent from the data counts as 0 rather than failing.
            return data.has(list) ? data.getAsJsonArray(list).size() : 0;
        }
    }

    /** Clicks the nearest view up from this one that takes clicks. */
    static void clickUp(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        Screens.awaitNetwork();
    }

    /** Writes the text in the reply screen and sends it. */
    static void send(Activity reply, String text) {
        ((EditText) reply.findViewById(R.id.comment_edit)).setText(text);
        tap(reply, "postscommit");
        // The reply screen finishes only after its request returns, so waitFor keeps running the
        // looper until then.
        waitFor(reply::isFinishing);
    }

    /** Taps the action bar item with that tag. */
    static void tap(Activity activity, String tag) {
        // Takes the first view under the decor view with that tag, which also reaches tags outside
        // the action bar such as post_owner and BBSFragment's tab tags, then awaits any request
        // the click sends.
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        Screens.awaitNetwork();
    }
}
