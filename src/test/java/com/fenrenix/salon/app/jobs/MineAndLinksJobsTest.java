package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.base.ui.BaseWebActivity;
import com.evraria.salon.base.ui.DebugPanelActivity;
import com.evraria.salon.bizutils.FrgConfigUtils;
import com.evraria.salon.home.view.MyCenterBlockView;
import com.evraria.salon.home.view.MyCenterGridItemView;
import com.evraria.salon.home.view.MyCenterItemView;
import com.evraria.salon.home.view.MyCenterNoticeBlockView;
import com.evraria.salon.home.view.MyCenterOrderGridView;
import com.evraria.salon.user.activity.AboutActivity;
import com.evraria.salon.util.DomainSwitch;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The Mine page and the screens its links open, More, About, the debug panel, feedback, web pages. */
@RunWith(RobolectricTestRunner.class)
public class MineAndLinksJobsTest {

    /** The Mine tab shows the seed's entries with the customer's counts; each entry opens its screen. */
    @Test
    public void minePageShowsTheSeedsEntriesAndEachOpensItsScreen() {
        Screens.logIn("jj-j1", 1);
        // Two of the three coupons have status 0, so the grid shows 2张. The one card gives 1张, and
        // the balance of 120 shows as ￥120.00.
        add("customerCoupons", "{customerCouponId:'jj-j1-cc1',couponId:'cp1',customerId:'jj-j1',status:0}",
                "{customerCouponId:'jj-j1-cc2',couponId:'cp2',customerId:'jj-j1',status:0}",
                "{customerCouponId:'jj-j1-cc3',couponId:'cp1',customerId:'jj-j1',status:1}");
        add("cards", "{cardId:'jj-j1-card',customerId:'jj-j1',cardStatus:1}");
        add("wallets", "{customerId:'jj-j1',balance:120,giftAmount:30}");
        // One order with status 1 gives 待消费 1, and one with status 2 and evaluationStatus 0 gives
        // 待评价 1.
        add("orders", "{id:'jj-j1-o1',customerId:'jj-j1',status:1}", "{id:'jj-j1-o2',customerId:'jj-j1',status:2,evaluationStatus:0}");

        RecyclerView page = minePage();
        assertEquals(Arrays.asList("余额", "￥120.00", "优惠券", "2张", "次卡", "1张"), Screens.texts(page.findViewById(R.id.grid_view)));
        assertEquals(Arrays.asList("预约券", "1张待使用"), Screens.texts(child(page, MyCenterNoticeBlockView.class)));
        assertEquals(Arrays.asList("待消费", "1", "待评价", "1", "退款/售后", "全部订单"), Screens.texts(child(page, MyCenterOrderGridView.class)));
        assertEquals(Arrays.asList("套餐订单", "套餐优惠", "次卡更划算", "价目表", "快剪门店", "十分钟快剪", "开具发票",
                "我的收藏", "我的帖子", "我的提问", "消息中心",
                "模特招募", "免费体验新发型", "消费者保障", "意见反馈", "联系客服", "9:00-21:00", "更多"), blockTexts(page));

        List<String> opened = new ArrayList<>();
        // Entries are clicked in drawing order, so the expected list below follows the page from
        // top to bottom.
        for (View entry : entries(page)) {
            String title = ((TextView) entry.findViewById(R.id.title)).getText().toString();
            entry.performClick();
            // Contact opens a menu first, and its entry 0 dials, which yields a tel: intent with
            // no component.
            if ("联系客服".equals(title)) ProfileJobsTest.chooseMenu(0); // 呼叫
            opened.add(title + "=" + opened(Screens.nextStarted()));
        }
        // The #1 to #3 suffixes come from each intent's tab extra, so the three order cells open
        // the same fragment on different tabs.
        assertEquals(Arrays.asList("余额=MyBalanceActivity", "优惠券=MyCouponAndDealCouponTabFragment", "次卡=MyCardTabFragment",
                "预约券=BookingTicketsFragment", "待消费=OrderAndDealOrderTabFragment#1", "待评价=OrderAndDealOrderTabFragment#2",
                "退款/售后=OrderAndDealOrderTabFragment#3", "全部订单=OrderAndDealOrderTabFragment",
                "套餐订单=OrderAndDealOrderTabFragment", "套餐优惠=DealGroupListFragment", "价目表=PriceMenuFragment",
                "快剪门店=QCShopListFragment", "开具发票=InvoiceCategoryFragment", "我的收藏=MyCollectionFragment",
                "我的帖子=MyPostFragment", "我的提问=MyQuestionListFragment", "消息中心=IMSessionListFragment",
                "模特招募=BaseWebActivity", "消费者保障=BaseWebActivity", "意见反馈=CustomerAdviceFragment",
                "联系客服=tel:4000000000", "更多=UserMoreFragment"), opened);
    }

    /** More opens the shop map, the market page, the tips page (served by the stand-in), About, and the invoice screen after a login. */
    @Test
    public void moreOpensItsScreensAndTheInvoiceAfterLogin() throws Exception {
        View more = openEntry(minePage(), "更多").getWindow().getDecorView();
        String[] opened = new String[5];
        int[] ids = {R.id.shops_address, R.id.give_score, R.id.warm_tip, R.id.about_us, R.id.invoice};
        // opened and ids share index i, and for the tips entry the url extra is appended after a
        // space.
        for (int i = 0; i < ids.length; i++) {
            more.findViewById(ids[i]).performClick();
            Intent intent = Screens.nextStarted();
            opened[i] = opened(intent) + (intent.hasExtra("url") ? " " + intent.getStringExtra("url") : "");
        }
        assertEquals(Arrays.asList("ShopsInMapActivity", "market://details?id=com.fenrenix.salon.app",
                "BaseWebFragment http://www.salon-web.example/web/static/remind/views/remind.html", "AboutActivity", "FastLoginFragment"), Arrays.asList(opened));
        // Opening the tips page again and fetching its URL checks that the server really serves
        // it.
        more.findViewById(R.id.warm_tip).performClick();
        assertTrue(page(Screens.startNext()).contains("<h1>温馨提示</h1>"));
        // Before login, the invoice entry led to FastLoginFragment; after login, the same click
        // opens the invoice screen.
        Screens.logIn("jj-j2", 1);
        more.findViewById(R.id.invoice).performClick();
        assertEquals("InvoiceCategoryFragment", opened(Screens.nextStarted()));
    }

    /** About shows the server's texts, dials its service number, and its version opens the debug panel. */
    @Test
    public void aboutShowsTheServersTextsCallsTheServiceAndOpensTheDebugPanel() {
        Activity about = about();
        List<String> texts = new ArrayList<>();
        // Texts are collected view by view in this order, so the expected list pairs one text with
        // each view.
        for (int id : new int[]{R.id.txt_phone, R.id.txt_version, R.id.txt_copy1, R.id.txt_copy2}) texts.addAll(Screens.texts(about.findViewById(id)));
        assertEquals(Arrays.asList("4000001234", "V2.27.3(81f0b80c)", "Copyright © 2015-2024 Salon", "示例美业服务有限公司 版权所有"), texts);
        about.findViewById(R.id.txt_phone).performClick();
        ProfileJobsTest.chooseMenu(0); // 呼叫
        assertEquals("tel:4000001234", opened(Screens.nextStarted()));
        about.findViewById(R.id.txt_version).performClick();
        assertEquals("DebugPanelActivity", opened(Screens.nextStarted()));
    }

    /** The debug panel's API base is saved to domain_config and used from the next start. */
    @Test
    public void debugPanelsApiBaseIsUsedFromTheNextStart() throws Exception {
        StubServer other = StubServer.start();
        try {
            synchronized (other.data()) {
                // Only the second server's phone number changes, so the About screen shows which
                // server answered.
                other.data().getAsJsonObject("about").addProperty("phone", "4000009999");
            }
            // DomainSwitch must be rebuilt so it reads domain_config before the panel opens.
            newProcess();
            about().findViewById(R.id.txt_version).performClick();
            // The panel is built from the started intent so its lifecycle can be driven by hand
            // below.
            ActivityController<DebugPanelActivity> panel = Robolectric.buildActivity(DebugPanelActivity.class, Screens.nextStarted()).setup();
            EditText api = (EditText) panel.get().findViewById(R.id.txt_api_url);
            assertEquals(TestSalon.server.baseUrl() + "/salon", api.getText().toString());
            api.setText("127.0.0.1:" + other.port() + "/salon/");
            // Tearing the panel down is what stores the entry: it is saved in domain_config under
            // the default API base. The entered host:port/salon/ comes back as other.baseUrl() +
            // "/salon", so the trailing slash is dropped.
            panel.pause().stop().destroy();
            assertEquals(other.baseUrl() + "/salon", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("domain_config", 0).getString("http://api.salon.example/salon", null));

            newProcess();
            Activity about = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
            // The phone number 4000009999 can only come from the second server, which proves the
            // saved base is used.
            assertEquals("4000009999", ((TextView) about.findViewById(R.id.txt_phone)).getText().toString());
        } finally {
            other.stop();
            // This resets DomainSwitch again so later tests do not keep an instance pointed at the
            // stopped server.
            newProcess();
        }
    }

    /** A screenshot on the Mine page offers share or feedback; the feedback with the shot is saved on the server. */
    @Test
    public void screenshotFeedbackIsUploadedAndSaved() throws Exception {
        Screens.logIn("jj-j4", 1);
        minePage();
        // The app reacts to the media store change by starting its screenshot preview.
        takeScreenshot();

        Intent preview = Screens.nextStarted();
        assertEquals("ScreenShotActivity", opened(preview));
        Screens.start(preview).findViewById(R.id.share_img).performClick();
        Intent share = Screens.nextStarted();
        assertEquals(Intent.ACTION_SEND + " image/*", share.getAction() + " " + share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The same preview intent starts a fresh screen, because the first one went on to share.
        Activity screenShot = Screens.start(preview); // a second look: this time the shot goes with feedback
        screenShot.findViewById(R.id.feed_back).performClick();
        Activity advice = Screens.startNext();
        assertTrue(screenShot.isFinishing());
        ((EditText) advice.findViewById(R.id.advice_message)).setText("截图里的按钮点不动");
        advice.getWindow().getDecorView().findViewWithTag("commit").performClick();
        // The shot is uploaded off the main thread, so a single looper idle is not enough.
        awaitUntil(advice::isFinishing);

        JsonObject feedback = last("feedbacks");
        assertEquals("jj-j4", feedback.get("customerId").getAsString());
        assertEquals("截图里的按钮点不动", feedback.get("content").getAsString());
        String image = feedback.getAsJsonArray("imgs").get(0).getAsString();
        BufferedImage served = ImageIO.read(new URL(TestSalon.server.baseUrl() + "/salon/api/pub/img/" + image));
        // 40 × 60 = 2400 pixels, matching the image written in takeScreenshot, so the served image
        // is the uploaded shot.
        assertEquals("the shot as uploaded", 40 * 60, served.getWidth() * served.getHeight());
    }

    /** A web page from the Mine page gets the stand-in's address and its parameters; its bridge and links work. */
    @Test
    public void webPageIsRewrittenAndItsBridgeCallsAreHandled() throws Exception {
        Screens.logIn("jj-j5", 1);
        FragmentActivity web = (FragmentActivity) openEntry(minePage(), "模特招募");
        WebView webView = (WebView) web.findViewById(com.evraria.salonlibrary.R.id.ds_webview);
        // The entry's address is rewritten to the test server's base, with ver and cityid
        // appended.
        assertEquals(TestSalon.server.baseUrl() + "/m/static/modelrecruitment.html?ver=2.27.3&cityid=1", shadowOf(webView).getLastLoadedUrl());
        String html = page(web);
        Matcher bridge = Pattern.compile("href=\"(ngcjs://[^\"]+)\"").matcher(html);
        assertTrue(html, bridge.find());

        // The link is taken from an HTML attribute, so &amp; is turned back into & before the
        // call.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, bridge.group(1).replace("&amp;", "&"));
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-up bridge answers through a javascript: URL carrying the logged-in user's
        // token.
        assertEquals("javascript:onSignUp({\"token\":\"token-jj-j5\"});", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sharenanguache://page/hairdresserList");
        assertEquals("HairdresserListFragment", opened(Screens.nextStarted()));
    }

    /** Every bridge method is registered (the library's five, Salon's four); each call reaches its handler. */
    @Test
    public void bridgeCallsReachTheirHandlers() {
        Screens.logIn("jj-bridge", 1);
        Activity web = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("url", "http://www.salon.example/ngcmweb/static/consumer-protection.html"));
        WebView webView = (WebView) web.findViewById(com.evraria.salonlibrary.R.id.ds_webview);
        for (String method : new String[]{"showToast", "closePage", "setTitle", "sendBroadcast", "hasFunc", "getAppInfo", "login", "share", "preDealGroupOrder"}) {
            // hasFunc reports each of the nine names through the has callback.
            assertEquals("javascript:has({\"" + method + "\":true});", bridge(webView, "hasFunc", "{\"funcName\":\"" + method + "\"}"));
        }
        // The regex checks that ver and userid both appear in the info object, in that order.
        assertTrue(bridge(webView, "getAppInfo", "{}").matches("javascript:has\\(\\{.*\"ver\":\"2.27.3\".*\"userid\":\"jj-bridge\".*"));
        bridge(webView, "setTitle", "{\"title\":\"消费保障说明\"}");
        assertTrue(Screens.texts(web.getWindow().getDecorView()).contains("消费保障说明"));
        bridge(webView, "showToast", "{\"msg\":\"已提交\"}");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        bridge(webView, "closePage", "{}");
        assertTrue(web.isFinishing());
    }

    /** Every schemepage key of the seed's links opens a screen (mapping or ngcar:// filter); every mapping names a fragment. */
    @Test
    public void everySeedPageKeyIsMappedToARealFragment() throws Exception {
        Properties mapping = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("fragmentMapping.txt")) {
            mapping.load(in);
        }
        for (String key : mapping.stringPropertyNames()) {
            // Class.forName throws if a mapped class is missing, and the check also requires an
            // NGCFragment subclass.
            assertTrue(key, NGCFragment.class.isAssignableFrom(Class.forName(mapping.getProperty(key))));
        }
        Matcher keys;
        synchronized (TestSalon.server.data()) {
            // The whole seed is searched as text, so keys nested anywhere in the data are found.
            // The string is built under the lock, and the later find calls run on that copy.
            keys = Pattern.compile("schemepage=(\\w+)").matcher(TestSalon.server.data().toString());
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        while (keys.find()) {
            String key = keys.group(1);
            boolean filtered = pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ngcar://" + key)), 0) != null;
            assertTrue(key, filtered || FrgConfigUtils.instance().findFragmentCls(key) != null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Adds items (lenient JSON) to a collection of the stand-in's state, making the collection when it has none. */
    private static void add(String collection, String... items) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            if (!data.has(collection)) data.add(collection, new JsonArray());
            // Each item is parsed separately, so one malformed string throws before the rest are
            // added.
            for (String item : items) data.getAsJsonArray(collection).add(JsonParser.parseString(item));
        }
    }

    /** The Mine page's entry with that title, tapped, and the screen it opened. */
    private static Activity openEntry(RecyclerView page, String title) {
        for (View entry : entries(page)) {
            if (title.equals(((TextView) entry.findViewById(R.id.title)).getText().toString())) {
                entry.performClick();
                return Screens.startNext();
            }
        }
        // Reaching here means no entry's title matched, spaces and case included.
        throw new AssertionError("no entry " + title);
    }

    /** About, as the user reaches it: Mine → 更多 → 关于我们. */
    private static Activity about() {
        // More's entry is found by its title, then About is opened by its id on that screen.
        openEntry(minePage(), "更多").findViewById(R.id.about_us).performClick();
        return Screens.startNext();
    }

    /** What a new process has: no DomainSwitch yet, so it loads domain_config again (Robolectric keeps statics between tests). */
    private static void newProcess() {
        // Setting the private static field by reflection drops the singleton, so the next use
        // builds it anew.
        ReflectionHelpers.setStaticField(DomainSwitch.class, "_instance", null);
    }

    /** The system saves a screenshot: the media store gets a new image and tells its observers. */
    private static void takeScreenshot() throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_20240601.png");
        image.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/Screenshots/");
        image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The inserted row is read back to learn the file path the store gave it in the DATA
        // column.
        try (Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), null, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(row.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
            // The store gives only a path, so its folders may not exist yet.
            file.getParentFile().mkdirs();
            // A 40 × 60 image is written; the feedback test checks this size on the server.
            ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        // Observers are told about the whole images collection, then the main looper is idled so
        // their handlers run.
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls the bridge (ngcjs://_?method=&args=&callback=has); returns what the WebView loaded last. */
    private static String bridge(WebView webView, String method, String args) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "ngcjs://_?method=" + method + "&args=" + Uri.encode(args) + "&callback=has");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The page that a web screen's WebView loaded last, as the server answers it. */
    static String page(Activity web) throws Exception {
        String url = shadowOf((WebView) web.findViewById(com.evraria.salonlibrary.R.id.ds_webview)).getLastLoadedUrl();
        // The page is fetched again over HTTP, not read out of the WebView, so it shows what the
        // server sends.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (work on background threads included). */
    private static void awaitUntil(BooleanSupplier condition) throws InterruptedException {
        // This runs up to 500 rounds of network wait plus 20 ms, and the final assert reports the
        // condition if it never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Screens.awaitNetwork();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the last stored item; the collection must exist and be non-empty.
     */
    private static JsonObject last(String collection) {
        synchronized (TestSalon.server.data()) {
            JsonArray items = TestSalon.server.data().getAsJsonArray(collection);
            return items.get(items.size() - 1).getAsJsonObject();
        }
    }

    /** The Mine tab as the launcher's tab bar opens it, its list laid out tall enough that every block is bound. */
    private static RecyclerView minePage() {
        Activity group = Screens.launch();
        // The Mine tab is clicked first so showCurrentTab returns Mine's activity.
        group.findViewById(R.id.actg_iv_mine_layout).performClick();
        Activity mine = Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_view);
        for (int pass = 0; pass < 3; pass++) { // binding the list's loading row asks for the page
            if (pass > 0) Screens.awaitNetwork();
            // The list is laid out 720 wide and 20000 tall, so every block fits and is bound
            // rather than recycled off screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 20000);
        }
        // Starts caused by building the page are cleared, so nextStarted in a test sees only its
        // own clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return list;
    }

    /**
     * Returns the first bound direct child of that class, or fails the test.
     */
    private static View child(RecyclerView list, Class<? extends View> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) return list.getChildAt(i);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> blockTexts(RecyclerView list) {
        // Texts of every block view are joined in child order, which is why the expected list runs
        // across blocks.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof MyCenterBlockView) texts.addAll(Screens.texts(list.getChildAt(i)));
        }
        return texts;
    }

    /** The page's entries (grid cells and rows) in drawing order. */
    private static List<View> entries(View root) {
        List<View> found = new ArrayList<>();
        // Recursion stops at an entry, so nested views inside a cell are never counted as entries.
        if (root instanceof MyCenterGridItemView || root instanceof MyCenterItemView) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(entries(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** What a started intent shows: its fragment or activity (with the tab asked for), or its data. */
    private static String opened(Intent intent) {
        String name = Screens.fragmentOf(intent) != null ? Screens.fragmentOf(intent)
                : intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        String tab = intent.getStringExtra("tab");
        // A fragment name wins over the component, and the data string is used only when neither
        // exists. For example, ...OrderAndDealOrderTabFragment with tab 1 becomes
        // OrderAndDealOrderTabFragment#1, and a name with no dot is kept whole because lastIndexOf
        // gives -1.
        return name == null ? intent.getDataString() : name.substring(name.lastIndexOf('.') + 1) + (tab != null ? "#" + tab : "");
    }
}
