package com.fenrenix.salon.app;

import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.stubserver.StubServer;

import java.io.IOException;

/**
 * The app as tests and the start command run it: the project's Salon, with its debug domain
 * setting (prefs "domain_config", the keys DomainSwitch reads) pointed at the stand-in API server
 * before the app starts. One server serves every test of a run.
 */
public class TestSalon extends Salon {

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
}
