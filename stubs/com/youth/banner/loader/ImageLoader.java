package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the Banner library: shows one banner item in the banner's ImageView.
 */
public interface ImageLoader {

    void displayImage(Context context, Object path, ImageView imageView);
}
