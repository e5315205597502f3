package com.fenrenix.salon.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salonlibrary.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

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

    /** Starts the activity that the app has just asked to start, as the system would. */
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity was started");
        return start(intent);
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
