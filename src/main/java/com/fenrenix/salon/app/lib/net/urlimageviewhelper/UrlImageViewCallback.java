package com.fenrenix.salon.app.lib.net.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 网络图片载入完成的回调，在主线程调用
 */
public interface UrlImageViewCallback {

    /**
     * @param imageView       载入的目标
     * @param loadedBitmap    载入的图片，失败为 null
     * @param url             图片地址
     * @param loadedFromCache 是否取自本地缓存文件
     */
    void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
