/*
 * Turns color strings into Android color ints, adding a missing leading "#" and falling back to a
 * default color and then to #333333.
 */
package com.evraria.salonlibrary.util;

import android.graphics.Color;

public class ColorUtils {

    private ColorUtils() {}

    /**
     * 默认使用#333333深灰色
     *
     * @param color
     * @return
     */
    public static int parseColor(String color) {
        return parseColor(color, "#333333");
    }

    public static int parseColor(String color, String defaultValue) {
        // Bare hex such as "ff0000" becomes "#ff0000"; a null color fails parsing and takes the
        // fallback path.
        if (color != null && !color.startsWith("#")) {
            color = "#" + color;
        }

        if (defaultValue != null && !defaultValue.startsWith("#")) {
            defaultValue = "#" + defaultValue;
        }

        try {
            return Color.parseColor(color);
        }
        catch (Exception e) {
            // 字符串颜色值不能解析时使用默认值，默认值也不能解析时返回 #333333 深灰色
            try {
                return Color.parseColor(defaultValue);
            }
            catch (Exception e1) {
                return Color.parseColor("#333333");
            }
        }
    }

}
