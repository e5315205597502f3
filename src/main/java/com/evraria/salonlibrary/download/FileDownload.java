/*
 * Wraps one Android DownloadManager job and reports its progress through a FileDownloadListener.
 * The builder-style setters configure a single instance, and exec() then enqueues the request and
 * registers a ContentObserver on the downloads provider. Each change notification runs
 * checkDownloadStatus(), which queries the job by its id and passes the state to the listener. On
 * success or failure the listener is cleared and the observer is unregistered. taskId, isExecuted
 * and the listener field are shared between exec(), cancel() and the observer path.
 */
package com.evraria.salonlibrary.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evraria.salonlibrary.util.Log;

public class FileDownload {

    /**
     * Provider URI that the observer watches with descendants included, so a change to any of this
     * app's downloads triggers a status query for this job.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private Context context;
    private DownloadManager downloadManager;

    /**
     * Defaults to Wi-Fi only unless setRequestNetworkTypes is called.
     */
    private int requestNetworkTypes = DownloadManager.Request.NETWORK_WIFI;

    private boolean showInNotification = true;
    private String fileUrl;
    private String saveFileDir;
    private String fileName;
    private String mimeType;

    private FileDownloadListener fileDownloadListener;
    private long taskId;
    private boolean isExecuted;
    private DownloadChangeObserver downloadChangeObserver;

    public FileDownload(Context context) {
        this.context = context;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public FileDownload setFileDownloadListener(FileDownloadListener listener) {
        fileDownloadListener = listener;
        return this;
    }

    /**
     * 文件下载路径
     */
    public FileDownload setFileUrl(String url) {
        fileUrl = url;
        return this;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 文件名
     */
    public FileDownload setFileName(String name) {
        fileName = name;
        return this;
    }

    private String fileName() {
        if (TextUtils.isEmpty(fileName)) {
            fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    /**
     * 文件保存路径
     */
    public FileDownload setDestinationInExternalPublicDir(String dir) {
        saveFileDir = dir;
        return this;
    }

    public FileDownload setRequestNetworkTypes(int types) {
        requestNetworkTypes = types;
        return this;
    }

    public FileDownload setShowInNotification(boolean isShow) {
        showInNotification = isShow;
        return this;
    }

    /**
     * Can only run once per instance; a second call reports onFail through the catch rather than
     * throwing to the caller. Any exception thrown during setup also ends in onFail.
     */
    public void exec() {
        try {
            if (isExecuted) {
                throw new IllegalArgumentException("file download is executed, please create a new instance to exec");
            }
            if (TextUtils.isEmpty(fileUrl)) {
                throw new IllegalArgumentException("file url is empty");
            }

            boolean isQuestion = fileUrl.indexOf("?") > 0;
            StringBuilder sb = new StringBuilder(isQuestion ? fileUrl : fileUrl + "?");
            sb.append("&_xTimestamp=").append(System.currentTimeMillis());
            String requestURL = sb.toString();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(requestURL));

            request.setAllowedOverRoaming(false);
            request.setAllowedNetworkTypes(requestNetworkTypes);
            if (TextUtils.isEmpty(mimeType)) {
                // Derived from the original URL's extension, without the timestamp, and may remain
                // null when the extension is unknown. The derived value is kept in the field and
                // later passed to onSuccess.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUrl));
            }
            request.setMimeType(mimeType);
            request.setNotificationVisibility(showInNotification ? DownloadManager.Request.VISIBILITY_VISIBLE : DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(showInNotification);
            // Defaults to the "/download/" public directory, with the file name from fileName().
            request.setDestinationInExternalPublicDir(TextUtils.isEmpty(saveFileDir) ? "/download/" : saveFileDir, fileName());
            taskId = downloadManager.enqueue(request);
            Log.i("taskId >>> " + taskId);
            // With no Handler, onChange runs on the thread that delivers the notification, so
            // listener callbacks can arrive off the main thread.
            downloadChangeObserver = new DownloadChangeObserver(null);
            context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadChangeObserver);

            // This is set only after enqueue and registration succeed. If either throws, the
            // instance stays unexecuted and cancel() does nothing.
            isExecuted = true;
            if (fileDownloadListener != null) {
                fileDownloadListener.onStart(fileUrl);
            }
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
            if (fileDownloadListener != null) {
                fileDownloadListener.onFail(fileUrl);
            }
        }
    }

    /**
     * Removes a started download that has not ended from the DownloadManager and stops watching
     * it. An ended one (its listener is cleared then) keeps its file.
     */
    public void cancel() {
        // Also does nothing before exec() has succeeded.
        if (isExecuted && fileDownloadListener != null) {
            downloadManager.remove(taskId);
            context.getContentResolver().unregisterContentObserver(downloadChangeObserver);
        }
    }

    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            checkDownloadStatus();
        }
    }

    /**
     * Runs on every provider change, including changes to other downloads. It reads this job's
     * current row and dispatches by status; paused and pending states are only logged.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(taskId);
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int totalSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int currentSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            String localFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.i("down load pause >>> " + totalSize + " >>> " + currentSize);
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i("down load pending >>> " + totalSize + " >>> " + currentSize);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.i("down load running >>> " + totalSize + " >>> " + currentSize);
                    // Progress is reported only once some bytes have arrived.
                    if (currentSize > 0 && fileDownloadListener != null) {
                        fileDownloadListener.onDoing(fileUrl, totalSize, currentSize);
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.i("down load success >>> " + totalSize + " >>> " + currentSize + " >>> " + localFilePath + " >>> " + fileName);
                    if (fileDownloadListener != null) {
                        fileDownloadListener.onSuccess(fileUrl, localFilePath, mimeType);
                        // The listener is cleared so that later notifications and cancel() treat
                        // the job as ended, which makes onSuccess and onFail fire at most once.
                        fileDownloadListener = null;
                    }
                    context.getContentResolver().unregisterContentObserver(downloadChangeObserver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.i("down load fail >>> " + totalSize + " >>> " + currentSize);
                    if (fileDownloadListener != null) {
                        fileDownloadListener.onFail(fileUrl);
                        fileDownloadListener = null;
                    }
                    context.getContentResolver().unregisterContentObserver(downloadChangeObserver);
                    break;
            }
        }
        // The cursor is closed even when no row matched, for example after the job was removed.
        if (c != null) {
            c.close();
        }
    }

    /**
     * Callbacks for one download. onStart runs after the job is enqueued, and onDoing, onSuccess
     * and onFail come from the observer thread. onFail is also called from exec() when setup
     * fails.
     */
    public interface FileDownloadListener {

        public abstract void onStart(String fileUrl);

        public abstract void onDoing(String fileUrl, int totalSize, int currentSize);

        public abstract void onSuccess(String fileUrl, String localFilePath, String mimeType);

        public abstract void onFail(String fileUrl);
    }
}
