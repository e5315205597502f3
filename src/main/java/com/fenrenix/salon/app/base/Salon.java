/*
 * After the library's own start, onCreate does four things in order: it sets the static screen and
 * directory values, builds and installs the shared OkHttp client, registers the hybrid handlers by
 * name, and sets the push click handler. The static fields are only filled there, so code that
 * reads them relies on the application having been created. The account, city and location
 * services are built on their first request, and the same object is returned afterwards.
 */
package com.fenrenix.salon.app.base;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.evraria.salon.hybrid.GetAppInfoHandler;
import com.evraria.salon.hybrid.LoginHandler;
import com.evraria.salon.hybrid.PreDealGroupOrderHandler;
import com.evraria.salon.hybrid.ShareHandler;
import com.evraria.salon.location.LocationService;
import com.evraria.salon.okhttp.CommonParamsInterceptor;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.service.impl.CityService;
import com.evraria.salon.umeng.UMsgClickCallback;
import com.evraria.salon.util.DomainSwitch;
import com.evraria.salonlibrary.SalonApplication;
import com.evraria.salonlibrary.hybrid.DSHybridHandlerFactory;
import com.evraria.salonlibrary.okhttp.OkHttpUtils;
import com.evraria.salonlibrary.okhttp.interceptor.CacheInterceptor;
import com.evraria.salonlibrary.okhttp.interceptor.HttpsInterceptor;
import com.fenrenix.salon.app.net.SalonLoading;
import com.fenrenix.salon.app.net.SalonRequest;
import com.umeng.message.PushAgent;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;

/**
 * The application: holds the account, city and location services and sets up what the screens
 * expect at start (the OkHttp client with the app's interceptors, the hybrid handlers, the
 * static screen and file values).
 */
public class Salon extends SalonApplication {

    public static float screenWidthScale = 1f;
    public static DisplayMetrics displayMetrics;
    public static String FILE_HOME;
    public static String FILE_SAVE;
    public static int app_type;
    public static String shopId;

    public boolean hacCheckCity;

    private AccountService accountService;
    private CityService cityService;
    private LocationService locationService;

    public static Salon instance() {
        return (Salon) SalonApplication.instance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        displayMetrics = getResources().getDisplayMetrics();
        // The scale is the screen width over 720 pixels: a 1080-pixel-wide screen gives 1.5 and a
        // 720-pixel one gives 1.
        screenWidthScale = displayMetrics.widthPixels / 720f;
        // Both paths end with a separator, so a file name can be appended directly.
        FILE_HOME = dir("home");
        FILE_SAVE = dir("save");

        OkHttpClient.Builder builder = OkHttpUtils.defaultOkHttpClientBuilder()
                // The domain setting rewrites the http bases first; https then applies to the result.
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new HttpsInterceptor(DomainSwitch.instance().disableHttps()))
                .addInterceptor(new CacheInterceptor())
                .addInterceptor(SalonRequest.COOKIE_INTERCEPTOR);
        // The proxy setting has the form host:port; "proxyhost:8080" gives an HTTP proxy at
        // proxyhost, port 8080. A setting that is empty or has no colon leaves the client without
        // a proxy.
        String proxy = DomainSwitch.instance().getProxy();
        if (!TextUtils.isEmpty(proxy) && proxy.contains(":")) {
            String[] hostPort = proxy.split(":");
            builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1].trim()))));
        }
        // The client is installed only after the proxy is applied, so requests through the
        // installed client use the proxy too.
        OkHttpUtils.initClient(builder.build());

        DSHybridHandlerFactory.addHybridHandler("getAppInfo", GetAppInfoHandler.class);
        DSHybridHandlerFactory.addHybridHandler("login", LoginHandler.class);
        DSHybridHandlerFactory.addHybridHandler("preDealGroupOrder", PreDealGroupOrderHandler.class);
        DSHybridHandlerFactory.addHybridHandler("share", ShareHandler.class);

        PushAgent.getInstance(this).setNotificationClickHandler(new UMsgClickCallback());
    }

    /**
     * The app went to the background: the request statistics gathered so far are reported.
     */
    @Override
    public void onApplicationPause() {
        super.onApplicationPause();
        SalonLoading.getInstance().reportC2cData(null);
    }

    private String dir(String name) {
        // getExternalFilesDir returns null when external storage is not available; the internal
        // files directory is used then.
        File base = getExternalFilesDir(null);
        File dir = new File(base != null ? base : getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public AccountService accountService() {
        // Created on first call and kept for later calls.
        if (accountService == null) accountService = new AccountService(this);
        return accountService;
    }

    public CityService cityService() {
        if (cityService == null) cityService = new CityService(this);
        return cityService;
    }

    public LocationService locationService() {
        if (locationService == null) locationService = new LocationService(this);
        return locationService;
    }

    public boolean isLogined() {
        return accountService().isLogined();
    }

    /**
     * The static form goes through instance(), so it needs the application object to exist.
     */
    public static boolean isLogin() {
        return instance().isLogined();
    }
}
