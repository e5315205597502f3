/*
 * Maps a non-negative index onto one of four placeholder drawables, cycling so index 5 gives the
 * second image.
 */
package com.evraria.salon.bizutils;

import com.fenrenix.salon.app.R;

public class LoadingColorImageUtils {
    private static final int[] COLOR_IMAGES = new int[]{R.drawable.show_image_1,
            R.drawable.show_image_2, R.drawable.show_image_3, R.drawable.show_image_4};

    public static int getLoadingImageDrawableResId(int index) {
        return COLOR_IMAGES[index % 4];
    }
}
