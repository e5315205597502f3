package com.evraria.salonlibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 居中的提示框.
 *
 * The confirm button is on the right and the cancel button on the left; a dialog without a
 * cancel button can only be closed by its button, so its listener always runs. Back on a dialog
 * with a cancel button counts as pressing it. Either listener may be null.
 */
public class DialogUtils {

    private static final String DEFAULT_OK = "确定";
    private static final String DEFAULT_CANCEL = "取消";

    private DialogUtils() {
    }

    public static void showCenterAlert(Context context, String message, View.OnClickListener okListener) {
        showCenterAlert(context, null, message, DEFAULT_OK, DEFAULT_CANCEL, okListener, null);
    }

    public static void showCenterAlert(Context context, String message, View.OnClickListener okListener,
                                       View.OnClickListener cancelListener) {
        showCenterAlert(context, null, message, DEFAULT_OK, DEFAULT_CANCEL, okListener, cancelListener);
    }

    /**
     * An empty cancelText leaves out the cancel button.
     */
    public static void showCenterAlert(Context context, String message, String okText, String cancelText,
                                       View.OnClickListener okListener, View.OnClickListener cancelListener) {
        showCenterAlert(context, null, message, okText, cancelText, okListener, cancelListener);
    }

    /**
     * An empty title shows none; an empty cancelText leaves out the cancel button.
     */
    public static void showCenterAlert(Context context, String title, String message, String okText, String cancelText,
                                       final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        final boolean hasCancel = !TextUtils.isEmpty(cancelText);
        builder.setCancelable(hasCancel);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // The listeners get the button that was pressed, so they are set on the dialog itself.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, TextUtils.isEmpty(okText) ? DEFAULT_OK : okText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (okListener != null) {
                            okListener.onClick(dialog.getButton(which));
                        }
                    }
                });
        if (hasCancel) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog.getButton(which));
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                    }
                }
            });
        }
        dialog.show();
    }

    public static void showOneButtonCenterAlert(Context context, String message, String buttonText,
                                                View.OnClickListener listener) {
        showCenterAlert(context, null, message, buttonText, null, listener, null);
    }
}
