package com.evraria.salon.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenrenix.salon.app.net.SalonLoading;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the server's images. The server names an image by its id, served at
 * SERVER_URL + "/api/pub/img/" + id; values that already are URLs are kept. Either way the URL goes
 * through the domain setting, like the API requests.
 */
public class DSImageLoader {

    /**
     * Only completion is reported; loading, failure and cancel are ignored.
     */
    public interface DSImageLoadingListener {
        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
    }

    /**
     * An id such as "img-h1" becomes the image URL; a URL ("http://...", "file://...") stays as it
     * is and a local path gets "file://". Empty input is returned unchanged.
     */
    public static String getImageUrlById(String id) {
        if (TextUtils.isEmpty(id)) {
            return id;
        }
        String url;
        if (id.contains("://")) {
            url = id;
        } else if (id.startsWith("/")) {
            url = "file://" + id;
        } else {
            url = SalonLoading.SERVER_URL + "/api/pub/img/" + id;
        }
        return DomainSwitch.instance().wrapDomain(url);
    }

    /**
     * The same drawable while loading, for an empty URL and on failure; 0 shows none.
     */
    public static DisplayImageOptions createOptions(int loadingResId, int emptyResId, int failResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(emptyResId)
                .showImageOnFail(failResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    public static void displayImage(ImageView imageView, String url, int defaultResId) {
        displayImage(imageView, url, createOptions(defaultResId, defaultResId, defaultResId));
    }

    /**
     * null options use the loader's defaults.
     */
    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
        displayImage(imageView, url, options, (ImageLoadingListener) null);
    }

    public static void displayImage(ImageView imageView, String url, int defaultResId, ImageLoadingListener listener) {
        displayImage(imageView, url, createOptions(defaultResId, defaultResId, defaultResId), listener);
    }

    public static void displayImage(ImageView imageView, String url, int defaultResId, DSImageLoadingListener listener) {
        displayImage(imageView, url, createOptions(defaultResId, defaultResId, defaultResId), listener);
    }

    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options, final DSImageLoadingListener listener) {
        displayImage(imageView, url, options, listener == null ? null : new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(getImageUrlById(url), imageView, options, listener);
    }
}
