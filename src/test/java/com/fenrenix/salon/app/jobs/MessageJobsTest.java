/*
 * These Robolectric tests drive the customer's messaging screens from start to finish. They seed
 * server records through the shared CommunityJobsTest helpers (add, find, latest, count), click
 * real views, and then check both the laid-out texts and the stored JSON. hairdresserWrites,
 * openMessageCenter, openChatWithAmy and chooseInChatWithAmy build the usual starting states,
 * while say and messages wrap the chat's input and list. Each click that opens a screen is
 * followed by Screens.startNext to get that screen before the next step runs.
 */
package com.fenrenix.salon.app.jobs;

import static com.fenrenix.salon.app.jobs.CommunityJobsTest.add;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.count;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.find;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.latest;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.logIn;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.now;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.open;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.shown;
import static com.fenrenix.salon.app.jobs.CommunityJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.evraria.salon.bbs.fragment.BaseMessageFragment;
import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.im.IMMessageActivity;
import com.evraria.salon.im.manager.IMClient;
import com.evraria.salon.model.HairdresserModel;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message center, a chat with a hairdresser, the chat settings and blocked list. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /** A chat's poll still under way is answered within its own test, not in the next one's setup. */
    @After
    public void answerPolls() {
        // JUnit runs this after every test, failed ones included, so no chat poll's answer lands
        // in the next test.
        Screens.awaitNetwork();
    }

    /** A message of the hairdresser to the customer, as the hairdresser's side would store it. */
    static void hairdresserWrites(String customerId, String hairdresserId, String id, String text) {
        // The record is lenient JSON built by concatenation, so id and text must not contain a
        // single quote. read:false makes it unread, which the badge checks below rely on.
        add("imMessages", "{id:'" + id + "',customerId:'" + customerId + "',hairdresserId:'" + hairdresserId
                + "',fromCustomer:false,content:'" + text + "',time:'" + now() + "',read:false}");
    }

    /** The home tab's message icon, as a user taps it. */
    static Activity openMessageCenter() {
        Activity group = Screens.launch();
        // The launcher is an ActivityGroup of tabs, and message_layer belongs to the home tab's
        // own activity, so the click goes there rather than to the group.
        Activity home = Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
        home.findViewById(R.id.message_layer).performClick();
        return Screens.startNext();
    }

    /** The center lists the chat with its unread count and the unread likes/replies and notices. */
    @Test
    public void messageCenter() {
        // logIn returns the customer id, and every seeded record below carries it so the rows
        // belong to this user only.
        String me = logIn("i1c");
        // blackStatus 1 is the unblocked value (blockedListAndUnblock sees 2 after blocking and 1
        // after letting back), so the chat is listed in the center.
        add("imChats", "{id:'i1chat',customerId:'" + me + "',hairdresserId:'h2',blackStatus:1}");
        hairdresserWrites(me, "h2", "i1m1", "明天有空吗");
        add("bbsMessages", "{id:'i1b1',customerId:'" + me + "',type:1,sourceId:'post1',sourceType:'POST',title:'王先生赞了你的帖子',sourceTime:'" + now() + "',hasRead:false}");
        Activity center = openMessageCenter();
        List<String> texts = StartAndCityJobsTest.layOutTall(center.getWindow().getDecorView());
        // containsAll ignores order, so this only checks that each label, count and the chat's
        // name and last text appear somewhere.
        assertTrue(texts.containsAll(Arrays.asList("个人消息", "1", "系统消息", "2", "Kevin 王", "明天有空吗")));

        center.findViewById(R.id.person_layer).performClick();
        Activity likes = Screens.startNext();
        CommunityJobsTest.feed(likes);
        assertTrue(shown(open(likes, "王先生赞了你的帖子")).contains("第一次空气烫"));
        // Opening the like from the list is what flips hasRead on the server.
        assertTrue(find("bbsMessages", "i1b1").get("hasRead").getAsBoolean());

        center.findViewById(R.id.public_layer).performClick();
        Activity notices = Screens.startNext();
        assertTrue(CommunityJobsTest.feed(notices).containsAll(Arrays.asList("社区公约更新", "请文明发言，友善交流。", "夏日晒发型活动")));
        Activity notice = open(notices, "社区公约更新");
        assertTrue(shown(notice).containsAll(Arrays.asList("社区公约更新", "请文明发言，友善交流。")));
        tap(notices, "read");
        ((BaseMessageFragment) ((FragmentActivity) notices).getSupportFragmentManager().getFragments().get(0)).deleteItemData(0);
        // The delete reaches the server in the background, so it must finish before the feed is
        // read again.
        Screens.awaitNetwork();
        assertFalse(CommunityJobsTest.feed(notices).contains("夏日晒发型活动"));

        View again = openMessageCenter().getWindow().getDecorView();
        // With everything read, no count badge sits between the labels, so the first six texts
        // follow one another directly; any unread count left would shift this list.
        assertEquals("read and deleted, nothing is left unread but the chat",
                Arrays.asList("消息", "设置", "个人消息", "系统消息", "Kevin 王", "明天有空吗"), StartAndCityJobsTest.layOutTall(again).subList(0, 6));
        assertTrue(find("stationNotices", "sn1").get("readBy").toString().contains(me));

        View row = CommunityJobsTest.textView(again, "Kevin 王");
        while (row.getId() != R.id.layer) row = (View) row.getParent();
        row.performLongClick();
        // Menu entry 0 deletes the chat: it leaves the center and the server marks it with
        // deletedAt.
        ProfileJobsTest.chooseMenu(0);
        assertFalse(StartAndCityJobsTest.layOutTall(again).contains("Kevin 王"));
        assertTrue(find("imChats", "i1chat").has("deletedAt"));
    }

    /** A chat begun from a hairdresser: a text and a photo are stored and shown; his reply comes by polling. */
    @Test
    public void chatWithAHairdresser() throws Exception {
        String me = logIn("i2c");
        HairdresserModel kevin = new HairdresserModel();
        kevin.id = "h2";
        kevin.name = "Kevin 王";
        // The chat is opened straight from a HairdresserModel extra, so no imChats row is seeded
        // first.
        Activity chat = Screens.start(new Intent(RuntimeEnvironment.getApplication(), IMMessageActivity.class).putExtra("hairdressermodel", kevin));
        say(chat, "周六下午可以吗");
        JsonObject sent = latest("imMessages");
        assertEquals(Arrays.asList(me, "h2", "周六下午可以吗"), Arrays.asList(sent.get("customerId").getAsString(),
                sent.get("hairdresserId").getAsString(), sent.get("content").getAsString()));
        assertTrue(messages(chat).contains("周六下午可以吗"));

        chat.findViewById(R.id.send_photo).performClick();
        Intent gallery = Screens.nextStarted();
        // The gallery's answer is fed back as one selected file path under select_result.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(CommunityJobsTest.picture(chat, "i2.png")))));
        // Type 2 marks the photo message; it is stored only after the background upload, hence the
        // wait.
        CommunityJobsTest.waitFor(() -> latest("imMessages").get("type").getAsInt() == 2);

        hairdresserWrites(me, "h2", "i2m1", "可以的，三点见");
        // Moving the main looper's clock ahead by one poll interval fires the chat's next load,
        // and awaitNetwork lets its answer arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IMClient.INTERVAL_LOAD_MESSAGE));
        Screens.awaitNetwork();
        assertTrue(messages(chat).contains("可以的，三点见"));

        tap(chat, "booking");
        Intent booking = Screens.nextStarted();
        assertEquals(SelectProjectActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("h2", ((PayMessage) booking.getSerializableExtra("paymessage")).hairdresser().id);

        // Once the chat is closed, i2m2 stays unread.
        chat.finish();
        hairdresserWrites(me, "h2", "i2m2", "记得带上参考图");
        List<String> center = StartAndCityJobsTest.layOutTall(openMessageCenter().getWindow().getDecorView());
        assertEquals(Arrays.asList("Kevin 王", "记得带上参考图"), center.subList(center.indexOf("Kevin 王"), center.indexOf("Kevin 王") + 2));
        // The row holds the name, the last text, one more text, then the unread count. The count
        // is 1 although two hairdresser messages are stored, because i2m1 was shown in the open
        // chat.
        assertEquals("1", center.get(center.indexOf("Kevin 王") + 3));
    }

    /** A chat blocked from its menu leaves the center for the blocked list of the settings; letting it back removes it there. */
    @Test
    public void blockedListAndUnblock() {
        String me = "i3c";
        // Entry 1 blocks the chat, so blackStatus goes from 1 to 2.
        chooseInChatWithAmy(me, 1);
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        assertEquals(2, find("imChats", me + "chat").get("blackStatus").getAsInt());

        Activity center = openMessageCenter();
        assertFalse(StartAndCityJobsTest.layOutTall(center.getWindow().getDecorView()).contains("Amy 陈"));
        tap(center, "im_setting");
        Activity settings = Screens.startNext();
        settings.findViewById(R.id.black_list).performClick();
        Activity blocked = Screens.startNext();
        assertTrue(StartAndCityJobsTest.layOutTall(blocked.getWindow().getDecorView()).contains("Amy 陈"));
        // In the blocked list, delete lets the chat back, and blackStatus returns to 1.
        blocked.findViewById(R.id.delete).performClick();
        Screens.awaitNetwork();
        assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
        assertFalse(StartAndCityJobsTest.layOutTall(blocked.getWindow().getDecorView()).contains("Amy 陈"));
        assertEquals(1, find("imChats", me + "chat").get("blackStatus").getAsInt());
    }

    /** A chat of a new customer with Amy holding one message of hers, opened from the message center's row. */
    static String openChatWithAmy(String me) {
        logIn(me);
        // h3 shows as "Amy 陈" in the center, as the lookup below expects.
        add("imChats", "{id:'" + me + "chat',customerId:'" + me + "',hairdresserId:'h3',blackStatus:1}");
        hairdresserWrites(me, "h3", me + "m1", "欢迎预约");
        Activity center = openMessageCenter();
        // The list must be laid out before textView can find Amy's row.
        StartAndCityJobsTest.layOutTall(center.getWindow().getDecorView());
        CommunityJobsTest.clickUp(CommunityJobsTest.textView(center.getWindow().getDecorView(), "Amy 陈"));
        // The chat screen is not taken here; callers follow with Screens.startNext.
        return me;
    }

    /** Chooses an entry of the chat's menu: 0 the hairdresser, 1 block or let back, 2 complain. */
    static void chooseInChatWithAmy(String me, int entry) {
        openChatWithAmy(me);
        Activity chat = Screens.startNext();
        // Laying out the list first binds the loaded messages before the menu opens.
        messages(chat);
        tap(chat, "more");
        ProfileJobsTest.chooseMenu(entry);
    }

    // ------------------------------------------------------------------ rules

    /** An empty message leaves the send button off and nothing is sent. */
    @Test
    public void emptyMessageIsNotSent() {
        openChatWithAmy("rule3");
        Activity chat = Screens.startNext();
        int stored = count("imMessages");
        List<String> shownBefore = messages(chat);
        say(chat, "   ");
        // Whitespace alone counts as empty, so the button stays disabled.
        assertFalse(chat.findViewById(R.id.send_message).isEnabled());
        assertEquals(stored, count("imMessages"));
        assertEquals(shownBefore, messages(chat));
    }

    /** A complaint without a reason is refused with the message the app shows; with one it is kept. */
    @Test
    public void complaintWithoutReasonIsRefused() {
        String me = "rule4";
        chooseInChatWithAmy(me, 2);
        Activity complaint = Screens.startNext();
        View page = complaint.getWindow().getDecorView();
        StartAndCityJobsTest.layOutTall(page);
        ((EditText) complaint.findViewById(R.id.extra_reason)).setText("约好又改时间");
        int stored = count("imReports");
        tap(complaint, "commit");
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        assertFalse(complaint.isFinishing());
        assertEquals(stored, count("imReports"));

        // Picking 虚假宣传 is stored as reason "3", as the assertion below shows.
        CommunityJobsTest.clickUp(CommunityJobsTest.textView(page, "虚假宣传"));
        tap(complaint, "commit");
        assertTrue(complaint.isFinishing());
        JsonObject report = latest("imReports");
        assertEquals(Arrays.asList(me, "h3", "3", "约好又改时间"), Arrays.asList(report.get("customerId").getAsString(),
                report.get("to").getAsString(), report.get("reason").getAsString(), report.get("desc").getAsString()));
    }

    /** The texts of the chat's messages, laid out. */
    static List<String> messages(Activity chat) {
        // Only the message list is laid out, so texts of the input bar are never included.
        return StartAndCityJobsTest.layOutTall(chat.findViewById(R.id.listView));
    }

    /** Types a message in the chat, once it has shown what it holds, and sends it. */
    static void say(Activity chat, String text) {
        // The footer text appears once the chat's first load has answered, so sending never starts
        // before that.
        CommunityJobsTest.waitFor(() -> messages(chat).contains("没有更多消息了"));
        ((EditText) chat.findViewById(R.id.message_edit)).setText(text);
        chat.findViewById(R.id.send_message).performClick();
        // Waiting here means the server already holds the message when callers read latest.
        Screens.awaitNetwork();
    }
}
