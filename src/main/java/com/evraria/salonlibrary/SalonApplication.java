/*
 * An Application subclass that stores itself as a static singleton and, in onCreate, sets the log
 * level, the preferences name, a 40 MB file cache and the image loader. It also raises app-wide
 * start, resume, pause and stop events from activity counts. Activities report creation and resume
 * directly, which raises the counts at once. Destruction and pause are decremented later through a
 * main-thread handler, and the pause decrement is delayed a further 100 ms so that moving between
 * activities does not look like a pause.
 */
package com.evraria.salonlibrary;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDexApplication;

import com.anupcowkur.reservoir.Reservoir;
import com.evraria.salonlibrary.util.AuthImageDownloader;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.PreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class SalonApplication extends MultiDexApplication {
    private static SalonApplication _salon_appliation_instance;

    public SalonApplication() {
        // The instance is stored in the constructor, so instance() is non-null from the moment the
        // framework creates the application, before onCreate.
        SalonApplication._salon_appliation_instance = this;
    }

    public static SalonApplication instance() {
        return _salon_appliation_instance;
    }

    private static int activeCounter = 0;
    private static int liveCounter = 0;

    /**
     * Message 1 marks a destroy and fires onApplicationStop when the live count reaches zero.
     * Message 2 marks a pause and is resent as message 3 after 100 ms, and message 3 fires
     * onApplicationPause when the active count reaches zero. For example, if A pauses and B
     * resumes within 100 ms, the count goes from 1 to 2 and then back to 1, so no pause is
     * reported.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (--liveCounter == 0) {
                    instance().onApplicationStop();
                }
            }
            if (msg.what == 2) {
                sendEmptyMessageDelayed(3, 100);
            }
            if (msg.what == 3) {
                if (--activeCounter == 0) {
                    instance().onApplicationPause();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Debuggable builds get the lowest possible log level and all other builds the highest.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.LEVEL = Integer.MIN_VALUE;
        } else {
            Log.LEVEL = Integer.MAX_VALUE;
        }
        Log.toast(this, "app is in debug mode");
        PreferencesUtils.initSharedPreferenceName(getPackageName());
        try {
            // The file cache is 40 MB. If initialization fails, the stack trace is printed and
            // startup continues.
            Reservoir.init(this, 1024 * 1024 * 40);//file cache
        } catch (Exception e) {
            e.printStackTrace();
        }
        initImageLoader();
    }

    public void initImageLoader() {
        // Images are cached under ngc/pic in the app's cache, with a 10 MB LRU memory cache, a 40
        // MB disk size limit and a limit of 100 files. The downloader is given 10 s and 30 s
        // timeouts.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "ngc/pic");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .memoryCacheSize(10 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(40 * 1024 * 1024)
                .diskCacheFileCount(100)
                .imageDownloader(new AuthImageDownloader(this, 10 * 1000, 30 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 计数器维护Home键的监听
     */
    public void activityOnCreate(Activity ctx) {
        // Post-increment, so only the first creation (0 to 1) fires onApplicationStart.
        if (liveCounter++ == 0) {
            instance().onApplicationStart();
        }
    }

    public void activityOnDestory(Activity ctx) {
        // The decrement is posted to the handler rather than done at once.
        handler.sendEmptyMessage(1);
    }

    public void activityOnResume(Activity ctx) {
        // Only the step from 0 to 1 fires onApplicationResume, which happens on the first resume
        // or the first one after a reported pause.
        if (activeCounter++ == 0) {
            instance().onApplicationResume();
        }
    }

    public void activityOnPause(Activity ctx) {
        handler.sendEmptyMessage(2);
    }

    /**
     * These four hooks only log here, and subclasses can override them to react to app-wide
     * events.
     */
    public void onApplicationStart() {
        Log.d("onApplicationStart");
    }

    public void onApplicationResume() {
        Log.d("onApplicationResume");
    }

    public void onApplicationPause() {
        Log.d("onApplicationPause");
    }

    public void onApplicationStop() {
        Log.d("onApplicationStop");
    }
}
