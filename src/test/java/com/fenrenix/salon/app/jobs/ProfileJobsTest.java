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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.base.ui.BaseWebActivity;
import com.evraria.salon.base.ui.ParseQRUrlActivity;
import com.evraria.salon.base.ui.QRScanActivity;
import com.evraria.salon.bbs.fragment.BBSUserInfoFragment;
import com.evraria.salon.bbs.fragment.ChangeNameFragment;
import com.evraria.salon.bbs.fragment.CommunityIconFragment;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.home.MyCenterFragmentV2;
import com.evraria.salon.mine.fragment.CustomerFaceJobHairFragment;
import com.evraria.salon.mine.fragment.CustomerInfoFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.mine.fragment.QRLoginResultFragment;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.user.fragment.CustomerCompleteInfoFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.evraria.salonlibrary.widget.PickerView;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;
import com.fenrenix.salon.app.customer.ui.activity.more.CusEditNickActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.Random;

/**
 * Completing the profile, editing it and logging out, the community identity and scanning a QR code, driven
 * from the screens the app opens, against the stand-in API server, plus the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static final Random RANDOM = new Random();

    /** A new number logs in, the server says improve, the three steps save sex, hair, face, job and birthday. */
    @Test
    public void completeProfileAfterSignUp() {
        String mobile = newMobile();
        FragmentActivity login = (FragmentActivity) Screens.start(fragmentIntent(FastLoginFragment.class));
        View loginView = fragment(login).getView();
        ((BasicEditItem) loginView.findViewById(R.id.login_mobile)).getEditText().setText(mobile);
        click(loginView, R.id.login_get_code);
        String code = TestSalon.server.lastCode(mobile);
        assertNotNull("the server sent no code", code);
        ((BasicEditItem) loginView.findViewById(R.id.login_code)).getEditText().setText(code);
        click(loginView, R.id.login);

        FragmentActivity wizard = (FragmentActivity) startLaidOut(nextStarted(CustomerCompleteInfoFragment.class.getName()));
        View page = fragment(wizard).getView();
        View next = page.findViewById(R.id.next_btn);
        assertFalse(next.isEnabled());

        ViewGroup[] steps = pagerPages(wizard);
        clickTag(steps[0], R.id.top_content, "女");
        clickTag(steps[0], R.id.bottom_content, "长发");
        assertTrue(next.isEnabled());
        next.performClick();
        settle();
        clickTag(steps[1], R.id.top_content, "方脸");
        clickTag(steps[1], R.id.bottom_content, "学生");
        next.performClick();
        settle();
        assertEquals("保存", ((TextView) next).getText().toString());
        // The birthday step opens the date picker; confirm the date it offers.
        PopupWindow picker = latestPopup();
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        click(picker.getContentView(), R.id.confirm_txt);
        settle();
        assertTrue(next.isEnabled());
        next.performClick();
        Screens.awaitNetwork();

        assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(wizard.isFinishing());
        JsonObject customer = customerByMobile(mobile);
        assertEquals(1, customer.get("sex").getAsInt());
        assertEquals("3", customer.getAsJsonObject("hairLength").get("key").getAsString());
        assertEquals("2", customer.getAsJsonObject("faceType").get("key").getAsString());
        assertEquals("1", customer.getAsJsonObject("career").get("key").getAsString());
        assertEquals(birthday.get(Calendar.YEAR), customer.get("birthYear").getAsInt());
        assertEquals(birthday.get(Calendar.MONTH) + 1, customer.get("birthMonth").getAsInt());
        assertEquals(1, accounts().sex());
    }

    /** The first step cannot be left before both sex and hair length are picked. */
    @Test
    public void nextNeedsSexAndHairLength() {
        signIn(newMobile());
        FragmentActivity wizard = (FragmentActivity) startLaidOut(fragmentIntent(CustomerCompleteInfoFragment.class));
        View page = fragment(wizard).getView();
        ViewGroup[] steps = pagerPages(wizard);
        clickTag(steps[0], R.id.top_content, "男");
        assertFalse(page.findViewById(R.id.next_btn).isEnabled());
        clickTag(steps[0], R.id.bottom_content, "短发");
        assertTrue(page.findViewById(R.id.next_btn).isEnabled());
    }

    /** Mine header → 个人资料; change the booking name and the face type, then log out. */
    @Test
    public void editProfileAndLogOut() {
        String mobile = newMobile();
        signIn(mobile);
        Activity mine = openMineTab();
        click(mineHeader(mine), R.id.customer_login_layout);
        FragmentActivity info = (FragmentActivity) startFragmentScreen(CustomerInfoFragment.class);
        View infoView = fragment(info).getView();

        // Booking name
        String nick = "林" + mobile.substring(8);
        click(infoView, R.id.nick_basicitem);
        FragmentActivity changeName = (FragmentActivity) startFragmentScreen(ChangeNameFragment.class);
        View nameView = fragment(changeName).getView();
        ((EditText) nameView.findViewById(R.id.nick)).setText(nick);
        click(nameView, R.id.sure_btn);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(changeName.isFinishing());
        assertEquals(nick, customerByMobile(mobile).get("nick").getAsString());
        assertTrue(Screens.texts(infoView).contains(nick));

        // Face type
        click(infoView, R.id.face_basicitem);
        FragmentActivity face = (FragmentActivity) startFragmentScreen(CustomerFaceJobHairFragment.class);
        View faceView = fragment(face).getView();
        clickTag((ViewGroup) faceView, R.id.tag_layout, "瓜子脸");
        click(faceView, R.id.commit_btn);
        assertTrue(face.isFinishing());
        assertEquals("3", customerByMobile(mobile).getAsJsonObject("faceType").get("key").getAsString());
        assertTrue(Screens.texts(infoView).contains("瓜子脸"));

        // Log out
        click(infoView, R.id.login_out);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.awaitNetwork();
        assertTrue(info.isFinishing());
        assertFalse(Salon.instance().isLogined());
        assertEquals("", accounts().token());
    }

    /** Logging out clears the stored account, token included, also for a new AccountService. */
    @Test
    public void logoutClearsStoredToken() {
        logIn("c1001", "seed-token-c1001");
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("seed-token-c1001", new AccountService(app).token());
        accounts().logout();
        assertEquals("", accounts().token());
        AccountService reread = new AccountService(app);
        assertEquals("", reread.token());
        assertFalse(reread.isLogined());
        assertFalse(app.getSharedPreferences("ngc_user_account", Context.MODE_PRIVATE).contains(AccountService.COLUMN_PROFILE));
    }

    /** A session the server does not know (401) logs the app out with its message. */
    @Test
    public void unknownSessionLogsOut() {
        logIn("c1001", "seed-token-c1001");
        accounts().putValue("token", "revoked-" + RANDOM.nextInt(100000));
        Screens.start(fragmentIntent(CustomerInfoFragment.class));
        assertFalse(Salon.instance().isLogined());
        assertEquals("", accounts().token());
        assertTrue(ShadowToast.showedToast("帐号登录失效，请重新登录!"));
    }

    /** The booking name is cut to 12 characters with the app's message, and that is what is saved. */
    @Test
    public void bookingNameIsCutTo12() {
        String mobile = newMobile();
        signIn(mobile);
        FragmentActivity changeName = (FragmentActivity) Screens.start(fragmentIntent(ChangeNameFragment.class));
        View nameView = fragment(changeName).getView();
        EditText field = (EditText) nameView.findViewById(R.id.nick);
        field.setText("一二三四五六七八九十一二三四");
        assertEquals("最多可输入12个字！", ShadowToast.getTextOfLatestToast());
        assertEquals(12, field.getText().length());
        click(nameView, R.id.sure_btn);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("一二三四五六七八九十一二", customerByMobile(mobile).get("nick").getAsString());
        field.setText("  一二三四五六七八九十一二三四"); // the leading spaces count as nothing: the last two go
        assertEquals("  一二三四五六七八九十一二", field.getText().toString());
    }

    /** Posting without a community identity opens 社区资料完善; pick a system avatar, a nickname and a sex. */
    @Test
    public void communityIdentity() {
        String mobile = newMobile();
        signIn(mobile);
        Activity bbs = openTab(R.id.actg_iv_bbs_layout);
        View post = bbs.getWindow().getDecorView().findViewWithTag("send_bbs_post");
        assertNotNull("no post button on the BBS tab", post);
        post.performClick();
        FragmentActivity identity = (FragmentActivity) startFragmentScreen(BBSUserInfoFragment.class);
        View identityView = fragment(identity).getView();

        // Avatar: the menu's third entry, the system icons
        click(identityView, R.id.community_icon_layout);
        chooseMenu(2);
        FragmentActivity icons = (FragmentActivity) startFragmentScreen(CommunityIconFragment.class);
        GridView grid = (GridView) fragment(icons).getView().findViewById(R.id.system_icon_grid);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        Screens.awaitNetwork();
        assertTrue(icons.isFinishing());
        assertEquals("sys-head-3", customerByMobile(mobile).get("icon").getAsString());

        // Nickname
        String nickName = "剪发达人" + mobile.substring(7);
        click(identityView, R.id.community_nick_item);
        Activity edit = startScreen(CusEditNickActivity.class);
        ((EditText) edit.findViewById(R.id.act_nick_et)).setText(nickName);
        edit.findViewById(R.id.common_title_layout_right).performClick();
        Screens.awaitNetwork();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(nickName, customerByMobile(mobile).get("nickName").getAsString());
        assertTrue(Screens.texts(identityView).contains(nickName));

        // Sex: turn the wheel to 男 and confirm
        click(identityView, R.id.community_sex_item);
        PopupWindow sexPicker = latestPopup();
        ((PickerView) sexPicker.getContentView().findViewById(R.id.pick_view)).setSelectedIndex(1);
        click(sexPicker.getContentView(), R.id.confirm_txt);
        Screens.awaitNetwork();
        assertEquals(2, customerByMobile(mobile).get("sex").getAsInt());
        assertTrue(Screens.texts(identityView).contains("男"));

        // Save
        identity.getWindow().getDecorView().findViewWithTag("communityinfo").performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(identity.isFinishing());
        assertTrue(accounts().checkBbsInfo());
    }

    /** A community nickname another customer holds is refused with the server's message. */
    @Test
    public void takenNicknameIsRefused() {
        signIn(newMobile());
        String taken = customer("c1001").get("nickName").getAsString();
        assertFalse(taken.isEmpty());
        Activity edit = Screens.start(new Intent(RuntimeEnvironment.getApplication(), CusEditNickActivity.class));
        ((EditText) edit.findViewById(R.id.act_nick_et)).setText(taken);
        edit.findViewById(R.id.common_title_layout_right).performClick();
        Screens.awaitNetwork();
        assertEquals("该昵称已被使用", ShadowToast.getTextOfLatestToast());
        assertEquals("", accounts().bbsNickName());
    }

    /** Saving 社区资料完善 needs an avatar first. */
    @Test
    public void saveNeedsAvatar() {
        signIn(newMobile());
        FragmentActivity identity = (FragmentActivity) Screens.start(fragmentIntent(BBSUserInfoFragment.class));
        identity.getWindow().getDecorView().findViewWithTag("communityinfo").performClick();
        assertEquals("请选择您的头像", ShadowToast.getTextOfLatestToast());
        assertFalse(identity.isFinishing());
    }

    /** Mine header QR icon → scan a shop-device code → 确认登录 → the server marks the device login as this customer's. */
    @Test
    public void scanShopLoginCode() {
        logIn("c1001", "seed-token-c1001");
        Activity mine = openMineTab();
        click(mineHeader(mine), R.id.qr);
        scan("ngc://login?sid=S1-PAD-0001");
        FragmentActivity confirm = (FragmentActivity) startFragmentScreen(QRLoginResultFragment.class);
        click(fragment(confirm).getView(), R.id.login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        synchronized (TestSalon.server.data()) {
            JsonObject login = find("qrLogins", "sid", "S1-PAD-0001");
            assertEquals("c1001", login.get("customerId").getAsString());
        }
    }

    /** A scanned sharenanguache:// link opens its page through JumpUtils. */
    @Test
    public void scanAppLinkOpensPage() {
        logIn("c1001", "seed-token-c1001");
        Activity mine = openMineTab();
        click(mineHeader(mine), R.id.qr);
        scan("sharenanguache://page/schemepage=hairdresserlist");
        FragmentActivity page = (FragmentActivity) startFragmentScreen(HairdresserListFragment.class);
        assertTrue(fragment(page) instanceof HairdresserListFragment);
    }

    /** A scanned link to the app's own mobile site opens inside the app, without asking. */
    @Test
    public void scanOwnSiteLinkOpensInApp() {
        Intent scanner = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class);
        scanner.setData(Uri.parse("http://m.salon.example/event/1"));
        Screens.start(scanner);
        assertTrue(startScreen(ParseQRUrlActivity.class).isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        Intent web = nextStarted(BaseWebActivity.class.getName());
        assertEquals("http://m.salon.example/event/1", web.getStringExtra("url"));
    }

    /** A login code the server does not know is refused with its message. */
    @Test
    public void unknownLoginCodeIsRefused() {
        logIn("c1001", "seed-token-c1001");
        Intent scanner = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class);
        scanner.setData(Uri.parse("ngc://login?sid=NO-SUCH-DEVICE"));
        Screens.start(scanner);
        startScreen(ParseQRUrlActivity.class);
        FragmentActivity confirm = (FragmentActivity) startFragmentScreen(QRLoginResultFragment.class);
        click(fragment(confirm).getView(), R.id.login);
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
    }

    /** Any other web address, a "salon" host under another domain too, opens in the browser only after the user agrees. */
    @Test
    public void foreignUrlAsksFirst() {
        Intent scanner = new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class);
        scanner.setData(Uri.parse("http://m.salon.org/menu"));
        Screens.start(scanner);
        startScreen(ParseQRUrlActivity.class);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(shadowOf(ask).getMessage().toString().contains("http://m.salon.org/menu"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.salon.org/menu", browser.getDataString());
    }

    // ------------------------------------------------------------------ helpers

    private static AccountService accounts() {
        return Salon.instance().accountService();
    }

    /** A mobile no customer has yet. */
    private static String newMobile() {
        while (true) {
            String mobile = "139" + String.format("%08d", RANDOM.nextInt(100000000));
            if (customerByMobile(mobile) == null) return mobile;
        }
    }

    /** Stores the account as the app does after a login (FastLoginFragment: the whole login body). */
    private static void logIn(String customerId, String token) {
        JsonObject account;
        synchronized (TestSalon.server.data()) {
            account = find("customers", "id", customerId).deepCopy();
            account.addProperty("secretkey", find("sessions", "token", token).get("secretkey").getAsString());
        }
        account.remove("password");
        account.remove("wxOpenId");
        account.addProperty("token", token);
        accounts().update(account.toString());
    }

    /** Logs in through the stand-in: a code for the mobile, then POST /api/fast/login; stores the body. */
    private static void signIn(String mobile) {
        http("GET", "/salon/api/fast/commValidCode?type=3&mobile=" + mobile, null);
        String body = http("POST", "/salon/api/fast/login",
                "{\"mobile\":\"" + mobile + "\",\"validcode\":\"" + TestSalon.server.lastCode(mobile) + "\"}");
        accounts().update(body);
        assertTrue(Salon.instance().isLogined());
    }

    private static String http(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestSalon.server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
            }
            assertEquals(path, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject find(String list, String field, String value) {
        for (JsonElement e : TestSalon.server.data().getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    private static JsonObject customer(String id) {
        synchronized (TestSalon.server.data()) {
            return find("customers", "id", id).deepCopy();
        }
    }

    private static JsonObject customerByMobile(String mobile) {
        synchronized (TestSalon.server.data()) {
            JsonObject c = find("customers", "mobile", mobile);
            return c == null ? null : c.deepCopy();
        }
    }

    private static Intent fragmentIntent(Class<? extends com.evraria.salonlibrary.ui.NGCFragment> cls) {
        return DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), cls, null);
    }

    private static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Starts the screen the app asked for last that shows the fragment class (via DSFragmentLoaderActivity). */
    private static Activity startFragmentScreen(Class<?> fragmentClass) {
        Intent intent = nextStarted(fragmentClass.getName());
        return Screens.start(intent);
    }

    /**
     * Starts a screen whose answer must find its first layout done, as on a device: there the launch
     * and the first frame come before any network answer is handled. The stand-in handles requests
     * under the lock of its data, so holding it keeps the answers back until the window is laid out.
     */
    @SuppressWarnings("unchecked")
    private static Activity startLaidOut(Intent intent) {
        Activity activity;
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            synchronized (TestSalon.server.data()) {
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Screens.awaitNetwork();
        return activity;
    }

    private static Activity startScreen(Class<? extends Activity> cls) {
        return Screens.start(nextStarted(cls.getName()));
    }

    /** Takes started intents until one names the class (as component or loaded fragment). */
    private static Intent nextStarted(String className) {
        StringBuilder seen = new StringBuilder();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String fragment = intent.getStringExtra(DSFragmentLoaderActivity.EXTRA_FRAGMENT_CLASS_NAME);
            String component = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (className.equals(fragment) || className.equals(component)) return intent;
            seen.append(' ').append(fragment != null ? fragment : component != null ? component : intent.toString());
        }
        throw new AssertionError("not started: " + className + "; started:" + seen);
    }

    /** The home screen (SplashActivity starts CActivityGroup with no extras) with the tab of the button shown. */
    private static Activity openTab(int buttonId) {
        ActivityGroup group = (ActivityGroup) Screens.start(new Intent(RuntimeEnvironment.getApplication(), CActivityGroup.class));
        group.findViewById(buttonId).performClick();
        return Screens.showCurrentTab(group, (TabHost) group.findViewById(R.id.tabhost));
    }

    private static Activity openMineTab() {
        return openTab(R.id.actg_iv_mine_layout);
    }

    /** The Mine page's header (MyCenterUserAndCardView, a header of its list). */
    private static View mineHeader(Activity mine) {
        Fragment page = fragment((FragmentActivity) mine);
        assertTrue(page instanceof MyCenterFragmentV2);
        try {
            Field field = MyCenterFragmentV2.class.getDeclaredField("myCenterUserAndCardView");
            field.setAccessible(true);
            return (View) field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The QR icon has started the scanner; the camera stand-in decodes the data Uri of its intent.
     * Follows ParseQRUrlActivity to the screen it opens.
     */
    private static void scan(String text) {
        Intent scanner = nextStarted(QRScanActivity.class.getName());
        scanner.setData(Uri.parse(text));
        Screens.start(scanner);
        Activity parse = startScreen(ParseQRUrlActivity.class);
        assertTrue(parse.isFinishing());
    }

    private static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    /** Clicks the tag showing the text in the TagFlowLayout with the id. */
    static void clickTag(ViewGroup root, int layoutId, String text) {
        ViewGroup tags = (ViewGroup) root.findViewById(layoutId);
        assertNotNull(tags);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (Screens.texts(tags.getChildAt(i)).contains(text)) {
                tags.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tag " + text + " in " + Screens.texts(tags));
    }

    /** The wizard's step pages in order: the views of the three step fragments its pager has added. */
    private static ViewGroup[] pagerPages(FragmentActivity host) {
        ViewGroup[] pages = new ViewGroup[3];
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            String name = f.getClass().getSimpleName();
            if (name.equals("CustomerCompleteInfoOneFragment")) pages[0] = (ViewGroup) f.getView();
            if (name.equals("CustomerCompleteInfoTwoFragment")) pages[1] = (ViewGroup) f.getView();
            if (name.equals("CustomerCompleteInfoThreeFragment")) pages[2] = (ViewGroup) f.getView();
        }
        for (ViewGroup p : pages) assertNotNull("step page not created", p);
        return pages;
    }

    static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Picks an entry of the AlertMenuDialog menu shown last. */
    static void chooseMenu(int position) {
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Runs the main looper for a second: popups slide and report at the end of their animation. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.awaitNetwork();
    }
}
