/*
 * Runs downloads in a started Service that is driven by intents carrying an action and a URL.
 * Static helpers build start, stop and stop-service intents. onStartCommand dispatches them to
 * start(), stop() or stopAll(), which keep a map of FileDownload instances keyed by URL. Each
 * download opens its file on success through DefaultFileDownloadListener.
 */
package com.evraria.salonlibrary.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public class FileDownloadService extends Service {

    public static final String ACTION_DOWNLOAD_START = "com.xdamon.download.START";

    public static final String ACTION_DOWNLOAD_STOP = "com.xdamon.download.STOP";

    public static final String ACTION_SERVICE_STOP = "com.xdamon.download.service.STOP";

    /**
     * One entry per URL; starting the same URL again replaces the earlier entry in the map.
     */
    private HashMap<String, FileDownload> taskHashMap = new HashMap<>();

    public FileDownloadService() {

    }

    public static void startDownload(Context context, String url, int networkTypes) {
        startDownload(context, url, null, null, networkTypes);
    }

    public static void startDownload(Context context, String url, String saveDir, String fileName, int networkTypes) {
        Intent intent = new Intent(context, FileDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_START);
        intent.putExtra("url", url);
        intent.putExtra("savedir", saveDir);
        intent.putExtra("filename", fileName);
        intent.putExtra("netType", networkTypes);
        context.startService(intent);
    }


    public static void stopDownload(Context context, String url) {
        Intent intent = new Intent(context, FileDownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_STOP);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, FileDownloadService.class);
        intent.setAction(ACTION_SERVICE_STOP);
        // A non-empty placeholder URL is required because onStartCommand throws on an empty one
        // before it checks the action.
        intent.putExtra("url", "stop service");
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("the url is illegal");
        }
        if (ACTION_DOWNLOAD_START.equals(intent.getAction())) {
            // A missing netType extra reads as 0.
            start(url, intent.getStringExtra("savedir"), intent.getStringExtra("filename"), intent.getIntExtra("netType", 0));
        } else if (ACTION_DOWNLOAD_STOP.equals(intent.getAction())) {
            stop(url);
        } else if (ACTION_SERVICE_STOP.equals(intent.getAction())) {
            stopAll();
        }
        // The service is not restarted with a null intent after the process is killed.
        return START_NOT_STICKY;
    }

    private void start(String url, String saveDir, String fileName, int networkTypes) {
        FileDownload download = new FileDownload(this);
        download.setFileUrl(url);
        if (!TextUtils.isEmpty(saveDir)) {
            download.setDestinationInExternalPublicDir(saveDir);
        }
        if (!TextUtils.isEmpty(fileName)) {
            download.setFileName(fileName);
        }
        download.setFileDownloadListener(new DefaultFileDownloadListener(this));
        download.setRequestNetworkTypes(networkTypes).exec();
        // Stored even when exec() failed, in which case cancel() on that entry does nothing.
        taskHashMap.put(url, download);
    }

    private void stop(String url) {
        if (!TextUtils.isEmpty(url) && taskHashMap.containsKey(url)) {
            taskHashMap.remove(url).cancel();
        }
        // The service stops whenever the map is empty, even if the URL was not tracked.
        if (taskHashMap.size() == 0) {
            stopSelf();
        }
    }

    private void stopAll() {
        // Clears the map without calling cancel(), so enqueued downloads are left to
        // DownloadManager.
        taskHashMap.clear();
        stopSelf();
    }

    /**
     * 根据url查找task
     */
    private FileDownload findTask(String url) {
        for (String key : taskHashMap.keySet()) {
            if (url.equals(key)) {
                return taskHashMap.get(key);
            }
        }
        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and getService() gives callers direct access to this
        // instance.
        return new DownloadBinder();
    }

    /**
     * service binder
     */
    public class DownloadBinder extends Binder {

        public FileDownloadService getService() {
            return FileDownloadService.this;
        }

    }

}
