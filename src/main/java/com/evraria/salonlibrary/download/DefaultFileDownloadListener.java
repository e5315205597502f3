/*
 * Opens a finished download with the system's file handling and ignores the start, progress and
 * failure callbacks. FileDownloadService attaches it to each download it starts, so a successful
 * download is opened right away.
 */
package com.evraria.salonlibrary.download;

import android.content.Context;
import android.net.Uri;

import com.evraria.salonlibrary.util.AndroidUtils;

public class DefaultFileDownloadListener implements FileDownload.FileDownloadListener {

    private Context context;

    public DefaultFileDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart(String fileUrl) {

    }

    @Override
    public void onDoing(String fileUrl, int totalSize, int currentSize) {

    }

    @Override
    public void onSuccess(String fileUrl, String localFilePath, String mimeType) {
        // localFilePath is the COLUMN_LOCAL_URI string from DownloadManager, which is a URI rather
        // than a plain path, so it is parsed with Uri.parse. The MIME type is the one FileDownload
        // set or derived in exec().
        AndroidUtils.openFile(context, Uri.parse(localFilePath), mimeType);
    }

    @Override
    public void onFail(String fileUrl) {

    }

}
