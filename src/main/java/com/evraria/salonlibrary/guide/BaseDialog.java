/*
 * Dialog with a default theme that keeps its owning activity, requests a translucent status bar
 * from KitKat on, and can stretch across the screen bottom. It registers itself as its own dismiss
 * listener and forwards each dismissal to the one listener a caller set.
 */
package com.evraria.salonlibrary.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evraria.salonlibrary.R;

/** 自定义通用风格Dialog */
class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    private Activity activity;
    private DialogInterface.OnDismissListener onDismissListener;

    public Activity getActivity() {
        return activity;
    }

    public BaseDialog(Activity activity) {
        this(activity, R.style.base_dialog);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        this.activity = activity;
        // The override below only stores the listener, so the superclass setter is needed here for
        // onDismiss to run at all.
        super.setOnDismissListener(this);
    }

    protected Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != onDismissListener) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void showAtBottom() {
        // The dialog is shown first; the layout changes below then apply to the visible window.
        show();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        winParams.x = 0;
        // Screen height minus window height; with WRAP_CONTENT (-2), a 1920 screen gives y = 1922.
        winParams.y = screenHeight - winParams.height;
        getWindow().setAttributes(winParams);
    }
}
