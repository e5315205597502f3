package com.fenrenix.salon.app.lib.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 用自定义视图建对话框
 */
public class UIDialogUtil {

    private static UIDialogUtil instance;

    public static UIDialogUtil getInstance() {
        if (instance == null) {
            instance = new UIDialogUtil();
        }
        return instance;
    }

    /**
     * Builds a dialog without title or frame around view and shows it. With fromBottom the dialog
     * sits at the bottom of the screen at the view's own height; otherwise the view covers the
     * whole window, so its blank area can take the outside clicks.
     */
    public Dialog buildDialog(Context context, View view, boolean fromBottom) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    fromBottom ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(fromBottom ? Gravity.BOTTOM : Gravity.CENTER);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
