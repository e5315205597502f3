package com.evraria.salonlibrary.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 从 assets 加载字体, 每个字体文件只创建一次.
 */
public class TypefaceUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    private TypefaceUtils() {
    }

    /**
     * The typeface of the font file at assetPath, or null when the asset is missing or not a font.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        synchronized (CACHE) {
            if (CACHE.containsKey(assetPath)) {
                return CACHE.get(assetPath);
            }
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            } catch (Exception e) {
                Log.e("TypefaceUtils", "can not load " + assetPath + ": " + e.getLocalizedMessage());
            }
            CACHE.put(assetPath, typeface);
            return typeface;
        }
    }

    /**
     * Sets the font at assetPath on textView; a font that cannot be loaded leaves its typeface as
     * it is.
     */
    public static void loadTypeface(TextView textView, String assetPath) {
        if (textView.isInEditMode()) {
            return;
        }
        Typeface typeface = getTypeface(textView.getContext(), assetPath);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }
}
