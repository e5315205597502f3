/*
 * Drives the app under Robolectric through its start-up, the tab host's bottom bar, the update
 * prompt from the app config, the city choice and the home for a city without service. It checks
 * both the screens and the JSON data behind TestSalon.server. Helpers add to that data while
 * holding a lock on the object server() returns, sign a customer in through the account service,
 * and read the current tab's activity from the TabHost shadow. layOutTall, textView and click are
 * static so other test classes reuse them: a list is laid out tall with the network awaited so its
 * rows bind, and a tap finds visible text and climbs to the nearest clickable ancestor. The
 * update-prompt tests put the seed's version back and refetch the config in finally blocks.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.base.ui.BaseWebActivity;
import com.evraria.salon.bizutils.AppConfigUtils;
import com.evraria.salon.bizutils.AppUpdateUtils;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.booking.activity.BookingActivity;
import com.evraria.salon.city.CityListFragment;
import com.evraria.salon.guidance.GuidanceFragment;
import com.evraria.salon.home.BBSActivity;
import com.evraria.salon.home.HomeActivity;
import com.evraria.salon.home.HomeHairdresserListActivity;
import com.evraria.salon.home.MyCenterActivity;
import com.evraria.salon.home.UnOpenedHomeListActivity;
import com.evraria.salon.home.UnOpenedMyCenterActivity;
import com.evraria.salon.home.UnopenedBBSTabFragment;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salonlibrary.download.FileDownloadService;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.util.PreferencesUtils;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.net.SalonLoading;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The start, the tab host, the app config and update prompt, the city choice, the unopened home. */
@RunWith(RobolectricTestRunner.class)
public class StartAndCityJobsTest {

    /**
     * The launcher intent for the app's own package, as a home-screen tap sends it, so the tests
     * run the whole start-up path from the first activity.
     */
    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static JsonObject server() {
        // Returns whatever TestSalon.server.data() returns; the helpers below synchronize on it
        // around each read or change of its arrays.
        return TestSalon.server.data();
    }

    /** A city of the stand-in's state, as /api/city/list sends it. */
    private static String serverCity(String name) {
        synchronized (server()) {
            for (JsonElement city : server().getAsJsonArray("cities")) {
                if (name.equals(city.getAsJsonObject().get("cityName").getAsString())) {
                    // A deep copy, so dropping "splash" leaves the server's own city entry
                    // untouched; the resulting string is what the tests feed to the city service's
                    // update().
                    JsonObject copy = city.getAsJsonObject().deepCopy();
                    copy.remove("splash");
                    return copy.toString();
                }
            }
        }
        // Reached only when no entry's cityName matches, which fails the test with the missing
        // name.
        throw new AssertionError("no city " + name);
    }

    /** A customer of its own on the stand-in, signed in on the app as a login stores it. */
    private static void signIn(String id, String mobile, int unreadMessages) {
        // The customer and any unread messages go into the server data first, so the app's later
        // calls for this id find them.
        synchronized (server()) {
            JsonObject customer = new JsonObject();
            customer.addProperty("id", id);
            customer.addProperty("mobile", mobile);
            customer.addProperty("nick", "测试" + id);
            customer.addProperty("sex", 1);
            Screens.addCustomer(customer);
            // One unread message from hairdresser h1 per count, with ids id-m0, id-m1 and so on;
            // unreadBadgeShowsTheServersCount signs in with 3 and expects the badge to read "3".
            for (int i = 0; i < unreadMessages; i++) {
                JsonObject message = new JsonObject();
                message.addProperty("id", id + "-m" + i);
                message.addProperty("customerId", id);
                message.addProperty("hairdresserId", "h1");
                message.addProperty("fromCustomer", false);
                message.addProperty("content", "消息" + i);
                message.addProperty("read", false);
                server().getAsJsonArray("imMessages").add(message);
            }
        }
        // Stores the session locally as a login response would, with a token and secret key built
        // from the id, so the app starts already signed in without a login screen.
        Salon.instance().accountService().update("{\"id\":\"" + id + "\",\"token\":\"token-" + id + "\",\"secretkey\":\"secret-" + id
                + "\",\"mobile\":\"" + mobile + "\",\"nick\":\"测试" + id + "\",\"sex\":1}");
    }

    private static JsonObject serverAppUpdate() {
        // The appUpdate object inside the server's appConfig; the update tests change its version
        // field in place and later restore it.
        return server().getAsJsonObject("appConfig").getAsJsonObject("appUpdate");
    }

    private static TabHost tabHost(Activity group) {
        return (TabHost) group.findViewById(R.id.tabhost);
    }

    private static String tabActivity(Activity group) {
        // The TabHost's shadow keeps the added tab specs; the current spec's content intent names
        // the activity that tab shows, which the tests compare by class name.
        ShadowTabHost shadowTabHost = Shadow.extract(tabHost(group));
        return shadowOf(shadowTabHost.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
    }

    /** Lays a list out tall enough that every row is bound (and the next page asked for). */
    static List<String> layOutTall(View view) {
        // Three passes, each at a fixed 720 by 20000 pixels followed by a wait for the network: a
        // pass binds the rows it has, which may ask for the next page, and the wait lets that
        // answer arrive so the next pass binds those rows too.
        for (int i = 0; i < 3; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 20000);
            Screens.awaitNetwork();
        }
        // The texts are read from the whole view after the last pass.
        return Screens.texts(view);
    }

    /** The shown TextView with this text under a view. */
    static TextView textView(View root, String text) {
        // A view that is not VISIBLE ends the search there, so text inside a hidden or gone
        // subtree is never found, even when a child is itself visible.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        // Depth-first in child order; the first matching TextView wins, so duplicated text
        // resolves to the one earliest in the tree.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown text: the click goes to the text or to the row that holds it. */
    static void click(Activity activity, String text) {
        View view = textView(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the text to the nearest ancestor with a click listener, such as a list row;
        // if none has one it stops at the top View, where performClick returns false and the
        // assertion fails.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        // Waits for any request the click started before the caller checks the outcome.
        Screens.awaitNetwork();
    }

    /** The first start shows the guide, then the tab host; the start fetches the app config and the city. */
    @Test
    public void firstStartShowsGuideThenTabs() {
        // Removing the stored splash first means the later check on its display name can only pass
        // if the start-up config call stored it again.
        AppConfigUtils.instance().edit().remove("splash").commit();
        Activity splash = Screens.start(launchIntent());
        // The splash screen stays open while the guide runs and waits for its result.
        assertFalse(splash.isFinishing());
        Intent guideIntent = Screens.nextStarted();
        assertEquals(GuidanceFragment.class.getName(), Screens.fragmentOf(guideIntent));

        Activity guide = Screens.start(guideIntent);
        View go = guide.findViewById(R.id.go);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // The guide has three pages and keeps the go button invisible until the last one, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, go.getVisibility());
        pager.setCurrentItem(2, false);
        // Running the main looper's queued work delivers the page change, after which the go
        // button shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        // Robolectric does not pass results between activities by itself, so the guide's result
        // code and intent are handed to the splash by hand; with RESULT_OK the splash finishes and
        // starts the tab host.
        shadowOf(splash).receiveResult(guideIntent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        assertTrue(splash.isFinishing());
        assertEquals(CActivityGroup.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // the startup calls: the app config (the selected city's splash) and the city's details are stored
        assertEquals("夏日焕新季", AppConfigUtils.instance().getValue("splash", new JsonObject()).get("displayName").getAsString());
        // The selected city's details are kept in the "ngc_select_city" preferences under
        // CityService.COLUMN_DATA.
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("ngc_select_city", 0).getString(CityService.COLUMN_DATA, null));

        // the next start goes straight to the tab host
        Activity again = Screens.start(launchIntent());
        // Once the guide has been seen, the splash finishes at once and starts the tab host
        // directly.
        assertTrue(again.isFinishing());
        assertEquals(CActivityGroup.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** The bottom buttons switch the tabs and their selected state; "预约" opens the booking screen. */
    @Test
    public void bottomButtonsSwitchTabs() {
        // signIn sets no hair length or birthday, which keeps the mine tab's red point showing
        // until that tab is opened.
        signIn("ja-a1-tabs", "13700000103", 0);
        Activity group = Screens.launch();
        assertTrue(group instanceof CActivityGroup);
        View home = group.findViewById(R.id.actg_iv_home_layout);
        View designer = group.findViewById(R.id.actg_iv_designer_layout);
        View bbs = group.findViewById(R.id.actg_iv_bbs_layout);
        View mine = group.findViewById(R.id.actg_iv_mine_layout);
        // The tab host opens on the home tab with its button selected.
        assertEquals(HomeActivity.class.getName(), tabActivity(group));
        assertTrue(home.isSelected());

        designer.performClick();
        assertEquals(CActivityGroup.PAGE_HARIDRESS, tabHost(group).getCurrentTab());
        assertEquals(HomeHairdresserListActivity.class.getName(), tabActivity(group));
        assertTrue(designer.isSelected());
        assertFalse(home.isSelected());
        // The designer tab's activity is created and shown to check that it starts without
        // finishing.
        Activity designerTab = Screens.showCurrentTab((ActivityGroup) group, tabHost(group));
        assertFalse(designerTab.isFinishing());

        bbs.performClick();
        assertEquals(BBSActivity.class.getName(), tabActivity(group));
        assertTrue(bbs.isSelected());
        assertFalse(designer.isSelected());

        View redPoint = group.findViewById(R.id.red_point);
        assertEquals(View.VISIBLE, redPoint.getVisibility()); // the profile lacks hair length and birthday
        mine.performClick();
        assertEquals(MyCenterActivity.class.getName(), tabActivity(group));
        assertTrue(mine.isSelected());
        assertEquals(View.GONE, redPoint.getVisibility());

        // Clearing the started-activity queue makes the next read return the booking intent rather
        // than one left over from the tab switches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        group.findViewById(R.id.actg_iv_booking_layout).performClick();
        assertEquals(BookingActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The booking button starts an activity but leaves the tab host on the mine tab.
        assertEquals(CActivityGroup.PAGE_MINE, tabHost(group).getCurrentTab());

        home.performClick();
        assertEquals(CActivityGroup.PAGE_HOME, tabHost(group).getCurrentTab());
        assertTrue(home.isSelected());
        assertFalse(mine.isSelected());
    }

    /** A tab switch asks the server for the unread count; the home bar's badge shows it. */
    @Test
    public void unreadBadgeShowsTheServersCount() {
        signIn("ja-a1-badge", "13700000101", 3);
        Activity group = Screens.launch();
        // The badge lives in the home tab's activity, so that activity is created first.
        Activity home = Screens.showCurrentTab((ActivityGroup) group, tabHost(group));
        TextView badge = (TextView) home.findViewById(R.id.message_count_text);

        // Clicking the home button again counts as a tab switch, which is what asks the server for
        // the count.
        group.findViewById(R.id.actg_iv_home_layout).performClick();
        Screens.awaitNetwork();
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // the customer reads the messages on the server; the next tab switch clears the badge
        synchronized (server()) {
            // Only this customer's messages are marked read; messages of other customers in the
            // same array stay as they are.
            for (JsonElement m : server().getAsJsonArray("imMessages")) {
                JsonObject message = m.getAsJsonObject();
                if ("ja-a1-badge".equals(message.get("customerId").getAsString())) message.addProperty("read", true);
            }
        }
        group.findViewById(R.id.actg_iv_home_layout).performClick();
        Screens.awaitNetwork();
        assertEquals("0", badge.getText().toString());
        // A count of 0 is still written as "0", but the badge becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** On start a signed-in device posts its push token, which the server keeps with the mobile. */
    @Test
    public void startPostsThePushToken() {
        signIn("ja-a1-push", "13700000102", 0);
        // The push registration id is set before launch so the start-up has a token to post.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).setRegistrationId("ja-device-token-1");
        try {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6)); // the device has been up for a while
            Screens.launch();
            JsonObject device = null;
            synchronized (server()) {
                // Scans every stored device and keeps the last one whose token matches.
                for (JsonElement d : server().getAsJsonArray("pushDevices")) {
                    if ("ja-device-token-1".equals(d.getAsJsonObject().get("deviceToken").getAsString())) {
                        device = d.getAsJsonObject();
                    }
                }
            }
            assertNotNull(device);
            // The post carries the alias "customer", the system "Android", and the signed-in
            // customer's mobile and id.
            assertEquals("customer", device.get("alias").getAsString());
            assertEquals("Android", device.get("system").getAsString());
            assertEquals("13700000102", device.get("mobile").getAsString());
            assertEquals("ja-a1-push", device.get("customerId").getAsString());
        } finally {
            // Clearing the id in finally keeps later tests from posting this token.
            PushAgent.getInstance(RuntimeEnvironment.getApplication()).setRegistrationId("");
        }
    }

    /** A newer version on the server prompts at start; "更新" without a download URL opens the market. */
    @Test
    public void newerVersionOnServerPromptsUpdate() {
        String seedVersion;
        synchronized (server()) {
            // The seed version is saved so the finally block can put it back.
            seedVersion = serverAppUpdate().get("version").getAsString();
            // 2.28.0 is newer than the app's 1.0.0 (see updatePromptRules), so the start-up check
            // prompts.
            serverAppUpdate().addProperty("version", "2.28.0");
        }
        Activity group = null;
        try {
            group = Screens.launch();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals("最新版本为2.28.0", shadowOf(dialog).getTitle().toString());
            assertEquals("修复已知问题，提升稳定性", shadowOf(dialog).getMessage().toString());
            // The cancel button shows because this update is not forced.
            assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the dismissal and the started activity take effect.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            Intent market = Screens.nextStarted();
            // With no download URL in the config, confirming opens the app's store page by its
            // package id.
            assertEquals("market://details?id=com.fenrenix.salon.app", market.getDataString());
        } finally {
            synchronized (server()) {
                serverAppUpdate().addProperty("version", seedVersion);
            }
            if (group != null) {
                // After the server's version is restored, refetching the config puts the app's
                // stored copy back too; the call needs an activity, so it runs only when launch
                // succeeded.
                SalonLoading.getInstance().getAppConfig(group, null);
                Screens.awaitNetwork();
            }
        }
    }

    /**
     * The seed's version is older than the app's (no prompt); "更新" downloads from the
     * config's downUrl; an answered prompt waits for the interval; a forced one has no cancel and stays up.
     */
    @Test
    public void updatePromptRules() {
        Activity group = Screens.launch();
        // The app reports 1.0.0 and the seed's version is not newer, so isNeedUpdate is false and
        // no dialog appears.
        assertEquals("1.0.0", AppUpdateUtils.instance().version());
        assertFalse(AppUpdateUtils.instance().isNeedUpdate());
        assertNull(ShadowDialog.getLatestDialog());

        // The appUpdate value is itself a JSON string nested inside the config, which is why its
        // quotes are escaped twice; its version 3.0 is newer than 1.0.0.
        AppConfigUtils.instance().update("{\"appUpdate\":\"{\\\"version\\\":\\\"3.0\\\",\\\"downUrl\\\":\\\"dl.salon.example/app.apk\\\"}\"}");
        try {
            // checkUpdate is called directly with the config just set, rather than through a fresh
            // start.
            AppUpdateUtils.instance().checkUpdate(group);
            AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
            first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(FileDownloadService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://dl.salon.example/app.apk", download.getStringExtra("url"));
            // Answering the prompt records the time under "show_update_dialog_time", which
            // suppresses the next check below.
            assertTrue(PreferencesUtils.getLong(group, "show_update_dialog_time") > 0);
            // After the reset, getLatestDialog stays null unless a new dialog is shown.
            ShadowDialog.reset();
            AppUpdateUtils.instance().checkUpdate(group);
            assertNull(ShadowDialog.getLatestDialog()); // within the week's interval

            // This config has no downUrl and sets forceUpdate; a forced update is prompted even
            // though the interval just suppressed the unforced one.
            AppConfigUtils.instance().update("{\"appUpdate\":\"{\\\"version\\\":\\\"3.0\\\",\\\"forceUpdate\\\":true}\"}");
            AppUpdateUtils.instance().checkUpdate(group);
            AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(forced.isShowing());
            assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // a forced update can't be closed
        } finally {
            // Refetches the server's config so the local copy no longer holds the forced update.
            SalonLoading.getInstance().getAppConfig(group, null);
            Screens.awaitNetwork();
        }
    }

    /** Stopping an update download that is still running removes it from the system's downloads. */
    @Test
    public void stoppingADownloadCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built and created directly; Robolectric only records startService
        // intents, so each recorded intent is passed to onStartCommand by hand with rising start
        // ids 1 and 2.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.class).create().get();
        // Requests the file for Wi-Fi only, into the public downloads directory as app.apk.
        FileDownloadService.startDownload(app, "http://dl.salon.example/app.apk", Environment.DIRECTORY_DOWNLOADS, "app.apk", DownloadManager.Request.NETWORK_WIFI);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        DownloadManager downloads = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Stopping uses the same URL as the start, which is how the service finds the download to
        // remove.
        FileDownloadService.stopDownload(app, "http://dl.salon.example/app.apk");
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    /**
     * The home bar's city opens the server's city list; choosing 杭州 (no service) switches the
     * city, fetches its config and leads to the unopened home.
     */
    @Test
    public void chooseCityFromHomeBar() {
        Activity group = Screens.launch();
        Activity home = Screens.showCurrentTab((ActivityGroup) group, tabHost(group));
        // The start-up config for the default city has a splash display name, which the end of the
        // test expects to be gone.
        assertNotNull(AppConfigUtils.instance().getValue("splash", new JsonObject()).get("displayName"));
        // The home bar shows the current city's name, 上海, and tapping it opens the city list.
        click(home, "上海");
        Intent listIntent = Screens.nextStarted();
        assertEquals(CityListFragment.class.getName(), Screens.fragmentOf(listIntent));

        Activity list = Screens.start(listIntent);
        // The list loads from the server, so it is laid out tall to bind all its rows.
        List<String> rows = layOutTall(list.findViewById(R.id.recycler_view));
        // 杭州 appears exactly once, so the list does not repeat a city across its sections.
        assertEquals(1, Collections.frequency(rows, "杭州"));
        assertTrue(rows.containsAll(Arrays.asList("正在定位", "上海", "杭州", "即将开通")));
        click(list, "杭州");

        // 杭州 has city id 2 and its isOpenService is not 1.
        assertEquals(2, Salon.instance().cityService().cityId());
        assertFalse(Salon.instance().cityService().isOpenService());
        // Both the tab host and the list finish, so back does not return to the old city's
        // screens.
        assertTrue(group.isFinishing());
        assertTrue(list.isFinishing());
        assertEquals(UnOpenedHomeListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // the config was fetched again for the new city, which has no splash
        assertNull(AppConfigUtils.instance().getValue("splash", new JsonObject()).get("displayName"));
    }

    /** A start in a city without service asks for a city first; choosing 上海 opens the tabs. */
    @Test
    public void startInCityWithoutServiceAsksForCity() {
        // Storing 杭州 as the selected city before launch makes the start land on the city list
        // instead of the tabs.
        Salon.instance().cityService().update(serverCity("杭州"));
        Activity list = Screens.launch();
        assertEquals(CityListFragment.class.getName(), Screens.fragmentOf(list.getIntent()));
        layOutTall(list.findViewById(R.id.recycler_view));
        click(list, "上海");
        assertTrue(Salon.instance().cityService().isOpenService());
        Intent home = Screens.nextStarted();
        assertEquals(CActivityGroup.class.getName(), home.getComponent().getClassName());
        Activity group = Screens.start(home);
        // The tab host's main layout shows and opens on the home tab.
        assertEquals(View.VISIBLE, group.findViewById(R.id.act_cmain_ll).getVisibility());
        assertEquals(HomeActivity.class.getName(), tabActivity(group));
    }

    /** Only a new cityId tells the listeners; only isOpenService 1 counts as open; the home page follows it. */
    @Test
    public void citySwitchRules() {
        CityService cities = Salon.instance().cityService();
        // A one-element array so the anonymous listener can change the count.
        final int[] changes = {0};
        cities.addListener(new CityService.CityListener() {
            @Override
            public void onCityChanged(CityService cityService) {
                changes[0]++;
            }
        });
        // 上海 is already selected when the listener is added, so storing it again is no change.
        cities.update(serverCity("上海"));
        assertEquals(0, changes[0]);
        cities.update(serverCity("杭州"));
        assertEquals(1, changes[0]);
        assertEquals("杭州", cities.name());
        assertFalse(cities.isOpenService());
        // With a city whose service is not open, the home page is the unopened list.
        JumpUtils.jump2HomePage(RuntimeEnvironment.getApplication());
        assertEquals(UnOpenedHomeListActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // Updating with an empty object leaves the stored city id at 2.
        cities.update("{}");
        assertEquals(2, cities.cityId());
        // The replace relies on Gson writing the field without spaces; isOpenService 2 counts as
        // not open.
        cities.update(serverCity("上海").replace("\"isOpenService\":1", "\"isOpenService\":2"));
        assertFalse(cities.isOpenService());
        cities.update(serverCity("上海"));
        JumpUtils.jump2HomePage(RuntimeEnvironment.getApplication());
        Intent home = Screens.nextStarted();
        assertEquals(CActivityGroup.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing tab host to the front and closes the
        // activities above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * A start in 杭州 (no service) leads through the city list to its home: the city's articles,
     * page by page; an article opens its web page.
     */
    @Test
    public void unopenedHomeListsTheCitysArticles() {
        // From 杭州 the launch opens the city list; choosing 杭州 there keeps the city and opens its
        // unopened home.
        Salon.instance().cityService().update(serverCity("杭州"));
        Activity list = Screens.launch();
        layOutTall(list.findViewById(R.id.recycler_view));
        click(list, "杭州");
        Activity unopened = Screens.start(Screens.nextStarted());
        assertTrue(unopened instanceof UnOpenedHomeListActivity);
        List<String> texts = Screens.texts(unopened.getWindow().getDecorView());
        // The header shows the coming-soon notice and the city name.
        assertTrue(texts.toString(), texts.contains("即将开业,敬请期待"));
        assertTrue(texts.toString(), texts.contains("杭州"));

        List<String> rows = layOutTall(unopened.findViewById(R.id.recycler_view));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("敬请期待", "三款简单编发", "按发质来选")));
        // Only articles of the selected city are listed.
        assertFalse(rows.contains("清爽又显脸小")); // Shanghai's news are not shown here

        click(unopened, "敬请期待");
        Intent web = Screens.nextStarted();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // The article's link reaches the web screen as its "url" extra.
        assertEquals("http://www.salon.example/ngcmweb/ad/ad-unopen-1", web.getStringExtra("url"));
    }

    /**
     * The bar's "mine" opens the customer's page and the market entry the community; the
     * bar's city leads back to an open city's tabs.
     */
    @Test
    public void unopenedHomeBarAndMarket() {
        // A signed-in customer gives the mine page a mobile to show.
        signIn("ja-a4-mine", "13700000104", 0);
        Salon.instance().cityService().update(serverCity("杭州"));
        // With 杭州 selected, jump2HomePage starts the unopened home directly, without the city
        // list.
        JumpUtils.jump2HomePage(RuntimeEnvironment.getApplication());
        Activity unopened = Screens.start(Screens.nextStarted());

        // The bar's mine button is found by its "mine" tag, not by an id.
        unopened.getWindow().getDecorView().findViewWithTag("mine").performClick();
        Intent mine = Screens.nextStarted();
        assertEquals(UnOpenedMyCenterActivity.class.getName(), mine.getComponent().getClassName());
        Activity mineScreen = Screens.start(mine);
        List<String> mineTexts = Screens.texts(mineScreen.getWindow().getDecorView());
        // The mobile is shown with its middle four digits masked.
        assertTrue(mineTexts.toString(), mineTexts.contains("137****0104"));

        unopened.findViewById(R.id.bbs_market).performClick();
        Intent market = Screens.nextStarted();
        assertEquals(UnopenedBBSTabFragment.class.getName(), Screens.fragmentOf(market));
        // The community page opens and stays up.
        assertFalse(Screens.start(market).isFinishing());

        click(unopened, "杭州");
        Intent listIntent = Screens.nextStarted();
        assertEquals(CityListFragment.class.getName(), Screens.fragmentOf(listIntent));
        Activity list = Screens.start(listIntent);
        layOutTall(list.findViewById(R.id.recycler_view));
        click(list, "上海");
        // Choosing an open city finishes the unopened home and starts the tab host.
        assertTrue(unopened.isFinishing());
        assertEquals(CActivityGroup.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
