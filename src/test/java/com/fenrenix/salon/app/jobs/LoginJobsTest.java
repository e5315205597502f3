/*
 * These tests drive the login screens as a user would: they open fragments through
 * DSFragmentLoaderActivity, type into fields and tap only visible, enabled views. After each tap
 * they wait with Screens.awaitNetwork so requests to TestSalon.server have been answered. Intents
 * the app sends are read with nextScreen and started with Screens.start, and child screens such as
 * the captcha and invite code hand their results back through returnResult, as onActivityResult
 * would. Outcomes are checked on both sides: the app's AccountService and the server's customers
 * and sessions, read under the server data's lock.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.mine.fragment.BindMobileFragment;
import com.evraria.salon.mine.fragment.CustomerInfoFragment;
import com.evraria.salon.mine.fragment.CustomerLoginFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.mine.fragment.InviteCodeFragment;
import com.evraria.salon.mine.fragment.RegisterAccountFragment;
import com.evraria.salon.mine.fragment.ResetPassWordFragment;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.user.ImageValidCodeFragment;
import com.evraria.salon.user.activity.ForgetPassWordActivity;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.evraria.salonlibrary.widget.BasicEditItem;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.net.SalonLoading;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Log in with a code (and the image captcha), WeChat login and binding a mobile,
 * password login, register with an invite code, reset the password. Each test uses its own
 * mobiles, as the stand-in server keeps its state for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    // ------------------------------------------------------------------ driving the screens

    /** The "Mine" tab of the group, shown as the bottom bar's button shows it. */
    private static Activity openMineTab() {
        // Launches the main group, taps the bottom bar's Mine button, then asks Screens for the
        // activity now shown inside the tab.
        Activity group = Screens.launch();
        tap(group.findViewById(R.id.actg_iv_mine_layout));
        return Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
    }

    /** The Mine page's list, laid out so that its header is bound. */
    private static RecyclerView mineList(Activity mine) {
        // The list is measured and laid out by hand so its header and rows are bound. Without this
        // they would not be bound, and neither findViewById nor Screens.texts would find their
        // views.
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_view);
        // A 4000-pixel exact height is tall enough to bind the whole list at once at a 720-pixel
        // width.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** A screen opened as the app opens one: DSFragmentLoaderActivity with the fragment's class. */
    static Activity open(Class<? extends NGCFragment> fragment, Bundle args) {
        // Builds the same intent the app builds for a fragment screen and starts it; args may be
        // null when the fragment needs none.
        return Screens.start(DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), fragment, args));
    }

    /** The intent the app has just sent to open a fragment screen, checked for its fragment. */
    static Intent nextScreen(Class<? extends NGCFragment> fragment) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next screen
        // in order; a null result fails with the expected fragment's name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened, expected " + fragment.getSimpleName(), intent);
        assertEquals(fragment.getName(), intent.getStringExtra(DSFragmentLoaderActivity.EXTRA_FRAGMENT_CLASS_NAME));
        return intent;
    }

    private static Fragment fragmentOf(Activity activity) {
        // The loader activity places its fragment in android.R.id.content.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A user's tap: only on a shown, enabled view. */
    static void tap(View view) {
        assertNotNull(view);
        // Walks from the view up through each View parent to the root; any ancestor that is not
        // VISIBLE fails the tap, since a user could not reach the view.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertEquals("view is hidden: " + v, View.VISIBLE, v.getVisibility());
        }
        assertTrue("view is disabled: " + view, view.isEnabled());
        view.performClick();
        // Waits for any request the click sent, so the toasts and server state read next are
        // final.
        Screens.awaitNetwork();
    }

    private static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // BasicEditItem wraps an EditText; other ids are expected to be EditTexts themselves.
        EditText edit = view instanceof BasicEditItem ? ((BasicEditItem) view).getEditText() : (EditText) view;
        edit.setText(text);
        // Idling the main looper runs work posted by text watchers, such as enabling the login
        // button once both fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Returns only the newest toast; an earlier one shown during the same step is not visible
        // here.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A child screen closed with a result: hands it to the screen that opened it, as the system does. */
    static void returnResult(Activity child, Intent request, Activity parent) {
        // The child must have finished itself before its result code and data are delivered to the
        // parent with the original request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The parent may send a request on receiving the result, for example the SMS code after a
        // solved captcha, so this waits for it.
        Screens.awaitNetwork();
    }

    private static AccountService account() {
        return Salon.instance().accountService();
    }

    /** A copy of the server's customer with this mobile, or null. */
    private static JsonObject serverCustomer(String mobile) {
        JsonObject data = TestSalon.server.data();
        // The server thread may change this object while a test reads it, hence the lock. deepCopy
        // keeps later server changes out of the returned customer.
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray("customers")) {
                JsonElement m = e.getAsJsonObject().get("mobile");
                // The mobile field may be absent or JSON null, so both are skipped before
                // comparing.
                if (m != null && !m.isJsonNull() && mobile.equals(m.getAsString())) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** The customer id of a live session token on the server, or null. */
    private static String sessionOwner(String token) {
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray("sessions")) {
                // Returns null once the token's session is gone, which lets a test prove a logout
                // or reset ended it.
                if (token.equals(e.getAsJsonObject().get("token").getAsString())) {
                    return e.getAsJsonObject().get("customerId").getAsString();
                }
            }
        }
        return null;
    }

    /** The image captcha screen the app has just opened: solved, and its result handed back. */
    private static void solveCaptcha(Activity parent, String mobile) {
        // The captcha screen must have been opened for this mobile. The answer typed is the one
        // the server last drew for it, and the result is returned to the parent.
        Intent request = nextScreen(ImageValidCodeFragment.class);
        assertEquals(mobile, request.getStringExtra("phone"));
        Activity captcha = Screens.start(request);
        type(captcha, R.id.code, TestSalon.server.lastCaptcha(mobile));
        tap(captcha.findViewById(R.id.confirm));
        returnResult(captcha, request, parent);
    }

    /** On the quick login screen: number, SMS code from the server, log in. */
    private static void quickLogin(Activity login, String mobile) {
        type(login, R.id.login_mobile, mobile);
        tap(login.findViewById(R.id.login_get_code));
        // Reads the code the server issued for this mobile, so the login uses a real, current
        // code.
        String code = TestSalon.server.lastCode(mobile);
        assertNotNull("no code was sent to " + mobile, code);
        type(login, R.id.login_code, code);
        tap(login.findViewById(R.id.login));
    }

    // ------------------------------------------------------------------ log in with a code

    @Test
    public void quickLoginFromMineHeaderShowsTheCustomer() {
        String mobile = "13977100001";
        Activity mine = openMineTab();
        // The header offers the login entry only while logged out, which the tap below relies on.
        assertFalse(account().isLogined());
        tap(mineList(mine).findViewById(R.id.customer_login_layout));
        Activity login = Screens.start(nextScreen(FastLoginFragment.class));

        type(login, R.id.login_mobile, mobile);
        tap(login.findViewById(R.id.login_get_code));
        assertEquals("验证码已发送，请注意查收", toast());
        type(login, R.id.login_code, TestSalon.server.lastCode(mobile));
        tap(login.findViewById(R.id.login));

        JsonObject customer = serverCustomer(mobile);
        assertNotNull(customer);
        // The app's stored id must match the server's customer, and the stored token must belong
        // to a live session of that customer.
        assertEquals(customer.get("id").getAsString(), account().id());
        assertEquals(customer.get("id").getAsString(), sessionOwner(account().token()));
        assertEquals(mobile, account().mobile());
        assertTrue(login.isFinishing());
        // A new account has no profile yet: the app asks to complete it.
        nextScreen(com.evraria.salon.user.fragment.CustomerCompleteInfoFragment.class);

        List<String> texts = Screens.texts(mineList(mine));
        // The header masks the middle four digits: 13977100001 is shown as 139****0001.
        assertTrue(texts.toString(), texts.contains("139****0001"));
        assertFalse(texts.toString(), texts.contains("点击登录"));
    }

    @Test
    public void secondCodeNeedsTheImageCaptcha() {
        String mobile = "13977100002";
        Activity login = open(FastLoginFragment.class, null);
        type(login, R.id.login_mobile, mobile);
        tap(login.findViewById(R.id.login_get_code));
        String first = TestSalon.server.lastCode(mobile);
        assertNotNull(first);
        // The button counts down 59 s before it can be used again.
        assertFalse(login.findViewById(R.id.login_get_code).isEnabled());
        // Idling sixty seconds runs past the 59-second countdown, re-enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        tap(login.findViewById(R.id.login_get_code));
        // The code is unchanged because a second request first needs the captcha, and no SMS has
        // been sent yet.
        assertEquals(first, TestSalon.server.lastCode(mobile));
        Intent request = nextScreen(ImageValidCodeFragment.class);
        assertEquals(mobile, request.getStringExtra("phone"));
        Activity captcha = Screens.start(request);
        String drawn = TestSalon.server.lastCaptcha(mobile);
        assertNotNull("the captcha image was not loaded", drawn);

        // The "x" prefix guarantees a wrong answer whatever the server drew.
        type(captcha, R.id.code, "x" + drawn);
        tap(captcha.findViewById(R.id.confirm));
        assertEquals("图形验证码错误", toast());
        assertFalse(captcha.isFinishing());
        // After a wrong answer the server draws a new captcha, and only that one is accepted.
        String redrawn = TestSalon.server.lastCaptcha(mobile);
        assertNotNull("no new captcha after a wrong answer", redrawn);

        type(captcha, R.id.code, redrawn);
        tap(captcha.findViewById(R.id.confirm));
        // The captcha screen sets RESULT_OK itself before it is handed back to the login screen.
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());
        returnResult(captcha, request, login);

        String second = TestSalon.server.lastCode(mobile);
        // The solved captcha let the second request through, and it issued a different code.
        assertNotEquals(first, second);
        assertEquals("验证码已发送，请注意查收", toast());
        type(login, R.id.login_code, second);
        tap(login.findViewById(R.id.login));
        assertTrue(account().isLogined());
        assertEquals(mobile, account().mobile());
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() {
        String mobile = "13977100003";
        Activity login = open(FastLoginFragment.class, null);
        type(login, R.id.login_mobile, mobile);
        tap(login.findViewById(R.id.login_get_code));
        String code = TestSalon.server.lastCode(mobile);

        // No code: the login button stays disabled.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        // A single space is enough to enable the button, but the code is still refused.
        type(login, R.id.login_code, " ");
        tap(login.findViewById(R.id.login));
        assertEquals("验证码错误", toast());

        // Picks a six-digit code that differs from the real one: if the server sent 000000 the
        // test uses 111111.
        type(login, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        tap(login.findViewById(R.id.login));
        assertEquals("验证码错误", toast());
        assertFalse(account().isLogined());
        assertFalse(login.isFinishing());

        type(login, R.id.login_code, code);
        tap(login.findViewById(R.id.login));
        assertTrue(account().isLogined());
    }

    @Test
    public void voiceCodeLogsIn() {
        String mobile = "13977100005";
        Activity login = open(FastLoginFragment.class, null);
        type(login, R.id.login_mobile, mobile);
        tap(login.findViewById(R.id.login_get_code));
        String sms = TestSalon.server.lastCode(mobile);
        // The voice option shows once the SMS countdown has run nine seconds.
        assertEquals(View.GONE, login.findViewById(R.id.language_layout).getVisibility());
        // Ten seconds of idling passes the nine-second point at which the voice option appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, login.findViewById(R.id.language_layout).getVisibility());

        tap(login.findViewById(R.id.login_language));
        assertEquals("语音验证码已发送，请注意接听来电", toast());
        assertEquals(View.GONE, login.findViewById(R.id.login_language).getVisibility());
        // The call reads out the code that is still valid.
        assertEquals(sms, TestSalon.server.lastCode(mobile));
        type(login, R.id.login_code, TestSalon.server.lastCode(mobile));
        tap(login.findViewById(R.id.login));
        assertEquals(mobile, account().mobile());
    }

    @Test
    public void tokenIsStoredAndSentOnLaterRequests() {
        String mobile = "13977100004";
        quickLogin(open(FastLoginFragment.class, null), mobile);
        String token = account().token();
        assertFalse(token.isEmpty());
        assertFalse(account().secretkey().isEmpty());
        assertEquals(serverCustomer(mobile).get("id").getAsString(), sessionOwner(token));
        // Kept in the preferences: a new reader of the account sees the same token.
        assertEquals(token, new AccountService(RuntimeEnvironment.getApplication()).token());

        final String[] answer = new String[2];
        // Any started activity serves as the context for the app's request client.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        // The request goes through the app's own client with no explicit credentials; the answer
        // names this mobile only if the stored token identified the customer.
        SalonLoading.getInstance().get(any, "/api/customer/me", null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception e, int status, String body, boolean fromCache) {
                answer[0] = String.valueOf(status);
                answer[1] = body;
            }
        });
        Screens.awaitNetwork();
        // The body is the failure message, so a non-200 answer shows what the server said.
        assertEquals(answer[1], "200", answer[0]);
        assertTrue(answer[1], answer[1].contains("\"mobile\":\"" + mobile + "\""));
    }

    // ------------------------------------------------------------------ WeChat login

    @Test
    public void weChatLoginFailsAndTheLoginScreenStays() {
        Activity login = open(FastLoginFragment.class, null);
        // Tapping the WeChat button goes through the share SDK, which here reports an error that
        // leaves the screen unchanged.
        tap(login.findViewById(R.id.wx_login));
        // The share SDK's stand-in reports a failed sign-in (onError), which the screen ignores.
        assertFalse(login.isFinishing());
        assertFalse(account().isLogined());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A sign-in reported without openid is refused with the app's message.
        ((FastLoginFragment) fragmentOf(login)).onComplete(SHARE_MEDIA.WEIXIN, 0, new HashMap<String, String>());
        assertEquals("微信授权失败", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void unboundWeChatGoesToBindMobile_boundOneLogsIn() {
        Activity login = open(FastLoginFragment.class, null);
        Map<String, String> auth = new HashMap<String, String>();
        auth.put("access_token", "wx-access-b2");
        auth.put("openid", "wx-open-b2-new");
        ((FastLoginFragment) fragmentOf(login)).onComplete(SHARE_MEDIA.WEIXIN, 0, auth);
        Screens.awaitNetwork();
        Intent bind = nextScreen(BindMobileFragment.class);
        assertEquals("wx-open-b2-new", bind.getStringExtra("openid"));
        assertEquals("wx-access-b2", bind.getStringExtra("wxtoken"));
        assertTrue(login.isFinishing());
        assertFalse(account().isLogined());

        Activity login2 = open(FastLoginFragment.class, null);
        // The same map is reused with an openid the server has bound to customer c1001, so this
        // sign-in logs in directly.
        auth.put("openid", "wx-open-lin");
        ((FastLoginFragment) fragmentOf(login2)).onComplete(SHARE_MEDIA.WEIXIN, 0, auth);
        Screens.awaitNetwork();
        assertEquals("c1001", account().id());
        assertTrue(login2.isFinishing());
    }

    @Test
    public void bindMobileAfterWeChatSignIn() {
        String mobile = "13977200001";
        Bundle args = new Bundle();
        args.putString("openid", "wx-open-b2-bind");
        args.putString("wxtoken", "wx-access-b2-bind");
        Activity bind = open(BindMobileFragment.class, args);
        // The title comes from the fragment's getTitle, read through NGCFragment.
        assertEquals("绑定手机号", ((NGCFragment) fragmentOf(bind)).getTitle());

        type(bind, R.id.bind_mobile, mobile);
        tap(bind.findViewById(R.id.bind_get_code));
        assertEquals("验证码已发送，请注意查收", toast());
        type(bind, R.id.bind_code, TestSalon.server.lastCode(mobile));
        tap(bind.findViewById(R.id.sure_btn));

        assertEquals("绑定成功", toast());
        JsonObject customer = serverCustomer(mobile);
        assertNotNull(customer);
        // Binding stores the WeChat openid on the customer created for this mobile, and the app
        // then holds that customer's session.
        assertEquals("wx-open-b2-bind", customer.get("wxOpenId").getAsString());
        assertEquals(customer.get("id").getAsString(), account().id());
        assertEquals(customer.get("id").getAsString(), sessionOwner(account().token()));
        assertTrue(bind.isFinishing());
    }

    // ------------------------------------------------------------------ password login

    @Test
    public void passwordLoginFromTheQuickLoginScreen() {
        Activity fast = open(FastLoginFragment.class, null);
        tap(fast.findViewById(R.id.pwd_login));
        // Choosing password login closes the quick login screen and opens CustomerLoginFragment.
        assertTrue(fast.isFinishing());
        Activity login = Screens.start(nextScreen(CustomerLoginFragment.class));

        type(login, R.id.login_mobile, "13800000001");
        // With only the mobile typed, the login button stays disabled until a password is entered.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        type(login, R.id.login_pwd, "abc123");
        tap(login.findViewById(R.id.login));

        assertEquals("c1001", account().id());
        assertEquals("c1001", sessionOwner(account().token()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = open(CustomerLoginFragment.class, null);
        // This mobile belongs to an existing customer whose password is not abc123, so the server
        // refuses it.
        type(login, R.id.login_mobile, "13800000002");
        type(login, R.id.login_pwd, "abc123");
        tap(login.findViewById(R.id.login));
        assertEquals("手机号或密码错误", toast());
        assertFalse(account().isLogined());
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerWithAnInviteCode() {
        String mobile = "13977400001";
        Activity fast = open(FastLoginFragment.class, null);
        tap(fast.findViewById(R.id.register_new_account));
        Activity register = Screens.start(nextScreen(RegisterAccountFragment.class));

        type(register, R.id.register_mobile, mobile);
        type(register, R.id.register_pwd, "hair2024");
        tap(register.findViewById(R.id.register_get_code));
        assertEquals("验证码已发送，请注意查收", toast());

        // The invite code is entered on its own screen, and its result fills in the register form.
        tap(register.findViewById(R.id.invite_code));
        Intent request = nextScreen(InviteCodeFragment.class);
        Activity invite = Screens.start(request);
        type(invite, R.id.input_text, "LIN001");
        tap(invite.findViewById(R.id.commit));
        returnResult(invite, request, register);

        type(register, R.id.register_code, TestSalon.server.lastCode(mobile));
        tap(register.findViewById(R.id.register));

        assertEquals("注册成功", toast());
        JsonObject customer = serverCustomer(mobile);
        assertNotNull(customer);
        // The server stores the password and referral code exactly as sent.
        assertEquals("hair2024", customer.get("password").getAsString());
        assertEquals("LIN001", customer.get("referralCode").getAsString());
        assertEquals(customer.get("id").getAsString(), account().id());
        assertEquals(customer.get("id").getAsString(), sessionOwner(account().token()));
        assertTrue(register.isFinishing());
        nextScreen(com.evraria.salon.user.fragment.CustomerCompleteInfoFragment.class);
    }

    @Test
    public void registeredMobileOrShortPasswordIsRefused() {
        Activity register = open(RegisterAccountFragment.class, null);
        type(register, R.id.register_mobile, "13800000002");
        tap(register.findViewById(R.id.register_get_code));
        // An already registered mobile gets no code, and the register form stays on screen.
        assertEquals("该手机号已注册，请直接登录", toast());
        assertEquals(View.VISIBLE, register.findViewById(R.id.register_layout).getVisibility());

        type(register, R.id.register_mobile, "13977400002");
        // A three-character password is refused in the app before any request, so no customer is
        // created for the mobile.
        type(register, R.id.register_pwd, "abc");
        type(register, R.id.register_code, "123456");
        tap(register.findViewById(R.id.register));
        assertEquals("请输入6-20位密码", toast());
        assertNull(serverCustomer("13977400002"));
    }

    // ------------------------------------------------------------------ reset the password

    /** Logged in through the quick login screen, then the profile screen from the Mine header. */
    private static Activity openProfile(String mobile) {
        quickLogin(open(FastLoginFragment.class, null), mobile);
        assertTrue(account().isLogined());
        // Drops intents left from the quick login, such as the complete-info screen, so nextScreen
        // reads the profile screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity mine = openMineTab();
        tap(mineList(mine).findViewById(R.id.customer_login_layout));
        return Screens.start(nextScreen(CustomerInfoFragment.class));
    }

    private static Activity openResetPassword(Activity profile) {
        tap(profile.findViewById(R.id.pwd_basicitem));
        return Screens.start(nextScreen(ResetPassWordFragment.class));
    }

    @Test
    public void resetPasswordFromTheProfile() {
        String mobile = "13977500001";
        Activity profile = openProfile(mobile);
        Activity reset = openResetPassword(profile);
        String oldToken = account().token();
        // The subtitle shows the masked mobile the code will go to.
        assertEquals("验证码将发送至139****0001", ((TextView) reset.findViewById(R.id.phone_subtitle)).getText().toString());

        // Kept to prove the reset code is a new one and not the code used for login.
        String loginCode = TestSalon.server.lastCode(mobile);
        // The login used the free code: this one needs the image captcha first.
        tap(reset.findViewById(R.id.get_invalid_code));
        solveCaptcha(reset, mobile);
        String code = TestSalon.server.lastCode(mobile);
        assertNotEquals(loginCode, code);
        type(reset, R.id.invalid_code, code);
        type(reset, R.id.new_pass_word, "salon2024");
        tap(reset.findViewById(R.id.sure_btn));

        assertEquals("密码已重置，请重新登录", toast());
        assertEquals("salon2024", serverCustomer(mobile).get("password").getAsString());
        assertFalse(account().isLogined());
        // The reset ends the old session on the server, and the app logs out.
        assertNull(sessionOwner(oldToken));
        assertTrue(reset.isFinishing());
        assertTrue(profile.isFinishing()); // the profile of the ended account closes

        // The new password logs in.
        Activity login = open(CustomerLoginFragment.class, null);
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_pwd, "salon2024");
        tap(login.findViewById(R.id.login));
        assertEquals(serverCustomer(mobile).get("id").getAsString(), account().id());
    }

    @Test
    public void forgotPasswordFromThePasswordLogin() {
        String mobile = "13977500003";
        quickLogin(open(FastLoginFragment.class, null), mobile);
        account().logout();
        Activity login = open(CustomerLoginFragment.class, null);
        tap(login.findViewById(R.id.forget_password));
        // The forgot-password screen is a plain activity rather than a fragment screen, so it is
        // started by Screens.startNext instead of nextScreen.
        Activity forgot = Screens.startNext();
        assertEquals(ForgetPassWordActivity.class, forgot.getClass());

        type(forgot, R.id.phone_edt, mobile);
        tap(forgot.findViewById(R.id.get_code_txt));
        solveCaptcha(forgot, mobile);
        type(forgot, R.id.code_edit, TestSalon.server.lastCode(mobile));
        type(forgot, R.id.new_pass_word_edit, "salon2025");
        tap(forgot.findViewById(R.id.confim_txt));
        assertEquals("密码已重置，请重新登录", toast());
        assertTrue(forgot.isFinishing());

        // The password login screen stayed open beneath the forgot screen and is reused here.
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_pwd, "salon2025");
        tap(login.findViewById(R.id.login));
        assertEquals(serverCustomer(mobile).get("id").getAsString(), account().id());
    }

    @Test
    public void blankOrWrongCodeIsRefused() {
        String mobile = "13977500002";
        Activity reset = openResetPassword(openProfile(mobile));
        tap(reset.findViewById(R.id.get_invalid_code));
        solveCaptcha(reset, mobile);
        String code = TestSalon.server.lastCode(mobile);

        type(reset, R.id.new_pass_word, "salon2024");
        type(reset, R.id.invalid_code, " ");
        tap(reset.findViewById(R.id.sure_btn));
        assertEquals("请填写验证码", toast());

        type(reset, R.id.invalid_code, code.equals("000000") ? "111111" : "000000");
        tap(reset.findViewById(R.id.sure_btn));
        assertEquals("验证码错误", toast());
        assertTrue(account().isLogined());
        assertFalse(reset.isFinishing());
        // A customer created by code login has an empty password on the server, and it stays empty
        // after both refusals.
        assertEquals("", serverCustomer(mobile).get("password").getAsString());
    }
}
