/*
 * Sends a download either to the notification-based service or to the progress dialog, depending
 * on the UI type constant, and rejects any other value.
 */
package com.evraria.salonlibrary.download;

import android.app.DownloadManager;
import android.content.Context;

public class FileDownloadHelper {

    public static final int DOWNLOAD_UI_TYPE_NOTIFICATION = 1;
    public static final int DOWNLOAD_UI_TYPE_DIALOG = 2;

    public static void download(Context context, String url, int uiType) {
        // Uses Wi-Fi only by default.
        download(context, url, uiType, DownloadManager.Request.NETWORK_WIFI);
    }

    public static void download(Context context, String url, int uiType, int networkTypes) {
        if (uiType == DOWNLOAD_UI_TYPE_NOTIFICATION) {
            FileDownloadService.startDownload(context, url, networkTypes);
        } else if (uiType == DOWNLOAD_UI_TYPE_DIALOG) {
            FileDownloadDialog.startDownload(context, url, networkTypes);
        } else {
            // Only the two constants above are accepted, and any other value throws immediately to
            // the caller.
            throw new IllegalArgumentException("download ui type is illegal");
        }
    }

}
