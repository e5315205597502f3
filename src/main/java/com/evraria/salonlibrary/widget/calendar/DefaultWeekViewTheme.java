/*
 * Supplies fixed week-view styling: one dark grey text colour for every day, a white background,
 * and zero for both line colours and the line width.
 */
package com.evraria.salonlibrary.widget.calendar;

import android.graphics.Color;

public class DefaultWeekViewTheme implements IWeekViewTheme {
    @Override
    public int colorBottomLine() {
        // Delegates, so overriding colorTopLine also changes the bottom line.
        return colorTopLine();
    }

    @Override
    public int colorWeekday() {
        return Color.parseColor("#333333");
    }

    @Override
    public int colorWeekend() {
        return colorWeekday();
    }

    @Override
    public int colorTopLine() {
        return 0;
    }

    @Override
    public int colorWeekViewBg() {
        return Color.WHITE;
    }

    @Override
    public int lineWidth() {
        return 0;
    }

    @Override
    public int textSize() {
        return 14;
    }
}
