package com.fenrenix.salon.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.guidance.GuidanceFragment;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.fenrenix.salon.app.base.Salon;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

/** Drives screens the way the app opens them, and waits for the stand-in server's answers. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until no OkHttp call is left and its answers have been delivered. */
    public static void awaitNetwork() {
        Dispatcher dispatcher = OkHttpUtils.instance().okHttpClient().dispatcher();
        long end = System.nanoTime() + 10_000_000_000L;
        int quiet = 0;
        while (System.nanoTime() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the manifest's launcher activity and follows the screens it opens, as a user does: on
     * the first run it pages the guide to its end, taps its go button and hands the guide's result
     * back to the splash. Returns the first screen that stays.
     */
    public static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launch);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (!activity.isFinishing() && next != null
                && GuidanceFragment.class.getName().equals(next.getStringExtra(DSFragmentLoaderActivity.EXTRA_FRAGMENT_CLASS_NAME))) {
            Activity guide = startNext();
            ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            guide.findViewById(R.id.go).performClick();
            shadowOf(activity).receiveResult(next, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
            awaitNetwork();
        }
        while (activity.isFinishing()) {
            activity = startNext();
        }
        return activity;
    }

    /** The intent of the activity that the app has just asked to start. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        return intent;
    }

    /** Starts the activity that the app has just asked to start, as the system would. */
    public static Activity startNext() {
        return start(nextStarted());
    }

    /** The fragment class that an intent for DSFragmentLoaderActivity shows. */
    public static String fragmentOf(Intent intent) {
        return intent.getStringExtra(DSFragmentLoaderActivity.EXTRA_FRAGMENT_CLASS_NAME);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            awaitNetwork();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric's TabHost keeps its tabs but starts no tab activity. This does what the system's
     * LocalActivityManager does for the current tab of an ActivityGroup: starts the tab's intent and
     * puts the activity's window into the tab content.
     */
    public static Activity showCurrentTab(ActivityGroup group, TabHost tabHost) {
        TabHost.TabSpec spec = ((ShadowTabHost) org.robolectric.shadow.api.Shadow.extract(tabHost)).getCurrentTabSpec();
        Intent intent = shadowOf(spec).getContentAsIntent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity tab = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
            ViewGroup content = tabHost.getTabContentView();
            content.removeAllViews();
            content.addView(tab.getWindow().getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            awaitNetwork();
            return tab;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds the customer to the stand-in with a session of token "token-<id>" and secret key "secret-<id>". */
    public static void addCustomer(JsonObject customer) {
        String id = customer.get("id").getAsString();
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            data.getAsJsonArray("customers").add(customer);
            JsonObject session = new JsonObject();
            session.addProperty("token", "token-" + id);
            session.addProperty("secretkey", "secret-" + id);
            session.addProperty("customerId", id);
            data.getAsJsonArray("sessions").add(session);
        }
    }

    /** A customer of its own with a session on the stand-in, logged in as the login screens store it. */
    public static String logIn(String id, int sex) {
        JsonObject customer = new JsonObject();
        customer.addProperty("id", id);
        customer.addProperty("nick", id);
        customer.addProperty("sex", sex);
        addCustomer(customer);
        Salon.instance().accountService().update("{\"id\":\"" + id + "\",\"token\":\"token-" + id
                + "\",\"secretkey\":\"secret-" + id + "\",\"sex\":" + sex + "}");
        return id;
    }

    /** The rows of a list, laid out tall enough that every row is bound. */
    public static List<View> rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The list's first row after its headers as the screen shows it at the display's size: drawn, with a height, on the screen. */
    public static View firstShownRow(Activity activity, ListView list) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("no row drawn in a list " + list.getHeight() + " px high");
        int[] at = new int[2];
        row.getLocationInWindow(at);
        if (row.getHeight() <= 0 || at[1] < 0 || at[1] >= height) {
            throw new AssertionError("the first row is " + row.getHeight() + " px high at y " + at[1]);
        }
        return row;
    }

    /** The root view of the pop-up window holding a view with that id, or null when none is shown. */
    public static View popup(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            if (root != activity.getWindow().getDecorView() && root.findViewById(id) != null) return root;
        }
        return null;
    }

    /** Taps the shown text under a view as a user does: on the nearest view that reacts to a tap. */
    public static void tapText(View root, String text) {
        View view = shownText(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + texts(root));
        tapOn(view);
    }

    /** Taps a view as a user does: on it or, when it does not react itself, on the nearest parent that does. */
    public static void tapOn(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        awaitNetwork();
    }

    private static View shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under a view, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
