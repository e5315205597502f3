package com.evraria.salonlibrary.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.TaskExecUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前页面: 将 Activity 的窗口内容绘制成图片并保存为 png 文件.
 */
public class Shotter {

    public interface OnShotListener {
        /**
         * Runs on the main thread. path is the saved png file, null if saving failed; bitmap is
         * null when the window has not been laid out yet.
         */
        void onFinish(String path, Bitmap bitmap);
    }

    private Shotter() {
    }

    /**
     * Must be called on the main thread. The window is drawn at once; the file is written on a
     * background thread before the listener is called.
     */
    public static void startShotScreen(Activity activity, final OnShotListener listener) {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        if (width <= 0 || height <= 0) {
            if (listener != null) {
                listener.onFinish(null, null);
            }
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));

        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        final File file = new File(new File(dir, "screenshot"), "shot_" + System.currentTimeMillis() + ".png");

        TaskExecUtils.executeTask(new TaskExecUtils.TaskExecute<String>() {
            @Override
            public String run() {
                FileOutputStream out = null;
                try {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    Log.e("Shotter", e.getLocalizedMessage());
                    return null;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            @Override
            public void call(String path) {
                if (listener != null) {
                    listener.onFinish(path, bitmap);
                }
            }
        });
    }
}
