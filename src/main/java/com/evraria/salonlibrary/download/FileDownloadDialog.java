/*
 * Shows a non-cancelable progress dialog and runs a FileDownload whose callbacks update it. The
 * listener posts percentages to a main-thread Handler that sets the text and progress bar. On
 * success the dialog closes and the file is opened, and on failure it closes and shows a toast.
 * The notification is hidden, and the download goes to the default directory under the name taken
 * from the URL.
 */
package com.evraria.salonlibrary.download;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.evraria.salonlibrary.R;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.util.ViewUtils;

public class FileDownloadDialog {

    public static void startDownload(final Context context, final String fileUrl) {
        // Uses Wi-Fi only by default.
        startDownload(context, fileUrl, DownloadManager.Request.NETWORK_WIFI);
    }

    public static void startDownload(final Context context, final String fileUrl, int networkTypes) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_file_down_progress, null);
        dialog.setCancelable(false);
        dialog.show();
        // Called after show() so that the inflated layout replaces the content the AlertDialog
        // installs when it is first shown.
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the width to three quarters of the screen, for example 1080 px wide gives 810.
        lp.width = (int) (DisplayUtils.getScreenWidth(context) * 0.75);
        dialog.getWindow().setAttributes(lp);
        // onDoing arrives on the observer's thread, so view updates are sent through a Handler on
        // the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ViewUtils.setTextView(view, R.id.progress, msg.arg1 + "%");
                ViewUtils.setProgress(view, R.id.progressbar, msg.arg1);
            }
        };
        new FileDownload(context).setFileUrl(fileUrl).setFileDownloadListener(new FileDownload.FileDownloadListener() {
            @Override
            public void onStart(String fileUrl) {

            }

            @Override
            public void onDoing(String fileUrl, int totalSize, int currentSize) {
                Message message = handler.obtainMessage();
                // Multiplies before dividing so that integer division keeps the percentage: 500 of
                // 2000 bytes gives 50000 / 2000 = 25.
                message.arg1 = currentSize * 100 / totalSize;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String fileUrl, String localFilePath, String mimeType) {
                dialog.dismiss();
                AndroidUtils.openFile(context, Uri.parse(localFilePath), mimeType);
            }

            @Override
            public void onFail(String fileUrl) {
                dialog.dismiss();
                ToastUtils.toast("更新失败");
            }
        }).setShowInNotification(false).setRequestNetworkTypes(networkTypes).exec();
    }

}
