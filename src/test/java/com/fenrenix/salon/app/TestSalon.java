package com.fenrenix.salon.app;

import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.stubserver.StubServer;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * The app as tests and the start command run it: the project's Salon, with its debug domain
 * setting (prefs "domain_config", the keys DomainSwitch reads) pointed at the stand-in API server
 * before the app starts. One server serves every test of a run. After each test its screens'
 * windows are closed, so that the timers they leave running (banners, code countdowns) lay out
 * none of them while the next test starts.
 */
public class TestSalon extends Salon implements TestLifecycleApplication {

    public static StubServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) server = StubServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String base = server.baseUrl();
        getSharedPreferences("domain_config", MODE_PRIVATE).edit()
                .putString("http://api.salon.example/salon", base + "/salon")
                .putString("http://api.salon.example/bbs", base + "/bbs")
                .putString("http://www.salon.example/ngcmweb", base + "/ngcmweb")
                .putString("http://m.salon.example", base + "/m")
                .putString("http://www.salon-web.example", base + "/salon-web")
                .putString("http://www.salon.example/web", base + "/web")
                .putString("disable_https", "1")
                .commit();
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                windows.removeView(root, true);
            }
        }
    }
}
